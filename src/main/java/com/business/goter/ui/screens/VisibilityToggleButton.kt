/*
 * Draws an eye icon button. Each tap inverts the shared show flag through readShowPassword and
 * writeShowPassword.
 */
package com.business.goter.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

/**
 * Password show/hide eye toggle. Tapping it flips the show state.
 */
internal class VisibilityToggleButton(
    private val show: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The flag is read inside the click handler rather than captured, so each tap flips
        // whatever value is stored at that moment.
        IconButton(onClick = { writeShowPassword(show, !readShowPassword(show)) }) {
            Icon(
                imageVector = if (readShowPassword(show)) {
                    Icons.Default.VisibilityOff
                } else {
                    Icons.Default.Visibility
                },
                contentDescription = null,
                tint = Color(0xFFA0AAB8),
            )
        }
    }
}
