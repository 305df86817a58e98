// Stand-in for the WebLogic Server management API (weblogic.management.runtime): not served by any registry; the attributes a running server reports for this MBean.
package weblogic.management.runtime;

import weblogic.management.WebLogicMBean;

public interface JRockitRuntimeMBean extends WebLogicMBean {

	public long getTotalHeap();

	public long getUsedHeap();

	public long getFreeHeap();

	public long getTotalNurserySize();

	public long getTotalGarbageCollectionCount();

	public long getTotalGarbageCollectionTime();

	public double getJvmProcessorLoad();
}
