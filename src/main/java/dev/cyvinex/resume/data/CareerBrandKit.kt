package dev.cyvinex.resume.data

import kotlinx.serialization.Serializable

/** Every field has a default, so a partial kit still decodes. */
@Serializable
data class CareerBrandKit(
    val headline: String = "",
    val summary: String = "",
    val keywords: BrandKeywords = BrandKeywords(),
)
