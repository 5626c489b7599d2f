/*
 * Shows a membership dialog. It reads the app's own package info to get the version name and
 * builds the body text from MembershipDetails, with the status mapped to a display string and the
 * dates converted from epoch seconds to Persian calendar dates. The text, titles and callbacks are
 * then passed to SimpleAlertDialog. Both callbacks set showDialog to false, and the confirm
 * callback then calls onLogoutRequest. When no details are given, a fixed text is shown instead.
 */
package com.milarel.modiresabzdiamond.ui.home

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.milarel.modiresabzdiamond.R
import com.milarel.modiresabzdiamond.data.MembershipDetails
import io.github.sellalor.calendar.CivilDate
import io.github.sellalor.calendar.PersianDate
import java.time.Instant
import java.time.ZoneId

/**
 * Get the package info.
 *
 * @return [PackageInfo] object with information about the application package
 * @throws [PackageManager.NameNotFoundException] if the application cannot be found
 */
fun Context.getPackageInfo(): PackageInfo = if (Build.VERSION.SDK_INT >= 33)
    /**
     * API 33 and later use the PackageInfoFlags overload, and older versions use the int overload.
     * Zero requests no extra flags in both cases.
     */
    packageManager.getPackageInfo(
        packageName,
        PackageManager.PackageInfoFlags.of(0L)
    )
else
    @Suppress("DEPRECATION")
    packageManager.getPackageInfo(packageName, 0)

@Suppress("FunctionName")
@Composable
fun MembershipPopup(
    showDialog: MutableState<Boolean>,
    onLogoutRequest: () -> Unit,
    membershipDetails: MembershipDetails?,
    userProfile: String
) {
    val context = LocalContext.current
    // Read again on every recomposition, only to show versionName.
    val packageInfo = context.getPackageInfo()

    // The lambdas are remembered with their inputs as keys, so SimpleAlertDialog gets the same
    // instances across recompositions until showDialog or onLogoutRequest changes.
    SimpleAlertDialog(
        onDismiss = remember(showDialog) {
            {
                showDialog.value = false
            }
        },
        onConfirm = remember(showDialog, onLogoutRequest) {
            {
                // The dialog is closed before the logout callback runs.
                showDialog.value = false
                println("Logout request registered")
                onLogoutRequest()
            }
        },
        title = stringResource(R.string.app_describe),
        text = membershipDetails?.let {
            "اکانت شما: $userProfile \n" +
                    "وضعیت اشتراک:  ${getMembershipStatus(it.status)} \n" +
                    "تاریخ شروع اشتراک:  ${getPersianDate(it.startDate)} \n" +
                    "تاریخ انقضای اشتراک:  ${getPersianDate(it.endDate)} \n" +
                    "ورژن اپلیکیشن : ${packageInfo.versionName}"
        } ?: "اطلاعات اشتراک شما اینجاست",
        cancelTitle = "خروج",
        dismissTitle = "متوجه شدم",
    )
}

/**
 * Only the exact lowercase values listed are mapped. Any other value, including a different case,
 * gets the fallback string.
 */
fun getMembershipStatus(status: String): String {
    return when (status) {
        "active" -> "فعال"
        "expired" -> "منقضی شده"
        "inactive" -> "غیرفعال"
        else -> "نامعلوم"
    }
}

fun getPersianDate(thisDate: Long): String {
    // The input is epoch seconds, not milliseconds, and is read in the device's time zone. A time
    // near midnight can therefore show different days on devices in different zones.
    val dateTime = Instant.ofEpochSecond(thisDate).atZone(ZoneId.systemDefault()).toLocalDateTime()
    val civilDate = CivilDate(dateTime.year, dateTime.monthValue, dateTime.dayOfMonth)
    // Converts the Gregorian date to the Persian calendar through its Julian day number. The parts
    // are not zero-padded, so month 7 and day 5 are shown as "7/5".
    val persianDate = PersianDate(civilDate.toJdn())
    return "${persianDate.year}/${persianDate.month}/${persianDate.dayOfMonth}"
}
