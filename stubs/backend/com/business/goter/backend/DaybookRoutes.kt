/* Backend stand-in: day book endpoint (see StubBackend). */
package com.business.goter.backend

/**
 * The caller's day (date=yyyy-MM-dd, default today): entries are its ledger lines of the day;
 * credit/debit sum them; closing is the balance after the last line (else the current balance),
 * opening = closing - credit + debit. Operators group the day's SUCCESS transactions by operator:
 * sales = amounts, profit = sales x the caller's commission rate for the operator (or the biller's
 * category). recharge_count/recharge_sales = those transactions, commission = their profit,
 * work_total = recharge_sales, road_tax_total = credit (inward entries), grand_total = both summed,
 * operator_count = operators listed.
 */
fun StubBackend.daybookRoutes() {
    route("GET", "daybook") { c ->
        val u = c.me
        val day = c.query["date"] ?: today()
        val lines = state.ledger.filter { it.user_id == u.id && it.date.startsWith(day) }
        val txns = state.transactions.filter { it.user_id == u.id && it.status == "SUCCESS" && it.created_at.startsWith(day) }
        fun rate(t: Seed.Txn): Double {
            val cat = state.categories.firstOrNull { k -> k.billers.any { it.code == t.operator_code } }?.label
            return state.commissions.firstOrNull { it.role == u.role && (it.operator == t.operator || it.operator == cat) }?.rate ?: 0.0
        }
        fun r2(v: Double) = Math.round(v * 100) / 100.0
        val operators = txns.groupBy { it.operator_code }.map { (code, ts) ->
            mapOf("code" to code, "name" to ts[0].operator, "count" to ts.size, "sales" to r2(ts.sumOf { it.amount }),
                "profit" to r2(ts.sumOf { it.amount * rate(it) / 100 }))
        }
        val credit = r2(lines.filter { it.type == "CREDIT" }.sumOf { it.amount })
        val debit = r2(lines.filter { it.type == "DEBIT" }.sumOf { it.amount })
        val closing = lines.lastOrNull()?.balance ?: u.balance
        val sales = r2(txns.sumOf { it.amount })
        mapOf("success" to true, "date" to day, "summary" to mapOf(
            "opening" to r2(closing - credit + debit), "closing" to closing, "credit" to credit, "debit" to debit,
            "recharge_count" to txns.size, "recharge_sales" to sales,
            "commission" to r2(operators.sumOf { it["profit"] as Double }), "grand_total" to r2(sales + credit),
            "work_total" to sales, "road_tax_total" to credit, "operator_count" to operators.size,
        ), "operators" to operators, "entries" to lines)
    }
}
