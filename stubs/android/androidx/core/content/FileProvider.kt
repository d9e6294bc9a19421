/* Stand-in for androidx.core.content.FileProvider: enough for the manifest-declared AppFileProvider. */
package androidx.core.content

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

/** Minimal host stub: enough for a manifest-declared subclass to be instantiated. */
open class FileProvider : ContentProvider() {
    override fun onCreate(): Boolean = true
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = throw UnsupportedOperationException("No external inserts")
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0
    /**
     * Gives 0 here; the real FileProvider throws UnsupportedOperationException.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0
}
