/* Backend stand-in: Wallet endpoints (see StubBackend). */
package com.business.goter.backend

fun StubBackend.walletRoutes() {
    route("GET", "wallet/deposit-banks") { mapOf("success" to true, "data" to state.banks) }
    route("POST", "wallet/fund-request") { c ->
        val bank = state.banks.firstOrNull { it.id == c.num("bank_id")?.toInt() } ?: throw ApiError(422, "Choose a deposit bank")
        val amount = c.num("amount")?.takeIf { it > 0 } ?: throw ApiError(422, "Enter a valid amount")
        state.fund_requests += Seed.FundReq(c.me.id, bank.name, amount, c.required("reference"), "pending", now())
        mapOf("success" to true, "message" to "Fund request sent for approval")
    }
    route("GET", "wallet/fund-requests") { c ->
        mapOf("success" to true, "data" to state.fund_requests.filter { it.user_id == c.me.id }.asReversed())
    }
    // A payment-gateway stand-in: the order stays PENDING until a test calls markPaid.
    route("POST", "wallet/add-money") { c ->
        val amount = c.num("amount")?.takeIf { it > 0 } ?: throw ApiError(422, "Enter a valid amount")
        val id = "ORD" + (state.orders.size + 1001)
        state.orders += Seed.Order(id, c.me.id, amount)
        val upi = "upi://pay?pa=goter@upi&am=%.2f&tr=%s".format(amount, id)
        mapOf("success" to true, "message" to "Order created", "data" to mapOf(
            "order_id" to id, "amount" to amount, "payment_url" to "https://pay.example.com/order/$id",
            "upi" to mapOf("vpa" to "goter@upi", "link" to upi),
        ))
    }
    route("GET", "wallet/add-money/{id}/status") { c ->
        val o = state.orders.firstOrNull { it.order_id == c.path[0] && it.user_id == c.me.id } ?: throw ApiError(404, "Order not found")
        mapOf("success" to true, "status" to o.status, "message" to if (o.status == "SUCCESS") "₹%.2f added to your wallet".format(o.amount) else "Awaiting payment")
    }
}

/** Marks a gateway order paid (what the gateway's callback would do): credits the balance once. */
fun StubBackend.markPaid(orderId: String) {
    val o = state.orders.first { it.order_id == orderId }
    if (o.status == "SUCCESS") return
    o.status = "SUCCESS"
    post(user(o.user_id), o.amount, "Add money", orderId)
}
