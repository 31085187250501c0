/*
 * A view model for the home screen that holds the use cases and the operator repository it is
 * given, along with lazily created LiveData from StateProviders. It also keeps a filtered cache of
 * the servers read from ServerStorage. refreshServers rebuilds that cache from the stored server
 * ids, pairing each id with its config. It then resets the selected-server index to -1, so
 * anything observing the selection sees that nothing is selected after a refresh.
 */
package com.pelderio.v2ray.app.ui.home;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import ui.ActionReceiver;

import kotlin.jvm.internal.Intrinsics;

import com.pelderio.v2ray.app.v2ray.dto.ServerConfig;
import com.pelderio.v2ray.app.v2ray.dto.ServersCache;

import kotlin.LazyKt;

import java.util.ArrayList;

import kotlin.Lazy;

import providers.StateProviders;

import repository.OperatorRepository;

import storage.ServerStorage;

import kotlin.text.StringsKt;

import usecase.GetSettingsConfigUseCaseImpl;
import usecase.SaveSettingsConfigUseCaseImpl;
import usecase.SendFcmTokenToServerUseCase;
import usecase.SendUpdateConnectionStatusToServerUseCaseImpl;

public final class MainViewModel extends AndroidViewModel {
    public final SendFcmTokenToServerUseCase sendFcmTokenUseCase;
    public final GetSettingsConfigUseCaseImpl getSettingsConfigUseCase;
    public final SaveSettingsConfigUseCaseImpl saveSettingsConfigUseCase;
    public final OperatorRepository operatorRepository;
    /**
     * Holds the server ids from ServerStorage. It is replaced on each refresh, and refreshServers
     * reads its elements as Strings.
     */
    public ArrayList servers;
    public final String subscriptionId;
    public final String remarks;
    /**
     * Holds one ServersCache per server that passed the filters. It is cleared and refilled only
     * while holding this view model's monitor.
     */
    public final ArrayList serverCaches;
    public final Lazy connectionState;
    public final Lazy selectedServerIndex;
    public final Lazy configState;
    public final ActionReceiver actionReceiver;

    public MainViewModel(Application application, SendFcmTokenToServerUseCase sendFcmTokenUseCase, GetSettingsConfigUseCaseImpl getSettingsConfigUseCase, SaveSettingsConfigUseCaseImpl saveSettingsConfigUseCase, SendUpdateConnectionStatusToServerUseCaseImpl updateConnectionStatusUseCase, OperatorRepository operatorRepository) {
        super(application);
        Intrinsics.checkNotNullParameter(sendFcmTokenUseCase, "sendFcmTokenToServerUseCase");
        Intrinsics.checkNotNullParameter(getSettingsConfigUseCase, "getSettingsConfigUseCaseImpl");
        Intrinsics.checkNotNullParameter(saveSettingsConfigUseCase, "saveSettingsConfigUseCaseImpl");
        Intrinsics.checkNotNullParameter(updateConnectionStatusUseCase, "sendUpdateConnectionStatusToServerUseCaseImpl");
        Intrinsics.checkNotNullParameter(operatorRepository, "operatorRepository");
        this.sendFcmTokenUseCase = sendFcmTokenUseCase;
        this.getSettingsConfigUseCase = getSettingsConfigUseCase;
        this.saveSettingsConfigUseCase = saveSettingsConfigUseCase;
        this.operatorRepository = operatorRepository;
        // These lazy values are created but never kept.
        LazyKt.lazy(StateProviders.STATUS_STATE);
        LazyKt.lazy(StateProviders.MESSAGE_STATE);
        this.servers = ServerStorage.getServerList();
        this.subscriptionId = "";
        this.remarks = "";
        this.serverCaches = new ArrayList();
        // Each initializer from StateProviders runs only on the first getValue call, so the
        // LiveData is not created until something reads it.
        this.connectionState = LazyKt.lazy(StateProviders.CONNECTION_STATE);
        this.selectedServerIndex = LazyKt.lazy(StateProviders.SELECTED_SERVER_INDEX);
        this.configState = LazyKt.lazy(StateProviders.CONFIG_STATE);
        this.actionReceiver = new ActionReceiver(3, this);
    }

    public final MutableLiveData getConnectionState() {
        // The first call creates the LiveData through the lazy initializer, and later calls return
        // that same object.
        return (MutableLiveData)this.connectionState.getValue();
    }

    public final void refreshServers() {
        // The id list is replaced outside the synchronized block, so only the clearing and
        // refilling of serverCaches is guarded.
        this.servers = ServerStorage.getServerList();
        synchronized (this) {
            this.serverCaches.clear();
            // The cast assumes every element is a String. Any other element would throw a
            // ClassCastException while iterating.
            for (String string : (ArrayList<String>) this.servers) {
                ServerConfig serverConfig = ServerStorage.getServerConfig(string);
                // An id whose config cannot be loaded is skipped, so the cache can end up smaller
                // than the id list.
                if (serverConfig == null) continue;
                // Skip servers that do not match the subscription or remarks filter.
                if (this.subscriptionId.length() > 0 && !Intrinsics.areEqual(this.subscriptionId, serverConfig.getSubscriptionId()) || this.remarks.length() != 0 && !StringsKt.contains(serverConfig.getRemarks(), this.remarks, false)) continue;
                this.serverCaches.add(new ServersCache(string, serverConfig));
            }
        }
        ((MutableLiveData)this.selectedServerIndex.getValue()).setValue(-1);
    }
}
