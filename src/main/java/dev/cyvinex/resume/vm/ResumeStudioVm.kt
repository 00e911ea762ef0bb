/*
 * Holds all studio state as Compose-observable fields with private setters, and turns each user
 * action into a call to the resume API. Every network action goes through request, which marks the
 * ViewModel busy, clears the error, and runs the call on the IO dispatcher. It then applies the
 * result back in viewModelScope, so screens only read fields and call methods. Sign-in stores the
 * returned token in the shared ResumeApi, and every later call sends it. Results that move the
 * flow on, such as tailoring, also switch the tab.
 */
package dev.cyvinex.resume.vm

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dev.cyvinex.resume.BuildConfig
import dev.cyvinex.resume.data.AnalyzePayload
import dev.cyvinex.resume.data.AnalyzeRequest
import dev.cyvinex.resume.data.AskPayload
import dev.cyvinex.resume.data.BrandPayload
import dev.cyvinex.resume.data.BrandRequest
import dev.cyvinex.resume.data.CareerBrandKit
import dev.cyvinex.resume.data.JdPayload
import dev.cyvinex.resume.data.JdRequest
import dev.cyvinex.resume.data.LayoutCard
import dev.cyvinex.resume.data.LayoutPreviewPayload
import dev.cyvinex.resume.data.LayoutPreviewRequest
import dev.cyvinex.resume.data.MobileAuthRequest
import dev.cyvinex.resume.data.MobileAuthResponse
import dev.cyvinex.resume.data.MobileUser
import dev.cyvinex.resume.data.ResumeApi
import dev.cyvinex.resume.data.SessionRow
import dev.cyvinex.resume.data.SessionsPayload
import dev.cyvinex.resume.data.StructurePayload
import dev.cyvinex.resume.data.TailorPayload
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class ResumeStudioVm : ViewModel() {
    /**
     * Read once at construction; a resume.apiBaseUrl system property overrides the built-in URL.
     */
    private val baseUrl = System.getProperty("resume.apiBaseUrl") ?: BuildConfig.API_BASE_URL
    private val api = ResumeApi(baseUrl)
    /**
     * The latest launched request; overrideCurrentRun cancels it.
     */
    private var job: Job? = null

    var emailInput by mutableStateOf(""); private set
    var passwordInput by mutableStateOf(""); private set
    var busy by mutableStateOf(false); private set
    var error by mutableStateOf<String?>(null); private set
    var tab by mutableStateOf(ResumeTab.Prepare); private set
    var user by mutableStateOf<MobileUser?>(null); private set
    var resumeText by mutableStateOf(""); private set
    var jdUrl by mutableStateOf(""); private set
    var jdText by mutableStateOf(""); private set
    var jdTitle by mutableStateOf<String?>(null); private set
    var analysis by mutableStateOf<JsonElement?>(null); private set
    var question by mutableStateOf(""); private set
    var answer by mutableStateOf<String?>(null); private set
    var tailored by mutableStateOf<TailorPayload?>(null); private set
    var linkedinText by mutableStateOf(""); private set
    var targetRole by mutableStateOf(""); private set
    var brandKit by mutableStateOf<CareerBrandKit?>(null); private set
    var layouts by mutableStateOf<List<LayoutCard>>(emptyList()); private set
    var selectedLayoutId by mutableStateOf<String?>(null); private set
    var sessions by mutableStateOf<List<SessionRow>>(emptyList()); private set

    fun updateEmailInput(value: String) { emailInput = value }
    fun updatePasswordInput(value: String) { passwordInput = value }
    fun updateResumeText(value: String) { resumeText = value }
    fun updateJdUrl(value: String) { jdUrl = value }
    fun updateJdText(value: String) { jdText = value }
    fun updateQuestion(value: String) { question = value }
    fun updateLinkedinText(value: String) { linkedinText = value }
    fun updateTargetRole(value: String) { targetRole = value }
    fun selectLayout(id: String) { selectedLayoutId = id }

    /** Switches tabs; the profile reloads the past sessions each time it opens. */
    fun selectTab(tab: ResumeTab) {
        this.tab = tab
        // The sessions GET is issued on every switch to Profile, not only the first.
        if (tab == ResumeTab.Profile) request({ get<SessionsPayload>("/api/sessions") }) { sessions = it.sessions }
    }

    fun signInWithPassword() = request<MobileAuthResponse>({
        // Sends the current email and password inputs as a JSON object, email first.
        post("/api/mobile/login", buildJsonObject { put("email", emailInput); put("password", passwordInput) })
    }, ::signedIn)

    fun startGoogleBrowser(ctx: Context) = ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(
        "$baseUrl/auth/google?client_id=${BuildConfig.GOOGLE_WEB_CLIENT_ID}&redirect_uri=dev.cyvinex.resume://auth")))

    fun finishBrowserSignIn(idToken: String) =
        request<MobileAuthResponse>({ post("/api/mobile/auth", MobileAuthRequest(idToken)) }, ::signedIn)

    private fun signedIn(response: MobileAuthResponse) {
        // Storing the token on the shared ResumeApi makes every later request carry the Bearer
        // header; setting user switches MainActivity to the studio.
        api.token = response.token
        user = response.user
    }

    fun fetchJd() = request<JdPayload>({ post("/api/jd", JdRequest(jdUrl)) }) {
        // A missing text becomes empty, while a missing title clears the shown title.
        jdText = it.text.orEmpty()
        jdTitle = it.title
    }

    fun analyze() = request<AnalyzePayload>({ post("/api/analyze", AnalyzeRequest(resumeText, jdText)) }) { analysis = it.analysis }

    fun ask() = request<AskPayload>({
        post("/api/ask", buildJsonObject { put("question", question); put("resumeText", resumeText); put("jdText", jdText) })
    }) { answer = it.reply ?: it.answer ?: it.text }

    fun tailor() = request<TailorPayload>({ post("/api/tailor", AnalyzeRequest(resumeText, jdText)) }) {
        tailored = it
        // Switching to Tailor shows the result as soon as it arrives.
        tab = ResumeTab.Tailor
    }

    /** Writes the PDF of the tailored resume to cacheDir/exports and offers it to share. */
    fun exportPdf(ctx: Context) = request({
        val pdf = call("/api/pdf", json.encodeToString(PdfBody(tailored?.resumeMd.orEmpty(), jdTitle)))
        // Names the file after filenameStub, or resume.pdf when there is none; mkdirs does nothing
        // once the folder exists, and writeBytes replaces an earlier export of the same name.
        File(ctx.cacheDir, "exports").apply { mkdirs() }.resolve("${tailored?.filenameStub ?: "resume"}.pdf").apply { writeBytes(pdf) }
    }) {
        val send = Intent(Intent.ACTION_SEND).setType("application/pdf")
            .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ctx, "dev.cyvinex.resume.fileprovider", it))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        ctx.startActivity(Intent.createChooser(send, null))
    }

    fun buildBrandKit() = request<BrandPayload>({
        // Blank optional fields go out as null rather than as empty strings.
        post("/api/brand", BrandRequest(resumeText, linkedinText.ifBlank { null }, targetRole.ifBlank { null }))
    }) { brandKit = it.kit }

    /** Structures the resume, then previews the layouts of that structure. */
    fun previewLayouts() = request<LayoutPreviewPayload>({
        val structure: StructurePayload = post("/api/structure", AnalyzeRequest(resumeText))
        // Both calls run inside one request; a structure without jsonResume throws, and its
        // message becomes the shown error.
        post("/api/layouts/preview", LayoutPreviewRequest(checkNotNull(structure.jsonResume) { "The resume could not be structured" }))
    }) { layouts = it.layouts }

    fun overrideCurrentRun() {
        // Cancelling drops the result and any error; busy is reset here because the cancelled
        // coroutine will not reset it.
        job?.cancel()
        busy = false
    }

    /** Runs [work] on the IO dispatcher, hands its result to [done], and puts a failure's message into error. */
    private fun <T> request(work: ResumeApi.() -> T, done: (T) -> Unit) {
        busy = true
        error = null
        job = viewModelScope.launch {
            try {
                // done runs back in viewModelScope, so it may write state and start activities; an
                // exception it throws is also caught and shown.
                done(withContext(Dispatchers.IO) { api.work() })
            } catch (e: Exception) {
                // isActive is false after a cancel, so a stopped run neither shows an error nor
                // clears busy, which may already belong to a newer run.
                if (isActive) error = e.message ?: e.toString()
            }
            if (isActive) busy = false
        }
    }
}
