/*
 * A marker interface that declares no members for implementers to provide.
 */
package com.lordaza.asgard.util

interface EnQUtils
