/*
 * Serializable wrapper holding one url string for encoding or decoding.
 */
package dev.cyvinex.resume.data

import kotlinx.serialization.Serializable

@Serializable
data class JdRequest(
    val url: String
)
