package com.business.goter.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.business.goter.data.ApiClient
import com.business.goter.data.Txn
import com.business.goter.ui.AppViewModel
import retrofit2.HttpException

/** The user's transactions, newest first, as home's recent list shows them. */
@Composable
fun HistoryScreen(vm: AppViewModel, onBack: () -> Unit) {
    var rows by remember { mutableStateOf<List<Txn>?>(null) }
    var err by remember { mutableStateOf<String?>(null) }
    LaunchedEffect(Unit) {
        try { rows = ApiClient.service.history().data } catch (e: Exception) {
            if (e is HttpException && e.code() == 401) vm.onUnauthorized() else err = ApiClient.cleanError(e, "Could not load your transactions.")
        }
    }

    BrandScaffold("History", onBack) { pad ->
        Column(Modifier.padding(pad).fillMaxSize().background(Color(0xFFF4F6F9)).verticalScroll(rememberScrollState()).padding(top = 12.dp)) {
            val list = rows
            when {
                err != null -> HomeEmptyHint(err!!)
                list == null -> LoadingIndicator()
                list.isEmpty() -> HomeEmptyHint("No transactions yet. They will appear here.")
            }
            list.orEmpty().forEach { t ->
                Surface(Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 3.dp), shape = RoundedCornerShape(12.dp), color = Color.White) {
                    HomeTxnRow(t)
                }
            }
        }
    }
}
