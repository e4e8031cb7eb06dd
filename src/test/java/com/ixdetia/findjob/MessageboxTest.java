package com.ixdetia.findjob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.findjobsin86jobs.R;
import com.ixdetia.findjob.bean.MessageboxListItem;
import com.ixdetia.findjob.bean.MyApplication;
import com.ixdetia.findjob.bean.MyConstant;
import com.ixdetia.findjob.service.GetNewInboxMessage;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

public class MessageboxTest extends AppTestBase {

	private ActivityController<MainActivity> main;

	/** The inbox fragment is a static field of MainActivity: a new process starts without one. */
	@Before
	public void noInboxYet() {
		MainActivity.myMessageboxFragment = null;
	}

	/** Logs in, starts the main screen and opens the inbox from the right menu (or the index page's shortcut). */
	private ListView openInbox(boolean fromMenu) {
		main = loggedInMainController();
		MainActivity m = main.get();
		m.findViewById(fromMenu ? R.id.inbox_menu_bt : R.id.messagebox_index_bt).performClick();
		waitFor(() -> {
			ListView lv = (ListView) m.findViewById(R.id.cont_messagebox_lv);
			return lv != null && lv.getAdapter() != null && lv.getAdapter().getCount() > 0;
		});
		return (ListView) m.findViewById(R.id.cont_messagebox_lv);
	}

	private static MessageboxListItem row(ListView lv, int i) {
		return (MessageboxListItem) lv.getAdapter().getItem(i);
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> message(String id) {
		for (Map<String, Object> m : (List<Map<String, Object>>) backend.account(PHONE).get("inbox"))
			if (id.equals(m.get("messageid")))
				return m;
		return null;
	}

	/** Job 1: the inbox lists the ready account's messages, newest first, and pulling up loads the next page. */
	@Test
	public void inboxListsMessagesAndLoadsMoreByPullingUp() {
		for (int i = 0; i < 13; i++)
			backend.addMessage(PHONE, "通知" + i, "内容");
		ListView lv = openInbox(true);
		MainActivity m = main.get();
		assertEquals("站内信", text(m, R.id.title_bar_tv));
		assertEquals(15, lv.getAdapter().getCount());
		// the seed's three messages follow the added ones: sender, title, how long ago, unread mark
		lv.setSelection(14);
		advance(100);
		View last = lv.getChildAt(lv.getChildCount() - 1);
		List<String> shown = texts(last);
		assertEquals("[面试邀请, 宁波港通物流有限公司, 1天前]", shown.toString());
		assertEquals(View.VISIBLE, last.findViewById(R.id.readflag_messagebox_item_tv).getVisibility());
		assertEquals("7002", row(lv, 14).getId());
		// pull up: the second page brings the last seed message (read: no mark)
		pull(m.findViewById(R.id.pulltorefresh_messagebox_ptrv), 400, 100);
		advance(1000);
		waitFor(() -> lv.getAdapter().getCount() == 16);
		assertEquals("7003", row(lv, 15).getId());
		assertEquals("简历已查看", row(lv, 15).getTitle());
		assertTrue(row(lv, 15).getReadflag());
	}

	/** Jobs 1 and 2: a tap opens the detail (the backend marks it read); its delete button deletes it and the inbox drops the row. */
	@Test
	public void openingMarksReadAndDetailDeletes() {
		ListView lv = openInbox(false);
		MainActivity m = main.get();
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Intent started = shadowOf(m).peekNextStartedActivity();
		assertEquals("7002", started.getStringExtra("MESSAGE_ID"));
		assertEquals(1, started.getIntExtra("Position", -1));
		main.pause().stop();
		MessageDetailActivity detail = next(m, MessageDetailActivity.class);
		TextView content = (TextView) detail.findViewById(R.id.cont_message_detail_tv);
		waitFor(() -> content.getText().length() > 0);
		assertEquals("1", message("7002").get("isread"));
		List<String> shown = texts(detail.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("站内信") && shown.contains("面试邀请")
				&& shown.contains(content.getText().toString()) && content.getText().toString().contains("北仑区"));
		assertTrue(text(detail, R.id.time_message_detail_tv).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		detail.findViewById(R.id.del_message_detail_bt).performClick();
		waitFor(detail::isFinishing);
		assertEquals(null, message("7002"));
		main.restart().resume();
		waitFor(() -> lv.getAdapter().getCount() == 2);
		assertEquals("7001", row(lv, 0).getId());
		assertEquals("7003", row(lv, 1).getId());
	}

	/** Job 1: a long press offers 标为未读 and 删除; each asks the backend and changes the row. */
	@Test
	public void longPressMarksUnreadAndDeletes() {
		ListView lv = openInbox(true);
		// 7003 is read: mark it unread
		assertTrue(lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(2), 2, 2));
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		View pop = menu.getContentView();
		assertEquals(View.VISIBLE, pop.findViewById(R.id.unread_longclick_menu_bt).getVisibility());
		assertEquals(View.GONE, pop.findViewById(R.id.reapply_longclick_menu_bt).getVisibility());
		pop.findViewById(R.id.unread_longclick_menu_bt).performClick();
		assertFalse(menu.isShowing());
		waitFor(() -> !row(lv, 2).getReadflag());
		assertEquals("0", message("7003").get("isread"));
		advance(100);
		assertEquals(View.VISIBLE, lv.getChildAt(2).findViewById(R.id.readflag_messagebox_item_tv).getVisibility());
		// delete 7001
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
		assertTrue(menu.isShowing());
		pop.findViewById(R.id.del_longclick_menu_bt).performClick();
		waitFor(() -> lv.getAdapter().getCount() == 2);
		assertEquals(null, message("7001"));
		assertEquals("7002", row(lv, 0).getId());
	}

	/** Job 3: the service's alarms; a new message is announced once (notification, badge, inbox reload), a new download too. */
	@Test
	public void pollsPostNotificationsAndBadge() {
		ListView lv = openInbox(true);
		Context app = RuntimeEnvironment.getApplication();
		assertEquals(GetNewInboxMessage.class.getName(), shadowOf(main.get()).getNextStartedService().getComponent().getClassName());
		Robolectric.buildService(GetNewInboxMessage.class).create().startCommand(0, 1);
		Intent inbox = null, follow = null;
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			if (a.getIntervalMs() == 5 * 60 * 1000)
				inbox = shadowOf(a.operation).getSavedIntent();
			else if (a.getIntervalMs() == 10 * 60 * 1000)
				follow = shadowOf(a.operation).getSavedIntent();
		}
		// the alarms' broadcasts reach the receiver MainActivity registered: the first through the host's own
		// delivery (its onReceive context is a ContextImpl), the others with MainActivity as the platform passes it
		List<BroadcastReceiver> receivers = shadowOf((Application) app).getReceiversForIntent(inbox);
		assertEquals(1, receivers.size());
		BroadcastReceiver receiver = receivers.get(0);
		MainActivity m = main.get();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Button badge = (Button) m.findViewById(R.id.newinbox_bar_bt);
		String id = backend.addMessage(PHONE, "录用通知", "恭喜");
		app.sendBroadcast(inbox);
		waitFor(() -> badge.getVisibility() == View.VISIBLE && lv.getAdapter().getCount() == 4);
		// the seed's unread messages were not yet reported either: 3 new
		assertEquals("3", badge.getText().toString());
		assertEquals(id, row(lv, 0).getId());
		Notification n = shadowOf(nm).getNotification(1000);
		assertEquals("有3条新站内信", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("新消息通知", n.tickerText.toString());
		assertEquals(R.drawable.ic_launcher, n.icon);
		assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		assertTrue(tap.hasCategory(Intent.CATEGORY_LAUNCHER));
		// the next poll finds nothing new: no notification
		nm.cancelAll();
		receiver.onReceive(m, inbox);
		waitFor(() -> !MyConstant.RESUME_NEW_FLAG);
		assertEquals(null, shadowOf(nm).getNotification(1000));
		// downloads: the first poll counts from now, the next one finds a company's new download
		receiver.onReceive(m, follow);
		waitFor(() -> !MyApplication.getInstance().getmyGetNewFollowtime().equals(""));
		long t0 = System.currentTimeMillis();
		waitFor(() -> System.currentTimeMillis() / 1000 > t0 / 1000);
		assertEquals(null, shadowOf(nm).getNotification(999));
		backend.addDownload(PHONE, "2003");
		receiver.onReceive(m, follow);
		waitFor(() -> shadowOf(nm).getNotification(999) != null);
		assertEquals("有1条新被下载记录", shadowOf(nm).getNotification(999).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// a poll that fails keeps the since-time: the download it missed comes with the next poll
		long t1 = System.currentTimeMillis();
		waitFor(() -> System.currentTimeMillis() / 1000 > t1 / 1000);
		backend.addDownload(PHONE, "2004");
		nm.cancelAll();
		String url = MyConstant.URL_PersonalCenter;
		MyConstant.URL_PersonalCenter = "http://127.0.0.1:1/x.aspx";
		try {
			receiver.onReceive(m, follow);
			waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getName().endsWith("$myThread")));
		} finally {
			MyConstant.URL_PersonalCenter = url;
		}
		receiver.onReceive(m, follow);
		waitFor(() -> shadowOf(nm).getNotification(999) != null);
	}
}
