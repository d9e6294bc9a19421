/*
 * Renders the KYC screen as a navigation destination; it gets no view model, only a back action
 * that pops nav's back stack.
 */
package com.business.goter

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.business.goter.ui.screens.KycScreen

class AppNavKycContent(
    private val nav: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        KycScreen(onBack = { nav.popBackStack() })
    }
}
