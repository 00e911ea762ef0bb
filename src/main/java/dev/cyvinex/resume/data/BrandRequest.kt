/*
 * Serializable request with required resume text; LinkedIn text and target role default to null
 * when omitted.
 */
package dev.cyvinex.resume.data

import kotlinx.serialization.Serializable

@Serializable
internal data class BrandRequest(
    val resumeText: String,
    val linkedinText: String? = null,
    val targetRole: String? = null,
)
