// Stand-in for the WebLogic Server management API (weblogic.management.runtime): not served by any registry; the attributes a running server reports for this MBean.
package weblogic.management.runtime;

import weblogic.management.WebLogicMBean;

public interface EJBLockingRuntimeMBean extends WebLogicMBean {

	public long getLockEntriesCurrentCount();

	public long getLockManagerAccessCount();

	public long getTimeoutTotalCount();

	public long getWaiterTotalCount();
}
