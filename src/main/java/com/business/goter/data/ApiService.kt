/*
 * Declares the app's HTTP API as a Retrofit interface, grouped into auth, reports, wallet,
 * recharge, money transfer, account, downline and utility-bill calls. Retrofit generates the
 * implementation; each suspend function sends one request, suspends without blocking the thread,
 * and converts the response body into the declared type, throwing instead of returning when the
 * call fails or the status is not successful. Paths have no leading slash, so they are appended to
 * the base URL's own path. Some flows need calls in order: forgot-password send before resend or
 * reset, addMoney before addMoneyStatus, and LPG states, then districts, then dealers.
 */
package com.business.goter.data

import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {

    // auth
    @POST("register") suspend fun register(@Body body: RegisterRequest): LoginResponse
    /**
     * Register, login, loginPin and loginVerifyOtp all return LoginResponse, so one handler can
     * process every sign-in result.
     */
    @POST("login") suspend fun login(@Body body: LoginRequest): LoginResponse
    @POST("login-pin") suspend fun loginPin(@Body body: LoginPinRequest): LoginResponse
    /**
     * Only the first step returns ForgotSendResponse; resend and reset both reduce to
     * SimpleResponse.
     */
    @POST("forgot-password") suspend fun forgotSend(@Body body: ForgotSendRequest): ForgotSendResponse
    @POST("forgot-password/resend") suspend fun forgotResend(@Body body: ForgotResendRequest): SimpleResponse
    @POST("forgot-password/reset") suspend fun forgotReset(@Body body: ForgotResetRequest): SimpleResponse
    @POST("login/verify-otp") suspend fun loginVerifyOtp(@Body body: LoginOtpVerifyRequest): LoginResponse
    @POST("logout") suspend fun logout(): SimpleResponse
    @GET("me") suspend fun me(): MeResponse

    // core
    @GET("branding") suspend fun branding(): BrandingResponse
    @GET("home-content") suspend fun homeContent(): HomeContentResponse
    @GET("dashboard") suspend fun dashboard(): DashboardResponse
    /**
     * Null from or to values are left out of the query string, so history() sends only
     * "per_page=20", while ledger defaults to 50 per page.
     */
    @GET("history") suspend fun history(
        @Query("from") from: String? = null,
        @Query("to") to: String? = null,
        @Query("per_page") perPage: Int = 20
    ): HistoryResponse
    @GET("ledger") suspend fun ledger(
        @Query("from") from: String? = null,
        @Query("to") to: String? = null,
        @Query("per_page") perPage: Int = 50
    ): LedgerResponse

    // wallet
    @GET("wallet/deposit-banks") suspend fun depositBanks(): DepositBanksResponse
    @POST("wallet/fund-request") suspend fun fundRequest(@Body body: FundRequestBody): SimpleResponse
    @GET("wallet/fund-requests") suspend fun myFundRequests(): MyFundRequestsResponse
    /**
     * orderId is URL-encoded into the path segment; it is the id from an order created through
     * addMoney.
     */
    @GET("wallet/add-money/{orderId}/status")
    suspend fun addMoneyStatus(@Path("orderId") orderId: String): AddMoneyStatusResponse
    @POST("wallet/add-money")
    suspend fun addMoney(@Body body: AddMoneyRequest): AddMoneyResponse

    // recharge
    @GET("circles") suspend fun circles(): CirclesResponse
    /**
     * With type left null, the query parameter is dropped and the request goes to plain
     * "operators".
     */
    @GET("operators") suspend fun operators(@Query("type") type: String? = null): OperatorsResponse
    @GET("recharge/number-info") suspend fun numberInfo(@Query("mobile") mobile: String): NumberInfoResponse
    @GET("recharge/plans") suspend fun plans(
        @Query("operator") operator: String,
        @Query("circle") circle: String? = null
    ): PlansResponse
    @GET("recharge/offers") suspend fun offers(
        @Query("operator") operator: String,
        @Query("mobile") mobile: String
    ): PlansResponse
    /**
     * The Double is written with its toString form, so an amount of 100 goes out as
     * "amount=100.0".
     */
    @GET("recharge/commission") suspend fun commission(
        @Query("operator") operator: String,
        @Query("amount") amount: Double
    ): CommissionResponse
    @GET("recharge/operator-status") suspend fun operatorStatus(
        @Query("operator") operator: String,
        @Query("service") service: String? = null
    ): OperatorStatusResponse
    @GET("recharge/dth-info") suspend fun dthInfo(
        @Query("operator") operator: String,
        @Query("number") number: String
    ): DthInfoResponse
    /**
     * recharge and bbps share the same request and response types and differ only in path.
     */
    @POST("recharge") suspend fun recharge(@Body body: RechargeRequest): RechargeResponse

    // dmt
    @GET("dmt/beneficiaries") suspend fun beneficiaries(): BenListResponse
    @POST("dmt/beneficiaries") suspend fun addBeneficiary(@Body body: AddBenRequest): BenResponse
    /**
     * Verification is a POST with no body; the beneficiary is chosen only by the id in the path.
     */
    @POST("dmt/beneficiaries/{id}/verify") suspend fun verifyBeneficiary(@Path("id") id: Int): BenResponse
    @DELETE("dmt/beneficiaries/{id}") suspend fun deleteBeneficiary(@Path("id") id: Int): SimpleResponse
    @GET("dmt/charge") suspend fun dmtCharge(@Query("amount") amount: Double): ChargeResponse
    @POST("dmt/transfer") suspend fun transfer(@Body body: TransferRequest): TransferResponse
    @GET("dmt/history") suspend fun dmtHistory(): TransferListResponse

    // account
    @GET("account/earnings") suspend fun earnings(): EarningsResponse
    @GET("account/commissions") suspend fun commissionChart(): CommissionChartResponse
    @GET("account/kyc") suspend fun kyc(): KycResponse
    /**
     * The doc_name part takes its name from the annotation, while the file part is unnamed here
     * and must carry its own form-data name in the MultipartBody.Part.
     */
    @Multipart
    @POST("account/kyc")
    suspend fun uploadKyc(
        @Part("doc_name") docName: RequestBody,
        @Part file: MultipartBody.Part
    ): SimpleResponse
    @POST("account/profile") suspend fun updateProfile(@Body body: ProfileRequest): SimpleResponse
    @POST("account/password") suspend fun changePassword(@Body body: PasswordRequest): SimpleResponse
    @POST("account/pin") suspend fun setPin(@Body body: PinRequest): SimpleResponse
    @HTTP(method = "DELETE", path = "account/pin", hasBody = true)
    suspend fun removePin(@Body body: RemovePinRequest): SimpleResponse
    @GET("account/complaints") suspend fun complaints(): ComplaintsResponse
    @POST("account/complaints") suspend fun raiseComplaint(@Body body: RaiseComplaintRequest): SimpleResponse

    // reports + downline
    @GET("daybook") suspend fun daybook(@Query("date") date: String? = null): DaybookResponse
    @GET("downline/members") suspend fun downline(): DownlineResponse
    @POST("downline/add-member") suspend fun downlineAddMember(@Body body: AddMemberRequest): DownlineActionResponse
    /**
     * Transfer and reverse take the same FundMoveRequest body and differ only in the action
     * segment after the member id.
     */
    @POST("downline/{id}/transfer")
    suspend fun downlineTransfer(@Path("id") id: Int, @Body body: FundMoveRequest): DownlineActionResponse
    @POST("downline/{id}/reverse")
    suspend fun downlineReverse(@Path("id") id: Int, @Body body: FundMoveRequest): DownlineActionResponse
    /**
     * Toggle sends no body; the member id in the path is the only input.
     */
    @POST("downline/{id}/toggle") suspend fun downlineToggle(@Path("id") id: Int): DownlineActionResponse

    // bbps (utility bills): billers, bill fetch, generic bill payment
    @GET("bbps/billers") suspend fun bbpsBillers(): BbpsBillersResponse
    /**
     * optional1 and optional2 are sent only when non-null.
     */
    @GET("bbps/fetch") suspend fun billFetch(
        @Query("operator") operator: String,
        @Query("number") number: String,
        @Query("optional1") optional1: String? = null,
        @Query("optional2") optional2: String? = null
    ): BillFetchResponse
    @POST("bbps") suspend fun bbps(@Body body: RechargeRequest): RechargeResponse
    // HP Gas: state -> district -> dealer
    @GET("bbps/lpg/states") suspend fun lpgStates(): LpgListResponse
    @GET("bbps/lpg/districts") suspend fun lpgDistricts(@Query("state") state: String): LpgListResponse
    /**
     * Both state and district are required, matching the order states, then districts, then
     * dealers.
     */
    @GET("bbps/lpg/dealers") suspend fun lpgDealers(
        @Query("state") state: String,
        @Query("district") district: String
    ): LpgDealersResponse
}
