package studio.selterex.pos.data

import android.content.Context
import android.content.SharedPreferences

/**
 * Keeps the pairing and the last reader serial in private shared preferences
 * on the device.
 */
class PairingStore(context: Context) {
    private val prefs = context.getSharedPreferences("axie-pos", Context.MODE_PRIVATE)

    /**
     * A stored blob that no longer passes parse loads as null, the same as being unpaired.
     */
    fun load(): Pairing? = prefs.getString(KEY, null)?.let(PairingCodec::parse)

    fun save(pairing: Pairing) {
        prefs.edit().putString(KEY, PairingCodec.encode(pairing)).apply()
    }

    /** The serial of the last remembered reader, if any. */
    fun lastReader(): String? = prefs.getString(READER, null)

    fun rememberReader(serial: String?) {
        // A null or blank serial is ignored, keeping the previous reader.
        if (serial.isNullOrBlank()) return
        prefs.edit().putString(READER, serial).apply()
    }

    fun clear() {
        // Unpairing also forgets the reader serial.
        prefs.edit().remove(KEY).remove(READER).apply()
    }

    private companion object {
        const val KEY = "pairing"
        const val READER = "reader"
    }
}
