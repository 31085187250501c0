/*
 * Splash-screen coroutine that fetches the settings on the IO dispatcher and stores them, then
 * either starts smart connect or opens the main screen. A fetch or save failure is only logged, so
 * navigation still happens with earlier stored settings. Cancellation is rethrown and skips
 * navigation.
 */
package startup

import com.pelderio.v2ray.app.ui.home.MainViewModel
import com.pelderio.v2ray.app.ui.splash.SplashActivity
import com.pelderio.v2ray.app.utils.AppUtils
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import prefs.Prefs

class LaunchTask(private val activity: SplashActivity, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val viewModel = activity.mainViewModel.value as MainViewModel
            val config = withContext(Dispatchers.IO) { viewModel.getSettingsConfigUseCase.invoke() }
            viewModel.saveSettingsConfigUseCase.invoke(config)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppUtils.logError(activity.logTag, "getSettingsConfig", e, "")
        }
        if (Prefs.CONNECTION_STATUS.boolean) activity.startSmartConnect() else activity.openMainActivity()
    }
}
