/* Backend stand-in: Downline members endpoints (see StubBackend). */
package com.business.goter.backend

fun StubBackend.downlineRoutes() {
    fun member(c: Call): Seed.User =
        state.users.firstOrNull { it.id.toString() == c.path[0] && it.parent == c.me.id } ?: throw ApiError(404, "Not your member")
    fun amount(c: Call): Double = c.num("amount")?.takeIf { it > 0 } ?: throw ApiError(422, "Enter a valid amount")
    fun ok(message: String) = mapOf("success" to true, "message" to message)

    route("GET", "downline/members") { c ->
        mapOf("success" to true, "members" to state.users.filter { it.parent == c.me.id }.map {
            mapOf("id" to it.id, "name" to it.name, "mobile" to it.mobile, "balance" to it.balance, "active" to it.active)
        })
    }
    route("POST", "downline/add-member") { c ->
        val mobile = c.required("mobile")
        if (userByMobile(mobile) != null) throw ApiError(422, "Mobile number already registered")
        val role = if (c.me.role == "MASTER_DISTRIBUTOR") "DISTRIBUTOR" else "RETAILER"
        val u = Seed.User(state.users.maxOf { it.id } + 1, c.required("name"), mobile, c.required("password"), role = role, parent = c.me.id)
        synchronized(this) { state.users += u }
        ok("${u.name} added")
    }
    route("POST", "downline/{id}/transfer") { c ->
        val m = member(c); val amt = amount(c)
        synchronized(this) {
            post(c.me, -amt, "Fund transfer to ${m.name}", "DL-${m.id}")
            post(m, amt, "Fund from ${c.me.name}", "DL-${m.id}")
        }
        ok("Transferred ₹%.2f to %s".format(amt, m.name))
    }
    route("POST", "downline/{id}/reverse") { c ->
        val m = member(c); val amt = amount(c)
        synchronized(this) {
            post(m, -amt, "Fund reversed by ${c.me.name}", "DL-${m.id}")
            post(c.me, amt, "Fund reversed from ${m.name}", "DL-${m.id}")
        }
        ok("Reversed ₹%.2f from %s".format(amt, m.name))
    }
    route("POST", "downline/{id}/toggle") { c ->
        val m = member(c)
        m.active = !m.active
        ok(if (m.active) "${m.name} activated" else "${m.name} deactivated")
    }
}
