/*
 * A serializable request with required resumeText and an optional jdText that defaults to null.
 */
package dev.cyvinex.resume.data

import kotlinx.serialization.Serializable

@Serializable
data class AnalyzeRequest(
    val resumeText: String,
    val jdText: String? = null,
)
