/* Backend stand-in: Wallet endpoints (see StubBackend). */
package com.business.goter.backend

fun StubBackend.walletRoutes() {
}
