/*
 * Flutter host activity that lets a swappable TextTranslator override getText results and see
 * views inflated through ViewPump, and tells Dart when night mode changes. attachBaseContext
 * builds the wrapper that setListener later needs. configureFlutterEngine creates the channel that
 * onConfigurationChanged uses, and onDestroy clears it.
 */
package io.renvenia.fax;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import io.flutter.embedding.engine.FlutterEngine;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.embedding.android.FlutterFragmentActivity;
import io.github.inflationx.viewpump.Interceptor;
import io.github.inflationx.viewpump.InflateResult;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.flutter.plugin.common.MethodChannel;
import unnamed.TranslatorHost;

public class MainActivity extends FlutterFragmentActivity implements TranslatorHost  {
	public MethodChannel channel;
	public ResourcesContextWrapper wrapper;
	/**
	 * Null until the first configuration change, so that first change always reaches Dart.
	 */
	public Boolean darkMode;

	public static class TextOverrideResources extends Resources {
		public TranslatorHost.TextTranslator listener;

		public TextOverrideResources(Resources wrapped) {
			// Built over the wrapped instance's assets, metrics and configuration, so super
			// lookups resolve as the wrapped instance would.
			super(wrapped.getAssets(), wrapped.getDisplayMetrics(), wrapped.getConfiguration());
		}

		public void setListener(TranslatorHost.TextTranslator listener) {
			this.listener = listener;
		}

		/**
		 * A null here, from either no translator or no text for id, makes getText fall back to the
		 * normal lookup.
		 */
		public final CharSequence lookupText(int id) {
			if (listener == null) return null;
			return listener.getText(id);
		}

		@Override
		public CharSequence getText(int id) {
			CharSequence text = lookupText(id);
			if (text != null) return text;
			return super.getText(id);
		}

		@Override
		public CharSequence getText(int id, CharSequence def) {
			CharSequence text = lookupText(id);
			if (text != null) return text;
			return super.getText(id, def);
		}
	}

	public static class ResourcesContextWrapper extends ContextWrapper implements Interceptor {
		public final TextOverrideResources resources;
		public TranslatorHost.TextTranslator listener;

		public ResourcesContextWrapper(Context base) {
			super(base);
			resources = new TextOverrideResources(base.getResources());
		}

		@Override
		public InflateResult intercept(Interceptor.Chain chain) {
			AttributeSet attrs = chain.request().attrs();
			// Inflation finishes first, so the translator gets the built view together with its
			// XML attributes; results with a null view or no attributes are returned untouched.
			InflateResult response = chain.proceed(chain.request());
			View view = response.view();
			if (listener != null && view != null && attrs != null) {
				listener.onViewCreated(view, attrs);
			}
			return response;
		}

		public void setListener(TranslatorHost.TextTranslator listener) {
			this.listener = listener;
			// The translator also goes to the resources, so getText overrides and view callbacks
			// use the same one.
			this.resources.setListener(listener);
		}

		@Override
		public Resources getResources() {
			return resources;
		}
	}

	@Override
	public void setListener(TranslatorHost.TextTranslator listener) {
		// wrapper is set only in attachBaseContext, so this requires the activity to be attached.
		wrapper.setListener(listener);
	}

	@Override
	public void attachBaseContext(Context newBase) {
		wrapper = new ResourcesContextWrapper(newBase);
		ViewPump viewPump = ViewPump.builder()
				.addInterceptor(wrapper)
				.build();
		ViewPump.init(viewPump);
		// The superclass gets ViewPump's wrapper around ours, so inflation reaches the interceptor
		// and resource calls reach TextOverrideResources.
		super.attachBaseContext(ViewPumpContextWrapper.wrap(wrapper));
	}

	@Override
	public void configureFlutterEngine(FlutterEngine flutterEngine) {
		super.configureFlutterEngine(flutterEngine);
		BinaryMessenger binaryMessenger = flutterEngine.getDartExecutor().getBinaryMessenger();
		flutterEngine.getPlatformViewsController().W();
		channel = new MethodChannel(binaryMessenger, "io.renvenia.fax/application");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Example: night bits equal to UI_MODE_NIGHT_YES give true, while UI_MODE_NIGHT_NO gives
		// false.
		boolean newDarkMode = (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
		// darkMode is unboxed only after the null test, and channel must already exist from
		// configureFlutterEngine.
		if (darkMode == null || darkMode != newDarkMode) {
			darkMode = newDarkMode;
			channel.invokeMethod("updateUITheme", darkMode);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		channel = null;
	}
}
