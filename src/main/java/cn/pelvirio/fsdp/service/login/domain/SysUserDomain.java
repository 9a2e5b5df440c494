/*
 * Holds the logged-in user's display name, which the login answer nests inside LoginDomain.
 */
package cn.pelvirio.fsdp.service.login.domain;

/**
 * 登录用户
 */
public class SysUserDomain {

	private String personname;

	public String getPersonname() {
		return personname;
	}

	public void setPersonname(String personname) {
		this.personname = personname;
	}
}
