/*
 * Defines fixed dp sizes for spacing, corner radii and components across the UI.
 */
package app.elvalin.ui.theme

import androidx.compose.ui.unit.dp

/** Spacing / sizing scale. */
object Dimens {
    /**
     * Spacing steps grow from 4 to 40 dp.
     */
    val xs = 4.dp
    val sm = 8.dp
    val md = 12.dp
    val lg = 16.dp
    val xl = 20.dp
    val xxl = 28.dp
    val xxxl = 40.dp
    /**
     * Equal to lg but kept as its own token.
     */
    val screen = 16.dp

    val cardRadius = 18.dp
    val sheetRadius = 24.dp
    val buttonRadius = 14.dp
    val pillRadius = 50.dp

    val buttonHeight = 52.dp
    val fieldHeight = 54.dp
    val bottomBarHeight = 64.dp
    val kitchenCover = 150.dp
    val kitchenCardWidth = 240.dp
    val categoryIcon = 64.dp
    val menuThumb = 96.dp
    val avatar = 44.dp

    val iconSm = 18.dp
    val iconMd = 22.dp
}
