package io.renvenia.fax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.res.Configuration;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
	private final MainActivity activity = controller.get();

	@Test
	public void themeChangesAreSentToDart() {
		List<DartExecutor.Sent> sent = activity.getFlutterEngine().getDartExecutor().sent;
		assertNotNull(activity.channel);
		Configuration config = new Configuration(activity.getResources().getConfiguration());
		config.uiMode = Configuration.UI_MODE_TYPE_NORMAL | Configuration.UI_MODE_NIGHT_NO;
		controller.configurationChange(config);
		config.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(config);
		config.uiMode = Configuration.UI_MODE_TYPE_NORMAL | Configuration.UI_MODE_NIGHT_YES;
		controller.configurationChange(config);
		assertEquals("[io.renvenia.fax/application updateUITheme false, io.renvenia.fax/application updateUITheme true]",
				sent.toString());
	}
}
