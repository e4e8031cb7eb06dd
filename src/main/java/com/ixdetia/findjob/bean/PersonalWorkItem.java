/*
 * Carries one work-history entry of a profile as public string fields with getters and setters,
 * and stores every value as given, without checks.
 */
package com.ixdetia.findjob.bean;

public class PersonalWorkItem {
	public String verify;// 审核状态
	public String verifymessage;// 未通过原因
	/**
	 * startdate and enddate are stored as strings, and nothing here compares them or checks their
	 * order.
	 */
	public String startdate;// 开始时间
	public String enddate;// 结束时间
	/**
	 * companyname, companyscope, companyindustry and companytype are free strings; none is
	 * validated or normalized here.
	 */
	public String companyname;// 工作单位
	public String companyscope;// 公司规模
	public String companyindustry;// 公司行业
	public String companytype;// 性质
	/**
	 * companyindustryid and companyindustry are set separately, so updating the id leaves the
	 * industry name unchanged, and the reverse holds too.
	 */
	public String companyindustryid;// 行业ID
	public String companypost;// 公司职位
	public String secretrate;// 保密程度
	public String describe;// 工作描述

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

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public String getCompanyscope() {
		return companyscope;
	}

	public void setCompanyscope(String companyscope) {
		this.companyscope = companyscope;
	}

	public String getCompanyindustry() {
		return companyindustry;
	}

	public void setCompanyindustry(String companyindustry) {
		this.companyindustry = companyindustry;
	}

	public String getCompanypost() {
		return companypost;
	}

	public void setCompanypost(String companypost) {
		this.companypost = companypost;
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

	/**
	 * The accessors for companytype and companyindustryid follow those of describe, but access is
	 * by name only, so their position has no effect.
	 */
	public String getCompanytype() {
		return companytype;
	}

	public void setCompanytype(String companytype) {
		this.companytype = companytype;
	}

	public String getCompanyindustryid() {
		return companyindustryid;
	}

	public void setCompanyindustryid(String companyindustryid) {
		this.companyindustryid = companyindustryid;
	}
}
