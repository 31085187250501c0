/*
 * Shows a full-screen splash screen, sets the app language and starts the Mobile Ads SDK, then
 * moves the user on to MainActivity. Connection work runs in coroutine tasks that
 * startSmartConnect and connectAndLaunch launch on the lifecycle scope. selectedLocation and
 * serverIndex record which server of a location is being tried. tryNextServer either publishes a
 * ServerSwitchEvent for the next index or gives up through resetConnection, which clears that
 * state, marks smart VPN as off, stops V2Ray and opens MainActivity. onCreate sets up the bus
 * subscription and both receivers, and onDestroy depends on finding them there.
 */
package com.pelderio.v2ray.app.ui.splash;

import handlers.BusEventHandler;

import kotlin.jvm.internal.Reflection;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelLazy;

import com.pelderio.v2ray.app.App;
import com.pelderio.v2ray.app.dto.LocationModel;
import com.pelderio.v2ray.app.ui.home.MainActivity;
import com.pelderio.v2ray.app.ui.home.MainViewModel;
import com.pelderio.v2ray.app.utils.AppUtils;
import com.pelderio.v2ray.app.v2ray.service.V2RayServiceManager;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import androidx.core.content.ContextCompat;
import com.tencent.mmkv.MMKV;

import bus.RxBus;
import bus.ServerSwitchEvent;

import base.BaseActivity;
import base.ViewClickAction;

import kotlin.LazyKt;

import results.ResultCallback;

import io.reactivex.rxjava3.core.Observable;

import androidx.lifecycle.LifecycleOwnerKt;

import callbacks.ActivityCallback;
import callbacks.AdLoadCallback;
import callbacks.ConsumerAdapter;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.rxjava3.disposables.Disposable;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;


import startup.AdsInitListener;
import startup.LaunchTask;
import home.MmkvProvider;
import startup.SmartConnectTask;
import startup.StartupReceiver;

import kotlin.Lazy;
import kotlin.Unit;

import binding.ScreenBinding;

import vpn.V2rayUtils;

import prefs.Prefs;

public final class SplashActivity extends BaseActivity {
    /**
     * Registered in the constructor, because AndroidX only accepts registerForActivityResult
     * before the activity reaches STARTED.
     */
    public final ActivityResultLauncher<Intent> vpnPermissionLauncher;
    /**
     * Set to null in onDestroy, so setProgressVisible fails its non-null check if it is called
     * after that.
     */
    public ScreenBinding binding;
    /**
     * Assigned in onCreate. onDestroy throws an UninitializedPropertyAccessException while this is
     * still null.
     */
    public Disposable serverSwitchDisposable;
    public final StartupReceiver connectionReceiver;
    public final ActivityCallback fullScreenCallback;
    public boolean isPaused;
    public InterstitialAd interstitialAd;
    public final String logTag;
    public final Lazy serverStorage;
    public final ViewModelLazy mainViewModel;
    public final Lazy serverCache;
    public final StartupReceiver startServiceReceiver;
    public final ViewModelLazy splashViewModel;
    public static final int INITIAL_SERVER_INDEX = 0;
    /**
     * A value of -1 means no server has been tried yet. resetConnection puts it back to 0, not -1.
     */
    public int serverIndex = -1;
    public LocationModel selectedLocation = null;

    /**
     * The view models and MMKV handles are only built on first access. The receivers are created
     * here but only registered in onCreate.
     */
    public SplashActivity() {
        super(5);
        this.splashViewModel = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(SplashViewModel.class), () -> getViewModelStore(), () -> getDefaultViewModelProviderFactory(), () -> getDefaultViewModelCreationExtras());
        this.mainViewModel = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(MainViewModel.class), () -> getViewModelStore(), () -> getDefaultViewModelProviderFactory(), () -> getDefaultViewModelCreationExtras());
        this.serverStorage = LazyKt.lazy(MmkvProvider.serverStorage);
        this.serverCache = LazyKt.lazy(MmkvProvider.serverCache);
        this.logTag = "SplashActivity";
        this.vpnPermissionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultCallback(5, this));
        this.connectionReceiver = new StartupReceiver(this, 2);
        new StartupReceiver(this, 1);
        this.startServiceReceiver = new StartupReceiver(this, 0);
        this.fullScreenCallback = new ActivityCallback(this, 3);
    }

    /**
     * Every failure path ends in resetConnection: no network, no selected location, or the current
     * server is the location's last one. Example: with three servers the last index is 2, so
     * serverIndex 1 stops V2Ray and publishes index 2, while serverIndex 2 resets.
     */
    public static final void tryNextServer(SplashActivity splashActivity) {
        Unit switched;
        if (AppUtils.isNetworkAvailable(splashActivity)) {
            LocationModel locationModel = splashActivity.selectedLocation;
            if (locationModel != null) {
                if (splashActivity.serverIndex == CollectionsKt.getLastIndex(locationModel.getServers())) {
                    splashActivity.resetConnection();
                } else {
                    // The running tunnel is stopped before the switch event is published, so the
                    // next server starts from a stopped service.
                    V2rayUtils.stopV2Ray(splashActivity);
                    RxBus.publish(new ServerSwitchEvent(locationModel, splashActivity.serverIndex + 1));
                }
                switched = Unit.INSTANCE;
            } else {
                switched = null;
            }
            if (switched == null) {
                splashActivity.resetConnection();
                return;
            }
            return;
        }
        splashActivity.resetConnection();
    }

    /**
     * Does nothing when ads are off. The ad result arrives later, on AdLoadCallback.
     */
    public static final void loadInterstitialAd(SplashActivity splashActivity) {
        if (AppUtils.adsEnabled) {
            try {
                AppUtils.logDebug("loadInterstitialConnectByVPN", "loadInterstitialConnectByVPN Start");
                String adUnitId = Prefs.CONNECTED_SMART_INT_ID.getString();
                // A missing ad unit id throws here. The catch below turns that into going straight
                // to MainActivity.
                Intrinsics.checkNotNull(adUnitId);
                AdManagerAdRequest request = new AdManagerAdRequest.Builder().build();
                Intrinsics.checkNotNullExpressionValue(request, "build(...)");
                AppUtils.logDebug("SplashActivity", "InterstitialAd Connect Load Started!.");
                InterstitialAd.load(splashActivity, adUnitId, request, new AdLoadCallback(splashActivity, 3));
                // Counted as soon as the request is sent, because InterstitialAd.load returns
                // before the ad has loaded.
                AppUtils.trackAdLoad();
            } catch (Exception e) {
                AppUtils.logError(splashActivity.logTag, "loadInterstitialConnectByVPN", e, "");
                splashActivity.openMainActivity();
            }
        }
    }

    /**
     * The smart-VPN flag is written before the try block, so it is already false even if stopping
     * V2Ray throws. MainActivity is opened whether or not the stop succeeds.
     */
    public final void resetConnection() {
        this.serverIndex = 0;
        this.selectedLocation = null;
        Prefs smartVpnConnected = Prefs.SMART_VPN_CONNECTED;
        Boolean off = Boolean.FALSE;
        smartVpnConnected.setBoolean(off);
        try {
            smartVpnConnected.setBoolean(off);
            V2rayUtils.stopV2Ray(this);
        } catch (Exception e) {
            AppUtils.logError(this.logTag, "disConnectV2ray", e, "");
        }
        openMainActivity();
    }

    public final void setProgressVisible(boolean visible) {
        ScreenBinding screenBinding = this.binding;
        Intrinsics.checkNotNull(screenBinding);
        screenBinding.statusView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * With no network this skips straight to MainActivity, unlike connectAndLaunch, which stays on
     * the splash screen. SmartConnectTask runs in lifecycleScope and is cancelled when the
     * activity is destroyed.
     */
    public final void startSmartConnect() {
        try {
            if (AppUtils.isNetworkAvailable(this)) {
                setProgressVisible(false);
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SmartConnectTask(this, null));
            } else {
                openMainActivity();
            }
        } catch (Exception unused) {
            openMainActivity();
        }
    }

    public final void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    public final void connectAndLaunch() {
        try {
            if (AppUtils.isNetworkAvailable(this)) {
                setProgressVisible(false);
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LaunchTask(this, null));
            } else {
                // With no network the user stays on the splash screen. The status view is shown
                // with a toast instead of moving on.
                setProgressVisible(true);
                Toast.makeText(this, getString(com.otter.vpn.R.string.toast_check_internet_connection), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            setProgressVisible(true);
            AppUtils.logError(this.logTag, "launchMainActivity", e, "");
        }
    }

    /**
     * Both receivers use the same pattern. On Android 13 and later they are registered with
     * RECEIVER_NOT_EXPORTED, so other apps cannot deliver these actions to them.
     */
    public final void registerReceivers() {
        StartupReceiver receiver = this.connectionReceiver;
        IntentFilter intentFilter = new IntentFilter("com.otter.vpn.action.activity");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }
        StartupReceiver receiver2 = this.startServiceReceiver;
        IntentFilter intentFilter2 = new IntentFilter("StartV2rayServiceAndShowNotificationIntentFilter");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.registerReceiver(this, receiver2, intentFilter2, ContextCompat.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver2, intentFilter2);
        }
    }

    /**
     * A missing or empty SELECTED_SERVER only clears the smart-VPN flag. Any exception is logged
     * and not rethrown.
     */
    public final void startVpnIfSelected() {
        try {
            boolean noServerSelected = true;
            MMKV storage = (MMKV) this.serverStorage.getValue();
            String selectedServer = storage != null ? storage.decodeString("SELECTED_SERVER") : null;
            if (selectedServer != null && selectedServer.length() != 0) {
                noServerSelected = false;
            }
            if (noServerSelected) {
                Prefs.SMART_VPN_CONNECTED.setBoolean(Boolean.FALSE);
            } else {
                V2RayServiceManager.INSTANCE.startV2Ray(this);
            }
        } catch (Exception e) {
            AppUtils.logError(this.logTag, "startV2Ray", e, "");
        }
    }

    /**
     * The locale from App.language is applied before super.attachBaseContext, so every resource
     * this activity loads resolves in that language. It also becomes the JVM default locale. With
     * a null context or no configuration, the original context is passed through unchanged.
     */
    @Override
    public final void attachBaseContext(Context context) {
        String language = App.language;
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources;
        Configuration configuration = (context == null || (resources = context.getResources()) == null) ? null : resources.getConfiguration();
        if (configuration != null) {
            configuration.setLocale(locale);
            Context localized = context.createConfigurationContext(configuration);
            if (localized != null) {
                context = localized;
            }
        }
        super.attachBaseContext(context);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            // If subscribing fails, the error is only logged and the layout is still built. The
            // later dispose in onDestroy then hits the null check.
            Observable events = RxBus.listen(ServerSwitchEvent.class);
            BusEventHandler eventHandler = new BusEventHandler(5, this);
            this.serverSwitchDisposable = events.subscribe(new ConsumerAdapter(3, eventHandler));
        } catch (Exception e) {
            AppUtils.logError(logTag, "subscribeBus", e, "");
        }
        try {
            this.binding = ScreenBinding.inflate(getLayoutInflater());
            // Android 11 and later hide the system bars through WindowInsetsController. Older
            // versions use FEATURE_NO_TITLE and FLAG_FULLSCREEN, and the window feature must be
            // requested before setContentView.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowInsetsController insetsController = getWindow().getDecorView().getWindowInsetsController();
                if (insetsController != null) {
                    insetsController.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            setContentView((ConstraintLayout) this.binding.root);
            ((TextView) this.binding.statusView).setOnClickListener(new ViewClickAction(6, this));
            registerReceivers();
            // On API 26 the orientation is left unspecified and every other version locks to
            // portrait. A failure is logged so that onCreate can continue.
            int orientation = Build.VERSION.SDK_INT == Build.VERSION_CODES.O ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            try {
                setRequestedOrientation(orientation);
            } catch (Exception e) {
                AppUtils.logError(logTag, "OnCreate", e, "requestedOrientation");
            }
            String appSignature = "com.otter.vpn : ".concat(AppUtils.getAppSignature(this));
            Intrinsics.checkNotNullExpressionValue(appSignature, "appSignature");
            Log.e("Gem Log ".concat("***SSS***"), appSignature);
            // The SDK reports completion to AdsInitListener, which receives this activity.
            MobileAds.initialize(this, new AdsInitListener(this));
        } catch (Exception e) {
            AppUtils.logError(logTag, "onCreate", e, "");
        }
    }

    /**
     * unregisterReceiver throws for a receiver that was never registered, so this relies on
     * onCreate having reached registerReceivers. The binding is cleared first.
     */
    @Override
    public final void onDestroy() {
        this.binding = null;
        unregisterReceiver(this.connectionReceiver);
        unregisterReceiver(this.startServiceReceiver);
        Disposable disposable = this.serverSwitchDisposable;
        if (disposable == null) {
            Intrinsics.throwUninitializedPropertyAccessException("serverSwitchDisposable");
            throw null;
        }
        disposable.dispose();
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // isPaused is true while the activity is not in the foreground.
        this.isPaused = true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.isPaused = false;
    }
}
