/*
 * Holds the account name and password that a login request carries; ServiceCallerTest fills both
 * fields and sends this object to the login service.
 */
package cn.pelvirio.fsdp.service.login.domain;

/**
 * 登录账号和密码
 */
public class AccountDomain {

	private String account;
	private String passwd;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}
}
