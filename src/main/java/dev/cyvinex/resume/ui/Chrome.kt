/*
 * Two Compose building blocks for a dark resume UI: a full-width elevated card and an animated
 * circular score gauge. RocketCard stacks shadow, clipping, background, an optional selection
 * border and inner padding around whatever content it is given. ScoreRing clamps its fraction,
 * animates a remembered value from zero toward it, and draws a track ring, a progress arc and an
 * optional tick on a Canvas. The value text is overlaid at the ring's center and the label sits
 * underneath.
 */
package dev.cyvinex.resume.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlin.math.cos
import kotlin.math.sin

/** Elevated rounded card; an amber border marks the selected one. */
@Composable
fun RocketCard(
    selected: Boolean = false,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // One shape is shared by the shadow, clip and border so all three follow the same 20dp
    // corners.
    val shape = RoundedCornerShape(20.dp)
    // Order matters: the shadow comes before the clip so it is not cut off, the border follows the
    // background so it paints over it, and padding comes last so content stays inside the border.
    Column(
        modifier =
            modifier
                .fillMaxWidth()
                .shadow(
                    elevation = 16.dp,
                    shape = shape,
                    ambientColor = Color.Black.copy(alpha = 0.35f),
                    spotColor = Color.Black.copy(alpha = 0.28f),
                ).clip(shape)
                .background(RocketSurface)
                .let { if (selected) it.border(2.dp, RocketAmber, shape) else it }
                .padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) { content() }
}

/** A circular gauge that animates from zero to [fraction]. [tickFraction], if
 *  given, is drawn as a radial tick mark across the ring. */
@Composable
fun ScoreRing(
    label: String,
    valueText: String,
    fraction: Float,
    tickFraction: Float? = null,
    modifier: Modifier = Modifier,
) {
    // Out-of-range input is clamped, so 1.4 becomes 1 and -0.2 becomes 0, and the arc never sweeps
    // past a full circle or backwards.
    val target = fraction.coerceIn(0f, 1f)
    // Remembered so the animated value survives recomposition, and it starts at 0 so the first
    // display fills up from empty.
    val progress = remember { Animatable(0f) }
    // Keyed on the clamped target, so a new fraction restarts the effect and animates from the
    // current value to the new one.
    LaunchedEffect(target) {
        progress.animateTo(target, animationSpec = tween(700, easing = FastOutSlowInEasing))
    }
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Box(contentAlignment = Alignment.Center) {
            Canvas(modifier = Modifier.size(128.dp)) {
                // A stroke is centered on its path, so insetting by half its width keeps the ring
                // inside the canvas. On the 128dp canvas the diameter is 114dp with its top-left
                // corner at 7dp, and the stroke edges reach exactly 0 and 128dp.
                val stroke = 14.dp.toPx()
                val inset = stroke / 2f
                val diameter = size.minDimension - stroke
                val topLeft = Offset(inset, inset)
                val arcSize = Size(diameter, diameter)
                val strokeStyle = Stroke(width = stroke, cap = StrokeCap.Round)

                // The full-circle track is drawn first so the amber arc paints over it.
                val track = RocketPaper.copy(alpha = 0.12f)
                drawArc(
                    color = track,
                    startAngle = -90f,
                    sweepAngle = 360f,
                    useCenter = false,
                    topLeft = topLeft,
                    size = arcSize,
                    style = strokeStyle,
                )
                // Angles run clockwise from 3 o'clock, so -90 starts at the top. A progress of
                // 0.25 sweeps 90 degrees, ending at 3 o'clock.
                drawArc(
                    color = RocketAmber,
                    startAngle = -90f,
                    sweepAngle = 360f * progress.value,
                    useCenter = false,
                    topLeft = topLeft,
                    size = arcSize,
                    style = strokeStyle,
                )

                if (tickFraction != null) {
                    // Same -90° origin as the arc.
                    val tickAngle = Math.toRadians(-90.0 + 360.0 * tickFraction.coerceIn(0f, 1f))
                    // With y growing downward, a tickFraction of 0.5 gives 90 degrees, which puts
                    // the tick at the bottom of the ring.
                    val center = Offset(size.width / 2f, size.height / 2f)
                    val radius = diameter / 2f
                    // Inner and outer span the stroke's thickness so the tick crosses the whole
                    // ring. With the numbers above, the radius is 57dp, so the tick runs from 50
                    // to 64dp.
                    val inner = radius - stroke / 2f
                    val outer = radius + stroke / 2f
                    drawLine(
                        color = RocketPaper,
                        start =
                            Offset(
                                center.x + inner * cos(tickAngle).toFloat(),
                                center.y + inner * sin(tickAngle).toFloat(),
                            ),
                        end =
                            Offset(
                                center.x + outer * cos(tickAngle).toFloat(),
                                center.y + outer * sin(tickAngle).toFloat(),
                            ),
                        strokeWidth = 2.dp.toPx(),
                    )
                }
            }
            // Drawn after the Canvas in the centered Box, so the value text sits on top of the
            // ring's middle.
            Text(
                text = valueText,
                style = MaterialTheme.typography.headlineSmall,
                color = RocketPaper,
                fontWeight = FontWeight.SemiBold,
            )
        }
        Text(
            text = label,
            style = MaterialTheme.typography.bodyMedium,
            color = RocketMuted,
            modifier = Modifier.padding(top = 8.dp),
        )
    }
}
