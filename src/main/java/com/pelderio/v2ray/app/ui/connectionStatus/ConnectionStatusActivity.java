/*
 * Shows the outcome of a connection attempt passed in through intent extras: status text, icon and
 * animation, server name, country, ping and flag image, plus a share panel that appears only when
 * connected. onCreate first looks up fifteen views in a fixed order and throws a
 * NullPointerException naming the first one that is missing. It then sets the orientation and
 * full-screen mode, attaches the layout and fills it from the extras. The flag image loads
 * asynchronously through Coil, and the close and share buttons get click listeners.
 */
package com.pelderio.v2ray.app.ui.connectionStatus;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import coil.target.ImageViewTarget;

import com.airbnb.lottie.LottieAnimationView;
import com.pelderio.v2ray.app.ui.cv.ButtonRegular;
import com.pelderio.v2ray.app.ui.cv.TextViewBold;
import com.pelderio.v2ray.app.ui.cv.TextViewMedium;
import com.pelderio.v2ray.app.ui.cv.TextViewRegular;
import com.pelderio.v2ray.app.utils.AppUtils;
import com.otter.vpn.R;

import callbacks.ButtonClickListener;
import base.BaseActivity;
import callbacks.ImageRequestListener;

import coil.request.ImageRequest;

import androidx.core.content.ContextCompat;

import coil.Coil;
import coil.ImageLoader;

import androidx.viewbinding.ViewBindings;

public final class ConnectionStatusActivity extends BaseActivity {

    public static final int defaultFlag = 0;
    /**
     * Log tag passed to AppUtils.logError when setting the orientation fails.
     */
    public final String tag;

    public ConnectionStatusActivity() {
        super(0);
        tag = "ConnectedActivity";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_connected, null, false);
        // id of the view being looked up, reported if it is missing
        int missingId = R.id.barrier;
        // Before each lookup, missingId is set to that view's ID. If any lookup returns null,
        // control falls out of the nesting to the throw with that ID. For example, if btn_share is
        // absent, missingId is already btn_share and the message names it. Because the checks run
        // in a fixed order, only the first missing view is reported.
        if ((Barrier) ViewBindings.findChildViewById(view, R.id.barrier) != null) {
            missingId = R.id.btn_close;
            // Kept for the close click listener at the end of setup.
            View btnClose = (ImageButton) ViewBindings.findChildViewById(view, R.id.btn_close);
            if (btnClose != null) {
                missingId = R.id.btn_share;
                View btnShare = (ButtonRegular) ViewBindings.findChildViewById(view, R.id.btn_share);
                if (btnShare != null) {
                    missingId = R.id.container_server_info;
                    // The server info container is only checked for existence and is not used
                    // below.
                    if ((ConstraintLayout) ViewBindings.findChildViewById(view, R.id.container_server_info) != null) {
                        missingId = R.id.container_share;
                        // Kept so its visibility can follow the connection state.
                        View containerShare = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.container_share);
                        if (containerShare != null) {
                            missingId = R.id.img_connection_status;
                            ImageView imgConnectionStatus = (ImageView) ViewBindings.findChildViewById(view,
                                    R.id.img_connection_status);
                            if (imgConnectionStatus != null) {
                                missingId = R.id.img_server_country;
                                ImageView imgServerCountry = (ImageView) ViewBindings.findChildViewById(view,
                                        R.id.img_server_country);
                                if (imgServerCountry != null) {
                                    missingId = R.id.img_share_card;
                                    // This is a presence check only, like the barrier, the share
                                    // description and the share title.
                                    if ((ImageView) ViewBindings.findChildViewById(view, R.id.img_share_card) != null) {
                                        missingId = R.id.lottie_connection_status;
                                        LottieAnimationView lottieConnectionStatus = (LottieAnimationView) ViewBindings
                                                .findChildViewById(view, R.id.lottie_connection_status);
                                        if (lottieConnectionStatus != null) {
                                            missingId = R.id.txt_connection_status;
                                            // The result is cast to the custom TextViewMedium
                                            // class, so a view of another class throws
                                            // ClassCastException instead of reaching the
                                            // missing-view message.
                                            TextView txtConnectionStatus = (TextViewMedium) ViewBindings
                                                    .findChildViewById(view, R.id.txt_connection_status);
                                            if (txtConnectionStatus != null) {
                                                missingId = R.id.txt_country_name;
                                                TextView txtCountryName = (TextViewMedium) ViewBindings
                                                        .findChildViewById(view, R.id.txt_country_name);
                                                if (txtCountryName != null) {
                                                    missingId = R.id.txt_server_name;
                                                    TextView txtServerName = (TextViewRegular) ViewBindings
                                                            .findChildViewById(view, R.id.txt_server_name);
                                                    if (txtServerName != null) {
                                                        missingId = R.id.txt_server_ping;
                                                        TextView txtServerPing = (TextViewRegular) ViewBindings
                                                                .findChildViewById(view, R.id.txt_server_ping);
                                                        if (txtServerPing != null) {
                                                            missingId = R.id.txt_share_description;
                                                            if ((TextViewRegular) ViewBindings.findChildViewById(view,
                                                                    R.id.txt_share_description) != null) {
                                                                missingId = R.id.txt_share_title;
                                                                if ((TextViewBold) ViewBindings.findChildViewById(view,
                                                                        R.id.txt_share_title) != null) {
                                                                    // Reached only when all fifteen lookups succeed; the
                                                                    // inflated root itself must be a ConstraintLayout or
                                                                    // this cast throws.
                                                                    ConstraintLayout root = (ConstraintLayout) view;
                                                                    try {
                                                                        // API 26 leaves the orientation unspecified while
                                                                        // every other level locks it to portrait; any
                                                                        // exception from the call is logged through
                                                                        // AppUtils.logError and setup continues.
                                                                        setRequestedOrientation(Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                                                                                ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                                                                                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                                                    } catch (Exception e) {
                                                                        AppUtils.logError(tag, "OnCreate", e, "");
                                                                    }
                                                                    // The full-screen setup runs before setContentView
                                                                    // because requestWindowFeature fails once content
                                                                    // has been added.
                                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                                                        WindowInsetsController insetsController = getWindow()
                                                                                .getDecorView()
                                                                                .getWindowInsetsController();
                                                                        if (insetsController != null) {
                                                                            // On API 30 and later, the status and navigation
                                                                            // bars are hidden through the decor view's insets
                                                                            // controller; if no controller is returned, the bars
                                                                            // stay visible.
                                                                            insetsController.hide(WindowInsets.Type.statusBars()
                                                                                    | WindowInsets.Type.navigationBars());
                                                                        }
                                                                    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                                                                        // Older levels remove the title and set the legacy
                                                                        // full-screen window flag instead.
                                                                        requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                                                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                                                    }
                                                                    // The layout is attached only after the window
                                                                    // features are settled.
                                                                    setContentView(root);
                                                                    // A missing isConnected extra defaults to false and
                                                                    // shows the disconnected state; missing string
                                                                    // extras come back as null.
                                                                    boolean isConnected = getIntent().getBooleanExtra("isConnected", false);
                                                                    String countryName = getIntent().getStringExtra("countryName");
                                                                    String serverName = getIntent().getStringExtra("serverName");
                                                                    String serverPing = getIntent().getStringExtra("serverPing");
                                                                    String serverLogo = getIntent().getStringExtra("serverLogo");
                                                                    getIntent().getStringExtra("operatorName");
                                                                    // Connected state: green text, the connected
                                                                    // description and icon, the share panel shown, and
                                                                    // the green.json animation loaded from the app
                                                                    // assets.
                                                                    if (isConnected) {
                                                                        txtConnectionStatus.setTextColor(ContextCompat.getColor(this,
                                                                                R.color.green_text_color));
                                                                        txtConnectionStatus.setText(getString(R.string.connected_description));
                                                                        imgConnectionStatus.setImageResource(R.drawable.ic_connected_status);
                                                                        containerShare.setVisibility(View.VISIBLE);
                                                                        lottieConnectionStatus.setAnimation("green.json");
                                                                    } else {
                                                                        txtConnectionStatus.setTextColor(ContextCompat.getColor(this,
                                                                                R.color.red_text_color));
                                                                        // The disconnected branch mirrors the connected one
                                                                        // in red and hides the share panel with GONE, so it
                                                                        // takes no layout space.
                                                                        txtConnectionStatus.setText(getString(R.string.dis_connected_description));
                                                                        imgConnectionStatus.setImageResource(R.drawable.ic_disconnected_status);
                                                                        containerShare.setVisibility(View.GONE);
                                                                        lottieConnectionStatus.setAnimation("red.json");
                                                                    }
                                                                    // The ping string is substituted into the
                                                                    // ping_speed_label_value format resource rather than
                                                                    // shown raw.
                                                                    txtServerPing.setText(getString(R.string.ping_speed_label_value,
                                                                            serverPing));
                                                                    // A null server or country name leaves the text view
                                                                    // empty, because TextView treats null text as empty.
                                                                    txtServerName.setText(serverName);
                                                                    txtCountryName.setText(countryName);
                                                                    // Uses the image loader Coil provides for the flag
                                                                    // view's context, so the request shares that
                                                                    // loader's caching.
                                                                    ImageLoader imageLoader = Coil
                                                                            .imageLoader(imgServerCountry.getContext());
                                                                    ImageRequest.Builder builder = new ImageRequest.Builder(
                                                                            imgServerCountry.getContext());
                                                                    builder.data(serverLogo);
                                                                    // The request writes straight into imgServerCountry,
                                                                    // and ic_flag_default stays visible until the image
                                                                    // arrives.
                                                                    builder.target(new ImageViewTarget(imgServerCountry));
                                                                    builder.placeholder(R.drawable.ic_flag_default);
                                                                    // ImageRequestListener is created with code 0 to
                                                                    // observe this request.
                                                                    builder.listener(new ImageRequestListener(0));
                                                                    // enqueue returns at once and the flag is set later,
                                                                    // so the screen appears before the image finishes
                                                                    // loading.
                                                                    imageLoader.enqueue(builder.build());
                                                                    // Both buttons use the ButtonClickListener class
                                                                    // with this activity, created with code 0 here and
                                                                    // code 1 for the share button.
                                                                    btnClose.setOnClickListener(new ButtonClickListener(this, 0));
                                                                    btnShare.setOnClickListener(new ButtonClickListener(this, 1));
                                                                    // Returning here skips the missing-view throw below.
                                                                    return;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; missingId then holds the ID of that view.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
