package com.business.goter.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.business.goter.data.ApiClient
import com.business.goter.data.Complaint
import com.business.goter.data.RaiseComplaintRequest
import kotlinx.coroutines.launch

/** The user's complaints and a form to raise a new one. */
@Composable
fun ComplaintsScreen(onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    var list by remember { mutableStateOf<List<Complaint>?>(null) }
    var subject by remember { mutableStateOf("") }
    var message by remember { mutableStateOf("") }
    var busy by remember { mutableStateOf(false) }
    var note by remember { mutableStateOf<String?>(null) }
    suspend fun reload() {
        list = try { ApiClient.service.complaints().data } catch (e: Exception) { note = ApiClient.cleanError(e, "Could not load complaints."); emptyList() }
    }
    LaunchedEffect(Unit) { reload() }

    BrandScaffold(title = "Complaints", onBack = onBack) { pad ->
        Column(Modifier.padding(pad).fillMaxSize().background(Color(0xFFF4F6F9)).verticalScroll(rememberScrollState())) {
            Card(Modifier.fillMaxWidth().padding(16.dp), colors = CardDefaults.cardColors(containerColor = Color.White)) {
                Column(Modifier.padding(16.dp)) {
                    Text("Raise a complaint", color = Color(0xFF1E293B), fontWeight = FontWeight.Bold)
                    OutlinedTextField(subject, { subject = it }, label = { Text("Subject") }, singleLine = true, modifier = Modifier.fillMaxWidth())
                    OutlinedTextField(message, { message = it }, label = { Text("Describe the problem") }, minLines = 3, modifier = Modifier.fillMaxWidth())
                    note?.let { Text(it, color = Color(0xFFDC2626), fontSize = 12.sp, modifier = Modifier.padding(top = 6.dp)) }
                    Button(
                        onClick = {
                            if (subject.isBlank() || message.isBlank()) { note = "Enter a subject and a message."; return@Button }
                            busy = true; note = null
                            scope.launch {
                                try {
                                    ApiClient.service.raiseComplaint(RaiseComplaintRequest(subject.trim(), message.trim()))
                                    subject = ""; message = ""
                                    reload()
                                } catch (e: Exception) { note = ApiClient.cleanError(e, "Could not raise the complaint.") }
                                busy = false
                            }
                        },
                        enabled = !busy, modifier = Modifier.fillMaxWidth().padding(top = 10.dp), shape = RoundedCornerShape(12.dp),
                    ) { Text("Submit") }
                }
            }
            val items = list
            if (items == null) LoadingIndicator()
            else if (items.isEmpty()) Text("No complaints yet.", color = Color(0xFF94A3B8), fontSize = 12.5.sp, modifier = Modifier.padding(24.dp))
            else items.forEach { c ->
                Card(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp), colors = CardDefaults.cardColors(containerColor = Color.White)) {
                    Column(Modifier.padding(14.dp)) {
                        Text(c.subject.orEmpty(), color = Color(0xFF1E293B), fontWeight = FontWeight.SemiBold)
                        Text(c.message.orEmpty(), color = Color(0xFF64748B), fontSize = 12.5.sp)
                        Text("${c.status.orEmpty().uppercase()} · ${c.created_at.orEmpty().take(16).replace('T', ' ')}",
                            color = Color(0xFFEA580C), fontSize = 11.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 4.dp))
                    }
                }
            }
        }
    }
}
