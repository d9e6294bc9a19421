/* Backend stand-in: branding, home content, dashboard and history endpoints (see StubBackend). */
package com.business.goter.backend

fun StubBackend.homeRoutes() {
    route("GET", "branding", auth = false) { state.branding }
    route("GET", "home-content") {
        // A banner's picture named by file is given out as a full URL on the stand-in's address.
        val banners = state.banners.map { if ("://" in it.image) it else Seed.Banner(it.id, files + it.image, it.title, it.link) }
        mapOf("success" to true, "data" to mapOf("banners" to banners, "news" to state.news))
    }
    // Today's figures come from the caller's transactions dated today.
    route("GET", "dashboard") { c ->
        val u = c.me
        val today = state.transactions.filter { it.user_id == u.id && it.created_at.startsWith(today()) }
        mapOf(
            "name" to u.name, "role" to u.role, "balance" to u.balance, "refer_earn" to u.refer_earn,
            "today" to mapOf(
                "count" to today.size,
                "success" to today.count { it.status == "SUCCESS" },
                "amount" to today.filter { it.status == "SUCCESS" }.sumOf { it.amount },
            ),
        )
    }
    // The caller's transactions, newest first, from/to (yyyy-MM-dd) inclusive, per_page at most.
    route("GET", "history") { c ->
        val from = c.query["from"]; val to = c.query["to"]
        val rows = state.transactions.asReversed().filter {
            val d = it.created_at.take(10)
            it.user_id == c.me.id && (from == null || d >= from) && (to == null || d <= to)
        }.sortedByDescending { it.created_at }.take(c.query["per_page"]?.toIntOrNull() ?: 20)
        mapOf("success" to true, "data" to rows)
    }
}
