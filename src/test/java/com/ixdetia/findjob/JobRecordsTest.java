package com.ixdetia.findjob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.findjobsin86jobs.R;
import com.ixdetia.findjob.bean.MyApplication;
import com.ixdetia.findjob.bean.MyConstant;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job records (issue 8): JobManageFragment and its three tabs, against the backend's ready account. */
public class JobRecordsTest extends AppTestBase {

	/** Opens the right menu and clicks one of its buttons. */
	private static void menu(MainActivity main, int buttonId) {
		clickInMenu(main, buttonId);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the shown list holds count rows, then lays its rows out. */
	private static ListView loaded(MainActivity main, int listId, int count) {
		waitFor(() -> main.findViewById(listId) != null
				&& ((ListView) main.findViewById(listId)).getAdapter().getCount() == count);
		ListView l = (ListView) main.findViewById(listId);
		shadowOf(l).populateItems();
		return l;
	}

	private static PopupWindow longPress(ListView l, int position) {
		l.getOnItemLongClickListener().onItemLongClick(l, l.getChildAt(position), position, position);
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		return menu;
	}

	/** Waits for the alert with the given message and presses its 确定. */
	private static void confirm(String message) {
		waitFor(() -> message.equals(alertMessage()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowAlertDialog.reset();
	}

	private static String daysAgo(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -days);
		return c.get(Calendar.YEAR) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DAY_OF_MONTH);
	}

	/** Job 1: each right-menu entry and index shortcut opens JobManageFragment on its tab; the tabs switch. */
	@Test
	public void menuAndIndexShortcutsOpenTheMatchingTab() {
		MainActivity main = loggedInMain();
		String[] titles = { "应聘记录", "收藏记录", "被下载记录" };
		int[] lists = { R.id.cont_deliverylist_lv, R.id.cont_favoritelist_lv, R.id.cont_downloadlist_lv };
		// three right-menu entries, then the three index shortcuts: {button, tab}
		int[][] entries = { { R.id.follow_menu_bt, 2 }, { R.id.delivery_menu_bt, 0 }, { R.id.favorite_menu_bt, 1 },
				{ R.id.delivery_index_bt, 0 }, { R.id.follow_index_bt, 2 }, { R.id.favorite_index_bt, 1 } };
		TabHost tabs = null;
		for (int i = 0; i < entries.length; i++) {
			if (i < 3) {
				menu(main, entries[i][0]);
			} else {
				// back to the index page, then its shortcut
				main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				assertEquals("", text(main, R.id.title_bar_tv));
				main.findViewById(entries[i][0]).performClick();
				shadowOf(Looper.getMainLooper()).idle();
			}
			int tab = entries[i][1];
			tabs = (TabHost) main.findViewById(R.id.jobmanage_tabhost);
			assertEquals(tab, tabs.getCurrentTab());
			assertEquals(titles[tab], text(main, R.id.title_bar_tv));
			assertTrue(main.findViewById(lists[tab]) != null && main.findViewById(lists[(tab + 1) % 3]) == null);
		}
		assertTrue(texts(tabs).containsAll(Arrays.asList(titles)));
		// a tap on a tab calls setCurrentTab (Robolectric's TabHost shadow leaves the indicators without that click)
		tabs.setCurrentTab(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(titles[2], text(main, R.id.title_bar_tv));
		ListView downloads = loaded(main, R.id.cont_downloadlist_lv, 2);
		assertEquals("宁波甬新科技有限公司", texts(downloads).get(0));
	}

	/** Job 2: applications with date and read state, the next page by pulling up, open a post, reapply. */
	@Test
	public void applicationsPageOpenThePostAndReapply() {
		// 15 older applications, so that the list has a second page
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> mine = (List<Map<String, Object>>) backend.account(PHONE).get("deliveries");
		for (int i = 0; i < 15; i++) {
			Map<String, Object> d = new HashMap<String, Object>();
			d.put("consigneeid", String.valueOf(5100 + i));
			d.put("offerid", String.valueOf(3006 + i));
			d.put("read", "1");
			d.put("time", System.currentTimeMillis() - (5 + i) * 86400000L);
			mine.add(d);
		}
		MainActivity main = loggedInMain();
		menu(main, R.id.delivery_menu_bt);
		ListView list = loaded(main, R.id.cont_deliverylist_lv, 15);
		assertEquals(Arrays.asList("仓库管理员", "宁波港通物流有限公司", daysAgo(1), "(企业未阅读)", "物流专员", "宁波港通物流有限公司",
				daysAgo(2), "(企业已阅读)"), texts(list).subList(0, 8));
		TextView unread = (TextView) list.getChildAt(0).findViewById(R.id.readflag_jobmanage_deliverylist_tv);
		assertEquals(main.getResources().getColor(R.color.red), unread.getCurrentTextColor());

		// pulling up at the end of the list loads page 1
		pull(main.findViewById(R.id.pulltorefresh_deliverylist_ptrv), 400, 100);
		advance(1000);
		list = loaded(main, R.id.cont_deliverylist_lv, 17);

		// a tap opens the post
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(PostActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("3004", open.getStringExtra("PostID"));
		assertEquals(MyConstant.LOCAL_HISTORY_SEARCHFULL, open.getStringExtra("PostType"));

		// a long press offers 重新申请 and 删除; it applies again, and 确定 reloads page 0 with it on top, unread
		PopupWindow popup = longPress(list, 1);
		assertEquals(Arrays.asList("重新申请", "删除"), texts(popup.getContentView()));
		popup.getContentView().findViewById(R.id.reapply_longclick_menu_bt).performClick();
		assertTrue(!popup.isShowing());
		confirm("申请成功");
		// 确定 empties the rows for the reload: a tap on the list before the reload arrives lays it out
		ListView shown = list;
		new Handler(Looper.getMainLooper()).post(() -> pull(shown, 10, 10));
		list = loaded(main, R.id.cont_deliverylist_lv, 15);
		assertEquals(Arrays.asList("物流专员", "宁波港通物流有限公司", daysAgo(0), "(企业未阅读)"), texts(list).subList(0, 4));

		// 删除 removes 仓库管理员 (offer 3005), here and on the backend
		longPress(list, 1).getContentView().findViewById(R.id.del_longclick_menu_bt).performClick();
		confirm("删除成功");
		assertTrue(!texts(loaded(main, R.id.cont_deliverylist_lv, 14)).contains("仓库管理员"));
		assertEquals(16, mine.size());
		assertTrue(mine.stream().noneMatch(d -> "3005".equals(d.get("offerid"))));
	}

	/**
	 * Job 3: a new favourite made on a post page reloads the favourites (FavFlag); a long press applies (and the
	 * applications reload, ApplyFlag) or deletes the favourite.
	 */
	@Test
	public void favouritesReloadApplyAndDelete() {
		MainActivity main = loggedInMain();
		menu(main, R.id.favorite_menu_bt);
		loaded(main, R.id.cont_favoritelist_lv, 3);
		menu(main, R.id.delivery_menu_bt);
		ListView applied = loaded(main, R.id.cont_deliverylist_lv, 2);

		// favourite 仓库管理员 on its post page, opened from the applications
		applied.performItemClick(applied.getChildAt(0), 0, 0);
		PostActivity post = next(main, PostActivity.class);
		waitFor(() -> text(post, R.id.title_postdetail_tv).equals("仓库管理员"));
		post.findViewById(R.id.fav_postdetail_bt).performClick();
		confirm("收藏成功");
		post.findViewById(R.id.back_bar_bt).performClick();
		menu(main, R.id.favorite_menu_bt);
		ListView favs = loaded(main, R.id.cont_favoritelist_lv, 4);
		assertEquals("仓库管理员", texts(favs).get(0));

		// long press 销售代表: 申请 and 删除; apply
		PopupWindow popup = longPress(favs, 3);
		assertEquals(Arrays.asList("申请", "删除"), texts(popup.getContentView()));
		popup.getContentView().findViewById(R.id.apply_longclick_menu_bt).performClick();
		confirm("申请成功");
		assertEquals("1", MyApplication.getInstance().getApplyFlag());
		menu(main, R.id.delivery_menu_bt);
		applied = loaded(main, R.id.cont_deliverylist_lv, 3);
		assertEquals("销售代表", texts(applied).get(0));
		assertEquals("0", MyApplication.getInstance().getApplyFlag());

		// delete 仓库管理员: the row goes, here and on the backend
		menu(main, R.id.favorite_menu_bt);
		favs = loaded(main, R.id.cont_favoritelist_lv, 4);
		longPress(favs, 0).getContentView().findViewById(R.id.del_longclick_menu_bt).performClick();
		confirm("删除成功");
		assertEquals(3, favs.getAdapter().getCount());
		shadowOf(favs).populateItems();
		assertEquals("Android工程师", texts(favs).get(0));
		assertEquals(3, ((List<?>) backend.account(PHONE).get("favourites")).size());
	}

	/** Job 4: the companies that downloaded the resume (PostActivityTest opens one). */
	@Test
	public void downloadRecordsListTheCompanies() {
		MainActivity main = loggedInMain();
		menu(main, R.id.follow_menu_bt);
		ListView list = loaded(main, R.id.cont_downloadlist_lv, 2);
		assertEquals(Arrays.asList("宁波甬新科技有限公司", "(计算机软件|民营|100-499人)", "下载时间：" + daysAgo(1), "宁波港通物流有限公司",
				"(交通/运输/物流|国企|500-999人)", "下载时间：" + daysAgo(4)), texts(list));
	}

	/** The favourite state rule: not released is offline (red), ending within 5 days soon offline, else no mark. */
	@Test
	public void favouriteStateRule() {
		MainActivity main = loggedInMain();
		menu(main, R.id.favorite_menu_bt);
		ListView favs = loaded(main, R.id.cont_favoritelist_lv, 3);
		String[] posts = { "Android工程师", "Java工程师", "销售代表" }, marks = { "(已下线)", "(即将下线)", "" };
		for (int i = 0; i < 3; i++) {
			View row = favs.getChildAt(i);
			assertEquals(posts[i], ((TextView) row.findViewById(R.id.postname_jobmanage_favoritelist_tv)).getText().toString());
			assertEquals(marks[i], ((TextView) row.findViewById(R.id.poststate_jobmanage_favoritelist_tv)).getText().toString());
		}
		TextView offline = (TextView) favs.getChildAt(0).findViewById(R.id.poststate_jobmanage_favoritelist_tv);
		assertEquals(main.getResources().getColor(R.color.red), offline.getCurrentTextColor());
	}
}
