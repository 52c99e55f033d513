/*
 * Holds the whole terminal screen as one value whose fields are all vals, so any change means a
 * new instance. Phase picks the step shown, and the other fields carry pairing, reader, amount,
 * payment, product and cart data.
 */
package studio.selterex.pos

import studio.selterex.pos.data.CartLine
import studio.selterex.pos.data.CounterProduct
import studio.selterex.pos.data.Pairing
import studio.selterex.pos.data.PaymentDto
import studio.selterex.pos.data.TerminalDto

/** Immutable UI state. */
data class PosState(
    val phase: Phase = Phase.Pairing,
    val pairing: Pairing? = null,
    val terminal: TerminalDto? = null,
    val readerName: String? = null,
    val currency: String = "SEK",
    val amount: String = "",
    val payment: PaymentDto? = null,
    val message: String? = null,
    val readerChargeable: Boolean = false,
    val readerSearching: Boolean = false,
    /** True when a sale is left unsettled and checkStatus may ask the server to sync it. */
    val canSync: Boolean = false,
    /** Synced counter products for the active reader. */
    val products: List<CounterProduct> = emptyList(),
    /** Current sale's cart. */
    val cart: List<CartLine> = emptyList(),
    /** Product chosen in the picker awaiting quantity confirmation. */
    val picker: CounterProduct? = null,
) {
    /**
     * Computed on every read from the cart lines, so it always matches the cart, and an empty cart
     * gives 0.
     */
    val cartTotalCents: Int get() = cart.sumOf { it.totalCents }
}
