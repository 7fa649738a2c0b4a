/*
 * Describes one page as an emoji plus string resource ids for its title and body.
 */
package app.elvalin.ui.screens

import androidx.annotation.StringRes

internal data class Page(
    val emoji: String,
    @StringRes val title: Int,
    @StringRes val body: Int,
)
