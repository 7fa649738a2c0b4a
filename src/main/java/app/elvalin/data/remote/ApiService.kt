package app.elvalin.data.remote

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** The ElvaLin API; paths are relative to the base URL setting (R.string.api_base_url). */
interface ApiService {
    @POST("auth/login") suspend fun login(@Body req: LoginRequest): ApiEnvelope<AuthData>
    @POST("auth/register") suspend fun register(@Body req: RegisterRequest): ApiEnvelope<AuthData>
    @GET("auth/me") suspend fun me(): ApiEnvelope<UserDto>
    @POST("auth/logout") suspend fun logout(): ApiEnvelope<Unit>

    @GET("config") suspend fun config(): ApiEnvelope<AppConfig>
    @GET("home") suspend fun home(@Query("lat") lat: Double?, @Query("lng") lng: Double?): ApiEnvelope<HomeData>

    @GET("kitchens")
    suspend fun kitchens(
        @Query("q") query: String?,
        @Query("category_id") categoryId: Long?,
        @Query("sort") sort: String?,
        @Query("pure_veg") pureVeg: Boolean?,
    ): ApiEnvelope<List<Kitchen>>
    @GET("kitchens/{slug}") suspend fun kitchen(@Path("slug") slug: String): ApiEnvelope<KitchenDetail>

    @GET("cart") suspend fun cart(): ApiEnvelope<Cart>
    @POST("cart/items") suspend fun addCartItem(@Body req: AddCartItemRequest): ApiEnvelope<Cart>
    @PATCH("cart/items/{id}") suspend fun updateCartItem(@Path("id") id: Long, @Body req: UpdateQtyRequest): ApiEnvelope<Cart>
    @DELETE("cart/items/{id}") suspend fun removeCartItem(@Path("id") id: Long): ApiEnvelope<Cart>
    @DELETE("cart") suspend fun clearCart(): ApiEnvelope<Cart>

    @POST("checkout/quote") suspend fun quote(@Body req: QuoteRequest): ApiEnvelope<CheckoutQuote>
    @POST("orders") suspend fun placeOrder(@Body req: PlaceOrderRequest): ApiEnvelope<Order>
    @GET("orders") suspend fun orders(@Query("filter") filter: String?): ApiEnvelope<List<Order>>
    @GET("orders/{id}") suspend fun order(@Path("id") id: Long): ApiEnvelope<Order>
    @GET("orders/{id}/track") suspend fun track(@Path("id") id: Long): ApiEnvelope<TrackingData>
    @POST("orders/{id}/cancel") suspend fun cancelOrder(@Path("id") id: Long): ApiEnvelope<Order>
    @POST("orders/{id}/reorder") suspend fun reorder(@Path("id") id: Long): ApiEnvelope<Cart>

    @GET("addresses") suspend fun addresses(): ApiEnvelope<List<Address>>
    @POST("addresses") suspend fun addAddress(@Body req: AddressRequest): ApiEnvelope<Address>
    @GET("coupons") suspend fun coupons(@Query("kitchen_id") kitchenId: Long?): ApiEnvelope<List<Coupon>>
    @GET("wallet") suspend fun wallet(): ApiEnvelope<WalletData>
    @GET("referral") suspend fun referral(): ApiEnvelope<ReferralData>
    @GET("favorites") suspend fun favorites(): ApiEnvelope<List<Kitchen>>
    @POST("favorites/{id}") suspend fun toggleFavorite(@Path("id") id: Long): ApiEnvelope<Kitchen>
}
