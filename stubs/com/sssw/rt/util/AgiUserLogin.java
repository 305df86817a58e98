// Stand-in for the SilverStream application server client API (com.sssw.rt.util): not served by any registry; answers the server's login prompt.
package com.sssw.rt.util;

public interface AgiUserLogin {

	public AgoUserLoginInfo prompt(String realm, String message, boolean echo);
}
