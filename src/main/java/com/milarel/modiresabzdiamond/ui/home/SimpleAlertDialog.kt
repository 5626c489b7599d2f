/*
 * Two small Material 3 composables: an alert dialog whose dismiss button and outside tap both call
 * onDismiss, and a text styled with the theme's titleLarge.
 */
package com.milarel.modiresabzdiamond.ui.home

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/**
 * A dialog with a title, a text and two buttons: cancelTitle confirms, dismissTitle closes.
 */
@Composable
fun SimpleAlertDialog(
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    title: String,
    text: String,
    cancelTitle: String,
    dismissTitle: String,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = { Text(text) },
        confirmButton = { TextButton(onClick = onConfirm) { Text(cancelTitle) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(dismissTitle) } },
    )
}

/**
 * Takes its size and weight from whatever MaterialTheme wraps the call.
 */
@Composable
fun TextTitleLarge(text: String) {
    Text(text, style = androidx.compose.material3.MaterialTheme.typography.titleLarge)
}
