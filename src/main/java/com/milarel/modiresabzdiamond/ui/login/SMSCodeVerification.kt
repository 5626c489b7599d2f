/*
 * Shows the screen where the user enters an SMS verification code for a given phone number and
 * submits it through onLoginClick. The entered code lives in remembered Compose state. The user
 * can type it, or, in automatic login mode, a newly received SMS code fills it and may submit it
 * at once. Pressing the button submits a non-empty code. When the caller shows the screen again
 * with incorrectCode set, a warning appears, and the code that was just rejected is put back in
 * the field without being submitted again.
 */
package com.milarel.modiresabzdiamond.ui.login

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import com.milarel.modiresabzdiamond.MainActivity
import com.milarel.modiresabzdiamond.R
import com.milarel.modiresabzdiamond.ui.home.RightToLeftLayout
import com.milarel.modiresabzdiamond.ui.theme.MilaRelDiamondTheme
import com.milarel.modiresabzdiamond.util.customLog

/**
 * The caller reports the result of a login attempt by composing this again with incorrectCode set
 * to true; receivedSMSCode is an empty string when no SMS has arrived. onLoginClick gets the
 * field's raw text, with no trimming.
 */
@Composable
fun SMSCodeVerification(navController: NavHostController, phoneNumber: String, loginMode: String, receivedSMSCode:String,
                        onLoginClick: (phone:String, code: String) -> Unit,
                        modifier: Modifier = Modifier, incorrectCode: Boolean = false){
    Box(modifier = Modifier.paint(painterResource(id = R.drawable.login_background),
        contentScale = ContentScale.FillWidth,
        alignment = Alignment.TopCenter)) {
        Box(modifier= Modifier.fillMaxSize()) {
            Column(
                modifier=Modifier.align(Alignment.TopCenter).padding(all = 20.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally

            ) {
                // remember keeps the typed text across recompositions on this screen, but the
                // field starts empty each time the screen enters composition again.
                val codeTextState:MutableState<TextFieldValue> = remember{mutableStateOf(TextFieldValue())}
                // After a rejection this screen opens again with the code that was just tried.
                val rejectedSMSCode = remember { if (incorrectCode) receivedSMSCode else "" }
                // Both conditions must hold. In any other login mode a received code never fills
                // the field or triggers a login.
                if(receivedSMSCode.isNotEmpty() && loginMode == MainActivity.LoginMode.Automatic.displayName){
                    customLog("MilaRelDiamondApp", "SMSCodeVerification() SMS code received")
                    // Keyed on receivedSMSCode: a newly received code fills the field once, so the
                    // user can still edit it, and triggers a login attempt unless it was rejected
                    LaunchedEffect(receivedSMSCode) {
                        codeTextState.value = TextFieldValue(receivedSMSCode)
                        // The field's text here is the receivedSMSCode just written, so the
                        // submitted value is the SMS code itself.
                        if (receivedSMSCode != rejectedSMSCode) onLoginClick(phoneNumber, codeTextState.value.text)
                    }
                }
                // A fixed 250 dp gap above the heading, whatever the screen height.
                Spacer(modifier=Modifier.height(250.dp))
                Text(text="$phoneNumber ورود با شماره", style= MaterialTheme.typography.displayLarge)
                Spacer(modifier=Modifier.height(20.dp))
                // The number keyboard is only an input hint. Nothing in onValueChange limits the
                // length or filters out non-digit characters.
                TextField(
                    value = codeTextState.value,
                    onValueChange = {codeTextState.value = it},
                    textStyle = MaterialTheme.typography.labelSmall,
                    label={TextBoxLabel(text = "کد فعالسازی")},
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number
                    )
                )
                Spacer(modifier=Modifier.height(20.dp))
                Box(modifier=Modifier.padding(start = 30.dp, top = 0.dp, end = 30.dp, bottom = 0.dp)) {
                    Button(
                        onClick = { if(codeTextState.value.text.isNotEmpty())
                                    onLoginClick(phoneNumber, codeTextState.value.text) }
                            ,
                        Modifier
                            .fillMaxWidth()
                            .height(50.dp),
                        shape = RoundedCornerShape(10.dp),
                        content = @Composable { ButtonContent(loading = false, text = "تایید و ادامه",)}
                    )
                }
                Spacer(modifier=Modifier.height(20.dp))
                // 10.dp*1.5f gives 15 dp of padding outside the 1 dp white rounded border around
                // the message box.
                Box(modifier = Modifier.padding(10.dp*1.5f).border(BorderStroke(1.dp, color = Color.White), RoundedCornerShape(10.dp))) {
                    Column(modifier = Modifier
                        .padding(10.dp)
                        .align(alignment = Alignment.TopCenter), horizontalAlignment = Alignment.CenterHorizontally) {
                        RightToLeftLayout(
                            content={
                                if(incorrectCode) {
                                    Text(
                                        text = "کد وارد شده صحیح نیست",
                                        color = Color.Yellow,
                                        style = MaterialTheme.typography.titleMedium
                                    )
                                    Spacer(modifier = Modifier.height(20.dp))
                                }
                                Text(text="کد دریافت شده از طریق اس ام اس را وارد کنید و سپس دکمه تایید را بزنید",color= Color.White, style = MaterialTheme.typography.titleSmall)
                            })
                    }
                }
            }
        }
    }
}

@Preview(showBackground = true,device = Devices.PIXEL_4)
@Composable
fun PreviewSMSCodeVerification() {
    MilaRelDiamondTheme(false, false){
    }

}
