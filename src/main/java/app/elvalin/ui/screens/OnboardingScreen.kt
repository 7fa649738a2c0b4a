package app.elvalin.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import app.elvalin.R
import app.elvalin.ui.appContainer
import app.elvalin.ui.common.PrimaryButton
import app.elvalin.ui.theme.CbColors
import app.elvalin.ui.theme.Dimens
import kotlinx.coroutines.launch

private val pages = listOf(
    Page("🍱", R.string.onboarding_title_1, R.string.onboarding_body_1),
    Page("🛒", R.string.onboarding_title_2, R.string.onboarding_body_2),
    Page("🛵", R.string.onboarding_title_3, R.string.onboarding_body_3),
)

/** Three pages with Next and Skip; finishing records onboarding as done, then calls [onDone]. */
@Composable
fun OnboardingScreen(onDone: () -> Unit) {
    val container = appContainer()
    val scope = rememberCoroutineScope()
    var index by remember { mutableIntStateOf(0) }
    val last = index == pages.lastIndex
    val finish: () -> Unit = { scope.launch { container.repository.setOnboarded(); onDone() } }
    val page = pages[index]

    Column(
        Modifier.fillMaxSize().background(CbColors.surface).padding(Dimens.xl),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(Modifier.fillMaxWidth().height(Dimens.buttonHeight), horizontalArrangement = Arrangement.End) {
            if (!last) TextButton(onClick = finish) { Text(stringResource(R.string.skip), color = CbColors.textSecondary) }
        }
        Spacer(Modifier.weight(1f))
        Text(page.emoji, style = MaterialTheme.typography.displayLarge)
        Spacer(Modifier.height(Dimens.xl))
        Text(stringResource(page.title), style = MaterialTheme.typography.headlineMedium, textAlign = TextAlign.Center)
        Spacer(Modifier.height(Dimens.sm))
        Text(stringResource(page.body), color = CbColors.textSecondary, textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge)
        Spacer(Modifier.weight(1f))
        PrimaryButton(stringResource(if (last) R.string.get_started else R.string.next), Modifier.fillMaxWidth()) {
            if (last) finish() else index++
        }
    }
}
