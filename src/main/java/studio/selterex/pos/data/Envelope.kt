/*
 * Wraps a serializable payload of any type T under one data field.
 */
package studio.selterex.pos.data

import kotlinx.serialization.Serializable

@Serializable
internal data class Envelope<T>(val data: T)
