/* Stand-in for androidx.activity.compose.setContent, bridged to Compose Desktop by HostedContent. */
package androidx.activity.compose

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionContext
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner

/** Same signature as the real one; on this host it only keeps the content on the activity. */
fun ComponentActivity.setContent(
    parent: CompositionContext? = null,
    content: @Composable () -> Unit,
) {
    // The parent is ignored and nothing composes until HostedContent runs, unlike the real one.
    composeContent = content
}

/**
 * Host side of the bridge: render what the activity passed to setContent, with the
 * CompositionLocals an Android ComposeView would provide (context, lifecycle, view models).
 */
@Composable
fun ComponentActivity.HostedContent() {
    val content = composeContent ?: error("${javaClass.name} has not called setContent")
    // Compose Desktop composes and dispatches input on the AWT event thread. Android code in
    // click handlers (Toast, Handler()) wants a Looper on its thread, so give that thread one.
    remember { if (Looper.myLooper() == null) Looper.prepare() }
    CompositionLocalProvider(
        LocalContext provides this,
        LocalLifecycleOwner provides this,
        LocalViewModelStoreOwner provides this,
    ) {
        content()
    }
}
