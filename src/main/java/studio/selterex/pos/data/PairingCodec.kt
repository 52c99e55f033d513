/*
 * Decodes pairing JSON into a Pairing, rejecting bad version, scheme, business id or key, and
 * encodes it back to JSON.
 */
package studio.selterex.pos.data

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/** Parses a pairing blob; null for anything that isn't exactly ours. */
object PairingCodec {
    /**
     * Extra fields in the blob are skipped instead of failing the decode.
     */
    private val json = Json { ignoreUnknownKeys = true }

    fun parse(raw: String): Pairing? {
        val pairing = runCatching {
            json.decodeFromString<Pairing>(raw.trim())
        }.getOrNull() ?: return null
        if (pairing.v != Pairing.VERSION) return null
        if (!pairing.base.startsWith("https://") && !pairing.base.startsWith("http://")) return null
        if (pairing.businessId.isBlank() || !pairing.key.startsWith("sk_")) return null
        return pairing.copy(base = pairing.base.trimEnd('/'))
    }

    fun encode(pairing: Pairing): String = json.encodeToString(pairing)
}
