package com.ixdetia.findjob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.example.findjobsin86jobs.R;
import com.ixdetia.findjob.bean.HotGridItem;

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
}
