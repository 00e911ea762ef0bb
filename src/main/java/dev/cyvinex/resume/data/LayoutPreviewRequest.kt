/*
 * Wraps a resume as an untyped JSON object under the serialized key resume.
 */
package dev.cyvinex.resume.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class LayoutPreviewRequest(
  val resume: JsonObject,
)
