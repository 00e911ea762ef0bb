package dev.cyvinex.resume.data

import kotlinx.serialization.Serializable

/** One past analysis; only id is required. */
@Serializable
data class SessionRow(
    val id: String,
    val title: String = "",
    val createdAt: String = "",
)
