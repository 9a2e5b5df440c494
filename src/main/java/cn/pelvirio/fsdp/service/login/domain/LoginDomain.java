/*
 * Carries a login answer, the session token and the logged-in user, which ServiceCallerTest reads
 * as the object inside a ReturnValueDomain.
 */
package cn.pelvirio.fsdp.service.login.domain;

/**
 * 登录结果：会话令牌和登录用户
 */
public class LoginDomain {

	private String token;
	private SysUserDomain sysuser;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public SysUserDomain getSysuser() {
		return sysuser;
	}

	public void setSysuser(SysUserDomain sysuser) {
		this.sysuser = sysuser;
	}
}
