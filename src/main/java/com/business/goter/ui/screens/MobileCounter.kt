/*
 * Renders an "n/10" label, where n is the length of the mobile state as returned by readMobile,
 * recomputed on each composition.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Entered-digits counter (n/10) for the Mobile field. */
internal class MobileCounter(
    private val mobile: MutableState<String>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The 10 is fixed text and n is not clamped here, so an 11-character value would read
        // "11/10".
        Text(
            text = "${readMobile(mobile).length}/10",
            color = Color(0xFFA0AAB8),
            fontSize = 11.sp,
            modifier = Modifier.padding(end = 10.dp),
        )
    }
}
