/*
 * Renders the sign-in screen and turns a mobile number plus either a password or a 4-digit PIN
 * into a call on AppViewModel through submit. The mobile, password, PIN and mode values live in
 * MutableState holders so that both the composable lambdas and the top-level submit read and write
 * the same current values; submit also clears the PIN after a failed PIN login. When a saved
 * session exists and fingerprint unlock is enabled and supported, runBiometric prompts through
 * BiometricAuth and finishes with vm.unlockWithBiometric instead. A login can stop at an OTP step:
 * while vm.pendingLoginOtp is set, a dialog collects the code and vm.verifyLoginOtp decides
 * whether onLoggedIn runs. Field, BasicField and SegTab give the inputs and the mode toggle a
 * shared look.
 */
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
import androidx.compose.runtime.MutableState
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.ui.text.TextStyle
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Stateful login screen; onLoggedIn is only invoked from success callbacks (password or PIN login,
 * OTP verification, biometric unlock), while onForgot and onRegister are plain navigation taps.
 */
@Composable
fun LoginScreen(vm: AppViewModel, onLoggedIn: () -> Unit, onForgot: () -> Unit, onRegister: () -> Unit) {
    // The raw holders are kept, not just delegated, because submit takes the state objects
    // themselves so it can read values at call time and reset the PIN on failure. The mobile is
    // seeded from vm.savedMobile only once, since remember ignores later changes to savedMobile.
    val mobileState = remember { mutableStateOf(vm.savedMobile) }
    val passwordState = remember { mutableStateOf("") }
    val pinState = remember { mutableStateOf("") }
    val usePinState = remember { mutableStateOf(false) }
    var mobile by mobileState
    var password by passwordState
    var pin by pinState
    var usePin by usePinState
    // A single visibility flag serves both the password and the PIN field, so revealing one and
    // switching tabs leaves the other revealed too.
    var show by remember { mutableStateOf(false) }
    // Defaults to true, and the LaunchedEffect keyed on it pushes the initial value and every
    // toggle into vm.keepSignedIn, so the view model already holds the current choice before any
    // submit.
    var keepSignedIn by remember { mutableStateOf(true) }
    LaunchedEffect(keepSignedIn) { vm.keepSignedIn = keepSignedIn }

    val ctx = LocalContext.current
    // The safe cast gives null when the context is not a FragmentActivity; runBiometric then
    // returns without showing a prompt.
    val activity = ctx as? FragmentActivity
    // Support is checked once and remembered for as long as this screen stays composed; it gates
    // both the automatic prompt and the opt-in checkbox.
    val bioOk = remember { BiometricAuth.isAvailable(ctx) }

    // Colours derived from the theme's primary colour.
    val primary = MaterialTheme.colorScheme.primary
    // Goes from the primary colour to primary blended 28% toward black; the same brush paints the
    // header and the enabled sign-in button.
    val hero = Brush.verticalGradient(listOf(primary, lerp(primary, Color.Black, 0.28f)))
    val bgColor = Color(0xFFF4F6FB)
    val muted = Color(0xFF94A3B8)
    val border = Color(0xFFE2E8F0)
    val text = Color(0xFF0F172A)

    // Admin-driven name/logo, falling back to the app name.
    val branding = vm.branding
    // A non-null branding app_name wins over vm.appName; if branding is null or its name is null,
    // the view model's name is used.
    val appName = branding?.app_name ?: vm.appName
    val logo = branding?.logo

    // Auto focus: incomplete mobile → its field, otherwise the password/PIN field.
    val mobileFocus = remember { FocusRequester() }
    val passwordFocus = remember { FocusRequester() }
    val keyboard = LocalSoftwareKeyboardController.current

    // Runs once when the screen enters composition. With a saved session, biometrics enabled and
    // support present, it prompts straight away and skips focusing. Otherwise it waits 300 ms and
    // picks a field: a partial mobile like "98765" (5 digits) gets focus, while a saved 10-digit
    // number sends focus to the password or PIN field. Then it asks for the keyboard.
    LaunchedEffect(Unit) {
        if (vm.hasSavedSession && vm.biometricEnabled && bioOk) {
            runBiometric(activity, appName, vm, onLoggedIn)
        } else {
            kotlinx.coroutines.delay(300) // let the screen compose, then focus
            // FocusRequester.requestFocus throws when the requester is not yet attached to a
            // composed node, so runCatching keeps that case from crashing the effect.
            runCatching {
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
                    // A non-blank logo URL is loaded with Coil. Otherwise the first character of
                    // the app name is uppercased, so "goter" shows "G", and an empty name shows
                    // nothing.
                    if (!logo.isNullOrBlank()) {
                        AsyncImage(model = logo, contentDescription = appName, modifier = Modifier.size(34.dp))
                    } else {
                        Text(appName.take(1).uppercase(), color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                    }
                }
                Spacer(Modifier.width(11.dp))
                Column {
                    Text(appName, color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                    // Falls back to the fixed tagline only when branding or its tagline is null.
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
                            Text("Fastest way back in", fontSize = 11.sp, color = muted)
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
                    // Switching mode clears the view model's login error so a stale message does
                    // not mark the newly shown field red. The typed password and PIN are both
                    // kept.
                    SegTab("Password", !usePin, primary, Modifier.weight(1f)) { usePin = false; vm.clearLoginError() }
                    SegTab("PIN", usePin, primary, Modifier.weight(1f)) { usePin = true; vm.clearLoginError() }
                }

                Spacer(Modifier.height(18.dp))

                // Mobile
                Label("MOBILE NUMBER")
                // The mobile border turns red only when there is a login error and the number has
                // fewer than 10 digits; a full number stays neutral even while an error is shown.
                Field(
                    Icons.Default.Phone, primary, vm.loginError != null && mobile.length < 10,
                    prefix = "+91",
                    trailing = { Text("${mobile.length}/10", color = muted, fontSize = 11.sp) },
                    onTap = { mobileFocus.requestFocus(); keyboard?.show() }
                ) {
                    // Non-digits are dropped and the result is capped at 10, so pasting "98765
                    // 43210" stores "9876543210". Next moves focus to the password or PIN field.
                    BasicField(
                        value = mobile, onValueChange = { mobile = it.filter { c -> c.isDigit() }.take(10) },
                        placeholder = "10-digit mobile", keyboardType = KeyboardType.Phone,
                        imeAction = ImeAction.Next, onNext = { passwordFocus.requestFocus() },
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
                    // Unlike the mobile field, the secret field shows the error border whenever
                    // vm.loginError is non-null.
                    Field(
                        Icons.Default.Lock, primary, vm.loginError != null,
                        trailing = { Text(if (show) "HIDE" else "SHOW", color = muted, fontSize = 12.sp,
                            modifier = Modifier.clickable { show = !show }) },
                        onTap = { passwordFocus.requestFocus(); keyboard?.show() }
                    ) {
                        // The Done key goes through the same submit path as the button. Because
                        // submit checks the inputs again, pressing Done with incomplete input does
                        // nothing.
                        BasicField(
                            value = password, onValueChange = { password = it }, placeholder = "Enter your password",
                            keyboardType = KeyboardType.Password,
                            visualTransformation = if (show) VisualTransformation.None else PasswordVisualTransformation(),
                            imeAction = ImeAction.Done, onDone = { submit(vm, usePinState, mobileState, pinState, onLoggedIn, passwordState) },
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
                        // Only one branch of the if is composed at a time, so passwordFocus is
                        // always attached to whichever secret field is visible. onValueChange
                        // keeps at most the first 4 characters.
                        BasicField(
                            value = pin, onValueChange = { pin = it.take(4) }, placeholder = "§ 4 digits",
                            keyboardType = KeyboardType.NumberPassword,
                            visualTransformation = if (show) VisualTransformation.None else PasswordVisualTransformation(),
                            imeAction = ImeAction.Done, onDone = { submit(vm, usePinState, mobileState, pinState, onLoggedIn, passwordState) },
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
                    // The checkbox state is read from vm.biometricEnabled and written through
                    // vm.setBiometric, so the view model, not local state, holds this setting.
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

                // The banner appears whenever vm.loginError is set. That covers failed logins and
                // messages from the biometric prompt's onError, and submit or the mode tabs clear
                // it.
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
                        .clickable(enabled = canSubmit) { submit(vm, usePinState, mobileState, pinState, onLoggedIn, passwordState) },
                    contentAlignment = Alignment.Center
                ) {
                    // While a request runs, a spinner replaces the label, and canSubmit keeps the
                    // button disabled.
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
                    Text("256-bit secured", color = muted, fontSize = 11.sp)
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
        // The dialog is drawn over the screen for as long as vm.pendingLoginOtp is non-null. The
        // typed code is remembered per p.token, so a new pending OTP starts empty. Dismissing and
        // Cancel both call vm.cancelLoginOtp. Verify is enabled from 4 digits when not loading and
        // calls onLoggedIn only if verifyLoginOtp reports success.
        AlertDialog(
            onDismissRequest = { vm.cancelLoginOtp() },
            title = { Text("Verification") },
            text = {
                Column {
                    // A server-provided message wins. Otherwise the masked number is shown, or
                    // "your number" when that is null too.
                    Text(p.message ?: "OTP sent to ${p.masked ?: "your number"}", color = Color(0xFF64748B), fontSize = 13.sp)
                    // When the pending login is flagged testMode, an extra hint line is shown.
                    if (p.testMode) {
                        Spacer(Modifier.height(4.dp))
                        Text("Test mode — use 123456", color = primary, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                    }
                    Spacer(Modifier.height(12.dp))
                    // Input is reduced to digits and capped at 6, while the Verify button already
                    // accepts 4 or more.
                    OutlinedTextField(
                        value = code, onValueChange = { code = it.filter { c -> c.isDigit() }.take(6) },
                        label = { Text("OTP") },
                        singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                        modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp)
                    )
                    // OTP failures are shown from vm.otpError, separate from loginError, so they
                    // appear inside the dialog and not in the form's banner.
                    vm.otpError?.let {
                        Spacer(Modifier.height(8.dp))
                        Text(it, color = Color(0xFFDC2626), fontSize = 12.sp)
                    }
                }
            },
            confirmButton = {
                Button(onClick = { vm.verifyLoginOtp(code) { ok -> if (ok) onLoggedIn() } },
                    enabled = !vm.loading && code.length >= 4) { VerifyContent(vm) }
            },
            dismissButton = { TextButton(onClick = { vm.cancelLoginOtp() }) { Text("Cancel") } },
            shape = RoundedCornerShape(18.dp)
        )
    }
}

// PIN mode needs a 4-digit PIN, password mode a non-blank password; a failed PIN login clears the PIN.
internal fun submit(
    model: AppViewModel,
    pinMode: MutableState<Boolean>,
    phone: MutableState<String>,
    pin: MutableState<String>,
    onSuccess: () -> Unit,
    password: MutableState<String>,
) {
    // The error is cleared before validation, so even a call that returns early removes the
    // previous message.
    model.clearLoginError()
    if (pinMode.value) {
        // The same limits as canSubmit are checked again because the keyboard's Done action
        // reaches submit without going through the button's enabled check.
        if (phone.value.length < 10 || pin.value.length != 4) return
        // On failure the PIN holder is reset to "", which makes canSubmit false until a new
        // 4-character PIN is typed. A failed password login leaves the password in place.
        model.loginPin(phone.value, pin.value) { ok -> if (ok) onSuccess() else { pin.value = "" } }
    } else {
        if (phone.value.length < 10 || password.value.isBlank()) return
        model.login(phone.value, password.value) { ok -> if (ok) onSuccess() }
    }
}

/**
 * Starts a system biometric prompt. Without a FragmentActivity it silently does nothing. A
 * successful match still goes through model.unlockWithBiometric, which decides whether onSuccess
 * runs, and prompt errors become the login error banner.
 */
private fun runBiometric(
    activity: FragmentActivity?,
    appName: String,
    model: AppViewModel,
    onSuccess: () -> Unit,
) {
    val act = activity ?: return
    BiometricAuth.authenticate(
        activity = act,
        title = "Unlock $appName",
        subtitle = "Confirm it's you to continue",
        onSuccess = { model.unlockWithBiometric(onSuccess) },
        onError = { msg -> model.setLoginError(msg) },
    )
}

/**
 * Draws one half of the segmented toggle: the selected tab gets a white pill with bold accent
 * text, and the other stays transparent with grey medium-weight text. The caller's modifier,
 * usually weight(1f), splits the row evenly.
 */
@Composable
private fun SegTab(label: String, selected: Boolean, accent: Color, modifier: Modifier, onClick: () -> Unit) {
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(9.dp))
            .background(if (selected) Color.White else Color.Transparent)
            .clickable(onClick = onClick)
            .padding(vertical = 9.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(label, fontSize = 13.sp, fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
            color = if (selected) accent else Color(0xFF94A3B8))
    }
}

/**
 * Undecorated single-line text input that fills the width and takes its keyboard type, IME action
 * and masking from the caller. The placeholder lives in the decoration box rather than in the
 * value, so the value passed back to callers never contains placeholder text.
 */
@Composable
internal fun BasicField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    keyboardType: KeyboardType,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    enabled: Boolean = true,
    imeAction: ImeAction = ImeAction.Next,
    onDone: () -> Unit = {},
    onNext: (() -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    // This is a single-line field. Done and Go both call onDone. Next calls onNext when one is
    // given, and otherwise falls back to the default focus move.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        enabled = enabled,
        singleLine = true,
        textStyle = TextStyle(
            color = Color(0xFF0F1B12),
            fontSize = 15.sp
        ),
        keyboardOptions = KeyboardOptions(
            keyboardType = keyboardType,
            imeAction = imeAction
        ),
        keyboardActions = KeyboardActions(
            // Without a custom handler, "next" moves focus as usual
            onNext = {
                if (onNext != null) onNext() else defaultKeyboardAction(ImeAction.Next)
            },
            onDone = { onDone() },
            onGo = { onDone() }
        ),
        visualTransformation = visualTransformation,
        modifier = modifier.fillMaxWidth(),
        decorationBox = { inner ->
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 0.dp, vertical = 14.dp)
            ) {
                // The placeholder is drawn only while the value is empty and sits under the inner
                // text field in the same Box, so it vanishes as soon as one character is typed,
                // even when the text is masked.
                if (value.isEmpty()) {
                    Text(
                        text = placeholder,
                        color = Color(0xFFA0AAB8),
                        fontSize = 15.sp
                    )
                }
                inner()
            }
        }
    )
}

// Bordered, clickable input row with an icon, an optional label, content and an
// optional trailing slot.
@Composable
private fun Field(
    leadingIcon: ImageVector,
    leadingTint: Color,
    isError: Boolean = false,
    // Label cố định bên trái - nếu null thì không hiện
    prefix: String? = null,
    trailing: @Composable (() -> Unit)? = null,
    onTap: () -> Unit = {},
    // Nội dung bên trong
    content: @Composable () -> Unit
) {
    // An error state thickens the border from 1 dp to 1.5 dp and switches it, together with the
    // leading icon tint, to red.
    val borderStroke = if (isError) BorderStroke(1.5.dp, Color(0xFFDC2626)) else BorderStroke(1.dp, Color(0xFFE7ECF3))

    // The whole row is clickable through its own interaction source with no indication, so a tap
    // on the padding, icon or prefix runs onTap (which focuses the inner field) without a ripple.
    // The end padding shrinks to 2 dp when a trailing slot is present.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(13.dp))
            .background(Color(0xFFF7F9FC))
            .border(borderStroke, RoundedCornerShape(13.dp))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = { onTap() }
            )
            .padding(start = 14.dp, end = if (trailing != null) 2.dp else 14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Leading icon
        Icon(
            imageVector = leadingIcon,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = if (isError) Color(0xFFDC2626) else leadingTint
        )
        // This gap is always present. The prefix adds its own extra 8 dp gap only when it is
        // shown.
        Spacer(Modifier.width(10.dp))

        // Fixed label
        if (prefix != null) {
            // A null prefix drops both the text and its 8.dp gap, so content starts right
            // after the icon spacer.
            Text(
                text = prefix,
                color = Color(0xFF475569),
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold
            )
            Spacer(Modifier.width(8.dp))
        }

        // Content chính
        Box(
            modifier = Modifier.weight(1f)
        ) {
            // The content box takes all width left between the icon or prefix and the trailing
            // slot, so a trailing counter or SHOW label stays pinned to the right edge.
            content()
        }

        // Trailing icon
        trailing?.invoke()
    }
}

/**
 * These helpers read or overwrite a state holder's value directly. They skip the digit filtering
 * and length caps applied in the fields' onValueChange lambdas, so any caller must keep the mobile
 * at 10 digits and the PIN at 4 characters itself.
 */
internal fun readMobile(state: MutableState<String>) = state.value
internal fun writeMobile(state: MutableState<String>, value: String) { state.value = value }
internal fun readPassword(state: MutableState<String>) = state.value
internal fun writePassword(state: MutableState<String>, value: String) { state.value = value }
internal fun readPin(state: MutableState<String>) = state.value
internal fun writePin(state: MutableState<String>, value: String) { state.value = value }
internal fun readShowPassword(state: MutableState<Boolean>) = state.value
internal fun writeShowPassword(state: MutableState<Boolean>, value: Boolean) { state.value = value }
