/*
 * Provides the top bar actions: an optional MPI button that sends the current resume and job
 * description text to another app, and a More button with a dropdown menu. The menu's open flag is
 * a MutableState owned by the caller. More sets it, and dismissal and every menu item clear it
 * before doing their work. Brand kit and Profile switch the view model's tab, while Automations
 * opens a web address through a view intent.
 */
package dev.cyvinex.resume.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import dev.cyvinex.resume.BuildConfig
import dev.cyvinex.resume.vm.ResumeStudioVm
import dev.cyvinex.resume.vm.ResumeTab

private const val mpiButtonLabel = "MPI"
private const val moreButtonLabel = "More"
private val brandKitMenuText: @Composable () -> Unit = { Text("Brand kit") }
private val profileMenuText: @Composable () -> Unit = { Text("Profile") }
private val automationsMenuText: @Composable () -> Unit = { Text("Automations") }

/** Opens the sibling app with the resume and job description as query parameters. */
internal fun openMpiWithResumeContext(ctx: Context, vm: ResumeStudioVm) {
    // Builds on the base URL from the build configuration, keeping its existing query, and adds
    // encoded resume and jd parameters.
    val uri = Uri.parse(BuildConfig.SIBLING_APP_URL).buildUpon()
        .appendQueryParameter("resume", vm.resumeText).appendQueryParameter("jd", vm.jdText).build()
    ctx.startActivity(Intent(Intent.ACTION_VIEW, uri))
}

@Composable
internal fun RowScope.StudioScreenTopBarActions(
    canOpenMpi: Boolean,
    ctx: Context,
    vm: ResumeStudioVm,
    moreOpen: MutableState<Boolean>,
) {
    // The caller decides whether MPI is available; when it is shown, the button is disabled while
    // the view model is busy.
    if (canOpenMpi) {
        TextButton(
            onClick = remember(ctx, vm) { { openMpiWithResumeContext(ctx, vm) } },
            enabled = !vm.busy,
        ) { Text(mpiButtonLabel) }
    }
    TextButton(onClick = remember { { moreOpen.value = true } }, enabled = !vm.busy) { Text(moreButtonLabel) }
    DropdownMenu(expanded = moreOpen.value, onDismissRequest = remember { { moreOpen.value = false } }) {
        DropdownMenuItem(text = brandKitMenuText, onClick = remember(vm) { { moreOpen.value = false; vm.selectTab(ResumeTab.Brand) } })
        DropdownMenuItem(text = profileMenuText, onClick = remember(vm) { { moreOpen.value = false; vm.selectTab(ResumeTab.Profile) } })
        DropdownMenuItem(text = automationsMenuText, onClick = remember(ctx) { { moreOpen.value = false; 
                    ctx.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://automations.example"),
                        ),
                    )
                } })
    }
}
