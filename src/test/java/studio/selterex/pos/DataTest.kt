/*
 * Checks the data layer without screens: what PairingCodec accepts, how toCounter prices catalogue
 * records, which catalogue source PosApi returns, and how PosApiException is filled. The API cases
 * build PosApi from the server replacement's own pairing text, so they pass the same key check and
 * JSON envelope as the app.
 */
package studio.selterex.pos

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import studio.selterex.pos.data.CatalogProductDto
import studio.selterex.pos.data.CatalogVariantDto
import studio.selterex.pos.data.Pairing
import studio.selterex.pos.data.PairingCodec
import studio.selterex.pos.data.PosApi
import studio.selterex.pos.data.PosApiException
import studio.selterex.pos.data.toCounter
import org.junit.runner.RunWith

/** Pairing texts, the catalogue and the server's errors, as PosApi reads them. */
@RunWith(AndroidJUnit4::class)
class DataTest : AppTest() {
    @Test fun pairingCodecRefusesWhatIsNotExactlyOurs() {
        // The extra field is ignored and the trailing slash of base is dropped, so the result
        // equals a Pairing built with the bare address.
        val good = """{"v":1,"base":"https://shop.example/","businessId":"b1","key":"sk_live_1","extra":true}"""
        assertEquals(Pairing(1, "https://shop.example", "b1", "sk_live_1"), PairingCodec.parse(good))
        // Each text breaks one rule: not JSON, version other than 1, an ftp scheme, a blank
        // business id, a key starting pk_, or no key. Passing the text as the assertion message
        // names the case that failed.
        listOf(
            "not json",
            """{"v":2,"base":"https://shop.example","businessId":"b1","key":"sk_1"}""",
            """{"v":1,"base":"ftp://shop.example","businessId":"b1","key":"sk_1"}""",
            """{"v":1,"base":"https://shop.example","businessId":" ","key":"sk_1"}""",
            """{"v":1,"base":"https://shop.example","businessId":"b1","key":"pk_1"}""",
            """{"v":1,"base":"https://shop.example","businessId":"b1"}""",
        ).forEach { assertNull(it, PairingCodec.parse(it)) }
    }

    @Test fun toCounterPricesVariantsAndMarksStockSoldOut() {
        val product = CatalogProductDto(
            slug = "s", name = "S", priceCents = 500, stock = 3,
            variants = listOf(CatalogVariantDto("a", "A", 400), CatalogVariantDto("b", "B")),
        ).toCounter()
        // Variant b has no price of its own and takes the product's 500, while the product itself
        // is expected to show 400, its cheaper variant's price.
        assertEquals(listOf(400, 500), product.variants.map { it.priceCents })
        assertEquals(400, product.priceCents)
        assertEquals(3, product.stock)
        // A stock of -2 is expected to come out as 0 and sold out, not as a negative count.
        val empty = CatalogProductDto(slug = "e", name = "E", priceCents = 500, stock = -2).toCounter()
        assertEquals(true, empty.soldOut)
        assertEquals(0, empty.stock)
    }

    @Test fun catalogueFallsBackToThePublicSite() {
        val own = runBlocking { api("kafe-selma").catalog() }
        assertEquals("SEK", own.currency)
        assertNull(own.products.firstOrNull { it.slug == "avokado-passion" })
        // For this business the public site's currency and slugs are expected, in the site's
        // order; for the next, neither source yields products, so the result is an empty list with
        // a null currency rather than an error.
        val site = runBlocking { api("kiosk-norr").catalog() }
        assertEquals("NOK", site.currency)
        assertEquals(listOf("mango-kokos", "jordgubbe-mango"), site.products.map { it.slug })
        val none = runBlocking { api("bar-pop").catalog() }
        assertEquals(emptyList<Any>(), none.products)
        assertNull(none.currency)
    }

    @Test fun apiErrorReadsTheEnvelopeOrFallsBackToTheStatus() {
        val wrongKey = PairingCodec.parse(server.pairingText("kafe-selma"))!!.copy(key = "sk_wrong")
        // The server replacement answers a wrong bearer key with 401 and an envelope holding code
        // and message, and the exception is expected to carry both plus the status.
        val refused = runCatching { runBlocking { PosApi(wrongKey).terminals() } }.exceptionOrNull() as PosApiException
        assertEquals(listOf("unauthorized", "This key is not valid for the business.", "401"), listOf(refused.code, refused.message, "${refused.status}"))
        // A proxy in front of the server answers with an HTML page.
        val proxy = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // An HTML page has no envelope to read, so PosApi is expected to use its own code and a
        // message that names the status.
        proxy.createContext("/") { ex ->
            val page = "<html>Bad gateway</html>".toByteArray()
            ex.sendResponseHeaders(502, page.size.toLong())
            ex.responseBody.use { it.write(page) }
        }
        proxy.start()
        try {
            val pairing = Pairing(base = "http://127.0.0.1:${proxy.address.port}", businessId = "b", key = "sk_x")
            val e = runCatching { runBlocking { PosApi(pairing).terminals() } }.exceptionOrNull() as PosApiException
            assertEquals(listOf("request_failed", "The request failed (502).", "502"), listOf(e.code, e.message, "${e.status}"))
        } finally {
            proxy.stop(0)
        }
    }

    private fun api(business: String) = PosApi(PairingCodec.parse(server.pairingText(business))!!)
}
