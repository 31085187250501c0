/*
 * Copies each bundled asset whose name starts with geo and ends with .dat into the given
 * directory. A file that is already there is skipped, so an existing copy is never replaced.
 */
package home

import com.pelderio.v2ray.app.ui.home.MainActivity
import java.io.File
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class CopyAssetsTask(private val activity: MainActivity, private val assetPath: String, continuation: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val assets = activity.assets
        // list("") names the top-level asset entries; a null result becomes an empty list, so
        // nothing is copied.
        for (name in assets.list("").orEmpty().filter { it.startsWith("geo") && it.endsWith(".dat") }) {
            val target = File(assetPath, name)
            if (!target.exists()) {
                assets.open(name).use { input -> target.outputStream().use { input.copyTo(it) } }
            }
        }
    }
}
