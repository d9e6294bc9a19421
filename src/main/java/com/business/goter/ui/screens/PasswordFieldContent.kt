/*
 * Renders the password input through BasicField and writes each edit to the password state
 * unchanged, with no filtering or length cap. On each composition, the show flag chooses plain or
 * masked display. The Done key calls submit with the usePin, mobile, pin and password states and
 * onLoggedIn.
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

/** "Password" field body. */
internal class PasswordFieldContent(
    private val vm: AppViewModel,
    private val onLoggedIn: () -> Unit,
    private val secretFocus: FocusRequester,
    private val password: MutableState<String>,
    private val show: MutableState<Boolean>,
    private val usePin: MutableState<Boolean>,
    private val mobile: MutableState<String>,
    private val pin: MutableState<String>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The onDone handler is remembered on vm and onLoggedIn only, so it keeps the states it
        // captured until one of those two changes.
        BasicField(
            value = readPassword(password),
            onValueChange = { writePassword(password, it) },
            placeholder = "Enter password",
            keyboardType = KeyboardType.Password,
            visualTransformation = if (readShowPassword(show)) {
                // The text is shown as typed while the show flag is true; VisibilityToggleButton
                // flips it when given the same state.
                VisualTransformation.None
            } else {
                // A new PasswordVisualTransformation is created on each composition while masked.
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
