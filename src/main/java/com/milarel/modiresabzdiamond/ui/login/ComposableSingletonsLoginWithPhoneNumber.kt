package com.milarel.modiresabzdiamond.ui.login

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.navigation.compose.rememberNavController

/**
 * Shared composable lambdas used by the login with phone number screen and its preview.
 */
internal object ComposableSingletonsLoginWithPhoneNumber {

    /**
     * Label drawn in titleSmall. It is kept apart from loginLabel because the two labels use
     * different typography styles.
     */
    val signUpLabel: @Composable () -> Unit = {
        Text(
            text = "ثبت نام",
            style = MaterialTheme.typography.titleSmall
        )
    }

    val loginLabel: @Composable () -> Unit = {
        Text(
            text = "ورود",
            style = MaterialTheme.typography.displayMedium
        )
    }

    /**
     * Gives loginLabel a RowScope receiver so the same label fits a slot typed as RowScope content.
     * loginLabel has no receiver, so it cannot be passed there directly.
     */
    val loginButtonContent: @Composable RowScope.() -> Unit = {
        loginLabel()
    }

    // Preview content: the screen with no-op callbacks
    val preview: @Composable () -> Unit = {
        LoginWithPhoneNumber(
            navController = rememberNavController(),
            {},
            {},
            {},
            errorCode = 10
        )
    }
}
