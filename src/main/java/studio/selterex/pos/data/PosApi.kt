/*
 * Talks to the paired business's server over HTTP. Each public suspend method builds a URL from
 * roots fixed at construction and hands it, with a deserializer, to get or post. Those feed call,
 * which moves onto the IO dispatcher, and then execute, which adds the bearer key, runs the
 * request and decodes the body. A non-success status becomes a PosApiException through apiError,
 * and an undecodable body becomes an unexpected_response exception. Most results are unwrapped
 * from an Envelope's data field, and payment also unwraps the detail's payment.
 */
package studio.selterex.pos.data

import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Client for the server side of the POS flow:
 *
 *  - counter catalog        → `GET api/v1/caffe/products`, falling back to `GET api/public/caffe/site`
 *  - terminals              → `GET api/v1/payments/terminals`
 *  - connection token       → `POST api/v1/payments/terminals/connection-token`
 *  - payments               → `POST api/v1/payments/`, `GET api/v1/payments/{id}`, `POST api/v1/payments/{id}/sync`
 *
 * Responses are decoded leniently (ignoreUnknownKeys, no explicit nulls). Every call runs on
 * [Dispatchers.IO].
 */
class PosApi(private val pairing: Pairing) {

    /**
     * Because explicitNulls is false, encoding also leaves null properties out, so a null
     * terminalReaderId is omitted from the createPayment body rather than sent as null.
     */
    private val json = Json { ignoreUnknownKeys = true; explicitNulls = false }

    /**
     * One client serves every call, so connections are pooled. A connect or read timeout surfaces
     * from execute as an I/O exception, not as a PosApiException.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    /**
     * Computed once from pairing, so a changed pairing needs a new PosApi; base X with businessId
     * 7 gives X/business/7/api/v1.
     */
    private val businessRoot = "${pairing.base}/business/${pairing.businessId}/api/v1"
    private val paymentsRoot = "$businessRoot/payments"
    private val publicCaffeRoot = "${pairing.base}/business/${pairing.businessId}/api/public/caffe"

    /** Terminal readers of the paired business. */
    suspend fun terminals(): TerminalsDto =
        get("$paymentsRoot/terminals", Envelope.serializer(TerminalsDto.serializer())).data

    /** Connection token for the terminal SDK. */
    suspend fun connectionToken(): ConnectionTokenDto =
        post("$paymentsRoot/terminals/connection-token", "{}", Envelope.serializer(ConnectionTokenDto.serializer())).data

    /**
     * Active products of the business catalog; when there are none, the products of the public caffe
     * site if it is available. Empty list if neither yields anything.
     */
    suspend fun catalog(): CounterCatalog {
        // Any failure here, whether network, HTTP status or decode, yields null so the public site
        // is still tried.
        val protected = runCatching {
            get("$businessRoot/caffe/products", Envelope.serializer(CatalogDto.serializer())).data
        }.getOrNull()
        // Inactive products are dropped. A null catalog and a null product list both end up as an
        // empty list.
        val protectedProducts = protected?.products?.filter { it.active }?.map { it.toCounter() }.orEmpty()
        if (protectedProducts.isNotEmpty()) {
            // A blank currency is reported as null rather than an empty string.
            return CounterCatalog(protectedProducts, protected?.currency?.takeIf { it.isNotBlank() })
        }

        val public = runCatching {
            get("$publicCaffeRoot/site", Envelope.serializer(PublicSiteDto.serializer())).data
        }.getOrNull()
        // Only an explicit true counts. A failed call (null) or false falls through to the empty
        // result, and public products are not filtered by active.
        if (public?.available == true) {
            return CounterCatalog(
                products = public.products.map { it.toCounter() },
                currency = public.currency.takeIf { it.isNotBlank() },
            )
        }

        return CounterCatalog(emptyList(), null)
    }

    /**
     * Creates a payment on the given terminal. The description defaults to "In-person payment"
     * when the caller passes none.
     */
    suspend fun createPayment(
        amountCents: Int,
        currency: String,
        terminalId: String?,
        description: String? = null,
    ): PaymentDto {
        // terminalId may be null and is then omitted from the JSON, because of the Json settings.
        val body = CreatePaymentBody(
            amountCents = amountCents,
            currency = currency,
            description = description ?: "In-person payment",
            terminalReaderId = terminalId,
        )
        return post(
            url = "$paymentsRoot/",
            body = json.encodeToString(CreatePaymentBody.serializer(), body),
            deserializer = Envelope.serializer(PaymentDto.serializer()),
        ).data
    }

    /** One payment by id. */
    suspend fun payment(id: String): PaymentDto =
        get("$paymentsRoot/$id", Envelope.serializer(PaymentDetailDto.serializer())).data.payment

    /** Triggers a sync of the payment on the server and returns the payment it answers with. */
    suspend fun sync(id: String): PaymentDto =
        post("$paymentsRoot/$id/sync", "{}", Envelope.serializer(PaymentDto.serializer())).data

    // ---------------------------------------------------------------------------------------
    // HTTP plumbing
    // ---------------------------------------------------------------------------------------

    private suspend fun <T> get(url: String, deserializer: DeserializationStrategy<T>): T =
        call(Request.Builder().url(url).get(), deserializer)

    /**
     * Every body is sent as JSON; connectionToken and sync send an empty object.
     */
    private suspend fun <T> post(url: String, body: String, deserializer: DeserializationStrategy<T>): T =
        call(
            Request.Builder()
                .url(url)
                .post(body.toRequestBody("application/json".toMediaType())),
            deserializer,
        )

    /**
     * execute blocks, so it is moved off the caller's dispatcher here.
     */
    private suspend fun <T> call(builder: Request.Builder, deserializer: DeserializationStrategy<T>): T =
        withContext(Dispatchers.IO) { execute(builder, deserializer) }

    private fun <T> execute(builder: Request.Builder, deserializer: DeserializationStrategy<T>): T {
        // header replaces any earlier value of the same name, so these two always win.
        val request = builder
            .header("Authorization", "Bearer ${pairing.key}")
            .header("Accept", "application/json")
            .build()
        // use closes the response on every path, including the throws below.
        client.newCall(request).execute().use { response ->
            val raw = response.body?.string().orEmpty()
            if (!response.isSuccessful) throw apiError(response.code, raw)
            return runCatching { json.decodeFromString(deserializer, raw) }
                .getOrElse { throw PosApiException("unexpected_response", "The server answered with an unexpected shape.", response.code) }
        }
    }

    /**
     * Reads the error envelope `{error:{code,message}}` of a JSON object body, using generic code and
     * message for missing parts; a body that is not a JSON object gives a generic error with the status.
     */
    private fun apiError(status: Int, raw: String): PosApiException {
        val envelope = runCatching {
            // A body that is not a JSON object, or an error field that is not an object, throws
            // inside runCatching and so falls back to the generic error.
            val inner = json.parseToJsonElement(raw).jsonObject["error"]?.jsonObject
            PosApiException(
                code = inner?.get("code")?.jsonPrimitive?.content ?: "request_failed",
                message = inner?.get("message")?.jsonPrimitive?.content ?: "The request failed.",
                status = status,
            )
        }.getOrNull()
        // For example, a 502 with an HTML body gives "The request failed (502)." with status 502.
        return envelope ?: PosApiException("request_failed", "The request failed ($status).", status)
    }
}

/** Map the catalog product to the counter item. */
fun CatalogProductDto.toCounter(): CounterProduct {
    // Unpriced variants inherit the product price.
    val counterVariants = variants.map { v ->
        CounterVariant(id = v.id, title = v.title, priceCents = v.priceCents ?: priceCents)
    }
    // Stock at or below zero counts as sold out and is reported as 0.
    val out = soldOut || (stock != null && stock <= 0)
    return CounterProduct(
        slug = slug,
        name = name,
        priceCents = counterVariants.minOfOrNull { it.priceCents } ?: priceCents,
        stock = if (out) 0 else stock,
        soldOut = out,
        variants = counterVariants,
    )
}
