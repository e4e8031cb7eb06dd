/*
 * Carries one education entry of a profile as public string fields with matching getters and
 * setters, and stores whatever it is given.
 */
package com.ixdetia.findjob.bean;

public class PersonalEduItem {
	public String verify;// 审核状态
	public String verifymessage;// 审核未通过原因说明
	/**
	 * startdate and enddate are plain strings; nothing here parses them or checks that enddate
	 * comes after startdate.
	 */
	public String startdate;// 开始时间
	public String enddate;// 结束时间
	public String collegename;// 学校名称
	public String major;// 专业
	/**
	 * The field name drgee is used as it stands by both of its accessors, getDrgee and setDrgee.
	 */
	public String drgee;// 学位
	public String secretrate;// 保密度
	public String describe;// 描述
	/**
	 * certificateverify is separate from verify and verifymessage, so each must be set on its own.
	 */
	public String certificateverify;// 学历证书验证

	public String getVerify() {
		return verify;
	}

	public void setVerify(String verify) {
		this.verify = verify;
	}

	public String getVerifymessage() {
		return verifymessage;
	}

	public void setVerifymessage(String verifymessage) {
		this.verifymessage = verifymessage;
	}

	public String getStartdate() {
		return startdate;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public String getCollegename() {
		return collegename;
	}

	public void setCollegename(String collegename) {
		this.collegename = collegename;
	}

	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public String getDrgee() {
		return drgee;
	}

	public void setDrgee(String drgee) {
		this.drgee = drgee;
	}

	public String getSecretrate() {
		return secretrate;
	}

	public void setSecretrate(String secretrate) {
		this.secretrate = secretrate;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getCertificateverify() {
		return certificateverify;
	}

	public void setCertificateverify(String certificateverify) {
		this.certificateverify = certificateverify;
	}
}
