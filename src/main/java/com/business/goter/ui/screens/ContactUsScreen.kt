package com.business.goter.ui.screens

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.ReportProblem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.business.goter.ui.AppViewModel

/** Support phone and e-mail from branding (tapping opens the dialer / mail app) and a way to raise a complaint. */
@Composable
fun ContactUsScreen(vm: AppViewModel, onBack: () -> Unit, onGoComplaints: (String) -> Unit) {
    val context = LocalContext.current
    val phone = vm.branding?.support_phone
    val email = vm.branding?.support_email
    BrandScaffold(title = "Contact Us", onBack = onBack) { pad ->
        Column(Modifier.padding(pad).fillMaxSize().background(Color(0xFFF4F6F9)).padding(vertical = 12.dp)) {
            Text("We are here to help. Reach our support team:", color = Color(0xFF64748B), fontSize = 13.sp,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp))
            if (phone != null) ContactRow(Icons.Filled.Call, "Call support", phone) {
                context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
            }
            if (email != null) ContactRow(Icons.Filled.Email, "E-mail support", email) {
                context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email")))
            }
            ContactRow(Icons.Filled.ReportProblem, "Raise a complaint", "Tell us what went wrong") { onGoComplaints("complaints") }
        }
    }
}

@Composable
private fun ContactRow(icon: ImageVector, title: String, detail: String, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 5.dp).clip(RoundedCornerShape(12.dp))
            .background(Color.White).clickable { onClick() }.padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
        Spacer(Modifier.width(14.dp))
        Column {
            Text(title, color = Color(0xFF141A2E), fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            Text(detail, color = Color(0xFF8A94A6), fontSize = 12.sp)
        }
    }
}
