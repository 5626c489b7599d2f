/*
 * Drives the phone sign-in screens end to end under Robolectric, against StubServer and the app's
 * container. SignInFlow, built on AppTest, holds the shared steps: launching up to the SMS screen,
 * reading and expiring the stored token JSON, and delivering an SMS broadcast. Each small class
 * then runs one scenario from its own launch. The stub's membership table, issued codes and
 * recorded SMS requests are the server-side state that the assertions read. Screen texts are
 * matched in Persian, as the app shows them.
 */
package com.milarel.modiresabzdiamond

import android.content.Intent
import android.net.Uri
import android.provider.Telephony
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.milarel.modiresabzdiamond.data.TokenResponse
import java.time.Instant
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stubserver.AndroidHost

/** Phone login and the SMS code as the tests below use them. */
abstract class SignInFlow : AppTest() {
    /**
     * Every flow that should end signed out is checked by waiting for this heading.
     */
    val loginHeading = "شماره همراه خود را وارد کنید"
    /**
     * This is the ASCII form of the Persian-digit number that requestCode types, and the server
     * must receive exactly this text.
     */
    val phone = "09121234567"

    /**
     * A signed-out state still decodes here, with an empty access token, as the later assertions
     * expect.
     */
    fun storedToken() = Json.decodeFromString<TokenResponse>(app.container.tokenResponseJson)

    fun expireLogin() {
        // expiresIn is held as an epoch second, as the check after extension shows, so -60 lies
        // long in the past. The next launch therefore sees the login as expired, while the rest of
        // the token is kept.
        app.container.setLoginTokenLifetimeAndPersist(storedToken().copy(expiresIn = -60))
    }

    /** Phone login in the given mode up to the SMS screen. */
    fun requestCode(manual: Boolean = true) {
        AndroidHost.launch()
        waitForText(loginHeading)
        // In manual mode the code is typed by hand. Otherwise the app is left waiting for the SMS
        // that receiveSms delivers.
        if (manual) click("ورود دستی کد SMS")
        // The number is typed in Persian digits, so the app has to convert them to ASCII before it
        // sends the number.
        type("۰۹۱۲۱۲۳۴۵۶۷")
        click("دریافت کد")
        waitForText("$phone ورود با شماره")
    }

    /** A GSM SMS-DELIVER PDU from 9830001 with the text in UCS-2. */
    fun smsPdu(text: String): ByteArray {
        // UTF-16 big-endian is the same as UCS-2 here, because none of these characters needs a
        // surrogate pair.
        val body = text.toByteArray(Charsets.UTF_16BE)
        val header = byteArrayOf(0x00, 0x04, 0x07, 0x81.toByte(), 0x89.toByte(), 0x03, 0x00, 0xF1.toByte(), 0x00, 0x08,
            0x62, 0x21, 0x51, 0x21, 0x43, 0x65, 0x00, body.size.toByte())
        // The header's last byte is the user-data length, which counts octets for UCS-2, hence
        // body.size.
        return header + body
    }

    /**
     * The pdus and format extras are the ones that Telephony.Sms.Intents.getMessagesFromIntent
     * reads from this broadcast.
     */
    fun receiveSms(text: String) = app.sendBroadcast(Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
        .putExtra("pdus", arrayOf<Any>(smsPdu(text)))
        .putExtra("format", "3gpp"))
}

class FreshInstallStartsOnPhoneLoginTest : SignInFlow() {
    @Test
    fun test() {
        AndroidHost.launch()
        waitForText(loginHeading)
    }
}

class ASignedOutDeepLinkStartsOnPhoneLoginTest : SignInFlow() {
    @Test
    fun test() {
        // A deep link must not bypass sign-in: with no stored token, the login screen comes first.
        AndroidHost.launch(Intent(Intent.ACTION_VIEW, Uri.parse("http://podcast-app.example/app?category=x"))
            .setClass(app, MainActivity::class.java))
        waitForText(loginHeading)
    }
}

class StoredUnexpiredTokenStartsOnHomeTest : SignInFlow() {
    @Test
    fun test() {
        signIn()
        AndroidHost.launch()
        waitForText("قسمت 001", substring = true)
    }
}

class ExpiredLoginWithInactiveMembershipStartsOnPhoneLoginTest : SignInFlow() {
    @Test
    fun test() {
        // A non-member's expired login cannot be extended, so the app falls back to phone login.
        signIn(member = false)
        expireLogin()
        AndroidHost.launch()
        waitForText(loginHeading)
    }
}

class ExpiredLoginWithActiveMembershipIsExtendedAndStartsOnHomeTest : SignInFlow() {
    @Test
    fun test() {
        signIn()
        expireLogin()
        AndroidHost.launch()
        waitForText("قسمت 001", substring = true)
        // Extending the login rewrote the stored token with an expiry in the future.
        assertTrue(storedToken().expiresIn > Instant.now().epochSecond)
    }
}

class PersianDigitsOfThePhoneReachTheServerAsAsciiAndOpenTheSmsScreenTest : SignInFlow() {
    @Test
    fun test() {
        requestCode()
        // Exactly one request reached the server, and its number is in ASCII digits.
        assertEquals(listOf(phone), stub.smsRequests)
    }
}

class ANumberThatIsNoMobileNumberComesBackWithWrongNumberTest : SignInFlow() {
    @Test
    fun test() {
        AndroidHost.launch()
        waitForText(loginHeading)
        // StubServer accepts only 09 followed by nine digits, so this number is rejected.
        type("12345")
        click("دریافت کد")
        waitForText("شماره همراه وارد شده صحیح نیست")
    }
}

class AWrongCodeShowsTheIncorrectCodeTextTest : SignInFlow() {
    @Test
    fun test() {
        requestCode()
        type("000000")
        click("تایید و ادامه")
        waitForText("کد وارد شده صحیح نیست")
        // A failed code leaves no access token stored.
        assertEquals("", storedToken().accessToken)
    }
}

class TheRightCodeOfAMemberOpensHomeTest : SignInFlow() {
    @Test
    fun test() {
        stub.setMembership(phone, active = true)
        requestCode()
        // The stub keeps the last code it issued for each phone, so the test can type the right
        // one.
        type(stub.lastCode(phone)!!)
        click("تایید و ادامه")
        waitForText("قسمت 001", substring = true)
        assertEquals(phone, app.container.userProfile)
    }
}

class TheRightCodeOfANonMemberComesBackWithNotAMemberAndTheWebsiteButtonTest : SignInFlow() {
    @Test
    fun test() {
        requestCode()
        type(stub.lastCode(phone)!!)
        click("تایید و ادامه")
        // The right code is not enough on its own: with no membership set, the stub answers with
        // an inactive plan 0, and no token is kept.
        waitForText("این شماره عضو عضویت الماسی نیست")
        waitForText("ادامه در وب‌سایت")
        assertEquals("", storedToken().accessToken)
    }
}

class AnExpiredSubscriptionComesBackWithSubscriptionInactiveTest : SignInFlow() {
    @Test
    fun test() {
        // The plan exists but is marked expired, with an end date one day in the past.
        stub.setMembership(phone, active = false)
        requestCode()
        type(stub.lastCode(phone)!!)
        click("تایید و ادامه")
        waitForText("اشتراک شما فعال نیست")
    }
}

class AnSmsInAutomaticModeLogsInTest : SignInFlow() {
    @Test
    fun test() {
        stub.setMembership(phone, active = true)
        requestCode(manual = false)
        // The code sits inside surrounding text, so the app must pick the six digits out of the
        // message.
        receiveSms("کد ورود شما ${stub.lastCode(phone)} sms-sender.example")
        waitForText("قسمت 001", substring = true)
    }
}

class AWrongSmsCodeInAutomaticModeCanBeCorrectedByHandTest : SignInFlow() {
    @Test
    fun test() {
        stub.setMembership(phone, active = true)
        requestCode(manual = false)
        receiveSms("کد ورود شما 000000 sms-sender.example")
        waitForText("کد وارد شده صحیح نیست")
        // The text is replaced rather than appended, so the wrong code from the SMS is
        // overwritten.
        compose.onNode(hasSetTextAction()).performTextReplacement(stub.lastCode(phone)!!)
        click("تایید و ادامه")
        waitForText("قسمت 001", substring = true)
    }
}

class LogoutFromTheAccountPopupClearsTheTokenAndShowsPhoneLoginTest : SignInFlow() {
    @Test
    fun test() {
        signIn()
        AndroidHost.launch()
        waitForText("قسمت 001", substring = true)
        compose.onNodeWithContentDescription("حساب کاربری").performClick()
        click("خروج")
        waitForText(loginHeading)
        // Logout empties the access token but keeps JSON that still decodes.
        assertEquals("", storedToken().accessToken)
    }
}
