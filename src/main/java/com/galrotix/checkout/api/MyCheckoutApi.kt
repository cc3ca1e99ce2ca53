/*
 * Declares the checkout backend's HTTP endpoints as a Retrofit interface. Calls cover locating
 * states and cities, choosing delivery companies and fares, validating carts and promo codes,
 * placing orders, and several payment routes: bank account, PIN/OTP/phone follow-ups, USSD,
 * recurring card and verification. Every request parameter is a non-null String sent as a form
 * field, so callers must format numbers and coordinates themselves. Each method only builds a
 * Call; nothing hits the network until the caller runs execute() or enqueue(). The Call may be run
 * once, or cloned to retry.
 */
package com.galrotix.checkout.api

import com.galrotix.checkout.model.allstate.AllState
import com.galrotix.checkout.model.banklist.BankListResponse
import com.galrotix.checkout.model.bankotpResponse.BankOTPResponse
import com.galrotix.checkout.model.bankpayment.BankPaymentResponse
import com.galrotix.checkout.model.cardlist.CardListResponse
import com.galrotix.checkout.model.cartordervalidation.CartOrderValidationResponse
import com.galrotix.checkout.model.deliverycompanies.DeliveryCompanyModel
import com.galrotix.checkout.model.estimatefare.EstimateTfare
import com.galrotix.checkout.model.paymentussd.PaymentUSSDResponse
import com.galrotix.checkout.model.postorder.CheckoutData
import com.galrotix.checkout.model.promo.PromoCodeData
import com.galrotix.checkout.model.promo.apply.PromoApplyData
import com.galrotix.checkout.model.recuringcardpay.RecuringCardPayResponse
import com.galrotix.checkout.model.ussdbanklist.GetUssdBankResponse
import com.galrotix.checkout.model.venderdetail.VenderDetail
import com.galrotix.checkout.model.verifypayment.VerifyPayment
import com.galrotix.checkout.model.webviewmodel.WebViewModel
import com.galrotix.mapsearch.model.allcity.AllCity

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Paths are relative and resolve against the base URL of the Retrofit instance that creates this
 * interface. The response converter is configured there too.
 */
interface MyCheckoutApi {

    /**
     * The form key is stateId, so the Kotlin parameter name can change freely. The result type
     * lives in the mapsearch package, not the checkout model packages.
     */
    @FormUrlEncoded
    @POST("getAllCities")
    fun allCityByID(@Field("stateId") stateId:String) : Call<AllCity>

    @GET("getAllStates")
    fun getAllStates(): Call<AllState>

    /**
     * Form keys here mix styles: snake_case coordinates, camelCase customerId, and capitalized
     * PickupAddress and DeliveryAddress. Each key must match the server byte for byte, so keep the
     * strings as they are even when the Kotlin names are tidied.
     */
    @FormUrlEncoded
    @POST("customer/get-delivery-company")
    fun getDeliverayCompanies(@Field("customerId") customerId: String,
                              @Field("pickup_latitude") pickup_latitude: String,
                              @Field("pickup_longitude") pickup_longitude: String,
                              @Field("delivery_latitude") delivery_latitude: String,
                              @Field("delivery_longitude") delivery_longitude: String,
                              @Field("PickupAddress") pickupAddress: String,
                              @Field("DeliveryAddress") deliveryAddress: String
                              ): Call<DeliveryCompanyModel>

    /**
     * All 38 parameters are Strings, so a positional call that swaps two arguments still compiles
     * and posts wrong data. Named arguments guard against this. An empty string is still sent as
     * an empty field, because non-null types mean no key is ever omitted. Both latitude/longitude
     * and deliveryLat/deliveryLong are posted as separate pairs.
     */
    @FormUrlEncoded
    @POST("customer/postOrder")
    fun postOrder(
            @Field("customerId") customerId: String,
            @Field("vendorId") vendorId: String,
            @Field("deliveryFullAddress") fullAddress: String,
            @Field("deliveryHouseNo") deliveryHouseNo: String,
            @Field("deliveryCountryCode") deliveryCountryCode: String,
            @Field("deliveryPhone") deliveryPhone: String,
            @Field("deliveryLandmark") deliveryLandmark: String,
            @Field("deliveryAddressType") addressType: String,
            @Field("orderType") orderType: String,
            @Field("price") price: String,
            @Field("discount") discount: String,
            @Field("finalPrice") finalPrice: String,
            @Field("specialInstruction") specialInstruction: String,
            @Field("promocodeId") promocodeId: String,
            @Field("offerId") offerId: String,
            @Field("items") items: String,
            @Field("deliveryPreference") deliveryPreference: String,
            @Field("latitude") latitude: String,
            @Field("longitude") longitude: String,
            @Field("userType") userType: String,
            @Field("appType") appType: String,
            @Field("paymentType") paymentType: String,
            @Field("paymentReference") paymentReference: String,
            @Field("paymentAuthorizationCode") paymentAuthorizationCode: String,
            @Field("paymentSignature") paymentSignature: String,
            @Field("paymentCustomerCode") paymentCustomerCode: String,
            @Field("guestName") guestName: String,
            @Field("guestEmail") guestEmail: String,
            @Field("guestCountryCode") guestCountryCode: String,
            @Field("guestPhone") guestPhone: String,
            @Field("estimatedDeliveryTime") estimatedDeliveryTime: String,
            @Field("foodReadyTime") foodReadyTime: String,
            @Field("deliveryTime") deliveryTime: String,
            @Field("deliveryLat") deliveryLat: String,
            @Field("deliveryLong") deliveryLong: String,
            @Field("subtotalPrice") subtotalPrice: String,
            @Field("deliveryChargePrice") deliveryChargePrice: String,
            @Field("deliveryAgent") deliveryAgent: String
    ): Call<CheckoutData>

    /**
     * Shares many keys with postOrder but in a different order. It adds userEmail, itemOptions and
     * orderExtras and drops the promo, offer, guest and payment-token fields. It returns a
     * WebViewModel rather than CheckoutData, so the two calls cannot be swapped for each other.
     */
    @FormUrlEncoded
    @POST("customer/prePostOrder")
    fun prePostOrder(
            @Field("customerId") customerId: String,
            @Field("appType") appType: String,
            @Field("vendorId") vendorId: String,
            @Field("deliveryHouseNo") deliveryHouseNo: String,
            @Field("deliveryCountryCode") deliveryCountryCode: String,
            @Field("deliveryPhone") deliveryPhone: String,
            @Field("deliveryLandmark") deliveryLandmark: String,
            @Field("deliveryAddressType") addressType: String,
            @Field("deliveryFullAddress") fullAddress: String,
            @Field("deliveryLat") deliveryLat: String,
            @Field("deliveryLong") deliveryLong: String,
            @Field("userType") userType: String,
            @Field("deliveryPreference") deliveryPreference: String,
            @Field("paymentType") paymentType: String,
            @Field("orderType") orderType: String,
            @Field("price") price: String,
            @Field("subtotalPrice") subtotalPrice: String,
            @Field("deliveryChargePrice") deliveryChargePrice: String,
            @Field("discount") discount: String,
            @Field("finalPrice") finalPrice: String,
            @Field("specialInstruction") specialInstruction: String,
            @Field("estimatedDeliveryTime") estimatedDeliveryTime: String,
            @Field("foodReadyTime") foodReadyTime: String,
            @Field("deliveryTime") deliveryTime: String,
            @Field("userEmail") userEmail: String,
            @Field("items") items: String,
            @Field("latitude") latitude: String,
            @Field("longitude") longitude: String,
            @Field("itemOptions") itemOptions: String,
            @Field("orderExtras") orderExtras: String,
            @Field("deliveryAgent") deliveryAgent: String
    ): Call<WebViewModel>

    /**
     * The totals go under subTotal, deliveryCharge and allTotal here. postOrder names them
     * subtotalPrice and deliveryChargePrice, so values copied between the two calls must be
     * remapped by key. Both promocodeId and promocode are sent.
     */
    @FormUrlEncoded
    @POST("customer/cartOrderValidation")
    fun callCartOrderValidation(
            @Field("customerId") customerId: String,
            @Field("vendorId") vendorId: String,
            @Field("price") price: String,
            @Field("discount") discount: String,
            @Field("finalPrice") finalPrice: String,
            @Field("promocodeId") promocodeId: String,
            @Field("promocode") promocode: String,
            @Field("items") items: String,
            @Field("latitude") latitude: String,
            @Field("longitude") longitude: String,
            @Field("userType") userType: String,
            @Field("appType") appType: String,
            @Field("subTotal") subTotal: String,
            @Field("deliveryCharge") deliveryCharge: String,
            @Field("allTotal") allTotal: String
    ): Call<CartOrderValidationResponse>

    /**
     * This call takes only the customer, vendor and delivery point. Unlike getDeliverayCompanies,
     * it sends no pickup coordinates.
     */
    @FormUrlEncoded
    @POST("customer/checkFare")
    fun checkFare(
            @Field("customerId") customerId: String,
            @Field("vendorId") vendorId: String,
            @Field("userType") userType: String,
            @Field("deliveryLat") deliveryLat: String,
            @Field("deliveryLong") deliveryLong: String,
            @Field("deliveryAddress") deliveryAddress: String
    ): Call<EstimateTfare>

    /**
     * Posts bankAccountNo, bankCode and birthday as plain form fields in the request body.
     */
    @FormUrlEncoded
    @POST("customer/paymentBank")
    fun paymentBank(
            @Field("customerId") customerId: String,
            @Field("userType") userType: String,
            @Field("amount") amount: String,
            @Field("email") email: String,
            @Field("bankAccountNo") bankAccountNo: String,
            @Field("bankCode") bankCode: String,
            @Field("birthday") birthday: String
    ): Call<BankPaymentResponse>

    /**
     * Takes the same customerId, userType and reference trio as paymentOtp and paymentPhone. The
     * three differ only in path and in the key of the last field, and all return BankOTPResponse.
     */
    @FormUrlEncoded
    @POST("customer/paymentPin")
    fun paymentPin(
            @Field("customerId") customerId: String,
            @Field("userType") userType: String,
            @Field("reference") reference: String,
            @Field("pin") pin: String
    ): Call<BankOTPResponse>

    /**
     * The Kotlin parameter is called pin, but its value goes out under the key otp.
     */
    @FormUrlEncoded
    @POST("customer/paymentOtp")
    fun paymentOtp(
            @Field("customerId") customerId: String,
            @Field("userType") userType: String,
            @Field("reference") reference: String,
            @Field("otp") pin: String
    ): Call<BankOTPResponse>

    /**
     * The Kotlin parameter is called pin, but its value goes out under the key phone.
     */
    @FormUrlEncoded
    @POST("customer/paymentPhone")
    fun paymentPhone(
            @Field("customerId") customerId: String,
            @Field("userType") userType: String,
            @Field("reference") reference: String,
            @Field("phone") pin: String
    ): Call<BankOTPResponse>

    /**
     * Sends the amount and email together with a ussdType string. Unlike paymentBank, it carries
     * no bank account fields.
     */
    @FormUrlEncoded
    @POST("customer/paymentUssd")
    fun paymentUssd(
            @Field("customerId") customerId: String,
            @Field("userType") userType: String,
            @Field("amount") amount: String,
            @Field("email") email: String,
            @Field("ussdType") ussdType: String
    ): Call<PaymentUSSDResponse>

    /**
     * Note the field order: email and authorizationCode come before amount, unlike paymentBank and
     * paymentUssd where amount leads. Positional callers must follow this order.
     */
    @FormUrlEncoded
    @POST("customer/paymentRecurring")
    fun paymentRecurring(
            @Field("customerId") customerId: String,
            @Field("userType") userType: String,
            @Field("email") email: String,
            @Field("authorizationCode") authorizationCode: String,
            @Field("amount") amount: String
    ): Call<RecuringCardPayResponse>

    /**
     * Lists promo codes for one vendor. No cart totals are sent, unlike applyPromoCode.
     */
    @FormUrlEncoded
    @POST("customer/promoCodeList")
    fun promoCodeList(
            @Field("customerId") customerId: String,
            @Field("vendorId") vendorId: String,
            @Field("userType") userType: String
    ): Call<PromoCodeData>

    /**
     * The code goes under the key promoCode with a capital C. callCartOrderValidation uses
     * promocode, all lowercase, so the two keys are not interchangeable.
     */
    @FormUrlEncoded
    @POST("customer/applyPromoCode")
    fun applyPromoCode(
            @Field("customerId") customerId: String,
            @Field("vendorId") vendorId: String,
            @Field("userType") userType: String,
            @Field("subTotal") subTotal: String,
            @Field("deliveryCharge") deliveryCharge: String,
            @Field("allTotal") allTotal: String,
            @Field("promoCode") promoCode: String
    ): Call<PromoApplyData>

    /**
     * The second parameter is named reference but is posted under the key userType, so pass the
     * user type there.
     */
    @FormUrlEncoded
    @POST("customer/paymentCards")
    fun getCardList(@Field("customerId") customerId:String
            , @Field("userType") reference: String): Call<CardListResponse>

    /**
     * Takes only customerId and userType, the same inputs as getUssdBank. The two differ only in
     * path and in the response type.
     */
    @FormUrlEncoded
    @POST("customer/getPaymentBank")
    fun getPaymentBank(
            @Field("customerId") customerId: String,
            @Field("userType") userType: String
    ): Call<BankListResponse>

    /**
     * Returns GetUssdBankResponse, the list counterpart to getPaymentBank, for USSD payment.
     */
    @FormUrlEncoded
    @POST("customer/getUssdBank")
    fun getUssdBank(
            @Field("customerId") customerId: String,
            @Field("userType") userType: String
    ): Call<GetUssdBankResponse>

    /**
     * Sends the reference, amount and email together. Its key set is a superset of the paymentPin
     * trio, plus amount and email.
     */
    @FormUrlEncoded
    @POST("customer/paymentVerify")
    fun paymentVerify(
            @Field("customerId") customerId: String,
            @Field("userType") userType: String,
            @Field("reference") reference: String,
            @Field("amount") amount: String,
            @Field("email") email: String
    ): Call<VerifyPayment>

    /**
     * Unlike the other multi-line signatures, this one places commas at the start of continuation
     * lines, but it still sends eight form fields, restaurantInfo, categoryId and sort among them.
     * The Kotlin parameter order fixes the positional call order.
     */
    @FormUrlEncoded
    @POST("customer/vendorDetails")
    fun vendorDetails(@Field("customerId") customerId:String
                      , @Field("vendorId") vendorId: String
                      , @Field("restaurantInfo") restaurantInfo: String
                      , @Field("categoryId") categoryId: String
                      , @Field("latitude") latitude: String
                      , @Field("longitude") longitude: String
                      , @Field("userType") userType: String
                      , @Field("sort") sort: String): Call<VenderDetail>
}
