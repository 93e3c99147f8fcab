/*
 * Pairs a stored server config with the guid it is saved under.
 */
package com.lordaza.asgard.model

data class ServersCache(val guid: String, val config: ServerConfig)
