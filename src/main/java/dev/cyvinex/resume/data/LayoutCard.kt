/*
 * Serializable layout entry; input may omit every field except id and name, which then take their
 * defaults.
 */
package dev.cyvinex.resume.data

import kotlinx.serialization.Serializable

@Serializable
data class LayoutCard(
    val id: String,
    val name: String,
    val png: String = "",
    val parserScore: Int = 0,
    val survived: String = "",
    val benefit: String = ""
)
