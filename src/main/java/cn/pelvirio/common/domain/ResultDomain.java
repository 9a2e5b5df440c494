/*
 * Plain holder for an HTTP result. CometClient checks resultcode against "SUCCESS" and parses
 * resultdesc as a JSON array of messages, so resultdesc can carry the response body and not only a
 * description.
 */
package cn.pelvirio.common.domain;

/**
 * HTTP请求结果：结果码（SUCCESS/FAIL）和返回内容
 */
public class ResultDomain {

	private String resultcode;
	private String resultdesc;

	public String getResultcode() {
		return resultcode;
	}

	public void setResultcode(String resultcode) {
		this.resultcode = resultcode;
	}

	public String getResultdesc() {
		return resultdesc;
	}

	public void setResultdesc(String resultdesc) {
		this.resultdesc = resultdesc;
	}

	@Override
	public String toString() {
		// Includes both fields, so results can be logged.
		return "ResultDomain [resultcode=" + resultcode + ", resultdesc=" + resultdesc + "]";
	}
}
