/*
 * Builds the phone-number login screen in Jetpack Compose, along with a two-choice selector for
 * how the SMS verification code is obtained. LoginWithPhoneNumber lays a scaffold over a
 * background image. It stacks a content block, a numeric text field, a send button and the mode
 * selector, and adds a help text with a tappable link for two error codes. The screen holds no
 * business logic: the typed number, the chosen mode name and link taps all leave through the
 * caller's callbacks. SimpleRadioButtonComponent keeps its own selection state and reports each
 * tap upward through onOptionSelected before updating itself.
 */
package com.milarel.modiresabzdiamond.ui.login

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController

import com.milarel.modiresabzdiamond.MainActivity.LoginMode
import com.milarel.modiresabzdiamond.R
import com.milarel.modiresabzdiamond.ui.home.RightToLeftLayout
import com.milarel.modiresabzdiamond.ui.theme.MilaRelDiamondTheme

/**
 * errorCode defaults to 0, which hides the help text; that text appears only for codes 200 and 209
 * further down.
 */
@Composable
internal fun LoginWithPhoneNumber(
    navController: NavHostController,
    onLoginClick: (phoneNumber: String) -> Unit,
    onLoginModeChange: (selectedOption: String) -> Unit,
    onOpenBrowser: () -> Unit,
    modifier: Modifier = Modifier,
    errorCode: Int = 0,
) {

    // The title is wrapped in RightToLeftLayout so it reads right to left, and containerColor
    // fills the scaffold behind the painted background image.
    Scaffold(
        topBar = {
            RightToLeftLayout {
                Text(text = "ورود / ثبت نام", color = Color.White)
            }
        },
        containerColor = Color(0xFF4C9716)
    ) { values ->
        Box(
            modifier = Modifier.paint(
                painterResource(id = R.drawable.login_background),
                alignment = Alignment.TopCenter,
                contentScale = ContentScale.FillWidth
            )
        ) {
            Box(
                modifier = Modifier
                    .padding(20.dp)
                    .align(Alignment.TopCenter)
            ) {
                // padding(values) applies the scaffold's inner padding, so the column starts below
                // the top bar rather than underneath it.
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center,
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .padding(values)
                ) {
                    // The typed number is kept in remembered state at this level so it survives
                    // recomposition; it is read only when the button is pressed.
                    val phone = remember { mutableStateOf(TextFieldValue()) }
                    // Pushes the form 270dp down from the top of the column before any input
                    // appears.
                    Spacer(modifier = Modifier.height(270.dp))
                    // Receives the same errorCode and browser callback that the help link further
                    // down uses.
                    LoginWithPhoneNumberContent(errorCode, onOpenBrowser)
                    // KeyboardType.Number only asks the system for a numeric keyboard;
                    // onValueChange stores whatever text arrives unchanged.
                    TextField(
                        value = phone.value,
                        onValueChange = { newText ->
                            phone.value = newText
                        },
                        enabled = true,
                        textStyle = MaterialTheme.typography.labelSmall,
                        label = { Text(text = "شماره همراه") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                    )
                    Spacer(modifier = Modifier.height(15.dp))

                    Box(modifier = Modifier.padding(start = 30.dp, end = 30.dp)) {
                        // Button state is remembered per composition. After the first tap the
                        // button is disabled and relabelled, and nothing here sets it back, so it
                        // stays that way while this composable remains in the composition.
                        val loginButtonEnable = remember { mutableStateOf(true) }
                        val loginButtonText = remember { mutableStateOf("دریافت کد") }
                        // The tap disables the button before calling onLoginClick, so a quick
                        // second tap cannot send another request. The caller receives the raw
                        // field text, which may be empty.
                        Button(
                            onClick = {
                                loginButtonEnable.value = false
                                loginButtonText.value = "درحال دریافت کد"
                                onLoginClick(phone.value.text)
                            },
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(50.dp),
                            enabled = loginButtonEnable.value,
                            shape = RoundedCornerShape(10.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF39770C))
                        ) {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.Center,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(text = loginButtonText.value, color = Color.White)
                            }
                        }
                    }

                    Spacer(modifier = Modifier.height(15.dp))

                    RightToLeftLayout {
                        // Starts at the automatic mode's display name, matching the default inside
                        // SimpleRadioButtonComponent.
                        val selectedOption = remember { mutableStateOf(LoginMode.Automatic.displayName) }
                        Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                            // Each selection is forwarded to onLoginModeChange as the option's
                            // display name. The initial automatic default is never reported, so
                            // the caller must assume it until the user taps.
                            SimpleRadioButtonComponent(onOptionSelected = { selectedOption.value = it; onLoginModeChange(it) })
                            Spacer(Modifier.height(15.dp))
                            // Only error codes 200 and 209 show the explanation and link; any
                            // other value, including the default 0, renders nothing here.
                            if (errorCode == 200 || errorCode == 209) {
                                val text =
                                    "عدم کارکرد اتوماتیک دریافت کد تایید از پیامک،\nنشانگر محدودیت هایی است که برای شما توسط سیستم عامل گوشی اعمال شده است، جهت اطلاعات بیشتر در مورد تایید عبارت \"اجازه دادن\" به صورت اتوماتیک در nexus مطلب زیر را مشاهده نمایید"
                                val clickableText = "تا".plus("\n").plus("بل")

                                // The link text is appended after a line break inside a URL-tagged
                                // annotation, so only those characters carry the tag.
                                val annotatedString = buildAnnotatedString {
                                    append(text)
                                    append("\n")
                                    pushStringAnnotation(
                                        tag = "URL",
                                        annotation = "forums.nexusmods.com/topic/3191478-installation-failed-first-time-on-fresh-installation/#findComment-32493380"
                                    )
                                    withStyle(
                                        style = SpanStyle(
                                            color = Color.White,
                                            fontWeight = FontWeight.Bold,
                                            fontSize = 14.sp
                                        )
                                    ) { append(clickableText) }
                                    // pop() closes the annotation, so anything appended after it
                                    // would not be clickable.
                                    pop()
                                }

                                // A tap is resolved to its character offset and then to
                                // annotations tagged URL. Taps on the explanation find none, so
                                // firstOrNull returns null and nothing happens. A tap on the link
                                // calls onOpenBrowser, which does not receive the stored
                                // annotation value.
                                ClickableText(
                                    text = annotatedString,
                                    style = MaterialTheme.typography.titleSmall,
                                    onClick = { offset ->
                                        annotatedString
                                            .getStringAnnotations("URL", offset, offset)
                                            .firstOrNull()
                                            ?.let {
                                                onOpenBrowser()
                                            }
                                    }
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows one row per option with a radio button, then the description of the selected option below
 * the rows.
 */
@Composable
fun SimpleRadioButtonComponent(onOptionSelected: (String) -> Unit) {
    // Keys are the mode display names, shown as labels and passed to the callback; values are the
    // descriptions. mapOf keeps insertion order, so the automatic option is listed first.
    val options = mapOf(
        LoginMode.Automatic.displayName to "خواندن اتوماتیک کد دریافتی از SMS ؛ سیستم اندروید باید یکبار از شما اجازه بگیرد تا امکان خواندن SMS را به این اپلیکیشن بدهید. توجه کنید که این اپ بدون لاگین خودکار هم قابل استفاده است",
        LoginMode.Manual.displayName to "کد دریافتی از SMS باید به صورت دستی وارد شود"
    )

    // Local selection that decides which button is checked; it is separate from the caller's own
    // remembered choice.
    val selectedOption = remember {
        mutableStateOf(LoginMode.Automatic.displayName)
    }

    Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        // Radio buttons column
        Column {
            // Only keys are used in the loop; the description is looked up once, below, for the
            // selected key.
            options.forEach { (key, _) ->
                val isSelected = key == selectedOption.value
                // The whole row is selectable, so tapping the label or the padding has the same
                // effect as tapping the radio button.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .selectable(
                            selected = isSelected,
                            onClick = {
                                // Invoke the callback with the selected option
                                onOptionSelected(key)
                                // Update the selectedOption state within this component
                                selectedOption.value = key
                            }
                        )
                        .padding(horizontal = 20.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    RadioButton(
                        selected = isSelected,
                        onClick = {
                            // Invoke the callback with the selected option
                            onOptionSelected(key)
                            // Update the selectedOption state within this component
                            selectedOption.value = key
                        },
                        colors = RadioButtonDefaults.colors(
                            selectedColor = Color.White,
                            unselectedColor = Color(0xFF39770C)
                        )
                    )
                    Text(
                        text = key,
                        modifier = Modifier.padding(start = 8.dp),
                        color = Color.White,
                        style = MaterialTheme.typography.displaySmall
                    )
                }
            }
        }
        Spacer(Modifier.height(15.dp))
        // Looks up the description by the selected key. The state only ever holds the initial
        // automatic name or a key taken from this map, so the lookup finds a value.
        options[selectedOption.value]?.let {
            Text(
                text = it,
                color = Color.White,
                style = MaterialTheme.typography.titleSmall
            )
        }
    }
}



/**
 * Design-time preview that wraps an empty body in the app theme.
 */
@Preview
@Composable
fun PreviewLoginWithPhoneNumber() {
    MilaRelDiamondTheme(false, false) {
    }
}
