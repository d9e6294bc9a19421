/* Backend stand-in: Bill payment (issue 5) endpoints (see StubBackend). */
package com.business.goter.backend

private fun StubBackend.biller(code: String?): Seed.Biller? = state.categories.flatMap { it.billers }.firstOrNull { it.code == code }

fun StubBackend.bbpsRoutes() {
    route("GET", "bbps/billers") { mapOf("success" to true, "categories" to state.categories) }
    // The consumer's dues from the seed accounts; the bill is fixed (not editable).
    route("GET", "bbps/fetch") { c ->
        val b = biller(c.query["operator"]) ?: throw ApiError(422, "Unknown biller")
        if (!b.available) return@route mapOf("ok" to false, "disabled" to true, "message" to (b.reason ?: "Biller unavailable"))
        val a = state.accounts.firstOrNull {
            it.biller == b.code && it.number == c.query["number"]?.trim() && (it.optional1 == null || it.optional1 == c.query["optional1"])
        } ?: return@route mapOf("ok" to false, "disabled" to false, "message" to "No bill found for this consumer number")
        val amount = String.format(java.util.Locale.US, "%.2f", a.amount)
        mapOf("ok" to true, "disabled" to false, "amount" to amount, "editable" to false,
            "rows" to listOf(listOf("Customer name", a.name), listOf("Due date", a.due_date ?: "-"), listOf("Bill amount", "₹$amount")),
            "refid" to "BF" + System.nanoTime().toString().takeLast(8))
    }
    route("POST", "bbps") { c ->
        val b = biller(c.required("operator")) ?: throw ApiError(422, "Unknown biller")
        val t = pay(c.me, "bbps", b.code, b.name, c.required("number"), c.num("amount") ?: 0.0)
        mapOf("success" to true, "status" to t.status, "message" to "₹%.2f paid to %s for %s. Ref %s".format(t.amount, b.name, t.number, t.id))
    }
    // A biller's or a recharge operator's availability.
    route("GET", "recharge/operator-status") { c ->
        val code = c.query["operator"]
        val b = biller(code)
        val o = state.operators.firstOrNull { it.code == code }
        mapOf("success" to true, "available" to (b?.available ?: o?.available ?: true), "reason" to (b?.reason ?: o?.reason ?: ""))
    }
    route("GET", "bbps/lpg/states") { mapOf("data" to state.lpg.map { it.state }) }
    route("GET", "bbps/lpg/districts") { c ->
        mapOf("data" to state.lpg.firstOrNull { it.state == c.query["state"] }?.districts.orEmpty().map { it.district })
    }
    route("GET", "bbps/lpg/dealers") { c ->
        val s = state.lpg.firstOrNull { it.state == c.query["state"] }
        mapOf("data" to s?.districts.orEmpty().firstOrNull { it.district == c.query["district"] }?.dealers.orEmpty())
    }
}
