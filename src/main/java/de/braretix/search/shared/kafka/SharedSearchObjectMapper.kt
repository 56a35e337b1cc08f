/*
 * A single shared Jackson mapper with the Kotlin module registered, so Kotlin data classes without
 * no-arg constructors can be read.
 */
package de.braretix.search.shared.kafka

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.registerKotlinModule

object SharedSearchObjectMapper : ObjectMapper() {
    init {
        registerKotlinModule()
    }
}
