/*
 * Holds one server's last measured delay, which MmkvManager stores as JSON under the server's
 * guid.
 */
package com.lordaza.asgard.model

data class ServerAffiliationInfo(var testDelayMillis: Long = 0L) {
    /** "" until tested, else e.g. "85ms" (or "-1ms" for a failed test). */
    val testDelayString: String
        get() = if (testDelayMillis == 0L) "" else "${testDelayMillis}ms"
}
