/*
 * Holds a SimpleAlertDialog preview with fixed Persian labels and empty callbacks, so dismissing
 * or confirming does nothing.
 */
package com.milarel.modiresabzdiamond.ui.home

import androidx.compose.runtime.Composable

var SimpleAlertDialogPreview: @Composable () -> Unit = {
  SimpleAlertDialog(
    onDismiss = {},
    onConfirm = {},
    title = "اکانت اشتراک",
    text = "اطلاعات اشتراک شما اینجاست",
    cancelTitle = "خروج(Logout)",
    dismissTitle = "متوجه شدم"
  )
}
