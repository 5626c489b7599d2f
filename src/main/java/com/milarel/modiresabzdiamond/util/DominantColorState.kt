/*
 * Computes a single tint colour from an artwork image and holds it as Compose state, so
 * composables that read color redraw when it changes. A caller gets the state from
 * rememberDominantColorState and calls updateColorsFromImageUrl from a coroutine when the image
 * changes. A failed load falls back to reset.
 */
package com.milarel.modiresabzdiamond.util

import android.content.Context
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.core.graphics.drawable.toBitmap
import coil.imageLoader
import coil.request.ImageRequest
import coil.request.SuccessResult

/**
 * The average colour of an artwork (a drawable resource, or else an image URL), for tinting.
 */
class DominantColorState(private val context: Context, private val defaultColor: Color) {
    var color by mutableStateOf(defaultColor)
        private set

    suspend fun updateColorsFromImageUrl(url: String, resId: Int) {
        // A non-zero resId wins over the URL. The 32-pixel size keeps the pixel loop small, and
        // software bitmaps allow getPixel, which hardware bitmaps refuse.
        val request = ImageRequest.Builder(context)
            .data(if (resId != 0) resId else url)
            .size(32)
            .allowHardware(false)
            .build()
        // A failed load gives no SuccessResult, so color goes back to the default.
        val result = context.imageLoader.execute(request) as? SuccessResult ?: return reset()
        val bitmap = result.drawable.toBitmap(32, 32)
        var red = 0L; var green = 0L; var blue = 0L; var count = 0L
        for (x in 0 until bitmap.width) for (y in 0 until bitmap.height) {
            val pixel = bitmap.getPixel(x, y)
            // Pixels with zero alpha are skipped; if every pixel is skipped, color stays at the
            // default.
            if (pixel ushr 24 == 0) continue
            red += pixel shr 16 and 0xFF; green += pixel shr 8 and 0xFF; blue += pixel and 0xFF; count++
        }
        // Each channel is averaged on its own; two opaque pixels with red 200 and red 100 give red
        // 150.
        color = if (count == 0L) defaultColor else Color((red / count).toInt(), (green / count).toInt(), (blue / count).toInt())
    }

    fun reset() {
        color = defaultColor
    }
}

@Composable
fun rememberDominantColorState(defaultColor: Color = MaterialTheme.colorScheme.surface): DominantColorState {
    val context = LocalContext.current
    // Remembered without keys, so a later change of context or defaultColor does not replace the
    // instance.
    return remember { DominantColorState(context, defaultColor) }
}
