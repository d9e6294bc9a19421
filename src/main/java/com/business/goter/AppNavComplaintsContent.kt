/*
 * Renders the complaints screen as a navigation destination, giving it only a back action that
 * pops the current entry off nav's back stack.
 */
package com.business.goter

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.business.goter.ui.screens.ComplaintsScreen

class AppNavComplaintsContent(
    private val nav: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        ComplaintsScreen(onBack = { nav.popBackStack() })
    }
}
