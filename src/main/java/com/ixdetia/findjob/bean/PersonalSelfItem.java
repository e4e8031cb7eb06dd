/*
 * Holds the self-assessment text and its rejection reason as two public strings.
 */
package com.ixdetia.findjob.bean;

public class PersonalSelfItem {
	public String Assessment;// 个人自我评价
	public String VerifyMessage;// 未通过原因

	public String getVerifyMessage() {
		return VerifyMessage;
	}

	public void setVerifyMessage(String verifyMessage) {
		VerifyMessage = verifyMessage;
	}

	public String getAssessment() {
		return Assessment;
	}

	public void setAssessment(String assessment) {
		Assessment = assessment;
	}
}
