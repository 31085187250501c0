/*
 * Shows the about screen with an action bar, applying the app-wide language from App.language to
 * the context before any resources are read. The layout is inflated and bound by hand and fails
 * fast if the action bar child is absent. The binding is dropped when the activity is destroyed.
 */
package com.pelderio.v2ray.app.ui.about;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.pelderio.v2ray.app.App;
import com.otter.vpn.R;

import databinding.ActivityAboutBinding;

import base.BaseActivity;
import base.ViewClickAction;

import compat.ActionBarBinding;

import java.util.Locale;

import androidx.viewbinding.ViewBindings;

public final class AboutActivity extends BaseActivity {

    public static final int defaultFlag = 0;
    public ActivityAboutBinding binding;

    public AboutActivity() {
        super(0);
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        String lang = App.language;
        Locale locale = new Locale(lang);
        // Locale.setDefault changes the default locale for the whole process, not only for this
        // activity.
        Locale.setDefault(locale);
        // A null context, resources or configuration skips the override and passes the original
        // context on unchanged; a null result from createConfigurationContext does the same.
        Resources resources = newBase == null ? null : newBase.getResources();
        Configuration configuration = resources == null ? null : resources.getConfiguration();
        if (configuration != null) {
            configuration.setLocale(locale);
            Context newContext = newBase.createConfigurationContext(configuration);
            if (newContext != null) {
                newBase = newContext;
            }
        }
        super.attachBaseContext(newBase);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_about, null, false);
        View actionBarView = ViewBindings.findChildViewById(view, R.id.action_bar);
        if (actionBarView == null) {
            // The message names the resource of the missing ID, so a layout that lacks the action
            // bar is easy to trace.
            String resourceName = view.getResources().getResourceName(R.id.action_bar);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        ActionBarBinding actionBar = ActionBarBinding.bind(actionBarView);
        LinearLayoutCompat root = (LinearLayoutCompat) view;
        // ActivityAboutBinding is built directly from the inflated root and the bound action bar
        // rather than through a generated inflate call.
        this.binding = new ActivityAboutBinding(root, 9, actionBar);
        setContentView(root);
        // Only the primary icon is shown, and it gets a click handler built with code 0 and this
        // activity.
        binding.actionBar.secondaryIcon.setVisibility(View.GONE);
        binding.actionBar.primaryIcon.setVisibility(View.VISIBLE);
        binding.actionBar.primaryIcon.setOnClickListener(new ViewClickAction(0, this));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cleared so the destroyed view hierarchy is no longer reachable through this field.
        this.binding = null;
    }
}
