/*
 * Reports CPU and CPU-count measures for each entry of xenInfoHash under the reporting name, after
 * collectMetrics has refreshed the shared data. Each entry needs at least two elements: a Double
 * at index 0 and an Integer at index 1.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxSDXXenCPUTest extends CtxSDXTestBase {

	/**
	* Constructor for creating object.
	* @param argv the command line arguments.
	*/
	public CtxSDXXenCPUTest(String[] argv) {
		super(argv);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable eghash) {

		try {
			collectMetrics();

			Hashtable xenhostCPUInfo = null;

			if (xenInfoHash != null) {
				if (xenInfoHash.containsKey(reportingName)) {
					xenhostCPUInfo = (Hashtable) xenInfoHash.get(reportingName);
				}
			}

			if (xenhostCPUInfo == null || xenhostCPUInfo.size() == 0) {
				xenhostCPUInfo = new Hashtable();
				return;
			}

			Enumeration enumx = xenhostCPUInfo.keys();

			while(enumx.hasMoreElements()) {
				String xenhostIntname = (String) enumx.nextElement();
				ArrayList xenhostCPUInfoList = (ArrayList) xenhostCPUInfo.get(xenhostIntname);
				if (xenhostCPUInfoList == null || xenhostCPUInfoList.size() < 2) {
					continue;
				}

				double cpuIdleAvg = -5;
				// A value stays -5 when its element is null.
				double totalCPUCount = -5;

				Double CpuIdleObj = (Double) xenhostCPUInfoList.get(0);
				Integer TotalCPUCountObj = (Integer) xenhostCPUInfoList.get(1);

				if (CpuIdleObj != null) {
					cpuIdleAvg = CpuIdleObj.doubleValue();
				}

				if (TotalCPUCountObj != null) {
					totalCPUCount = TotalCPUCountObj.doubleValue();
				}

				double cpuUtil = cpuIdleAvg;

				// Capped so the first measure never exceeds 100; -5 passes through.
				if (cpuUtil > 100) {
					cpuUtil = 100;
				}

				ArrayList metrics = new ArrayList();
				metrics.add(new Double(cpuUtil));
				metrics.add(new Double(totalCPUCount));

				// No descriptor is passed, unlike the per-host tests, so each qualifying entry
				// adds its measures without a name.
				addNewMeasure(metrics);
			}

		}catch(Exception e) {
	    	System.out.println("[" + entity + "] Exception occured while calling the computeMeasures method "+e);
	        String exStr = EgInstallInfo.getStackTraceAsString(e);
	    	logToErrorFile("ERROR",entity, exStr);
	    	e.printStackTrace();
		}
	}

	/**
	* Main method.
	* @param arg the command line arguments.
	*/
	public static void main(String[] arg) {
		CtxSDXXenCPUTest test = new CtxSDXXenCPUTest(arg);
		test.computeMeasures(new Hashtable());
	   }
}
