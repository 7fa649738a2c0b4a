/*
 * Kitchen summary composables in two layouts: a fixed-width card and a full-width list row. Both
 * take a Kitchen and an onClick callback and build the same content from it: an image that uses
 * the cover and falls back to the logo, a "Closed" scrim when the kitchen is not open, the name, a
 * rating pill with prep minutes, and the cuisines joined by bullets. They differ in where the
 * distance appears, and only the row shows a "Pure Veg" label. The shared private ClosedOverlay
 * draws the scrim, and its small flag matches the corner radius and text size to the image it
 * covers.
 */
package app.elvalin.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.elvalin.data.remote.Kitchen
import app.elvalin.ui.theme.CbColors
import app.elvalin.ui.theme.Dimens

@Composable
fun KitchenCardWide(
    kitchen: Kitchen,
    onClick: () -> Unit,
) {
    // The clip comes before clickable, so the touch ripple is cut to the rounded card shape rather
    // than drawn as a rectangle.
    Column(
        modifier = Modifier
            .width(Dimens.kitchenCardWidth)
            .clip(RoundedCornerShape(Dimens.cardRadius))
            .clickable(onClick = onClick),
    ) {
        Box {
            NetworkImage(
                url = kitchen.coverImage ?: kitchen.logo,
                modifier = Modifier.fillMaxWidth().height(Dimens.kitchenCover).clip(RoundedCornerShape(Dimens.cardRadius)),
            )
            // Children of a Box stack in call order, so the scrim is drawn over the image, and the
            // distance badge after it is drawn above the scrim.
            if (!kitchen.isOpen) ClosedOverlay()
            // The badge appears only when distanceKm is non-null, and the template prints the
            // value as is, e.g. 2.5 gives "2.5 km".
            kitchen.distanceKm?.let { d ->
                Surface(
                    modifier = Modifier.align(Alignment.BottomEnd),
                    shape = RoundedCornerShape(topStart = 10.dp),
                    color = Color.White,
                ) {
                    Text(
                        "$d km",
                        modifier = Modifier.padding(horizontal = Dimens.sm, vertical = 3.dp),
                        style = MaterialTheme.typography.labelSmall,
                        color = CbColors.textPrimary,
                    )
                }
            }
        }
        Spacer(Modifier.height(Dimens.sm))
        Text(kitchen.name, style = MaterialTheme.typography.titleMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
        Spacer(Modifier.height(2.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            RatingPill(kitchen.rating)
            Spacer(Modifier.width(Dimens.sm))
            Text("${kitchen.avgPrepMinutes} min", style = MaterialTheme.typography.bodySmall, color = CbColors.textSecondary)
        }
        // A list such as ["Thai", "Vegan"] renders as "Thai • Vegan" and is cut to one ellipsized
        // line.
        Text(
            kitchen.cuisines.joinToString(" • "),
            style = MaterialTheme.typography.bodySmall,
            color = CbColors.textMuted,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/** Full-width list row for a kitchen. */
@Composable
fun KitchenRow(
    kitchen: Kitchen,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = Dimens.screen, vertical = Dimens.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box {
            NetworkImage(
                url = kitchen.coverImage ?: kitchen.logo,
                modifier = Modifier.size(88.dp).clip(RoundedCornerShape(Dimens.md)),
            )
            // The small flag makes the scrim's corners use Dimens.md, matching the 88dp
            // thumbnail's clip, so no scrim shows past the rounded image.
            if (!kitchen.isOpen) ClosedOverlay(small = true)
        }
        Spacer(Modifier.width(Dimens.md))
        // weight(1f) gives the text column all the width left after the thumbnail and spacer,
        // which lets the single-line texts ellipsize instead of pushing past the row.
        Column(Modifier.weight(1f)) {
            Text(kitchen.name, style = MaterialTheme.typography.titleMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Spacer(Modifier.height(2.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                RatingPill(kitchen.rating)
                Spacer(Modifier.width(Dimens.sm))
                Text("${kitchen.avgPrepMinutes} min", style = MaterialTheme.typography.bodySmall, color = CbColors.textSecondary)
                kitchen.distanceKm?.let {
                    // The leading bullet joins the distance to the minutes, e.g. "25 min • 1.2
                    // km". Nothing is added when the distance is null.
                    Text(" • $it km", style = MaterialTheme.typography.bodySmall, color = CbColors.textSecondary)
                }
            }
            Text(
                kitchen.cuisines.joinToString(" • "),
                style = MaterialTheme.typography.bodySmall,
                color = CbColors.textMuted,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            if (kitchen.isPureVeg) {
                Text("Pure Veg", style = MaterialTheme.typography.labelSmall, color = CbColors.veg)
            }
        }
    }
}

/**
 * A BoxScope receiver is needed for matchParentSize, so this overlay can only be called inside a
 * Box. It takes that Box's size without changing how the Box is measured.
 */
@Composable
private fun BoxScope.ClosedOverlay(small: Boolean = false) {
    Box(
        modifier = Modifier
            .matchParentSize()
            .clip(RoundedCornerShape(if (small) Dimens.md else Dimens.cardRadius))
            .background(CbColors.scrim),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            "Closed",
            color = Color.White,
            style = if (small) MaterialTheme.typography.labelSmall else MaterialTheme.typography.labelLarge,
        )
    }
}
