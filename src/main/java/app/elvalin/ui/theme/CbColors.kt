/*
 * Holds the app's fixed colors as Compose Color values built from ARGB hex literals. All are
 * created together when the object is first accessed.
 */
package app.elvalin.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Design tokens — the app's color palette.
 */
object CbColors {
    val primary        = Color(0xFFFF5A3C)   // vivid warm orange
    val primaryDark    = Color(0xFFE63E22)
    val primarySoft    = Color(0xFFFFF0EC)
    val accent         = Color(0xFF11C08B)   // green
    val accentSoft     = Color(0xFFE7F8F1)
    val background     = Color(0xFFF7F8FB)
    val surface        = Color(0xFFFFFFFF)
    val surfaceAlt     = Color(0xFFF1F3F8)
    val textPrimary    = Color(0xFF1D2433)
    val textSecondary  = Color(0xFF6B7488)
    val textMuted      = Color(0xFF9AA2B4)
    val border         = Color(0xFFE7EAF2)
    val star           = Color(0xFFF5A623)
    val veg            = Color(0xFF0A9C6F)
    val nonVeg         = Color(0xFFC0392B)
    val egg            = Color(0xFFD99100)
    /**
     * Uses the same value as veg, but is a separate field, so changing one does not change the
     * other.
     */
    val success        = Color(0xFF0A9C6F)
    val danger         = Color(0xFFEF4351)
    val info           = Color(0xFF3B82F6)
    val dark           = Color(0xFF11141C)
    /**
     * The alpha byte 0x66 is about 40% opacity, so content behind this black overlay stays
     * visible.
     */
    val scrim          = Color(0x66000000)
}
