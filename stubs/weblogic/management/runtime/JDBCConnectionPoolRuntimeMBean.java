// Stand-in for the WebLogic Server management API (weblogic.management.runtime): not served by any registry; the attributes a running server reports for this MBean.
package weblogic.management.runtime;

import weblogic.management.WebLogicMBean;

public interface JDBCConnectionPoolRuntimeMBean extends WebLogicMBean {

	public int getWaitingForConnectionCurrentCount();

	public int getMaxCapacity();

	public int getActiveConnectionsCurrentCount();

	public String getPoolState();

	public int getFailuresToReconnectCount();

	public int getConnectionsTotalCount();

	public int getConnectionDelayTime();

	public int getLeakedConnectionCount();

	public int getActiveConnectionsHighCount();

	public int getWaitingForConnectionHighCount();

	public int getWaitSecondsHighCount();
}
