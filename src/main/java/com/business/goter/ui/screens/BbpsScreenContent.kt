/*
 * Renders the scrolling body of a two-step bill payment screen, switching between a category
 * picker and a biller form according to the shared step state. Every input, fetch result and LPG
 * choice is held in MutableState handles owned by the caller, so this class, the nested form
 * content and the checkout action all read and write the same values. Tapping a category calls
 * clearForm, resolves the category from the loaded biller data and then sets step to FORM. In
 * FORM, the Pay button copies the current state into a PendingPayment through the view model, then
 * calls onCheckout.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.business.goter.data.BbpsBillersResponse
import com.business.goter.data.BbpsCategory
import com.business.goter.data.Biller
import com.business.goter.data.LpgDealer
import com.business.goter.ui.AppViewModel
import com.business.goter.ui.PendingPayment

import kotlinx.coroutines.CoroutineScope

/**
 * Scrolling body of the Bill Payments (BBPS) screen.
 *
 *  Step.CATEGORY — a 3-column grid of category cards; tapping one resets the
 *                  form and opens Step.FORM for that category. The
 *                  "playcode" card opens the Google Play flow instead.
 *  Step.FORM     — the category header, the biller form card, an optional
 *                  fetch-failure notice and the checkout button.
 */
internal class BbpsScreenContent(
    private val ink: Color,
    private val showAmount: Boolean,
    private val amt: Double,
    private val vm: AppViewModel,
    private val numLabel: String,
    private val hasExtra: Boolean,
    private val extraLabel: String,
    private val onCheckout: () -> Unit,
    private val step: MutableState<Step>,
    private val onOpen: (String) -> Unit,
    private val biller: MutableState<Biller?>,
    private val number: MutableState<String>,
    private val extra: MutableState<String>,
    private val amount: MutableState<String>,
    private val fetched: MutableState<Boolean>,
    private val amountLocked: MutableState<Boolean>,
    private val billRows: MutableState<List<List<String>>>,
    private val fetchErr: MutableState<String?>,
    private val lpgState: MutableState<String>,
    private val lpgDistrict: MutableState<String>,
    private val lpgDealerName: MutableState<String>,
    private val lpgDistricts: MutableState<List<String>>,
    private val lpgDealers: MutableState<List<LpgDealer>>,
    private val data: MutableState<BbpsBillersResponse?>,
    private val cat: MutableState<BbpsCategory?>,
    private val primary: Color,
    private val isHpGas: Boolean,
    private val useFetch: Boolean,
    private val inputsReady: Boolean,
    private val scope: CoroutineScope,
    private val billerQuery: MutableState<String>,
    private val billerOpen: MutableState<Boolean>,
    private val muted: Color,
    private val lpgPick: MutableState<String?>,
    private val fetching: MutableState<Boolean>,
    private val billRefid: MutableState<String>,
    private val fetchPopup: MutableState<String?>,
    private val downReason: MutableState<String?>
) {
    @Composable
    operator fun invoke(pad: PaddingValues) {
        // The scaffold padding is applied outside the scroll container; the 16dp padding comes
        // after verticalScroll, so it pads the scrolling content rather than the viewport.
        Column(
            Modifier
                .padding(pad)
                .fillMaxSize()
                .background(Color(0xFFF4F6FA))
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Reading step.value here means any write to step, such as a card tap, recomposes this
            // Column into the other branch.
            when (step.value) {

                // ── Category grid ────────────────────────────────
                Step.CATEGORY -> {
                    Text(
                        "Select bill category", fontWeight = FontWeight.Bold,
                        fontSize = 15.sp, color = ink
                    )
                    Spacer(Modifier.height(14.dp))
                    // 3 cards per row; a short last row is padded with
                    // weighted spacers so every card keeps the same width.
                    BBPS_CATEGORIES.chunked(3).forEach { rowItems ->
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .padding(bottom = 12.dp),
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            rowItems.forEach { (key, label) ->
                                val (glyph, color) = catStyle(key)
                                // The click lambda is remembered per card and reads data.value and
                                // the other states when it is tapped, not at composition. A
                                // category list that loads after the grid is drawn is still used
                                // on the next tap.
                                val onClick = remember(key, onOpen, label) { {
                                    if (key == "playcode") {
                                        onOpen("googleplay")
                                    } else {
                                        clearForm(
                                            biller, number, extra, amount, fetched, amountLocked,
                                            billRows, fetchErr, lpgState, lpgDistrict,
                                            lpgDealerName, lpgDistricts, lpgDealers
                                        )
                                        // If the biller data has not loaded or has no category
                                        // with this key, a placeholder category with the card's
                                        // label and no billers is used, so the form still opens.
                                        cat.value = data.value?.categories
                                            ?.firstOrNull { it.key == key }
                                            ?: BbpsCategory(key, label, emptyList())
                                        // Setting step after the reset and category choice swaps
                                        // the when branch to FORM on the next recomposition.
                                        step.value = Step.FORM
                                    }
                                } }
                                // weight(1f) gives each card an equal share of the row width after
                                // the 12dp gaps.
                                Surface(
                                    modifier = Modifier
                                        .weight(1f)
                                        .clickable(onClick = onClick),
                                    shape = RoundedCornerShape(16.dp),
                                    color = Color.White,
                                    shadowElevation = 2.dp
                                ) {
                                    // Draws the card body from the colour, label and glyph
                                    // returned by catStyle.
                                    CategoryCardContent(color, label, glyph)
                                }
                            }
                            // For example, 7 categories chunk into rows of 3, 3 and 1, and the
                            // last row gets 2 weighted spacers.
                            repeat(3 - rowItems.size) { Spacer(Modifier.weight(1f)) }
                        }
                    }
                }

                // ── Select Biller dropdown form ──────────────────
                Step.FORM -> {
                    // Shows the category chosen on the grid, or the placeholder built there.
                    CatHeader(cat.value)
                    Spacer(Modifier.height(14.dp))
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(18.dp),
                        color = Color.White, shadowElevation = 2.dp
                    ) {
                        // Built again on each recomposition and invoked at once. The form receives
                        // the same state handles, so values it writes, such as billRows, billRefid
                        // and the biller, are the ones the Pay button later packages.
                        BbpsScreenFormContent(
                            numLabel, primary, isHpGas, hasExtra, extraLabel,
                            useFetch, inputsReady, scope, showAmount, cat, data,
                            billerQuery, billerOpen, ink, muted, biller, number, fetched,
                            amount, billRows, fetchErr, lpgState, lpgPick, lpgDistrict,
                            extra, lpgDealerName, fetching, billRefid, amountLocked,
                            fetchPopup
                        ).invoke()
                    }

                    // Fetch-failure reason, shown as an inline red notice
                    // under the form card.
                    downReason.value?.let { reason ->
                        Spacer(Modifier.height(14.dp))
                        // The notice appears only while downReason holds text, and it disappears
                        // as soon as the state returns to null.
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(12.dp))
                                .background(Color(0xFFFEECEC))
                                .padding(12.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The icon is decorative because the reason text beside it carries the
                            // message.
                            Icon(
                                Icons.Default.ErrorOutline, contentDescription = null,
                                modifier = Modifier.size(18.dp), tint = Color(0xFFDC2626)
                            )
                            Spacer(Modifier.width(8.dp))
                            Text(
                                reason, color = Color(0xFFB91C1C),
                                fontSize = 12.5.sp
                            )
                        }
                    }

                    // Checkout button; enabled once the amount is at least 1.
                    if (showAmount) {
                        Spacer(Modifier.height(16.dp))
                        // amt is computed by the caller. An amount of 0.99 leaves the button
                        // disabled, and 1.0 enables it.
                        val payEnabled = amt >= 1
                        // amt, labels and callbacks are remember keys because the lambda captures
                        // their values directly. Biller, number, extra, billRows, billRefid and
                        // downReason are state handles read when the button is clicked, so they
                        // need no keys.
                        val submit = remember(vm, numLabel, hasExtra, extraLabel, amt, onCheckout) { {
                            // Requires a biller at click time, because operatorCode dereferences
                            // it with !!. A blank extra value becomes a null optional1. requirePin
                            // is true only when vm.me exists and has_pin is true.
                            vm.setPending(
                                PendingPayment(
                                    service = "bbps",
                                    heading = "Bill Payment",
                                    subtitle = biller.value?.name ?: "",
                                    rows = buildList {
                                        // With no biller, the heading row and subtitle fall back
                                        // to empty strings.
                                        add("Biller" to (biller.value?.name ?: ""))
                                        // The number row uses the caller's label for the number
                                        // field as its key.
                                        add(numLabel to number.value)
                                        // The extra field appears in the summary only when the
                                        // caller says the biller has one.
                                        if (hasExtra) add(extraLabel to extra.value)
                                        // Fetched bill details are listed on the
                                        // checkout summary as well.
                                        billRows.value.forEach { r ->
                                            add((r.getOrNull(0) ?: "") to (r.getOrNull(1) ?: ""))
                                        }
                                    },
                                    operatorCode = biller.value!!.code,
                                    number = number.value,
                                    amount = amt,
                                    optional1 = extra.value.ifBlank { null },
                                    refid = billRefid.value,
                                    downMessage = downReason.value,
                                    requirePin = vm.me?.has_pin == true
                                )
                            )
                            // Called after setPending, so the pending payment is already stored
                            // when onCheckout runs.
                            onCheckout()
                        } }
                        // While disabled, the button ignores taps, so submit cannot run with an
                        // amount below 1.
                        Button(
                            onClick = submit,
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(52.dp),
                            enabled = payEnabled,
                            shape = RoundedCornerShape(14.dp)
                        ) {
                            // The label is fixed; the amount itself is passed only in the
                            // PendingPayment.
                            Text(
                                "Pay Bill",
                                fontWeight = FontWeight.Bold, fontSize = 15.sp
                            )
                        }
                    }
                }
            }
        }
    }
}

/** Empties the biller, inputs, fetched bill and LPG choices. */
internal fun clearForm(
    biller: MutableState<Biller?>, number: MutableState<String>, extra: MutableState<String>,
    amount: MutableState<String>, fetched: MutableState<Boolean>, amountLocked: MutableState<Boolean>,
    billRows: MutableState<List<List<String>>>, fetchErr: MutableState<String?>, lpgState: MutableState<String>,
    lpgDistrict: MutableState<String>, lpgDealerName: MutableState<String>,
    lpgDistricts: MutableState<List<String>>, lpgDealers: MutableState<List<LpgDealer>>,
) {
    // Because fetched is reset to false and billRows is emptied, the checkout summary for a newly
    // chosen category lists no rows from an earlier fetch.
    biller.value = null; number.value = ""; extra.value = ""; amount.value = ""; fetched.value = false
    // amountLocked and fetchErr are cleared together with the bill rows, so no fetch outcome for
    // one biller carries over into the next.
    amountLocked.value = false; billRows.value = emptyList(); fetchErr.value = null; lpgState.value = ""
    // Clearing the district and dealer lists along with the typed LPG fields means the LPG pickers
    // start empty again.
    lpgDistrict.value = ""; lpgDealerName.value = ""; lpgDistricts.value = emptyList(); lpgDealers.value = emptyList()
}

/**
 * Draws a category card's body: a tinted icon tile above a one-line label.
 */
@Composable
private fun CategoryCardContent(color: Color, label: String, glyph: ImageVector) {
    Column(Modifier.fillMaxWidth().padding(vertical = 14.dp, horizontal = 8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        // The tile background is the category colour at 12% alpha, and the icon is drawn in full
        // colour.
        Box(Modifier.size(40.dp).clip(RoundedCornerShape(12.dp)).background(color.copy(alpha = 0.12f)), contentAlignment = Alignment.Center) {
            Icon(glyph, null, Modifier.size(20.dp), tint = color)
        }
        Spacer(Modifier.height(8.dp))
        // maxLines = 1 cuts long labels to one line, so cards in the same row keep matching
        // heights.
        Text(label, color = Color(0xFF141A2E), fontSize = 12.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
    }
}
