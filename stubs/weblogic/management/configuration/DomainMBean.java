// Stand-in for the WebLogic Server management API (weblogic.management.configuration): not served by any registry; the configuration of a domain.
package weblogic.management.configuration;

import weblogic.management.WebLogicMBean;

public interface DomainMBean extends WebLogicMBean {

	public SecurityConfigurationMBean getSecurityConfiguration();
}
