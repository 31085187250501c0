/*
 * Checks the settings screen under Robolectric. It verifies that the list shows one row for each
 * titled preference in the settings XML, in the same order. It checks that picked values land in
 * the MMKV settings store and that a language pick reaches screens opened afterwards. It also
 * checks that the back icon closes the screen. The choose helper imitates a user's pick: it runs
 * the preference's change listener first and applies the value only if the listener accepts it.
 */
package com.pelderio.v2ray.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.XmlResourceParser;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.otter.vpn.R;
import com.pelderio.v2ray.app.ui.about.AboutActivity;
import com.pelderio.v2ray.app.ui.setting.ModePreferenceLazy;
import com.pelderio.v2ray.app.ui.setting.MuxPreferenceLazy;
import com.pelderio.v2ray.app.ui.setting.LanguagePreferenceLazy;
import com.pelderio.v2ray.app.ui.setting.SettingActivity;
import com.tencent.mmkv.MMKV;

import home.MmkvProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    @After
    public void resetLanguage() {
        // App.language is static, so without this reset a language switched in one test would
        // carry over to later tests in the same JVM.
        App.language = "en";
    }

    private static SettingActivity.SettingsFragment open(SettingActivity activity) {
        // The fragment is the one placed in the settings_fragment container.
        return (SettingActivity.SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.settings_fragment);
    }

    private static void choose(Preference preference, Object value) {
        // When callChangeListener returns false, the listener has rejected the value, and the
        // preference keeps its old value, just as after a rejected user pick.
        if (preference.callChangeListener(value)) {
            if (preference instanceof ListPreference) {
                ((ListPreference) preference).setValue((String) value);
            } else {
                ((SwitchPreferenceCompat) preference).setChecked((Boolean) value);
            }
        }
    }

    @Test
    public void listShowsEveryPreferenceWithItsTitle() throws Exception {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        List<String> titles = new ArrayList<>();
        XmlResourceParser parser = activity.getResources().getXml(R.xml.pref_settings);
        for (int e = parser.next(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
            // The title is read as a resource id, where 0 means the tag has no android:title.
            // Untitled tags and non-start events are therefore skipped.
            int title = parser.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "title", 0);
            if (e == XmlPullParser.START_TAG && title != 0) {
                titles.add(activity.getString(title));
            }
        }
        // The XML must hold exactly 11 titled entries, so an entry that was dropped fails here,
        // before the row comparison.
        assertEquals(11, titles.size());
        RecyclerView list = open(activity).getListView();
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each row is created and bound by hand for every adapter position, so rows that would
            // be off screen are checked too.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            shown.add(((TextView) row.itemView.findViewById(android.R.id.title)).getText().toString());
        }
        assertEquals(titles, shown);
    }

    @Test
    public void changesLandInTheSettingsStoreAndLanguageFollows() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SettingActivity.SettingsFragment fragment = open(activity);
        MMKV settings = MmkvProvider.settingsStorage.invoke();
        choose(new ModePreferenceLazy(fragment).invoke(), "Proxy only");
        // The store keeps the chosen string under pref_mode exactly as it was passed.
        assertEquals("Proxy only", settings.decodeString("pref_mode"));
        choose(new MuxPreferenceLazy(fragment).invoke(), true);
        assertTrue(settings.decodeBool("pref_mux_enabled", false));

        choose(new LanguagePreferenceLazy(fragment).invoke(), "fa");
        assertEquals("fa", settings.decodeString("pref_language"));
        // Building a fresh activity shows that the stored language is applied to screens opened
        // after the change.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("fa", about.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void backIconClosesTheScreen() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // On this screen the primary icon is hidden, and the secondary icon serves as back.
        assertEquals(View.GONE, activity.findViewById(R.id.primary_icon).getVisibility());
        ImageView back = activity.findViewById(R.id.secondary_icon);
        assertFalse(activity.isFinishing());
        back.performClick();
        assertTrue(activity.isFinishing());
    }
}
