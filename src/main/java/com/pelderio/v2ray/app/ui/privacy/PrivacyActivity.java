/*
 * Shows a privacy and terms screen in the language held in App.language, with one button wired to
 * a click handler. attachBaseContext runs before onCreate and supplies a context whose
 * configuration carries that locale, so the layout's strings resolve in it. onCreate checks that
 * each required child view exists, builds the binding from them and installs it; the binding stays
 * set until onDestroy.
 */
package com.pelderio.v2ray.app.ui.privacy;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import base.BaseActivity;
import base.ViewClickAction;

import com.pelderio.v2ray.app.App;
import com.pelderio.v2ray.app.ui.cv.TextViewBold;
import com.pelderio.v2ray.app.ui.cv.TextViewMedium;
import com.pelderio.v2ray.app.ui.cv.TextViewRegular;
import com.otter.vpn.R;

import java.util.Locale;
import java.util.Objects;

import layouts.LayoutBinding;

import androidx.viewbinding.ViewBindings;

public final class PrivacyActivity extends BaseActivity {
    public static final int DEFAULT_FLAGS = 0;
    public LayoutBinding binding;

    public PrivacyActivity() {
        super(2);
    }

    @Override
    public final void attachBaseContext(Context context) {
        // The locale is built from the language code alone and also becomes the JVM default, so
        // later locale-sensitive formatting uses it too.
        Locale locale = new Locale(App.language);
        Locale.setDefault(locale);
        // With a null context or null resources no configuration is found, and the original
        // context is passed on unchanged.
        Resources resources = context == null ? null : context.getResources();
        Configuration config = resources == null ? null : resources.getConfiguration();
        if (config != null) {
            config.setLocale(locale);

            Context localized = context.createConfigurationContext(config);
            // createConfigurationContext returns a new context; the old one is kept if the result
            // is null, so the superclass never receives null here.
            if (localized != null) context = localized;
        }

        super.attachBaseContext(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated with no parent so the root can be installed with setContentView below.
        View view = getLayoutInflater().inflate(R.layout.activity_privacy, null, false);
        // Tracks which child view was looked up last, for the error message below
        int missingId = R.id.btnAccept;
        TextViewMedium btnAccept = (TextViewMedium) ViewBindings.findChildViewById(view, R.id.btnAccept);
        if (btnAccept != null) {
            // Each lookup runs only if the previous one succeeded, and missingId is moved forward
            // first; if logo_bird is absent, for example, the exception names logo_bird.
            missingId = R.id.img_terms_of_service;
            ImageView imgTermsOfService = (ImageView) ViewBindings.findChildViewById(view, R.id.img_terms_of_service);
            if (imgTermsOfService != null) {
                missingId = R.id.logo_bird;
                ImageView logoBird = (ImageView) ViewBindings.findChildViewById(view, R.id.logo_bird);
                if (logoBird != null) {
                    missingId = R.id.txt_privacy;
                    TextViewRegular txtPrivacy = (TextViewRegular) ViewBindings.findChildViewById(view, R.id.txt_privacy);
                    if (txtPrivacy != null) {
                        missingId = R.id.txt_term_of_service;
                        TextViewBold txtTermOfService = (TextViewBold) ViewBindings.findChildViewById(view,
                                R.id.txt_term_of_service);
                        if (txtTermOfService != null) {
                            binding = new LayoutBinding((ConstraintLayout) view, btnAccept, imgTermsOfService,
                                    logoBird, txtPrivacy, txtTermOfService, 3);
                            setContentView(binding.getRoot());
                            ((TextViewMedium) Objects.requireNonNull(binding).firstButton)
                                    .setOnClickListener(new ViewClickAction(3, this));
                            return;
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the resource name of missingId becomes the
        // message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clearing the binding drops its references to the destroyed views.
        binding = null;
    }
}
