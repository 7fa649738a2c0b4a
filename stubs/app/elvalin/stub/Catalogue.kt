// Stand-in for the ElvaLin backend (which can't be had here): the shape of its catalogue file,
// stubs/catalogue.json, read through the app's own DTOs.
package app.elvalin.stub

import app.elvalin.data.remote.AppConfig
import app.elvalin.data.remote.Category
import app.elvalin.data.remote.Coupon
import app.elvalin.data.remote.Kitchen
import app.elvalin.data.remote.MenuSection
import app.elvalin.data.remote.Promotion
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class Catalogue(
    val config: AppConfig,
    @SerialName("tax_rate") val taxRate: Double,
    @SerialName("referred_reward") val referredReward: Double,
    val categories: List<Category>,
    val promotions: List<Promotion>,
    val coupons: List<CatalogueCoupon>,
    val kitchens: List<CatalogueKitchen>,
)

/** A coupon, limited to one kitchen when kitchenId is set. */
@Serializable
class CatalogueCoupon(val coupon: Coupon, @SerialName("kitchen_id") val kitchenId: Long? = null)

@Serializable
class CatalogueKitchen(
    val kitchen: Kitchen,
    val latitude: Double,
    val longitude: Double,
    val featured: Boolean = false,
    @SerialName("category_ids") val categoryIds: List<Long> = emptyList(),
    @SerialName("packaging_fee") val packagingFee: Double = 0.0,
    @SerialName("cost_for_two") val costForTwo: Double = 0.0,
    val menu: List<MenuSection> = emptyList(),
)
