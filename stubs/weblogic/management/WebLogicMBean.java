// Stand-in for the WebLogic Server management API (weblogic.management): not served by any registry; an MBean of a WebLogic server, read through its MBeanHome.
package weblogic.management;

import javax.management.AttributeNotFoundException;

public interface WebLogicMBean {

	public String getName();

	public WebLogicObjectName getObjectName();

	public Object getAttribute(String name) throws AttributeNotFoundException;
}
