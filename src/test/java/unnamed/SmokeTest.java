package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void smoke() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals("Fax", a.getString(io.renvenia.fax.R.string.app_name));
		Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		new Canvas(b).drawColor(Color.RED);
		assertEquals(Color.RED, b.getPixel(1, 1));
		new androidx.fragment.app.FragmentActivity();
	}
}
