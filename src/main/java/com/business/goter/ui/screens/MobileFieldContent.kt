/*
 * Renders the mobile input through BasicField and stores each edit as digits only, capped at ten,
 * in the shared mobile state. When an edit first brings the stored value to ten digits, focus
 * moves to the secret field. The Next key also moves focus there. Input is disabled while
 * vm.loading is true.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType

import com.business.goter.ui.AppViewModel

/**
 * "Mobile" field body. Moves focus to the secret field once ten digits
 * have been entered; the [ColumnScope] keys the remembered input handler.
 */
internal class MobileFieldContent(
    private val scope: ColumnScope,
    private val vm: AppViewModel,
    private val mobileFocus: FocusRequester,
    private val mobile: MutableState<String>,
    private val secretFocus: FocusRequester,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        BasicField(
            value = readMobile(mobile),
            onValueChange = remember(scope) {
                { value -> onMobileInput(scope, mobile, secretFocus, value) }
            },
            placeholder = "10-digit mobile",
            keyboardType = KeyboardType.Phone,
            enabled = !vm.loading,
            imeAction = ImeAction.Next,
            onNext = { secretFocus.requestFocus() },
            modifier = Modifier.focusRequester(mobileFocus),
        )
    }

    private fun onMobileInput(
        scope: ColumnScope,
        state: MutableState<String>,
        requester: FocusRequester,
        value: String,
    ) {
        // Filtering comes before take, so separators never use up the ten slots: "98-765 43210 1"
        // becomes "9876543210".
        val formatted = value.filter(Char::isDigit).take(10)
        // Compared with the value from before the write, so focus jumps only on the edit that
        // crosses into ten digits, not on later edits that stay at ten.
        val reachedTen = formatted.length == 10 && readMobile(state).length < 10
        writeMobile(state, formatted)
        if (reachedTen) {
            // A failing focus request is swallowed, and the write above still stands.
            runCatching { requester.requestFocus() }
        }
    }
}
