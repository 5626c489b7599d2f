/*
 * A private singleton action, visible only in this file, that does nothing when invoked.
 */
package com.milarel.modiresabzdiamond.ui.player

private object PlayerContentTableTopBottomNoOpAction1 : () -> Unit { override fun invoke() {} }
