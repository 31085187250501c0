/*
 * Runs the home screen of the proxy/VPN client. It shows the connect button with its Lottie
 * animation, the side menu, a timer and ping readout, and dialogs for exit, disconnect, app
 * updates and loading. It starts and stops the proxy through V2RayServiceManager and V2rayUtils.
 * Connection progress travels as broadcasts: the activity sends actions such as the connected and
 * stop-service intents, and the MainReceiver instances it registers in onCreate listen for them.
 * The changeUiState methods then switch the views between connecting, connected and disconnected.
 * Connection status, the selected location JSON, server speed and timer seconds are kept in Prefs
 * so restoreConnectionState can rebuild the screen after a restart.
 */
package com.pelderio.v2ray.app.ui.home;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelLazy;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import coil.Coil;
import coil.ImageLoader;
import coil.request.ImageRequest;
import coil.target.ImageViewTarget;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.pelderio.v2ray.app.App;
import com.pelderio.v2ray.app.dto.LocationModel;
import com.pelderio.v2ray.app.dto.ServerModel;
import com.pelderio.v2ray.app.services.ConnectionTimerService;
import com.pelderio.v2ray.app.ui.connectionStatus.ConnectionStatusActivity;
import com.pelderio.v2ray.app.ui.cv.ButtonRegular;
import com.pelderio.v2ray.app.ui.cv.TextViewBold;
import com.pelderio.v2ray.app.ui.cv.TextViewExtraBold;
import com.pelderio.v2ray.app.ui.cv.TextViewMedium;
import com.pelderio.v2ray.app.ui.cv.TextViewRegular;
import com.pelderio.v2ray.app.utils.AppUtils;
import com.pelderio.v2ray.app.utils.DeviceUtils;
import com.pelderio.v2ray.app.utils.NetworkChangeReceiver;
import com.pelderio.v2ray.app.utils.NetworkStateListener;
import com.pelderio.v2ray.app.v2ray.service.V2RayServiceManager;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.liza.dialog.cutedialog;
import com.otter.vpn.R;
import com.tencent.mmkv.MMKV;

import base.BaseActivity;

import bus.PassServerDataEvent;
import bus.RxBus;
import bus.StopProxyServiceEvent;

import callbacks.SilentCallback;

import common.DismissClickListener;

import androidx.core.app.NotificationCompat;

import databinding.ActivityMainBinding;
import databinding.DialogExitBinding;


import helpers.MessageHelper;

import home.AdScreenCallback;
import callbacks.ConsumerAdapter;
import home.BusEventHandler;
import home.ConfigObserver;
import home.CopyAssetsTask;
import home.DisconnectConfirmClickListener;
import home.ExitDialogClickListener;
import home.FetchDataTask;
import home.InterstitialLoadCallback;
import home.MainActivityCallbacks;
import home.MainClickListener;
import home.MainReceiver;
import home.MenuAdapter;
import home.MenuItemClickHandler;
import home.MigrateLegacyTask;
import home.MmkvProvider;
import home.CompositionLoadedListener;
import home.RecyclerItemClickListener;
import home.SettingsConfigTask;
import home.UpdateClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlinx.coroutines.Job;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Reflection;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import messaging.TokenCompleteListener;

import models.AppUpdateConfig;
import models.MenuItem;

import io.reactivex.rxjava3.disposables.Disposable;

import prefs.Prefs;

import io.reactivex.rxjava3.core.Observable;

import vpn.V2rayUtils;

import ui.ActionReceiver;
import androidx.appcompat.app.AppCompatDelegate;

import views.DialogBinding;

public final class MainActivity extends BaseActivity implements NetworkStateListener {

    /**
     * Log tag passed to every AppUtils.logError call in this class.
     */
    public final String tag = "MainActivity";
    public static final int startFlag = 0;
    public Disposable passServerDataDisposable;
    public ActivityMainBinding binding;
    /**
     * Resolves MainViewModel lazily from this activity's ViewModelStore and default factory, so
     * the same instance is returned across configuration changes while the store lives.
     */
    public final ViewModelLazy<MainViewModel> viewModelProvider = new ViewModelLazy<>(
            Reflection.getOrCreateKotlinClass(MainViewModel.class),
            () -> getViewModelStore(),
            () -> getDefaultViewModelProviderFactory(),
            () -> getDefaultViewModelCreationExtras());
    /**
     * Location the user is connected to, or null when disconnected. restoreConnectionState fills
     * it from the JSON in Prefs.SELECTED_LOCATION, and changeUiStateToDisconnected clears it.
     */
    public LocationModel selectedLocation;
    /**
     * Starts at -1 and is not changed by any method in this class.
     */
    public int selectedPosition = -1;
    /**
     * Connectivity broadcast receiver. onResume points NetworkChangeReceiver.listener at this
     * activity.
     */
    public final NetworkChangeReceiver connectivityReceiver = new NetworkChangeReceiver();
    /**
     * Most recent full-screen dialog from showLoadingDialog or showConnectingDialog. Each call
     * overwrites the reference, so dismissLoadingDialog can reach only the latest one.
     */
    public Dialog loadingDialog;
    public NotificationManager notificationManager;
    /**
     * Intent for ConnectionTimerService, created in onCreate. startTimer skips starting the
     * service while it is null.
     */
    public Intent timerServiceIntent;
    public Disposable stopProxyServiceDisposable;
    /**
     * Lazily opened MMKV store holding the selected server under SELECTED_SERVER. It is read only
     * by startV2Ray.
     */
    public final Lazy serverStore;
    /**
     * Lazily opened MMKV settings store. connectV2ray reads the proxy mode from it under
     * pref_mode.
     */
    public final Lazy modeStore;
    /**
     * Receives the result of the system VPN consent screen launched by connectV2ray.
     */
    public final ActivityResultLauncher<Intent> vpnPermissionLauncher;
    public final ActivityResultLauncher<String> notificationPermissionLauncher;
    public final AdScreenCallback connectionListener;
    public final AdScreenCallback disconnectListener;
    public final AdScreenCallback updateListener;
    public final MainReceiver activityReceiver;
    public String serverNameText;
    public String serverPingText;
    /**
     * Index into the selected location's server list, used by openConnectionStatus to pick the
     * ping and name. Reset to 0 on disconnect.
     */
    public int selectedServerIndex;
    /**
     * Speed of the chosen server. It is written to Prefs.SELECTED_SERVER_SPEED before the
     * connected broadcast and shown in the ping label when positive.
     */
    public long selectedServerSpeed;
    /**
     * Seconds shown on the duration label. resetTimer is the only method here that sets it, and it
     * sets it to zero.
     */
    public int timerSeconds;
    public final MainReceiver speedReceiver;
    public MenuAdapter menuAdapter;
    public final MainReceiver stopV2rayReceiver;
    public final MainReceiver startV2rayReceiver;
    /**
     * Set in onStop and cleared in onResume. It tells other code whether the activity is in the
     * background.
     */
    public boolean isStopped;
    /**
     * True between onPause and onResume.
     */
    public boolean isPaused;
    public final MainReceiver connectedStateReceiver;
    public final MainReceiver connectRequestReceiver;
    public InterstitialAd connectInterstitialAd;
    public InterstitialAd disconnectInterstitialAd;
    public final String adsLogTag;
    public InterstitialAd exitInterstitialAd;
    public ConsentForm consentForm;
    /**
     * When true, onStop dismisses the loading dialog instead of broadcasting a stop of the proxy
     * service.
     */
    public boolean keepDialogOnStop;
    /**
     * Not set or read by any method in this class.
     */
    public boolean adsReady;
    public Job subscription;
    /**
     * Set by loadConnectInterstitial while the connect ad is loading. onStop combines it with
     * shouldShowConnectAd to decide whether to stop the service.
     */
    public boolean connectAdLoading;
    /**
     * True from changeUiStateToConnecting until either changeUiStateToConnected or
     * changeUiStateToDisconnected runs. If the activity stops in between, onStop broadcasts a stop
     * of the service.
     */
    public boolean connecting;
    public final MainReceiver timerUpdatedReceiver;
    public ConsentInformation consentInformation;
    public final int defaultState;
    public LocationModel pendingLocation;
    public NotificationCompat.Builder notificationBuilder;

    /**
     * The activity result launchers are registered here, at construction. Android requires
     * registerForActivityResult to run before the activity reaches STARTED, and calling it later
     * would throw. Each MainReceiver and AdScreenCallback gets an integer that picks its variant,
     * and each variant is a separate object so it can be registered and unregistered on its own.
     */
    public MainActivity() {
        super(1);
        activityReceiver = new MainReceiver(this, 2);
        serverNameText = "";
        serverPingText = "";
        speedReceiver = new MainReceiver(this, 5);
        stopV2rayReceiver = new MainReceiver(this, 4);
        startV2rayReceiver = new MainReceiver(this, 3);
        connectedStateReceiver = new MainReceiver(this, 0);
        connectRequestReceiver = new MainReceiver(this, 1);
        adsLogTag = "GoogleAdsLog";
        timerUpdatedReceiver = new MainReceiver(this, 6);
        defaultState = 1;
        // MmkvProvider supplies the factories. The store is opened on the first getValue call, not
        // when the activity is constructed.
        serverStore = LazyKt.lazy(MmkvProvider.serverStorage);
        modeStore = LazyKt.lazy(MmkvProvider.settingsStorage);
        vpnPermissionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new MainActivityCallbacks(this));
        // Runtime notification permission request. SilentCallback(3) receives the granted or
        // denied result.
        notificationPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                new SilentCallback(3));
        connectionListener = new AdScreenCallback(this, 0);
        disconnectListener = new AdScreenCallback(this, 1);
        updateListener = new AdScreenCallback(this, 2);
    }

    /**
     * Builds the intent for ConnectionStatusActivity from the selected location. Each extra falls
     * back to an empty string as soon as any link in its chain is null. For example, with no
     * selected location, all four values are empty and only isConnected carries information. The
     * ping and server name come from the server at selectedServerIndex. operatorName is always
     * sent empty.
     */
    public static final void openConnectionStatus(MainActivity activity, boolean isConnected) {
        LocationModel location = activity.selectedLocation;
        String countryName;
        if (location == null || (countryName = location.getName()) == null) {
            countryName = "";
        }
        LocationModel location1 = activity.selectedLocation;
        String flagUrl;
        if (location1 == null || (flagUrl = location1.getFlagUrl()) == null) {
            flagUrl = "";
        }
        LocationModel location2 = activity.selectedLocation;
        List<ServerModel> servers;
        ServerModel server;
        String ping;
        // Both the list lookup and the ping read are guarded in one condition. A null list, null
        // server or null ping all give "".
        if (location2 == null || (servers = location2.getServers()) == null
                || (server = servers.get(activity.selectedServerIndex)) == null || (ping = server.getPing()) == null) {
            ping = "";
        }
        LocationModel location3 = activity.selectedLocation;
        List<ServerModel> servers1;
        ServerModel server1;
        String serverName;
        if (location3 == null || (servers1 = location3.getServers()) == null
                || (server1 = servers1.get(activity.selectedServerIndex)) == null
                || (serverName = server1.getName()) == null) {
            serverName = "";
        }
        Intent intent = new Intent(activity, ConnectionStatusActivity.class);
        intent.putExtra("serverName", serverName);
        intent.putExtra("countryName", countryName);
        intent.putExtra("isConnected", isConnected);
        intent.putExtra("serverPing", ping);
        intent.putExtra("serverLogo", flagUrl);
        intent.putExtra("operatorName", "");
        activity.startActivity(intent);
    }

    /**
     * Saves the current time as the last connect-ad time, marks the connect ad as loading, and
     * shows the connecting dialog in mode 1 before the asynchronous load starts.
     * InterstitialLoadCallback variant 0 receives the loaded ad or the failure.
     */
    public static final void loadConnectInterstitial(MainActivity activity) {
        try {
            long startTime = System.currentTimeMillis();
            // The time is saved before the load is attempted, so it is recorded even if the load
            // never starts.
            Prefs.LAST_CONNECT_ADS_TIME.setLong(startTime);
            AppUtils.logDebug("loadInterstitialConnectByVPN", "loadInterstitialConnectByVPN Start");
            String adUnitId = Prefs.INTERSTITIAL_CONNECT_AD_UNIT.getString();
            AdManagerAdRequest request = new AdManagerAdRequest.Builder().build();
            AppUtils.logDebug(activity.adsLogTag, "InterstitialAd Connect Load Started!.");
            activity.connectAdLoading = true;
            activity.showConnectingDialog(1);
            InterstitialAd.load(activity, adUnitId, request, new InterstitialLoadCallback(activity, 0));
            AppUtils.logFinish();
        } catch (Exception e) {
            AppUtils.logError(activity.tag, "loadInterstitialConnectByVPN", e, "");
            // If the load cannot even start, the connected broadcast is sent at once, so the
            // connect flow goes on without an ad.
            activity.sendConnectedBroadcast();
        }
    }

    /**
     * Shows a non-cancellable exit dialog sized to 90% of the screen width. For example, a 1080 px
     * wide display gives a 972 px container. Its two buttons get ExitDialogClickListener variants
     * 1 and 2.
     */
    public static final void showExitConfirmDialog(MainActivity activity) {
        try {
            Dialog dialog = new Dialog(activity);
            DialogBinding exitBinding = DialogBinding.inflate(dialog.getLayoutInflater());
            dialog.setContentView(exitBinding.getRoot());
            // The cast to int truncates the fraction: 0.9 × 1081 = 972.9 becomes 972.
            int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.9);
            ViewGroup.LayoutParams layoutParams = ((ConstraintLayout) exitBinding.container).getLayoutParams();
            layoutParams.width = width;
            ((ConstraintLayout) exitBinding.container).setLayoutParams(layoutParams);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setDimAmount(0.4f);
            }
            Window window2 = dialog.getWindow();
            if (window2 != null) {
                // A transparent window background lets the container's own shape show instead of
                // the default dialog frame.
                window2.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            ((ButtonRegular) exitBinding.secondaryView).setOnClickListener(new ExitDialogClickListener(dialog, activity, 1));
            ((ButtonRegular) exitBinding.primaryView).setOnClickListener(new ExitDialogClickListener(dialog, activity, 2));
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            AppUtils.logError(activity.tag, "showExitDialog", e, "");
        }
    }

    /**
     * Shows the personal-ad banner only when Prefs.SHOW_PERSONAL_ADS is set. Coil loads the banner
     * URL stored in Prefs into the image view in the background. Otherwise the view is set to GONE
     * so it takes no layout space.
     */
    public final void checkPersonalAds() {
        try {
            if (Prefs.SHOW_PERSONAL_ADS.getBoolean()) {
                ((ImageView) binding.ivBannerPersonalAd).setVisibility(View.VISIBLE);
                ImageView imageView = (ImageView) binding.ivBannerPersonalAd;
                String bannerUrl = Prefs.PERSONAL_ADS_BANNER.getString();
                ImageLoader imageLoader = Coil.imageLoader(imageView.getContext());
                ImageRequest request = new ImageRequest.Builder(imageView.getContext())
                        .data(bannerUrl)
                        .target(new ImageViewTarget(imageView))
                        .build();
                imageLoader.enqueue(request);
            } else {
                ((ImageView) binding.ivBannerPersonalAd).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            AppUtils.logError(tag, "checkPersonalAds", e, "");
        }
    }

    /**
     * If the device is reported as rooted or as an emulator, the activity finishes and a warning
     * toast is shown. A Firebase Analytics event named RootDevice is then logged with the Build
     * fields joined by " - ". Any failure while logging is caught on its own, so it cannot undo
     * the finish.
     */
    public final void checkValidDevice() {
        if (AppUtils.isRooted() || DeviceUtils.isEmulator.getValue()) {
            // finish only schedules the activity to close, so the toast and logging below still
            // run.
            finish();
            Toast.makeText(getApplicationContext(), getString(R.string.toast_root_device_warning), Toast.LENGTH_LONG).show();
            try {
                StringBuilder deviceInfo = new StringBuilder("DeviceInfo: ");
                deviceInfo.append(Build.MANUFACTURER);
                deviceInfo.append(" - ");
                deviceInfo.append(Build.DEVICE);
                deviceInfo.append(" - ");
                deviceInfo.append(Build.MODEL);
                deviceInfo.append(" - ");
                deviceInfo.append(Build.BOARD);
                deviceInfo.append(" - ");
                deviceInfo.append(Build.BOOTLOADER);
                deviceInfo.append(" - ");
                deviceInfo.append(Build.BRAND);
                deviceInfo.append(" - ");
                deviceInfo.append(Build.HARDWARE);
                deviceInfo.append(" - ");
                deviceInfo.append(Build.HOST);
                deviceInfo.append(" - ");
                deviceInfo.append(Build.DISPLAY);
                deviceInfo.append(" - ");
                deviceInfo.append(Build.PRODUCT);
                deviceInfo.append(" - ");
                deviceInfo.append(" - ");
                deviceInfo.append(Build.ID);
                deviceInfo.append(" - ");
                deviceInfo.append(Build.TAGS);
                deviceInfo.append(" - ");
                deviceInfo.append(Build.TYPE);
                String detail = deviceInfo.toString();
                Bundle bundle = new Bundle();
                bundle.putString("label", "checkValidDevice");
                bundle.putString("detail", detail);
                App app = App.instance;
                FirebaseAnalytics.getInstance(app).logEvent("RootDevice", bundle);
            } catch (Exception e) {
                AppUtils.logError(tag, "checkValidDevice", e, "sendLogEvent");
            }
        }
    }

    /**
     * Reads the proxy mode, defaulting to VPN when the store or the key is missing. In VPN mode,
     * VpnService.prepare returns null once the user has already granted VPN consent, and the proxy
     * then starts directly. Otherwise the system consent screen opens through
     * vpnPermissionLauncher, whose callback takes over. Any other mode starts without asking for
     * VPN permission.
     */
    public final void connectV2ray() {
        try {
            MMKV settings = (MMKV) this.modeStore.getValue();
            String mode;
            if (settings == null || (mode = settings.decodeString("pref_mode")) == null) {
                mode = "VPN";
            }
            if ("VPN".equals(mode)) {
                Intent permissionIntent = VpnService.prepare(this);
                if (permissionIntent == null) {
                    startV2Ray();
                } else {
                    vpnPermissionLauncher.launch(permissionIntent);
                }
            } else {
                startV2Ray();
            }
        } catch (Exception e) {
            AppUtils.logError(tag, "connectV2ray", e, "");
        }
    }

    /**
     * Clears the smart-connected flag and then runs the normal disconnect.
     */
    public final void disconnectFromVpn() {
        Prefs.SMART_VPN_CONNECTED.setBoolean(false);
        disconnectV2ray();
    }

    /**
     * Puts the stored state into disconnected form before stopping the proxy. The timer becomes 0,
     * CONNECTION_STATUS becomes true (which restoreConnectionState reads as disconnected), and the
     * smart flag is cleared. Because these writes come first, a later restore sees the
     * disconnected state even if stopV2Ray throws.
     */
    public final void disconnectV2ray() {
        try {
            Prefs.CONNECTION_TIMER.setInt(0);
            Prefs.CONNECTION_STATUS.setBoolean(Boolean.TRUE);
            Prefs.SMART_VPN_CONNECTED.setBoolean(Boolean.FALSE);
            V2rayUtils.stopV2Ray(this);
        } catch (Exception e) {
            AppUtils.logError(tag, "disConnectV2ray", e, "");
        }
    }

    /**
     * Setting the field to null makes a second call a no-op.
     */
    public final void dismissLoadingDialog() {
        Dialog dialog = loadingDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * Fetches data only when a network is available and shows a toast otherwise. FetchDataTask
     * runs in the lifecycle scope, so it is cancelled when the activity is destroyed.
     * EmptyCoroutineContext keeps the scope's own dispatcher. If launching throws, the connect
     * animation is reset to its first frame.
     */
    public final void fetchData() {
        try {
            if (AppUtils.isNetworkAvailable(this)) {
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE,
                        CoroutineStart.DEFAULT, new FetchDataTask(this, null));
            } else {
                Toast.makeText(this, getString(R.string.toast_check_internet_connection), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            stopConnectingAnimation(false);
            AppUtils.logError(tag, "fetchData", e, "");
        }
    }

    public final MainViewModel getViewModel() {
        return (MainViewModel) viewModelProvider.getValue();
    }

    /**
     * Calling getInstance initializes Firebase Analytics for this context. The messaging token is
     * then requested asynchronously, and TokenCompleteListener variant 0 handles the result.
     */
    public final void initFirebase() {
        try {
            FirebaseAnalytics.getInstance(this);
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new TokenCompleteListener(0, this));
        } catch (Exception e) {
            AppUtils.logError(tag, "initFireBase", e, "FirebaseMessaging.getInstance()");
        }
    }

    /**
     * Wires the main screen: the personal-ad banner, the version text, the header icons, and one
     * MainClickListener variant (2 to 6) each for the menu, servers, settings, connect button and
     * banner. The connect animation asset is set before the composition listener is added, so the
     * listener is attached to the composition being loaded.
     */
    public final void initViews() {
        try {
            checkPersonalAds();
            ((TextView) binding.txtVersion).setText(getResources().getString(R.string.txt_version) + " 2.0");
            ((ImageView) binding.navHeader.ivClose).setVisibility(View.VISIBLE);
            ((ImageView) binding.navHeader.ivInfo).setVisibility(View.VISIBLE);
            ((ImageView) binding.ivMenu).setOnClickListener(new MainClickListener(this, 2));
            ((ImageView) binding.ivServers).setOnClickListener(new MainClickListener(this, 3));
            ((ImageView) binding.ivSettings).setOnClickListener(new MainClickListener(this, 4));
            ((LottieAnimationView) binding.lottieConnect).setOnClickListener(new MainClickListener(this, 5));
            ((ImageView) binding.ivBannerPersonalAd).setOnClickListener(new MainClickListener(this, 6));
            ((LottieAnimationView) binding.lottieConnect).setAnimation("connecting_1.json");
            // the listener is called at once when the composition is already loaded
            ((LottieAnimationView) binding.lottieConnect).addLottieOnCompositionLoadedListener(new CompositionLoadedListener(this));
        } catch (Exception e) {
            AppUtils.logError(tag, "initViews", e, "");
        }
    }

    /**
     * Returns true only when CONNECTION_STATUS is false and the view model's connection state is
     * not FALSE, so a null or TRUE state counts. setupViewModelObservers sets that state to FALSE
     * at startup, so the method returns false until something sets the state otherwise.
     */
    public final boolean shouldShowConnectAd() {
        if (Prefs.CONNECTION_STATUS.getBoolean()) {
            return false;
        }
        if (Boolean.FALSE.equals(getViewModel().getConnectionState().getValue())) {
            return false;
        }
        return true;
    }

    /**
     * Loads the consent form through the User Messaging Platform. MainActivityCallbacks handles
     * success and SilentCallback(4) handles failure.
     */
    public final void loadForm() {
        try {
            UserMessagingPlatform.loadConsentForm(this, new MainActivityCallbacks(this), new SilentCallback(4));
        } catch (Exception e) {
            AppUtils.logError(tag, "loadForm", e, "");
        }
    }

    /**
     * Loads the disconnect interstitial under the ad unit stored in
     * Prefs.DIS_CONNECTED_SMART_INT_ID and shows the full-screen loading dialog until
     * InterstitialLoadCallback variant 2 responds. Unlike the connect variant, a failure to start
     * the load is only logged.
     */
    public final void loadDisconnectInterstitial() {
        try {
            AppUtils.logDebug("loadInterstitialConnectByVPN", "loadInterstitialConnectByVPN Start");
            String adUnitId = Prefs.DIS_CONNECTED_SMART_INT_ID.getString();
            AdManagerAdRequest request = new AdManagerAdRequest.Builder().build();
            AppUtils.logDebug("SplashActivity", "InterstitialAd Connect Load Started!.");
            showLoadingDialog();
            InterstitialAd.load(this, adUnitId, request, new InterstitialLoadCallback(this, 2));
            AppUtils.logFinish();
        } catch (Exception e) {
            AppUtils.logError(tag, "loadInterstitialConnectByVPN", e, "");
        }
    }

    /**
     * Registers every MainReceiver and the connectivity receiver for its action. Each pair of
     * branches is chosen by SDK level, and all receivers except the connectivity one on older
     * releases are registered as not exported, so only broadcasts from inside the app reach them.
     * onDestroy unregisters the same eight receivers, so this must run exactly once per instance.
     * A second registration, or a missing one, would make those unregister calls misbehave.
     */
    public final void registerReceivers() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.registerReceiver(this, activityReceiver, new IntentFilter("com.otter.vpn.action.activity"), ContextCompat.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(this, activityReceiver, new IntentFilter("com.otter.vpn.action.activity"),
                    ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.registerReceiver(this, timerUpdatedReceiver, new IntentFilter("com.otter.vpn.timerUpdated"), ContextCompat.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(this, timerUpdatedReceiver, new IntentFilter("com.otter.vpn.timerUpdated"),
                    ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.registerReceiver(this, speedReceiver, new IntentFilter("PublishDownloadUploadSpeedIntentFilter"), ContextCompat.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(this, speedReceiver, new IntentFilter("PublishDownloadUploadSpeedIntentFilter"),
                    ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.registerReceiver(this, stopV2rayReceiver, new IntentFilter("StopV2rayServiceAndDisconnectIntentFilter"), ContextCompat.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(this, stopV2rayReceiver, new IntentFilter("StopV2rayServiceAndDisconnectIntentFilter"),
                    ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.registerReceiver(this, startV2rayReceiver, new IntentFilter("StartV2rayServiceAndShowNotificationIntentFilter"), ContextCompat.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(this, startV2rayReceiver, new IntentFilter("StartV2rayServiceAndShowNotificationIntentFilter"),
                    ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.registerReceiver(this, connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"), ContextCompat.RECEIVER_NOT_EXPORTED);
        } else {
            // Below API 33 the connectivity receiver is registered without the exported flag.
            registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.registerReceiver(this, connectedStateReceiver, new IntentFilter("changeUiStateToConnectedBroadCastIntentFilter"), ContextCompat.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(this, connectedStateReceiver, new IntentFilter("changeUiStateToConnectedBroadCastIntentFilter"),
                    ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.registerReceiver(this, connectRequestReceiver, new IntentFilter("connectV2rayBroadCastIntentFilter"), ContextCompat.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(this, connectRequestReceiver, new IntentFilter("connectV2rayBroadCastIntentFilter"),
                    ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * The intent carries the action that stopV2rayReceiver, registered in registerReceivers,
     * listens for.
     */
    public final void sendStopServiceBroadcast() {
        sendBroadcast(new Intent("StopV2rayServiceAndDisconnectIntentFilter"));
    }

    /**
     * Stops the timer service and redraws the duration label from timerSeconds. Days are dropped,
     * the rest is split into hours, minutes and seconds, and each part is padded to two digits.
     * Because the count has just been zeroed, the label always shows 00:00:00. The same arithmetic
     * would turn 3725 into 01:02:05.
     */
    public final void resetTimer() {
        try {
            // a failure to stop the timer service is logged on its own and the display is still reset
            try {
                stopService(timerServiceIntent);
            } catch (Exception e) {
                AppUtils.logError(tag, "stopTimer", e, "");
            }
            timerSeconds = 0;
            TextView txtDuration = (TextViewBold) binding.txtDuration;
            // Taking the remainder by 86400 wraps the count at one day.
            int daySeconds = timerSeconds % 86400;
            int hours = daySeconds / 3600;
            int hourSeconds = daySeconds % 3600;
            int minutes = hourSeconds / 60;
            int seconds = hourSeconds % 60;
            txtDuration.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
        } catch (Exception e) {
            AppUtils.logError(tag, "resetTimer", e, "");
        }
    }

    /**
     * Marks the flow as connecting, hides the bottom info, duration and ping views, and starts the
     * looping animation before connecting. Every branch of the ad checks below ends in exactly one
     * connectV2ray call, so the ad settings do not change whether a connection is attempted.
     */
    public final void changeUiStateToConnecting() {
        try {
            connecting = true;
            ((Group) binding.groupBottomInfo).setVisibility(View.GONE);
            ((TextViewMedium) binding.txtConnectionState).setText(getString(R.string.connecting));
            TextView txtConnectionStatus = (TextViewExtraBold) binding.txtConnectionStatus;
            txtConnectionStatus.setTextColor(ContextCompat.getColor(this, R.color.gradiant_1));
            ((TextViewBold) binding.txtDuration).setVisibility(View.INVISIBLE);
            ((TextViewMedium) binding.txtPingSpeed).setVisibility(View.INVISIBLE);
            playConnectingAnimation();
            if (!Prefs.SHOW_ADMOB_ADS.getBoolean()) {
                connectV2ray();
            } else {
                Prefs loadAdsByVpn = Prefs.LOAD_ADS_BY_VPN;
                if (!loadAdsByVpn.getBoolean()) {
                    if (Prefs.INT_CON_ACTIVE.getBoolean()) {
                        String adUnitId = Prefs.INTERSTITIAL_CONNECT_AD_UNIT.getString();
                        if (adUnitId != null && adUnitId.length() != 0) {
                            connectV2ray();
                            return;
                        }
                    }
                    connectV2ray();
                } else {
                    connectV2ray();
                }
            }
        } catch (Exception e) {
            AppUtils.logError(tag, "changeUiStateToConnecting", e, "");
        }
    }

    /**
     * The speed is saved to Prefs before the broadcast, so whatever handles the connected action,
     * and a later restoreConnectionState, reads the current value.
     */
    public final void sendConnectedBroadcast() {
        long serverSpeed = selectedServerSpeed;
        Prefs.SELECTED_SERVER_SPEED.setLong(serverSpeed);
        sendBroadcast(new Intent("changeUiStateToConnectedBroadCastIntentFilter"));
    }

    /**
     * The layout manager and the touch listener must be in place before setupMenuItems attaches
     * the adapter. MenuItemClickHandler receives the taps that RecyclerItemClickListener detects.
     * MainClickListener variants 0 and 1 handle the drawer header's close and info icons.
     */
    public final void setupMenuRecyclerview() {
        try {
            ((RecyclerView) binding.rvMenuItems).setLayoutManager(new LinearLayoutManager(this));
            ((RecyclerView) binding.rvMenuItems).setHasFixedSize(true);
            RecyclerView rvMenuItems = (RecyclerView) binding.rvMenuItems;
            RecyclerItemClickListener itemClickListener = new RecyclerItemClickListener(this, new MenuItemClickHandler(this));
            rvMenuItems.addOnItemTouchListener(itemClickListener);
            setupMenuItems();
            ((ImageView) binding.navHeader.ivClose).setOnClickListener(new MainClickListener(this, 0));
            ((ImageView) binding.navHeader.ivInfo).setOnClickListener(new MainClickListener(this, 1));
        } catch (Exception e) {
            AppUtils.logError(tag, "setupMenuRecyclerview", e, "");
        }
    }

    /**
     * Builds the five drawer entries in a fixed order: home, servers, privacy policy, share,
     * about. Any handler that works by position depends on this order, so reordering the array
     * changes what each tap does.
     */
    public final void setupMenuItems() {
        MenuItem[] menuItemModels = new MenuItem[5];
        String home = getResources().getString(R.string.menu_home);
        menuItemModels[0] = new MenuItem(R.drawable.ic_home, home);

        String servers = getResources().getString(R.string.menu_servers);
        menuItemModels[1] = new MenuItem(R.drawable.ic_servers, servers);

        String privacyPolicy = getResources().getString(R.string.menu_privacy_policy);
        menuItemModels[2] = new MenuItem(R.drawable.ic_privacy, privacyPolicy);

        String shareToFriends = getResources().getString(R.string.menu_share_to_friends);
        menuItemModels[3] = new MenuItem(R.drawable.ic_share, shareToFriends);

        String aboutUs = getResources().getString(R.string.menu_about_us);
        menuItemModels[4] = new MenuItem(R.drawable.ic_about, aboutUs);

        ArrayList menuItems = CollectionsKt.arrayListOf(menuItemModels);
        menuAdapter = new MenuAdapter(menuItems);

        ((RecyclerView) binding.rvMenuItems).setAdapter(menuAdapter);
        menuAdapter.notifyDataSetChanged();
    }

    /**
     * Sets the connection state to FALSE first, so shouldShowConnectAd stays false until that
     * state is changed. The view model's action receiver is registered on the application context,
     * which ties it to the application's lifetime rather than this activity's. The service is then
     * sent MSG_REGISTER_CLIENT, and config changes are observed for as long as this activity's
     * lifecycle lasts.
     */
    public final void setupViewModelObservers() {
        MainViewModel viewModel = getViewModel();
        viewModel.getConnectionState().setValue(Boolean.FALSE);
        ActionReceiver receiver = viewModel.actionReceiver;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.registerReceiver((App) viewModel.getApplication(), receiver,
                    new IntentFilter("com.otter.vpn.action.activity"), ContextCompat.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver((App) viewModel.getApplication(), receiver,
                    new IntentFilter("com.otter.vpn.action.activity"), ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        MessageHelper.sendToService(viewModel.getApplication(), MessageHelper.MSG_REGISTER_CLIENT);
        ((LiveData) getViewModel().configState.getValue()).observe(this, new ConfigObserver());
    }

    /**
     * Shares a store link through the system chooser. The built-in link is used unless
     * Prefs.GOOGLE_PLAY_LINK holds a non-empty value.
     */
    public final void shareApp() {
        try {
            String link = "https://play.google.com/store/apps/details?id=com.otter.vpn";
            Prefs googlePlayLink = Prefs.GOOGLE_PLAY_LINK;
            String storedLink = googlePlayLink.getString();
            if (storedLink != null && storedLink.length() != 0) {
                link = googlePlayLink.getString();
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, "Let me recommend you this application\n".concat(link));
            intent.setType("text/plain");
            startActivity(Intent.createChooser(intent, null));
        } catch (Exception e) {
            AppUtils.logError(tag, "setupMenuRecyclerview", e, "googlePlayLink");
        }
    }

    /**
     * Inflates the disconnect dialog and checks four required views one at a time. missingId
     * always holds the ID currently being checked, so if, for example, the header image is absent,
     * the exception names img_dialog_header. When all four are found, the dialog is sized to 90%
     * of the screen width, is cancellable, and its confirm button gets a
     * DisconnectConfirmClickListener carrying showAd.
     */
    public final void showDisconnectDialog(boolean showAd) {
        Dialog dialog = new Dialog(this);
        View view = dialog.getLayoutInflater().inflate(R.layout.dialog_disconnecting, null, false);
        int missingId = R.id.btn_disconnect_confirm;
        View confirmButton = (ButtonRegular) ViewBindings.findChildViewById(view, R.id.btn_disconnect_confirm);
        if (confirmButton != null) {
            View root = (ConstraintLayout) view;
            missingId = R.id.img_dialog_header;
            if ((AppCompatImageView) ViewBindings.findChildViewById(view, R.id.img_dialog_header) != null) {
                missingId = R.id.txt_disconnect_description;
                if ((TextViewRegular) ViewBindings.findChildViewById(view, R.id.txt_disconnect_description) != null) {
                    missingId = R.id.txt_disconnect_title;
                    if ((TextViewBold) ViewBindings.findChildViewById(view, R.id.txt_disconnect_title) != null) {
                        int widthPixels = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
                        // setContentView must run before getLayoutParams on the root. An inflated
                        // view without a parent has no layout params until the dialog attaches it.
                        dialog.setContentView(root);
                        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
                        layoutParams.width = widthPixels;
                        root.setLayoutParams(layoutParams);
                        Window window = dialog.getWindow();
                        if (window != null) {
                            window.setDimAmount(0.4f);
                        }
                        Window window2 = dialog.getWindow();
                        if (window2 != null) {
                            window2.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
                        confirmButton.setOnClickListener(new DisconnectConfirmClickListener(dialog, showAd, this));
                        dialog.setCancelable(true);
                        dialog.show();
                        return;
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Shows a non-cancellable full-screen loading dialog that covers the whole window and stores
     * it in loadingDialog. Only dismissLoadingDialog, or code holding the reference, can close it,
     * because back presses and outside taps are ignored.
     */
    public final void showLoadingDialog() {
        Dialog dialog = new Dialog(this, R.style.myFullscreenAlertDialogStyle);
        loadingDialog = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setDimAmount(0.4f);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        View view = dialog.getLayoutInflater().inflate(R.layout.dialog_loading_fullscreen, null, false);
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        dialog.setContentView((ConstraintLayout) view);
        dialog.show();
    }

    /**
     * Builds the same kind of full-screen dialog as showLoadingDialog, checking five views in
     * order and naming the first missing one in the exception. Mode 0 shows the disconnecting
     * texts and mode 1 the connecting texts. Any other mode clears the message and leaves the
     * title as it is in the layout.
     */
    public final void showConnectingDialog(int mode) {
        Dialog dialog = new Dialog(this, R.style.myFullscreenAlertDialogStyle);
        loadingDialog = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setDimAmount(0.4f);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        View view = dialog.getLayoutInflater()
                .inflate(R.layout.dialog_loading_fullscreen_connect_disconnect, null, false);
        int missingId = R.id.progressBar3;
        ProgressBar bar = (ProgressBar) ViewBindings.findChildViewById(view, R.id.progressBar3);
        if (bar != null) {
            missingId = R.id.txt_update_label;
            TextViewBold label = (TextViewBold) ViewBindings.findChildViewById(view, R.id.txt_update_label);
            if (label != null) {
                missingId = R.id.txt_update_label2;
                TextViewBold label2 = (TextViewBold) ViewBindings.findChildViewById(view, R.id.txt_update_label2);
                if (label2 != null) {
                    missingId = R.id.txt_update_label4;
                    TextViewBold label4 = (TextViewBold) ViewBindings.findChildViewById(view, R.id.txt_update_label4);
                    if (label4 != null) {
                        missingId = R.id.update_app_container;
                        LinearLayoutCompat container = (LinearLayoutCompat) ViewBindings.findChildViewById(view,
                                R.id.update_app_container);
                        if (container != null) {
                            DialogBinding dialogBinding = new DialogBinding((ConstraintLayout) view, bar, label, label2,
                                    label4, container, 4);
                            // The title and message are set only after the content view is
                            // attached, so the dialog's text views are the ones edited.
                            dialog.setContentView(dialogBinding.getRoot());
                            String message;
                            if (mode != 0) {
                                if (mode != 1) {
                                    message = "";
                                } else {
                                    ((TextViewBold) dialogBinding.primaryView).setText("Please wait for Connecting ... ");
                                    message = "Don't leave application while Connecting";
                                }
                            } else {
                                ((TextViewBold) dialogBinding.primaryView).setText("Please wait for Disconnecting ... ");
                                message = "Don't leave application while Disconnecting";
                            }
                            ((TextViewBold) dialogBinding.messageView).setText(message);
                            dialog.show();
                            return;
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Saves the offered version and the current time to Prefs before building the dialog, so both
     * are recorded even if a required view is missing. For a forced update, the next-time button
     * is hidden and the dialog cannot be cancelled. Otherwise back cancels it, but outside taps
     * never do. The update button gets an UpdateClickListener carrying the config.
     */
    public final void showUpdateDialog(AppUpdateConfig config) {
        Float value = config.update.version;
        Prefs.SHOWED_APP_VERSION_UPDATE.setFloat(value);
        long currentTimeMillis = System.currentTimeMillis();
        Prefs.LAST_UPDATE_TIME.setLong(currentTimeMillis);
        Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setDimAmount(0.4f);
        }
        Window window2 = dialog.getWindow();
        if (window2 != null) {
            window2.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View view = dialog.getLayoutInflater().inflate(R.layout.dialog_update_app, null, false);
        int missingId = R.id.btn_next_time;
        ButtonRegular btnNextTime = (ButtonRegular) ViewBindings.findChildViewById(view, R.id.btn_next_time);
        if (btnNextTime != null) {
            missingId = R.id.btn_update;
            ButtonRegular btnUpdate = (ButtonRegular) ViewBindings.findChildViewById(view, R.id.btn_update);
            if (btnUpdate != null) {
                missingId = R.id.img_header;
                ImageView imgHeader = (ImageView) ViewBindings.findChildViewById(view, R.id.img_header);
                if (imgHeader != null) {
                    missingId = R.id.txt_update_label;
                    TextViewBold label = (TextViewBold) ViewBindings.findChildViewById(view, R.id.txt_update_label);
                    if (label != null) {
                        ConstraintLayout layout = (ConstraintLayout) view;
                        // In this binding, secondaryView is the next-time button, primaryView is
                        // the update button and rootLayout is the dialog root.
                        DialogBinding binding = new DialogBinding(layout, btnNextTime, btnUpdate, imgHeader, label, layout, 5);
                        if (config.update.isForced) {
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);
                            binding.secondaryView.setVisibility(View.GONE);
                        } else {
                            dialog.setCancelable(true);
                            dialog.setCanceledOnTouchOutside(false);
                        }
                        ((ButtonRegular) binding.primaryView).setOnClickListener(new UpdateClickListener(dialog, config, this));
                        ((ButtonRegular) binding.secondaryView).setOnClickListener(new DismissClickListener(1, dialog));
                        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
                        dialog.setContentView(binding.getRoot());
                        ViewGroup.LayoutParams layoutParams = ((ConstraintLayout) binding.rootLayout).getLayoutParams();
                        layoutParams.width = width;
                        ((ConstraintLayout) binding.rootLayout).setLayoutParams(layoutParams);
                        // This sets the same cancel behaviour as the forced or optional branch
                        // above.
                        dialog.setCancelable(!config.update.isForced);
                        dialog.show();
                        return;
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Starts over from the first frame and loops until stopConnectingAnimation pauses it.
     */
    public final void playConnectingAnimation() {
        ((LottieAnimationView) binding.lottieConnect).setProgress(0.0f);
        ((LottieAnimationView) binding.lottieConnect).setRepeatCount(LottieDrawable.INFINITE);
        LottieAnimationView lottieConnect = (LottieAnimationView) binding.lottieConnect;
        lottieConnect.playAnimation();
    }

    /**
     * Passes the stored CONNECTION_TIMER seconds to the timer service so it continues from that
     * value. disconnectV2ray sets that value to 0, which makes a fresh connection start at zero.
     */
    public final void startTimer() {
        try {
            Intent intent = timerServiceIntent;
            if (intent != null) {
                intent.putExtra("com.otter.vpn.timeExtra", Prefs.CONNECTION_TIMER.getInt());
                startService(intent);
            }
        } catch (Exception e) {
            AppUtils.logError(tag, "startTimer", e, "");
        }
    }

    /**
     * Replaces the base context with one whose configuration uses the App.language locale, and
     * also makes that locale the JVM default. This must happen before super.attachBaseContext,
     * because resources resolved afterwards come from the wrapped context. A null context,
     * configuration or result leaves the original context in place.
     */
    @Override
    public final void attachBaseContext(Context newBase) {
        String language = App.language;
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        if (newBase != null) {
            Resources resources = newBase.getResources();
            if (resources != null) {
                Configuration configuration = resources.getConfiguration();
                if (configuration != null) {
                    configuration.setLocale(locale);
                    Context localized = newBase.createConfigurationContext(configuration);
                    if (localized != null) {
                        newBase = localized;
                    }
                }
            }
        }
        super.attachBaseContext(newBase);
    }

    /**
     * Starts the proxy only when a non-empty SELECTED_SERVER entry exists in the server store.
     * With none stored, the call does nothing and does not notify the user.
     */
    public final void startV2Ray() {
        try {
            MMKV storage = (MMKV) serverStore.getValue();
            String selectedServer = storage != null ? storage.decodeString("SELECTED_SERVER") : null;
            if (selectedServer != null && selectedServer.length() != 0) {
                V2RayServiceManager.INSTANCE.startV2Ray(this);
            }
        } catch (Exception e) {
            AppUtils.logError(tag, "startV2Ray", e, "");
        }
    }

    /**
     * Pauses the animation either at 0.99 progress, its near-final frame, to show the connected
     * look, or at the first frame for disconnected.
     */
    public final void stopConnectingAnimation(boolean connected) {
        if (connected) {
            ((LottieAnimationView) binding.lottieConnect).setProgress(0.99f);
        } else {
            ((LottieAnimationView) binding.lottieConnect).setProgress(0.0f);
        }
        LottieAnimationView lottieConnect = (LottieAnimationView) binding.lottieConnect;
        lottieConnect.pauseAnimation();
    }

    /**
     * Subscribes two handlers to the RxBus event stream, BusEventHandler 0 for PassServerDataEvent
     * and 1 for StopProxyServiceEvent. onDestroy disposes both, so both subscriptions must be
     * stored here.
     */
    public final void subscribeBus() {
        try {
            Observable passServerDataEvents = RxBus.listen(PassServerDataEvent.class);
            BusEventHandler passServerDataHandler = new BusEventHandler(this, 0);
            passServerDataDisposable = passServerDataEvents.subscribe(new ConsumerAdapter(0, passServerDataHandler));
            Observable stopProxyServiceEvents = RxBus.listen(StopProxyServiceEvent.class);
            BusEventHandler stopProxyServiceHandler = new BusEventHandler(this, 1);
            stopProxyServiceDisposable = stopProxyServiceEvents.subscribe(new ConsumerAdapter(1, stopProxyServiceHandler));
        } catch (Exception e) {
            AppUtils.logError(tag, "subscribeBus", e, "");
        }
    }

    /**
     * Back never closes the activity directly. It opens a cancellable exit dialog at 90% of the
     * screen width, and the exit button gets ExitDialogClickListener variant 0.
     */
    @Override
    public final void onBackPressed() {
        try {
            Dialog dialog = new Dialog(this);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setDimAmount(0.4f);
            }
            Window window2 = dialog.getWindow();
            if (window2 != null) {
                window2.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            DialogExitBinding exitBinding = DialogExitBinding.inflate(dialog.getLayoutInflater());
            View container = exitBinding.container;
            exitBinding.btnExit.setOnClickListener(new ExitDialogClickListener(dialog, this, 0));
            int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
            dialog.setContentView(exitBinding.root);
            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            layoutParams.width = width;
            container.setLayoutParams(layoutParams);
            dialog.setCancelable(true);
            dialog.show();
        } catch (Exception e) {
            AppUtils.logError(tag, "showExitDialog", e, "");
        }
    }

    /**
     * The steps run in a fixed order. The timer intent and the view binding come first, because
     * the later steps use both. The device check, views, notification permission, Firebase and two
     * background IO tasks follow. Then come the bus subscriptions, the receivers, the menu, the
     * view model, and restoreConnectionState, which needs the receivers already in place to catch
     * its broadcasts. The GDPR consent check runs last and only when enabled. A failure in any
     * unguarded step is logged and skips the remaining steps.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cutedialog.showDialog(this);
        // This forces the light theme for the app regardless of the system night mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        try {
            timerServiceIntent = new Intent(getApplicationContext(), ConnectionTimerService.class);
            binding = ActivityMainBinding.inflate(getLayoutInflater());
            setContentView((DrawerLayout) binding.root);

            try {
                // On API 26 the orientation is left unspecified. On every other level it is locked
                // to portrait.
                setRequestedOrientation(Build.VERSION.SDK_INT == Build.VERSION_CODES.O ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } catch (Exception e) {
                AppUtils.logError(tag, "OnCreate", e, "");
            }

            checkValidDevice();
            initViews();

            try {
                // The permission is requested only on API 33 and above, only while it is not yet
                // granted, and only when the system has no rationale to show.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        && ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED
                        && !shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS")) {
                    notificationPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
                }
            } catch (Exception e) {
                AppUtils.logError(tag, "askNotificationPermission", e, "");
            }

            if (AppUtils.isNetworkAvailable(this)) {
                initFirebase();
            }

            try {
                String assetPath = V2rayUtils.userAssetPath(this);
                // Copies assets on the IO dispatcher within the lifecycle scope, so the copy is
                // cancelled if the activity is destroyed.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), Dispatchers.getIO(),
                        CoroutineStart.DEFAULT, new CopyAssetsTask(this, assetPath, null));
            } catch (Exception e) {
                AppUtils.logError(tag, "copyAssets", e, "");
            }

            try {
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), Dispatchers.getIO(),
                        CoroutineStart.DEFAULT, new MigrateLegacyTask(this, null));
            } catch (Exception e) {
                AppUtils.logError(tag, "migrateLegacy", e, "");
            }

            subscribeBus();
            registerReceivers();
            setupMenuRecyclerview();
            setupViewModelObservers();
            // restoreConnectionState needs the binding and the view model to be ready, because it
            // may change views and stop the proxy.
            restoreConnectionState();
            if (Prefs.IS_GDPR_ACTIVE.getBoolean()) {
                checkGDPR();
            }

        } catch (Exception e) {
            AppUtils.logError(tag, "onCreate", e, "");
        }
    }

    @Override
    public final void onDestroy() {
        // Both disposables are assigned by subscribeBus, which onCreate calls. Stopping the
        // subscriptions here means bus events no longer reach this destroyed instance.
        if (!this.passServerDataDisposable.isDisposed()) {
            this.passServerDataDisposable.dispose();
        }
        if (!this.stopProxyServiceDisposable.isDisposed()) {
            this.stopProxyServiceDisposable.dispose();
        }
        this.binding = null;
        this.connectInterstitialAd = null;
        // The listener is cleared only if it still points here, because a newer instance may
        // already have set itself in onResume.
        if (NetworkChangeReceiver.listener == this) {
            NetworkChangeReceiver.listener = null;
        }
        // The eight unregister calls match the eight registrations in registerReceivers.
        unregisterReceiver(this.timerUpdatedReceiver);
        unregisterReceiver(this.speedReceiver);
        unregisterReceiver(this.stopV2rayReceiver);
        unregisterReceiver(this.connectivityReceiver);
        unregisterReceiver(this.startV2rayReceiver);
        unregisterReceiver(this.connectedStateReceiver);
        unregisterReceiver(this.connectRequestReceiver);
        unregisterReceiver(this.activityReceiver);
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        this.isPaused = true;
    }

    @Override
    public final void onResume() {
        // Clears both background flags, reloads the server list, and makes this instance the
        // network listener. The settings config coroutine is started only when a network is
        // available.
        super.onResume();
        this.isPaused = false;
        this.isStopped = false;
        this.getViewModel().refreshServers();
        NetworkChangeReceiver.listener = this;
        if (AppUtils.isNetworkAvailable(this)) {
            try {
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE,
                        CoroutineStart.DEFAULT, new SettingsConfigTask(this, null));
            } catch (Exception e) {
                AppUtils.logError(tag, "getSettingsConfigAndSetup", e, "");
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    /**
     * Applies only when AdMob ads are enabled. If keepDialogOnStop is set, the loading dialog is
     * just closed. Otherwise the proxy is stopped when a connection is still in progress, or when
     * a connect ad is loading while shouldShowConnectAd holds. Because && binds tighter than ||,
     * connecting alone is enough to send the stop broadcast.
     */
    @Override
    public final void onStop() {
        super.onStop();
        this.isStopped = true;
        if (Prefs.SHOW_ADMOB_ADS.getBoolean()) {
            if (this.keepDialogOnStop) {
                this.dismissLoadingDialog();
            } else if (connecting || this.shouldShowConnectAd() && this.connectAdLoading) {
                this.sendStopServiceBroadcast();
            }
        }
    }

    /**
     * Resetting before starting gives the timer service a fresh start seeded from Prefs. The ping
     * label shows the server speed only when it is positive and falls back to the plain label for
     * 0. The animation is then paused on its connected frame.
     */
    public final void changeUiStateToConnected() {
        try {
            connecting = false;
            resetTimer();
            startTimer();
            ((TextViewBold) binding.txtDuration).setVisibility(View.VISIBLE);
            if (selectedServerSpeed > 0L) {
                ((TextViewMedium) binding.txtPingSpeed)
                        .setText(getString(R.string.ping_speed_label_value, String.valueOf(selectedServerSpeed)));
            } else {
                ((TextViewMedium) binding.txtPingSpeed).setText(getText(R.string.ping_speed_label));
            }
            ((TextViewMedium) binding.txtPingSpeed).setVisibility(View.VISIBLE);
            ((Group) binding.groupBottomInfo).setVisibility(View.VISIBLE);
            TextView txtConnectionStatus = (TextViewExtraBold) binding.txtConnectionStatus;
            txtConnectionStatus.setTextColor(ContextCompat.getColor(this, R.color.gradiant_1));
            ((TextViewMedium) binding.txtConnectionState).setText(getString(R.string.connected));
            stopConnectingAnimation(true);
        } catch (Exception e) {
            AppUtils.logError(this.tag, "changeUiStateToConnected", e, "");
        }
    }

    /**
     * Clears the selected location, stored speed and server index, and restores the not-connected
     * status text. This is done in an inner try, so a failure there still lets the proxy stop and
     * the views reset. The proxy is stopped through disconnectV2ray, and any loading dialog is
     * dismissed.
     */
    public final void changeUiStateToDisconnected() {
        try {
            connecting = false;
            try {
                resetTimer();
                selectedLocation = null;
                Prefs.SELECTED_LOCATION.setString(null);
                Prefs.SELECTED_SERVER_SPEED.setLong(0L);
                selectedServerIndex = 0;
                ((TextViewExtraBold) binding.txtConnectionStatus).setText(getString(R.string.connection_not_connected));
                TextView txtConnectionStatus = (TextViewExtraBold) binding.txtConnectionStatus;
                txtConnectionStatus.setTextColor(ContextCompat.getColor(this, R.color.text_gradiant_1));
            } catch (Exception e) {
                AppUtils.logError(tag, "changeUiStateToDisConnected", e, "clear selected server");
            }
            disconnectV2ray();
            stopConnectingAnimation(false);
            ((TextViewMedium) binding.txtConnectionState).setText(getString(R.string.connection_not_connected));
            ((TextViewBold) binding.txtDuration).setVisibility(View.VISIBLE);
            ((TextViewMedium) binding.txtPingSpeed).setVisibility(View.VISIBLE);
            ((TextViewMedium) binding.txtPingSpeed).setText(getText(R.string.ping_speed_label));
            ((Group) binding.groupBottomInfo).setVisibility(View.VISIBLE);
            dismissLoadingDialog();
        } catch (Exception e) {
            AppUtils.logError(tag, "changeUiStateToDisConnected", e, "");
        }
    }

    /**
     * Rebuilds the screen from Prefs. When the smart-connected flag is set, nothing is touched.
     * When CONNECTION_STATUS is true, the screen shows disconnected. Otherwise a stored location
     * JSON is parsed back into selectedLocation, and the connected view is shown with the saved
     * speed. With no stored location, the flag is checked again and the screen falls back to
     * disconnected.
     */
    public final void restoreConnectionState() {
        if (Prefs.SMART_VPN_CONNECTED.getBoolean(false)) {
            return;
        }
        if (Prefs.CONNECTION_STATUS.getBoolean()) {
            changeUiStateToDisconnected();
        } else {
            if (Prefs.SELECTED_LOCATION.getString() != null) {
                Gson gson = new Gson();
                // The stored JSON must deserialize into a LocationModel with a name. A malformed
                // value throws here, and onCreate's catch logs it.
                LocationModel location = gson.fromJson(Prefs.SELECTED_LOCATION.getString(), LocationModel.class);
                selectedLocation = location;
                selectedServerSpeed = Prefs.SELECTED_SERVER_SPEED.getLong();
                ((TextViewExtraBold) binding.txtConnectionStatus).setText(location.getName());
                changeUiStateToConnected();
                return;
            }
            if (Prefs.SMART_VPN_CONNECTED.getBoolean(false)) {
                return;
            }
            changeUiStateToDisconnected();
        }
    }

    /**
     * Asks the User Messaging Platform for fresh consent information, with the under-age tag off.
     * The consent information is kept in consentInformation for later use. MainActivityCallbacks
     * receives success and SilentCallback(2) receives failure.
     */
    public final void checkGDPR() {
        try {
            ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();
            ConsentInformation information = UserMessagingPlatform.getConsentInformation(this);
            consentInformation = information;
            MainActivityCallbacks successListener = new MainActivityCallbacks(this);
            SilentCallback failureListener = new SilentCallback(2);
            information.requestConsentInfoUpdate(this, params, successListener, failureListener);
        } catch (Exception e) {
            AppUtils.logError(tag, "checkGDPR", e, "");
        }
    }
}
