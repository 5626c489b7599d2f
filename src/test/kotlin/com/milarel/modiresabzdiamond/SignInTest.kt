package com.milarel.modiresabzdiamond

import android.content.Intent
import android.provider.Telephony
import androidx.compose.ui.test.performTextInput
import com.milarel.modiresabzdiamond.data.TokenResponse
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stubserver.AndroidHost

class SignInTest : AppTest() {
    private val loginHeading = "شماره همراه خود را وارد کنید"

    @Test
    fun freshInstallStartsOnPhoneLogin() {
        AndroidHost.launch()
        waitForText(loginHeading)
    }

    @Test
    fun storedUnexpiredTokenStartsOnHome() {
        signIn()
        AndroidHost.launch()
        waitForText("قسمت 001", substring = true)
    }
}
