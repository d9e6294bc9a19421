/*
 * Renders the contact screen with the shared view model, where back pops nav's stack and the
 * complaints link navigates to whatever route string the screen hands back.
 */
package com.business.goter

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.business.goter.ui.AppViewModel
import com.business.goter.ui.screens.ContactUsScreen

class AppNavContactUsContent(
    private val vm: AppViewModel,
    private val nav: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        ContactUsScreen(
            vm = vm,
            onBack = { nav.popBackStack() },
            onGoComplaints = { route -> nav.navigate(route) }
        )
    }
}
