/*
 * Replacement for the business's server (stubs/, not the real server, which cannot be had here).
 * It serves the endpoints that PosApi names, for the businesses in a data file (businesses.json
 * beside this file), on 127.0.0.1 and a port it is given (0 = any free one). It also plays the
 * payment network that the Terminal SDK stand-in confirms payments with (`network`). What it
 * holds stays in memory, so it can be stopped and started again on the same port with it.
 */
package stubs.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put

class PosServer(dataFile: File, port: Int = 0) {

    /** A payment as the server keeps it; status moves from open to paid when the network confirms. */
    class Payment(
        val id: String,
        val businessId: String,
        val reference: String,
        val amountCents: Int,
        val currency: String,
        val description: String,
        val terminalId: String,
        val checkoutToken: String,
        @Volatile var status: String = "open",
        @Volatile var syncs: Int = 0,
    )

    private class Failure(val status: Int, val code: String, message: String) : Exception(message)

    private val businesses: Map<String, JsonObject> =
        Json.parseToJsonElement(dataFile.readText()).jsonObject.getValue("businesses").jsonArray
            .map { it.jsonObject }
            .associateBy { it.string("id") }
    private val tokens = ConcurrentHashMap.newKeySet<String>()
    private val payments = ConcurrentHashMap<String, Payment>()
    private val counter = AtomicInteger()
    private var http: HttpServer? = null

    var port: Int = port
        private set

    val base: String get() = "http://127.0.0.1:$port"

    /** Where the Terminal SDK stand-in sends its confirmations. */
    val network: String get() = "$base/network"

    fun start(): PosServer {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.start()
        port = server.address.port
        http = server
        return this
    }

    fun stop() {
        http?.stop(0)
        http = null
    }

    /** The pairing text that the app's paste dialog and QR scan take, for one business. */
    fun pairingText(businessId: String): String = buildJsonObject {
        put("v", 1)
        put("base", base)
        put("businessId", businessId)
        put("key", businesses.getValue(businessId).string("key"))
    }.toString()

    fun payments(): List<Payment> = payments.values.sortedBy { it.reference }

    val tokensIssued: Int get() = tokens.size

    /** The business calls a payment off, as it can from its own dashboard. */
    fun cancel(id: String) {
        payments.getValue(id).status = "canceled"
    }

    private fun handle(exchange: HttpExchange) {
        val (status, body) = try {
            200 to route(exchange.requestMethod, exchange.requestURI.path, exchange)
        } catch (f: Failure) {
            f.status to buildJsonObject {
                put("error", buildJsonObject { put("code", f.code); put("message", f.message) })
            }
        }
        val bytes = body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun route(method: String, path: String, exchange: HttpExchange): JsonElement {
        if (method == "POST" && path == "/network/confirm") return confirm(body(exchange))
        val parts = path.trim('/').split('/')
        if (parts.size < 3 || parts[0] != "business") throw Failure(404, "not_found", "There is nothing at $path.")
        val business = businesses[parts[1]] ?: throw Failure(404, "business_not_found", "There is no such business.")
        if (exchange.requestHeaders.getFirst("Authorization") != "Bearer ${business.string("key")}") {
            throw Failure(401, "unauthorized", "This key is not valid for the business.")
        }
        val rest = "$method " + parts.drop(2).joinToString("/")
        val data: JsonElement = when (rest) {
            "GET api/v1/payments/terminals" -> buildJsonObject {
                put("terminals", business.getValue("terminals"))
                put("currency", business.getValue("currency"))
                put("providerName", business.getValue("providerName"))
            }
            "POST api/v1/payments/terminals/connection-token" -> {
                val secret = "pst_test_" + UUID.randomUUID().toString().replace("-", "")
                tokens += secret
                buildJsonObject { put("secret", secret) }
            }
            "GET api/v1/caffe/products" -> buildJsonObject {
                put("products", business.getValue("products"))
                put("currency", business.getValue("currency"))
            }
            "GET api/public/caffe/site" -> business.getValue("site")
            "POST api/v1/payments" -> create(business, body(exchange)).json()
            else -> {
                val match = Regex("(GET|POST) api/v1/payments/([^/]+)(/sync)?").matchEntire(rest)
                    ?.takeIf { (it.groupValues[1] == "POST") == it.groupValues[3].isNotEmpty() }
                    ?: throw Failure(404, "not_found", "There is nothing at $method $path.")
                val payment = payments[match.groupValues[2]]?.takeIf { it.businessId == business.string("id") }
                    ?: throw Failure(404, "payment_not_found", "There is no such payment.")
                if (match.groupValues[3].isEmpty()) buildJsonObject { put("payment", payment.json()) } else {
                    payment.syncs++
                    payment.json()
                }
            }
        }
        return buildJsonObject { put("data", data) }
    }

    private fun create(business: JsonObject, body: JsonObject): Payment {
        val amount = (body["amountCents"] as? JsonPrimitive)?.intOrNull ?: 0
        if (amount <= 0) throw Failure(422, "invalid_amount", "The amount must be above zero.")
        val currency = body.string("currency")
        if (currency.isBlank()) throw Failure(422, "invalid_currency", "A currency is required.")
        val terminal = body.string("terminalReaderId")
        if (business.getValue("terminals").jsonArray.none { it.jsonObject.string("id") == terminal }) {
            throw Failure(422, "invalid_terminal", "The terminal is not one of this business.")
        }
        val number = counter.incrementAndGet()
        val id = "pay_" + UUID.randomUUID().toString().replace("-", "").take(16)
        val payment = Payment(
            id = id,
            businessId = business.string("id"),
            reference = "POS-%05d".format(number),
            amountCents = amount,
            currency = currency,
            description = body.string("description").ifBlank { "In-person payment" },
            terminalId = terminal,
            checkoutToken = "pi_${id}_secret_" + UUID.randomUUID().toString().replace("-", "").take(12),
        )
        payments[id] = payment
        return payment
    }

    /** The payment network: a payment read by a reader that holds one of this server's tokens. */
    private fun confirm(body: JsonObject): JsonElement {
        if (body.string("connectionToken") !in tokens) {
            throw Failure(401, "invalid_connection_token", "The reader's connection token is not known.")
        }
        val payment = payments.values.firstOrNull { it.checkoutToken == body.string("clientSecret") }
            ?: throw Failure(404, "payment_not_found", "There is no payment for this client secret.")
        if (payment.status != "open") throw Failure(409, "payment_not_open", "The payment is ${payment.status}.")
        payment.status = "paid"
        return buildJsonObject { put("data", payment.json()) }
    }

    private fun Payment.json(): JsonObject = buildJsonObject {
        put("id", id)
        put("reference", reference)
        put("status", status)
        put("amountCents", amountCents)
        put("currency", currency)
        put("checkoutToken", checkoutToken)
        put("description", description)
    }

    private fun body(exchange: HttpExchange): JsonObject =
        runCatching { Json.parseToJsonElement(exchange.requestBody.readBytes().decodeToString()).jsonObject }
            .getOrElse { throw Failure(400, "invalid_json", "The body is not a JSON object.") }

    private fun JsonObject.string(name: String): String =
        (this[name] as? JsonPrimitive)?.takeIf { it.isString }?.content.orEmpty()
}
