package com.business.goter.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import com.business.goter.ui.AppViewModel
import com.business.goter.ui.BiometricAuth

// PIN mode needs a 4-digit PIN, password mode a non-blank password; a failed PIN login clears the PIN.
private fun submit(
    model: AppViewModel,
    pinMode: MutableState<Boolean>,
    phone: MutableState<String>,
    pin: MutableState<String>,
    password: MutableState<String>,
    onSuccess: () -> Unit,
) {
    // Clears any previous error before validation, so an early return for short input still leaves
    // no stale message on screen.
    model.clearLoginError()
    if (pinMode.value) {
        // Too-short input returns without calling the model, so nothing is sent and no error is
        // shown.
        if (phone.value.length < 10 || pin.value.length != 4) return
        // A failed PIN login clears the PIN for re-entry; the phone number stays as typed.
        model.loginPin(phone.value, pin.value) { ok -> if (ok) onSuccess() else { pin.value = "" } }
    } else {
        if (phone.value.length < 10 || password.value.isBlank()) return
        // On failure the password is kept, unlike the PIN path.
        model.login(phone.value, password.value) { ok -> if (ok) onSuccess() }
    }
}

private fun runBiometric(
    activity: FragmentActivity?,
    code: String,
    model: AppViewModel,
    onSuccess: () -> Unit,
) {
    // Without a FragmentActivity the biometric prompt cannot be shown, so the call does nothing.
    val act = activity ?: return
    BiometricAuth.authenticate(
        activity = act,
        title = "Unlock $code",
        subtitle = "Confirm it's you to continue",
        onSuccess = { model.unlockWithBiometric(onSuccess) },
        onError = { msg -> model.setLoginError(msg) },
    )
}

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

@Composable
private fun Label(text: String) {
    Text(text, fontSize = 11.sp, fontWeight = FontWeight.Medium, color = Color(0xFF64748B),
        modifier = Modifier.padding(bottom = 6.dp))
}
