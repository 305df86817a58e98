/*
 * Reports one CPU measure per entry under the reporting name in xenHostCpuCoresHash, after
 * collectMetrics has refreshed the shared data, using the entry key as the descriptor. Entries
 * with at least five elements are also kept in ddHash, where CtxSDXXenCPUCorTest_DD reads each
 * descriptor's details. freeTest and each new run replace ddHash.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxSDXXenCPUCorTest extends CtxSDXTestBase {

	public Hashtable ddHash = new Hashtable();

	/**
	* Constructor for creating object.
	* @param argv the command line arguments.
	*/	
	public CtxSDXXenCPUCorTest(String[] argv) {
		super(argv);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	public void freeTest() {
		ddHash = new Hashtable();
	}

	public void computeMeasures(Hashtable eghash) {

		try {
			collectMetrics();

			// Reset before any early return, so a run with no data leaves no details from the
			// previous run.
			ddHash = new Hashtable();

			Hashtable xenhostCPUInfo = null;
			if (xenHostCpuCoresHash != null) {
				if (xenHostCpuCoresHash.containsKey(reportingName)) {
					xenhostCPUInfo = (Hashtable) xenHostCpuCoresHash.get(reportingName);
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
				if (xenhostCPUInfoList == null || xenhostCPUInfoList.size() < 5) {
					continue;
				}

				ddHash.put(xenhostIntname, xenhostCPUInfoList);

				double cpuIdleAvg = -5;
				double cpuUtil = -5;

				// Element 2 is read as a Double; a null keeps -5, and values above 100 are capped
				// at 100.
				Double CpuIdleObj = (Double) xenhostCPUInfoList.get(2);
				if (CpuIdleObj != null) {
					cpuIdleAvg = CpuIdleObj.doubleValue();
				}

				cpuUtil = cpuIdleAvg;

				if (cpuUtil > 100) {
					cpuUtil = 100;
				}

				ArrayList metrics = new ArrayList();
				metrics.add(new Double(cpuUtil));

				addNewMeasure(xenhostIntname,metrics);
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
		CtxSDXXenCPUCorTest test = new CtxSDXXenCPUCorTest(arg);
		test.computeMeasures(new Hashtable());
	   }
}
