/*
 * Draws the signed-in studio from ResumeStudioVm state: a top bar, a bottom navigation bar, and a
 * scrolling column. The column shows a Stop row while a request runs, the latest error, and the
 * content of the selected tab. Each tab reads the ViewModel's observable fields and wires its
 * buttons to ViewModel methods, which run the network calls and write results back so the screen
 * recomposes with them. Each Button here is disabled while vm.busy is true.
 */
package dev.cyvinex.resume.ui

import android.graphics.BitmapFactory
import android.util.Base64
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import dev.cyvinex.resume.vm.ResumeStudioVm
import dev.cyvinex.resume.vm.ResumeTab
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StudioScreen(vm: ResumeStudioVm) {
    val ctx = LocalContext.current
    // Held here so it survives recompositions, and passed down to the top bar actions together
    // with the context.
    val moreOpen = remember { mutableStateOf(false) }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("RocketCV") },
                actions = { StudioScreenTopBarActions(canOpenMpi = vm.resumeText.isNotBlank(), ctx, vm, moreOpen) },
            )
        },
        bottomBar = { NavigationBar { StudioScreenNavigationItems(vm) } },
    ) { padding ->
        Column(
            modifier = Modifier.padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            if (vm.busy) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    CircularProgressIndicator()
                    // remember(vm) builds the click action once per ViewModel instead of on every
                    // recomposition.
                    TextButton(onClick = remember(vm) { OverrideCurrentRunAction(vm) }) { Text("Stop") }
                }
            }
            // The ViewModel clears error when each request starts, so a message lasts only until
            // the next run.
            vm.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            when (vm.tab) {
                ResumeTab.Prepare -> PrepareTab(vm)
                ResumeTab.Analyse -> AnalyseTab(vm)
                ResumeTab.Tailor -> {
                    Text(vm.tailored?.resumeMd.orEmpty())
                    // Exporting needs a tailored result; before one exists, resumeMd falls back to
                    // an empty string.
                    Button(onClick = { vm.exportPdf(ctx) }, enabled = vm.tailored != null && !vm.busy) { Text("Export PDF") }
                }
                ResumeTab.Brand -> BrandTab(vm)
                ResumeTab.Builder -> BuilderTab(vm)
                ResumeTab.Profile -> ProfileTab(vm)
            }
        }
    }
}

@Composable
private fun Field(label: String, value: String, onValueChange: (String) -> Unit, singleLine: Boolean = true) =
    OutlinedTextField(value, onValueChange, Modifier.fillMaxWidth(), label = { Text(label) }, singleLine = singleLine, minLines = if (singleLine) 1 else 3)

@Composable
private fun PrepareTab(vm: ResumeStudioVm) {
    Field("Resume", vm.resumeText, vm::updateResumeText, singleLine = false)
    Field("Job URL", vm.jdUrl, vm::updateJdUrl)
    Button(onClick = vm::fetchJd, enabled = vm.jdUrl.isNotBlank() && !vm.busy) { Text("Fetch JD") }
    vm.jdTitle?.let { Text(it, style = MaterialTheme.typography.titleMedium) }
    Field("Job description", vm.jdText, vm::updateJdText, singleLine = false)
}

@Composable
private fun AnalyseTab(vm: ResumeStudioVm) {
    // Run analysis and Tailor share one rule: the resume and the job description must both be
    // non-blank and no request may be running.
    val ready = vm.resumeText.isNotBlank() && vm.jdText.isNotBlank() && !vm.busy
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Button(onClick = vm::analyze, enabled = ready) { Text("Run analysis") }
        Button(onClick = vm::tailor, enabled = ready) { Text("Tailor resume") }
    }
    vm.analysis?.jsonObject?.let { analysis ->
        val score = analysis["score"]?.jsonPrimitive?.intOrNull ?: 0
        // A missing or non-integer score shows as 0; the ring fraction is score over 100, so 72
        // gives 0.72.
        ScoreRing(label = "ATS match", valueText = "$score", fraction = score / 100f)
        for ((title, key) in listOf("Matched" to "matched", "Missing" to "missing")) {
            // Joins the array's strings with commas, so missing [compose, gradle] reads Missing:
            // compose, gradle; an absent key leaves the list empty.
            Text("$title: " + analysis[key]?.jsonArray.orEmpty().joinToString { it.jsonPrimitive.content })
        }
    }
    Field("Question", vm.question, vm::updateQuestion)
    Button(onClick = vm::ask, enabled = vm.question.isNotBlank() && !vm.busy) { Text("Ask") }
    vm.answer?.let { Text(it) }
}

@Composable
private fun BrandTab(vm: ResumeStudioVm) {
    Field("LinkedIn text", vm.linkedinText, vm::updateLinkedinText, singleLine = false)
    Field("Target role", vm.targetRole, vm::updateTargetRole)
    // Only the resume is required; the ViewModel sends a blank LinkedIn text or target role as
    // null.
    Button(onClick = vm::buildBrandKit, enabled = vm.resumeText.isNotBlank() && !vm.busy) { Text("Build brand kit") }
    vm.brandKit?.let { kit ->
        Text(kit.headline, style = MaterialTheme.typography.titleMedium)
        Text(kit.summary)
        Text("Present: " + kit.keywords.present.joinToString())
        Text("Missing: " + kit.keywords.missing.joinToString())
    }
}

@Composable
private fun BuilderTab(vm: ResumeStudioVm) {
    Button(onClick = vm::previewLayouts, enabled = vm.resumeText.isNotBlank() && !vm.busy) { Text("Preview layouts") }
    // One card is drawn per layout; a card counts as selected when its id equals selectedLayoutId,
    // and tapping it stores that id.
    for (card in vm.layouts) {
        RocketCard(
            selected = card.id == vm.selectedLayoutId,
            modifier = Modifier.selectable(card.id == vm.selectedLayoutId) { vm.selectLayout(card.id) },
        ) {
            Text(card.name, style = MaterialTheme.typography.titleMedium)
            // Decoding is cached per png string; BitmapFactory returns null for bytes that are not
            // an image, and then no picture is drawn.
            val image = remember(card.png) {
                Base64.decode(card.png, Base64.DEFAULT).let { BitmapFactory.decodeByteArray(it, 0, it.size) }
            }
            image?.let { Image(it.asImageBitmap(), contentDescription = card.name, Modifier.fillMaxWidth().height(120.dp)) }
            Text("Parser score ${card.parserScore}")
            Text(card.survived)
            Text(card.benefit)
        }
    }
}

@Composable
private fun ProfileTab(vm: ResumeStudioVm) {
    vm.user?.let { user ->
        user.name?.let { Text(it, style = MaterialTheme.typography.titleMedium) }
        Text(user.email)
    }
    if (vm.sessions.isEmpty()) Text("No sessions yet")
    // Each session shows as its title and creation date joined by a middle dot.
    for (session in vm.sessions) Text("${session.title} · ${session.createdAt}")
}
