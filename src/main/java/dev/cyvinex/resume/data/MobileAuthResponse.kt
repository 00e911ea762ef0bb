/*
 * Serializable pair of a token string and a MobileUser; decoding fails if either is missing.
 */
package dev.cyvinex.resume.data

import kotlinx.serialization.Serializable

@Serializable
data class MobileAuthResponse(
  val token: String,
  val user: MobileUser,
)
