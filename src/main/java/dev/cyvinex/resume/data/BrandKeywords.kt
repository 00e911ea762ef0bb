/*
 * Holds two serializable keyword lists, present and missing; either one decodes as an empty list
 * when absent.
 */
package dev.cyvinex.resume.data

import kotlinx.serialization.Serializable

@Serializable
data class BrandKeywords(
    val present: List<String> = emptyList(),
    val missing: List<String> = emptyList(),
)
