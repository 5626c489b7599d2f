/*
 * Renders a button label whose text comes from shared mutable state, so a change to that state
 * elsewhere recomposes it.
 */
package com.milarel.modiresabzdiamond.ui.login

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class ButtonTextLambda(private val buttonText: MutableState<String>) {

    @Composable
    operator fun invoke(rowScope: RowScope) {
        // Reading buttonText.value here subscribes this composable to the state.
        Text(
            text = buttonText.value,
            style = MaterialTheme.typography.displayMedium
        )
    }
}
