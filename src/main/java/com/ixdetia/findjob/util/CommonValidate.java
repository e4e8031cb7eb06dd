/*
 * Input checks for the forms: regex tests for email, mobile and password, extension and size
 * checks for upload images, and an ID number check that returns an error message, or an empty
 * string when the number is valid.
 */
package com.ixdetia.findjob.util;

import com.ixdetia.findjob.bean.MyConstant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class CommonValidate {

	// 邮箱
	public static boolean EmailValidate(String email) {
		return Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
	}

	// 手机号码：11位，1开头
	public static boolean MobileValidate(String mobile) {
		return Pattern.matches("^1[3-9]\\d{9}$", mobile);
	}

	// 密码：6-16位，由字母和数字组成
	public static boolean PasswordValidate(String password) {
		return Pattern.matches("^[A-Za-z0-9]{6,16}$", password);
	}

	// 密码是否过长
	public static boolean PasswordValidateLength(String password) {
		return password.length() > 16;
	}

	/**
	 * 身份证号码校验，有效时返回 ""，否则返回错误原因
	 */
	public static String IDCardValidate(String idcard) {
		if (idcard.length() != 15 && idcard.length() != 18) {
			return "身份证号码长度应该为15位或18位";
		}
		// A 15-digit number is widened to the 17-digit form by inserting 19 after the six area
		// digits, so the later checks read the same positions for both lengths.
		String ai = idcard.length() == 18 ? idcard.substring(0, 17) : idcard.substring(0, 6) + "19" + idcard.substring(6, 15);
		if (!Pattern.matches("^\\d{17}$", ai) || (idcard.length() == 18 && !Pattern.matches("^[0-9Xx]$", idcard.substring(17)))) {
			return "身份证15位号码都应为数字；18位号码除最后一位外，都应为数字";
		}
		// 出生日期
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects dates such as month 13 instead of rolling them over.
		sdf.setLenient(false);
		Date birthday;
		try {
			birthday = sdf.parse(ai.substring(6, 14));
		} catch (ParseException e) {
			return "身份证生日无效";
		}
		if (birthday.after(new Date()) || Integer.parseInt(ai.substring(6, 10)) < 1900) {
			return "身份证生日不在有效范围";
		}
		// 地区编码
		String areas = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,50,51,52,53,54,61,62,63,64,65,71,81,82,91,";
		// The first two digits must be one of the listed codes; the commas around each code stop a
		// match that spans two neighbours.
		if (!areas.contains("," + ai.substring(0, 2) + ",")) {
			return "身份证地区编码错误";
		}
		// 18位号码的校验码
		if (idcard.length() == 18) {
			int[] wi = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
			String codes = "10X98765432";
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (ai.charAt(i) - '0') * wi[i];
			}
			// The weighted sum of the 17 digits mod 11 picks the check character: for
			// 11010519491231002X the sum is 167, 167 % 11 = 2 and codes[2] is X, so the same
			// number ending in 1 is rejected.
			if (codes.charAt(sum % 11) != Character.toUpperCase(idcard.charAt(17))) {
				return "身份证无效，不是合法的身份证号码";
			}
		}
		return "";
	}

	// 图片类型：仅 JPG
	public static boolean ImageTypeValidate(String filepath) {
		String path = filepath.toLowerCase();
		// Lowercasing first lets .JPEG, and any upper-case form of uploadImageType, pass too.
		return path.endsWith(MyConstant.uploadImageType) || path.endsWith(".jpeg");
	}

	// 图片大小
	public static boolean ImageSizeValidate(long size) {
		return size <= MyConstant.uploadImageSize;
	}
}
