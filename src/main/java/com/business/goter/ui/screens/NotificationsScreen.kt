package com.business.goter.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material3.Icon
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.business.goter.data.ApiClient
import com.business.goter.data.FlashNewsItem
import com.business.goter.ui.AppViewModel
import retrofit2.HttpException

/** The news the backend publishes, each coloured by its type as on the home ticker. */
@Composable
fun NotificationsScreen(vm: AppViewModel, onBack: () -> Unit) {
    var news by remember { mutableStateOf<List<FlashNewsItem>?>(null) }
    LaunchedEffect(Unit) {
        news = try { ApiClient.service.homeContent().data?.news.orEmpty() } catch (e: Exception) {
            if (e is HttpException && e.code() == 401) vm.onUnauthorized()
            emptyList()
        }
    }
    BrandScaffold(title = "Notifications", onBack = onBack) { pad ->
        Column(Modifier.padding(pad).fillMaxSize().background(Color(0xFFF4F6F9)).verticalScroll(rememberScrollState())) {
            val items = news
            if (items == null) LoadingIndicator()
            else if (items.isEmpty()) {
                Text("No notifications yet.", color = Color(0xFF94A3B8), fontSize = 12.5.sp, textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth().padding(24.dp))
            }
            else items.forEach { n ->
                val (bg, fg) = when (n.type) {
                    "success" -> Color(0xFFE8F7EE) to Color(0xFF15803D)
                    "warning" -> Color(0xFFFFF4E5) to Color(0xFFB45309)
                    "danger" -> Color(0xFFFEECEC) to Color(0xFFB91C1C)
                    else -> Color(0xFFEAF1FF) to Color(0xFF1D4ED8)
                }
                Row(
                    Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 5.dp).clip(RoundedCornerShape(12.dp)).background(bg).padding(14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(Icons.Filled.Campaign, contentDescription = null, tint = fg, modifier = Modifier.size(20.dp))
                    Spacer(Modifier.width(10.dp))
                    Text(n.message, color = fg, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                }
            }
        }
    }
}
