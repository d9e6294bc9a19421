/*
 * Runs a two-step bill payment flow in Compose. The user first picks a category from a grid, then
 * a biller, then enters identifiers, can fetch the bill, and pays. All form state is held in
 * remembered variables inside BbpsScreen. LaunchedEffect blocks load the catalogue, the profile,
 * biller availability and LPG states, and they are keyed so they rerun when the data, category or
 * biller code changes. Any change to an input the bill depends on calls invalidate, so a fetched
 * bill and its refid never outlive those inputs. Four dialogs sit outside the scaffold and appear
 * when their boolean or nullable state is set: biller search, LPG choices, fetch problems and the
 * payment result.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.*
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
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
import com.business.goter.data.BbpsBillersResponse
import com.business.goter.data.BbpsCategory
import com.business.goter.data.Biller
import com.business.goter.data.LpgDealer
import com.business.goter.data.RechargeRequest
import com.business.goter.ui.AppViewModel
import kotlinx.coroutines.launch
import retrofit2.HttpException
import java.util.Locale

/**
 * Gives the fixed order and fallback labels of the category grid. The grid walks this list, not
 * the server catalogue, so a server category whose key is absent here never gets a tile. A key the
 * server lacks still gets a tile, built from the key and fallback label alone.
 */
internal val BBPS_CATEGORIES = listOf(
    "playcode" to "Google Play", "postpaid" to "Postpaid", "electricity" to "Electricity",
    "lpg" to "LPG", "landline" to "Landline", "broadband" to "Broadband",
    "loan" to "Pay Loan", "insurance" to "Insurance", "water" to "Water",
    "gas" to "Gas", "fastag" to "FASTag",
)

/**
 * Picks the icon and accent colour for a category key, for both the grid tiles and CatHeader. A
 * null or unlisted key gets the receipt icon and the last colour.
 */
internal fun catStyle(key: String?): Pair<ImageVector, Color> = when (key) {
    "playcode" -> Icons.Default.Shop to Color(0xFF16A34A)
    "postpaid" -> Icons.Default.PhonelinkRing to Color(0xFF7C3AED)
    "electricity" -> Icons.Default.Bolt to Color(0xFFF59E0B)
    "lpg" -> Icons.Default.LocalFireDepartment to Color(0xFFEF4444)
    "landline" -> Icons.Default.Call to Color(0xFFEC4899)
    "broadband" -> Icons.Default.Wifi to Color(0xFF8B5CF6)
    "loan" -> Icons.Default.AccountBalance to Color(0xFF2563EB)
    "insurance" -> Icons.Default.HealthAndSafety to Color(0xFF10B981)
    "water" -> Icons.Default.WaterDrop to Color(0xFF06B6D4)
    "gas" -> Icons.Default.Whatshot to Color(0xFF6366F1)
    "fastag" -> Icons.Default.DirectionsCar to Color(0xFFF97316)
    else -> Icons.Default.ReceiptLong to Color(0xFF64748B)
}

/**
 * onBack is called only from the CATEGORY step; on the FORM step the back arrow returns to the
 * grid instead. onDone runs after each payment call that returns without throwing, right after the
 * result text is set.
 */
@Composable
fun BbpsScreen(
    vm: AppViewModel,
    onBack: () -> Unit,
    onSelect: (String) -> Unit = {},
    onDone: () -> Unit = {},
) {
    // Stays null if the catalogue request fails, so the grid falls back to BBPS_CATEGORIES labels.
    var data by remember { mutableStateOf<BbpsBillersResponse?>(null) }
    var step by remember { mutableStateOf(Step.CATEGORY) }
    // May be a fallback object built from a grid key; the effect below swaps in the catalogue
    // entry when it has billers.
    var category by remember { mutableStateOf<BbpsCategory?>(null) }
    var biller by remember { mutableStateOf<Biller?>(null) }
    var billerOpen by remember { mutableStateOf(false) }
    var billerQuery by remember { mutableStateOf("") }
    // Consumer or account identifier; it is trimmed before it goes to billFetch and to the
    // payment.
    var number by remember { mutableStateOf("") }
    // Second identifier: typed as msgLabel for LPG-style billers, or set to the chosen dealer code
    // on the HPG path. It is sent only when isLpg holds.
    var extra by remember { mutableStateOf("") }
    // The LPG lists form a cascade in which each list depends on the choice above it: states, then
    // districts of lpgState, then dealers of lpgState and lpgDistrict.
    var lpgStates by remember { mutableStateOf<List<String>>(emptyList()) }
    var lpgDistricts by remember { mutableStateOf<List<String>>(emptyList()) }
    var lpgDealers by remember { mutableStateOf<List<LpgDealer>>(emptyList()) }
    var lpgState by remember { mutableStateOf("") }
    var lpgDistrict by remember { mutableStateOf("") }
    // Display text of the chosen dealer (name and code); the dealer code itself goes into extra.
    var lpgDealerName by remember { mutableStateOf("") }
    // "state" and "district" open those lists, any other non-null value opens the dealer list, and
    // null hides the picker.
    var lpgPick by remember { mutableStateOf<String?>(null) }
    var amount by remember { mutableStateOf("") }
    // Shared by the fetch and pay buttons, so each is disabled and shows a spinner while either
    // request runs.
    var busy by remember { mutableStateOf(false) }
    var fetched by remember { mutableStateOf(false) }
    // Set when a fetch returns a parseable amount; it makes the amount field read-only.
    var amountLocked by remember { mutableStateOf(false) }
    // Each row is read as (k, v), so every inner list needs at least two entries, and entries
    // after the second are not shown.
    var billRows by remember { mutableStateOf<List<List<String>>>(emptyList()) }
    // Refid from the last successful fetch, passed on to the payment request.
    var billRefid by remember { mutableStateOf<String?>(null) }
    // Payment error shown under the pay button; a fetch also clears it.
    var err by remember { mutableStateOf<String?>(null) }
    // Inline fetch error; it also puts the identifier field into its error state.
    var fetchErr by remember { mutableStateOf<String?>(null) }
    var fetchPopup by remember { mutableStateOf<String?>(null) }
    var fetchBusy by remember { mutableStateOf(false) }
    var result by remember { mutableStateOf<String?>(null) }
    // Non-null only when the status check reports the biller unavailable. It is shown as a warning
    // and does not disable any button.
    var downReason by remember { mutableStateOf<String?>(null) }
    var detailOpen by remember { mutableStateOf(false) }
    var detail by remember { mutableStateOf<String?>(null) }
    // Scope tied to this composition, so requests still running are cancelled when the screen
    // leaves.
    val scope = rememberCoroutineScope()

    // Resets the biller and every input, the fetched bill, and the LPG choices with their district
    // and dealer lists. lpgStates is kept because it does not depend on any choice, so the states
    // are not requested again.
    fun clearForm() {
        biller = null; number = ""; extra = ""; amount = ""; fetched = false; amountLocked = false
        billRows = emptyList(); fetchErr = null
        lpgState = ""; lpgDistrict = ""; lpgDealerName = ""; lpgDistricts = emptyList(); lpgDealers = emptyList()
    }
    // With fetched false, a fetch biller cannot be paid until Fetch Bill runs again. billRefid is
    // dropped so a payment never carries the refid of a bill fetched for other inputs.
    fun invalidate() { fetched = false; amount = ""; billRows = emptyList(); fetchErr = null; billRefid = null }

    // Runs once when the screen enters composition; any failure is swallowed and data stays null.
    LaunchedEffect(Unit) {
        try { data = ApiClient.service.bbpsBillers() } catch (_: Exception) {}
    }
    LaunchedEffect(Unit) {
        // Loads the profile only if the view model has not loaded it yet.
        if (vm.me == null) vm.loadMe()
    }
    // Fill in the biller list from the loaded catalogue when the chosen category has none
    LaunchedEffect(data, category?.key) {
        // No category yet (the CATEGORY step) means there is nothing to fill.
        val key = category?.key ?: return@LaunchedEffect
        // Example: Electricity is tapped before the catalogue arrives, so category is
        // BbpsCategory("electricity", "Electricity"). When data lands, this effect reruns and
        // replaces it with the catalogue entry, provided that entry has billers.
        if (category?.billers.isNullOrEmpty()) {
            data?.categories?.firstOrNull { it.key == key }?.let { if (it.billers.isNotEmpty()) category = it }
        }
    }
    // Reruns for each new biller code. A null code clears the warning, and a failed status call
    // also gives null, so a failed check shows nothing.
    LaunchedEffect(biller?.code) {
        val code = biller?.code
        downReason = if (code == null) null else {
            try {
                val status = ApiClient.service.operatorStatus(code, "bbps")
                if (!status.available) status.reason else null
            } catch (_: Exception) {
                null
            }
        }
    }
    LaunchedEffect(biller?.code) {
        // Loads the state list only for HPG and only while it is empty, so later HPG picks reuse
        // it; a failure leaves it empty.
        if (biller?.code == "HPG" && lpgStates.isEmpty()) {
            try { lpgStates = ApiClient.service.lpgStates().data } catch (_: Exception) {}
        }
    }

    val ink = Color(0xFF141A2E)
    val muted = Color(0xFF64748B)
    val primary = MaterialTheme.colorScheme.primary

    // A null or blank opt_input falls back to the default label.
    val inputLabel = biller?.opt_input?.ifBlank { null } ?: "Consumer / Account number"
    val isHpg = biller?.code == "HPG"
    // The trimmed value must equal "1" exactly: " 1 " counts, any other value does not.
    val isLpg = biller?.opt_input2?.trim() == "1"
    val msgLabel = biller?.opt_msg?.ifBlank { null } ?: "Mobile Number"
    // Null counts as false, so such billers are paid without a fetch.
    val requiresFetch = biller?.bill_fetch == true
    // Gates Fetch Bill. LPG-style billers also need extra; on the HPG path extra is filled by the
    // dealer pick.
    val idValid = biller != null && number.isNotBlank() && (!isLpg || extra.isNotBlank())
    // Does not look at the amount; an empty amount makes amt 0.0.
    val payEnabled = biller != null && (!requiresFetch || fetched)
    // Text that does not parse, such as "" or ".", becomes 0.0.
    val amt = amount.toDoubleOrNull() ?: 0.0

    // Called only from the Fetch Bill button, which exists only while a biller is set, so biller!!
    // holds when the call is made.
    fun fetchBill() {
        scope.launch {
            err = null; fetchErr = null; busy = true
            try {
                val r = ApiClient.service.billFetch(biller!!.code, number.trim(), if (isLpg) extra.trim() else null)
                // A disabled biller is dropped along with both identifiers, so the user must
                // choose another before going on.
                if (r.disabled) {
                    biller = null; number = ""; extra = ""
                    fetchPopup = r.message ?: "This biller is locked."; return@launch
                }
                if (!r.ok) {
                    val msg = r.message ?: "Could not fetch bill"
                    // "remediable" is matched ignoring case, but "LPG" must match case exactly.
                    // Only the inline-error branch keeps the biller and inputs, so the user can
                    // correct the number.
                    if (msg.contains("remediable", true) && msg.contains("LPG")) {
                        biller = null; number = ""; extra = ""
                        fetchPopup = "This biller is temporarily unavailable and cannot be topped up right now. Please try a different biller."
                    } else if (msg.contains("locked", true)) {
                        biller = null; number = ""; extra = ""
                        fetchPopup = msg
                    } else {
                        fetchErr = msg
                        fetchPopup = "Could not fetch the bill. Check your number/dealer or try another biller."
                    }
                    return@launch
                }
                // Example: amount "450" becomes "450.00" and the field is locked. A missing or
                // unparseable amount unlocks the field and leaves its text as it was.
                val billAmount = r.amount?.toDoubleOrNull()
                billRows = r.rows; billRefid = r.refid
                if (billAmount != null) { amount = String.format(Locale.US, "%.2f", billAmount); amountLocked = true } else amountLocked = false
                // Set last, after rows and refid, so the pay button enables only once the bill
                // details are in place.
                fetched = true
            } catch (e: Exception) {
                // A 401 goes to vm.onUnauthorized with no popup or inline error; any other failure
                // shows both.
                if (e is HttpException && e.code() == 401) vm.onUnauthorized() else {
                    fetchErr = ApiClient.cleanError(e, "Could not fetch the bill, please try again.")
                    fetchPopup = "Could not fetch the bill. Check your number/dealer or try another biller."
                }
            } finally { busy = false }
        }
    }

    // The back arrow depends on the step: leave the screen from the grid, return to the grid from
    // the form.
    BrandScaffold(title = "Bill Payment", onBack = {
        when (step) {
            Step.CATEGORY -> onBack()
            // Dropping the category and form means the next tile starts from empty inputs.
            Step.FORM -> { step = Step.CATEGORY; category = null; clearForm() }
        }
    }) { pad ->
        Column(Modifier.padding(pad).fillMaxSize().background(Color(0xFFF4F6FA)).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)) {
        when (step) {
            Step.CATEGORY -> {
                Label("Choose a category")
                // The 11 keys make five full rows and one last row holding only "fastag".
                BBPS_CATEGORIES.chunked(2).forEach { pair ->
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        pair.forEach { (key, fallback) ->
                            val cat = data?.categories?.firstOrNull { it.key == key } ?: BbpsCategory(key, fallback)
                            val (icon, color) = catStyle(key)
                            // clearForm also runs here, so nothing entered under an earlier
                            // category carries over.
                            Column(modifier = Modifier.weight(1f).clip(RoundedCornerShape(14.dp)).background(Color.White)
                                .border(1.dp, Color(0xFFEEF2F6), RoundedCornerShape(14.dp))
                                .clickable { category = cat; step = Step.FORM; clearForm() }
                                .padding(14.dp)) {
                                Box(modifier = Modifier.size(36.dp).clip(RoundedCornerShape(11.dp))
                                    .background(color.copy(alpha = 0.12f)), contentAlignment = Alignment.Center) {
                                    Icon(icon, null, Modifier.size(19.dp), tint = color)
                                }
                                Spacer(Modifier.height(10.dp))
                                Text(cat.label ?: fallback, color = ink, fontSize = 13.5.sp, fontWeight = FontWeight.SemiBold)
                            }
                        }
                        // Fills the empty half of a single-tile row so the lone tile keeps half
                        // the width instead of stretching.
                        if (pair.size == 1) Spacer(Modifier.weight(1f))
                    }
                }
            }

            Step.FORM -> {
                Column(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(Color.White)
                    .border(1.dp, Color(0xFFEEF2F6), RoundedCornerShape(14.dp)).padding(16.dp)) {
                    CatHeader(category)
                    Spacer(Modifier.height(14.dp))

                    Label("Select biller")
                    // Reuses the pick field style; a tap opens the biller dialog.
                    LpgPickField(biller?.name ?: "Choose biller", biller != null, primary) { billerOpen = true }
                    downReason?.let {
                        Text(it, color = Color(0xFFC25546), fontSize = 12.sp, modifier = Modifier.padding(top = 6.dp))
                    }

                    if (biller != null) {
                        Spacer(Modifier.height(14.dp))
                        // HPG uses a state → district → dealer cascade. The district field opens
                        // only after a state is chosen, and the dealer field only once dealers
                        // have loaded. The consumer number field appears only after a dealer is
                        // picked.
                        if (isHpg) {
                            Label("State"); LpgPickField(lpgState.ifBlank { "Choose state" }, lpgState.isNotBlank(), primary) { lpgPick = "state" }
                            Spacer(Modifier.height(12.dp))
                            Label("District"); LpgPickField(lpgDistrict.ifBlank { "Choose district" }, lpgDistrict.isNotBlank(), primary) { if (lpgState.isNotBlank()) lpgPick = "district" }
                            Spacer(Modifier.height(12.dp))
                            Label("Distributor / Dealer")
                            LpgPickField(lpgDealerName.ifBlank { (if (lpgDistrict.isNotBlank()) "Choose dealer" else "Choose district first") }, lpgDealerName.isNotBlank(), primary) { if (lpgDealers.isNotEmpty()) lpgPick = "dealer" }
                            if (lpgDealerName.isNotBlank()) {
                                Spacer(Modifier.height(12.dp))
                                Label("Consumer number")
                                // Each keystroke calls invalidate, so a fetched bill is discarded
                                // as soon as the number changes.
                                OutlinedTextField(value = number, onValueChange = { number = it; invalidate() },
                                    modifier = Modifier.fillMaxWidth(), placeholder = { Text(inputLabel) },
                                    isError = fetchErr != null, singleLine = true, colors = bbpsFieldColors(primary))
                            }
                        } else {
                            Label(inputLabel)
                            OutlinedTextField(value = number, onValueChange = { number = it; invalidate() },
                                modifier = Modifier.fillMaxWidth(), placeholder = { Text(inputLabel) },
                                isError = fetchErr != null, singleLine = true, colors = bbpsFieldColors(primary))
                            // For LPG-style billers outside HPG, the second identifier is typed by
                            // hand into extra.
                            if (isLpg) {
                                Spacer(Modifier.height(12.dp))
                                Label(msgLabel)
                                OutlinedTextField(value = extra, onValueChange = { extra = it; invalidate() },
                                    modifier = Modifier.fillMaxWidth(), placeholder = { Text(msgLabel) },
                                    singleLine = true, colors = bbpsFieldColors(primary))
                            }
                        }

                        if (requiresFetch) {
                            Spacer(Modifier.height(16.dp))
                            Button(onClick = { fetchBill() }, enabled = idValid && !busy, shape = RoundedCornerShape(12.dp),
                                modifier = Modifier.fillMaxWidth().height(50.dp),
                                colors = ButtonDefaults.buttonColors(containerColor = ink, contentColor = Color.White)) {
                                // Also spins during a payment, because busy is shared.
                                if (busy) CircularProgressIndicator(color = Color.White, strokeWidth = 2.dp, modifier = Modifier.size(18.dp))
                                else Text("Fetch Bill", fontSize = 14.sp, fontWeight = FontWeight.Bold)
                            }
                        }

                        // Fetch errors appear inline only for billers that need a fetch.
                        if (requiresFetch && fetchErr != null) {
                            Spacer(Modifier.height(10.dp))
                            Row(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp))
                                .background(Color(0xFFFDECEA)).border(1.dp, Color(0x40C25546), RoundedCornerShape(12.dp)).padding(10.dp)) {
                                Icon(Icons.Default.ErrorOutline, null, tint = Color(0xFFC25546), modifier = Modifier.size(16.dp))
                                Spacer(Modifier.width(8.dp))
                                Text(fetchErr ?: "", color = ink, fontSize = 12.sp, lineHeight = 18.sp)
                            }
                        }

                        if (requiresFetch && fetched) {
                            Spacer(Modifier.height(14.dp))
                            Column(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp))
                                .background(Color(0xFFEEF7F0)).border(1.dp, Color(0x472F7A53), RoundedCornerShape(12.dp)).padding(14.dp)) {
                                Text("BILL DETAILS", color = Color(0xFF2F7A53), fontSize = 11.sp, fontWeight = FontWeight.Bold)
                                Spacer(Modifier.height(8.dp))
                                billRows.forEach { (k, v) ->
                                    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 3.dp)) {
                                        Text(k, color = muted, fontSize = 12.5.sp, modifier = Modifier.weight(1f))
                                        Text(v, color = ink, fontSize = 12.5.sp, fontWeight = FontWeight.Medium)
                                    }
                                }
                            }
                        }

                        Spacer(Modifier.height(16.dp)); Label("Amount (₹)")
                        // Keeps digits and only the first dot. Example: "12.3.4a" is filtered to
                        // "12.3.4" and then becomes "12.34". Edits are ignored while amountLocked
                        // makes the field read-only.
                        OutlinedTextField(value = amount, onValueChange = {
                            val cleaned = it.filter { c -> c.isDigit() || c == '.' }
                            val dot = cleaned.indexOf('.'); amount = if (dot < 0) cleaned else cleaned.substring(0, dot + 1) + cleaned.substring(dot + 1).replace(".", "")
                        }, modifier = Modifier.fillMaxWidth(), placeholder = { Text("0.00") },
                            leadingIcon = { Text("₹", color = muted, fontWeight = FontWeight.SemiBold) },
                            readOnly = amountLocked, singleLine = true, colors = bbpsFieldColors(primary))
                        if (amountLocked) Text("Fixed by the biller", color = muted, fontSize = 11.5.sp, modifier = Modifier.padding(top = 4.dp))
                    }
                }

                Spacer(Modifier.height(14.dp))
                // Enabled once payEnabled holds, so a fetch biller can only be paid after a
                // successful fetch for the current inputs.
                Button(onClick = {
                    scope.launch {
                        busy = true; err = null
                        try {
                            // Sends the parsed amt, extra as optional1 only for LPG-style billers,
                            // and billRefid, which is null unless a bill was fetched since the
                            // last invalidate.
                            val r = ApiClient.service.bbps(RechargeRequest(biller!!.code, number.trim(), amt,
                                optional1 = if (isLpg) extra.trim() else null, refid = billRefid))
                            // Falls back to the status text when the response has no message; a
                            // non-null result opens the result dialog.
                            result = r.message ?: "Bill payment ${r.status}"
                            // The form is cleared only after the bbps call returns without throwing. On
                            // failure the inputs stay, so the user can retry.
                            clearForm()
                            onDone()
                        } catch (e: Exception) {
                            // A 401 goes to the view model; other failures show a cleaned message
                            // under the button.
                            if (e is HttpException && e.code() == 401) vm.onUnauthorized() else err = ApiClient.cleanError(e, "Bill payment failed.")
                        } finally { busy = false }
                    }
                }, enabled = payEnabled && !busy, shape = RoundedCornerShape(14.dp),
                    modifier = Modifier.fillMaxWidth().height(54.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = primary, contentColor = Color.White,
                        disabledContainerColor = Color(0xFFEEEBE5), disabledContentColor = muted), elevation = null) {
                    if (busy) CircularProgressIndicator(color = Color.White, strokeWidth = 2.dp, modifier = Modifier.size(20.dp))
                    else Text("Pay Bill${if (payEnabled && amt > 0) " · ₹" + String.format(Locale.getDefault(), "%.2f", amt) else ""}", fontSize = 15.sp, fontWeight = FontWeight.Bold)
                }
                // err is shown only on the FORM step.
                if (err != null) { Spacer(Modifier.height(10.dp)); Text(err ?: "", color = Color(0xFFC25546), fontSize = 12.sp) }
            }
        }
        }
    }

    // Biller picker
    if (billerOpen) {
        // A biller with a null name never matches, even with an empty query. An empty query
        // matches every named biller, because any string contains "".
        val list = (category?.billers ?: emptyList()).filter { it.name?.contains(billerQuery, ignoreCase = true) == true }
        // Every way of closing the dialog clears the search, so it reopens unfiltered.
        AlertDialog(
            onDismissRequest = { billerOpen = false; billerQuery = "" },
            confirmButton = {},
            dismissButton = { TextButton(onClick = { billerOpen = false; billerQuery = "" }) { Text("Close") } },
            title = { Text("Select biller") },
            text = {
                Column {
                    OutlinedTextField(value = billerQuery, onValueChange = { billerQuery = it },
                        modifier = Modifier.fillMaxWidth(), label = { Text("Search by name…") },
                        placeholder = { Text("Search by name…") }, singleLine = true)
                    Spacer(Modifier.height(8.dp))
                    if (list.isEmpty()) Text("No biller found", modifier = Modifier.padding(vertical = 14.dp), color = muted, fontSize = 13.sp)
                    else LazyColumn(modifier = Modifier.fillMaxWidth().heightIn(max = 320.dp)) {
                        items(list.size) { idx ->
                            val b = list[idx]
                            // Marks the current biller in bold on a tinted background.
                            val sel = biller?.code == b.code
                            Box(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp))
                                .background(if (sel) ink.copy(alpha = 0.1f) else Color.Transparent)
                                .clickable {
                                    // A new biller discards both identifiers and the fetched bill.
                                    // The biller-code effects then rerun the status check and, for
                                    // HPG, the state load.
                                    biller = b; number = ""; extra = ""
                                    // Only HPG resets the LPG cascade, so choices left from an
                                    // earlier HPG pick never carry into a new HPG selection.
                                    if (b.code == "HPG") { lpgState = ""; lpgDistrict = ""; lpgDealerName = ""; lpgDistricts = emptyList(); lpgDealers = emptyList() }
                                    invalidate(); billerOpen = false; billerQuery = ""
                                }
                                .padding(horizontal = 10.dp, vertical = 9.dp)) {
                                Text(b.name ?: "", color = ink, fontSize = 14.sp, fontWeight = if (sel) FontWeight.Bold else FontWeight.Normal)
                            }
                        }
                    }
                }
            },
        )
    }

    // LPG picker
    if (lpgPick != null) {
        // Keyed on lpgPick, so switching between the state, district and dealer lists starts with
        // an empty search.
        var query by remember(lpgPick) { mutableStateOf("") }
        // Pairs hold (value, label). For dealers the value is the code, with null becoming "", and
        // the label is "name · code", so a dealer can be searched by code too.
        val options: List<Pair<String, String>> = when (lpgPick) {
            "state" -> lpgStates.map { it to it }
            "district" -> lpgDistricts.map { it to it }
            else -> lpgDealers.map { (it.code ?: "") to "${it.name ?: ""}  ·  ${it.code ?: ""}" }
        }
        // Filters on the label, not the value.
        val filtered = options.filter { it.second.contains(query, ignoreCase = true) }
        AlertDialog(
            onDismissRequest = { lpgPick = null },
            confirmButton = {},
            dismissButton = { TextButton(onClick = { lpgPick = null }) { Text("Close") } },
            title = { Text(when (lpgPick) { "state" -> "Select state"; "district" -> "Select district"; else -> "Select dealer" }) },
            text = {
                Column {
                    OutlinedTextField(value = query, onValueChange = { query = it },
                        modifier = Modifier.fillMaxWidth(), label = { Text("Search…") }, singleLine = true)
                    Spacer(Modifier.height(8.dp))
                    if (filtered.isEmpty()) Text("Nothing found", modifier = Modifier.padding(vertical = 14.dp), color = muted, fontSize = 13.sp)
                    else LazyColumn(modifier = Modifier.fillMaxWidth().heightIn(max = 320.dp)) {
                        items(filtered.size) { idx ->
                            val (value, label) = filtered[idx]
                            // A dealer is marked when its code equals extra, the field its pick
                            // writes to.
                            val sel = when (lpgPick) { "state" -> lpgState == value; "district" -> lpgDistrict == value; else -> extra == value }
                            Box(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp))
                                .background(if (sel) ink.copy(alpha = 0.1f) else Color.Transparent)
                                .clickable {
                                    // Each pick clears every level below it and invalidates the
                                    // bill before loading the next list. A failed load leaves that
                                    // list empty, and an empty list shows "Nothing found" or keeps
                                    // the dealer field closed.
                                    when (lpgPick) {
                                        "state" -> { lpgState = value; lpgDistrict = ""; lpgDealerName = ""; extra = ""; lpgDistricts = emptyList(); lpgDealers = emptyList(); invalidate()
                                            scope.launch { try { lpgDistricts = ApiClient.service.lpgDistricts(value).data } catch (_: Exception) {} } }
                                        "district" -> { lpgDistrict = value; lpgDealerName = ""; extra = ""; lpgDealers = emptyList(); invalidate()
                                            // Dealers are requested with both the chosen state and
                                            // the district just picked.
                                            scope.launch { try { lpgDealers = ApiClient.service.lpgDealers(lpgState, value).data } catch (_: Exception) {} } }
                                        else -> { lpgDealerName = label; extra = value; invalidate() }
                                    }
                                    // Any choice closes the picker.
                                    lpgPick = null
                                }.padding(horizontal = 10.dp, vertical = 9.dp)) {
                                Text(label, color = ink, fontSize = 13.sp, fontWeight = if (sel) FontWeight.Bold else FontWeight.Normal)
                            }
                        }
                    }
                }
            },
        )
    }

    // Fetch problem popup
    val popup = fetchPopup
    // Copied into a local val first, because a delegated state var cannot be smart-cast to
    // non-null.
    if (popup != null) {
        AlertDialog(
            onDismissRequest = { fetchPopup = null },
            confirmButton = { TextButton(onClick = { fetchPopup = null }) { Text("OK") } },
            dismissButton = null,
            icon = { Icon(Icons.Default.WarningAmber, null, tint = Color(0xFFE0721E)) },
            title = { Text("Could not fetch the bill") },
            text = { Text(popup) },
            shape = RoundedCornerShape(18.dp),
        )
    }

    // Result dialog
    val res = result
    // "Done" returns to the grid and clears the form. Dismissing outside the dialog only hides it
    // and leaves the FORM step showing.
    if (res != null) {
        AlertDialog(
            onDismissRequest = { result = null },
            confirmButton = { TextButton(onClick = { result = null; step = Step.CATEGORY; category = null; clearForm() }) { Text("Done") } },
            dismissButton = null,
            title = { Text("Payment initiated") },
            text = { Text(res) },
        )
    }
}

/**
 * The two screens of the flow; the back arrow and the main content both switch on it.
 */
enum class Step { CATEGORY, FORM }

/**
 * White fill in both focus states; only the border changes, taking the given accent when focused.
 */
@Composable
internal fun bbpsFieldColors(focused: Color): TextFieldColors = OutlinedTextFieldDefaults.colors(
    focusedContainerColor = Color.White,
    unfocusedContainerColor = Color.White,
    focusedBorderColor = focused,
    unfocusedBorderColor = Color(0xFFE9EDF3),
)

/**
 * A null category shows the fallback icon from catStyle and an empty title.
 */
@Composable internal fun CatHeader(category: BbpsCategory?) {
    val (icon, color) = catStyle(category?.key)
    Row(verticalAlignment = Alignment.CenterVertically) {
        Box(modifier = Modifier.size(38.dp).clip(RoundedCornerShape(11.dp)).background(color.copy(alpha = 0.12f)), contentAlignment = Alignment.Center) {
            Icon(icon, null, Modifier.size(20.dp), tint = color)
        }
        Spacer(Modifier.width(10.dp))
        Text(category?.label ?: "", color = Color(0xFF141A2E), fontSize = 16.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * filled switches the border to the accent and the text to dark; otherwise a light ring and grey
 * text show that nothing is chosen yet.
 */
@Composable internal fun LpgPickField(label: String, filled: Boolean, accent: Color, onClick: () -> Unit) {
    val ring = if (filled) accent else Color(0xFFE2E8F0)
    val fg = if (filled) Color(0xFF141A2E) else Color(0xFF9AA3B2)
    Row(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp))
        .border(1.5.dp, ring, RoundedCornerShape(12.dp)).clickable { onClick() }.padding(14.dp),
        verticalAlignment = Alignment.CenterVertically) {
        Text(label, color = fg, fontSize = 14.sp, modifier = Modifier.weight(1f))
        Icon(Icons.Default.ArrowDropDown, null, tint = Color(0xFF64748B))
    }
}

/**
 * Small grey caption drawn above each field, with 6 dp below it.
 */
@Composable internal fun Label(s: String) {
    Text(s, color = Color(0xFF64748B), fontSize = 11.5.sp, fontWeight = FontWeight.SemiBold,
        modifier = Modifier.padding(bottom = 6.dp))
}

/**
 * Label takes the remaining width, and the value sits at the end at its natural width.
 */
@Composable private fun Summary(label: String, value: String, muted: Color, ink: Color) {
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.Top) {
        Text(label, color = muted, fontSize = 12.5.sp, modifier = Modifier.weight(1f))
        Text(value, color = ink, fontSize = 12.5.sp, fontWeight = FontWeight.Medium)
    }
}
