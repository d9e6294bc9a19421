package com.business.goter.ui.screens

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.business.goter.ui.AppViewModel

/** The user's referral code and a Share action inviting others to the app with it. */
@Composable
fun ReferralScreen(vm: AppViewModel, appName: String, onBack: () -> Unit) {
    LaunchedEffect(Unit) { vm.loadMe() }
    val context = LocalContext.current
    val code = vm.me?.referral_code
    BrandScaffold(title = "Refer & Earn", onBack = onBack) { pad ->
        Column(Modifier.padding(pad).fillMaxSize().background(Color(0xFFF4F6F9)).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)) {
            Card(Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = Color.White)) {
                Column(Modifier.fillMaxWidth().padding(20.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("Invite retailers to $appName", color = Color(0xFF141A2E), fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    Text("Share your code; they enter it when they register.", color = Color(0xFF64748B), fontSize = 12.sp,
                        textAlign = TextAlign.Center, modifier = Modifier.padding(top = 4.dp, bottom = 14.dp))
                    Text("YOUR CODE", color = Color(0xFF94A3B8), fontSize = 10.5.sp, fontWeight = FontWeight.Bold)
                    Text(code ?: "—", color = MaterialTheme.colorScheme.primary, fontSize = 26.sp, fontWeight = FontWeight.ExtraBold)
                }
            }
            Button(
                onClick = {
                    val text = "Join $appName for recharges and bill payments. Use my referral code $code when you register."
                    val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
                    context.startActivity(Intent.createChooser(send, "Share via"))
                },
                enabled = code != null, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp),
            ) { Text("Share") }
        }
    }
}
