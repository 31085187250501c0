/*
 * Picks a default server when none has been chosen. It loads the server list on the IO dispatcher,
 * takes the first server of the first location, saves it as selected, and starts connecting. Any
 * failure stops the connect animation and logs the error.
 */
package home

import com.pelderio.v2ray.app.ui.home.MainActivity
import com.pelderio.v2ray.app.utils.AppUtils
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import storage.ServerStorage

class FetchDataTask(private val activity: MainActivity, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val locations = withContext(Dispatchers.IO) { activity.viewModel.operatorRepository.getServers() }
            // first() throws NoSuchElementException on an empty list, and the same happens below
            // for a location with no servers; both go to the generic catch.
            val location = locations.first()
            val server = location.servers.first()
            ServerStorage.selectServer(server)
            activity.selectedLocation = location
            activity.selectedServerIndex = 0
            // A ping that is not a number becomes 0 instead of failing the fetch.
            activity.selectedServerSpeed = server.ping.toLongOrNull() ?: 0L
            activity.changeUiStateToConnecting()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            activity.stopConnectingAnimation(false)
            AppUtils.logError(activity.tag, "fetchData", e, "")
        }
    }
}
