package com.business.goter

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.business.goter.ui.AppViewModel
import com.business.goter.ui.screens.BbpsScreen
import com.business.goter.ui.screens.DaybookScreen
import com.business.goter.ui.screens.HomeScreen
import com.business.goter.ui.screens.CommissionScreen
import com.business.goter.ui.screens.ForgotPasswordScreen
import com.business.goter.ui.screens.HistoryScreen
import com.business.goter.ui.screens.RechargeScreen
import com.business.goter.ui.screens.RegisterScreen
import com.business.goter.ui.screens.WalletScreen

/** The navigation graph: each route's content is created once and registered here. */
@Composable
fun AppNav(vm: AppViewModel) {
    val nav = rememberNavController()
    val login = remember { AppNavLoginContent(vm, nav) }
    val complaints = remember { AppNavComplaintsContent(nav) }
    val contact = remember { AppNavContactUsContent(vm, nav) }
    val downline = remember { AppNavDownlineContent(vm, nav) }
    val kyc = remember { AppNavKycContent(nav) }
    val notifications = remember { AppNavNotificationsContent(vm, nav) }
    val profile = remember { AppNavProfileContent(nav, vm) }
    val referral = remember { AppNavReferralContent(vm, vm.appName, nav) }
    val toLogin: () -> Unit = { nav.navigate("login") { popUpTo(0) } }

    // A refused session anywhere returns to login.
    LaunchedEffect(vm.sessionExpired) {
        if (vm.sessionExpired) { vm.sessionExpired = false; toLogin() }
    }

    NavHost(navController = nav, startDestination = "login") {
        composable("login", content = login::invoke)
        composable("complaints", content = complaints::invoke)
        composable("contact", content = contact::invoke)
        composable("downline", content = downline::invoke)
        composable("kyc", content = kyc::invoke)
        composable("notifications", content = notifications::invoke)
        composable("profile", content = profile::invoke)
        composable("referral", content = referral::invoke)
        composable("home") { HomeScreen(vm, onOpen = { nav.navigate(it) }, onLogout = { vm.logout(); toLogin() }) }
        composable("bbps") { BbpsScreen(vm, onBack = { nav.popBackStack() }) }
        composable("daybook") { DaybookScreen(onBack = { nav.popBackStack() }) }
        composable("forgot") { ForgotPasswordScreen(onBack = { nav.popBackStack() }) }
        composable("register") { RegisterScreen(vm, onBack = { nav.popBackStack() }, onRegistered = { nav.navigate("home") { popUpTo("login") { inclusive = true } } }) }
        composable("recharge/{type}") { e -> RechargeScreen(vm, e.savedStateHandle.get<String>("type") ?: "Mobile", onBack = { nav.popBackStack() }) }
        composable("commission") { CommissionScreen(vm, onBack = { nav.popBackStack() }) }
        composable("history") { HistoryScreen(vm, onBack = { nav.popBackStack() }) }
        composable("wallet") { WalletScreen(vm, onBack = { nav.popBackStack() }) }
    }
}
