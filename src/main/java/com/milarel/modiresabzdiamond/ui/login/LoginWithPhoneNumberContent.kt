/*
 * Shows the mobile-number prompt heading and, after a failed login attempt, a bordered panel whose
 * messages depend on an integer error code. The caller supplies the code and the website action.
 * Nothing here holds state, so the panel is rebuilt from errorCode on each recomposition. Zero
 * means no error and shows only the heading.
 */
package com.milarel.modiresabzdiamond.ui.login

import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.milarel.modiresabzdiamond.R

/**
 * Emits its elements without a wrapping layout, so the caller's layout scope decides how they are
 * arranged. Each message block is a separate if rather than a when, so one code can show several
 * blocks: for example, 10 shows not_a_member, then report_issues, then the website button.
 */
@Composable
fun LoginWithPhoneNumberContent(errorCode: Int, onOpenBrowser: () -> Unit) {

    Text(
        text = stringResource(R.string.enter_your_mobile_number),
        color = Color.White,
        style = MaterialTheme.typography.titleSmall
    )
    Spacer(modifier = Modifier.height(15.dp))
    // Bordered panel describing the error from the last login attempt
    if (errorCode != 0) {
        Box(
            modifier = Modifier
                .padding(15.dp)
                .border(
                    BorderStroke(1.dp, Color.White),
                    RoundedCornerShape(10.dp)
                )
        ) {
            Column(
                modifier = Modifier.padding(10.dp)
            ) {

                // Small top gap so the first message does not sit against the panel border.
                Spacer(modifier = Modifier.height(5.dp))
                // Codes -1, 1, 10 and 13 each get their own yellow headline. Any other nonzero
                // code, say 5, shows no headline and only the reporting hint below.
                if (errorCode == -1) {
                    Text(
                        text = stringResource(R.string.loading_failed),
                        color = Color.Yellow,
                        style = MaterialTheme.typography.titleMedium
                    )
                    Spacer(modifier = Modifier.height(15.dp))
                }
                if (errorCode == 1) {
                    Text(
                        text = stringResource(R.string.wrong_number),
                        color = Color.Yellow,
                        style = MaterialTheme.typography.titleMedium
                    )
                    Spacer(modifier = Modifier.height(15.dp))
                }
                if (errorCode == 10) {
                    Text(
                        text = stringResource(R.string.not_a_member),
                        color = Color.Yellow,
                        style = MaterialTheme.typography.titleMedium
                    )
                    Spacer(modifier = Modifier.height(15.dp))
                }
                if (errorCode == 13) {

                    Text(
                        text = stringResource(R.string.subscription_inactive),
                        color = Color.Yellow,
                        style = MaterialTheme.typography.titleMedium
                    )
                    Spacer(modifier = Modifier.height(15.dp))
                }
                // Code 13 skips the reporting hint, so an inactive subscription shows only its
                // headline and the website button.
                if (errorCode != 0 && errorCode != 13) {
                    Text(
                        text = stringResource(R.string.report_issues),
                        color = Color.White,
                        style = MaterialTheme.typography.titleSmall
                    )
                    Spacer(modifier = Modifier.height(15.dp))
                }
                // Only codes 10 and 13 show a button. Tapping it calls onOpenBrowser, whose effect
                // is decided by the caller.
                if (errorCode == 10 || errorCode == 13) {
                    Box(
                        modifier = Modifier.padding(
                            start = 30.dp,
                            top = 0.dp,
                            end = 30.dp,
                            bottom = 0.dp
                        )
                    ) {
                        // The positional argument to buttonColors sets the container color. The
                        // 30dp side padding on the enclosing Box keeps this full-width button
                        // narrower than the panel.
                        Button(
                            onClick = onOpenBrowser,
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(50.dp),

                            shape = RoundedCornerShape(10.dp),
                            colors = ButtonDefaults.buttonColors(
                                Color(0xFF39770C)
                            )
                        ) {
                            Text(
                                stringResource(R.string.continue_to_website),
                                color = Color.White,
                            )
                        }
                    }
                }
            }
        }
    }
}
