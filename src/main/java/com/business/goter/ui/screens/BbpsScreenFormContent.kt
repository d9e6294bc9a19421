/*
 * Renders the bill-payment form for one category and runs the bill fetch behind it. The class
 * draws a loading or empty notice, a biller picker, the consumer-number input, then either
 * cascading state, district and dealer pickers for HP Gas or an optional second input, a fetch
 * button and the amount field. All form values live in caller-owned MutableState holders, while
 * flags such as useFetch, inputsReady and showAmount are plain values fixed when the instance is
 * built. Editing either input clears fetched, amount, billRows and fetchErr, so an old bill never
 * sits beside new input. The fetch button launches fetchBill, which fills rows, refid and amount,
 * or reports the failure through fetchErr and fetchPopup.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.business.goter.data.ApiClient
import com.business.goter.data.BbpsBillersResponse
import com.business.goter.data.BbpsCategory
import com.business.goter.data.Biller

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds no state of its own: each parameter is read or written by invoke, and the MutableState
 * ones are shared with the caller, which sees every change.
 */
internal class BbpsScreenFormContent(
    val numLabel: String,
    val primary: Color,
    val isHpGas: Boolean,
    val hasExtra: Boolean,
    val extraLabel: String,
    val useFetch: Boolean,
    val inputsReady: Boolean,
    val scope: CoroutineScope,
    val showAmount: Boolean,
    val cat: MutableState<BbpsCategory?>,
    val data: MutableState<BbpsBillersResponse?>,
    val billerQuery: MutableState<String>,
    val billerOpen: MutableState<Boolean>,
    val ink: Color,
    val muted: Color,
    val biller: MutableState<Biller?>,
    val number: MutableState<String>,
    val fetched: MutableState<Boolean>,
    val amount: MutableState<String>,
    val billRows: MutableState<List<List<String>>>,
    val fetchErr: MutableState<String?>,
    val lpgState: MutableState<String>,
    val lpgPick: MutableState<String?>,
    val lpgDistrict: MutableState<String>,
    val extra: MutableState<String>,
    val lpgDealerName: MutableState<String>,
    val fetching: MutableState<Boolean>,
    val billRefid: MutableState<String>,
    val amountLocked: MutableState<Boolean>,
    val fetchPopup: MutableState<String?>
) {
    /**
     * Must run inside composition; it returns early from the Column when the category has no
     * billers, so nothing below the notice is drawn.
     */
    @Composable
    fun invoke() {
        // ── Payment form ――――――――――――――――――――――――――――――――――――――――――――――――――――――
        Column(modifier = Modifier.padding(18.dp)) {
            // A null category and a category with an empty biller list both end up here as an
            // empty list.
            val billers = cat.value?.billers ?: emptyList()
            if (billers.isEmpty()) {
                // data still null means the billers response has not arrived yet, so a spinner is
                // shown; once data is set, an empty list means the category really has no billers.
                if (data.value == null) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                        Spacer(Modifier.width(10.dp))
                        Text("Loading billers…", fontSize = 13.sp, color = Color(0xFF8A94A6))
                    }
                } else {
                    Text("No billers available for this category.", fontSize = 13.sp, color = Color(0xFF8A94A6))
                }
                // Skips the picker and every input, so nothing below can run without at least one
                // biller to pick from.
                return@Column
            }

            // Biller picker
            Label("Biller")
            // Tap to open the biller search
            Row(
                modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(Color(0xFFF7F9FC)).border(1.dp, Color(0xFFE9EDF3), RoundedCornerShape(12.dp)).clickable { billerQuery.value = ""; billerOpen.value = true }.padding(14.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Shows the chosen biller's name, or a grey placeholder until one is picked.
                Text(
                    text = biller.value?.name ?: "Select biller",
                    modifier = Modifier.weight(1f),
                    color = if (biller.value != null) ink else Color(0xFF94A3B8),
                    fontSize = 15.sp,
                    maxLines = 1
                )
                Icon(Icons.Default.ArrowDropDown, null, tint = muted)
            }

            // Consumer number
            if (biller.value != null) {
                Spacer(Modifier.height(12.dp))
                Label(numLabel)
                // For billers whose opt_input_type is "number", non-digits are dropped, so "12 3a"
                // becomes "123". Otherwise the value is trimmed on every keystroke, so a space
                // typed at the end vanishes at once.
                OutlinedTextField(
                    value = number.value,
                    onValueChange = { v ->
                        number.value = if (biller.value?.opt_input_type == "number") v.filter { it.isDigit() } else v.trim()
                        fetched.value = false; amount.value = ""; billRows.value = emptyList(); fetchErr.value = null
                    },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = { Text(numLabel) },
                    leadingIcon = { Icon(Icons.Default.Edit, null, tint = primary) },
                    keyboardOptions = KeyboardOptions(keyboardType = if (biller.value?.opt_input_type == "number") KeyboardType.Number else KeyboardType.Text),
                    singleLine = true,
                    shape = RoundedCornerShape(12.dp),
                    colors = bbpsFieldColors(primary)
                )

                // LPG cascading selectors (HP Gas only)
                if (isHpGas) {
                    Spacer(Modifier.height(12.dp))
                    Label("State")
                    // lpgPick only records which list the user asked for ("state", "district" or
                    // "dealer"); this form sets it but never reads it back.
                    LpgPickField(lpgState.value.ifBlank { "Select state" }, lpgState.value.isNotBlank(), primary) { lpgPick.value = "state" }
                    // Each HP Gas level appears only after the one above it is filled: district
                    // needs a state, and the dealer needs a district.
                    if (lpgState.value.isNotBlank()) {
                        Spacer(Modifier.height(12.dp))
                        Label("District")
                        LpgPickField(lpgDistrict.value.ifBlank { "Select district" }, lpgDistrict.value.isNotBlank(), primary) { lpgPick.value = "district" }
                    }
                    if (lpgDistrict.value.isNotBlank()) {
                        Spacer(Modifier.height(12.dp))
                        Label("Gas Agency Code (Dealer)")
                        // The dealer code is kept in extra, the same value fetchBill sends as the
                        // second parameter, so "Select dealer" shows until that code is set.
                        LpgPickField(
                            if (extra.value.isNotBlank()) "${lpgDealerName.value}  ·  ${extra.value}" else "Select dealer",
                            extra.value.isNotBlank(), primary
                        ) { lpgPick.value = "dealer" }
                    }
                } else if (hasExtra) {
                    // Optional second parameter
                    Spacer(Modifier.height(12.dp))
                    Label(extraLabel)
                    // Follows the same rules as the number field, using opt_input2_type: digits
                    // only for "number" billers, trimmed otherwise, and any edit discards a
                    // fetched bill.
                    OutlinedTextField(
                        value = extra.value,
                        onValueChange = { v ->
                            extra.value = if (biller.value?.opt_input2_type == "number") v.filter { it.isDigit() } else v.trim()
                            fetched.value = false; amount.value = ""; billRows.value = emptyList(); fetchErr.value = null
                        },
                        modifier = Modifier.fillMaxWidth(),
                        placeholder = { Text(extraLabel) },
                        keyboardOptions = KeyboardOptions(keyboardType = if (biller.value?.opt_input2_type == "number") KeyboardType.Number else KeyboardType.Text),
                        singleLine = true,
                        shape = RoundedCornerShape(12.dp),
                        colors = bbpsFieldColors(primary)
                    )
                }

                // Fetch Bill Details button (fetch-supporting billers, until fetched)
                if (useFetch && !fetched.value) {
                    Spacer(Modifier.height(16.dp))
                    // The button stays visible until a fetch succeeds and sets fetched. It is
                    // disabled while a fetch runs or while inputsReady is false, which blocks a
                    // second request during the first.
                    Button(
                        onClick = {
                            scope.launch { fetchBill(fetching, fetchErr, biller, number, extra, billRows, billRefid, amountLocked, fetched, amount, fetchPopup) }
                        },
                        modifier = Modifier.fillMaxWidth().height(50.dp),
                        enabled = !fetching.value && inputsReady,
                        shape = RoundedCornerShape(13.dp)
                    ) {
                        // Swaps the label for a spinner while fetching is true; fetchBill clears
                        // the flag in its finally block on every path.
                        if (fetching.value) {
                            CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp, color = Color.White)
                            Spacer(Modifier.width(10.dp))
                            Text("Fetching Bill…", fontWeight = FontWeight.Bold)
                        } else {
                            Text("Fetch Bill Details", fontWeight = FontWeight.Bold)
                        }
                    }
                    // The error appears only while the button does, so a later successful fetch
                    // hides both.
                    fetchErr.value?.let { Spacer(Modifier.height(10.dp)); Text(it, color = Color(0xFFDC2626), fontSize = 12.sp) }
                }

                // Fetched (or information) details + amount
                if (showAmount) {
                    // Rows come from the fetch response and are cleared whenever an input changes,
                    // so this box shows only while the current inputs still match the fetched
                    // bill.
                    if (billRows.value.isNotEmpty()) {
                        Spacer(Modifier.height(14.dp))
                        Column(
                            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(Color(0xFFF0FDF4)).padding(12.dp)
                        ) {
                            // Each row is read as label then value. Missing entries show as empty
                            // text, so ["Due date"] shows the label with a blank value.
                            billRows.value.forEach { kv ->
                                Row(modifier = Modifier.fillMaxWidth().padding(vertical = 3.dp), verticalAlignment = Alignment.Top) {
                                    Text(kv.getOrNull(0) ?: "", modifier = Modifier.weight(1f), color = Color(0xFF15803D), fontSize = 12.sp)
                                    Text(kv.getOrNull(1) ?: "", color = ink, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                                }
                            }
                        }
                    }
                    Spacer(Modifier.height(14.dp))
                    // amountLocked is set from the fetch response's editable flag, and it both
                    // relabels the field and makes it read-only.
                    Label(if (amountLocked.value) "Bill amount (fixed)" else "Amount")
                    // Keeps only digits and at most seven of them, so "12,500.75" becomes
                    // "1250075"; the largest amount that can be typed is 9999999.
                    OutlinedTextField(
                        value = amount.value,
                        onValueChange = { v -> amount.value = v.filter { it.isDigit() }.take(7) },
                        modifier = Modifier.fillMaxWidth(),
                        readOnly = amountLocked.value,
                        placeholder = { Text("Enter amount") },
                        prefix = { Text("₹ ") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true,
                        shape = RoundedCornerShape(12.dp),
                        colors = bbpsFieldColors(primary)
                    )
                }
            }
        }
    }
}

/** Fetches the chosen biller's bill: its rows, refid and amount, or the popup when it cannot. */
internal suspend fun fetchBill(
    fetching: MutableState<Boolean>, fetchErr: MutableState<String?>, biller: MutableState<Biller?>,
    number: MutableState<String>, extra: MutableState<String>, billRows: MutableState<List<List<String>>>,
    billRefid: MutableState<String>, amountLocked: MutableState<Boolean>, fetched: MutableState<Boolean>,
    amount: MutableState<String>, fetchPopup: MutableState<String?>,
) {
    // With no biller chosen it returns before fetching is set, so the button's spinner never
    // starts.
    val b = biller.value ?: return
    // Clearing the old error first means the red text disappears while the new request runs.
    fetching.value = true; fetchErr.value = null
    try {
        // A blank second parameter is sent as null rather than as an empty string.
        val r = ApiClient.service.billFetch(b.code, number.value.trim(), extra.value.trim().ifBlank { null })
        // A disabled or failed response uses the server message or a default. The popup shows the
        // same text, fetched stays false so the button remains, and finally still resets fetching.
        if (r.disabled || !r.ok) { fetchErr.value = r.message ?: "Could not fetch the bill"; fetchPopup.value = fetchErr.value; return }
        // A null refid or amount becomes an empty string, so an editable bill with no amount
        // leaves the field empty for the user.
        billRows.value = r.rows; billRefid.value = r.refid.orEmpty(); amount.value = r.amount.orEmpty()
        // A non-editable bill locks the amount field. Setting fetched last hides the fetch button
        // only after every result value is in place.
        amountLocked.value = !r.editable; fetched.value = true
    } catch (e: Exception) {
        // Any exception from the call becomes a readable message through cleanError, with the
        // given text as fallback, and it is shown both inline and in the popup.
        fetchErr.value = ApiClient.cleanError(e, "Could not fetch the bill, please try again."); fetchPopup.value = fetchErr.value
    } finally { fetching.value = false }
}
