/*
 * Shows a sign-in screen that reads its text inputs, busy flag and error message from
 * ResumeStudioVm and sends every edit and button press back to it, so the composable keeps no
 * state of its own beyond the scroll position. A scrolling column stacks a static headline block,
 * RocketSignalVisual, email and password fields, a password sign-in button and a browser sign-in
 * button. A spinner and an error line follow, each shown only while the view model reports it. A
 * footer label sits in the outer Box rather than the column, so it stays at the bottom edge
 * instead of scrolling.
 */
package dev.cyvinex.resume.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dev.cyvinex.resume.vm.ResumeStudioVm

@Composable
fun AuthScreen(vm: ResumeStudioVm) {
    // The context is read here because LocalContext.current can only be read during composition,
    // not inside the onClick lambda that later passes it to startGoogleBrowser.
    val ctx = LocalContext.current
    // Background comes before the inset paddings so RocketInk also fills behind the status bar,
    // navigation bar and keyboard. imePadding shrinks the box while the keyboard is open.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(RocketInk)
            .statusBarsPadding()
            .navigationBarsPadding()
            .imePadding(),
    ) {
        // verticalScroll comes before padding, so the 28dp inset belongs to the scrolled content
        // and scrolls away with it rather than framing the viewport.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(28.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            // Everything down to the visual is fixed text; only the fields, buttons, spinner and
            // error below depend on view model values.
            Text(
                text = "ATS-FIRST RESUME TOOL",
                color = RocketAmber,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 2.sp,
            )
            Spacer(Modifier.height(8.dp))
            Text(
                text = "RocketCV",
                color = RocketPaper,
                fontSize = 48.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = (-1.5).sp,
                lineHeight = 48.sp,
            )
            Text(
                text = "Match the JD. Clear the filter.",
                color = RocketMuted,
                fontSize = 15.sp,
            )
            Spacer(Modifier.height(12.dp))
            Text(
                text = "Most resumes never reach a human.",
                color = RocketPaper,
                fontSize = 20.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Spacer(Modifier.height(20.dp))
            RocketSignalVisual()
            Spacer(Modifier.height(24.dp))

            // Each keystroke goes to updateEmailInput, and the field displays vm.emailInput back,
            // so what the user sees is whatever the view model stores. The Email keyboard type
            // only changes the keyboard layout and checks nothing.
            OutlinedTextField(
                value = vm.emailInput,
                onValueChange = vm::updateEmailInput,
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Email") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                singleLine = true,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = RocketPaper,
                    unfocusedTextColor = RocketPaper,
                    cursorColor = RocketAmber,
                    focusedBorderColor = RocketAmber,
                    unfocusedBorderColor = RocketMuted.copy(alpha = 0.4f),
                    focusedLabelColor = RocketAmber,
                    unfocusedLabelColor = RocketMuted,
                ),
            )
            Spacer(Modifier.height(8.dp))
            // PasswordVisualTransformation masks only what is drawn; vm.passwordInput still holds
            // the typed characters as plain text.
            OutlinedTextField(
                value = vm.passwordInput,
                onValueChange = vm::updatePasswordInput,
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Password") },
                visualTransformation = PasswordVisualTransformation(),
                singleLine = true,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = RocketPaper,
                    unfocusedTextColor = RocketPaper,
                    cursorColor = RocketAmber,
                    focusedBorderColor = RocketAmber,
                    unfocusedBorderColor = RocketMuted.copy(alpha = 0.4f),
                    focusedLabelColor = RocketAmber,
                    unfocusedLabelColor = RocketMuted,
                ),
            )
            Spacer(Modifier.height(16.dp))
            Button(
                onClick = { vm.signInWithPassword() },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                enabled = !vm.busy && vm.emailInput.isNotBlank() && vm.passwordInput.isNotBlank(),
                shape = RoundedCornerShape(999.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = RocketAmber,
                    contentColor = RocketInk,
                    disabledContainerColor = RocketAmber.copy(alpha = 0.35f),
                    disabledContentColor = RocketInk.copy(alpha = 0.5f),
                ),
            ) {
                Text("Sign in", fontWeight = FontWeight.SemiBold)
            }
            Spacer(Modifier.height(8.dp))
            // Unlike Sign in, this button ignores the text fields and is disabled only while busy.
            OutlinedButton(
                onClick = { vm.startGoogleBrowser(ctx) },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                enabled = !vm.busy,
                shape = RoundedCornerShape(999.dp),
                colors = ButtonDefaults.outlinedButtonColors(contentColor = RocketPaper),
            ) {
                Text("Continue with browser")
            }
            // The Spacer is inside the condition, so the gap above the spinner disappears together
            // with it.
            if (vm.busy) {
                Spacer(Modifier.height(16.dp))
                CircularProgressIndicator(color = RocketAmber)
            }
            // The error line and its spacer appear only while vm.error is non-null and go away
            // once it is null again.
            vm.error?.let {
                Spacer(Modifier.height(12.dp))
                Text(it, color = Color(0xFFFF8A80))
            }
        }
        // The footer is a sibling of the Column and is drawn after it, so it sits on top of any
        // column content that scrolls into the bottom-centre spot.
        Text(
            text = "Acme Labs",
            color = RocketMuted,
            fontSize = 12.sp,
            letterSpacing = 1.sp,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(16.dp),
        )
    }
}
