/*
 * Shows the server list screen, a tab strip over a ViewPager2 under a custom action bar, in the
 * language held in App.language. onCreate checks and binds the layout, hides system bars, sets
 * orientation, wires the back icon, subscribes to CloseServerActivityEvent on RxBus and, when the
 * network is available, launches FetchServersJob in the lifecycle scope. setupTabLayout builds the
 * tabs from a list of subscriptions, and the static showDialog shows a non-cancelable dialog over
 * a given activity. onDestroy disposes the bus subscription and clears the binding, so both are
 * valid only between onCreate and onDestroy.
 */
package com.pelderio.v2ray.app.ui.servers;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.lifecycle.ViewModelLazy;
import androidx.viewpager2.widget.ViewPager2;

import base.BaseActivity;
import base.ViewClickAction;

import bus.CloseServerActivityEvent;
import bus.RxBus;

import callbacks.ActivityAction;

import com.airbnb.lottie.LottieAnimationView;
import com.pelderio.v2ray.app.App;
import com.pelderio.v2ray.app.ui.cv.ButtonRegular;
import com.pelderio.v2ray.app.utils.AppUtils;
import com.google.android.material.tabs.TabLayout;
import com.otter.vpn.R;

import compat.ActionBarBinding;
import androidx.appcompat.app.AppCompatDelegate;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import kotlinx.coroutines.BuildersKt;

import layouts.LayoutBinding;

import kotlinx.coroutines.CoroutineStart;

import kotlin.coroutines.EmptyCoroutineContext;
import callbacks.ConsumerAdapter;

import kotlin.jvm.internal.Reflection;

import androidx.lifecycle.LifecycleOwnerKt;

import screens.ServerScreenBinding;

import serverjobs.DialogButtonListener;
import serverjobs.FetchServersJob;

import serverlist.ServerListAdapter;

import tabconfig.TabConfigurator;

import com.google.android.material.tabs.TabLayoutMediator;

import androidx.viewbinding.ViewBindings;

public final class ServerActivity extends BaseActivity {
    public static final int DEFAULT_FLAGS = 0;

    public final String logTag = "ServerActivity";
    /**
     * The view model is not created here; the first getValue call obtains it from this activity's
     * ViewModelStore through the default factory and creation extras.
     */
    public final ViewModelLazy viewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(ServerViewModel.class),
            () -> getViewModelStore(), () -> getDefaultViewModelProviderFactory(), () -> getDefaultViewModelCreationExtras());
    public ServerListAdapter serverListAdapter;
    /**
     * Holds the RxBus subscription made in onCreate; onDestroy disposes it so events stop reaching
     * this activity.
     */
    public Disposable closeServerActivityDisposable;
    public ServerScreenBinding serverBinding;

    public ServerActivity() {
        super(3);
    }

    @Override
    public final void attachBaseContext(Context context) {
        Locale locale = new Locale(App.language);
        Locale.setDefault(locale);
        // A null context or null resources skips localization and passes the original context on.
        Resources resources = context == null ? null : context.getResources();
        Configuration config = resources == null ? null : resources.getConfiguration();
        if (config != null) {
            config.setLocale(locale);

            Context localized = context.createConfigurationContext(config);
            if (localized != null) context = localized;
        }

        super.attachBaseContext(context);
    }

    @Override
    public final void onBackPressed() {
        ViewPager2 pager = (ViewPager2) Objects.requireNonNull(serverBinding).pager;
        // Back steps the pager one page left, from page 2 to page 1 for example; only on page 0
        // does back go to the superclass.
        if (pager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Inflated with no parent, then each required child is looked up in turn; missingId names
        // the first one not found in the exception at the end.
        View view = getLayoutInflater().inflate(R.layout.activity_server, null, false);
        // Tracks which child view was looked up last, for the error message below
        int missingId = R.id.action_bar;
        View actionBarView = ViewBindings.findChildViewById(view, R.id.action_bar);
        if (actionBarView != null) {
            ActionBarBinding actionBar = ActionBarBinding.bind(actionBarView);
            missingId = R.id.pager;
            ViewPager2 pager = (ViewPager2) ViewBindings.findChildViewById(view, R.id.pager);
            if (pager != null) {
                missingId = R.id.progressBar;
                LottieAnimationView progressBar = (LottieAnimationView) ViewBindings.findChildViewById(view,
                        R.id.progressBar);
                if (progressBar != null) {
                    missingId = R.id.tab_layout;
                    TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(view, R.id.tab_layout);
                    if (tabLayout != null) {
                        serverBinding = new ServerScreenBinding((LinearLayoutCompat) view, actionBar, pager,
                                progressBar, tabLayout);
                        // On API 30 and later the navigation bars are hidden through the insets
                        // controller, which can be null if the decor view is not attached yet.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            WindowInsetsController insetsController = getWindow().getDecorView()
                                    .getWindowInsetsController();

                            if (insetsController != null) {
                                insetsController.hide(WindowInsets.Type.navigationBars());
                            }
                        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                            // Below API 30 a fullscreen window is requested instead;
                            // requestWindowFeature must run before setContentView, which is why it
                            // comes first.
                            requestWindowFeature(Window.FEATURE_NO_TITLE);
                            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        }

                        setContentView((LinearLayoutCompat) Objects.requireNonNull(serverBinding).root);
                        // Orientation is left unspecified on API 26 exactly and locked to portrait
                        // on every other level; any exception from the request is logged, so
                        // onCreate continues.
                        int orientation = Build.VERSION.SDK_INT == Build.VERSION_CODES.O ?
                                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        try {
                            setRequestedOrientation(orientation);

                        } catch (Exception e) {
                            AppUtils.logError(logTag, "OnCreate", e, "");
                        }

                        // The action bar is set up as a back button: the arrow on the primary icon
                        // is shown and the secondary icon is hidden.
                        serverBinding.actionBar.primaryIcon
                                .setImageResource(R.drawable.ic_arrow_back);
                        serverBinding.actionBar.primaryIcon
                                .setVisibility(View.VISIBLE);
                        serverBinding.actionBar.secondaryIcon
                                .setVisibility(View.GONE);

                        serverBinding.actionBar.primaryIcon
                                .setOnClickListener(new ViewClickAction(4, this));

                        // A CloseServerActivityEvent posted on RxBus reaches this activity through
                        // the adapter until the subscription is disposed in onDestroy.
                        closeServerActivityDisposable = RxBus.listen(CloseServerActivityEvent.class)
                                .subscribe(new ConsumerAdapter(2, new ActivityAction(4, this)));

                        try {
                            // Servers are fetched only when a network is available; the job runs
                            // in the lifecycle scope, which cancels it when the activity is
                            // destroyed.
                            if (AppUtils.isNetworkAvailable(this)) {
                                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE,
                                        CoroutineStart.DEFAULT, new FetchServersJob(this, null));

                            } else {
                                // Without a network no fetch starts and a long toast asks the user
                                // to check the connection.
                                Toast.makeText(this, getString(R.string.toast_check_internet_connection),
                                        Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            // Failures starting the fetch are logged under "fetchData" rather than
                            // crashing onCreate.
                            AppUtils.logError(logTag, "fetchData", e, "");
                        }
                        return;
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // requireNonNull throws if onCreate never made the subscription; a subscription that is
        // already disposed is left alone.
        if (!Objects.requireNonNull(closeServerActivityDisposable).isDisposed())
            closeServerActivityDisposable.dispose();

        serverBinding = null;
    }

    /**
     * Builds a dialog over the given activity that can't be dismissed by back or an outside touch,
     * so the third button's listener is the only way out; the first two buttons are hidden.
     */
    public static final void showDialog(ServerActivity activity) {
        Dialog dialog = new Dialog(activity);
        Window window = dialog.getWindow();
        // The window dims what lies behind it to 40% and gets a transparent background, so only
        // the inflated layout's own drawing shows.
        if (window != null) window.setDimAmount(0.4f);
        window = dialog.getWindow();
        if (window != null) window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LayoutBinding dialogBinding = LayoutBinding.inflate(dialog.getLayoutInflater());
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ((ButtonRegular) dialogBinding.firstButton).setVisibility(View.GONE);
        ((ButtonRegular) dialogBinding.secondButton).setVisibility(View.GONE);
        ((ButtonRegular) dialogBinding.thirdButton).setOnClickListener(new DialogButtonListener(dialog, activity, 0));

        // The content width is 90% of the screen width, truncated to an int; a 1080-pixel-wide
        // display gives 972 pixels.
        int full = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.9);

        dialog.setContentView((LinearLayoutCompat) dialogBinding.rootLayout);
        // The content layout's params are read after setContentView, changed to the computed width
        // and set back, so the new width is applied.
        final ViewGroup.LayoutParams layoutParams = ((LinearLayoutCompat) dialogBinding.contentLayout)
                .getLayoutParams();
        layoutParams.width = full;
        ((LinearLayoutCompat) dialogBinding.contentLayout).setLayoutParams(layoutParams);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Builds tabs over the pager from the given subscriptions; TabLayoutMediator keeps tab
     * selection and pager page in step once attached.
     */
    public final void setupTabLayout(ArrayList subscriptions) {
        try {
            TabLayout tabLayout = (TabLayout) serverBinding.tabLayout;
            ViewPager2 pager = (ViewPager2) serverBinding.pager;
            TabConfigurator tabsAdapter = new TabConfigurator(4, subscriptions);

            // attach throws if the pager has no adapter yet; that and any other exception here is
            // logged under "setupTabLayout" instead of propagating.
            new TabLayoutMediator(tabLayout, pager, tabsAdapter).attach();

        } catch (Exception e) {
            AppUtils.logError(logTag, "setupTabLayout", e, "");
        }
    }
}
