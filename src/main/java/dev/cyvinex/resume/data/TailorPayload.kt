/*
 * Serializable holder for two optional strings, resumeMd and filenameStub.
 */
package dev.cyvinex.resume.data

import kotlinx.serialization.Serializable

/**
 * Null defaults let decoding succeed when either field is missing.
 */
@Serializable
data class TailorPayload(
    val resumeMd: String? = null,
    val filenameStub: String? = null
)
