/* Backend stand-in: Recharge, operators, commission rates endpoints (see StubBackend). */
package com.business.goter.backend

fun StubBackend.rechargeRoutes() {
}
