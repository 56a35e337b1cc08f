/*
 * Wraps the list of matching documents returned by a search.
 */
package de.braretix.search.shared.model

data class SearchResponse(val documents: List<JustSocialSolrDocument>)
