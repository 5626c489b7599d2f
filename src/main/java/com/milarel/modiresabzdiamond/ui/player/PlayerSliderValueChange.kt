package com.milarel.modiresabzdiamond.ui.player

/**
 * Discards every value it receives; slider changes have no effect through this callback.
 */
private object PlayerSliderValueChange : (Float) -> Unit { override fun invoke(value: Float) {} }
