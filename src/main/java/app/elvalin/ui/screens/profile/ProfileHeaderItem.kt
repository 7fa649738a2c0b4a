/*
 * Renders a profile header inside a lazy list: a circular avatar with an initial, the user's name,
 * and a contact line. It reads the shared State on each composition, so a change to that state
 * recomposes the header. Only the Success case supplies data; any other state shows an empty name
 * and the placeholder avatar.
 */
package app.elvalin.ui.screens.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import app.elvalin.data.remote.UserDto
import app.elvalin.ui.common.UiState
import app.elvalin.ui.theme.CbColors
import app.elvalin.ui.theme.Dimens

// Avatar with the name's first letter, then the name and the phone (email as fallback).
internal class ProfileHeaderItem(private val user: State<UiState<UserDto>>) {

    /**
     * Declared as an extension on LazyItemScope, so it can only be called from inside a lazy list
     * item block.
     */
    @Composable
    fun LazyItemScope.Content() {
        Column(
            Modifier
                .fillMaxWidth()
                .background(CbColors.surface)
                .padding(Dimens.xl),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A non-Success state and a null name both yield "", for example while the user is
            // still loading.
            val name = (user.value as? UiState.Success<UserDto>)?.data?.name ?: ""
            Box(
                Modifier.size(80.dp).clip(CircleShape).background(CbColors.primarySoft),
                contentAlignment = Alignment.Center,
            ) {
                // take(1) of "" is "", which ifBlank swaps for the emoji; " Ann" gives " ", which
                // is blank and also gets the emoji.
                Text(
                    text = name.take(1).ifBlank { "🙂" },
                    color = CbColors.primary,
                    style = MaterialTheme.typography.headlineMedium,
                )
            }
            Spacer(Modifier.height(Dimens.md))
            Text(name, style = MaterialTheme.typography.titleLarge)
            (user.value as? UiState.Success<UserDto>)?.data?.let {
                // Phone wins over email; if both are null, an empty Text still occupies a line.
                Text(
                    it.phone ?: it.email ?: "",
                    color = CbColors.textSecondary,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
    }
}
