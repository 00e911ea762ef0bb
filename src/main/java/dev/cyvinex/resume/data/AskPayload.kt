/*
 * Three optional text fields, each of which stays null unless the decoded JSON supplies it.
 */
package dev.cyvinex.resume.data

import kotlinx.serialization.Serializable

@Serializable
data class AskPayload(
    val reply: String? = null,
    val answer: String? = null,
    val text: String? = null,
)
