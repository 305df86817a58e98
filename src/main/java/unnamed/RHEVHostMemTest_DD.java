/*
 * Writes one detail row per VM from the vmMemDD table of a finished RHEVHostMemTest and then
 * uploads the rows. Each row holds the VM name followed by its installed MB, used MB and used
 * percentage.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class RHEVHostMemTest_DD extends EgTest_DD {
	boolean uploadStatus = false;

	public RHEVHostMemTest_DD(String expName){
		super(expName);
	}

	/**
	 * If the test object has no VM entries, the method returns before uploadResults is called, so
	 * nothing is uploaded. Rows are added in Hashtable key order, which is not sorted.
	 */
	public void Used_mem_pct_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj){
		String appName = null;
		String fileName = siteName;
		try{
			Hashtable vmMemTable = ((RHEVHostMemTest)testObj).vmMemDD;
			if(vmMemTable == null || vmMemTable.size() == 0){
				return;
			}
			Enumeration vmNameEnum = vmMemTable.keys();
			while(vmNameEnum.hasMoreElements()){
				String vmName = (String)vmNameEnum.nextElement();
				if(vmName == null || vmName.trim().length() == 0){ continue; }
				vmName = vmName.trim();
				String vmDetails = (String)vmMemTable.get(vmName);
				if(vmDetails == null || vmDetails.trim().length() == 0){ continue; }
				vmDetails = vmDetails.trim();
				StringTokenizer vmDetTok = new StringTokenizer(vmDetails,"#");
				// A detail string with fewer than three "#"-separated parts is skipped instead of
				// producing a short row.
				if(vmDetTok.countTokens() < 3){ continue; }
				String total = vmDetTok.nextToken();
				String used = vmDetTok.nextToken();
				String pct = vmDetTok.nextToken();
				addLine(vmName+fieldSep+total+fieldSep+used+fieldSep+pct);
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		try{
			// The outcome only sets uploadStatus; both branches return, and an exception is logged
			// without a stack trace.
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
