/*
 * Robolectric tests of the credit-certification flow against the local backend. The overview lists
 * getauthen's rows per group, and each row opens its phone, ID, avatar, education or certificate
 * screen; coming back reloads the rows. The helpers share the main controller field, so overview()
 * must run before group, row, open and back. Photos reach the screens through pick, which writes a
 * real file into the shadow media store and answers the gallery request. SMS codes are read back
 * from the backend, and form checks are read from the latest alert dialog.
 */
package com.ixdetia.findjob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.findjobsin86jobs.R;
import com.ixdetia.findjob.bean.MyConstant;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

public class CertificationTest extends AppTestBase {

	/**
	 * Set by overview() and reused by every helper that touches the overview screen.
	 */
	private ActivityController<MainActivity> main;

	/** Logs in, opens 资信认证 from the right menu and waits for getauthen's rows. */
	private MainActivity overview() {
		loginReadyAccount();
		main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.identify_menu_bt).performClick();
		// The certificate group filling with its two rows is taken as the sign that getauthen's
		// reply has been laid out.
		waitFor(() -> group(R.id.gotocertificate_cert_ll).getChildCount() == 2);
		return main.get();
	}

	private LinearLayout group(int id) {
		return (LinearLayout) main.get().findViewById(id);
	}

	/** The row's state: its status icon and text, its title (when shown) and its photo URL. */
	private String row(int group, int i) {
		View r = group(group).getChildAt(i);
		TextView status = (TextView) r.findViewById(R.id.status_cert_item_tv);
		TextView title = (TextView) r.findViewById(R.id.title_cert_item_tv);
		// Robolectric records the resource id a drawable was built from, which turns the status
		// icon into a name such as approved.
		int icon = shadowOf(((ImageView) r.findViewById(R.id.status_cert_item_iv)).getDrawable()).getCreatedFromResId();
		// Fields are joined with |, and an empty field means the view is hidden or has no text;
		// approved|13800000000| is a certified row with its status text hidden and no photo.
		return r.getResources().getResourceEntryName(icon).replace("icon_status_", "")
				+ (status.getVisibility() == View.VISIBLE ? status.getText() : "") + "|"
				+ (title.getVisibility() == View.VISIBLE ? title.getText() : "") + "|"
				+ ((TextView) r.findViewById(R.id.photourl_cert_item_tv)).getText();
	}

	/** Opens the screen a row leads to, as the system would (the overview goes to the background). */
	private <T extends Activity> T open(int group, int i, Class<T> type) {
		group(group).getChildAt(i).performClick();
		T a = next(main.get(), type);
		// Pausing and stopping the overview leaves it where back() can restart it, which is when
		// it reloads.
		main.pause().stop();
		return a;
	}

	/** Back on the overview: it reloads getauthen. */
	private void back() {
		int n = group(R.id.gotoavatar_cert_ll).getChildCount();
		// Clearing the rows first makes the wait below see the reloaded rows, not the old ones;
		// without it the wait would pass at once.
		group(R.id.gotoavatar_cert_ll).removeAllViews();
		main.restart().start().resume();
		waitFor(() -> group(R.id.gotoavatar_cert_ll).getChildCount() == n);
	}

	/**
	 * The gallery's answer: a 64x40 JPEG (or PNG) padded with trailing bytes to the given size, a picture in the media
	 * store; the result intent carries its content Uri.
	 */
	private static void pick(Activity a, int button, String name, String format, int size) throws Exception {
		Intent asked = ask(a, button);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		Uri uri = a.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		// The media store gives the new entry a file path in its DATA column, and the picture is
		// written there so the app can read it through the Uri.
		Cursor c = a.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		c.moveToFirst();
		File f = new File(c.getString(0));
		c.close();
		f.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB), format, f);
		try (OutputStream out = new FileOutputStream(f, true)) {
			// Pads with zero bytes up to size; with size 0 the negative gap becomes 0 and the file
			// stays as written.
			out.write(new byte[(int) Math.max(0, size - f.length())]);
		}
		// Delivers the picked Uri to the screen as the answer to the request made in ask.
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(uri));
	}

	/** Taps the photo button and its only item: the gallery request. */
	private static Intent ask(Activity a, int button) {
		a.findViewById(button).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT + " image/jpeg", asked.getAction() + " " + asked.getType());
		return asked;
	}

	/** Job 1: the overview lists getauthen's items with their states and opens the screens. */
	@Test
	public void overviewShowsEachItemWithItsState() {
		MainActivity m = overview();
		assertEquals("诚信认证", text(m, R.id.title_bar_tv));
		// The certified phone row shows the number as its title and hides its status text.
		assertEquals("approved|13800000000|", row(R.id.gotocellphone_cert_ll, 0));
		assertEquals("notapproved(未认证)||", row(R.id.gotoid_cert_ll, 0));
		assertEquals("notapproved(未认证)||", row(R.id.gotoavatar_cert_ll, 0));
		assertEquals("approved|宁波大学|", row(R.id.gotorecord_cert_ll, 0));
		assertEquals("notapproved(未认证)|宁波第二中学|", row(R.id.gotorecord_cert_ll, 1));
		assertEquals("notapproved(未认证)|会计从业资格证|", row(R.id.gotocertificate_cert_ll, 0));
		assertEquals("approving(审核中)|驾驶证C1|", row(R.id.gotocertificate_cert_ll, 1));
		// a certified education entry opens nothing; the others open their screens
		group(R.id.gotorecord_cert_ll).getChildAt(0).performClick();
		assertEquals(null, shadowOf(m).getNextStartedActivity());
		group(R.id.gotorecord_cert_ll).getChildAt(1).performClick();
		RecordCertActivity record = next(m, RecordCertActivity.class);
		// The started screen carries the row's school, so it was opened for the second entry, not
		// the first.
		assertEquals("学历认证 宁波第二中学", text(record, R.id.title_bar_tv) + " " + text(record, R.id.school_record_cert_tv));
		group(R.id.gotocertificate_cert_ll).getChildAt(1).performClick();
		CertificationCertActivity skill = next(m, CertificationCertActivity.class);
		assertEquals("驾驶证C1", text(skill, R.id.title_certification_cert_tv));
	}

	/** Job 2: unbind the certified phone by SMS code, then verify it again (a wrong code first). */
	@Test
	public void phoneIsUnboundAndVerifiedBySmsCode() {
		overview();
		CellphoneCertActivity unbind = open(R.id.gotocellphone_cert_ll, 0, CellphoneCertActivity.class);
		assertEquals("手机解绑", text(unbind, R.id.title_bar_tv));
		unbind.findViewById(R.id.sendcode_cert_bt).performClick();
		// The backend keeps the last code sent per number and purpose; once a code appears there,
		// the send request has arrived.
		waitFor(() -> backend.lastCode(PHONE, "cert") != null);
		assertEquals(View.VISIBLE, unbind.findViewById(R.id.wrap_input_code_cert_ll).getVisibility());
		assertEquals("60秒", text(unbind, R.id.sendcode_cert_bt));
		// Moves the main looper's clock past the 60-second countdown, so the button label returns
		// to its idle text.
		advance(61000);
		assertEquals("点击获取验证码", text(unbind, R.id.sendcode_cert_bt));
		((EditText) unbind.findViewById(R.id.input_code_cert_et)).setText(backend.lastCode(PHONE, "cert"));
		unbind.findViewById(R.id.submit_code_cert_bt).performClick();
		waitFor(unbind::isFinishing);
		assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
		back();
		assertEquals("notapproved(未认证)||", row(R.id.gotocellphone_cert_ll, 0));

		CellphoneCertActivity verify = open(R.id.gotocellphone_cert_ll, 0, CellphoneCertActivity.class);
		assertEquals("手机认证", text(verify, R.id.title_bar_tv));
		EditText number = (EditText) verify.findViewById(R.id.input_cellphone_cert_et);
		number.setText("13900000000");
		verify.findViewById(R.id.sendcode_cert_bt).performClick();
		waitFor(() -> backend.lastCode("13900000000", "cert") != null);
		EditText code = (EditText) verify.findViewById(R.id.input_code_cert_et);
		// Appending 0 makes the code wrong, which must first produce the 验证码不正确 alert.
		code.setText(backend.lastCode("13900000000", "cert") + "0");
		verify.findViewById(R.id.submit_code_cert_bt).performClick();
		waitFor(() -> "验证码不正确，请重新输入".equals(alertMessage()));
		code.setText(backend.lastCode("13900000000", "cert"));
		verify.findViewById(R.id.submit_code_cert_bt).performClick();
		waitFor(verify::isFinishing);
		assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
		back();
		assertEquals("approved|13900000000|", row(R.id.gotocellphone_cert_ll, 0));
	}

	/** Job 3: each photo screen uploads a picked JPEG to the image host and records it; the rows go under review. */
	@Test
	@SuppressWarnings("unchecked")
	public void photosAreUploadedAndRecordedForReview() throws Exception {
		overview();
		// Each entry holds the row group, row index, screen class, photo button id and submit
		// button id.
		Object[][] screens = { { R.id.gotoid_cert_ll, 0, PersonalIdCertActivity.class, R.id.photo_personalid_cert_ib,
				R.id.submit_personalid_cert_bt }, { R.id.gotoavatar_cert_ll, 0, AvatarCertActivity.class,
				R.id.photo_avatar_cert_ib, R.id.submit_avatar_cert_bt }, { R.id.gotorecord_cert_ll, 1,
				RecordCertActivity.class, R.id.photo_record_cert_ib, R.id.submit_record_cert_bt }, {
				R.id.gotocertificate_cert_ll, 0, CertificationCertActivity.class, R.id.photo_certification_cert_ib,
				R.id.submit_certification_cert_bt } };
		for (Object[] s : screens) {
			Activity a = open((Integer) s[0], (Integer) s[1], (Class<Activity>) s[2]);
			// The ID screen needs a valid number before it submits; this one passes the check
			// digit, since its weighted sum mod 11 selects X.
			if (a instanceof PersonalIdCertActivity) {
				((EditText) a.findViewById(R.id.input_personalid_cert_et)).setText("11010519491231002X");
			}
			Drawable before = ((ImageButton) a.findViewById((Integer) s[3])).getDrawable();
			pick(a, (Integer) s[3], "photo.jpg", "jpg", 0);
			// A different drawable on the photo button shows that the picked image was loaded.
			assertNotSame(before, ((ImageButton) a.findViewById((Integer) s[3])).getDrawable());
			a.findViewById((Integer) s[4]).performClick();
			waitFor(a::isFinishing);
			assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
			// Coming back reloads the rows, so the next pass and the checks after the loop see the
			// new states.
			back();
		}
		Map<String, Object> auth = (Map<String, Object>) backend.account(PHONE).get("auth");
		String url = (String) auth.get("photourl");
		// The avatar URL points at the backend's own image host, under the folder the upload used.
		assertTrue(url, url.startsWith("http://127.0.0.1:" + backend.port() + "/PersonalFiles/"));
		// Each row's photo field is compared with what the backend recorded for the account.
		assertEquals("approving(审核中)|11010519491231002X|" + auth.get("identityphoto"), row(R.id.gotoid_cert_ll, 0));
		assertEquals("approving(审核中)|个人形象照|" + url, row(R.id.gotoavatar_cert_ll, 0));
		assertTrue(row(R.id.gotorecord_cert_ll, 1).startsWith("approving(审核中)|宁波第二中学|http://"));
		assertTrue(row(R.id.gotocertificate_cert_ll, 0).startsWith("approving(审核中)|会计从业资格证|http://"));
		// the avatar screen shows the uploaded photo, fetched back from the image host
		AvatarCertActivity again = open(R.id.gotoavatar_cert_ll, 0, AvatarCertActivity.class);
		ImageButton shown = (ImageButton) again.findViewById(R.id.photo_avatar_cert_ib);
		// Width 64 is the picked 64x40 JPEG, fetched through the content handler the base class
		// installs, which hands back the image stream.
		waitFor(() -> ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 64);
	}

	/** The form checks: ID number, image type and size on the ID card screen; an empty code on the phone screen. */
	@Test
	public void formChecksStopTheSubmit() throws Exception {
		// The screen is started directly with empty number and photo extras, so no earlier state
		// is present.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), PersonalIdCertActivity.class)
				.putExtra("cernum", "").putExtra("cerphoto", "");
		PersonalIdCertActivity id = Robolectric.buildActivity(PersonalIdCertActivity.class, in).setup().get();
		EditText number = (EditText) id.findViewById(R.id.input_personalid_cert_et);
		// The last character is wrong: the check digit for these 17 digits is X, not 1.
		number.setText("110105194912310021");
		id.findViewById(R.id.submit_personalid_cert_bt).performClick();
		assertEquals("请填写正确的身份证号码", alertMessage());
		number.setText("11010519491231002X");
		id.findViewById(R.id.submit_personalid_cert_bt).performClick();
		assertEquals("请上传身份证图片", alertMessage());
		pick(id, R.id.photo_personalid_cert_ib, "photo.png", "png", 0);
		assertEquals("仅可上传JPG图片，请重新上传", alertMessage());
		pick(id, R.id.photo_personalid_cert_ib, "big.jpg", "jpg", 1024 * 1024 + 1);
		assertEquals("您上传的照片太大！请选择其他照片。", alertMessage());
		// Submitting still reports no photo, so neither refused pick was kept.
		id.findViewById(R.id.submit_personalid_cert_bt).performClick();
		assertEquals("请上传身份证图片", alertMessage());
		// a media entry the store no longer holds, and a gallery answer with only a bitmap: no JPG file to upload
		for (Intent result : new Intent[] { new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "999")),
				new Intent().putExtra("data", Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888)) }) {
			// Clearing the alert record makes the check below read the dialog this result
			// produced, not the previous one.
			ShadowAlertDialog.reset();
			// Both answers end in the type refusal, the same as a PNG pick.
			shadowOf(id).receiveResult(ask(id, R.id.photo_personalid_cert_ib), Activity.RESULT_OK, result);
			assertEquals("仅可上传JPG图片，请重新上传", alertMessage());
		}

		in = new Intent(RuntimeEnvironment.getApplication(), CellphoneCertActivity.class)
				.putExtra("id", "").putExtra("cellphoneNumber", "13800000000").putExtra("status", 0);
		CellphoneCertActivity phone = Robolectric.buildActivity(CellphoneCertActivity.class, in).setup().get();
		phone.findViewById(R.id.submit_code_cert_bt).performClick();
		// Read at once, without waiting, so the empty code is caught on the screen itself.
		assertEquals("请输入收到的验证码", alertMessage());
	}

	/** A photo address that answers with no image: the placeholder stays. */
	@Test
	public void photoAddressWithoutImageKeepsThePlaceholder() {
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as on Android: no bitmap from bytes that are no image
		// URL_Authentication serves as a photo address that answers with something other than an
		// image.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), AvatarCertActivity.class)
				.putExtra("cerphoto", MyConstant.URL_Authentication);
		AvatarCertActivity a = Robolectric.buildActivity(AvatarCertActivity.class, in).setup().get();
		Drawable before = ((ImageButton) a.findViewById(R.id.photo_avatar_cert_ib)).getDrawable();
		// the download task is done once the serial executor runs the next task
		AtomicBoolean done = new AtomicBoolean();
		// The serial executor runs tasks one at a time in order, so this flag is set only after
		// the download task queued before it has finished.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		waitFor(done::get);
		// Runs the download task's result delivery on the main thread before the drawable is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(before, ((ImageButton) a.findViewById(R.id.photo_avatar_cert_ib)).getDrawable());
	}
}
