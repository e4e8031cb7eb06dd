package com.ixdetia.findjob;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.example.findjobsin86jobs.R;
import com.ixdetia.findjob.bean.MyApplication;
import com.ixdetia.findjob.bean.MyConstant;
import com.ixdetia.findjob.http.MyConnect;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Runs the app under Robolectric against the backend replacement, started once in this JVM. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/** The backend's ready account. */
	protected static final String PHONE = "13800000000";
	protected static BackendServer backend;

	@Before
	public void resetBackendAndApp() throws Exception {
		if (backend == null) {
			backend = BackendServer.start(Integer.getInteger("findjob.port", 18080));
			// the host's URL.getContent() answers an image with an AWT object; Android answers its stream
			try {
				URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
					public Object getContent(URLConnection c) throws IOException {
						return c.getInputStream();
					}
				});
			} catch (Error alreadySet) {
			}
		}
		backend.reset();
		// the app keeps its state in a process-wide singleton: give each test a fresh one
		MyApplication app = MyApplication.getInstance();
		MyApplication fresh = new MyApplication();
		for (Field f : MyApplication.class.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers())) {
				f.setAccessible(true);
				f.set(app, f.get(fresh));
			}
		}
		MyApplication.serviceflag = 0;
		RoutePlanActivity.instance = null;
	}

	/** Idles the main looper until the condition holds, while background tasks talk to the backend. */
	protected static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets the main looper's clock run on by the given time (delayed posts). */
	protected static void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
	}

	/** Starts the activity that the given activity started last, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", intent != null);
		assertTrue("started " + intent.getComponent(), type.getName().equals(intent.getComponent().getClassName()));
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Logs the ready account in the way LoginActivity does. */
	protected static void loginReadyAccount() {
		com.ixdetia.findjob.http.MyOperation.LoginInForeground(RuntimeEnvironment.getApplication(),
				PHONE, "abc123", "1", false);
	}

	/** Gives the ready account an avatar (a 40x30 JPEG) on the backend's image host; returns its URL. */
	@SuppressWarnings("unchecked")
	protected static String backendAccountAvatar() throws Exception {
		File jpg = File.createTempFile("avatar", ".jpg");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
		String reply = MyConnect.uploadPost(MyConstant.URL_UpLoadImage, Map.of("folder", "/PersonalFiles"),
				Map.of("Filedata", jpg));
		String url = reply.substring(reply.indexOf("http"), reply.lastIndexOf("'"));
		((Map<String, Object>) backend.account(PHONE).get("auth")).put("photourl", url);
		return url;
	}

	/** The app's saved login. */
	protected static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(MyConstant.LOCAL_DATA, Context.MODE_PRIVATE);
	}

	/** Every text shown in the view tree, in order. */
	protected static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** The text of the activity's TextView with this id. */
	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Logs the ready account in, starts the main screen and waits until its logged-in header has arrived. */
	protected static ActivityController<MainActivity> loggedInMainController() {
		loginReadyAccount();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		// the header task shows the logged-in menu buttons (注销, 修改密码) together with the user's name
		waitFor(() -> main.findViewById(R.id.logout_menu_bt).getVisibility() == View.VISIBLE);
		return c;
	}

	/** The main screen of {@link #loggedInMainController()}. */
	protected static MainActivity loggedInMain() {
		return loggedInMainController().get();
	}

	/** The latest alert dialog's message, or null while no alert dialog has been made. */
	protected static String alertMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	/** A finger dragged over the view from one height to another (pull-to-refresh). */
	protected static void pull(View v, int fromY, int toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	/** Opens the main screen's right menu and clicks one of its buttons. */
	protected static void clickInMenu(MainActivity main, int button) {
		main.findViewById(R.id.menu_bar_bt).performClick();
		main.findViewById(button).performClick();
	}
}
