package com.milarel.modiresabzdiamond.ui.player

/**
 * A shared slider callback that accepts the new float value and ignores it.
 */
internal object PlayerSliderValueChange : (Float) -> Unit { override fun invoke(value: Float) {} }
