// Stand-in for the WebLogic Server management API (weblogic.management.runtime): not served by any registry; the attributes a running server reports for this MBean.
package weblogic.management.runtime;

import weblogic.management.WebLogicMBean;

public interface ExecuteQueueRuntimeMBean extends WebLogicMBean {

	public int getExecuteThreadTotalCount();

	public int getExecuteThreadCurrentIdleCount();

	public int getPendingRequestCurrentCount();

	public int getServicedRequestTotalCount();

	public ExecuteThread[] getStuckExecuteThreads();

	public ExecuteThread[] getExecuteThreads();
}
