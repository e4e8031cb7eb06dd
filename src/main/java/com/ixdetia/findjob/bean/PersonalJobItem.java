/*
 * Carries the job-intention part of a profile as public string fields with getters and setters.
 */
package com.ixdetia.findjob.bean;

public class PersonalJobItem {
	/**
	 * Field names start with a capital letter, while the setter parameters start in lower case, so
	 * a bare assignment such as VerifyMessage = verifyMessage writes the field, not the parameter.
	 */
	public String IntentRegion;// 意向区域
	public String IntentIndustry;// 意向行业
	public String IntentPost;// 意向职位
	public String Salary;// 期望薪资
	public String StartJob;// 到岗时间
	public String VerifyMessage;// 没有通过原因

	public String getVerifyMessage() {
		return VerifyMessage;
	}

	public void setVerifyMessage(String verifyMessage) {
		VerifyMessage = verifyMessage;
	}

	public String getIntentRegion() {
		return IntentRegion;
	}

	public void setIntentRegion(String intentRegion) {
		IntentRegion = intentRegion;
	}

	public String getIntentIndustry() {
		return IntentIndustry;
	}

	public void setIntentIndustry(String intentIndustry) {
		IntentIndustry = intentIndustry;
	}

	public String getIntentPost() {
		return IntentPost;
	}

	public void setIntentPost(String intentPost) {
		IntentPost = intentPost;
	}

	public String getSalary() {
		return Salary;
	}

	public void setSalary(String salary) {
		Salary = salary;
	}

	public String getStartJob() {
		return StartJob;
	}

	public void setStartJob(String startJob) {
		StartJob = startJob;
	}
}
