/*
 * Builds the home dashboard as one scrolling LazyColumn whose sections depend on the signed-in
 * user's role. HomeScreen starts view-model loads and two direct ApiClient fetches: home content
 * for everyone, and the downline for managers only. It then derives display values from whatever
 * has arrived so far and passes them down to private section composables. Each read falls back
 * from the dashboard to the profile to a default, so the screen draws before any load finishes.
 * Taps never navigate here directly: tiles, rows, nav items and banners call onOpen with a route
 * string, except banner web links, which start an external activity.
 */
package com.business.goter.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.Headset
import androidx.compose.material.icons.filled.MenuBook
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.ReportProblem
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Percent
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PhoneAndroid
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.material.icons.filled.SettingsInputAntenna
import androidx.compose.material.icons.filled.Wallet
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.business.goter.data.ApiClient
import com.business.goter.data.AppBanner
import com.business.goter.data.FlashNewsItem
import com.business.goter.data.HomeContent
import com.business.goter.data.Member
import com.business.goter.data.Txn
import com.business.goter.ui.AppViewModel
import java.time.LocalTime
import kotlinx.coroutines.delay

/**
 * One tappable service entry. QuickTile draws the emoji and ignores icon, while SmallTile draws
 * icon and ignores emoji, so the lists built for SmallTile pass an empty emoji. tint colours both
 * the rounded badge (at low alpha) and the glyph on it.
 */
data class Tile(val label: String, val icon: ImageVector, val emoji: String, val tint: Color, val onClick: () -> Unit)

/**
 * Reads from vm and two locally remembered fetch results, and recomputes every derived value on
 * each recomposition. The sections are laid out in a fixed order: header, stats, optional news,
 * optional banners, quick services, extras, then the role-dependent blocks.
 */
@Composable
fun HomeScreen(vm: AppViewModel, onOpen: (String) -> Unit, onLogout: () -> Unit) {
    /**
     * Keyed on Unit, so the three loads run once when the screen enters composition, not on every
     * recomposition. Until they complete, the vm values read below are whatever they held before,
     * and every read has a fallback for that.
     */
    LaunchedEffect(Unit) { vm.loadDashboard(); vm.loadHistory(); vm.loadMe() }

    /**
     * Filled only by the downline effect further down; it stays empty for retailers and whenever
     * that fetch fails.
     */
    val members = remember { mutableStateOf<List<Member>>(emptyList()) }

    /**
     * Null means "not loaded or failed". Both the news and banner sections test for a non-empty
     * list, so a null here simply hides them.
     */
    val homeContent = remember { mutableStateOf<HomeContent?>(null) }
    LaunchedEffect(Unit) {
        // Any exception is swallowed, leaving homeContent null. No error is shown; the optional
        // sections just do not appear.
        try { homeContent.value = ApiClient.service.homeContent().data } catch (e: Exception) { }
    }

    val primary = MaterialTheme.colorScheme.primary
    /**
     * Dark at the top (primary mixed 55% toward black), reaching plain primary halfway down and
     * staying there to the bottom.
     */
    val headerBrush = Brush.verticalGradient(0f to lerp(primary, Color.Black, 0.55f), 0.5f to primary, 1f to primary)
    /**
     * Used only as the tint of the Support tile in ExtraItem, despite its name.
     */
    val bannerBg = lerp(primary, Color.Black, 0.6f)
    val context = LocalContext.current
    /**
     * Prefers the dashboard figure, then the profile's, then 0.0, so the card shows ₹0.00 before
     * either load returns.
     */
    val balance = vm.dashboard?.balance ?: vm.me?.balance ?: 0.0
    val appName = vm.branding?.app_name ?: vm.appName
    /**
     * Falls back to the plain logo only when logo_white is null. An empty logo_white does not fall
     * back, and HomeHeader then shows the app's initial letter instead of an image.
     */
    val logoWhite = vm.branding?.logo_white ?: vm.branding?.logo
    /**
     * Dashboard role wins over the profile role. Both the role checks below and HomeHeader derive
     * from the same two sources.
     */
    val role = vm.dashboard?.role ?: vm.me?.role
    val roleLabel = role?.lowercase()?.replace("_", " ")
    // Retailers get wallet actions and recent transactions; distributors and masters manage members instead.
    val roleKey = role?.uppercase()?.trim().orEmpty()
    /**
     * roleKey is upper-cased and trimmed first, so "retailer " or "Ap" both count as retailer. An
     * unknown or missing role is neither a retailer nor a manager, and both role sections are then
     * hidden.
     */
    val isRetailer = roleKey == "RETAILER" || roleKey == "AP"
    val isMaster = roleKey == "MASTER_DISTRIBUTOR"
    /**
     * Example: "master_distributor" becomes "MASTER_DISTRIBUTOR", which sets both isMaster and
     * managesDownline; "DISTRIBUTOR" sets only managesDownline.
     */
    val managesDownline = roleKey == "DISTRIBUTOR" || isMaster

    // Load members only for managers. Retailers never fetch them.
    LaunchedEffect(roleKey) {
        // Keyed on roleKey so the effect restarts when the role arrives. On first composition
        // roleKey is often empty and this returns early; once the dashboard or profile supplies
        // "DISTRIBUTOR", the effect runs again and fetches.
        if (!managesDownline) return@LaunchedEffect
        // A failed fetch is swallowed and members keeps its previous value, which starts out
        // empty; MembersItem then shows its empty hint.
        try { members.value = ApiClient.service.downline().members } catch (e: Exception) { }
    }
    val kyc = vm.me?.kyc_status
    val kycVerified = kyc.equals("approved", true) || kyc.equals("verified", true)
    val userName = vm.dashboard?.name ?: vm.me?.name ?: ""
    /**
     * Takes the text before the first space. A name without spaces is used whole, and an empty
     * name yields an empty string, which HomeHeader replaces with "there".
     */
    val firstName = userName.trim().split(" ").firstOrNull().orEmpty()
    /**
     * Uses the device's local hour. Examples: 9 gives morning, 14 afternoon, 19 evening, and 21
     * through 4 fall to "Hello".
     */
    val greeting = when (LocalTime.now().hour) { in 5..11 -> "Good morning"; in 12..16 -> "Good afternoon"; in 17..20 -> "Good evening"; else -> "Hello" }
    val t = vm.dashboard?.today
    val txnCount = t?.count ?: 0
    /**
     * Percentage of today's transactions marked successful. Example: 18 successes out of 24 gives
     * 75.0, shown as "75%". With no transactions it is 0.0 rather than a division by zero.
     */
    val successRate = if (txnCount > 0) ((t?.success ?: 0) * 100.0 / txnCount) else 0.0
    val todaysAmount = t?.amount ?: 0.0

    /**
     * Big emoji tiles. The routes passed to onOpen carry the recharge kind after a slash.
     */
    val quick = listOf(
        Tile("Recharge", Icons.Filled.PhoneAndroid, "📱", primary, { onOpen("recharge/Mobile") }),
        Tile("DTH", Icons.Filled.SettingsInputAntenna, "📡", Color(0xFF0D9488), { onOpen("recharge/DTH") }),
        Tile("Bill Pay", Icons.Filled.ReceiptLong, "🧾", Color(0xFF16A34A), { onOpen("bbps") }),
        Tile("Commission", Icons.Filled.Percent, "%", Color(0xFFF59E0B), { onOpen("commission") }),
    )

    /**
     * The Home nav item does not navigate, since this is already Home; it only shows a toast.
     */
    Scaffold(
        containerColor = Color(0xFFF5F6FA),
        bottomBar = { BottomNav(primary, onOpen) { toast(context, "You're on Home") } },
    ) { padding ->
        LazyColumn(modifier = Modifier.fillMaxSize().padding(padding)) {
            // Every section is a separate LazyColumn item, so each is composed only when scrolled
            // near the viewport.
            item { HomeHeader(headerBrush, greeting, firstName, appName, logoWhite, onOpen, vm) }
            item { StatsItem(primary, onOpen, balance, todaysAmount, txnCount, successRate) }

            // These lists are read during LazyColumn's content building, so the news and banner
            // items appear once the home-content fetch sets its state.
            val newsItems = homeContent.value?.news ?: emptyList()
            if (newsItems.isNotEmpty()) { item { NewsItem(newsItems) } }
            val homeBanners = homeContent.value?.banners ?: emptyList()
            if (homeBanners.isNotEmpty()) { item { BannersItem(homeBanners, context, onOpen) } }

            item { QuickItem(quick) }

            item { ExtraItem(bannerBg, onOpen, primary) }

            // Retailer-only: refer-and-earn invite card (shown when refer_earn is enabled on the dashboard)
            if (isRetailer && vm.dashboard?.refer_earn == true) {
                // Appears only when the role is a retailer and the dashboard explicitly reports
                // refer_earn as true; a null dashboard hides it.
                item { ReferEarnItem(onOpen) }
            }

            // ── Retailer: wallet actions + recent transactions ──────
            if (isRetailer) {
                item { ActionsItem(onOpen) }
                // At most five entries from vm.history, in the order the view model holds them.
                val recentTxns = vm.history.take(5)
                if (recentTxns.isEmpty()) {
                    item {
                        HomeEmptyHint("No transactions yet. They will appear here.")
                    }
                } else {
                    item { RecentTxnsItem(recentTxns) }
                }
            }

            // ── Distributor / Master: manage downline members ────────────────────
            if (managesDownline) {
                // Masters manage distributors and distributors manage retailers; only the title
                // changes, and both go to the same "downline" route.
                val membersTitle = if (isMaster) "Manage Distributors" else "Manage Retailers"
                // The MutableState itself is passed rather than its value, so MembersItem reads
                // members.value and updates when the fetch completes.
                item { MembersItem(onOpen, membersTitle, members) }
            }

            // Bottom breathing room so the last card does not sit flush against the bottom bar.
            item { Spacer(Modifier.height(8.dp)) }
        }
    }
}

/**
 * Short toast; the context comes from LocalContext in HomeScreen.
 */
private fun toast(context: Context, msg: String) {
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
}

/**
 * One figure over a small grey caption, centred in its weighted share of the stats row.
 */
@Composable
private fun Stat(modifier: Modifier, value: String, label: String, color: Color) {
    Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(value, color = color, fontSize = 13.sp, fontWeight = FontWeight.Bold)
        Text(label, color = Color(0xFF8A94A6), fontSize = 9.sp)
    }
}

/**
 * Thin vertical rule placed between the three stats.
 */
@Composable private fun VDiv() { Box(Modifier.width(0.5.dp).height(26.dp).background(Color(0xFFEEF0F4))) }

/**
 * Large tile showing the emoji in a 54dp rounded badge. The whole column, label included, is the
 * tap target.
 */
@Composable
fun QuickTile(tile: Tile, modifier: Modifier) {
    Column(modifier = modifier.clickable { tile.onClick() }, horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
        Box(Modifier.size(54.dp).clip(RoundedCornerShape(17.dp)).background(tile.tint.copy(alpha = 0.14f)), contentAlignment = Alignment.Center) {
            Text(tile.emoji, color = tile.tint, fontSize = 27.sp, fontWeight = FontWeight.Black)
        }
        Spacer(Modifier.height(7.dp))
        Text(tile.label, color = Color(0xFF3A4256), fontSize = 10.sp, fontWeight = FontWeight.SemiBold)
    }
}

// ── Compact tile with an icon badge and a one-line label ──────────
@Composable
private fun SmallTile(tile: Tile, modifier: Modifier) {
    // The click is applied before the padding, so the 2dp vertical padding is part of the tap
    // area.
    Column(
        modifier = modifier.clickable { tile.onClick() }.padding(horizontal = 0.dp, vertical = 2.dp),
        horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top,
    ) {
        Box(Modifier.size(38.dp).clip(RoundedCornerShape(12.dp)).background(tile.tint.copy(alpha = 0.12f)), contentAlignment = Alignment.Center) {
            // The label doubles as the content description for accessibility.
            Icon(tile.icon, contentDescription = tile.label, tint = tile.tint, modifier = Modifier.size(19.dp))
        }
        Spacer(Modifier.height(5.dp))
        // Capped to one line because four small tiles share a row.
        Text(tile.label, color = Color(0xFF5A6478), fontSize = 9.sp, maxLines = 1)
    }
}

// ── Bottom nav (Home active; others open their screens). ─────
@Composable
private fun BottomNav(primary: Color, onOpen: (String) -> Unit, onHome: () -> Unit) {
    // Four items spaced evenly. Only Home is drawn as selected, since this bar is shown only on
    // the home screen.
    Surface(color = Color.White, shadowElevation = 10.dp) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(vertical = 10.dp),
            horizontalArrangement = Arrangement.SpaceAround, verticalAlignment = Alignment.CenterVertically,
        ) {
            NavItem(Icons.Filled.Home, "Home", true, primary) { onHome() }
            NavItem(Icons.Filled.History, "History", false, primary) { onOpen("history") }
            NavItem(Icons.Filled.Wallet, "Wallet", false, primary) { onOpen("wallet") }
            NavItem(Icons.Filled.Person, "Profile", false, primary) { onOpen("profile") }
        }
    }
}

/**
 * A selected item gets the primary tint and semi-bold text, while unselected items are grey and
 * normal weight.
 */
@Composable
private fun NavItem(icon: ImageVector, label: String, selected: Boolean, primary: Color, onClick: () -> Unit) {
    val tint = if (selected) primary else Color(0xFFA0A8B8)
    Column(modifier = Modifier.clickable { onClick() }.padding(horizontal = 10.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Icon(icon, contentDescription = label, tint = tint, modifier = Modifier.size(22.dp))
        Text(label, color = tint, fontSize = 9.5.sp, fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal)
    }
}

// ── Shared list-row helpers ─────────
@Composable
fun HomeSectionHeader(title: String, action: String?, onAction: () -> Unit) {
    // The weighted spacer pushes the optional action text to the right edge. When action is null,
    // nothing is tappable and onAction is never called.
    Row(
        modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, top = 12.dp, bottom = 6.dp),
        verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start,
    ) {
        Text(title, color = Color(0xFF141A2E), fontSize = 12.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier)
        Spacer(Modifier.weight(1f))
        action?.let {
            Text(it, color = MaterialTheme.colorScheme.primary, fontSize = 11.5.sp, fontWeight = FontWeight.SemiBold,
                modifier = Modifier.clickable { onAction() })
        }
    }
}

@Composable
fun HomeEmptyHint(text: String) {
    // No top padding, because it sits directly under a section header that already has bottom
    // padding.
    Surface(modifier = Modifier.fillMaxWidth().padding(start = 14.dp, end = 14.dp, top = 0.dp, bottom = 14.dp),
        shape = RoundedCornerShape(14.dp), color = Color.White, shadowElevation = 1.dp) {
        Text(text, color = Color(0xFF8A94A6), fontSize = 12.sp, modifier = Modifier.padding(18.dp))
    }
}

@Composable
fun HomeTxnRow(t: Txn) {
    // A null status becomes "", which matches neither case below; it is drawn amber and displayed
    // as "—".
    val status = (t.status ?: "").uppercase()
    // Anything other than SUCCESS or FAILED, such as a pending state, gets the amber colour.
    val statusColor = when (status) {
        "SUCCESS" -> Color(0xFF16A34A)
        "FAILED" -> Color(0xFFDC2626)
        else -> Color(0xFFB45309)
    }
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 11.dp),
        verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start,
    ) {
        Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.Start) {
            // Headline falls back from operator to number to a dash; the second line repeats the
            // number, or is blank when it is null.
            Text(t.operator ?: t.number ?: "—", color = Color(0xFF141A2E), fontSize = 13.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
            Text(t.number ?: "", color = Color(0xFF8A94A6), fontSize = 11.sp)
        }
        Column(horizontalAlignment = Alignment.End) {
            // Formatted with the default locale, two decimals and grouping. Example: 12345.5
            // becomes "₹12,345.50" in an English locale.
            Text("₹${"%,.2f".format(t.amount)}", color = Color(0xFF141A2E), fontSize = 13.sp, fontWeight = FontWeight.Bold)
            Text(
                status.ifBlank { "—" }, color = statusColor,
                fontSize = 10.sp, fontWeight = FontWeight.Bold,
            )
        }
    }
}

@Composable
private fun HomeMemberRow(m: Member, onClick: () -> Unit) {
    // Every row opens the same "downline" route. No member identifier is passed.
    Row(
        modifier = Modifier.fillMaxWidth().clickable { onClick() }.padding(horizontal = 14.dp, vertical = 11.dp),
        verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start,
    ) {
        Box(
            modifier = Modifier.size(38.dp).clip(CircleShape).background(MaterialTheme.colorScheme.primary.copy(alpha = 0.12f)),
            contentAlignment = Alignment.Center,
        ) {
            // Example: "  priya" gives "P". A null or all-space name gives "#".
            val initial = (m.name?.trim()?.firstOrNull() ?: '#').toString().uppercase()
            Text(initial, color = MaterialTheme.colorScheme.primary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        }
        Spacer(Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.Start) {
            Text(m.name ?: "—", color = Color(0xFF141A2E), fontSize = 13.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
            Text(m.mobile ?: "", color = Color(0xFF8A94A6), fontSize = 11.sp)
        }
        Column(horizontalAlignment = Alignment.End) {
            Text("₹${"%,.2f".format(m.balance)}", color = Color(0xFF141A2E), fontSize = 12.5.sp, fontWeight = FontWeight.Bold)
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A green dot for an active member and a red dot otherwise, followed by the
                // matching word.
                Box(modifier = Modifier.size(6.dp).clip(CircleShape).background(if (m.active) Color(0xFF16A34A) else Color(0xFFDC2626)))
                Spacer(Modifier.width(4.dp))
                Text(if (m.active) "Active" else "Inactive", color = Color(0xFF8A94A6), fontSize = 9.5.sp)
            }
        }
    }
}

// ── News ticker: one animated line, coloured by the first item's type ──────────
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun FlashNewsTicker(items: List<FlashNewsItem>, modifier: Modifier) {
    // Calls first(), so items must be non-empty. NewsItem is only added when the list has entries.
    // A missing type falls back to the blue "info" style.
    val type = items.first().type ?: "info"
    val (bg, fg) = when (type) {
        "success" -> Color(0xFFE8F7EE) to Color(0xFF15803D)
        "warning" -> Color(0xFFFFF4E5) to Color(0xFFB45309)
        "danger" -> Color(0xFFFEECEC) to Color(0xFFB91C1C)
        else -> Color(0xFFEAF1FF) to Color(0xFF1D4ED8)
    }
    // Newlines are flattened so the joined text stays on one marquee line; the wide bullet
    // separator spaces out consecutive messages.
    val text = items.joinToString("        •        ") { it.message.replace("\n", " ").trim() }
    Row(
        modifier = modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp))
            .background(bg).padding(start = 10.dp, end = 4.dp, top = 9.dp, bottom = 9.dp),
        verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start,
    ) {
        Box(modifier = Modifier.size(28.dp).clip(CircleShape).background(fg.copy(alpha = 0.14f)), contentAlignment = Alignment.Center) {
            Icon(Icons.Filled.Campaign, contentDescription = null, tint = fg, modifier = Modifier.size(17.dp))
        }
        Spacer(Modifier.width(8.dp))
        Text(
            text, color = fg, fontSize = 12.5.sp, fontWeight = FontWeight.SemiBold, maxLines = 1,
            modifier = Modifier.weight(1f).basicMarquee(iterations = Int.MAX_VALUE),
        )
    }
}

// ── Auto-sliding banner slider ──
// Slides every 4s with a page-dot indicator; tapping passes the banner's link to onClick
// (disabled when the banner has no link).
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun BannerSlider(banners: List<AppBanner>, modifier: Modifier, onClick: (String) -> Unit) {
    // The page count is read through a lambda, so it follows the list passed in on each
    // recomposition.
    val pageState = rememberPagerState(pageCount = { banners.size })
    if (banners.size > 1) {
        // Keyed on the pager state and the banner count, so the loop restarts if the number of
        // banners changes. A single banner never starts it.
        LaunchedEffect(pageState, banners.size) {
            while (true) {
                delay(4000)
                // The advance is skipped while the user is dragging, so it never fights a manual
                // swipe; the next attempt comes four seconds later.
                if (!pageState.isScrollInProgress) {
                    // The modulo wraps the last page back to the first. With 3 banners, page 2
                    // moves to (2 + 1) % 3 = 0.
                    pageState.animateScrollToPage((pageState.currentPage + 1) % banners.size)
                }
            }
        }
    }

    Column(modifier = modifier.fillMaxWidth(), horizontalAlignment = Alignment.Start) {
        HorizontalPager(
            state = pageState,
            modifier = Modifier.fillMaxWidth().aspectRatio(2.4f).clip(RoundedCornerShape(14.dp)),
            pageSpacing = 10.dp,
        ) { page ->
            val banner = banners[page]
            AsyncImage(
                model = banner.image,
                contentDescription = banner.title,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize()
                    .clip(RoundedCornerShape(14.dp))
                    .background(Color(0xFFE2E8F0))
                    .clickable(enabled = !banner.link.isNullOrBlank()) { banner.link?.let { onClick(it) } },
            )
        }
        // Dots are hidden for a single banner. The current page's dot stretches to 18dp while the
        // others stay 6dp circles.
        if (banners.size > 1) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 7.dp),
                horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top,
            ) {
                for (i in banners.indices) {
                    val selected = pageState.currentPage == i
                    Box(
                        modifier = Modifier.padding(horizontal = 3.dp).height(6.dp).width(if (selected) 18.dp else 6.dp)
                            .clip(CircleShape)
                            .background(if (selected) MaterialTheme.colorScheme.primary else Color(0xFFCBD5E1)),
                    )
                }
            }
        }
    }
}

// ── LazyColumn items ──────────
@Composable
private fun HomeHeader(brush: Brush, greeting: String, firstName: String, appName: String, logoWhite: String?, onOpen: (String) -> Unit, vm: AppViewModel) {
    // Same derivation as roleLabel in HomeScreen, then the first letter is upper-cased. Example:
    // "MASTER_DISTRIBUTOR" shows as "Master distributor". A null role hides this line.
    val role = (vm.dashboard?.role ?: vm.me?.role)?.lowercase()?.replace("_", " ")
    Column(Modifier.fillMaxWidth().background(brush).padding(start = 16.dp, end = 16.dp, top = 18.dp, bottom = 22.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(38.dp).clip(RoundedCornerShape(11.dp)).background(Color.White.copy(alpha = 0.18f)), contentAlignment = Alignment.Center) {
                // An empty appName makes take(1) return "", leaving the badge blank.
                if (!logoWhite.isNullOrBlank()) AsyncImage(model = logoWhite, contentDescription = appName, modifier = Modifier.size(28.dp))
                else Text(appName.take(1).uppercase(), color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            }
            Spacer(Modifier.width(10.dp))
            Text(appName, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            // Tapping opens the same "notifications" route as the Alerts tile.
            Icon(Icons.Filled.Notifications, contentDescription = "Notifications", tint = Color.White,
                modifier = Modifier.size(24.dp).clickable { onOpen("notifications") })
        }
        Spacer(Modifier.height(16.dp))
        Text("$greeting,", color = Color.White.copy(alpha = 0.8f), fontSize = 13.sp)
        Text(firstName.ifBlank { "there" }, color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        role?.let { Text(it.replaceFirstChar { c -> c.uppercase() }, color = Color.White.copy(alpha = 0.75f), fontSize = 11.sp) }
    }
}

@Composable
private fun StatsItem(primary: Color, onOpen: (String) -> Unit, balance: Double, todaysAmount: Double, txnCount: Int, successRate: Double) {
    // Values arrive pre-computed from HomeScreen; this card only formats them. The amounts use the
    // same two-decimal grouped format as the transaction rows.
    Surface(Modifier.fillMaxWidth().padding(14.dp), shape = RoundedCornerShape(16.dp), color = Color.White, shadowElevation = 2.dp) {
        Column(Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text("Wallet balance", color = Color(0xFF8A94A6), fontSize = 11.sp)
                    Text("₹${"%,.2f".format(balance)}", color = Color(0xFF141A2E), fontSize = 22.sp, fontWeight = FontWeight.Bold)
                }
                // The shape is clipped before the background and click, so both the tint and the
                // press ripple follow the rounded corners.
                Text("+ Add money", color = primary, fontSize = 12.sp, fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.clip(RoundedCornerShape(10.dp)).background(primary.copy(alpha = 0.1f))
                        .clickable { onOpen("wallet") }.padding(horizontal = 10.dp, vertical = 7.dp))
            }
            Spacer(Modifier.height(14.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Stat(Modifier.weight(1f), "₹${"%,.2f".format(todaysAmount)}", "Today's amount", Color(0xFF141A2E))
                VDiv()
                Stat(Modifier.weight(1f), "$txnCount", "Transactions", Color(0xFF141A2E))
                VDiv()
                // Rounded to a whole number. Example: 66.7 shows as "67%".
                Stat(Modifier.weight(1f), "${"%.0f".format(successRate)}%", "Success rate", Color(0xFF16A34A))
            }
        }
    }
}

@Composable
private fun NewsItem(news: List<FlashNewsItem>) {
    // Assumes a non-empty list, because FlashNewsTicker reads its first item.
    FlashNewsTicker(news, Modifier.padding(horizontal = 14.dp).padding(bottom = 12.dp))
}

@Composable
private fun BannersItem(banners: List<AppBanner>, context: Context, onOpen: (String) -> Unit) {
    // Link is never blank here, because BannerSlider disables the click for null or blank links.
    BannerSlider(banners, Modifier.padding(horizontal = 14.dp).padding(bottom = 12.dp)) { link ->
        // A web address opens the browser; anything else is an in-app route.
        if (link.startsWith("http")) context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        else onOpen(link)
    }
}

@Composable
private fun TileCard(tiles: List<Tile>, small: Boolean) {
    Surface(Modifier.fillMaxWidth().padding(horizontal = 14.dp).padding(bottom = 12.dp), shape = RoundedCornerShape(16.dp), color = Color.White, shadowElevation = 1.dp) {
        Row(Modifier.padding(vertical = 14.dp)) {
            tiles.forEach { if (small) SmallTile(it, Modifier.weight(1f)) else QuickTile(it, Modifier.weight(1f)) }
        }
    }
}

@Composable
private fun QuickItem(tiles: List<Tile>) {
    Column {
        // No action is passed, so the empty lambda is never called.
        HomeSectionHeader("Quick services", null) {}
        TileCard(tiles, small = false)
    }
}

@Composable
private fun ExtraItem(bannerBg: Color, onOpen: (String) -> Unit, primary: Color) {
    // These tiles carry empty emoji strings, since SmallTile renders only the icon.
    TileCard(listOf(
        Tile("KYC", Icons.Filled.VerifiedUser, "", primary, { onOpen("kyc") }),
        Tile("Complaints", Icons.Filled.ReportProblem, "", Color(0xFFDC2626), { onOpen("complaints") }),
        Tile("Alerts", Icons.Filled.Notifications, "", Color(0xFFF59E0B), { onOpen("notifications") }),
        Tile("Support", Icons.Filled.Headset, "", bannerBg, { onOpen("contact") }),
    ), small = true)
}

@Composable
private fun ReferEarnItem(onOpen: (String) -> Unit) {
    // Clipped before clickable so the ripple stays inside the rounded corners; the same shape is
    // also given to the Surface for its own drawing.
    Surface(Modifier.fillMaxWidth().padding(horizontal = 14.dp).padding(bottom = 12.dp).clip(RoundedCornerShape(16.dp)).clickable { onOpen("referral") },
        shape = RoundedCornerShape(16.dp), color = Color(0xFFFFF4E5)) {
        Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Filled.CardGiftcard, contentDescription = null, tint = Color(0xFFB45309), modifier = Modifier.size(28.dp))
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text("Refer & Earn", color = Color(0xFF141A2E), fontSize = 14.sp, fontWeight = FontWeight.Bold)
                Text("Invite retailers and earn on their business", color = Color(0xFF8A94A6), fontSize = 11.sp)
            }
        }
    }
}

@Composable
private fun ActionsItem(onOpen: (String) -> Unit) {
    // Wallet shortcuts shown only to retailers. "Add Money" goes to the same "wallet" route as the
    // stats card's button.
    Column {
        HomeSectionHeader("Wallet", null) {}
        TileCard(listOf(
            Tile("Add Money", Icons.Filled.AccountBalanceWallet, "", Color(0xFF16A34A), { onOpen("wallet") }),
            Tile("History", Icons.Filled.History, "", Color(0xFF2563EB), { onOpen("history") }),
            Tile("Day Book", Icons.Filled.MenuBook, "", Color(0xFF7C3AED), { onOpen("daybook") }),
        ), small = true)
    }
}

@Composable
private fun RecentTxnsItem(txns: List<Txn>) {
    Column {
        HomeSectionHeader("Recent transactions", null) {}
        Surface(Modifier.fillMaxWidth().padding(horizontal = 14.dp).padding(bottom = 12.dp), shape = RoundedCornerShape(14.dp), color = Color.White, shadowElevation = 1.dp) {
            // Rows are stacked in a plain Column inside the LazyColumn item. This is fine for the
            // five or fewer rows HomeScreen passes.
            Column { txns.forEach { HomeTxnRow(it) } }
        }
    }
}

@Composable
private fun MembersItem(onOpen: (String) -> Unit, title: String, members: MutableState<List<Member>>) {
    Column {
        HomeSectionHeader(title, "Manage") { onOpen("downline") }
        // Reading members.value here subscribes this item, so it switches from the empty hint to
        // the list when the downline fetch fills the state.
        if (members.value.isEmpty()) HomeEmptyHint("No members yet.")
        else Surface(Modifier.fillMaxWidth().padding(horizontal = 14.dp).padding(bottom = 12.dp), shape = RoundedCornerShape(14.dp), color = Color.White, shadowElevation = 1.dp) {
            // Unlike recent transactions, the list is not capped, and every member returned is
            // drawn inside this one item.
            Column { members.value.forEach { HomeMemberRow(it) { onOpen("downline") } } }
        }
    }
}
