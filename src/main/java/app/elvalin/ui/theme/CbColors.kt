package app.elvalin.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Design tokens — the app's color palette.
 */
object CbColors {
    /**
     * Values are 0xAARRGGBB, so the leading FF makes each color fully opaque.
     */
    val Primary        = Color(0xFFFF5A3C)   // vivid warm orange
    val PrimaryDark    = Color(0xFFE63E22)
    val PrimarySoft    = Color(0xFFFFF0EC)
    val Accent         = Color(0xFF11C08B)   // green
    val AccentSoft     = Color(0xFFE7F8F1)
    val Background     = Color(0xFFF7F8FB)
    val Surface        = Color(0xFFFFFFFF)
    val SurfaceAlt     = Color(0xFFF1F3F8)
    val TextPrimary    = Color(0xFF1D2433)
    val TextSecondary  = Color(0xFF6B7488)
    val TextMuted      = Color(0xFF9AA2B4)
    val Border         = Color(0xFFE7EAF2)
    val Star           = Color(0xFFF5A623)
    /**
     * Veg and Success hold the same value but are separate tokens.
     */
    val Veg            = Color(0xFF0A9C6F)
    val NonVeg         = Color(0xFFC0392B)
    val Egg            = Color(0xFFD99100)
    val Success        = Color(0xFF0A9C6F)
    val Danger         = Color(0xFFEF4351)
    val Info           = Color(0xFF3B82F6)
    val Dark           = Color(0xFF11141C)
    /**
     * Alpha 0x66 is 102 of 255, about 40% black.
     */
    val Scrim          = Color(0x66000000)
}
