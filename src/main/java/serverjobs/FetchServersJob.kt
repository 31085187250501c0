/*
 * Coroutine body for the server screen that loads the locations on the IO dispatcher. It then
 * attaches a pager adapter with one page per location, builds the tabs and hides the progress bar.
 * Cancellation is rethrown so the coroutine ends normally. Any other failure is logged and
 * ServerActivity.showDialog runs instead, with the progress bar left visible.
 */
package serverjobs

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.pelderio.v2ray.app.ui.servers.ServerActivity
import com.pelderio.v2ray.app.ui.servers.ServerViewModel
import com.pelderio.v2ray.app.utils.AppUtils
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import serverlist.ServerListAdapter

class FetchServersJob(private val activity: ServerActivity, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val viewModel = activity.viewModel.value as ServerViewModel
            val servers = withContext(Dispatchers.IO) { viewModel.fetchServers() }
            // A null location makes this the page-level adapter, and each page later gets its own
            // nested adapter. The adapter is kept on the activity as well as set on the pager.
            activity.serverListAdapter = ServerListAdapter(servers, null)
            (activity.serverBinding.pager as ViewPager2).adapter = activity.serverListAdapter
            activity.setupTabLayout(servers)
            activity.serverBinding.progressBar.visibility = View.GONE
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppUtils.logError(activity.logTag, "fetchServers", e, "")
            ServerActivity.showDialog(activity)
        }
    }
}
