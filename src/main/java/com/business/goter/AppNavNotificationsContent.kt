/*
 * Renders the notifications screen with the shared view model and a back action that pops nav's
 * stack.
 */
package com.business.goter

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.business.goter.ui.AppViewModel
import com.business.goter.ui.screens.NotificationsScreen

class AppNavNotificationsContent(
    private val vm: AppViewModel,
    private val nav: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Arguments are positional, so the lambda fills the screen's second parameter, whatever
        // that parameter is named.
        NotificationsScreen(vm, { nav.popBackStack() })
    }
}
