/*
 * A text view that reads two font files from the app's assets when it is constructed and applies
 * the right-to-left one when the default locale's layout direction is RTL. The Hilt view component
 * is used only to reach the context held by the app component, whose assets provide the fonts. The
 * two faces live in fields that the getters check for null. The setters store a replacement face
 * without applying it.
 */
package com.pelderio.v2ray.app.ui.cv;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.android.internal.managers.ViewComponentManager;

import di.AppComponentImpl;
import di.ViewComponentImpl;

import java.util.Locale;

import androidx.core.text.TextUtilsCompat;

import androidx.appcompat.widget.AppCompatTextView;
import views.TextViewExtraBoldInjector;

public final class TextViewExtraBold extends AppCompatTextView implements GeneratedComponentManager<Object> {
	public boolean initialized;
	/**
	 * Built on the first generatedComponent call and reused on every later call.
	 */
	public ViewComponentManager componentManager;
	public Typeface typeFace;
	public Typeface typeFaceRTL;

	/**
	 * @param context The Context the view is running in, through which it can
	 * access the current theme, resources, etc.
	 * @param attrs   The attributes of the XML tag that is inflating the view.
	 */
	public TextViewExtraBold(Context context, AttributeSet attrs) {
		super(context, attrs);
		Intrinsics.checkNotNullParameter(context, "context");
		// The flag is set before the lookup, so the injection block runs at most once for this
		// instance.
		if (!this.initialized) {
			this.initialized = true;
			ViewComponentImpl component = (ViewComponentImpl) ((TextViewExtraBoldInjector) generatedComponent());
			// Both fonts are read through this app component's context module, not through the
			// constructor's context parameter.
			AppComponentImpl locator = component.appComponent;
			Context context1 = locator.contextModule.context;
			// Fails fast with an exception if the context module holds no context.
			Intrinsics.checkNotNull(context1);
			// Creates a fresh Typeface from the asset file for every instance. A missing asset
			// makes createFromAsset throw a RuntimeException during inflation.
			this.typeFace = Typeface.createFromAsset(context1.getAssets(), "fonts/Gilroy-Bold.ttf");
			Context context2 = locator.contextModule.context;
			Intrinsics.checkNotNull(context2);
			this.typeFaceRTL = Typeface.createFromAsset(context2.getAssets(), "fonts/yekan_bakh_bold.ttf");
		}
		Locale locale = Locale.getDefault();
		// For example, a Persian default locale resolves to LAYOUT_DIRECTION_RTL and applies
		// typeFaceRTL; a French one applies typeFace. The locale is not re-read after
		// construction.
		setTypeface(TextUtilsCompat.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL ? getTypeFaceRTL() : getTypeFace());
	}

	@Override
	public final Object generatedComponent() {
		if (this.componentManager == null) {
			this.componentManager = new ViewComponentManager(this, false);
		}
		return this.componentManager.generatedComponent();
	}

	public final Typeface getTypeFace() {
		Typeface typeface = this.typeFace;
		if (typeface != null)
			return typeface;
		Intrinsics.throwUninitializedPropertyAccessException("typeFace");
		throw null;
	}

	/**
	 * Returns the right-to-left face. Throws an uninitialized-property exception while the field
	 * is null.
	 */
	public final Typeface getTypeFaceRTL() {
		Typeface typeface = this.typeFaceRTL;
		if (typeface != null)
			return typeface;
		Intrinsics.throwUninitializedPropertyAccessException("typeFaceRTL");
		throw null;
	}

	public static void getTypeFace$annotations() {
	}

	public static void getTypeFaceRTL$annotations() {
	}

	public final void setTypeFace(Typeface typeface) {
		// Null is refused, so the field cannot be reset to null through this setter.
		Intrinsics.checkNotNullParameter(typeface, "<set-?>");
		this.typeFace = typeface;
	}

	public final void setTypeFaceRTL(Typeface typeface) {
		Intrinsics.checkNotNullParameter(typeface, "<set-?>");
		this.typeFaceRTL = typeface;
	}
}
