package studio.selterex.pos.data

/** The on-screen catalogue plus the business currency. */
data class CounterCatalog(val products: List<CounterProduct>, val currency: String?)
