/*
 * Copies entries from the default shared preferences into the SETTING MMKV store. Keys for which
 * the store already returns a string are skipped. Only Boolean and String values are copied;
 * values of any other type are left behind.
 */
package home

import androidx.preference.PreferenceManager
import com.pelderio.v2ray.app.ui.home.MainActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class MigrateLegacyTask(private val activity: MainActivity, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val settings = MmkvProvider.settingsStorage.invoke()
        for ((key, value) in PreferenceManager.getDefaultSharedPreferences(activity).all) {
            // A key that already has a string value in the new store keeps that value instead of
            // being overwritten by the old preference.
            if (settings.decodeString(key) != null) continue
            when (value) {
                is Boolean -> settings.encode(key, value)
                is String -> settings.encode(key, value)
            }
        }
    }
}
