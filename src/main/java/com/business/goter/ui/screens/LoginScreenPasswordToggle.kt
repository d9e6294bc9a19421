/*
 * Draws an icon button that flips a caller-owned Boolean state on each tap. It shows the
 * crossed-out eye icon while the flag is true and the open eye otherwise.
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

@Composable
private fun PasswordToggle(show: MutableState<Boolean>) {
    // The state is passed in, so any composable reading the same flag sees each toggle.
    IconButton(
        onClick = { show.value = !show.value }
    ) {
        Icon(
            if (show.value) Icons.Default.VisibilityOff else Icons.Default.Visibility,
            contentDescription = null, tint = Color(0xFFA0AAB8)
        )
    }
}
