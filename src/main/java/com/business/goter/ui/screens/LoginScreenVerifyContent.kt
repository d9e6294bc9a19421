/*
 * Fills a row-scoped button body with either a small white spinner or the bold label "Verify",
 * chosen by the view model's loading flag.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.business.goter.ui.AppViewModel

@Composable
internal fun RowScope.VerifyContent(vm: AppViewModel) {
    // While loading is true the label is not composed at all, so only the 18 dp spinner occupies
    // the row.
    if (vm.loading) {
        CircularProgressIndicator(modifier = Modifier.size(18.dp), color = Color.White, strokeWidth = 2.dp)
    } else {
        Text("Verify", fontWeight = FontWeight.Bold)
    }
}
