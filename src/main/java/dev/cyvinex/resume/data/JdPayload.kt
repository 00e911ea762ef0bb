/*
 * Serializable holder of optional text, title and source URL; any field missing when decoded
 * defaults to null.
 */
package dev.cyvinex.resume.data

import kotlinx.serialization.Serializable

@Serializable
data class JdPayload(
    val text: String? = null,
    val title: String? = null,
    val sourceUrl: String? = null,
)
