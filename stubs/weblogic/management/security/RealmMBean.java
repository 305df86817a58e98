// Stand-in for the WebLogic Server management API (weblogic.management.security): not served by any registry; a security realm.
package weblogic.management.security;

import weblogic.management.WebLogicMBean;
import weblogic.management.security.authentication.AuthenticationProviderMBean;
import weblogic.management.security.authentication.UserLockoutManagerMBean;

public interface RealmMBean extends WebLogicMBean {

	public UserLockoutManagerMBean getUserLockoutManager();

	public AuthenticationProviderMBean[] getAuthenticationProviders();
}
