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
     * Label drawn in titleSmall. It is kept apart from lambda_2 because the two labels use
     * different typography styles.
     */
    val lambda_1: @Composable () -> Unit = {
        Text(
            text = "ثبت نام",
            style = MaterialTheme.typography.titleSmall
        )
    }

    val lambda_2: @Composable () -> Unit = {
        Text(
            text = "ورود",
            style = MaterialTheme.typography.displayMedium
        )
    }

    /**
     * Gives lambda_2 a RowScope receiver so the same label fits a slot typed as RowScope content.
     * lambda_2 has no receiver, so it cannot be passed there directly.
     */
    val lambda_3: @Composable RowScope.() -> Unit = {
        lambda_2()
    }

    // Preview content: the screen with no-op callbacks
    val lambda_4: @Composable () -> Unit = {
        LoginWithPhoneNumber(
            navController = rememberNavController(),
            {},
            {},
            {},
            errorCode = 10
        )
    }
}
