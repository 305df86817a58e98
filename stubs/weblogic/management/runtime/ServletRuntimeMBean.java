// Stand-in for the WebLogic Server management API (weblogic.management.runtime): not served by any registry; the attributes a running server reports for this MBean.
package weblogic.management.runtime;

import weblogic.management.WebLogicMBean;

public interface ServletRuntimeMBean extends WebLogicMBean {

	public String getServletName();

	public String getContextPath();

	public int getExecutionTimeHigh();

	public int getExecutionTimeLow();

	public int getExecutionTimeTotal();

	public int getInvocationTotalCount();

	public int getReloadTotalCount();
}
