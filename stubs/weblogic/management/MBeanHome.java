// Stand-in for the WebLogic Server management API (weblogic.management): not served by any registry; the MBeans of a WebLogic server, as found through its JNDI tree.
package weblogic.management;

import java.util.Set;
import javax.management.InstanceNotFoundException;
import weblogic.management.configuration.DomainMBean;

public interface MBeanHome {

	public Set getMBeansByType(String type);

	public Set getAllMBeans();

	public WebLogicMBean getMBean(WebLogicObjectName name) throws InstanceNotFoundException;

	public DomainMBean getActiveDomain();
}
