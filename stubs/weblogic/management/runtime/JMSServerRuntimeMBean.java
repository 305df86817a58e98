// Stand-in for the WebLogic Server management API (weblogic.management.runtime): not served by any registry; the attributes a running server reports for this MBean.
package weblogic.management.runtime;

import weblogic.management.WebLogicMBean;

public interface JMSServerRuntimeMBean extends WebLogicMBean {

	public long getBytesReceivedCount();

	public long getBytesCurrentCount();

	public long getBytesPendingCount();

	public long getBytesHighCount();

	public long getMessagesReceivedCount();

	public long getMessagesCurrentCount();

	public long getMessagesPendingCount();

	public long getMessagesHighCount();

	public long getDestinationsCurrentCount();

	public long getDestinationsHighCount();

	public long getSessionPoolsCurrentCount();

	public long getSessionPoolsHighCount();
}
