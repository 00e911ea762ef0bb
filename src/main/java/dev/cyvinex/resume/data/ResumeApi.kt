package dev.cyvinex.resume.data

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * The one HTTP client of the resume API: JSON bodies, the Bearer token once signed in, and a
 * non-2xx answer thrown as an [IOException] carrying the body's `error` text.
 */
internal class ResumeApi(private val baseUrl: String) {
    val json = Json { ignoreUnknownKeys = true }
    var token: String? = null

    /** Sends [body] as JSON with POST, or GET when it is null, and returns the answer's bytes. */
    fun call(path: String, body: String? = null): ByteArray {
        val c = URL(baseUrl + path).openConnection() as HttpURLConnection
        try {
            token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
            if (body != null) {
                c.requestMethod = "POST"
                c.doOutput = true
                c.setRequestProperty("Content-Type", "application/json")
                c.outputStream.use { it.write(body.toByteArray()) }
            }
            if (c.responseCode !in 200..299) {
                val text = c.errorStream?.use { it.readBytes().decodeToString() }.orEmpty()
                val error = runCatching { json.parseToJsonElement(text).jsonObject["error"]?.jsonPrimitive?.content }
                throw IOException(error.getOrNull() ?: "HTTP ${c.responseCode}")
            }
            return c.inputStream.use { it.readBytes() }
        } finally {
            c.disconnect()
        }
    }

    inline fun <reified T> get(path: String): T = json.decodeFromString(call(path).decodeToString())

    inline fun <reified B, reified T> post(path: String, body: B): T =
        json.decodeFromString(call(path, json.encodeToString(body)).decodeToString())
}
