// Stand-in for the SilverStream application server client API (com.sssw.rt.util): not served by any registry; the user name and password given at a login prompt.
package com.sssw.rt.util;

public class AgoUserLoginInfo {

	private String user = null;
	private String password = null;

	public AgoUserLoginInfo(String user, String password) {
		this.user = user;
		this.password = password;
	}
}
