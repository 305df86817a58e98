// Stand-in for the WebLogic Server management API (weblogic.management.runtime): not served by any registry; the attributes a running server reports for this MBean.
package weblogic.management.runtime;

import weblogic.management.WebLogicMBean;

public interface EJBPoolRuntimeMBean extends WebLogicMBean {

	public int getBeansInUseCount();

	public int getIdleBeansCount();

	public long getTimeoutTotalCount();

	public long getWaiterTotalCount();

	public long getAccessTotalCount();

	public long getMissTotalCount();

	public long getDestroyedTotalCount();
}
