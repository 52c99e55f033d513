package studio.selterex.pos.data

/** Error raised by the POS API, with its error [code] and HTTP [status]. */
class PosApiException(
    val code: String,
    override val message: String,
    val status: Int,
) : Exception(message)
