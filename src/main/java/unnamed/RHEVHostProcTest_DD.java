/*
 * Writes one detail row per entry of a finished RHEVHostProcTest's vmCpuDD, including the "RHEV
 * Console" remainder, and then uploads the rows.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public class RHEVHostProcTest_DD extends EgTest_DD {
	boolean uploadStatus = false;

	public RHEVHostProcTest_DD(String expName){
		super(expName);
	}

	/**
	 * An empty or null table returns before uploadResults is called, so nothing is uploaded. Rows
	 * follow Hashtable key order.
	 */
	public void Cpu_util_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj){
		String appName = null;
		String fileName = siteName;
		try{
			Hashtable vmCpuTable = ((RHEVHostProcTest)testObj).vmCpuDD;
			if(vmCpuTable == null || vmCpuTable.size() == 0){
				return;
			}
			Enumeration vmNameEnum = vmCpuTable.keys();
			while(vmNameEnum.hasMoreElements()){
				String vmName = (String)vmNameEnum.nextElement();
				if(vmName == null || vmName.trim().length() == 0){ continue; }
				Double vmCpu = (Double)vmCpuTable.get(vmName);
				if(vmCpu == null){ continue; }
				// Each row is the name and the Double's toString, such as 25.0, separated by
				// fieldSep.
				addLine(vmName+fieldSep+vmCpu.toString());
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		try{
			// The result only sets uploadStatus, and an exception is logged without its stack
			// trace.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
				return;
			}else{
				return;
			}
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading");
			return;
		}
	}
}
