/* The backend stand-in's state, read from seed.json and changed in memory (see StubBackend). */
package com.business.goter.backend

/** Every field has a default, so Gson builds these through the no-argument constructor. */
class Seed(
    val test_mode: Boolean = true,
    val branding: Branding = Branding(),
    val users: MutableList<User> = mutableListOf(),
    val banners: List<Banner> = emptyList(),
    val news: List<News> = emptyList(),
    val categories: List<Category> = emptyList(),
    val accounts: List<Account> = emptyList(),
    val lpg: List<LpgState> = emptyList(),
    val operators: List<Operator> = emptyList(),
    val commissions: List<Rate> = emptyList(),
    val banks: List<Bank> = emptyList(),
    val transactions: MutableList<Txn> = mutableListOf(),
    val ledger: MutableList<Ledger> = mutableListOf(),
    val complaints: MutableList<Complaint> = mutableListOf(),
    val kyc_documents: MutableList<KycDoc> = mutableListOf(),
    val fund_requests: MutableList<FundReq> = mutableListOf(),
    val orders: MutableList<Order> = mutableListOf(),
) {
    class Branding(
        val app_name: String = "", val logo: String? = null, val logo_white: String? = null,
        val tagline: String? = null, val support_phone: String? = null, val support_email: String? = null,
    )
    /** otp: sign-in asks for an OTP step; parent: the id of the distributor above. */
    class User(
        val id: Int = 0, var name: String = "", val mobile: String = "", var password: String = "",
        val pin: String? = null, val role: String = "RETAILER", var balance: Double = 0.0,
        val parent: Int? = null, var active: Boolean = true, val otp: Boolean = false,
        var kyc_status: String = "pending", val referral_code: String? = null, val refer_earn: Boolean = false,
    )
    class Banner(val id: Int = 0, val image: String = "", val title: String? = null, val link: String? = null)
    class News(val id: Int = 0, val message: String = "", val type: String = "info")
    class Category(val key: String = "", val label: String = "", val billers: List<Biller> = emptyList())
    /** available/reason: what recharge/operator-status answers for this biller. */
    class Biller(
        val code: String = "", val name: String = "", val opt_input: String? = null, val opt_input2: String? = null,
        val opt_msg: String? = null, val bill_fetch: Boolean = false, val opt_input_type: String? = null,
        val opt_input2_type: String? = null, val available: Boolean = true, val reason: String? = null,
    )
    /** A consumer account of a biller with its dues. */
    class Account(
        val biller: String = "", val number: String = "", val optional1: String? = null,
        val name: String = "", val amount: Double = 0.0, val due_date: String? = null,
    )
    class LpgState(val state: String = "", val districts: List<LpgDistrict> = emptyList())
    class LpgDistrict(val district: String = "", val dealers: List<LpgDealer> = emptyList())
    class LpgDealer(val code: String = "", val name: String = "")
    class Operator(val code: String = "", val name: String = "", val type: String = "Mobile", val available: Boolean = true, val reason: String? = null)
    class Rate(val role: String = "", val operator: String = "", val type: String = "", val rate: Double = 0.0)
    class Bank(val id: Int = 0, val name: String = "", val account_no: String = "", val ifsc: String = "")
    class Txn(
        val id: String = "", val user_id: Int = 0, val service: String = "", val operator_code: String = "",
        val operator: String = "", val number: String = "", val amount: Double = 0.0, val status: String = "SUCCESS",
        val created_at: String = "",
    )
    class Ledger(
        val user_id: Int = 0, val type: String = "", val amount: Double = 0.0, val balance: Double = 0.0,
        val description: String = "", val reference: String = "", val date: String = "",
    )
    class Complaint(val user_id: Int = 0, val subject: String = "", val message: String = "", var status: String = "open", val created_at: String = "")
    class KycDoc(val user_id: Int = 0, val doc_name: String = "", val file_name: String = "", val size: Long = 0, var status: String = "pending")
    class FundReq(val user_id: Int = 0, val bank: String = "", val amount: Double = 0.0, val reference: String = "", var status: String = "pending", val created_at: String = "")
    class Order(val order_id: String = "", val user_id: Int = 0, val amount: Double = 0.0, var status: String = "PENDING")
}
