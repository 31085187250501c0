/*
 * Coroutine body for the home screen that fetches the remote settings off the main thread, stores
 * them, refreshes personal ads and offers an update dialog when the server reports a newer
 * version. Any exception ends the task at that step and is logged. This includes a failed fetch, a
 * missing version name or one that is not a plain number. shouldShowUpdate holds the dialog
 * decision as a pure function.
 */
package home

import com.pelderio.v2ray.app.ui.home.MainActivity
import com.pelderio.v2ray.app.utils.AppUtils
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import models.AppUpdateConfig
import prefs.Prefs

class SettingsConfigTask(private val activity: MainActivity, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val viewModel = activity.viewModel
            // Only the fetch runs on the IO dispatcher. withContext then returns to the launching
            // context, so saving and the activity calls run there.
            val config = withContext(Dispatchers.IO) { viewModel.getSettingsConfigUseCase.invoke() }
            viewModel.saveSettingsConfigUseCase.invoke(config)
            activity.checkPersonalAds()
            // The version name must parse as a float, e.g. "2.5" gives 2.5f. A name such as
            // "2.5.1" throws NumberFormatException, which the catch logs, so no dialog appears.
            val appVersion = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName!!.toFloat()
            if (shouldShowUpdate(config, appVersion, Prefs.SHOWED_APP_VERSION_UPDATE.float)) {
                activity.showUpdateDialog(config)
            }
        } catch (e: Exception) {
            AppUtils.logError(activity.tag, "getSettingsConfigAndSetup", e, "")
        }
    }

    companion object {
        @JvmStatic
        fun shouldShowUpdate(config: AppUpdateConfig, appVersion: Float, shownVersion: Float): Boolean {
            val version = config.update.version ?: return false
            return version > appVersion && (config.update.isForced || version > shownVersion)
        }
    }
}
