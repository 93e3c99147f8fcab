// Stand-in for getter, which hides the app's API addresses. It never decodes its arguments, and there is no
// decoder: every address is the system property asgard.api (default http://127.0.0.1:8080/).
package com.lordaza.asgard.util

object getter {
    @JvmStatic
    fun v2ray(a: String, b: String): String = System.getProperty("asgard.api", "http://127.0.0.1:8080/")
}
