/*
 * Holds the app's name, tagline and support phone, with a default for each field.
 */
package app.elvalin.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serialization reads supportPhone from the key support_phone and uses the defaults when keys are
 * missing.
 */
@Serializable
data class AppInfo(
    val name: String = "ElvaLin",
    val tagline: String = "",
    @SerialName("support_phone") val supportPhone: String = "",
)
