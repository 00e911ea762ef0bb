/*
 * Drives MainActivity under Robolectric against a MockWebServer, checking both what the screens
 * show and the exact requests the app sends. Each test queues canned replies with serve before the
 * click that sends a request, then waits for the resulting text to appear. It then reads the
 * recorded requests with takeRequest, in the order they were sent. Most tests start with signIn,
 * which consumes the login request so later takeRequest calls see only the test's own traffic.
 * Activities the app starts are read from the Robolectric shadow, one intent per call.
 */
package dev.cyvinex.resume

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.platform.app.InstrumentationRegistry
import java.io.File
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StudioTest {
    // Started before the rule launches the activity, whose ViewModel reads the base URL once.
    private val server = MockWebServer().apply {
        start()
        // url("") ends in a slash; trimming it stops paths such as /api/jd from doubling it.
        System.setProperty("resume.apiBaseUrl", url("").toString().trimEnd('/'))
    }

    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @After fun stop() = server.shutdown()

    /**
     * Replies are queued first in, first out, so the order of serve calls must match the order of
     * requests.
     */
    private fun serve(body: String, code: Int = 200) = server.enqueue(MockResponse().setResponseCode(code).setBody(body))
    private fun node(text: String) = rule.onNodeWithText(text)
    private fun click(text: String) = node(text).performClick()
    private fun type(label: String, text: String) = node(label).performTextInput(text)
    private fun waitFor(text: String): SemanticsNodeInteraction {
        // Polls for up to 5000 ms for any node containing the text; the returned node matches the
        // whole text only.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }
        return node(text)
    }
    /**
     * Pops the intent, so each call consumes the next started activity.
     */
    private fun started(): Intent = shadowOf(rule.activity).nextStartedActivity

    private val user = """{"token":"tok","user":{"id":"u1","email":"ada@example.com","name":"Ada"}}"""

    private fun signIn() {
        serve(user)
        type("Email", "ada@example.com")
        type("Password", "secret")
        click("Sign in")
        waitFor("Prepare")
        // Consumes the login request so the caller's first takeRequest returns its own request.
        server.takeRequest()
    }

    @Test
    fun passwordSignInShowsStudioOrTheError() {
        type("Email", "ada@example.com")
        // Sign in stays disabled while only the email is filled in.
        node("Sign in").assertIsNotEnabled()
        type("Password", "wrong")
        serve("""{"error":"Wrong email or password"}""", 401)
        click("Sign in")
        waitFor("Wrong email or password")
        // The failed run clears busy, so the same inputs can be sent again.
        node("Sign in").assertIsEnabled()
        val login = server.takeRequest()
        assertEquals("/api/mobile/login", login.path)
        assertEquals("""{"email":"ada@example.com","password":"wrong"}""", login.body.readUtf8())
        serve(user)
        click("Sign in")
        // Builder is a navigation label, so seeing it means the studio is shown.
        waitFor("Builder")
    }

    @Test
    fun browserSignInExchangesTheIdToken() {
        click("Continue with browser")
        assertEquals(
            "${System.getProperty("resume.apiBaseUrl")}/auth/google?client_id=${BuildConfig.GOOGLE_WEB_CLIENT_ID}" +
                "&redirect_uri=dev.cyvinex.resume://auth",
            started().data.toString(),
        )
        serve(user)
        val redirect = Intent(Intent.ACTION_VIEW, Uri.parse("dev.cyvinex.resume://auth?id_token=abc.def.ghi"))
        // Delivers the redirect the way a returning browser would, through onNewIntent.
        rule.runOnUiThread { InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(rule.activity, redirect) }
        waitFor("Prepare")
        // The id_token from the URI is posted as idToken.
        assertEquals("""{"idToken":"abc.def.ghi"}""", server.takeRequest().body.readUtf8())
    }

    @Test
    fun studioNavigatesTabsAndMenu() {
        signIn()
        click("Analyse")
        node("Run analysis").assertExists()
        click("Builder")
        node("Preview layouts").assertExists()
        click("Prepare")
        node("Fetch JD").assertExists()
        click("More")
        click("Brand kit")
        node("Build brand kit").assertExists()
        click("More")
        click("Automations")
        // Automations opens a fixed URL.
        assertEquals("https://automations.example", started().data.toString())
    }

    @Test
    fun stopCancelsTheRunningRequestAndUnlocksTheBar() {
        signIn()
        type("Job URL", "https://jobs.example/1")
        // The server never answers, so the request stays in flight and busy stays true until Stop.
        server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE))
        click("Fetch JD")
        waitFor("Stop")
        node("Analyse").assertIsNotEnabled()
        node("More").assertIsNotEnabled()
        click("Stop")
        // Stop unlocks navigation without any reply, and the typed URL is kept.
        node("Analyse").assertIsEnabled()
        node("More").assertIsEnabled()
        node("https://jobs.example/1").assertExists()
    }

    @Test
    fun fetchJdFillsTheDescriptionOrShowsTheError() {
        signIn()
        type("Job URL", "https://jobs.example/1")
        serve("""{"text":"Kotlin developer wanted","title":"Android engineer"}""")
        click("Fetch JD")
        waitFor("Kotlin developer wanted")
        node("Android engineer").assertExists()
        assertEquals("""{"url":"https://jobs.example/1"}""", server.takeRequest().body.readUtf8())
        serve("""{"error":"Could not fetch the page"}""", 422)
        click("Fetch JD")
        waitFor("Could not fetch the page")
        // A failed fetch leaves the earlier description in place, since results are applied only
        // on success.
        node("Kotlin developer wanted").assertExists()
    }

    @Test
    fun mpiCarriesResumeAndJobDescription() {
        signIn()
        type("Resume", "Ada Lovelace")
        type("Job description", "Engineer")
        click("MPI")
        val uri = started().data!!
        // MPI opens a URL under SIBLING_APP_URL, with the resume and the job description as query
        // parameters.
        assertTrue(uri.toString().startsWith(BuildConfig.SIBLING_APP_URL))
        assertEquals("Ada Lovelace", uri.getQueryParameter("resume"))
        assertEquals("Engineer", uri.getQueryParameter("jd"))
    }

    private fun prepare() {
        signIn()
        type("Resume", "Ada Lovelace\nKotlin and Android")
        click("Analyse")
    }

    @Test
    fun analysisShowsScoreAndMissingKeywords() {
        prepare()
        // Disabled because the job description is still blank.
        node("Run analysis").assertIsNotEnabled()
        click("Prepare")
        type("Job description", "Kotlin, Compose")
        click("Analyse")
        serve("""{"analysis":{"score":72,"matched":["kotlin"],"missing":["compose","gradle"]}}""")
        click("Run analysis")
        waitFor("Missing: compose, gradle")
        node("72").assertExists()
        // The newline typed into the resume is sent escaped inside the JSON string.
        assertEquals("""{"resumeText":"Ada Lovelace\nKotlin and Android","jdText":"Kotlin, Compose"}""", server.takeRequest().body.readUtf8())
    }

    @Test
    fun askShowsTheAnswerField() {
        prepare()
        type("Question", "Which language?")
        serve("""{"answer":"Kotlin and Android"}""")
        click("Ask")
        waitFor("Kotlin and Android").assertExists()
        // Only checks that the question field is in the body.
        assertTrue(server.takeRequest().body.readUtf8().contains(""""question":"Which language?""""))
    }

    @Test
    fun tailorThenExportSharesTheServedPdf() {
        prepare()
        click("Prepare")
        type("Job description", "Kotlin")
        click("Analyse")
        serve("""{"resumeMd":"# Ada Lovelace","filenameStub":"ada-lovelace"}""")
        click("Tailor resume")
        waitFor("# Ada Lovelace")
        val pdf = "%PDF-1.4 test".toByteArray()
        server.enqueue(MockResponse().setBody(Buffer().write(pdf)))
        click("Export PDF")
        // Export runs asynchronously, so wait until the share chooser has been started.
        rule.waitUntil(5_000) { shadowOf(rule.activity).peekNextStartedActivity() != null }
        // Discards the tailor request; the next one is the PDF request.
        server.takeRequest()
        // jdTitle is null here and is absent from the body.
        assertEquals("""{"markdown":"# Ada Lovelace"}""", server.takeRequest().body.readUtf8())
        // The chooser wraps the share intent in EXTRA_INTENT.
        val share = started().getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("application/pdf", share.type)
        val uri = share.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("content://dev.cyvinex.resume.fileprovider/exports/ada-lovelace.pdf", uri.toString())
        // The file in cacheDir/exports holds exactly the served bytes.
        assertArrayEquals(pdf, File(rule.activity.cacheDir, "exports/ada-lovelace.pdf").readBytes())
    }

    @Test
    fun brandKitShowsHeadlineAndKeywords() {
        signIn()
        type("Resume", "Ada Lovelace")
        click("More")
        click("Brand kit")
        type("Target role", "Android engineer")
        serve("""{"kit":{"headline":"Android engineer | Kotlin","summary":"Builds apps.","keywords":{"present":["kotlin"],"missing":["compose"]}}}""")
        click("Build brand kit")
        waitFor("Android engineer | Kotlin")
        node("Present: kotlin").assertExists()
        node("Missing: compose").assertExists()
        // The blank LinkedIn text does not appear in the body.
        assertEquals("""{"resumeText":"Ada Lovelace","targetRole":"Android engineer"}""", server.takeRequest().body.readUtf8())
    }

    @Test
    fun builderShowsLayoutCardsAndSelectsOne() {
        signIn()
        type("Resume", "Ada Lovelace")
        click("Builder")
        // A structure reply without jsonResume makes the first preview fail with the structuring
        // message.
        serve("""{"resumeText":"Ada Lovelace"}""")
        click("Preview layouts")
        waitFor("could not be structured")
        serve("""{"jsonResume":{"basics":{"name":"Ada Lovelace"}}}""")
        serve("""{"layouts":[{"id":"one","name":"One column","parserScore":100},{"id":"two","name":"Two columns","parserScore":50}]}""")
        click("Preview layouts")
        waitFor("Parser score 50")
        server.takeRequest()
        server.takeRequest()
        // The first two requests are the failed structure call and the second structure call; the
        // third is the preview, which wraps jsonResume under resume.
        assertEquals("""{"resume":{"basics":{"name":"Ada Lovelace"}}}""", server.takeRequest().body.readUtf8())
        click("Two columns")
        // Tapping a card marks it as selected.
        node("Two columns").assertIsSelected()
    }

    @Test
    fun profileShowsUserAndSessionsWithTheToken() {
        signIn()
        // Queued before opening Profile, because selecting that tab sends the sessions GET at
        // once.
        serve("""{"sessions":[{"id":"s1","title":"Android engineer","createdAt":"2026-12-01"}]}""")
        click("More")
        click("Profile")
        waitFor("Android engineer · 2026-12-01")
        node("Ada").assertExists()
        val request = server.takeRequest()
        assertEquals("GET /api/sessions", "${request.method} ${request.path}")
        // The token from the login reply is sent on later calls.
        assertEquals("Bearer tok", request.getHeader("Authorization"))
    }
}
