/*
 * Semantics block that marks a node with the Button role, kept as one stateless object that every
 * caller shares.
 */
package com.milarel.modiresabzdiamond.ui.home

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

internal object ButtonRole : Function1<SemanticsPropertyReceiver, Unit> {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.role = Role.Button
    }
}
