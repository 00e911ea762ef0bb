package dev.cyvinex.resume.data

import kotlinx.serialization.Serializable

/**
 * Payload com a lista de sessões; vazia quando o campo não vem.
 */
@Serializable
internal data class SessionsPayload(
    val sessions: List<SessionRow> = emptyList(),
)
