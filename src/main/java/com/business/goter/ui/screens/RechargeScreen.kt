package com.business.goter.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.FilterChip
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
import androidx.compose.ui.text.input.KeyboardType
import com.business.goter.data.ApiClient
import com.business.goter.data.Operator
import com.business.goter.data.RechargeRequest
import com.business.goter.data.RechargeResponse
import com.business.goter.ui.AppViewModel
import kotlinx.coroutines.launch
import retrofit2.HttpException

/** Mobile or DTH recharge ([type] "Mobile" or "DTH"): operator, number and amount, then the result. */
@Composable
fun RechargeScreen(vm: AppViewModel, type: String, onBack: () -> Unit) {
    val dth = type == "DTH"
    var operators by remember { mutableStateOf<List<Operator>>(emptyList()) }
    var op by remember { mutableStateOf<Operator?>(null) }
    var number by remember { mutableStateOf("") }
    var amount by remember { mutableStateOf("") }
    var result by remember { mutableStateOf<RechargeResponse?>(null) }
    var err by remember { mutableStateOf<String?>(null) }
    var busy by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    fun failed(e: Exception) { if (e is HttpException && e.code() == 401) vm.onUnauthorized() else err = ApiClient.cleanError(e, "Recharge failed, please try again.") }

    LaunchedEffect(type) {
        vm.loadMe()
        try { operators = ApiClient.service.operators(type).data } catch (e: Exception) { failed(e) }
    }

    BrandScaffold(if (dth) "DTH Recharge" else "Mobile Recharge", onBack) { pad ->
        FormColumn(pad) {
            Text("Balance ₹${"%,.2f".format(vm.me?.balance ?: 0.0)}", color = Color(0xFF64748B), fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            operators.chunked(2).forEach { row ->
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    row.forEach { o ->
                        FilterChip(selected = op == o, onClick = { op = o }, label = { Text(o.name ?: o.code) }, modifier = Modifier.weight(1f))
                    }
                }
            }
            FormField(number, { number = it.filter(Char::isDigit).take(if (dth) 15 else 10) }, if (dth) "Subscriber ID" else "Mobile number", KeyboardType.Phone)
            FormField(amount, { amount = it }, "Amount", KeyboardType.Decimal)
            err?.let { FormNote(it, error = true) }
            result?.let { FormNote("${it.status ?: ""} ${it.message ?: ""}".trim()) }
            FormButton(if (busy) "Please wait…" else "Recharge", !busy) {
                val amt = amount.toDoubleOrNull()
                val o = op
                result = null
                err = when {
                    o == null -> "Choose an operator"
                    if (dth) number.length < 6 else number.length != 10 -> if (dth) "Enter a valid subscriber ID" else "Enter a 10-digit mobile number"
                    amt == null || amt <= 0 -> "Enter a valid amount"
                    else -> null
                }
                if (err == null) scope.launch {
                    busy = true
                    try {
                        result = ApiClient.service.recharge(RechargeRequest(o!!.code, number, amt!!))
                        vm.loadMe()
                    } catch (e: Exception) { failed(e) } finally { busy = false }
                }
            }
        }
    }
}
