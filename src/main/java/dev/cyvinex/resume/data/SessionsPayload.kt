package dev.cyvinex.resume.data

import kotlinx.serialization.Serializable

/**
 * The list of past sessions; empty when the field is absent.
 */
@Serializable
internal data class SessionsPayload(
    val sessions: List<SessionRow> = emptyList(),
)
