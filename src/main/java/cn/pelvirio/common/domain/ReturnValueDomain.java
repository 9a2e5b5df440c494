/*
 * Generic return value that holds a result code, a description and a business object; the
 * no-argument constructor leaves all three null.
 */
package cn.pelvirio.common.domain;

/**
 * 远程服务返回值：结果码、结果描述和业务对象
 */
public class ReturnValueDomain<T> {

	private String resultcode;
	private String resultdesc;
	private T object;

	public ReturnValueDomain() {
	}

	public ReturnValueDomain(String resultcode, String resultdesc) {
		this.resultcode = resultcode;
		this.resultdesc = resultdesc;
	}

	/**
	 * 标记为失败，并给出原因
	 */
	public void setFail(String resultdesc) {
		// Only the code and the reason change; an object that was already set stays in place.
		this.resultcode = "FAIL";
		this.resultdesc = resultdesc;
	}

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

	public T getObject() {
		return object;
	}

	public void setObject(T object) {
		this.object = object;
	}
}
