/*
 * Splash-screen coroutine that takes the first server of the first location from the backend,
 * stores it as selected and starts the VPN. It asks for permission first when the system requires
 * it. Any failure is logged and falls back to the main screen, such as an empty list or a share
 * link that does not parse.
 */
package startup

import android.net.VpnService
import com.pelderio.v2ray.app.ui.home.MainViewModel
import com.pelderio.v2ray.app.ui.splash.SplashActivity
import com.pelderio.v2ray.app.utils.AppUtils
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import storage.ServerStorage

class SmartConnectTask(private val activity: SplashActivity, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val viewModel = activity.mainViewModel.value as MainViewModel
            // first() throws NoSuchElementException on an empty list, and the catch turns that
            // into opening the main screen.
            val location = withContext(Dispatchers.IO) { viewModel.operatorRepository.getServers() }.first()
            ServerStorage.selectServer(location.servers.first())
            activity.selectedLocation = location
            // Index 0 matches the server chosen above. StartupReceiver reads that index's ping
            // after a successful start.
            activity.serverIndex = 0
            // VpnService.prepare returns null when consent is already given, otherwise an Intent
            // for the system consent screen whose result reaches vpnPermissionLauncher.
            val permission = VpnService.prepare(activity)
            if (permission == null) activity.startVpnIfSelected() else activity.vpnPermissionLauncher.launch(permission)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppUtils.logError(activity.logTag, "smartConnect", e, "")
            activity.openMainActivity()
        }
    }
}
