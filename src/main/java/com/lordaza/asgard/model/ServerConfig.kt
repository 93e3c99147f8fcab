package com.lordaza.asgard.model

/** configType: vmess, vless, trojan, shadowsocks, socks, or custom (a whole JSON config in fullConfig). */
data class ServerConfig(
    val configType: String,
    var remarks: String = "",
    var address: String = "",
    var port: Int = 0,
    var id: String = "",
    var fullConfig: String? = null
)
