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
    public final Lazy sharedMmkv$delegate = LazyKt.lazy(MmkvProvider.serverStorage);

    @Override
    public final void onReceive(Context context, Intent intent) {
        boolean s2;
        Intrinsics.checkNotNullParameter(context, "context");
        try {
            // lets the WriterException handler below compile
            if (false) {
                throw (WriterException) null;
            }
            BaseBundle bundleExtra = intent != null ? intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE") : null;
            Boolean valueOf = bundleExtra != null ? Boolean.valueOf(bundleExtra.getBoolean("tasker_extra_bundle_switch", false)) : null;
            String string = bundleExtra != null ? bundleExtra.getString("tasker_extra_bundle_guid", "") : null;
            if (valueOf == null || string == null || TextUtils.isEmpty(string)) {
                return;
            }
            if (valueOf.booleanValue()) {
                boolean a = Intrinsics.areEqual(string, "Default");
                if (a) {
                    MMKV mmkv = (MMKV) V2rayUtils.mainStorage.getValue();
                    String d = mmkv != null ? mmkv.decodeString("SELECTED_SERVER") : null;
                    if (d != null && d.length() != 0) {
                        s2 = false;
                    } else {
                        s2 = true;
                    }
                    if (s2) {
                        ToastUtils.showToast(context, R.string.app_tile_first_use);
                    } else {
                        V2RayServiceManager.INSTANCE.startV2Ray(context);
                    }
                } else {
                    MMKV mmkv2 = (MMKV) this.sharedMmkv$delegate.getValue();
                    if (mmkv2 != null) {
                        mmkv2.encode("SELECTED_SERVER", string);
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
