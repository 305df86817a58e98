/*
 * Supplies detailed-diagnosis lines for a port-status measure by reading the ddHash that
 * VCFlexPortTest filled and uploading the rows for the requested status.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VCFlexPortTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	private VCFlexPortTest obj=null;

	public VCFlexPortTest_DD(String scriptName) {
		super(scriptName);
	}

	public void Status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest pDetailTestObj)
	{
		try
		{
			obj = (VCFlexPortTest)pDetailTestObj;
			Hashtable ddHash = obj.ddHash;

			String instName = "";
			// Only an info value starting with "+" yields a key; for example, "+Critical" gives
			// "Critical". Other values leave the key empty, which matches none of the status names
			// computeMeasures stores.
			if (info.startsWith("+")) {
				instName = info.substring(1, info.length());
			}

			if (ddHash != null && ddHash.size() > 0)
			{

				ArrayList resultAl = (ArrayList) ddHash.get(instName);
				if (resultAl != null && resultAl.size() > 0) {
					for (int i = 0; i < resultAl.size(); i++) {
					String argsStr = (String) resultAl.get(i);
					addLine(argsStr);
					}
				}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error"," VCFlexPortTest_DD "+e.toString());
			e.printStackTrace();
		}
		// Kept in its own try so the upload still runs when the lookup above throws.
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
		return;  
		
	}
}
