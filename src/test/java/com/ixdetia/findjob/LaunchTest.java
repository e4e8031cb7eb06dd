package com.ixdetia.findjob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.example.findjobsin86jobs.R;
import com.ixdetia.findjob.bean.HotGridItem;
import com.ixdetia.findjob.bean.MyApplication;
import com.ixdetia.findjob.bean.MyConstant;
import com.ixdetia.findjob.service.GetNewInboxMessage;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends AppTestBase {

	/** The start job: splash, version check, then the main screen with the backend's data. */
	@Test
	public void splashChecksVersionThenMainShowsIndexAndMenus() {
		ActivityController<LauncherActivity> splash = Robolectric.buildActivity(LauncherActivity.class).setup();
		waitFor(() -> {
			advance(500);
			return shadowOf(splash.get()).peekNextStartedActivity() != null;
		});
		assertTrue(splash.get().isFinishing());
		// the app's state lives in the application object the platform made
		assertSame(RuntimeEnvironment.getApplication(), MyApplication.getInstance());
		MainActivity main = next(splash.get(), MainActivity.class);

		GridView hot = (GridView) main.findViewById(R.id.hot_searchfull_gv);
		Spinner area = (Spinner) main.findViewById(R.id.area_searchbar_sp);
		waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getCount() > 0
				&& area.getAdapter() != null && area.getAdapter().getCount() > 0
				&& main.findViewById(R.id.login_index_bt).getVisibility() == View.VISIBLE);
		// the hot keywords and the opened cities come from the backend's data
		assertEquals("销售", ((HotGridItem) hot.getAdapter().getItem(0)).getKeyWord());
		assertEquals("宁波", area.getAdapter().getItem(0).toString());
		// logged out: the index page offers the login, the right menu its login button
		assertEquals(View.VISIBLE, main.findViewById(R.id.login_menu_bt).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.logout_menu_bt).getVisibility());
		// the left menu opens from the bar and shows the hot keywords
		main.findViewById(R.id.search_bar_bt).performClick();
		List<String> shown = texts(main.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("销售") && shown.contains("宁波"));
		main.findViewById(R.id.search_bar_bt).performClick();
		// first run: the help popup shows on the index page
		advance(5000);
		PopupWindow help = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(help != null && help.isShowing());
		assertTrue(help.getContentView().findViewById(R.id.help_popwindow_helpimg_iv) != null);
	}

	/** A second main screen, made while the first one's services run, exits on a double back and stops them. */
	@Test
	public void secondMainScreenExitsAndStopsServices() {
		Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		second.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		second.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(second.isFinishing());
		assertEquals(GetNewInboxMessage.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
	}

	/** A version reply without the version fields goes on to the main screen, as an empty reply does. */
	@Test
	public void unreadableVersionReplyGoesOnToMain() {
		String url = MyConstant.URL_GetApkVersion;
		// this endpoint answers the version request with {"Status":0,"Msg":"unknown func"}
		MyConstant.URL_GetApkVersion = MyConstant.URL_OptionData;
		try {
			LauncherActivity splash = Robolectric.buildActivity(LauncherActivity.class).setup().get();
			waitFor(() -> {
				advance(500);
				return shadowOf(splash).peekNextStartedActivity() != null;
			});
			next(splash, MainActivity.class);
		} finally {
			MyConstant.URL_GetApkVersion = url;
		}
	}
}
