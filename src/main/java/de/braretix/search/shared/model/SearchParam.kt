/*
 * The request body for a search, carrying only the query text.
 */
package de.braretix.search.shared.model

data class SearchParam(val query: String)
