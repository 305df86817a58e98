// Stand-in for the WebLogic Server management API (weblogic.management.runtime): not served by any registry; the attributes a running server reports for this MBean.
package weblogic.management.runtime;

import weblogic.management.WebLogicMBean;

public interface ConnectorConnectionPoolRuntimeMBean extends WebLogicMBean {

	public String getPoolName();

	public int getActiveConnectionsCurrentCount();

	public int getActiveConnectionsHighCount();

	public int getConnectionsCreatedTotalCount();

	public int getConnectionsDestroyedTotalCount();

	public int getConnectionsMatchedTotalCount();

	public int getConnectionsRejectedTotalCount();

	public int getFreeConnectionsCurrentCount();

	public int getFreeConnectionsHighCount();

	public int getRecycledTotal();

	public int getMaxCapacity();
}
