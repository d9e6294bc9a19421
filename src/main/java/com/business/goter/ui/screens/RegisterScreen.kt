package com.business.goter.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.input.KeyboardType
import com.business.goter.data.ApiClient
import com.business.goter.data.RegisterRequest
import com.business.goter.ui.AppViewModel

/** Sign-up: a new account is signed in as login does; the server's refusal shows as the login error. */
@Composable
fun RegisterScreen(vm: AppViewModel, onBack: () -> Unit, onRegistered: () -> Unit) {
    var name by remember { mutableStateOf("") }
    var mobile by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    DisposableEffect(Unit) { vm.clearLoginError(); onDispose { vm.clearLoginError() } }

    BrandScaffold("Create an account", onBack) { pad ->
        FormColumn(pad) {
            FormField(name, { name = it }, "Full name")
            FormField(mobile, { mobile = it.filter(Char::isDigit).take(10) }, "Mobile number", KeyboardType.Phone)
            FormField(password, { password = it }, "Password", KeyboardType.Password)
            vm.loginError?.let { FormNote(it, error = true) }
            FormButton("Register", !vm.loading && name.isNotBlank() && mobile.length == 10 && password.isNotBlank()) {
                vm.signIn(mobile, { ok -> if (ok) onRegistered() }) {
                    ApiClient.service.register(RegisterRequest(name.trim(), mobile, password))
                }
            }
        }
    }
}
