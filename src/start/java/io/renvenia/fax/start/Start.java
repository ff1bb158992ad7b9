/*
 * Runs as a plain Java program: main starts JUnit on this class, and its single test builds
 * MainActivity under Robolectric. The test then reads the script and acts out each line against
 * the Dart executor, the platform views controller or the window. After every line it idles the
 * main looper and prints the calls Java has sent to Dart since the previous line, tracked by the
 * shown counter into dart.sent. The helpers advance the fake clock together with real time,
 * convert parsed JSON to codec types, and format values for printing.
 */
package io.renvenia.fax.start;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.renvenia.fax.MainActivity;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start: launches MainActivity under Robolectric and plays the Dart side from the script
 * named by the system property start.script, one line each (blank lines and # comments skipped):
 *   CHANNEL METHOD [JSON]          Dart calls METHOD on CHANNEL with the JSON as arguments
 *   view VIEW_ID VIEW_TYPE [JSON]  Dart creates a platform view with the JSON as creation params
 *   night true|false               the system switches to night (or day) mode
 *   png PATH                       saves a PNG of the activity's screen
 * It prints each reply and every call that Java sends to Dart.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	public static void main(String[] args) {
		// This is set before JUnitCore runs the class, so Robolectric sees it when it builds its
		// environment.
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = new JUnitCore().run(Start.class);
		for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
		// The exit status is 0 only when the test passed, so a calling script can check it;
		// failure traces have already gone to stderr.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		FlutterEngine engine = activity.getFlutterEngine();
		DartExecutor dart = engine.getDartExecutor();
		// Index of the next dart.sent entry to print; it only grows, so each outgoing call is
		// printed exactly once.
		int shown = 0;
		for (String line : Files.readAllLines(Paths.get(System.getProperty("start.script")))) {
			// The split limit keeps JSON that contains spaces in one piece: view lines keep 4
			// parts (view, id, type, JSON), all others 3. For example, ch m {"a": 1} gives [ch, m,
			// {"a": 1}].
			String[] words = line.trim().split("\\s+", line.trim().startsWith("view ") ? 4 : 3);
			// A blank line trims and splits to a single empty word, so this check on words[0]
			// skips it as well as comment lines.
			if (words[0].isEmpty() || words[0].startsWith("#")) continue;
			System.out.println("> " + line.trim());
			try {
				String json = words[words.length - 1];
				// The last word counts as JSON only when there are more words than the command
				// needs. toDart turns it into the maps and lists Flutter's codec delivers, so
				// handlers see the same types as on a device.
				Object arguments = words.length > (words[0].equals("view") ? 3 : 2) ? toDart(new JSONTokener(json).nextValue()) : null;
				if (words[0].equals("png")) {
					// This lays out and renders first; otherwise the decor view can still have
					// width 0, and createBitmap throws on a zero size.
					settle();
					View screen = activity.getWindow().getDecorView();
					Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
					screen.draw(new Canvas(bitmap));
					try (FileOutputStream out = new FileOutputStream(words[1])) {
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					}
				} else if (words[0].equals("night")) {
					// The qualifier is added on top of the current ones; configurationChange then
					// delivers the new configuration to the activity.
					RuntimeEnvironment.setQualifiers(Boolean.parseBoolean(words[1]) ? "+night" : "+notnight");
					controller.configurationChange();
				} else if (words[0].equals("view")) {
					// The view type goes first and the id parsed from words[1] second, which is
					// the reverse of their order on the script line.
					engine.getPlatformViewsController().createPlatformView(words[2], Integer.parseInt(words[1]), arguments);
					settle();
				} else {
					DartExecutor.Reply reply = dart.call(words[0], words[1], arguments);
					// Waits for the reply for up to 100 passes of 10 ms, about one second of both
					// fake and real time; the result is printed either way.
					for (int i = 0; !reply.replied && i < 100; i++) pass(10);
					// Only a clean success prints just the value; an error, a not-implemented
					// answer or a missing reply prints the whole reply object.
					System.out.println("< " + (reply.replied && reply.errorCode == null && !reply.notImplemented ? "success " + show(reply.value) : reply));
				}
			} catch (Exception e) {
				// A bad line, such as unparsable JSON or a missing word, is printed, and the
				// script goes on to the next line.
				System.out.println("! " + e);
			}
			// Runs whatever the line posted to the main looper, so calls it triggers are in
			// dart.sent before they are printed.
			shadowOf(Looper.getMainLooper()).idle();
			for (; shown < dart.sent.size(); shown++) {
				DartExecutor.Sent sent = dart.sent.get(shown);
				System.out.println("<- " + sent.channel + " " + sent.call.method + " " + show(sent.call.arguments));
			}
		}
	}

	/** Lets a second pass, so the views lay out, delayed posts run and the pages render in the background. */
	static void settle() throws InterruptedException {
		for (int i = 0; i < 100; i++) pass(10);
	}

	/** Lets the time pass on the main looper's clock too, so what is posted with a delay runs as on a device. */
	static void pass(long millis) throws InterruptedException {
		// Advances the looper's fake clock and then sleeps the same real time, so threads that run
		// on the wall clock also get time to work.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		Thread.sleep(millis);
	}

	/** JSON as Flutter's codec hands it to Java: HashMap, ArrayList, Integer/Long/Double, ... */
	static Object toDart(Object json) throws Exception {
		if (json instanceof JSONObject) {
			Map<String, Object> map = new HashMap<>();
			for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext();) {
				String key = keys.next();
				map.put(key, toDart(((JSONObject) json).get(key)));
			}
			return map;
		}
		if (json instanceof JSONArray) {
			List<Object> list = new ArrayList<>();
			for (int i = 0; i < ((JSONArray) json).length(); i++) list.add(toDart(((JSONArray) json).get(i)));
			return list;
		}
		// JSONObject.NULL becomes Java null; numbers, strings and booleans pass through as
		// JSONTokener produced them.
		return json == JSONObject.NULL ? null : json;
	}

	static String show(Object value) {
		// Byte arrays print only their length, so large binary replies do not flood the output.
		if (value instanceof byte[]) return "<" + ((byte[]) value).length + " bytes>";
		if (!(value instanceof Map)) return String.valueOf(value);
		StringBuilder text = new StringBuilder("{");
		for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
			text.append(text.length() > 1 ? ", " : "").append(entry.getKey()).append('=').append(show(entry.getValue()));
		return text.append('}').toString();
	}
}
