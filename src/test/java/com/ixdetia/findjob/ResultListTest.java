/*
 * Drives the main screen's result list under Robolectric against the test backend. searchAll opens
 * the left menu through SearchTest.openSearchMenu, picks a tab, searches with no keyword and waits
 * until SearchTest.rows sees rows. pickFilter then opens a filter button's popup and clicks the
 * row that shows a given text. The tests depend on the backend's fixed posts for the city 宁波, so
 * they can assert exact counts and titles for paging, the salary and weekday filters, options
 * fetched after a failed request, and applying from the long-press menu.
 */
package com.ixdetia.findjob;

import static com.ixdetia.findjob.SearchTest.openSearchMenu;
import static com.ixdetia.findjob.SearchTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.findjobsin86jobs.R;
import com.ixdetia.findjob.bean.FulltimePostListItem;
import com.ixdetia.findjob.bean.MyConstant;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The result list: pages, filters and the long-press menu. */
public class ResultListTest extends AppTestBase {

	/**
	 * Returns the main screen with the first page of results for the given tab. It blocks until
	 * the adapter holds at least one row, so callers can read the rows at once.
	 */
	static MainActivity searchAll(int tab) {
		MainActivity main = openSearchMenu();
		main.findViewById(tab).performClick();
		main.findViewById(R.id.search_searchbar_bt).performClick();
		// rows returns an empty list while the list or its adapter is null, so this waits through
		// the asynchronous search.
		waitFor(() -> rows(main).size() > 0);
		return main;
	}

	/** Picks the row with the given text in the filter button's dropdown. */
	static void pickFilter(MainActivity main, int button, String text) {
		main.findViewById(button).performClick();
		// The popup is taken as the latest one shown, so this must run straight after the click
		// that opens it.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) pop.getContentView().findViewById(R.id.list_popwindow_filterlist_lv);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row view is built fresh, with no view to reuse, only to read its texts.
			// Matching uses contains, so the first row holding the text wins.
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).contains(text)) {
				list.performItemClick(row, i, i);
				return;
			}
		}
		// An option that no row offers fails the test here instead of leaving the filter
		// unchanged.
		throw new AssertionError(text + " not offered");
	}

	@Test
	public void pullingUpAtTheEndLoadsTheNextPage() {
		MainActivity main = searchAll(R.id.searchfulltime_tab_bt);
		assertEquals("宁波", text(main, R.id.title_bar_tv));
		// The first page holds 15 rows.
		assertEquals(15, rows(main).size());
		ListView list = (ListView) main.findViewById(R.id.cont_resultlist_lv);
		// Selecting the last row (index 14) puts the list at its end before the drag.
		list.setSelection(14);
		advance(100);
		// Moving from y 400 to y 100 drags upward, the opposite of the pull-down in ResumeTest,
		// which goes from 100 to 400.
		pull(main.findViewById(R.id.pulltorefresh_resultlist_ptrv), 400, 100);
		advance(1000);
		waitFor(() -> rows(main).size() > 15);
		// 21 released posts in 宁波: the second page holds the last 6
		assertEquals(21, rows(main).size());
	}

	@Test
	public void salaryFilterNarrowsTheList() {
		MainActivity main = searchAll(R.id.searchfulltime_tab_bt);
		main.findViewById(R.id.filterswitch_resultlist_bt).performClick();
		pickFilter(main, R.id.salary_filter_fulltime_resultlist_bt, "3000-4999");
		waitFor(() -> rows(main).size() > 0);
		assertEquals(Arrays.asList("销售代表", "物流专员", "服务员领班", "快递员", "单证员", "物流调度员", "网络销售"), rows(main));
	}

	/** The day picked in the part-time filter reaches the backend (ResultFragment mend). */
	@Test
	public void weekdayFilterReachesTheBackend() {
		MainActivity main = searchAll(R.id.searchparttime_tab_bt);
		// The 宁波 part-time search gives 7 rows before any filter.
		assertEquals(7, rows(main).size());
		main.findViewById(R.id.filterswitch_resultlist_bt).performClick();
		pickFilter(main, R.id.time_filter_parttime_resultlist_bt, "周三");
		waitFor(() -> rows(main).size() > 0);
		// the 宁波 part-time posts working on Wednesdays
		assertEquals(Arrays.asList("餐厅服务员(兼职)", "英语家教"), rows(main));
	}

	/** A filter tapped while the option request has failed opens empty and fetches the options; the next opening lists them. */
	@Test
	public void filterTappedWithoutTheOptionsFetchesThem() {
		MainActivity main = openSearchMenu();
		// The options URL is saved and pointed at a local port with nothing answering, so only the
		// option request fails while the search itself runs.
		String options = MyConstant.URL_OptionData;
		MyConstant.URL_OptionData = "http://127.0.0.1:1/x.aspx";
		try {
			main.findViewById(R.id.search_searchbar_bt).performClick();
			waitFor(() -> rows(main).size() > 0);
		} finally {
			// Restored in finally, so a failed wait doesn't leave the broken URL for later tests.
			MyConstant.URL_OptionData = options;
		}
		main.findViewById(R.id.filterswitch_resultlist_bt).performClick();
		main.findViewById(R.id.area_filter_fulltime_resultlist_bt).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The dropdown opens with no rows because the options never loaded.
		assertEquals(0, ((ListView) pop.getContentView().findViewById(R.id.list_popwindow_filterlist_lv)).getCount());
		// Opening the empty dropdown starts the fetch; the test waits until the result fragment
		// holds the regions.
		waitFor(() -> main.myResultFragment.regionList.size() > 0);
		main.findViewById(R.id.area_filter_fulltime_resultlist_bt).performClick();
		pickFilter(main, R.id.area_filter_fulltime_resultlist_bt, "海曙区");
		// Picking 海曙区 sets the region id to 2010100, and the list reloads with rows for it.
		waitFor(() -> "2010100".equals(main.myResultFragment.regionid) && rows(main).size() > 0);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void longPressApplies() {
		// A logged-in account is set up before the search because applying needs one.
		loginReadyAccount();
		MainActivity main = searchAll(R.id.searchfulltime_tab_bt);
		ListView list = (ListView) main.findViewById(R.id.cont_resultlist_lv);
		// The post id of the row at position 1 is read as a string, since the backend record
		// stores offerid as a string.
		String offer = Integer.toString(((FulltimePostListItem) list.getAdapter().getItem(1)).getPostid());
		// The listener is called directly instead of through a touch. Child index 1 equals
		// position 1 only while the first visible row is row 0, which holds straight after the
		// search.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(R.id.reapply_longclick_menu_bt).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("申请成功"));
		// the application heads the account's records
		List<Map<String, Object>> deliveries = (List<Map<String, Object>>) backend.account(PHONE).get("deliveries");
		assertEquals(offer, deliveries.get(0).get("offerid"));
	}
}
