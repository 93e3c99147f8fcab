/*
 * Describes an update: type, Int version, appUrl, optionalUpdate flag and message.
 */
package com.lordaza.asgard.model

data class UpdateData(
    val type: String,
    val version: Int,
    val appUrl: String,
    val optionalUpdate: Boolean,
    val message: String
)
