/*
 * Renders the referral screen, handing it the shared view model, the app name fixed at
 * construction, and a back action that pops nav's stack.
 */
package com.business.goter

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.business.goter.ui.AppViewModel
import com.business.goter.ui.screens.ReferralScreen

class AppNavReferralContent(
    private val vm: AppViewModel,
    private val appName: String,
    private val nav: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // appName is fixed per instance, so showing another name needs a new wrapper.
        ReferralScreen(vm = vm, appName = appName, onBack = { nav.popBackStack() })
    }
}
