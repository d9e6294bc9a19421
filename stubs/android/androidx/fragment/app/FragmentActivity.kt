/* Stand-in for androidx.fragment.app.FragmentActivity: only the type, over the ComponentActivity stand-in. */
package androidx.fragment.app

import androidx.activity.ComponentActivity

open class FragmentActivity : ComponentActivity()
