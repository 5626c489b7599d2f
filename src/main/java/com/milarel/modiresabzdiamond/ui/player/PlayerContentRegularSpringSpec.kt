/*
 * Gives every float transition segment the same medium-stiffness spring, ignoring which states the
 * segment moves between.
 */
package com.milarel.modiresabzdiamond.ui.player

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.spring
import androidx.compose.runtime.Composable

internal object PlayerContentRegularSpringSpec :
    @Composable (Transition.Segment<Float>) -> SpringSpec<Float> {
    @Composable
    override fun invoke(segment: Transition.Segment<Float>): SpringSpec<Float> {
        // No-bouncy damping lets the value settle on its target without overshooting it first.
        return spring(
            dampingRatio = Spring.DampingRatioNoBouncy,
            stiffness = Spring.StiffnessMedium
        )
    }
}
