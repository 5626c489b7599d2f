package com.milarel.modiresabzdiamond.ui.login

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.navigation.compose.rememberNavController

/**
 * Shared composable lambdas used by the SMS code verification screen and its preview.
 */
internal object ComposableSingletonsSMSCodeVerification {

    /**
     * Uses the same titleSmall style as the phone-number object's signUpLabel, so these labels look
     * alike.
     */
    val receivedCodeLabel: @Composable () -> Unit = {
        Text(
            text = "کد دریافت شده",
            style = MaterialTheme.typography.titleSmall
        )
    }

    /**
     * Declared with a RowScope receiver directly, unlike the phone-number object, which wraps a
     * lambda that has no receiver.
     */
    val loginButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "ورود",
            style = MaterialTheme.typography.displayMedium
        )
    }

    // Preview content: the screen with a no-op callback
    val preview: @Composable () -> Unit = {
        SMSCodeVerification(
            navController = rememberNavController(),
            phoneNumber = "0",
            loginMode = "Manual",
            "",
            { _, _ -> },
            incorrectCode = true
        )
    }

    /**
     * Draws the preview on the theme's primaryContainer color. Without this Surface, the
     * preview would have no background set here.
     */
    val previewOnSurface: @Composable () -> Unit = {
        Surface(
            color = MaterialTheme.colorScheme.primaryContainer,
            content = preview
        )
    }
}
