package dev.cyvinex.resume.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Payload estruturado do currículo. Todos os campos são opcionais e ficam
 * null quando ausentes.
 */
@Serializable
internal data class StructurePayload(
    val jsonResume: JsonObject? = null,
    val resumeText: String? = null,
    val resumeMd: String? = null,
)
