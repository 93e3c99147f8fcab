/*
 * Holds one server entry carrying both a String _id and an Int id.
 */
package com.lordaza.asgard.model

data class WarpServer(
    val _id: String,
    val id: Int,
    val isActive: Boolean,
    val name: String,
    val gool: Boolean,
    val psiphon: Boolean,
    val country: String
)
