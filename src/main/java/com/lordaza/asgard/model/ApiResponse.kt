/*
 * Immutable value holder bundling config text, personalMessage, supportUrl, an Int stopTime,
 * WarpSettings and a WarpServer list.
 */
package com.lordaza.asgard.model

data class ApiResponse(
    val config: String,
    val personalMessage: String,
    val supportUrl: String,
    val stopTime: Int,
    val warpSettings: WarpSettings,
    val warpServers: List<WarpServer>,
)
