/*
 * Holds an optional analysis as an untyped JSON value, which is null when absent.
 */
package dev.cyvinex.resume.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class AnalyzePayload(val analysis: JsonElement? = null)
