/*
 * An indexed document whose value equality lets tests compare result lists directly.
 */
package de.braretix.search.shared.model

data class JustSocialSolrDocument(val searchableId: SearchableId, val content: String)
