package com.ixdetia.findjob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.example.findjobsin86jobs.R;
import com.ixdetia.findjob.bean.CrashHandler;
import com.ixdetia.findjob.bean.MyApplication;
import com.ixdetia.findjob.service.UpdateService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class UpdateCrashTest extends AppTestBase {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Waits for the splash screen's version check to offer the update dialog. */
	private AlertDialog offer() {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本，请更新！", shadowOf(d).getMessage().toString());
		return d;
	}

	/** The splash screen goes on to MainActivity after the given time, having started no (other) service. */
	private void goesToMain(LauncherActivity splash, long millis) {
		advance(millis - 100);
		assertEquals(null, shadowOf(splash).peekNextStartedActivity());
		assertEquals(null, shadowOf(app).peekNextStartedService());
		advance(100);
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	private String notice() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(0);
		return shadowOf(n).getContentTitle() + "|" + shadowOf(n).getContentText();
	}

	/**
	 * Job 3: a newer version is offered; 确定 starts UpdateService, which downloads the file the backend serves
	 * (the app's own package, unsigned) with its progress notification; the signature check refuses it, the file
	 * is deleted and the notification says the download failed.
	 */
	@Test
	public void updateIsDownloadedAndRefusedBySignatureCheck() throws Exception {
		backend.setApkVersion(2, 0);
		backend.setApk(Files.readAllBytes(Paths.get("target/resources.ap_")));
		LauncherActivity splash = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		offer().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
		assertEquals("127.0.0.1:" + backend.port() + "/apk/findjob.apk", start.getStringExtra("downloaduri"));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File apk = new File(Environment.getExternalStorageDirectory(), "app/download/找工作.apk");
		UpdateService service = Robolectric.buildService(UpdateService.class, start).create().get();
		// if the system kills it, it restarts it with this intent again (a sticky service would get null)
		assertEquals(Service.START_REDELIVER_INTENT, service.onStartCommand(start, 0, 1));
		assertEquals("找工作.apk|0%", notice());
		waitFor(() -> notice().equals("找工作.apk|下载失败。"));
		// downloaded into its folder, then deleted by the signature check (other failures leave the file)
		assertTrue(apk.getParentFile().isDirectory());
		assertFalse(apk.exists());
		assertEquals(null, shadowOf(app).getNextStartedActivity());
		goesToMain(splash, 5000);
	}

	/** The other paths of the offer: 取消 goes on at once (1 s); force 1 starts the download without asking (5 s). */
	@Test
	public void cancelAndForcedUpdateGoOnToMain() {
		backend.setApkVersion(2, 0);
		LauncherActivity splash = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		offer().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		goesToMain(splash, 1000);

		MyApplication.getInstance().setHavegetapkversion(0);
		backend.setApkVersion(2, 1);
		LauncherActivity forced = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		assertEquals(R.string.app_name, shadowOf(app).getNextStartedService().getIntExtra("titleId", 0));
		goesToMain(forced, 5000);
	}

	/** Job 4: an uncaught exception reaches CrashHandler, which saves the report at the backend, then hands it on. */
	@Test
	public void crashIsReportedThenHandedOn() throws Exception {
		List<Integer> handedOn = new ArrayList<Integer>();
		// the platform's handler, installed before the application starts
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(backend.errorLogs().size()));
		CrashHandler.getInstance().init(app);
		Thread crash = new Thread(() -> {
			throw new IllegalStateException("测试崩溃");
		});
		crash.start();
		crash.join();
		assertEquals(1, handedOn.size());
		assertEquals(1, (int) handedOn.get(0));
		String log = backend.errorLogs().get(0);
		assertTrue(log, log.contains("versionName=1.0") && log.contains("java.lang.IllegalStateException: 测试崩溃"));
	}
}
