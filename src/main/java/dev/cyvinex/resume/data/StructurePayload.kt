package dev.cyvinex.resume.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * The structured resume. Every field is optional and stays null when
 * absent.
 */
@Serializable
internal data class StructurePayload(
    val jsonResume: JsonObject? = null,
    val resumeText: String? = null,
    val resumeMd: String? = null,
)
