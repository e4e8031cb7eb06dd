package com.ixdetia.findjob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.findjobsin86jobs.R;
import com.ixdetia.findjob.bean.MyConstant;
import com.ixdetia.findjob.bean.SelectItem;
import com.ixdetia.findjob.control.SelectCheckboxActivity;
import com.ixdetia.findjob.control.SelectEndActivity;
import com.ixdetia.findjob.control.SelectExpandActivity;
import com.ixdetia.findjob.control.SelectNextActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTestBase {

	/** The pickers job: the address chain province, city, district, block returns its path to the form. */
	@Test
	public void addressPickerReturnsItsPath() {
		CreateAccountActivity form = Robolectric.buildActivity(CreateAccountActivity.class).setup().get();
		regionChain(form, R.id.addr_createaccount_bt, "浙江", "宁波", "海曙区", "鼓楼街道");
		assertEquals("浙江  宁波  海曙区  鼓楼街道  ", text(form, R.id.addr_createaccount_bt));
	}

	/** The register job: from the right menu, the draft kept across a visit, the SMS code, then logged in. */
	@Test
	public void registerWithSmsCodeEndsLoggedIn() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		clickInMenu(main, R.id.to_create_bt);
		CreateAccountActivity form = next(main, CreateAccountActivity.class);
		for (Runnable step : steps(form, "13900000001", "")) {
			step.run();
		}
		// leaving keeps the draft; the login screen's register button opens the form again
		form.findViewById(R.id.back_bar_bt).performClick();
		assertTrue(form.isFinishing());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.reg_login_bt).performClick();
		CreateAccountActivity again = next(login, CreateAccountActivity.class);
		assertEquals("海曙区+鄞州区", text(again, R.id.preferaddr_createaccount_bt));
		assertEquals("1990年 1月 15日", text(again, R.id.birth_createaccount_bt));
		assertEquals("13900000001", text(again, R.id.mobile_createaccount_et));
		assertEquals(1, ((Spinner) again.findViewById(R.id.status_createaccount_sp)).getSelectedItemPosition());
		// what the code does not keep (password, consent, sex) is filled again
		for (Runnable step : steps(again, "13900000001", "").subList(15, 19)) {
			step.run();
		}
		again.findViewById(R.id.send_vcode_createaccount_bt).performClick();
		waitFor(() -> "发送成功,请接收".equals(alertMessage()));
		TextView send = (TextView) again.findViewById(R.id.send_vcode_createaccount_bt);
		waitFor(() -> send.getText().toString().endsWith("秒"));
		assertFalse(send.isClickable());
		((EditText) again.findViewById(R.id.vcode_createaccount_et)).setText(backend.lastCode("13900000001", "register"));
		again.findViewById(R.id.commit_createaccount_bt).performClick();
		waitFor(() -> again.isFinishing());

		MainActivity home = next(again, MainActivity.class);
		waitFor(() -> "李四".equals(text(home, R.id.username_menu_tv)));
		assertEquals(View.VISIBLE, home.findViewById(R.id.logout_menu_bt).getVisibility());
		assertEquals("正在找工作", ((Spinner) home.findViewById(R.id.status_index_sp)).getSelectedItem());
		Map<String, Object> account = backend.account("13900000001");
		assertEquals("李四|李四的简历|0|1|4|2|2010000|1990-1-15|2020000", fields(account.get("basic"), "peoplename", "title",
				"sex", "jobstate", "dgree", "workyear", "censusid", "birthday", "peoplefileid"));
		assertEquals("销售代表+电话销售|1101,1102|计算机软件|102|海曙区+鄞州区|2010100,2010300|5000-7999|0",
				fields(account.get("intent"), "IntentPost", "IntentIndustry", "IntentRegion", "Salary", "StartJob"));
		assertEquals("abc12345", account.get("password"));
	}

	/** The form's checks in the code's order, then the backend's refusals of a wrong code and a known number. */
	@Test
	public void formChecksInOrderThenRefusals() {
		CreateAccountActivity form = Robolectric.buildActivity(CreateAccountActivity.class).setup().get();
		String[] messages = { "请选择意向职位", "请选择意向行业", "请选择期望地点", "请选择期望薪水", "请选择到岗时间", "请填写履历名称",
				"请填写姓名", "请选择求职状态", "请选择最高学历", "请选择工作年限", "请选择籍贯", "请选择出生日期", "请选择现居住地",
				"请输入正确的手机号码", "请输入您收到的验证码", "密码过短，长度应为6-16个字符", "两次密码输入不一致", "请勾选八六人才网服务声明",
				"请选择性别" };
		List<Runnable> steps = steps(form, "13900000002", "123456");
		for (int i = 0; i < messages.length; i++) {
			form.findViewById(R.id.commit_createaccount_bt).performClick();
			assertEquals(messages[i], alertMessage());
			if (i == 15) {
				setText(form, R.id.pwd_createaccount_et, "abcdefgh123456789");
				form.findViewById(R.id.commit_createaccount_bt).performClick();
				assertEquals("密码过长，长度应为6-16个字符", alertMessage());
			}
			steps.get(i).run();
		}
		// no code was sent for this number: the backend's Msg, no account
		form.findViewById(R.id.commit_createaccount_bt).performClick();
		waitFor(() -> "验证码错误".equals(alertMessage()));
		assertNull(backend.account("13900000002"));
		// a registered number gets no code, and its registration is refused
		setText(form, R.id.mobile_createaccount_et, "13800000000");
		form.findViewById(R.id.send_vcode_createaccount_bt).performClick();
		waitFor(() -> "发送失败".equals(alertMessage()));
		form.findViewById(R.id.commit_createaccount_bt).performClick();
		waitFor(() -> "该手机号已注册".equals(alertMessage()));
		assertFalse(form.isFinishing());
	}

	/**
	 * Limits: the work editor allows one industry; select-all of a post type returns that type itself, or the rows
	 * still ticked once one is taken back, and is undone while the rows are missing; a job-type group whose
	 * children fail to load leaves the others theirs.
	 */
	@SuppressWarnings("unchecked")
	@Test
	public void pickerLimitsAndSelectAll() throws Exception {
		// the work editor allows one industry: a second tick is refused until the first is taken back
		WorkexpResumeActivity work = Robolectric.buildActivity(WorkexpResumeActivity.class).setup().get();
		checkboxChain(work, R.id.companyind_workexp_resume_bt, "计算机/互联网", "互联网/电子商务", "计算机软件", "互联网/电子商务",
				"计算机软件");
		assertEquals("已经超过1个了", ShadowToast.getTextOfLatestToast());
		assertEquals("计算机软件", text(work, R.id.companyind_workexp_resume_bt));
		// the backend fails the children of 销售类
		Field types = backend.getClass().getDeclaredField("jobTypes");
		types.setAccessible(true);
		((Map<String, Map<String, Object>>) types.get(backend)).get("1").put("children", Arrays.asList("broken"));
		// select-all returns the post type itself in place of the ticks
		CreateAccountActivity form = Robolectric.buildActivity(CreateAccountActivity.class).setup().get();
		postChain(form, "技术类", "软件开发", "Java工程师", "全选");
		assertEquals("软件开发", text(form, R.id.preferpost_createaccount_bt));
		postChain(form, "技术类", "软件开发", "全选", "Java工程师");
		assertEquals("Android工程师", text(form, R.id.preferpost_createaccount_bt));
		// the rows' request fails: select-all is undone
		form.findViewById(R.id.preferpost_createaccount_bt).performClick();
		SelectExpandActivity expand = next(form, SelectExpandActivity.class);
		pickChild(expand, "技术类", "软件开发");
		String options = MyConstant.URL_OptionData;
		MyConstant.URL_OptionData = "http://127.0.0.1:1/x.aspx";
		try {
			CheckBox all = (CheckBox) next(expand, SelectCheckboxActivity.class).findViewById(R.id.all_select_checkbox_cb);
			all.setChecked(true);
			assertFalse(all.isChecked());
		} finally {
			MyConstant.URL_OptionData = options;
		}
	}

	/** The form filled field by field in the order of its checks; the address ends at a city with no districts. */
	private static List<Runnable> steps(CreateAccountActivity f, String phone, String code) {
		List<Runnable> s = new ArrayList<Runnable>();
		s.add(() -> postChain(f, "销售类", "销售人员", "销售代表", "电话销售"));
		s.add(() -> checkboxChain(f, R.id.preferind_createaccount_bt, "计算机/互联网", "计算机软件"));
		s.add(() -> checkboxChain(f, R.id.preferaddr_createaccount_bt, "宁波", "海曙区", "鄞州区"));
		s.add(() -> select(f, R.id.prefersalary_createaccount_sp, 4));
		s.add(() -> select(f, R.id.workstart_createaccount_sp, 1));
		s.add(() -> setText(f, R.id.resumetitle_createaccount_et, "李四的简历"));
		s.add(() -> setText(f, R.id.realname_createaccount_et, "李四"));
		s.add(() -> select(f, R.id.status_createaccount_sp, 1));
		s.add(() -> select(f, R.id.degree_createaccount_sp, 5));
		s.add(() -> select(f, R.id.workexp_createaccount_sp, 3));
		s.add(() -> regionChain(f, R.id.hometown_createaccount_bt, "浙江", "宁波"));
		s.add(() -> {
			f.findViewById(R.id.birth_createaccount_bt).performClick();
			DatePickerDialog d = (DatePickerDialog) ShadowAlertDialog.getLatestDialog();
			d.updateDate(1990, 0, 15);
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitFor(() -> !text(f, R.id.birth_createaccount_bt).startsWith("请选择"));
		});
		s.add(() -> regionChain(f, R.id.addr_createaccount_bt, "浙江", "温州"));
		s.add(() -> setText(f, R.id.mobile_createaccount_et, phone));
		s.add(() -> setText(f, R.id.vcode_createaccount_et, code));
		s.add(() -> setText(f, R.id.pwd_createaccount_et, "abc12345"));
		s.add(() -> setText(f, R.id.repwd_createaccount_et, "abc12345"));
		s.add(() -> ((CheckBox) f.findViewById(R.id.protocal_createaccount_cb)).setChecked(true));
		s.add(() -> ((RadioButton) f.findViewById(R.id.sex_createaccount_male)).setChecked(true));
		return s;
	}

	/** Taps the button, then the named row on each region level it opens, and hands the path back down. */
	private static void regionChain(Activity f, int buttonId, String... names) {
		f.findViewById(buttonId).performClick();
		List<Activity> levels = new ArrayList<Activity>();
		levels.add(f);
		for (String name : names) {
			Activity top = levels.get(levels.size() - 1);
			Activity a = shadowOf(top).peekNextStartedActivity().getComponent().getClassName().endsWith("EndActivity")
					? next(top, SelectEndActivity.class) : next(top, SelectNextActivity.class);
			pick(a, a instanceof SelectEndActivity ? R.id.list_select_end_lv : R.id.list_select_next_lv, name);
			levels.add(a);
		}
		for (int k = levels.size() - 1; k > 0; k--) {
			back(levels.get(k - 1), levels.get(k));
		}
	}

	/** The post picker: a child of the named job-type group, then taps on its rows (全选: the select-all box), then submit. */
	private static void postChain(Activity f, String group, String child, String... ticks) {
		f.findViewById(R.id.preferpost_createaccount_bt).performClick();
		SelectExpandActivity types = next(f, SelectExpandActivity.class);
		pickChild(types, group, child);
		SelectCheckboxActivity box = next(types, SelectCheckboxActivity.class);
		for (String t : ticks) {
			if (t.equals("全选")) {
				AbsListView rows = (AbsListView) box.findViewById(R.id.list_select_checkbox_lv);
				waitFor(() -> rows.getAdapter() != null);
				((CheckBox) box.findViewById(R.id.all_select_checkbox_cb)).setChecked(true);
			} else {
				pick(box, R.id.list_select_checkbox_lv, t);
			}
		}
		box.findViewById(R.id.submit_bar_bt).performClick();
		back(types, box);
		back(f, types);
	}

	/** A SelectNextActivity level, then ticks on the SelectCheckboxActivity it opens, then submit. */
	private static void checkboxChain(Activity f, int buttonId, String parent, String... ticks) {
		f.findViewById(buttonId).performClick();
		SelectNextActivity first = next(f, SelectNextActivity.class);
		pick(first, R.id.list_select_next_lv, parent);
		SelectCheckboxActivity box = next(first, SelectCheckboxActivity.class);
		for (String t : ticks) {
			pick(box, R.id.list_select_checkbox_lv, t);
		}
		box.findViewById(R.id.submit_bar_bt).performClick();
		back(first, box);
		back(f, first);
	}

	/** Waits for the picker's list, then taps the row with that name. */
	private static void pick(Activity a, int listId, String name) {
		AbsListView lv = (AbsListView) a.findViewById(listId);
		waitFor(() -> lv.getAdapter() != null && lv.getChildCount() == lv.getAdapter().getCount());
		Adapter ad = lv.getAdapter();
		for (int i = 0; i < ad.getCount(); i++) {
			if (((SelectItem) ad.getItem(i)).getName().equals(name)) {
				lv.performItemClick(lv.getChildAt(i), i, ad.getItemId(i));
				return;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	/** Opens the named group of the job-type list and taps the named child. */
	private static void pickChild(SelectExpandActivity a, String group, String child) {
		ExpandableListView elv = (ExpandableListView) a.findViewById(R.id.list_select_expand_elv);
		waitFor(() -> elv.getExpandableListAdapter() != null);
		ExpandableListAdapter ad = elv.getExpandableListAdapter();
		for (int g = 0; g < ad.getGroupCount(); g++) {
			for (int c = 0; c < ad.getChildrenCount(g); c++) {
				if (((SelectItem) ad.getChild(g, c)).getName().equals(child)) {
					elv.expandGroup(g);
					int flat = elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
					waitFor(() -> elv.getChildCount() > flat);
					assertEquals(group, ((TextView) elv.getChildAt(flat - c - 1)
							.findViewById(R.id.name_item_select_group_expand_tv)).getText().toString());
					elv.performItemClick(elv.getChildAt(flat), flat, elv.getItemIdAtPosition(flat));
					return;
				}
			}
		}
		throw new AssertionError(child + " not listed");
	}

	/** Hands a finished picker's result back to the screen that started it, as the system does. */
	private static void back(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}

	/** Types into a field and moves the focus on, so that the form's focus listeners keep the draft. */
	private static void setText(Activity a, int id, String s) {
		EditText et = (EditText) a.findViewById(id);
		et.requestFocus();
		et.setText(s);
		a.findViewById(R.id.vcode_createaccount_et).requestFocus();
	}

	private static void select(Activity a, int id, int position) {
		((Spinner) a.findViewById(id)).setSelection(position);
		waitFor(() -> true);
	}

	@SuppressWarnings("unchecked")
	private static String fields(Object record, String... keys) {
		List<String> out = new ArrayList<String>();
		for (String k : keys) {
			out.add(String.valueOf(((Map<String, Object>) record).get(k)));
		}
		return String.join("|", out);
	}
}
