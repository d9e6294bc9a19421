package com.business.goter.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.automirrored.filled.MenuBook
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.ReportProblem
import androidx.compose.material.icons.filled.SupportAgent
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.business.goter.data.ApiClient
import com.business.goter.data.MeResponse

/** Who is signed in, the menu of account pages, and log out. */
@Composable
fun ProfileScreen(onBack: () -> Unit, onNavigate: (String) -> Unit, onLogout: () -> Unit) {
    var me by remember { mutableStateOf<MeResponse?>(null) }
    var err by remember { mutableStateOf<String?>(null) }
    LaunchedEffect(Unit) {
        try { me = ApiClient.service.me() } catch (e: Exception) { err = ApiClient.cleanError(e, "Could not load your profile.") }
    }
    val role = me?.role.orEmpty()
    val menu = listOf(
        Triple("KYC", Icons.Filled.VerifiedUser, "kyc"),
        Triple("Day Book", Icons.AutoMirrored.Filled.MenuBook, "daybook"),
        Triple("Complaints", Icons.Filled.ReportProblem, "complaints"),
        Triple("Contact Us", Icons.Filled.SupportAgent, "contact"),
        Triple("Refer & Earn", Icons.Filled.CardGiftcard, "referral"),
        Triple("Notifications", Icons.Filled.Notifications, "notifications"),
    ) + if (role == "DISTRIBUTOR" || role == "MASTER_DISTRIBUTOR") listOf(Triple("My Members", Icons.Filled.Groups, "downline")) else emptyList()
    val primary = MaterialTheme.colorScheme.primary

    BrandScaffold(title = "Profile", onBack = onBack) { pad ->
        LazyColumn(Modifier.padding(pad).fillMaxSize().background(Color(0xFFF4F6F9))) {
            item {
                Card(Modifier.fillMaxWidth().padding(16.dp), colors = CardDefaults.cardColors(containerColor = Color.White)) {
                    Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                        Box(Modifier.size(52.dp).clip(CircleShape).background(primary.copy(alpha = 0.12f)), contentAlignment = Alignment.Center) {
                            Text((me?.name?.firstOrNull() ?: '#').uppercase(), color = primary, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                        }
                        Spacer(Modifier.width(14.dp))
                        Column {
                            Text(me?.name.orEmpty(), color = Color(0xFF141A2E), fontSize = 17.sp, fontWeight = FontWeight.Bold)
                            Text(me?.mobile.orEmpty(), color = Color(0xFF8A94A6), fontSize = 12.sp)
                            Text(role.lowercase().replace("_", " ").replaceFirstChar { it.uppercase() } + "  ·  KYC " + me?.kyc_status.orEmpty(),
                                color = Color(0xFF64748B), fontSize = 12.sp)
                        }
                    }
                }
            }
            err?.let { item { Text(it, color = Color(0xFFDC2626), fontSize = 12.sp, modifier = Modifier.padding(horizontal = 16.dp)) } }
            items(menu) { (label, icon, route) -> MenuRow(label, icon) { onNavigate(route) } }
            item {
                Button(onClick = onLogout, modifier = Modifier.fillMaxWidth().padding(16.dp), shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFDC2626))) { Text("Log out") }
            }
        }
    }
}

@Composable
private fun MenuRow(label: String, icon: ImageVector, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 3.dp).clip(RoundedCornerShape(12.dp))
            .background(Color.White).clickable { onClick() }.padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, contentDescription = null, tint = MaterialTheme.colorScheme.primary, modifier = Modifier.size(20.dp))
        Spacer(Modifier.width(12.dp))
        Text(label, color = Color(0xFF141A2E), fontSize = 14.sp, modifier = Modifier.weight(1f))
        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = Color(0xFFA0A8B8))
    }
}
