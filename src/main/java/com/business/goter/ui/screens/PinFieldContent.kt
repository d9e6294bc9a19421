/*
 * Renders the PIN input through BasicField and keeps at most four digits in the pin state.
 * Submission fires in two ways: from the change handler as soon as four digits are stored, or from
 * the Done key. Both call submit with the same states and onLoggedIn. Masking follows the show
 * flag, and input is disabled while vm.loading is true.
 */
package com.business.goter.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation

import com.business.goter.ui.AppViewModel

/** "PIN" field body; submits as soon as four digits are entered. */
internal class PinFieldContent(
    private val vm: AppViewModel,
    private val onLoggedIn: () -> Unit,
    private val secretFocus: FocusRequester,
    private val pin: MutableState<String>,
    private val usePin: MutableState<Boolean>,
    private val mobile: MutableState<String>,
    private val password: MutableState<String>,
    private val show: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Both remembered handlers are keyed on vm and onLoggedIn only, so they keep the states
        // captured when those keys were last set.
        BasicField(
            value = readPin(pin),
            onValueChange = remember(vm, onLoggedIn) {
                { value ->
                    val formatted = value.filter(Char::isDigit).take(4)
                    // Written first, so the pin state passed to submit already holds the cleaned
                    // value.
                    writePin(pin, formatted)
                    // Pasting "12a34" stores "1234" and submits at once, without waiting for Done.
                    if (formatted.length == 4) {
                        submit(vm, usePin, mobile, pin, onLoggedIn, password)
                    }
                }
            },
            placeholder = "••••",
            keyboardType = KeyboardType.NumberPassword,
            visualTransformation = if (readShowPassword(show)) {
                // The same show flag governs the password field, so one toggle reveals either
                // secret.
                VisualTransformation.None
            } else {
                PasswordVisualTransformation()
            },
            enabled = !vm.loading,
            imeAction = ImeAction.Done,
            onDone = remember(vm, onLoggedIn) {
                { submit(vm, usePin, mobile, pin, onLoggedIn, password) }
            },
            modifier = Modifier.focusRequester(secretFocus),
        )
    }
}
