/*
 * Checks the input rules and time helpers of CommonValidate and CommonUtil against fixed examples:
 * phone, e-mail, password, ID-number and upload-image checks, relative time labels, date parsing
 * and request parameter building.
 */
package com.ixdetia.findjob.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class CommonRulesTest {

	@Test
	public void accountFieldRules() {
		assertTrue(CommonValidate.MobileValidate("13800000000"));
		assertFalse(CommonValidate.MobileValidate("1380000000"));
		assertFalse(CommonValidate.MobileValidate("23800000000"));
		assertTrue(CommonValidate.EmailValidate("zhangsan@example.com"));
		assertFalse(CommonValidate.EmailValidate("zhangsan@example"));
		assertTrue(CommonValidate.PasswordValidate("abc123"));
		assertFalse(CommonValidate.PasswordValidate("abc12"));
		assertFalse(CommonValidate.PasswordValidate("abc 123"));
		// A true result means the password is too long: 16 characters give false and 17 give true.
		assertFalse(CommonValidate.PasswordValidateLength("abcdefgh12345678"));
		assertTrue(CommonValidate.PasswordValidateLength("abcdefgh123456789"));
	}

	@Test
	public void idNumberNeedsRegionBirthDateAndCheckDigit() {
		// An empty result means the ID number is valid, and a lower-case x is accepted as the
		// final character.
		assertEquals("", CommonValidate.IDCardValidate("11010519491231002X"));
		assertEquals("", CommonValidate.IDCardValidate("11010519491231002x"));
		// Each failing case changes one part of the valid number: the last character, the birth
		// date (February 30), the leading digits, or the total length.
		assertNotEquals("", CommonValidate.IDCardValidate("110105194912310021"));
		assertNotEquals("", CommonValidate.IDCardValidate("110105194902300021"));
		assertNotEquals("", CommonValidate.IDCardValidate("99010519491231002X"));
		assertNotEquals("", CommonValidate.IDCardValidate("1101051949"));
	}

	@Test
	public void uploadImagesAreJpegUpToTheLimit() {
		assertTrue(CommonValidate.ImageTypeValidate("/sdcard/a.JPG"));
		assertTrue(CommonValidate.ImageTypeValidate("/sdcard/a.jpeg"));
		assertFalse(CommonValidate.ImageTypeValidate("/sdcard/a.png"));
		// The size limit is inclusive: exactly 1024 * 1024 bytes passes and one byte more fails.
		assertTrue(CommonValidate.ImageSizeValidate(1024 * 1024));
		assertFalse(CommonValidate.ImageSizeValidate(1024 * 1024 + 1));
	}

	@Test
	public void timeLabelsAndParams() throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long now = System.currentTimeMillis();
		assertEquals("刚刚", CommonUtil.GetTimeDuring(f.format(new Date(now - 10 * 1000))));
		// The extra five seconds keep each gap clearly past its whole minute, hour or day.
		assertEquals("5分钟前", CommonUtil.GetTimeDuring(f.format(new Date(now - 5 * 60 * 1000 - 5000))));
		assertEquals("3小时前", CommonUtil.GetTimeDuring(f.format(new Date(now - 3 * 3600 * 1000 - 5000))));
		assertEquals("2天前", CommonUtil.GetTimeDuring(f.format(new Date(now - 2 * 86400 * 1000 - 5000))));
		// A date far in the past is shown as its date alone, and text that cannot be parsed gives
		// an empty label.
		assertEquals("2014-10-30", CommonUtil.GetTimeDuring("2014-10-30 10:00:00"));
		assertEquals("", CommonUtil.GetTimeDuring("yesterday"));
		assertEquals(f.parse("2014-10-30 10:00:00"), CommonUtil.StringToDate("2014-10-30 10:00:00"));
		// Names and values are paired by position and printed as name=value.
		assertEquals("[func=login, UserName=张三]",
				CommonUtil.ArrayToParams(new String[] { "func", "UserName" }, new String[] { "login", "张三" }).toString());
	}
}
