/*
 * Wraps a single config string, with data-class value equality and copy.
 */
package com.lordaza.asgard.model

data class ConfigResponse(val config: String)
