/* Stand-in for androidx.activity.ComponentActivity (no Google Maven here): see the KDoc below. */
package androidx.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Host stub of androidx.activity.ComponentActivity: a plain android.app.Activity (from
 * Robolectric's android-all) that is also a LifecycleOwner and ViewModelStoreOwner (the
 * KMP/desktop androidx.lifecycle types), and that keeps the Compose content given to
 * setContent so a Compose Desktop host (test rule, ImageComposeScene, Window) can render it.
 * Activity results (rememberLauncherForActivityResult) go through startActivityForResult and
 * come back through onActivityResult, as the real activityResultRegistry's do.
 */
open class ComponentActivity : Activity(), LifecycleOwner, ViewModelStoreOwner {
    /**
     * createUnsafe skips the main-thread check that the real activity's LifecycleRegistry(this)
     * makes.
     */
    private val registry = LifecycleRegistry.createUnsafe(this)
    private val store = ViewModelStore()

    override val lifecycle: Lifecycle get() = registry
    override val viewModelStore: ViewModelStore get() = store

    /** Content handed over by androidx.activity.compose.setContent. */
    var composeContent: (@Composable () -> Unit)? = null
        internal set

    private val resultCallbacks = HashMap<Int, (Int, Intent?) -> Unit>()
    private var nextRequestCode = 1

    /** Starts the intent; its result is handed to onResult once. */
    internal fun startForResult(intent: Intent, onResult: (Int, Intent?) -> Unit) {
        val code = nextRequestCode++
        resultCallbacks[code] = onResult
        startActivityForResult(intent, code)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        resultCallbacks.remove(requestCode)?.invoke(resultCode, data) ?: super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    override fun onStart() {
        super.onStart()
        registry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    override fun onResume() {
        super.onResume()
        registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    override fun onPause() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        super.onPause()
    }

    override fun onStop() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        super.onStop()
    }

    override fun onDestroy() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        if (!isChangingConfigurations) store.clear()
        super.onDestroy()
    }
}
