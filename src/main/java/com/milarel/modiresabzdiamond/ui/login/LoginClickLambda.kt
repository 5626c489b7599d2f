/*
 * Handles a login click by disabling the button, showing a waiting label, then passing the phone
 * text to the callback.
 */
package com.milarel.modiresabzdiamond.ui.login

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

class LoginClickLambda(
    private val phoneNumber: MutableState<TextFieldValue>,
    private val onLoginClick: (phone: String) -> Unit,
    private val clickEnabled: MutableState<Boolean>,
    private val buttonText: MutableState<String>
) : () -> Unit {

    override fun invoke() {
        // Empty input is ignored, so the button stays enabled and its label unchanged.
        if (phoneNumber.value.text.isNotEmpty()) {
            clickEnabled.value = false
            buttonText.value = "...لطفا صبر کنید"
            onLoginClick(phoneNumber.value.text)
        }
    }
}
