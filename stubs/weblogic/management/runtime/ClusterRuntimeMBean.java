// Stand-in for the WebLogic Server management API (weblogic.management.runtime): not served by any registry; the attributes a running server reports for this MBean.
package weblogic.management.runtime;

import weblogic.management.WebLogicMBean;

public interface ClusterRuntimeMBean extends WebLogicMBean {

	public int getAliveServerCount();

	public long getFragmentsSentCount();

	public long getFragmentsReceivedCount();

	public long getForeignFragmentsDroppedCount();

	public long getMulticastMessagesLostCount();

	public long getResendRequestsCount();

	public int getPrimaryCount();
}
