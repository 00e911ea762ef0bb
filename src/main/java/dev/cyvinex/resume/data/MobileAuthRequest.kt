/*
 * Serializable body holding one required idToken string, encoded under that field name.
 */
package dev.cyvinex.resume.data

import kotlinx.serialization.Serializable

@Serializable
data class MobileAuthRequest(
  val idToken: String,
)
