/*
 * Groups one set of settings values into a single immutable Kotlin data class with no logic of its
 * own.
 */
package com.lordaza.asgard.model

/**
 * Every property is read-only and has no default, so callers must pass all of them; copy() gives a
 * changed instance while keeping the other values.
 */
data class WarpSettings(

    val endpoint: String,
    val port: String,
    val country: String,
    val gool: Boolean,
    val lan: Boolean,
    val license: String,
    val psiphon: Boolean,
    val active: Boolean,
    val isDefault: Boolean,
    val userDefault: Boolean,
    val activeServerId: Int,
    val name: String,
    val timer: Int,
    val initialTimer: Int,
    val interstitial: String,
    val rewarded: String,
    val admob: Boolean,
    val banner: String,
    val connectType: String,
    val firstFailedTimer: Int,
    val maxPing: Int,
    val config: String,
    val interstitialEnabled: Boolean
)
