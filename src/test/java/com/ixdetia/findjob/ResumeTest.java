/*
 * Exercises the logged-in resume centre opened from the right menu, with each change checked both
 * on screen and in the backend's account records read through record. openCentre fills the shared
 * fields ctl and main, which open, saveAndBack, row, rows and tapped use, so it must run first in
 * tests that use them. open taps a view and stops the main screen while the editor runs.
 * saveAndBack saves, waits for the editor to finish, then restarts the main screen and waits for
 * the saved text. Other tests build editors alone to check the date rules, required fields, the
 * job-state code mapping in STATES, the alarm-driven refresh and failed loads.
 */
package com.ixdetia.findjob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.example.findjobsin86jobs.R;
import com.ixdetia.findjob.bean.MyConstant;
import com.ixdetia.findjob.service.RefreshResume;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 7: the resume centre, its editors, the job state from the index page and the background refresh. */
public class ResumeTest extends AppTestBase {
	/** api.md §4: the job-state code is the index in this list. */
	static final String[] STATES = { "考虑换工作", "正在找工作", "不想找工作" };

	/**
	 * Driven by open and saveAndBack to take main through pause, stop, restart and resume, as the
	 * system does when an editor covers it.
	 */
	ActivityController<MainActivity> ctl;
	MainActivity main;

	/** Logged in, the right menu's 我的简历 shows the centre once all five parts have loaded. */
	private void openCentre() {
		ctl = loggedInMainController();
		main = ctl.get();
		clickInMenu(main, R.id.resume_menu_bt);
		// The wait needs text from every section, namely the name, the self review, two work rows,
		// two education rows and the start time, so later reads never see a half-loaded centre.
		waitFor(() -> centre().contains("张三") && centre().contains("工作认真负责，善于沟通。")
				&& rows(R.id.workexp_resume_ll) == 2 && rows(R.id.edu_resume_ll) == 2 && centre().contains("随时到岗"));
	}

	private String centre() {
		// The texts are joined with "|", so an assertion such as "张三|正在找工作|" checks that the name
		// and the state come next to each other in order.
		return String.join("|", texts(main.findViewById(R.id.pulltorefresh_resume_ptrv)));
	}

	/**
	 * Counts the child views of a container, unlike SearchTest.rows, which reads titles from an
	 * adapter.
	 */
	private int rows(int id) {
		return ((ViewGroup) main.findViewById(id)).getChildCount();
	}

	private View row(int id, int i) {
		return ((ViewGroup) main.findViewById(id)).getChildAt(i);
	}

	/** Taps the view in the centre; the editor it starts runs while the main screen is stopped. */
	private <T extends Activity> T open(View v, Class<T> type) {
		v.performClick();
		// The main screen is stopped before the editor is taken, so the editor runs while main is
		// in the background.
		ctl.pause().stop();
		return next(main, type);
	}

	/** Saves the editor; when it has finished the main screen starts again and the centre shows the text. */
	private void saveAndBack(Activity editor, String shown) {
		editor.findViewById(R.id.edit_bar_save_bt).performClick();
		// The editor finishing is what lets the main screen come back.
		waitFor(editor::isFinishing);
		// Restart then resume brings main back the way the system would after the editor closes;
		// the wait that follows expects the centre to show the saved text.
		ctl.restart().resume();
		waitFor(() -> centre().contains(shown));
	}

	private static void pickDate(Activity a, int buttonId, int year, int month0) {
		a.findViewById(buttonId).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// month0 is zero-based, as DatePicker counts months, and the day is always 1. For example
		// (2012, 8) shows as "2012-9".
		d.updateDate(year, month0, 1);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs whatever the positive button posted before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> record(String key) {
		// Returns the backend's live map, so a put on it changes what the next load returns, as
		// the pull-down check does.
		return (Map<String, Object>) backend.account(PHONE).get(key);
	}

	private Intent tapped(View v) {
		v.performClick();
		// getNextStartedActivity consumes the intent, so each tap in a row of taps sees only its
		// own.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void centreListsWhatTheBackendHoldsAndOpensTheEditors() throws Exception {
		// The avatar the backend holds is kept to compare with the cerphoto extra sent to the
		// avatar screen.
		String photo = backendAccountAvatar();
		openCentre();
		waitFor(() -> ((ImageView) main.findViewById(R.id.avatar_resume_iv)).getDrawable() != null);
		assertEquals("我的履历", text(main, R.id.title_bar_tv));
		assertEquals(View.GONE, main.findViewById(R.id.logo_bar_iv).getVisibility());
		String c = centre();
		assertTrue(c, c.contains("张三|正在找工作|"));
		assertTrue(c, c.contains("期望职位：销售代表+电话销售\n期望行业：计算机软件\n期望地点：海曙区+鄞州区\n期望月薪：5000-7999\n到岗时间：随时到岗"));
		assertTrue(c, c.contains("2012-7 至 2014-9\n宁波港通物流有限公司  销售代表|2010-7 至 2012-6\n宁波味道餐饮管理有限公司  服务员"));
		assertTrue(c, c.contains("2008-9 至 2012-6\n宁波大学  市场营销  本科|2005-9 至 2008-6\n宁波第二中学  理科  高中"));
		// the refused work entry (verify 3) carries the mark, the approved and pending ones don't
		assertEquals(View.GONE, row(R.id.workexp_resume_ll, 0).findViewById(R.id.notapproved_resume_item_iv).getVisibility());
		assertEquals(View.VISIBLE, row(R.id.workexp_resume_ll, 1).findViewById(R.id.notapproved_resume_item_iv).getVisibility());
		assertEquals(View.GONE, row(R.id.edu_resume_ll, 1).findViewById(R.id.notapproved_resume_item_iv).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.notapproved_resume_iv).getVisibility());

		// the taps that the editor tests below do not make: each opens its editor with what it reads
		Intent i = tapped(row(R.id.edu_resume_ll, 0));
		assertEquals(EduResumeActivity.class.getName(), i.getComponent().getClassName());
		// The education entry's id 11 comes from the backend data.
		assertEquals(11, i.getIntExtra("id", 0));
		i = tapped(main.findViewById(R.id.add_workexp_resume_bt));
		// Adding passes no id, so the work editor starts with an empty entry.
		assertTrue(i.getComponent().getClassName().endsWith("WorkexpResumeActivity") && !i.hasExtra("id"));
		i = tapped(main.findViewById(R.id.change_avatar_reusme_rl));
		assertTrue(i.getComponent().getClassName().endsWith("AvatarCertActivity") && photo.equals(i.getStringExtra("cerphoto")));

		// a pull-down loads again
		record("evaluate").put("Assessment", "吃苦耐劳。");
		// Dragging from y 100 to y 400 pulls down, which reloads the centre and picks up the
		// assessment changed just above.
		pull(main.findViewById(R.id.pulltorefresh_resume_ptrv), 100, 400);
		waitFor(() -> centre().contains("吃苦耐劳。"));
	}

	@Test
	public void basicInfoEditorSavesWhatTheCentreShows() {
		openCentre();
		BaseinfoResumeActivity b = open(main.findViewById(R.id.baseinfo_resume_ll), BaseinfoResumeActivity.class);
		waitFor(() -> text(b, R.id.name_baseinfo_resume_et).equals("张三"));
		// 正在找工作 is index 1 in STATES.
		assertEquals("正在找工作", ((Spinner) b.findViewById(R.id.status_baseinfo_resume_sp)).getSelectedItem());
		assertEquals("1990-1-15", text(b, R.id.birth_baseinfo_resume_bt));
		type(b, R.id.name_baseinfo_resume_et, "张小三");
		((Spinner) b.findViewById(R.id.status_baseinfo_resume_sp)).setSelection(2);
		saveAndBack(b, "张小三|不想找工作");
		// Selection 2 is 不想找工作, stored as the index "2".
		assertEquals("2", record("basic").get("jobstate"));
	}

	@Test
	public void eduEditorAddsAnEntryWithItsDescription() {
		openCentre();
		EduResumeActivity e = open(main.findViewById(R.id.add_edu_resume_bt), EduResumeActivity.class);
		// The degree spinner is filled asynchronously, so its selection can only be set once it
		// has an adapter.
		waitFor(() -> ((Spinner) e.findViewById(R.id.degree_edu_resume_sp)).getAdapter() != null);
		// Months 8 and 5 (zero-based) appear as 2012-9 and 2014-6 in the saved row.
		pickDate(e, R.id.start_edu_resume_bt, 2012, 8);
		pickDate(e, R.id.end_edu_resume_bt, 2014, 5);
		type(e, R.id.school_edu_resume_et, "浙江大学");
		type(e, R.id.profession_edu_resume_et, "工商管理");
		((Spinner) e.findViewById(R.id.degree_edu_resume_sp)).setSelection(6);
		// the description is written in the self review screen's description mode
		e.findViewById(R.id.describe_edu_resume_tv).performClick();
		// The intent is only peeked, so it is still there to pair with the result; next then takes
		// it.
		Intent request = shadowOf(e).peekNextStartedActivity();
		SelfreviewResumeActivity d = next(e, SelfreviewResumeActivity.class);
		assertEquals("专业描述", text(d, R.id.edit_bar_title_tv));
		type(d, R.id.editor_selfreview_resume_et, "在职研究生。");
		d.findViewById(R.id.edit_bar_save_bt).performClick();
		assertTrue(d.isFinishing());
		// Robolectric does not pass the result back by itself, so the description screen's result
		// code and intent are fed into the edu editor here.
		shadowOf(e).receiveResult(request, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		assertEquals("在职研究生。", text(e, R.id.describe_edu_resume_tv));
		saveAndBack(e, "2012-9 至 2014-6\n浙江大学  工商管理  硕士");
		// Three rows: the two loaded ones plus the new entry.
		assertEquals(3, rows(R.id.edu_resume_ll));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void workEditorSavesAChangedEntry() {
		Map<String, Object> entry = ((List<Map<String, Object>>) backend.account(PHONE).get("work")).get(0);
		// The first work entry is marked secret in the backend before loading, so the save can be
		// checked for keeping that permission.
		entry.put("secretrate", "1");
		openCentre();
		WorkexpResumeActivity w = open(row(R.id.workexp_resume_ll, 0), WorkexpResumeActivity.class);
		waitFor(() -> text(w, R.id.companyname_workexp_resume_et).equals("宁波港通物流有限公司"));
		assertEquals("交通/运输/物流", text(w, R.id.companyind_workexp_resume_bt));
		type(w, R.id.postname_workexp_resume_et, "销售主管");
		saveAndBack(w, "宁波港通物流有限公司  销售主管");
		// Still two rows, because saving an opened entry changes it instead of adding one.
		assertEquals(2, rows(R.id.workexp_resume_ll));
		// the entry stays 保密 (permission 1)
		assertEquals("1", entry.get("secretrate"));
	}

	@Test
	public void preferEditorSavesSalaryAndStart() {
		openCentre();
		PreferResumeActivity p = open(main.findViewById(R.id.gotoprefer_resume_ll), PreferResumeActivity.class);
		Spinner salary = (Spinner) p.findViewById(R.id.salary_prefer_resume_sp);
		waitFor(() -> salary.getAdapter() != null);
		assertEquals("5000-7999", salary.getSelectedItem());
		assertEquals("销售代表+电话销售", text(p, R.id.post_prefer_resume_bt));
		// Salary index 6 shows 10000以上 and is stored as "10000-99999"; start index 3 shows 2周内.
		salary.setSelection(6);
		((Spinner) p.findViewById(R.id.workstart_prefer_resume_sp)).setSelection(3);
		saveAndBack(p, "期望月薪：10000以上\n到岗时间：2周内");
		assertEquals("10000-99999", record("intent").get("Salary"));
		// IntentPost is split on "|" and its second part, the post codes, must still be
		// "1101,1102" after saving.
		assertEquals("1101,1102", record("intent").get("IntentPost").toString().split("\\|")[1]);
	}

	@Test
	public void selfReviewEditorSavesTheAssessment() {
		openCentre();
		SelfreviewResumeActivity s = open(main.findViewById(R.id.gotoselfview_resume_ll), SelfreviewResumeActivity.class);
		waitFor(() -> text(s, R.id.editor_selfreview_resume_et).equals("工作认真负责，善于沟通。"));
		assertEquals("自我评价", text(s, R.id.edit_bar_title_tv));
		type(s, R.id.editor_selfreview_resume_et, "乐观开朗。");
		saveAndBack(s, "乐观开朗。");
	}

	@Test
	public void jobStateFromIndexShowsOnCentreAndNextHeader() {
		openCentre();
		// The back key is sent so that the index page, which holds the state spinner, is shown.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Spinner state = (Spinner) main.findViewById(R.id.status_index_sp);
		assertEquals("正在找工作", state.getSelectedItem());
		long t = SystemClock.uptimeMillis();
		// An ACTION_UP touch at (5, 5) is expected to switch the state to index 0, 考虑换工作, and the
		// centre's text changes at once, before the save ends.
		state.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals("考虑换工作", text(main, R.id.personalstatus_resume_tv));
		// The spinner is waited on until it is enabled; only then is the stored code checked.
		waitFor(state::isEnabled);
		assertEquals("0", record("basic").get("jobstate"));
		// the next header, on a new main screen, shows it too
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		Spinner state2 = (Spinner) again.findViewById(R.id.status_index_sp);
		waitFor(() -> "考虑换工作".equals(state2.getSelectedItem()));
	}

	@Test
	public void backgroundRefreshReachesTheBackend() throws Exception {
		loginReadyAccount();
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent service = shadowOf(m.getApplication()).getNextStartedService();
		// Other services started with the main screen are skipped until RefreshResume's intent
		// turns up.
		while (!service.getComponent().getClassName().equals(RefreshResume.class.getName()))
			service = shadowOf(m.getApplication()).getNextStartedService();
		Robolectric.buildService(RefreshResume.class, service).create().startCommand(0, 1);
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		// No refresh time is stored before the alarm fires.
		assertTrue(backend.account(PHONE).get("refreshtime") == null);
		// The alarm's PendingIntent is sent directly instead of waiting for its time.
		shadowOf(am).getNextScheduledAlarm().operation.send();
		waitFor(() -> backend.account(PHONE).get("refreshtime") != null);
	}

	/** The start/end month checks of the education and work editors (new entries). */
	@Test
	public void editorsRefuseFutureAndReversedDates() {
		loginReadyAccount();
		// January of next year is always in the future, whatever today's date is.
		int next = Calendar.getInstance().get(Calendar.YEAR) + 1;
		Activity[] editors = { Robolectric.buildActivity(EduResumeActivity.class).setup().get(),
				Robolectric.buildActivity(WorkexpResumeActivity.class).setup().get() };
		int[][] ids = { { R.id.start_edu_resume_bt, R.id.end_edu_resume_bt },
				{ R.id.start_workexp_resume_bt, R.id.end_workexp_resume_bt } };
		for (int k = 0; k < 2; k++) {
			Activity a = editors[k];
			int start = ids[k][0], end = ids[k][1];
			pickDate(a, start, next, 0);
			assertEquals("温馨提示,起始时间不能大于当前时间", ShadowToast.getTextOfLatestToast());
			// A refused start date leaves the button empty.
			assertEquals("", text(a, start));
			pickDate(a, end, next, 0);
			// A future end date is refused in the same way.
			assertEquals("", text(a, end));
			pickDate(a, start, 2010, 2);
			// Start 2010-3 with end 2009-12 (month 11) puts the end before the start.
			pickDate(a, end, 2009, 11);
			assertEquals("温馨提示,终止时间不能小于起始时间", ShadowToast.getTextOfLatestToast());
			assertEquals("", text(a, end));
			pickDate(a, end, 2012, 5);
			assertEquals("2010-3|2012-6", text(a, start) + "|" + text(a, end));
			// The toast is reset because the next refusal shows the same text, so only a new toast
			// can pass the assertion.
			ShadowToast.reset();
			pickDate(a, start, 2012, 6);
			assertEquals("温馨提示,终止时间不能小于起始时间", ShadowToast.getTextOfLatestToast());
			// A start of 2012-7, after the end 2012-6, is refused and the earlier start 2010-3
			// stays.
			assertEquals("2010-3", text(a, start));
		}
	}

	private static void refused(Activity a, String why) {
		// Each refusal shows a toast made of "温馨提示," and the reason, and the editor stays open.
		a.findViewById(R.id.edit_bar_save_bt).performClick();
		assertEquals("温馨提示," + why, ShadowToast.getTextOfLatestToast());
	}

	/** Each editor's required fields: the first missing one is named and nothing is saved. */
	@Test
	public void editorsNameTheFirstMissingField() {
		loginReadyAccount();
		EduResumeActivity e = Robolectric.buildActivity(EduResumeActivity.class).setup().get();
		Spinner degree = (Spinner) e.findViewById(R.id.degree_edu_resume_sp);
		waitFor(() -> degree.getAdapter() != null);
		// Dates are checked first, before any text field.
		refused(e, "起止时间不能为空");
		pickDate(e, R.id.start_edu_resume_bt, 2010, 8);
		pickDate(e, R.id.end_edu_resume_bt, 2013, 6);
		refused(e, "学校名称不能为空");
		type(e, R.id.school_edu_resume_et, "宁波大学");
		refused(e, "专业名称不能为空");
		type(e, R.id.profession_edu_resume_et, "会计");
		// Index 0 counts as no degree chosen.
		degree.setSelection(0);
		refused(e, "学历不能为空");
		degree.setSelection(4);
		// For education, the description is the last required field.
		refused(e, "专业描述不能为空");

		WorkexpResumeActivity w = Robolectric.buildActivity(WorkexpResumeActivity.class).setup().get();
		pickDate(w, R.id.start_workexp_resume_bt, 2010, 8);
		pickDate(w, R.id.end_workexp_resume_bt, 2013, 6);
		type(w, R.id.companyname_workexp_resume_et, "宁波天一商贸有限公司");
		// Once the dates and company name are filled in, the work editor's first missing field is
		// the industry.
		refused(w, "公司行业不能为空");

		BaseinfoResumeActivity b = Robolectric.buildActivity(BaseinfoResumeActivity.class).setup().get();
		waitFor(() -> text(b, R.id.name_baseinfo_resume_et).equals("张三"));
		type(b, R.id.title_baseinfo_resume_et, "");
		refused(b, "履历名称不能为空");
		type(b, R.id.title_baseinfo_resume_et, "简历");
		type(b, R.id.name_baseinfo_resume_et, "张");
		// A name of one character is refused.
		refused(b, "姓名至少要2个字");

		PreferResumeActivity p = Robolectric.buildActivity(PreferResumeActivity.class).setup().get();
		Spinner salary = (Spinner) p.findViewById(R.id.salary_prefer_resume_sp);
		waitFor(() -> salary.getAdapter() != null);
		// Salary index 0 counts as no salary chosen.
		salary.setSelection(0);
		refused(p, "期望月薪不能为空");

		// No editor finished, education still has its 2 entries and the name is unchanged, so no
		// refused save reached the backend.
		assertFalse(e.isFinishing() || w.isFinishing() || b.isFinishing() || p.isFinishing());
		assertEquals(2, ((List<?>) backend.account(PHONE).get("edu")).size());
		assertEquals("张三", record("basic").get("peoplename"));
	}

	/** A stored job state of "" (api.md allows it): the state the basic-info form shows is the one it saves. */
	@Test
	public void basicInfoWithoutJobStateSavesTheStateItShows() {
		loginReadyAccount();
		// An empty stored job state gives the form no matching state to select.
		record("basic").put("jobstate", "");
		BaseinfoResumeActivity b = Robolectric.buildActivity(BaseinfoResumeActivity.class).setup().get();
		Spinner state = (Spinner) b.findViewById(R.id.status_baseinfo_resume_sp);
		waitFor(() -> state.getAdapter() != null);
		String shown = state.getSelectedItem().toString();
		b.findViewById(R.id.edit_bar_save_bt).performClick();
		waitFor(b::isFinishing);
		// The stored code is parsed and looked up in STATES; it must name the state the form
		// showed. A code still "" would make parseInt throw and fail the test.
		assertEquals(shown, STATES[Integer.parseInt(record("basic").get("jobstate").toString())]);
	}

	/** The basic-info and preference loads failed (no connection): a save names the first empty field. */
	@Test
	public void editorsWhoseLoadFailedNameTheEmptyField() {
		loginReadyAccount();
		String url = MyConstant.URL_ResumeManage;
		// The resume URL is pointed at a local port with nothing answering so both loads fail;
		// finally restores it.
		MyConstant.URL_ResumeManage = "http://127.0.0.1:1/x.aspx";
		try {
			BaseinfoResumeActivity b = Robolectric.buildActivity(BaseinfoResumeActivity.class).setup().get();
			PreferResumeActivity p = Robolectric.buildActivity(PreferResumeActivity.class).setup().get();
			// Waits until both loading dialogs have closed, which marks the end of the failed
			// loads.
			waitFor(() -> !b.loading.isShowing() && !p.loading.isShowing());
			// The fields typed here are filled in by hand, so the first empty field left is the
			// native place (籍贯).
			type(b, R.id.name_baseinfo_resume_et, "张三");
			type(b, R.id.cellphone_baseinfo_resume_et, PHONE);
			type(b, R.id.email_baseinfo_resume_et, "zhangsan@example.com");
			refused(b, "籍贯不能为空");
			refused(p, "期望职位不能为空");
		} finally {
			MyConstant.URL_ResumeManage = url;
		}
	}
}
