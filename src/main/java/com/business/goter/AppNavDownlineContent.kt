/*
 * Renders the downline screen as a navigation destination, passing it the shared view model and a
 * back action that pops the current entry from nav's stack.
 */
package com.business.goter

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.business.goter.ui.AppViewModel
import com.business.goter.ui.screens.DownlineScreen

class AppNavDownlineContent(
    private val vm: AppViewModel,
    private val nav: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        DownlineScreen(vm = vm, onBack = { nav.popBackStack() })
    }
}
