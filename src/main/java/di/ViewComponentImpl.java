/*
 * Supplies typefaces to custom views. It loads font files from the app's assets through the
 * context held in the shared AppComponentImpl, with one face for left-to-right text and one for
 * right-to-left text.
 */
package di;

import android.graphics.Typeface;

import dagger.hilt.android.components.ViewComponent;

import views.ButtonRegularInjector;
import views.TextViewBoldInjector;
import views.TextViewExtraBoldInjector;
import views.TextViewMediumInjector;
import views.TextViewRegularInjector;

public final class ViewComponentImpl implements ViewComponent, TextViewBoldInjector, TextViewExtraBoldInjector,
        TextViewMediumInjector, TextViewRegularInjector, ButtonRegularInjector {
    public final AppComponentImpl appComponent;

    public ViewComponentImpl(AppComponentImpl appComponent) {
        this.appComponent = appComponent;
    }

    public Typeface regularTypeface() {
        // Each call reads the asset again and returns a new Typeface, with no caching here;
        // createFromAsset throws if the font file is missing.
        return Typeface.createFromAsset(appComponent.contextModule.context.getAssets(), "fonts/Gilroy-Regular.ttf");
    }

    public Typeface regularTypefaceRTL() {
        return Typeface.createFromAsset(appComponent.contextModule.context.getAssets(), "fonts/yekan_bakh_regular.ttf");
    }
}
