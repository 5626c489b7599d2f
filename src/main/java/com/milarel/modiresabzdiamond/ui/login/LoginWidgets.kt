/*
 * Small composables shared by the login screens: a field label, a white button text and a top app
 * bar. The bar's home button navigates to Home for all categories, and its account icon only calls
 * the action passed in.
 */
package com.milarel.modiresabzdiamond.ui.login

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Home
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import com.milarel.modiresabzdiamond.MainActivity
import com.milarel.modiresabzdiamond.R
import com.milarel.modiresabzdiamond.data.FakeData

/**
 * A text field's caption in the theme's labelSmall style.
 */
@Composable
fun TextBoxLabel(text: String) {
    Text(text = text, style = MaterialTheme.typography.labelSmall)
}

/**
 * A button's label.
 */
@Composable
fun ButtonContent(loading: Boolean, text: String) {
    Text(text = text, color = Color.White, style = MaterialTheme.typography.displayMedium)
}

/**
 * The top bar: the title, a home button that opens all episodes, and the account action.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CustomTopAppBar(
    navController: NavHostController,
    title: String,
    needHamburger: Boolean,
    needHomeButton: Boolean,
    onActionButtonClick: () -> Unit,
) {
    // needHomeButton decides whether the navigation icon is shown at all, while the account action
    // is always present.
    TopAppBar(
        title = { Text(title) },
        navigationIcon = {
            if (needHomeButton) {
                IconButton(onClick = {
                    navController.navigate("${MainActivity.DiamondScreen.Home.name}/${FakeData().allCategories.name}") {
                        // launchSingleTop reuses the top entry when it already is this exact Home
                        // route, instead of stacking another one.
                        launchSingleTop = true
                    }
                }) {
                    Icon(Icons.Default.Home, contentDescription = stringResource(R.string.app_name))
                }
            }
        },
        actions = {
            IconButton(onClick = onActionButtonClick) {
                Icon(Icons.Default.AccountCircle, contentDescription = stringResource(R.string.cd_account))
            }
        }
    )
}
