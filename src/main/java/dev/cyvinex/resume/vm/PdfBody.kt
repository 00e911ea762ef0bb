/*
 * Serializable payload pairing markdown text with an optional title that defaults to null.
 */
package dev.cyvinex.resume.vm

import kotlinx.serialization.Serializable

@Serializable
internal data class PdfBody(
    val markdown: String,
    val title: String? = null,
)
