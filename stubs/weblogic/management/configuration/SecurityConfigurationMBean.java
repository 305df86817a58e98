// Stand-in for the WebLogic Server management API (weblogic.management.configuration): not served by any registry; the security configuration of a domain.
package weblogic.management.configuration;

import weblogic.management.WebLogicMBean;
import weblogic.management.security.RealmMBean;

public interface SecurityConfigurationMBean extends WebLogicMBean {

	public RealmMBean findDefaultRealm();

	public RealmMBean getDefaultRealm();
}
