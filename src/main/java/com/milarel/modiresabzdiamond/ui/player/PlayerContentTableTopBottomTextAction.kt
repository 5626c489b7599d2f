/*
 * A private singleton callback, visible only in this file, that accepts a string and ignores it.
 */
package com.milarel.modiresabzdiamond.ui.player

private object PlayerContentTableTopBottomTextAction : (String) -> Unit { override fun invoke(it: String) {} }
