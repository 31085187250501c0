package com.pelderio.v2ray.app.ui.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.lifecycle.ViewModelLazy;
import androidx.preference.PreferenceScreen;

import base.BaseActivity;
import base.ViewClickAction;

import com.google.android.gms.internal.measurement.l3_2;
import com.otter.vpn.R;

import compat.ActionBarBinding;

import lazyinit.LazyValues;

import prefs.PrefsFragment;
import prefs.PrefsInflater;
import prefs.PrefsManager;

import producers.ActivityProducer;
import producers.ExtrasProducer;

import reflection.KClassLookup;

import settingsmodel.SettingsViewModel;

import viewlookup.ViewLookup;

public final class SettingActivity extends BaseActivity {
    public static final int DEFAULT_FLAGS = 0;

    public l3_2 binding;
    public final ViewModelLazy viewModel = new ViewModelLazy(KClassLookup.forClass(SettingsViewModel.class),
            new ActivityProducer(this, 5), new ActivityProducer(this, 4), new ExtrasProducer(null, 2, this));

    public SettingActivity() {
        super(4);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = getLayoutInflater().inflate(R.layout.activity_setting, null, false);
        View actionBarView = ViewLookup.findChildViewById(view, R.id.action_bar);
        if (actionBarView == null) {
            String resourceName = view.getResources().getResourceName(R.id.action_bar);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        ActionBarBinding actionBar = ActionBarBinding.bind(actionBarView);
        LinearLayoutCompat root = (LinearLayoutCompat) view;
        binding = new l3_2(root, 10, actionBar);
        setContentView(root);

        ((ImageView) ((ActionBarBinding) binding.e).primaryIcon).setVisibility(View.GONE);
        ((ImageView) ((ActionBarBinding) binding.e).secondaryIcon).setVisibility(View.VISIBLE);
        ((ImageView) ((ActionBarBinding) binding.e).secondaryIcon).setOnClickListener(new ViewClickAction(5, this));

        SettingsViewModel settingsViewModel = (SettingsViewModel) viewModel.getValue();
        Context context = settingsViewModel.getAppContext();
        context.getSharedPreferences(PrefsManager.defaultPreferencesName(context), Context.MODE_PRIVATE)
                .registerOnSharedPreferenceChangeListener(settingsViewModel);
    }

    public static final class SettingsFragment extends PrefsFragment {

        public SettingsFragment() {
            LazyValues.create(new FirstPreferenceLazy(this));
            LazyValues.create(new SecondPreferenceLazy(this));
            LazyValues.create(new ThirdPreferenceLazy(this));
            LazyValues.create(new FourthPreferenceLazy(this));
            LazyValues.create(new FifthPreferenceLazy(this));
            LazyValues.create(new SixthPreferenceLazy(this));
            LazyValues.create(new SeventhPreferenceLazy(this));
            LazyValues.create(new EighthPreferenceLazy(this));
            LazyValues.create(new NinthPreferenceLazy(this));
            LazyValues.create(new TenthPreferenceLazy(this));
            LazyValues.create(new EleventhPreferenceLazy(this));
        }

        @Override
        public final void onResumeFragment() {
            super.onResumeFragment();
            Context context = requireHostContext();
            context.getSharedPreferences(PrefsManager.defaultPreferencesName(context), Context.MODE_PRIVATE);
        }

        @Override
        public final void onCreatePreferenceScreen() {
            // Inflates the settings XML and swaps it in as the current preference screen
            PrefsManager preferenceManager = this.prefsManager;
            if (preferenceManager == null) {
                throw new RuntimeException("This should be called after super.onCreate.");
            }

            Context context = requireContext();
            final PreferenceScreen oldScreen = preferenceManager.screen;
            preferenceManager.noCommit = true;
            final PrefsInflater inflater = new PrefsInflater(context, preferenceManager);
            final XmlResourceParser parser = context.getResources().getXml(R.xml.pref_settings);
            final PreferenceScreen screen;
            try {
                screen = (PreferenceScreen) inflater.inflate(parser, oldScreen);
            } finally {
                parser.close();
            }

            screen.j(preferenceManager);
            SharedPreferences.Editor editor = preferenceManager.editor;
            if (editor != null) {
                editor.apply();
            }

            preferenceManager.noCommit = false;
            final PreferenceScreen oldScreen1 = preferenceManager.screen;
            if (screen != oldScreen1) {
                if (oldScreen1 != null) {
                    oldScreen1.m();
                }

                preferenceManager.screen = screen;
                havePreferences = true;
                if (initDone && !handler.hasMessages(1)) {
                    handler.obtainMessage(1).sendToTarget();
                }
            }
        }
    }
}
