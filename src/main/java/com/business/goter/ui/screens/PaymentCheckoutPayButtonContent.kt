/*
 * Builds the inside of a payment button placed in a Row: a spinner while the shared paying flag is
 * true, otherwise an icon, a gap and a label. The isTez flag picks both the icon and the text, so
 * they always change together. This function only reads paying; the caller holds and sets it.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.QrCode2
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
private fun RowScope.PayButtonContent(isTez: Boolean, paying: MutableState<Boolean>) {
    // Reading paying.value during composition makes this content recompose whenever that state is
    // set.
    if (paying.value) {
        // Sized at 22 dp, larger than the 17 dp icon, and tinted with the theme's onPrimary color.
        CircularProgressIndicator(
            modifier = Modifier.size(22.dp),
            color = MaterialTheme.colorScheme.onPrimary,
            strokeWidth = 2.dp
        )
    } else {
        // isTez true gives the QR icon with "Pay via UPI"; false gives the verified-user icon with
        // "Confirm & Pay".
        Icon(
            if (isTez) Icons.Default.QrCode2 else Icons.Default.VerifiedUser,
            contentDescription = null,
            modifier = Modifier.size(17.dp)
        )
        // The fixed 7 dp gap separates icon and label and exists only in this non-spinner branch.
        Spacer(Modifier.width(7.dp))
        Text(
            text = if (isTez) "Pay via UPI" else "Confirm & Pay",
            fontSize = 14.5.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
