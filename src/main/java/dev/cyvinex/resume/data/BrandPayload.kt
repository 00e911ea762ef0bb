package dev.cyvinex.resume.data

import kotlinx.serialization.Serializable

/** Envelope: `{ kit: {...} }`. */
@Serializable
internal data class BrandPayload(
    val kit: CareerBrandKit,
)
