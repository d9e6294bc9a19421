/*
 * Stand-in for the app's REST backend, which cannot be had here (see README). A small working
 * replacement of the endpoints the app's jobs call: JDK HttpServer + Gson, JSON in and out,
 * "Authorization: Bearer <token>" sessions (401 for a missing or unknown token), state in memory
 * seeded from seed.json. Each area's endpoints are registered by the *Routes.kt files beside it.
 */
package com.business.goter.backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/** A refusal: answered as {"success":false,"message":...} with this HTTP status. */
class ApiError(val status: Int, message: String) : Exception(message)

/** One request as a handler sees it. */
class Call(
    val exchange: HttpExchange,
    val user: Seed.User?,
    val token: String?,
    val query: Map<String, String>,
    val path: List<String>,
    private val raw: ByteArray,
) {
    val json: JsonObject by lazy {
        runCatching { JsonParser.parseString(String(raw)).asJsonObject }.getOrDefault(JsonObject())
    }
    val bytes: ByteArray get() = raw
    /** The signed-in caller (routes registered with auth = true always have one). */
    val me: Seed.User get() = user!!
    fun str(name: String): String? = json.get(name)?.takeIf { !it.isJsonNull }?.asString
    fun num(name: String): Double? = json.get(name)?.takeIf { !it.isJsonNull }?.asString?.toDoubleOrNull()
    fun required(name: String): String = str(name)?.trim()?.takeIf { it.isNotEmpty() } ?: throw ApiError(422, "$name is required")
}

class StubBackend(seedJson: String = defaultSeed()) {
    val gson = Gson()
    val state: Seed = gson.fromJson(seedJson, Seed::class.java)
    /** Token -> user id. */
    val sessions = ConcurrentHashMap<String, Int>()
    /** Pending OTPs: OTP token (login) or mobile (password reset) -> (mobile, code). */
    val otps = ConcurrentHashMap<String, Pair<String, String>>()
    private val routes = mutableListOf<Route>()
    private var server: HttpServer? = null
    /** Where the stand-in's own files are served: "http://localhost:<port>/files/". */
    var files = ""
        private set

    private class Route(val method: String, val pattern: Regex, val auth: Boolean, val handler: (Call) -> Any)

    init {
        authRoutes()
        homeRoutes()
        daybookRoutes()
        bbpsRoutes()
        rechargeRoutes()
        accountRoutes()
        downlineRoutes()
        walletRoutes()
    }

    /** Registers a handler for METHOD and a path under /api/ ("{id}" matches one segment). */
    fun route(method: String, path: String, auth: Boolean = true, handler: (Call) -> Any) {
        routes += Route(method, Regex(path.replace("{id}", "([^/]+)")), auth, handler)
    }

    /** Starts on loopback (port 0 = a free one) and answers the base URL the app takes. */
    fun start(port: Int = 0): String {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        s.createContext("/api/") { ex -> runCatching { handle(ex) }.onFailure { it.printStackTrace() }; ex.close() }
        // The pictures the seed names (banners), from the stand-in's own folder.
        s.createContext("/files/") { ex ->
            val png = ex.requestURI.path.removePrefix("/files/").takeIf { it.endsWith(".png") }
                ?.let { StubBackend::class.java.getResourceAsStream("/$it")?.readBytes() }
            ex.responseHeaders.add("Content-Type", "image/png")
            ex.sendResponseHeaders(if (png == null) 404 else 200, png?.size?.toLong() ?: -1)
            png?.let { ex.responseBody.write(it) }
            ex.close()
        }
        s.start()
        server = s
        files = "http://localhost:${s.address.port}/files/"
        return "http://localhost:${s.address.port}/api/"
    }

    fun stop() { server?.stop(0) }

    fun user(id: Int): Seed.User = state.users.first { it.id == id }
    fun userByMobile(mobile: String?): Seed.User? = state.users.firstOrNull { it.mobile == mobile }

    /** Opens a session for the user and answers its token. */
    fun newSession(u: Seed.User): String = UUID.randomUUID().toString().also { sessions[it] = u.id }

    /** A new OTP for the mobile: 123456 in test mode, else a random code (sent by SMS on a real server). */
    fun newOtp(key: String, mobile: String): String =
        (if (state.test_mode) "123456" else (100000..999999).random().toString()).also { otps[key] = mobile to it }

    /** Takes the OTP under key if the code matches; answers its mobile. */
    fun checkOtp(key: String?, code: String?): String {
        val (mobile, expected) = otps[key ?: ""] ?: throw ApiError(422, "OTP expired, please start again")
        if (code != expected) throw ApiError(422, "Invalid OTP")
        otps.remove(key)
        return mobile
    }

    fun masked(mobile: String) = "******" + mobile.takeLast(4)

    fun now(): String = LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME).take(19)
    fun today(): String = now().take(10)

    /** Moves money out of (negative) or into the user's wallet and writes the ledger line. */
    @Synchronized
    fun post(u: Seed.User, amount: Double, description: String, reference: String) {
        if (amount < 0 && u.balance < -amount) throw ApiError(422, "Insufficient balance")
        u.balance = Math.round((u.balance + amount) * 100) / 100.0
        state.ledger += Seed.Ledger(u.id, if (amount < 0) "DEBIT" else "CREDIT", Math.abs(amount), u.balance, description, reference, now())
    }

    /** Debits the user and records a SUCCESS transaction of a service (recharge, bbps). */
    @Synchronized
    fun pay(u: Seed.User, service: String, operator: String, operatorName: String, number: String, amount: Double): Seed.Txn {
        if (amount <= 0) throw ApiError(422, "Enter a valid amount")
        val ref = "TXN" + (state.transactions.size + 1001)
        post(u, -amount, "$operatorName $number", ref)
        return Seed.Txn(ref, u.id, service, operator, operatorName, number, amount, "SUCCESS", now()).also { state.transactions += it }
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.rawPath.removePrefix("/api/").trimEnd('/')
        val query = ex.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }.associate {
            val (k, v) = it.split('=', limit = 2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }
        val raw = ex.requestBody.readBytes()
        val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
        val user = token?.let { sessions[it] }?.let { user(it) }
        val result: Pair<Int, Any> = try {
            val match = routes.firstNotNullOfOrNull { r ->
                r.pattern.matchEntire(path)?.takeIf { r.method == ex.requestMethod }?.let { r to it.groupValues.drop(1) }
            } ?: throw ApiError(404, "Not found: ${ex.requestMethod} $path")
            val (route, groups) = match
            if (route.auth && user == null) throw ApiError(401, "Unauthenticated")
            200 to route.handler(Call(ex, user, token, query, groups, raw))
        } catch (e: ApiError) {
            e.status to mapOf("success" to false, "message" to e.message)
        }
        val out = gson.toJson(result.second).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(result.first, out.size.toLong())
        ex.responseBody.write(out)
    }

    companion object {
        fun defaultSeed(): String =
            StubBackend::class.java.getResourceAsStream("/seed.json")!!.readBytes().toString(Charsets.UTF_8)

        /** Runs the backend on its own: port from the first argument, else 8080. */
        @JvmStatic
        fun main(args: Array<String>) {
            println("stub backend at " + StubBackend().start(args.firstOrNull()?.toInt() ?: 8080))
        }
    }
}
