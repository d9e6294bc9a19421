/*
 * Shows the day book. On first composition it fetches a single response from
 * ApiClient.service.daybook() and copies its date, summary, operators and entries into remembered
 * state, and the LazyColumn rebuilds from that state. The loading flag controls the spinner and
 * the empty notes. The error text is set only on failure and replaces the text of both empty
 * notes. The private tile and row composables each draw one summary figure, DaybookOperator or
 * DaybookEntry, and all amounts go through money. BrandScaffold supplies the top bar and
 * LoadingIndicator the spinner.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.business.goter.data.ApiClient
import com.business.goter.data.DaybookEntry
import com.business.goter.data.DaybookOperator
import com.business.goter.data.DaybookSummary

/**
 * Text colours shared by every composable here: Ink for primary text, Muted for secondary lines
 * and Faint for captions and labels.
 */
private val Ink = Color(0xFF1E293B)
private val Muted = Color(0xFF64748B)
private val Faint = Color(0xFF94A3B8)
private val Green = Color(0xFF16A34A)
private val Red = Color(0xFFDC2626)
private val Orange = Color(0xFFEA580C)
/**
 * Unlike the other colours this one is public; it is the accent for the Grand Total and Operators
 * tiles and for the spinner.
 */
val ForumPurple = Color(0xFF6D28D9)

/**
 * Prefixes the rupee sign to the value with grouping separators and exactly two decimals, using
 * the default locale. For example, 1234.5 becomes "₹1,234.50" under an English locale.
 */
private fun money(v: Double) = "\u20B9" + String.format("%,.2f", v)

/**
 * Read-only day book: summary totals, per-operator totals and the day's entries.
 */
@Composable
fun DaybookScreen(onBack: () -> Unit) {
    // Starts true so the spinner shows on the first frame, and it stays true until the fetch ends
    // either way.
    var loading by remember { mutableStateOf(true) }
    // Empty until the response arrives, so the header card's date line is blank while loading and
    // after a failure; a null date from the server also stays blank.
    var date by remember { mutableStateOf("") }
    // While this is null the whole stat-tile block is left out of the list.
    var summary by remember { mutableStateOf<DaybookSummary?>(null) }
    var operators by remember { mutableStateOf<List<DaybookOperator>>(emptyList()) }
    var entries by remember { mutableStateOf<List<DaybookEntry>>(emptyList()) }
    // Stays null on success, so the empty notes then fall back to their fixed messages.
    var error by remember { mutableStateOf<String?>(null) }

    // The Unit key makes this run once per time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        // Any failure leaves the state at its initial values, so the screen falls back to a blank
        // date, with the error message in place of the empty notes.
        try {
            // One call supplies all four pieces of state, so the sections never mix data from
            // different fetches.
            val r = ApiClient.service.daybook()
            date = r.date.orEmpty()
            summary = r.summary
            operators = r.operators
            entries = r.entries
        } catch (e: Exception) {
            error = ApiClient.cleanError(e, "Could not load the day book.")
        } finally {
            // Runs on success and on failure, so the spinner never stays up after the request
            // ends.
            loading = false
        }
    }

    // The scaffold's padding is applied to the list so the first card starts below the top bar.
    BrandScaffold(title = "Day Book", onBack = onBack) { pad ->
        LazyColumn(
            modifier = Modifier.padding(pad).fillMaxSize().background(Color(0xFFF4F6F9)),
        ) {
            // header card
            item {
                Card(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White),
                ) {
                    Column(modifier = Modifier.padding(16.dp)) {
                        Text("Day Book \u00B7 Northfield Office",
                            color = Muted, fontSize = 11.5.sp, fontWeight = FontWeight.SemiBold)
                        Text(date,
                            color = Ink, fontWeight = FontWeight.ExtraBold, fontSize = 19.sp,
                            modifier = Modifier.padding(top = 6.dp))
                        Text("Today's road-tax inward entries \u2014 same data as the Brightline portal.",
                            color = Faint, fontSize = 12.sp, modifier = Modifier.padding(top = 4.dp))
                    }
                }
            }

            // Placed after the header card, so the header shows before the data arrives.
            if (loading) item { LoadingIndicator() }

            // summary stats
            summary?.let { s ->
                item {
                    // Two rows of two tiles. Each tile has weight 1f, so the two in a row split
                    // the width equally after the 8 dp gap.
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // Grand Total, Work RF and Road Tax are shown exactly as the server sent
                        // them; nothing is summed on this screen.
                        StatTile(modifier = Modifier.weight(1f), label = "Grand Total",
                            value = money(s.grandTotal), color = ForumPurple)
                        StatTile(modifier = Modifier.weight(1f), label = "Work RF",
                            value = money(s.workTotal), color = Green)
                    }
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        StatTile(modifier = Modifier.weight(1f), label = "Road Tax",
                            value = money(s.roadTaxTotal), color = Orange)
                        // Shown as a plain count, not money, and taken from the summary rather
                        // than from the size of the operators list.
                        StatTile(modifier = Modifier.weight(1f), label = "Operators",
                            value = "${s.operatorCount}", color = ForumPurple)
                    }
                }
            }

            // operator summary
            item { SectionTitle("Operator Summary", "totals per operator") }
            // The loading check hides the empty note while the request is running; during that
            // time operators is empty, so the else branch adds no rows.
            if (!loading && operators.isEmpty()) {
                // After a failure this shows the error text in place of the empty message.
                item { EmptyNote(error ?: "No operator work entered today.") }
            } else {
                items(operators) { op -> OperatorRow(op) }
            }

            // entries
            item { SectionTitle("Today's Entries", "${entries.size} entries") }
            // The entries heading above shows "0 entries" while loading and after a failure,
            // because the count comes from the current list.
            if (!loading && entries.isEmpty()) {
                item { EmptyNote(error ?: "No entries for today yet.") }
            } else {
                // This branch is also taken while loading, so the footer note below appears under
                // the heading before any entries arrive.
                items(entries) { e -> EntryRow(e) }
                // The footer note appears only when no empty note is shown.
                item {
                    Text(
                        "This is your day book. Review Work RF against Road Tax & Extra Rs total before match-wise allocation.",
                        color = Faint, fontSize = 11.sp, textAlign = TextAlign.Center,
                        modifier = Modifier.fillMaxWidth().padding(16.dp),
                    )
                }
            }
        }
    }
}

@Composable
private fun StatTile(modifier: Modifier, label: String, value: String, color: Color) {
    // The caller's modifier carries the row weight, so the card itself sets no width.
    Card(modifier = modifier, colors = CardDefaults.cardColors(containerColor = Color.White)) {
        Column(modifier = Modifier.padding(14.dp)) {
            // The label is upper-cased here, so callers pass it in normal case.
            Text(label.uppercase(), color = Faint, fontSize = 10.5.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(4.dp))
            Text(value, color = color, fontWeight = FontWeight.ExtraBold, fontSize = 18.sp)
        }
    }
}

// "HH:mm" part of an ISO timestamp, or "-" when it is too short
private fun timeOf(iso: String?): String =
    if (iso != null && iso.length >= 16) iso.substring(11, 16) else "-"

@Composable
private fun SectionTitle(title: String, count: String) {
    // The heading and the count sit on one line, vertically centred, with an 8 dp gap between
    // them.
    Row(
        modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, top = 12.dp, bottom = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(title, color = Ink, fontWeight = FontWeight.ExtraBold, fontSize = 13.5.sp)
        Spacer(Modifier.width(8.dp))
        Text(count, color = Faint, fontSize = 11.sp)
    }
}

@Composable
private fun EmptyNote(text: String) {
    // Centred across the full width, with 24 dp padding so the note stands apart from the headings
    // around it.
    Text(text, color = Faint, fontSize = 12.5.sp, textAlign = TextAlign.Center,
        modifier = Modifier.fillMaxWidth().padding(24.dp))
}

/** Screen frame: a top bar with the title and a back arrow, the body given the bar's padding. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BrandScaffold(title: String, onBack: () -> Unit, content: @Composable (PaddingValues) -> Unit) {
    // The content lambda receives the scaffold's inner padding and must apply it itself, as
    // DaybookScreen does.
    Scaffold(topBar = {
        TopAppBar(title = { Text(title, fontWeight = FontWeight.Bold) }, navigationIcon = {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") }
        })
    }, content = content)
}

@Composable
fun LoadingIndicator() {
    // The spinner is centred in a full-width box, so it can be placed as an ordinary list item.
    Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = ForumPurple)
    }
}

@Composable
private fun OperatorRow(op: DaybookOperator) {
    Card(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)) {
        Row(modifier = Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                // Falls back to the operator code when there is no name, and to "-" when both are
                // null.
                Text(op.name ?: op.code ?: "-", color = Ink, fontWeight = FontWeight.Bold, fontSize = 13.5.sp)
                Text("${op.count} txns", color = Muted, fontSize = 11.sp)
            }
            Column(horizontalAlignment = Alignment.End) {
                Text(money(op.sales), color = Ink, fontWeight = FontWeight.ExtraBold, fontSize = 13.5.sp)
                // The plus sign is always added, whatever the sign of the profit value.
                Text("+" + money(op.profit), color = Green, fontSize = 11.sp)
            }
        }
    }
}

@Composable
private fun EntryRow(e: DaybookEntry) {
    Card(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)) {
        Row(modifier = Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                // Uses the description if present, otherwise the raw type, otherwise "-".
                Text(e.description ?: e.type ?: "-", color = Ink, fontWeight = FontWeight.SemiBold, fontSize = 13.sp)
                // Time comes from timeOf. A null reference leaves nothing after the separator, so
                // the line reads like "09:30 · ".
                Text("${timeOf(e.date)} \u00B7 ${e.reference ?: ""}", color = Faint, fontSize = 11.sp)
            }
            Column(horizontalAlignment = Alignment.End) {
                // Only the exact string "DEBIT" counts as outgoing; any other type, including
                // null, is shown in green with a plus sign.
                val out = e.type == "DEBIT"
                Text((if (out) "-" else "+") + money(e.amount), color = if (out) Red else Green,
                    fontWeight = FontWeight.Bold, fontSize = 13.5.sp)
                // The running balance is shown as sent, without any sign prefix.
                Text("Bal " + money(e.balance), color = Muted, fontSize = 11.sp)
            }
        }
    }
}
