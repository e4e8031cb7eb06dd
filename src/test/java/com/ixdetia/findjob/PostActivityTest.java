package com.ixdetia.findjob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;

import com.example.findjobsin86jobs.R;
import com.ixdetia.findjob.bean.MyApplication;
import com.ixdetia.findjob.bean.MyConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class PostActivityTest extends AppTestBase {

	/** Job 1, logged out: the result list opens the full-time post; contacts hidden, apply/favourite offer the login; shown after it. */
	@Test
	public void resultListOpensFullTimePostLoggedOut() {
		PostActivity p = fromResultList(Robolectric.buildActivity(MainActivity.class).setup().get());
		assertEquals("3001", p.GetPostID());
		assertEquals("宁波甬新科技有限公司", text(p, R.id.companyname_postdetail_tv));
		assertEquals("3000-4999元", text(p, R.id.salary_postdetail_tv));
		assertTrue(text(p, R.id.description_postdetail_tv).startsWith("岗位职责"));
		// addtreatment "110": meal and home rows only
		assertEquals(View.VISIBLE, p.findViewById(R.id.treatment_meal_postdetail_ll).getVisibility());
		assertEquals(View.VISIBLE, p.findViewById(R.id.treatment_home_postdetail_ll).getVisibility());
		assertEquals(View.GONE, p.findViewById(R.id.treatment_bus_postdetail_ll).getVisibility());
		assertEquals(View.GONE, p.findViewById(R.id.link_postdetail_ll).getVisibility());
		assertEquals("登录个人账户后显示", text(p, R.id.email_postdetail_tv));
		for (int bt : new int[] { R.id.apply_postdetail_bt, R.id.fav_postdetail_bt }) {
			int shown = ShadowDialog.getShownDialogs().size();
			p.findViewById(bt).performClick();
			assertEquals("请先登录个人帐号", okDialog(shown));
			next(p, LoginActivity.class);
		}
		// logged in, back on the detail tab: the contacts and the email show
		loginReadyAccount();
		tab(p, R.id.post_tabhost, 1);
		tab(p, R.id.post_tabhost, 0);
		waitFor(() -> text(p, R.id.email_postdetail_tv).equals("hr@yongxin-tech.example"));
		assertEquals(View.VISIBLE, p.findViewById(R.id.link_postdetail_ll).getVisibility());
	}

	/** Job 1, logged in: a favourite record opens the post with its contacts; dial; company tab; the company's posts. */
	@Test
	public void favouriteRecordOpensPostThenCompanyTabsAndPosts() {
		loginReadyAccount();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.favorite_menu_bt).performClick();
		ListView favs = list(main, R.id.cont_favoritelist_lv);
		favs.performItemClick(favs.getChildAt(0), 0, 0);
		PostActivity p = next(main, PostActivity.class);
		waitDetail(p);
		assertEquals(View.VISIBLE, p.findViewById(R.id.link_postdetail_ll).getVisibility());
		assertEquals("hr@yongxin-tech.example", text(p, R.id.email_postdetail_tv));
		p.findViewById(R.id.dail_postdetail_bt).performClick();
		Intent dial = shadowOf(p).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0574-87000000", dial.getDataString());

		tab(p, R.id.post_tabhost, 1);
		waitFor(() -> text(p, R.id.name_companydetail_tv).equals("宁波甬新科技有限公司"));
		assertEquals("100-499人/民营/500万", text(p, R.id.scale_companydetail_tv));
		tab(p, R.id.post_tabhost, 2);
		ListView posts = list(p, R.id.cont_companyposts_list_lv);
		assertEquals(6, posts.getCount());
		// a long press offers apply and favourite
		posts.getOnItemLongClickListener().onItemLongClick(posts, posts.getChildAt(1), 1, 0);
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		int shown = ShadowDialog.getShownDialogs().size();
		menu.getContentView().findViewById(R.id.reapply_longclick_menu_bt).performClick();
		assertEquals("申请成功", okDialog(shown));
		assertEquals("1", MyApplication.getInstance().getApplyFlag());
		// a tap opens that post in place of this one
		posts.performItemClick(posts.getChildAt(1), 1, 0);
		assertTrue(p.isFinishing());
		PostActivity p2 = next(p, PostActivity.class);
		waitDetail(p2);
		assertEquals("Java工程师", text(p2, R.id.title_postdetail_tv));
	}

	/** The apply/favourite replies on the detail page: done, already done, logged out (session lost). */
	@Test
	public void applyAndFavouriteReplies() {
		loginReadyAccount();
		List<?> favourites = (List<?>) backend.account(PHONE).get("favourites");
		favourites.clear();
		PostActivity p = fromResultList(Robolectric.buildActivity(MainActivity.class).setup().get());
		int shown = ShadowDialog.getShownDialogs().size();
		p.findViewById(R.id.fav_postdetail_bt).performClick();
		assertEquals("收藏成功", okDialog(shown));
		assertEquals("1", MyApplication.getInstance().getFavFlag());
		assertEquals(1, favourites.size());
		// already a favourite: silent; applying (again) answers 1 each time, one record
		shown = ShadowDialog.getShownDialogs().size();
		p.findViewById(R.id.fav_postdetail_bt).performClick();
		p.findViewById(R.id.apply_postdetail_bt).performClick();
		assertEquals("申请成功", okDialog(shown));
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		p.findViewById(R.id.apply_postdetail_bt).performClick();
		assertEquals("申请成功", okDialog(shown + 1));
		assertEquals(1, favourites.size());
		List<?> deliveries = (List<?>) backend.account(PHONE).get("deliveries");
		assertEquals(3, deliveries.size());
		assertEquals("3001", ((Map<?, ?>) deliveries.get(0)).get("offerid"));
		// session lost and the silent re-login fails: the -2 reply offers the login, the saved login is cleared
		backend.dropSessions();
		backend.account(PHONE).put("password", "changed1");
		p.findViewById(R.id.apply_postdetail_bt).performClick();
		assertEquals("请先登录个人账号", okDialog(shown + 2));
		assertFalse(MyApplication.getInstance().getLoginStatu());
		assertNull(prefs().getString(MyConstant.LOCAL_DATA_PWD, null));
		next(p, LoginActivity.class);
	}

	/** Apply without a resume: the "请完善" reply closes the post and the main screen shows the resume centre. */
	@Test
	public void applyWithoutResumeLeadsToResumeCentre() {
		loginReadyAccount();
		backend.account(PHONE).put("edu", new ArrayList<Object>());
		backend.account(PHONE).put("work", new ArrayList<Object>());
		ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
		PostActivity p = fromResultList(mc.get());
		mc.pause().stop();
		p.findViewById(R.id.apply_postdetail_bt).performClick();
		assertEquals("请完善您的简历后再申请", okDialog(0));
		assertTrue(p.isFinishing());
		mc.restart().resume();
		assertTrue(mc.get().contentFragment instanceof ResumeFragment);
		assertEquals(0, MyApplication.getInstance().getPostdetailResume());
	}

	/** Job 2: a download record opens the company; its posts tabs; a part-time post opens its detail and dials. */
	@Test
	public void downloadRecordOpensCompanyThenPartTimePost() {
		loginReadyAccount();
		backend.addDownload(PHONE, "2005");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.follow_menu_bt).performClick();
		ListView downloads = list(main, R.id.cont_downloadlist_lv);
		downloads.performItemClick(downloads.getChildAt(0), 0, 0);
		CompanyDetailActivity c = next(main, CompanyDetailActivity.class);
		waitFor(() -> text(c, R.id.name_companydetail_tv).equals("宁波天一商贸有限公司"));
		assertEquals("贸易/进出口", text(c, R.id.indu_companydetail_tv));
		c.findViewById(R.id.dail_companydetail_bt).performClick();
		assertEquals("tel:0574-87300000", shadowOf(c).getNextStartedActivity().getDataString());
		tab(c, R.id.post_tabhost, 1);
		ListView fulls = list(c, R.id.cont_companyposts_list_lv);
		assertEquals(3, fulls.getCount());
		// a long press and 申请: the reply is shown; logged out, 确定 on the prompt opens the login
		int shown = ShadowDialog.getShownDialogs().size();
		for (String reply : new String[] { "申请成功", "请先登录个人帐号" }) {
			fulls.getOnItemLongClickListener().onItemLongClick(fulls, fulls.getChildAt(0), 0, 0);
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
					.findViewById(R.id.reapply_longclick_menu_bt).performClick();
			assertEquals(reply, okDialog(shown++));
			MyApplication.getInstance().setLoginStatu(false);
		}
		assertEquals(3, ((List<?>) backend.account(PHONE).get("deliveries")).size());
		next(c, LoginActivity.class);
		MyApplication.getInstance().setLoginStatu(true);
		tab(c, R.id.companyposts_tabhost, 1);
		waitFor(() -> texts(c.findViewById(R.id.cont_companyposts_list_lv)).contains("周末促销员"));
		ListView parts = list(c, R.id.cont_companyposts_list_lv);
		assertEquals(3, parts.getCount());
		parts.performItemClick(parts.getChildAt(0), 0, 0);
		assertTrue(c.isFinishing());
		PostActivity p = next(c, PostActivity.class);
		waitFor(() -> text(p, R.id.title_parttime_postdetial_tv).equals("周末促销员"));
		assertEquals("海曙区-天一广场", text(p, R.id.area_parttime_postdetail_tv));
		assertEquals("100元/天(日结)", text(p, R.id.salary_parttime_postdetail_tv));
		assertTrue(text(p, R.id.time_parttime_postdetail_tv).matches("\\d{4}-\\d\\d-\\d\\d-\\d{4}-\\d\\d-\\d\\d"));
		assertEquals("王先生", text(p, R.id.contactor_parttime_postdetail_tv));
		p.findViewById(R.id.dail_postdetail_bt).performClick();
		assertEquals("tel:0574-87300000", shadowOf(p).getNextStartedActivity().getDataString());
	}

	/** Job 3: the map marks the company, its bar back closes it, a new post brings it to the front, the post's close ends it. */
	@Test
	public void mapMarksCompanyAndFollowsThePost() {
		PostActivity p = fromResultList(Robolectric.buildActivity(MainActivity.class).setup().get());
		p.findViewById(R.id.showmap_postdetail_tv).performClick();
		ActivityController<RoutePlanActivity> rc = map(p);
		assertSame(rc.get(), RoutePlanActivity.instance);
		assertMarker(rc.get(), 29.8753, 121.5530);
		rc.get().findViewById(R.id.back_bar_bt).performClick();
		assertTrue(rc.get().isFinishing());
		rc.destroy();
		assertNull(RoutePlanActivity.instance);

		p.findViewById(R.id.showmap_postdetail_tv).performClick();
		rc = map(p);
		tab(p, R.id.post_tabhost, 2);
		ListView posts = list(p, R.id.cont_companyposts_list_lv);
		posts.performItemClick(posts.getChildAt(1), 1, 0);
		PostActivity p2 = next(p, PostActivity.class);
		waitDetail(p2);
		p2.findViewById(R.id.showmap_postdetail_tv).performClick();
		Intent again = shadowOf(p2).getNextStartedActivity();
		assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
		rc.newIntent(again);
		assertMarker(rc.get(), 29.8170, 121.5470);
		p2.findViewById(R.id.back_bar_bt).performClick();
		assertTrue(p2.isFinishing() && rc.get().isFinishing());
	}

	private static PostActivity fromResultList(MainActivity main) {
		GridView hot = (GridView) main.findViewById(R.id.hot_searchfull_gv);
		waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getCount() > 0);
		hot.performItemClick(null, 0, 0); // 销售
		ListView results = list(main, R.id.cont_resultlist_lv);
		results.performItemClick(results.getChildAt(0), 0, 0);
		PostActivity p = next(main, PostActivity.class);
		assertEquals(MyConstant.LOCAL_HISTORY_SEARCHFULL, p.PostType);
		waitDetail(p);
		assertEquals("销售代表", text(p, R.id.title_postdetail_tv));
		return p;
	}

	/** Starts the map screen the given post started, as the system would. */
	private static ActivityController<RoutePlanActivity> map(Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(RoutePlanActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(0, i.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		return Robolectric.buildActivity(RoutePlanActivity.class, i).setup();
	}

	private static void assertMarker(RoutePlanActivity r, double lat, double lng) {
		com.baidu.mapapi.map.MapView map = (com.baidu.mapapi.map.MapView) r.findViewById(R.id.map);
		assertTrue(map.hasMarker());
		assertEquals(lat, map.getMarkerLat(), 1e-9);
		assertEquals(lng, map.getMarkerLng(), 1e-9);
	}

	private static void waitDetail(PostActivity p) {
		waitFor(() -> !text(p, R.id.title_postdetail_tv).equals("职位名称"));
	}

	/** Waits for the list to fill from the backend. */
	private static ListView list(Activity a, int id) {
		waitFor(() -> a.findViewById(id) != null && ((ListView) a.findViewById(id)).getCount() > 0
				&& ((ListView) a.findViewById(id)).getChildCount() > 0);
		return (ListView) a.findViewById(id);
	}

	/** Picks a tab as a tap on it does (Robolectric's TabHost shadow keeps the indicators out of the TabWidget). */
	private static void tab(Activity a, int tabhost, int i) {
		((TabHost) a.findViewById(tabhost)).setCurrentTab(i);
		waitFor(() -> true);
	}

	/** Waits for a dialog beyond the given count, presses its OK and returns its message. */
	private static String okDialog(int shown) {
		waitFor(() -> ShadowDialog.getShownDialogs().size() > shown);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		String msg = shadowOf(d).getMessage().toString();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		return msg;
	}
}
