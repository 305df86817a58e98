// Stand-in for the WebLogic Server management API (weblogic.management.runtime): not served by any registry; the attributes a running server reports for this MBean.
package weblogic.management.runtime;

import weblogic.management.WebLogicMBean;

public interface ServerRuntimeMBean extends WebLogicMBean {

	public String getWeblogicVersion();

	public ClusterRuntimeMBean getClusterRuntime();

	public String getState();

	public int getOpenSocketsCurrentCount();

	public long getSocketsOpenedTotalCount();
}
