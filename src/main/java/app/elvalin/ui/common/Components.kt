package app.elvalin.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.elvalin.R
import app.elvalin.ui.theme.CbColors
import app.elvalin.ui.theme.Dimens
import coil.compose.AsyncImage

/** Outlined text field with an emoji icon; a password field hides its text. */
@Composable
fun CbTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    icon: String? = null,
    isPassword: Boolean = false,
    keyboardType: KeyboardType = KeyboardType.Text,
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        leadingIcon = icon?.let { { Text(it) } },
        singleLine = true,
        visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = KeyboardOptions(keyboardType = if (isPassword) KeyboardType.Password else keyboardType),
        shape = RoundedCornerShape(Dimens.buttonRadius),
        colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = CbColors.primary, unfocusedBorderColor = CbColors.border),
        modifier = Modifier.fillMaxWidth(),
    )
}

/** Filled brand button; while loading it shows a spinner and takes no taps. */
@Composable
fun PrimaryButton(
    label: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    loading: Boolean = false,
    onClick: () -> Unit,
) {
    Button(
        onClick = onClick,
        enabled = enabled && !loading,
        modifier = modifier.height(Dimens.buttonHeight),
        shape = RoundedCornerShape(Dimens.buttonRadius),
        colors = ButtonDefaults.buttonColors(
            containerColor = CbColors.primary,
            contentColor = Color.White,
            disabledContainerColor = CbColors.border,
            disabledContentColor = CbColors.textSecondary,
        ),
    ) {
        if (loading) CircularProgressIndicator(Modifier.size(Dimens.iconMd), color = Color.White, strokeWidth = 2.dp)
        else Text(label, style = MaterialTheme.typography.labelLarge)
    }
}

/** Outlined brand button. */
@Composable
fun SecondaryButton(label: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.height(Dimens.buttonHeight),
        shape = RoundedCornerShape(Dimens.buttonRadius),
        colors = ButtonDefaults.outlinedButtonColors(contentColor = CbColors.primary),
    ) { Text(label, style = MaterialTheme.typography.labelLarge) }
}

@Composable
fun LoadingState() {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = CbColors.primary)
    }
}

/** The message, with a Retry button when [onRetry] is given. */
@Composable
fun ErrorState(message: String, onRetry: (() -> Unit)? = null) {
    CenteredColumn {
        Text("⚠️", style = MaterialTheme.typography.displaySmall)
        Spacer(Modifier.height(Dimens.md))
        Text(message, color = CbColors.textSecondary, textAlign = TextAlign.Center)
        onRetry?.let {
            Spacer(Modifier.height(Dimens.lg))
            PrimaryButton(stringResource(R.string.retry), onClick = it)
        }
    }
}

/** An emoji, a title, a body and an optional action below them. */
@Composable
fun EmptyState(emoji: String, title: String, body: String, action: (@Composable () -> Unit)? = null) {
    CenteredColumn {
        Text(emoji, style = MaterialTheme.typography.displaySmall)
        Spacer(Modifier.height(Dimens.md))
        Text(title, style = MaterialTheme.typography.titleLarge, textAlign = TextAlign.Center)
        Text(body, color = CbColors.textSecondary, textAlign = TextAlign.Center)
        action?.let {
            Spacer(Modifier.height(Dimens.lg))
            it()
        }
    }
}

@Composable
private fun CenteredColumn(content: @Composable () -> Unit) {
    Column(
        Modifier.fillMaxSize().padding(Dimens.xl),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) { content() }
}

/** Loads [url] with Coil; with no url it shows a plain placeholder. */
@Composable
fun NetworkImage(url: String?, modifier: Modifier = Modifier) {
    if (url == null) Box(modifier.background(CbColors.surfaceAlt))
    else AsyncImage(model = url, contentDescription = null, modifier = modifier.background(CbColors.surfaceAlt), contentScale = ContentScale.Crop)
}

/** A round logo. */
@Composable
fun LogoImage(url: String?, size: Dp) {
    NetworkImage(url, Modifier.size(size).clip(CircleShape))
}

@Composable
fun RatingPill(rating: Double) {
    Surface(color = CbColors.veg, shape = RoundedCornerShape(Dimens.pillRadius)) {
        Text(
            "★ ${"%.1f".format(rating)}",
            color = Color.White,
            style = MaterialTheme.typography.labelSmall,
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
        )
    }
}

/** The veg / non-veg / egg mark: a dot in a square of the food type's colour. */
@Composable
fun FoodIndicator(foodType: String) {
    val color = when (foodType) {
        "non_veg" -> CbColors.nonVeg
        "egg" -> CbColors.egg
        else -> CbColors.veg
    }
    Box(Modifier.size(14.dp).border(1.dp, color, RoundedCornerShape(2.dp)), contentAlignment = Alignment.Center) {
        Box(Modifier.size(6.dp).clip(CircleShape).background(color))
    }
}
