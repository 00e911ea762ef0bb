/*
 * Wraps the view model's current-run override as a plain no-argument callback object.
 */
package dev.cyvinex.resume.ui

import dev.cyvinex.resume.vm.ResumeStudioVm

internal class OverrideCurrentRunAction(private val receiver: ResumeStudioVm) : () -> Unit {
    override fun invoke() {
        receiver.overrideCurrentRun()
    }
}
