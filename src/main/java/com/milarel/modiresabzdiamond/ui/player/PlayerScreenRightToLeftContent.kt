/*
 * Composable content that shows the membership popup inside a right-to-left layout. It passes the
 * dialog visibility state, the logout callback, the optional membership details and the profile
 * string through unchanged.
 */
package com.milarel.modiresabzdiamond.ui.player

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.milarel.modiresabzdiamond.data.MembershipDetails
import com.milarel.modiresabzdiamond.ui.home.MembershipPopup
import com.milarel.modiresabzdiamond.ui.home.RightToLeftLayout

internal class PlayerScreenRightToLeftContent(
    private val showDialog: MutableState<Boolean>,
    private val onLogoutRequest: () -> Unit,
    private val membershipDetails: MembershipDetails?,
    private val userProfile: String
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        RightToLeftLayout {
            // The popup gets the same MutableState that its owner holds, so toggling showDialog
            // anywhere recomposes this popup with the new visibility.
            MembershipPopup(
                showDialog,
                onLogoutRequest,
                membershipDetails,
                userProfile
            )
        }
    }
}
