package studio.selterex.pos.data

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
