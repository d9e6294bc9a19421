/*
 * Renders the login screen and maps its outcomes to routes: success opens home, while forgot and
 * register push their screens above login.
 */
package com.business.goter

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.business.goter.ui.AppViewModel
import com.business.goter.ui.screens.LoginScreen

class AppNavLoginContent(
    private val vm: AppViewModel,
    private val nav: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        LoginScreen(
            vm,
            onLoggedIn = {
                nav.navigate("home") { popUpTo("login") { inclusive = true } }
            },
            onForgot = { nav.navigate("forgot") },
            onRegister = { nav.navigate("register") }
        )
    }
}
