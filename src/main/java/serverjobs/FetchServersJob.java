package serverjobs;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.pelderio.v2ray.app.ui.servers.ServerActivity;
import com.pelderio.v2ray.app.ui.servers.ServerViewModel;
import com.pelderio.v2ray.app.utils.AppUtils;

import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

import serverlist.ServerListAdapter;

public final class FetchServersJob extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final ServerActivity activity;
    public int label;

    public FetchServersJob(ServerActivity activity, Continuation completion) {
        super(2, completion);
        this.activity = activity;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation) new FetchServersJob(activity, completion);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        return new FetchServersJob(activity, completion).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            ResultKt.throwOnFailure(result);
            if (label == 0) {
                label = 1;
                ServerViewModel viewModel = (ServerViewModel) activity.viewModel.getValue();
                Function2<CoroutineScope, Continuation<Object>, Object> fetch = (scope, c) -> viewModel.fetchServers();
                result = BuildersKt.withContext(Dispatchers.getIO(), fetch, this);
                if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) return result;
            }
            ArrayList servers = (ArrayList) result;
            activity.serverListAdapter = new ServerListAdapter(servers, null);
            ((ViewPager2) activity.serverBinding.pager).setAdapter(activity.serverListAdapter);
            activity.setupTabLayout(servers);
            activity.serverBinding.progressBar.setVisibility(View.GONE);
        } catch (CancellationException e) {
            throw e;
        } catch (Exception e) {
            AppUtils.logError(activity.logTag, "fetchServers", e, "");
            ServerActivity.showDialog(activity);
        }
        return Unit.INSTANCE;
    }
}
