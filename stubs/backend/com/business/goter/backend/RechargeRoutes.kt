/* Backend stand-in: Recharge, operators, commission rates endpoints (see StubBackend). */
package com.business.goter.backend

fun StubBackend.rechargeRoutes() {
    route("GET", "operators") { c ->
        val type = c.query["type"]
        mapOf("success" to true, "data" to state.operators.filter { type == null || it.type.equals(type, true) })
    }
    route("POST", "recharge") { c ->
        val op = state.operators.firstOrNull { it.code == c.str("operator") } ?: throw ApiError(422, "Unknown operator")
        val t = pay(c.me, "recharge", op.code, op.name, c.required("number"), c.num("amount") ?: 0.0)
        mapOf("success" to true, "status" to t.status, "message" to "₹%.2f %s recharge of %s done. Ref %s".format(t.amount, op.name, t.number, t.id))
    }
    route("GET", "account/commissions") { c ->
        mapOf("success" to true, "data" to state.commissions.filter { it.role == c.me.role })
    }
}
