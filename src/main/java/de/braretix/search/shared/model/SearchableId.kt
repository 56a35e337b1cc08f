/*
 * Wraps an id string, and value equality lets it key maps.
 */
package de.braretix.search.shared.model

data class SearchableId(val id: String)
