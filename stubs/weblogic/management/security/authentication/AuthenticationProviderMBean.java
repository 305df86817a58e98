// Stand-in for the WebLogic Server management API (weblogic.management.security.authentication): not served by any registry; an authentication provider of a realm.
package weblogic.management.security.authentication;

import weblogic.management.WebLogicMBean;

public interface AuthenticationProviderMBean extends WebLogicMBean {
}
