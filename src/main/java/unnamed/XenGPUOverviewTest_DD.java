/*
 * Supplies the display size detail for one GPU instance. It looks up info, minus any leading "+",
 * in the ddDetailsHash that XenGPUOverviewTest.computeMeasures filled, then adds that string as
 * the only line and uploads it.
 */
package unnamed;

import java.util.Hashtable;

public class XenGPUOverviewTest_DD extends EgTest_DD {

	private XenGPUOverviewTest testObj = null;
	private boolean uploadStatus = false;

	public XenGPUOverviewTest_DD(String id) {

		super(id);
	}

	public void Physical_gpus_dd(String methodName,
			String measureName,
			String targetHost,
			String reportingName,
			String portNo,
			String siteName,
			String info,
			String msmtHost,
			String msmtTime,
			String state, EgTest test) {

		testObj = (XenGPUOverviewTest) test;

		Hashtable ddDetailsHash = testObj.ddDetailsHash;

		// If no sizes were recorded, or none exist for this instance, the method returns without
		// calling uploadResults.
		if (ddDetailsHash == null || ddDetailsHash.size() == 0)
			return;

		String instance = info;
		
		if(info.startsWith("+"))
			instance = info.substring(1, info.length());
		

		String outStr = (String) ddDetailsHash.get(instance);

		if (outStr == null || outStr.length() == 0)
			return;
		
		addLine(outStr);
		
		try {

			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime,
					state);

		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
