/*
 * Carries the basic section of a personal profile as public string fields, each with a getter and
 * setter. Because the fields are public, callers can also write them directly, skipping the
 * setters, and neither path checks or converts anything.
 */
package com.ixdetia.findjob.bean;

/**
 * Every field is a String, even the ids and verification states, so any parsing or format rule has
 * to live with the caller.
 */
public class PersonalBasicItem {
	public String peoplename;// 姓名
	public String jobstate;// 职业状态
	public String title;// 标题
	public String verifyreason;// 未通过原因说明
	public String sex;// 性别
	public String telphone;// 电话号码
	public String contactemail;// 邮箱
	public String dgree;// 学历
	public String workyear;// 工作年限
	/**
	 * censusid and census are set through separate setters, and writing one leaves the other as it
	 * was.
	 */
	public String censusid;// 户口所在地ID
	public String census;// 户口所在地
	public String birthday;// 出生年月
	/**
	 * peoplefileid and peoplefile are likewise independent. Changing the id does not change the
	 * names.
	 */
	public String peoplefileid;// 现居住地ID
	public String peoplefile;// 现居住地
	/**
	 * The four verification fields are independent strings; setting verify does not touch
	 * telverify, emailverify or identityverify.
	 */
	public String verify;// 审核状态
	public String telverify;// 手机是否验证
	public String emailverify;// 邮箱是否验证
	public String identityverify;// 身份是否验证

	/**
	 * Each getter returns its field exactly as stored, which is null until a setter or a direct
	 * write assigns it.
	 */
	public String getPeoplename() {
		return peoplename;
	}

	public void setPeoplename(String peoplename) {
		this.peoplename = peoplename;
	}

	public String getJobstate() {
		return jobstate;
	}

	public void setJobstate(String jobstate) {
		this.jobstate = jobstate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVerifyreason() {
		return verifyreason;
	}

	public void setVerifyreason(String verifyreason) {
		this.verifyreason = verifyreason;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getContactemail() {
		return contactemail;
	}

	public void setContactemail(String contactemail) {
		this.contactemail = contactemail;
	}

	public String getDgree() {
		return dgree;
	}

	public void setDgree(String dgree) {
		this.dgree = dgree;
	}

	public String getWorkyear() {
		return workyear;
	}

	public void setWorkyear(String workyear) {
		this.workyear = workyear;
	}

	public String getCensusid() {
		return censusid;
	}

	public void setCensusid(String censusid) {
		this.censusid = censusid;
	}

	public String getCensus() {
		return census;
	}

	public void setCensus(String census) {
		this.census = census;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getPeoplefileid() {
		return peoplefileid;
	}

	public void setPeoplefileid(String peoplefileid) {
		this.peoplefileid = peoplefileid;
	}

	public String getPeoplefile() {
		return peoplefile;
	}

	public void setPeoplefile(String peoplefile) {
		this.peoplefile = peoplefile;
	}

	public String getVerify() {
		return verify;
	}

	public void setVerify(String verify) {
		this.verify = verify;
	}

	public String getTelverify() {
		return telverify;
	}

	public void setTelverify(String telverify) {
		this.telverify = telverify;
	}

	public String getEmailverify() {
		return emailverify;
	}

	public void setEmailverify(String emailverify) {
		this.emailverify = emailverify;
	}

	public String getIdentityverify() {
		return identityverify;
	}

	public void setIdentityverify(String identityverify) {
		this.identityverify = identityverify;
	}
}
