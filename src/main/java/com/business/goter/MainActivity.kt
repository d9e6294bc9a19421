package com.business.goter

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.business.goter.ui.AppViewModel

/** The launcher activity: one view model and the navigation graph. */
class MainActivity : FragmentActivity() {
    lateinit var vm: AppViewModel
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val prefs = getSharedPreferences("session", MODE_PRIVATE)
        val appName = applicationInfo.loadLabel(packageManager).toString()
        vm = ViewModelProvider.create(this, viewModelFactory {
            initializer { AppViewModel(prefs, appName) }
        })[AppViewModel::class]
        setContent { MaterialTheme { AppNav(vm) } }
    }
}
