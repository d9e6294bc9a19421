/*
 * Renders the profile screen: back pops the stack, other choices navigate to a route the screen
 * supplies, and logout calls the view model before moving to login.
 */
package com.business.goter

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.business.goter.ui.AppViewModel
import com.business.goter.ui.screens.ProfileScreen

class AppNavProfileContent(
    private val nav: NavHostController,
    private val vm: AppViewModel
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        ProfileScreen(
            onBack = { nav.popBackStack() },
            onNavigate = { route -> nav.navigate(route) },
            onLogout = {
                vm.logout()
                nav.navigate("login") { popUpTo(0) }
            }
        )
    }
}
