package dev.cyvinex.resume.data

import kotlinx.serialization.Serializable

/** A signed-in account; name may be absent. */
@Serializable
data class MobileUser(
    val id: String,
    val email: String,
    val name: String? = null,
)
