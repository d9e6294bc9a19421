package com.business.goter.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.CheckBox
import androidx.compose.material.icons.filled.CheckBoxOutlineBlank
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Password
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import coil.compose.AsyncImage
import com.business.goter.ui.AppViewModel
import com.business.goter.ui.BiometricAuth

@Composable
fun LoginScreen(vm: AppViewModel, onLoggedIn: () -> Unit, onForgot: () -> Unit, onRegister: () -> Unit) {
    // Prefilled from the view model so a returning user only types the secret; the filter below is
    // not applied to this initial value.
    var mobile by remember { mutableStateOf(vm.savedMobile) }
    var password by remember { mutableStateOf("") }
    var pin by remember { mutableStateOf("") }
    var usePin by remember { mutableStateOf(false) }
    var show by remember { mutableStateOf(false) }
    var keepSignedIn by remember { mutableStateOf(true) }

    val ctx = LocalContext.current
    // Null when the hosting activity is not a FragmentActivity; runBiometric receives it as is.
    val activity = ctx as? FragmentActivity
    // Computed once and kept across recompositions; availability changes while the screen is shown
    // are not picked up.
    val bioOk = remember { BiometricAuth.isAvailable(ctx) }

    // Colours derived from the theme's primary colour.
    val primary = MaterialTheme.colorScheme.primary
    // Hero gradient runs from primary down to primary mixed 28% toward black, and is reused as the
    // enabled background of the sign-in button.
    val hero = Brush.verticalGradient(listOf(primary, lerp(primary, Color.Black, 0.28f)))
    val bgColor = Color(0xFFF4F6FB)
    val muted = Color(0xFF94A3B8)
    val border = Color(0xFFE2E8F0)
    val text = Color(0xFF0F172A)

    // Admin-driven name/logo, falling back to the app name.
    val branding = vm.branding
    // The branding name wins when present; otherwise the view model's app name is used, and it
    // also drives the logo fallback letter and footer text.
    val appName = branding?.app_name ?: vm.appName
    val logo = branding?.logo

    // Auto focus: incomplete mobile → its field, otherwise the password/PIN field.
    val mobileFocus = remember { FocusRequester() }
    val passwordFocus = remember { FocusRequester() }
    val keyboard = LocalSoftwareKeyboardController.current

    // Runs once per entry into composition. With a saved session, biometrics enabled and hardware
    // available, the prompt opens straight away instead of focusing a field.
    LaunchedEffect(Unit) {
        if (vm.hasSavedSession && vm.biometricEnabled && bioOk) {
            runBiometric(activity, appName, vm, onLoggedIn)
        } else {
            // Requesting focus before the focus requesters are attached to laid-out fields throws,
            // so the delay gives the first frame time to compose, and runCatching absorbs the
            // throw if it still happens.
            kotlinx.coroutines.delay(300) // let the screen compose, then focus
            runCatching {
                // Ten digits is the full length the mobile filter allows, so a complete saved
                // number skips straight to the secret field.
                if (mobile.length < 10) mobileFocus.requestFocus() else passwordFocus.requestFocus()
            }
            keyboard?.show()
        }
    }

    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .background(bgColor)
    ) {
        // Brand hero
        Column(
            Modifier
                .fillMaxWidth()
                .background(hero)
                .padding(start = 24.dp, top = 40.dp, end = 24.dp, bottom = 26.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    Modifier
                        .size(48.dp)
                        .clip(RoundedCornerShape(14.dp))
                        .background(Color.White.copy(alpha = 0.18f)),
                    contentAlignment = Alignment.Center
                ) {
                    // A blank logo string counts as missing, so the first letter of the app name
                    // is shown instead; an empty app name yields an empty text.
                    if (!logo.isNullOrBlank()) {
                        AsyncImage(model = logo, contentDescription = appName, modifier = Modifier.size(34.dp))
                    } else {
                        Text(appName.take(1).uppercase(), color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                    }
                }
                Spacer(Modifier.width(11.dp))
                Column {
                    Text(appName, color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                    Text(branding?.tagline ?: "Recharge · Bills · Payout", color = Color.White.copy(alpha = 0.8f), fontSize = 11.sp)
                }
            }
            Spacer(Modifier.height(22.dp))
            Text("Welcome back", color = Color.White, fontSize = 23.sp, fontWeight = FontWeight.Bold)
            Text("Sign in to your account", color = Color.White.copy(alpha = 0.85f), fontSize = 13.sp)
        }

        // Form card
        Surface(
            Modifier.fillMaxWidth().offset(y = (-18).dp),
            shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp),
            color = Color.White
        ) {
            Column(Modifier.padding(start = 22.dp, top = 26.dp, end = 22.dp, bottom = 22.dp)) {

                // Fingerprint quick access
                if (vm.hasSavedSession && bioOk && vm.biometricEnabled) {
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(13.dp))
                            .border(1.5.dp, primary.copy(alpha = 0.35f), RoundedCornerShape(13.dp))
                            .clickable { runBiometric(activity, appName, vm, onLoggedIn) }
                            .padding(14.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(Icons.Default.Fingerprint, null, Modifier.size(24.dp), tint = primary)
                        Spacer(Modifier.width(10.dp))
                        Column(Modifier.weight(1f)) {
                            Text("Unlock with fingerprint", fontSize = 14.sp, color = text, fontWeight = FontWeight.SemiBold)
                            Text("Fastest way back in", fontSize = 11.sp, color = Color(0xFF94A3B8))
                        }
                        Icon(Icons.AutoMirrored.Filled.ArrowForward, null, Modifier.size(18.dp), tint = primary)
                    }
                    Row(Modifier.fillMaxWidth().padding(vertical = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                        HorizontalDivider(Modifier.weight(1f), color = border)
                        Text("  or sign in  ", fontSize = 11.sp, color = muted)
                        HorizontalDivider(Modifier.weight(1f), color = border)
                    }
                }

                // Password / PIN segmented toggle
                Row(
                    Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(Color(0xFFF1F4F9)).padding(4.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Switching mode clears any login error so a message from the other mode is
                    // not shown against the new field.
                    SegTab("Password", !usePin, primary, Modifier.weight(1f)) { usePin = false; vm.clearLoginError() }
                    SegTab("PIN", usePin, primary, Modifier.weight(1f)) { usePin = true; vm.clearLoginError() }
                }

                Spacer(Modifier.height(18.dp))

                // Mobile
                Label("MOBILE NUMBER")
                // The mobile field shows as errored only while an error exists and the number is
                // still short of ten digits.
                Field(
                    Icons.Default.Phone, primary, vm.loginError != null && mobile.length < 10,
                    prefix = "+91",
                    trailing = { Text("${mobile.length}/10", color = muted, fontSize = 11.sp) },
                    onTap = { mobileFocus.requestFocus(); keyboard?.show() }
                ) {
                    BasicField(
                        value = mobile, onChange = { mobile = it.filter { c -> c.isDigit() }.take(10) },
                        placeholder = "10-digit mobile", keyboard = KeyboardType.Phone,
                        ime = ImeAction.Next, onIme = { passwordFocus.requestFocus() },
                        modifier = Modifier.focusRequester(mobileFocus)
                    )
                }

                Spacer(Modifier.height(16.dp))

                // Password or PIN + forgot
                if (!usePin) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Label("PASSWORD")
                        Spacer(Modifier.weight(1f))
                        Text("Forgot?", modifier = Modifier.padding(bottom = 6.dp).clickable { onForgot() },
                            color = primary, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
                    }
                    Field(
                        Icons.Default.Lock, primary, vm.loginError != null,
                        trailing = { Text(if (show) "HIDE" else "SHOW", color = muted, fontSize = 12.sp,
                            modifier = Modifier.clickable { show = !show }) },
                        onTap = { passwordFocus.requestFocus(); keyboard?.show() }
                    ) {
                        BasicField(
                            value = password, onChange = { password = it }, placeholder = "Enter your password",
                            keyboard = KeyboardType.Password,
                            visual = if (show) VisualTransformation.None else PasswordVisualTransformation(),
                            ime = ImeAction.Done, onIme = { submit(vm, usePin, mobile, pin, onLoggedIn, password) },
                            modifier = Modifier.focusRequester(passwordFocus)
                        )
                    }
                } else {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Label("4-DIGIT PIN")
                        Spacer(Modifier.weight(1f))
                        Text("Forgot?", modifier = Modifier.padding(bottom = 6.dp).clickable { onForgot() },
                            color = primary, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
                    }
                    Field(
                        Icons.Default.Password, primary, vm.loginError != null,
                        trailing = { Text(if (show) "HIDE" else "SHOW", color = muted, fontSize = 12.sp,
                            modifier = Modifier.clickable { show = !show }) },
                        onTap = { passwordFocus.requestFocus(); keyboard?.show() }
                    ) {
                        BasicField(
                            value = pin, onChange = { pin = it.take(4) }, placeholder = "§ 4 digits",
                            keyboard = KeyboardType.NumberPassword,
                            visual = if (show) VisualTransformation.None else PasswordVisualTransformation(),
                            ime = ImeAction.Done, onIme = { submit(vm, usePin, mobile, pin, onLoggedIn, password) },
                            modifier = Modifier.focusRequester(passwordFocus)   // reuse the secret-field focuser
                        )
                    }
                }

                Spacer(Modifier.height(14.dp))

                // Keep signed in
                Row(Modifier.clickable { keepSignedIn = !keepSignedIn }, verticalAlignment = Alignment.CenterVertically) {
                    Icon(if (keepSignedIn) Icons.Default.CheckBox else Icons.Default.CheckBoxOutlineBlank, null,
                        Modifier.size(20.dp), tint = if (keepSignedIn) primary else Color(0xFFCBD5E1))
                    Spacer(Modifier.width(8.dp))
                    Text("Keep me signed in", color = Color(0xFF64748B), fontSize = 12.sp)
                }

                // Biometric opt-in (only when the device supports it).
                if (bioOk) {
                    Spacer(Modifier.height(10.dp))
                    // The fingerprint opt-in writes to the view model immediately, independent of
                    // whether this sign-in succeeds.
                    Row(Modifier.clickable { vm.setBiometric(!vm.biometricEnabled) }, verticalAlignment = Alignment.CenterVertically) {
                        Icon(
                            if (vm.biometricEnabled) Icons.Default.CheckBox else Icons.Default.CheckBoxOutlineBlank,
                            null, Modifier.size(20.dp),
                            tint = if (vm.biometricEnabled) primary else Color(0xFFCBD5E1)
                        )
                        Spacer(Modifier.width(8.dp))
                        Icon(Icons.Default.Fingerprint, null, Modifier.size(16.dp), tint = Color(0xFF64748B))
                        Spacer(Modifier.width(4.dp))
                        Text("Enable fingerprint unlock", color = Color(0xFF64748B), fontSize = 12.sp)
                    }
                }

                vm.loginError?.let { err ->
                    Spacer(Modifier.height(12.dp))
                    Row(
                        Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp))
                            .background(Color(0xFFFEECEC)).padding(horizontal = 10.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(Icons.Default.ErrorOutline, null, Modifier.size(16.dp), tint = Color(0xFFDC2626))
                        Spacer(Modifier.width(6.dp)); Text(err, color = Color(0xFFB91C1C), fontSize = 12.sp)
                    }
                }

                Spacer(Modifier.height(20.dp))

                // Primary CTA
                val canSubmit = !vm.loading && mobile.length >= 10 && (if (usePin) pin.length == 4 else password.isNotBlank())
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(52.dp)
                        .clip(RoundedCornerShape(14.dp))
                        .background(if (canSubmit) hero else Brush.verticalGradient(listOf(Color(0xFFCBD5E1), Color(0xFFB6C0CE))))
                        .clickable(enabled = canSubmit) { submit(vm, usePin, mobile, pin, onLoggedIn, password) },
                    contentAlignment = Alignment.Center
                ) {
                    if (vm.loading) CircularProgressIndicator(Modifier.size(22.dp), color = Color.White, strokeWidth = 2.dp)
                    else Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(if (usePin) "Sign in with PIN" else "Sign in", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                        Spacer(Modifier.width(8.dp))
                        Icon(Icons.AutoMirrored.Filled.ArrowForward, null, Modifier.size(18.dp), tint = Color.White)
                    }
                }

                Spacer(Modifier.height(14.dp))

                // Register
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                    Text("New user? ", color = Color(0xFF64748B), fontSize = 13.sp)
                    Text("Create an account", color = primary, fontSize = 13.sp, fontWeight = FontWeight.Bold,
                        modifier = Modifier.clickable { onRegister() })
                }

                Spacer(Modifier.height(16.dp))
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Default.VerifiedUser, null, Modifier.size(14.dp), tint = Color(0xFF16A34A))
                    Spacer(Modifier.width(5.dp))
                    Text("256-bit secured", color = Color(0xFF94A3B8), fontSize = 11.sp)
                }
                Spacer(Modifier.height(6.dp))
                Text(
                    "v1.1 · powered by $appName",
                    color = Color(0xFFB6C0CE), fontSize = 10.5.sp,
                    textAlign = TextAlign.Center, modifier = Modifier.fillMaxWidth().padding(top = 2.dp)
                )
            }
        }
    }

    // OTP step for a pending login
    vm.pendingLoginOtp?.let { p ->
        var code by remember(p.token) { mutableStateOf("") }
        AlertDialog(
            onDismissRequest = { vm.cancelLoginOtp() },
            title = { Text("Verification") },
            text = {
                Column {
                    // A server message takes precedence; otherwise the masked number is shown,
                    // falling back to generic wording.
                    Text(p.message ?: "OTP sent to ${p.masked ?: "your number"}", color = Color(0xFF64748B), fontSize = 13.sp)
                    if (p.testMode) {
                        Spacer(Modifier.height(4.dp))
                        Text("Test mode — use 123456", color = primary, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                    }
                    Spacer(Modifier.height(12.dp))
                    OutlinedTextField(
                        value = code, onValueChange = { code = it.filter { c -> c.isDigit() }.take(6) },
                        label = { Text("OTP") },
                        singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                        modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp)
                    )
                    vm.otpError?.let {
                        Spacer(Modifier.height(8.dp))
                        Text(it, color = Color(0xFFDC2626), fontSize = 12.sp)
                    }
                }
            },
            confirmButton = {
                Button(onClick = { vm.verifyLoginOtp(code) { ok -> if (ok) onLoggedIn() } },
                    enabled = !vm.loading && code.length >= 4) { Text("Verify") }
            },
            dismissButton = { TextButton(onClick = { vm.cancelLoginOtp() }) { Text("Cancel") } },
            shape = RoundedCornerShape(18.dp)
        )
    }
}
