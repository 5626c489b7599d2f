/*
 * A one-string callback that ignores its argument and does nothing.
 */
package com.milarel.modiresabzdiamond.ui.player

internal object PlayerContentRegularStringNoOp : (String) -> Unit {
    override fun invoke(it: String) = Unit
}
