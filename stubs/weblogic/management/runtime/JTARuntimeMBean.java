// Stand-in for the WebLogic Server management API (weblogic.management.runtime): not served by any registry; the attributes a running server reports for this MBean.
package weblogic.management.runtime;

import weblogic.management.WebLogicMBean;

public interface JTARuntimeMBean extends WebLogicMBean {

	public int getActiveTransactionsTotalCount();

	public long getTransactionAbandonedTotalCount();

	public long getTransactionRolledBackAppTotalCount();

	public long getTransactionRolledBackResourceTotalCount();

	public long getTransactionRolledBackSystemTotalCount();

	public long getTransactionRolledBackTimeoutTotalCount();

	public long getTransactionCommittedTotalCount();

	public long getTransactionHeuristicsTotalCount();

	public long getTransactionRolledBackTotalCount();

	public long getTransactionTotalCount();
}
