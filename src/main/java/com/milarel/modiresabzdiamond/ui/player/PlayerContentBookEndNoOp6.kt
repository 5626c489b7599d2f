/*
 * A callback taking no arguments that performs no action when invoked.
 */
package com.milarel.modiresabzdiamond.ui.player

internal object PlayerContentBookEndNoOp6 : () -> Unit {
    override fun invoke() = Unit
}
