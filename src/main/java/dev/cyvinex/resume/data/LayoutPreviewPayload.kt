/*
 * Serializable list of layout cards; a missing layouts field decodes as an empty list.
 */
package dev.cyvinex.resume.data

import kotlinx.serialization.Serializable

@Serializable
data class LayoutPreviewPayload(
    val layouts: List<LayoutCard> = emptyList()
)
