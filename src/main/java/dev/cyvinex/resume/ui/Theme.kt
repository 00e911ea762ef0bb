/*
 * Builds a dark Material 3 theme around a single amber accent, plus a decorative card of amber
 * bars. RocketTheme hands the private dark color scheme and a set of rounded shapes to
 * MaterialTheme, which passes them down to the content it wraps. RocketSignalVisual draws a
 * gradient card holding three lines of AmberMeter bars. Each bar is a faint amber track with a
 * brighter fill sized by a fraction.
 */
package dev.cyvinex.resume.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Core palette: a single warm accent over dark surfaces.
val RocketInk = Color(0xFF07060A)
val RocketAmber = Color(0xFFFFB020)
val RocketMuted = Color(0xFFA39A88)
val RocketPaper = Color(0xFFFAF6EF)
val RocketSurface = Color(0xFF12100E)
val RocketSurfaceVariant = Color(0xFF1C1814)

/**
 * Only a dark scheme is built. Any role not listed here keeps the darkColorScheme default.
 */
private val RocketDarkColors = darkColorScheme(
    primary = RocketAmber,
    onPrimary = RocketInk,
    primaryContainer = Color(0xFF3A2A12),
    onPrimaryContainer = RocketAmber,
    secondary = RocketMuted,
    onSecondary = RocketInk,
    background = RocketInk,
    onBackground = RocketPaper,
    surface = RocketSurface,
    onSurface = RocketPaper,
    surfaceVariant = RocketSurfaceVariant,
    onSurfaceVariant = RocketMuted,
    error = Color(0xFFFF6B6B),
    onError = RocketInk,
    outline = RocketMuted.copy(alpha = 0.45f),
)

@Composable
fun RocketTheme(content: @Composable () -> Unit) {
    // extraSmall is not passed, so it keeps the Shapes default.
    MaterialTheme(
        colorScheme = RocketDarkColors,
        shapes = Shapes(
            small = RoundedCornerShape(12.dp),
            medium = RoundedCornerShape(16.dp),
            large = RoundedCornerShape(16.dp),
            extraLarge = RoundedCornerShape(20.dp),
        ),
        content = content,
    )
}

/**
 * A small amber "signal meters" motif on a dark gradient card.
 */
@Composable
fun RocketSignalVisual(modifier: Modifier = Modifier) {
    // The caller's modifier comes first. Clipping happens before the background so the gradient
    // follows the rounded corners, and padding comes last so the bars sit inset inside the
    // gradient.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(120.dp)
            .clip(RoundedCornerShape(18.dp))
            .background(
                Brush.linearGradient(
                    colors = listOf(
                        Color(0xFF120E08),
                        Color(0xFF24180C),
                        Color(0xFF0E0C0A),
                    ),
                ),
            )
            .padding(16.dp),
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(10.dp),
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.Start,
        ) {
            // Equal weights split the row width, minus two 8dp gaps, into three equal bars.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                AmberMeter(0.88f, Modifier.weight(1f))
                AmberMeter(0.71f, Modifier.weight(1f))
                AmberMeter(0.94f, Modifier.weight(1f))
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                // Weights 1.1 and 0.9 give the first bar 55% and the second 45% of the width left
                // after the gap.
                AmberMeter(0.62f, Modifier.weight(1.1f))
                AmberMeter(0.79f, Modifier.weight(0.9f))
            }
            // This bar is outside a Row, so it takes a fraction of the column width instead of a
            // weight.
            AmberMeter(0.55f, Modifier.fillMaxWidth(0.65f))
        }
    }
}

@Composable
private fun AmberMeter(fill: Float, modifier: Modifier = Modifier) {
    // The caller's modifier sets the track width. A 999dp radius fully rounds both ends of the
    // 10dp-high bar.
    Box(
        modifier = modifier
            .height(10.dp)
            .clip(RoundedCornerShape(999.dp))
            .background(RocketAmber.copy(alpha = 0.15f)),
    ) {
        // The fill is clamped to between 0.15 and 1, so 0.05 draws at 15% and 1.2 draws full. It
        // grows from the start edge, which is Box's default alignment.
        Box(
            modifier = Modifier
                .fillMaxWidth(fill.coerceIn(0.15f, 1f))
                .height(10.dp)
                .clip(RoundedCornerShape(999.dp))
                .background(RocketAmber.copy(alpha = 0.9f)),
        )
    }
}
