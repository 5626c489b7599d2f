package com.milarel.modiresabzdiamond.ui.home

import androidx.compose.runtime.Composable

/**
 * Both callbacks are empty, so neither button closes or changes anything.
 */
var `SimpleAlertDialogLambda-1`: @Composable () -> Unit = {
  SimpleAlertDialog(
    openDialogCustom = {},
    onButtonClicked = {},
    title = "اکانت اشتراک",
    description = "اطلاعات اشتراک شما اینجاست",
    destructiveButtonText = "خروج(Logout)",
    constructiveButtonText = "متوجه شدم"
  )
}
