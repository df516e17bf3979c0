package com.bellanix.freedom.billing.localDb

/**
 * The premium entitlement; made only when a purchase of the premium product is known.
 */
data class PremiumVersion(val entitled: Boolean)
