/*
 * Host stub of androidx.activity.compose.rememberLauncherForActivityResult and
 * ManagedActivityResultLauncher: launch starts the contract's intent through the ComponentActivity
 * stub, whose onActivityResult hands the parsed result to onResult.
 */
package androidx.activity.compose

import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext

class ManagedActivityResultLauncher<I, O> internal constructor(
    private val activity: ComponentActivity,
    private val contract: ActivityResultContract<I, O>,
    private val onResult: () -> (O) -> Unit,
) {
    fun launch(input: I) {
        activity.startForResult(contract.createIntent(activity, input)) { code, data -> onResult()(contract.parseResult(code, data)) }
    }
}

@Composable
fun <I, O> rememberLauncherForActivityResult(
    contract: ActivityResultContract<I, O>,
    onResult: (O) -> Unit,
): ManagedActivityResultLauncher<I, O> {
    // Unlike androidx, which uses LocalActivityResultRegistryOwner, this stub casts LocalContext,
    // so a context that is not a ComponentActivity throws ClassCastException.
    val activity = LocalContext.current as ComponentActivity
    val current = rememberUpdatedState(onResult)
    return remember(activity, contract) { ManagedActivityResultLauncher(activity, contract) { current.value } }
}
