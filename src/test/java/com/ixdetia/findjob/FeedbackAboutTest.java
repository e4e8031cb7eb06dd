package com.ixdetia.findjob;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.example.findjobsin86jobs.R;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class FeedbackAboutTest extends AppTestBase {

	/** Opens the right menu's button and starts the screen it leads to. */
	private static <T extends Activity> T fromMenu(int button, Class<T> type) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		clickInMenu(main, button);
		return next(main, type);
	}

	/** Fills the form and sends it. */
	private static void send(FeedbackActivity f, String text, String tel) {
		((EditText) f.findViewById(R.id.input_feedback_et)).setText(text);
		((EditText) f.findViewById(R.id.tel_feedback_et)).setText(tel);
		f.findViewById(R.id.send_feedback_bt).performClick();
	}

	/** Job 1: feedback from the right menu is posted and kept by the backend; the screen thanks and closes. */
	@Test
	public void feedbackIsSentAndScreenCloses() {
		FeedbackActivity f = fromMenu(R.id.feedback_menu_bt, FeedbackActivity.class);
		assertEquals("意见反馈", text(f, R.id.title_bar_tv));
		send(f, "搜索结果希望能按薪资排序", "13912345678");
		waitFor(f::isFinishing);
		assertEquals("提交成功！感谢您的反馈", ShadowToast.getTextOfLatestToast());
		assertEquals(1, backend.feedbacks().size());
		assertArrayEquals(new String[] { "13912345678", "搜索结果希望能按薪资排序" },
				Arrays.copyOf(backend.feedbacks().get(0), 2));
	}

	/** The form's checks (text 1-500 characters first, then a phone number) and the backend's refusal. */
	@Test
	public void formChecksAndBackendFailure() {
		FeedbackActivity f = fromMenu(R.id.feedback_menu_bt, FeedbackActivity.class);
		String max = new String(new char[500]).replace('\0', '好');
		send(f, "", "");
		assertEquals("请输入您的意见，字数在500字以内", ShadowToast.getTextOfLatestToast());
		send(f, max + "好", "13912345678");
		assertEquals("请输入您的意见，字数在500字以内", ShadowToast.getTextOfLatestToast());
		send(f, max, "");
		assertEquals("请填写手机号码！", ShadowToast.getTextOfLatestToast());
		// the phone's format is left to the backend, which refuses it with its Msg; the form stays open
		send(f, max, "12345");
		waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("提交失败"));
		assertEquals("提交失败, 手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(f.isFinishing());
		assertTrue(backend.feedbacks().isEmpty());
	}

	/** Job 2: About shows the app name with the manifest's versionName and the update date; back closes it. */
	@Test
	public void aboutShowsVersionAndDate() {
		AboutActivity a = fromMenu(R.id.about_menu_bt, AboutActivity.class);
		assertEquals("找工作1.0", text(a, R.id.version_about_tv));
		assertEquals("更新时间：2014-10-30", text(a, R.id.update_about_tv));
		a.findViewById(R.id.back_bar_bt).performClick();
		assertTrue(a.isFinishing());
		// a screen the platform has destroyed is not kept by the app's list of screens
		ActivityController<AboutActivity> c = Robolectric.buildActivity(AboutActivity.class).setup();
		WeakReference<AboutActivity> closed = new WeakReference<AboutActivity>(c.get());
		c.pause().stop().destroy();
		c = null;
		waitFor(() -> {
			System.gc();
			return closed.get() == null;
		});
	}
}
