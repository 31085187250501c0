/*
 * Turns an automation intent into a VPN start or stop. The intent carries a bundle with an on/off
 * switch and a server guid. When the switch is on and the guid is "Default", V2Ray starts only if
 * a server is already selected; otherwise the user gets a first-use toast. Any other guid is first
 * saved as SELECTED_SERVER and then started. A switch that is off stops V2Ray. A missing bundle, a
 * missing switch or an empty guid is ignored.
 */
package com.pelderio.v2ray.app.v2ray.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.text.TextUtils;

import com.pelderio.v2ray.app.v2ray.service.V2RayServiceManager;
import com.google.zxing.WriterException;
import com.otter.vpn.R;
import com.tencent.mmkv.MMKV;

import kotlin.LazyKt;

import kotlin.Lazy;

import home.MmkvProvider;

import vpn.V2rayUtils;

import kotlin.jvm.internal.Intrinsics;

import toast.ToastUtils;

public final class TaskerReceiver extends BroadcastReceiver {
    /**
     * Lazy MMKV handle used only for writing the guid. The "Default" path reads
     * V2rayUtils.mainStorage instead.
     */
    public final Lazy sharedMmkv = LazyKt.lazy(MmkvProvider.serverStorage);

    @Override
    public final void onReceive(Context context, Intent intent) {
        boolean noServerSelected;
        Intrinsics.checkNotNullParameter(context, "context");
        try {
            // lets the WriterException handler below compile
            if (false) {
                throw (WriterException) null;
            }
            BaseBundle bundle = intent != null ? intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE") : null;
            Boolean switchOn = bundle != null ? Boolean.valueOf(bundle.getBoolean("tasker_extra_bundle_switch", false)) : null;
            String guid = bundle != null ? bundle.getString("tasker_extra_bundle_guid", "") : null;
            // Returns without doing anything when there is no bundle or the guid is empty, so a
            // malformed intent never stops a running tunnel.
            if (switchOn == null || guid == null || TextUtils.isEmpty(guid)) {
                return;
            }
            if (switchOn.booleanValue()) {
                if (Intrinsics.areEqual(guid, "Default")) {
                    MMKV storage = (MMKV) V2rayUtils.mainStorage.getValue();
                    String selectedServer = storage != null ? storage.decodeString("SELECTED_SERVER") : null;
                    if (selectedServer != null && selectedServer.length() != 0) {
                        noServerSelected = false;
                    } else {
                        noServerSelected = true;
                    }
                    if (noServerSelected) {
                        ToastUtils.showToast(context, R.string.app_tile_first_use);
                    } else {
                        V2RayServiceManager.INSTANCE.startV2Ray(context);
                    }
                } else {
                    MMKV sharedStorage = (MMKV) this.sharedMmkv.getValue();
                    if (sharedStorage != null) {
                        // If storage is unavailable the guid is not saved, but the service is
                        // still started with whatever server was selected before.
                        sharedStorage.encode("SELECTED_SERVER", guid);
                    }
                    V2RayServiceManager.INSTANCE.startV2Ray(context);
                }
            } else {
                V2rayUtils.stopV2Ray(context);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
}
