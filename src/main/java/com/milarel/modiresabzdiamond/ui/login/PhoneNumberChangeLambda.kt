/*
 * Writes each edited text field value, cursor and selection included, into the shared phone number
 * state.
 */
package com.milarel.modiresabzdiamond.ui.login

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

class PhoneNumberChangeLambda(private val phoneNumber: MutableState<TextFieldValue>) : (TextFieldValue) -> Unit {
    override fun invoke(it: TextFieldValue) {
        phoneNumber.value = it
    }
}
