/*
 * Hosts the app's single Compose screen. It shows AuthScreen until the ViewModel holds a user,
 * then StudioScreen, and it hands any sign-in redirect to the ViewModel, whether it arrives at
 * launch or while the app is running.
 */
package dev.cyvinex.resume

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import dev.cyvinex.resume.ui.AuthScreen
import dev.cyvinex.resume.ui.RocketTheme
import dev.cyvinex.resume.ui.StudioScreen
import dev.cyvinex.resume.vm.ResumeStudioVm

class MainActivity : ComponentActivity() {
    private val vm: ResumeStudioVm by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { RocketTheme { if (vm.user == null) AuthScreen(vm) else StudioScreen(vm) } }
        takeBrowserRedirect(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        takeBrowserRedirect(intent)
    }

    /** The browser sign-in comes back as dev.cyvinex.resume://auth?id_token=... */
    private fun takeBrowserRedirect(intent: Intent?) {
        // Only an intent whose URI carries an id_token parameter triggers the token exchange;
        // other intents are ignored.
        intent?.data?.getQueryParameter("id_token")?.let(vm::finishBrowserSignIn)
    }
}
