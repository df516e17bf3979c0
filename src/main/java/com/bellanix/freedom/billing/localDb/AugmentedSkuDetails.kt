package com.bellanix.freedom.billing.localDb

/**
 * A product the store offers: its SKU and its price as the store formats it (e.g. "$1.99").
 */
data class AugmentedSkuDetails(val sku: String, val price: String?)
