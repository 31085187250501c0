/*
 * Hosts the settings screen: onCreate binds the layout with its action bar, shows only the
 * secondary icon with a click handler, and registers SettingsViewModel to receive changes to the
 * app's default SharedPreferences. The nested SettingsFragment fills its preference screen from
 * the pref_settings XML resource.
 */
package com.pelderio.v2ray.app.ui.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.lifecycle.ViewModelLazy;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.viewbinding.ViewBindings;

import base.BaseActivity;
import base.ViewClickAction;

import databinding.ActivityAboutBinding;
import com.otter.vpn.R;

import compat.ActionBarBinding;

import kotlin.LazyKt;
import kotlin.jvm.internal.Reflection;

import settingsmodel.SettingsViewModel;

public final class SettingActivity extends BaseActivity {
    public static final int DEFAULT_FLAGS = 0;

    public ActivityAboutBinding binding;
    /**
     * The view model is obtained on first getValue from this activity's ViewModelStore, so
     * rotating the screen returns the same instance.
     */
    public final ViewModelLazy viewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(SettingsViewModel.class),
            () -> getViewModelStore(), () -> getDefaultViewModelProviderFactory(), () -> getDefaultViewModelCreationExtras());

    public SettingActivity() {
        super(4);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = getLayoutInflater().inflate(R.layout.activity_setting, null, false);
        View actionBarView = ViewBindings.findChildViewById(view, R.id.action_bar);
        // Only the action bar is required; if it is missing, the exception names its resource id.
        if (actionBarView == null) {
            String resourceName = view.getResources().getResourceName(R.id.action_bar);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        ActionBarBinding actionBar = ActionBarBinding.bind(actionBarView);
        // The layout's root must be a LinearLayoutCompat, or this cast throws ClassCastException.
        LinearLayoutCompat root = (LinearLayoutCompat) view;
        binding = new ActivityAboutBinding(root, 10, actionBar);
        setContentView(root);

        // The primary icon is hidden and the secondary icon is shown; the secondary icon carries
        // this screen's click handler.
        binding.actionBar.primaryIcon.setVisibility(View.GONE);
        binding.actionBar.secondaryIcon.setVisibility(View.VISIBLE);
        binding.actionBar.secondaryIcon.setOnClickListener(new ViewClickAction(5, this));

        // The view model itself is the change listener; SharedPreferences holds listeners weakly,
        // and the ViewModelStore keeps this one reachable.
        SettingsViewModel settingsViewModel = (SettingsViewModel) viewModel.getValue();
        Context context = settingsViewModel.getAppContext();
        // Registration uses the view model's application context, so it targets the same default
        // preferences file that the preference screen writes to.
        PreferenceManager.getDefaultSharedPreferences(context)
                .registerOnSharedPreferenceChangeListener(settingsViewModel);
    }

    /**
     * The preference screen's layout and keys come entirely from the XML resource loaded in
     * onCreatePreferences.
     */
    public static final class SettingsFragment extends PreferenceFragmentCompat {

        public SettingsFragment() {
            LazyKt.lazy(new ModePreferenceLazy(this));
            LazyKt.lazy(new LanguagePreferenceLazy(this));
            LazyKt.lazy(new SniffingPreferenceLazy(this));
            LazyKt.lazy(new MuxPreferenceLazy(this));
            LazyKt.lazy(new AllowInsecurePreferenceLazy(this));
            LazyKt.lazy(new ProxySharingPreferenceLazy(this));
            LazyKt.lazy(new SocksPortPreferenceLazy(this));
            LazyKt.lazy(new HttpPortPreferenceLazy(this));
            LazyKt.lazy(new RemoteDnsPreferenceLazy(this));
            LazyKt.lazy(new VpnDnsPreferenceLazy(this));
            LazyKt.lazy(new LogLevelPreferenceLazy(this));
        }

        @Override
        public final void onResume() {
            super.onResume();
            // requireContext throws if the fragment is detached, but onResume only runs while it
            // is attached.
            Context context = requireContext();
            PreferenceManager.getDefaultSharedPreferences(context);
        }

        @Override
        public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // A null rootKey loads the whole pref_settings hierarchy; a key loads only the
            // PreferenceScreen with that key.
            setPreferencesFromResource(R.xml.pref_settings, rootKey);
        }
    }
}
