/* Backend stand-in: sign-in and session endpoints (see StubBackend). */
package com.business.goter.backend

fun StubBackend.authRoutes() {
    fun signIn(u: Seed.User): Map<String, Any?> {
        if (!u.active) throw ApiError(403, "Your account is inactive, contact your distributor")
        if (!u.otp) return mapOf("success" to true, "token" to newSession(u), "message" to "Welcome ${u.name}")
        val key = "otp-" + java.util.UUID.randomUUID()
        newOtp(key, u.mobile)
        return mapOf(
            "success" to true, "otp_required" to true, "otp_token" to key, "masked" to masked(u.mobile),
            "message" to "OTP sent to ${masked(u.mobile)}", "test_mode" to state.test_mode,
        )
    }
    route("POST", "login", auth = false) { c ->
        val u = userByMobile(c.str("mobile"))?.takeIf { it.password == c.str("password") }
            ?: throw ApiError(422, "Invalid mobile number or password")
        signIn(u)
    }
    route("POST", "login-pin", auth = false) { c ->
        val u = userByMobile(c.str("mobile"))?.takeIf { it.pin != null && it.pin == c.str("pin") }
            ?: throw ApiError(422, "Invalid mobile number or PIN")
        signIn(u)
    }
    route("POST", "login/verify-otp", auth = false) { c ->
        val u = userByMobile(checkOtp(c.str("otp_token"), c.str("otp")))!!
        mapOf("success" to true, "token" to newSession(u), "message" to "Welcome ${u.name}")
    }
    route("GET", "me") { c ->
        val u = c.me
        mapOf(
            "name" to u.name, "mobile" to u.mobile, "role" to u.role, "balance" to u.balance,
            "kyc_status" to u.kyc_status, "has_pin" to (u.pin != null), "referral_code" to u.referral_code,
        )
    }
    route("POST", "logout") { c ->
        sessions.remove(c.token)
        mapOf("success" to true, "message" to "Logged out")
    }
    route("POST", "forgot-password", auth = false) { c ->
        val u = userByMobile(c.str("mobile")) ?: throw ApiError(404, "No account with this mobile number")
        newOtp(u.mobile, u.mobile)
        mapOf("success" to true, "message" to "OTP sent to ${masked(u.mobile)}", "masked" to masked(u.mobile), "test_mode" to state.test_mode)
    }
    route("POST", "forgot-password/resend", auth = false) { c ->
        val u = userByMobile(c.str("mobile")) ?: throw ApiError(404, "No account with this mobile number")
        newOtp(u.mobile, u.mobile)
        mapOf("success" to true, "message" to "OTP sent again to ${masked(u.mobile)}")
    }
    route("POST", "forgot-password/reset", auth = false) { c ->
        val password = c.required("password")
        userByMobile(checkOtp(c.str("mobile"), c.str("otp")))!!.password = password
        mapOf("success" to true, "message" to "Password changed, please sign in")
    }
    // A new retailer, signed in at once.
    route("POST", "register", auth = false) { c ->
        val name = c.required("name"); val mobile = c.required("mobile"); val password = c.required("password")
        if (userByMobile(mobile) != null) throw ApiError(422, "This mobile number is already registered")
        val u = Seed.User(id = state.users.maxOf { it.id } + 1, name = name, mobile = mobile, password = password)
        state.users += u
        mapOf("success" to true, "token" to newSession(u), "message" to "Welcome ${u.name}")
    }
}
