/*
 * Writes the detail line for one fan module from the details UCSCsFanModuleTest stored, then
 * uploads the results. The key is info without its leading '+', and the six stored strings are
 * joined in order with fieldSep.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class UCSCsFanModuleTest_DD extends EgTest_DD
{

    boolean uploadStatus;

    public UCSCsFanModuleTest_DD(String args)
    {
        super(args);
        uploadStatus = false;
    }

    /**
     * Adds one descriptor line for the fan module named by info, then uploads results.
     */
    public void OperState_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest dynamicDumpTest)
    {
		try
		{
			// descriptor keys arrive with a leading '+'
			String dn = "";
			if(info.startsWith("+"))
				dn = info.substring(1);
			// The cast needs dynamicDumpTest to be a UCSCsFanModuleTest; otherwise the exception
			// is logged below and the upload still runs.
			Hashtable chassisFanModuleTableList = ((UCSCsFanModuleTest)dynamicDumpTest).chassisFanModuleDDHash;
			// Each return in this block leaves the whole method, so nothing is uploaded when no
			// details exist for this key.
			if(chassisFanModuleTableList == null || chassisFanModuleTableList.size() == 0)
				return;
			if(!chassisFanModuleTableList.containsKey(dn))
				return;
			ArrayList chassisFanModuleDetailsList = (ArrayList)chassisFanModuleTableList.get(dn);
			// Shorter lists are skipped; UCSCsFanModuleTest always stores six entries, ordered id,
			// model, revision, serial, tray, vendor.
			if(chassisFanModuleDetailsList == null || chassisFanModuleDetailsList.size() < 6)
				return;
			String id = (String)chassisFanModuleDetailsList.get(0);
			String model = (String)chassisFanModuleDetailsList.get(1);
			String revision = (String)chassisFanModuleDetailsList.get(2);
			String serial = (String)chassisFanModuleDetailsList.get(3);
			String tray = (String)chassisFanModuleDetailsList.get(4);
			String vendor = (String)chassisFanModuleDetailsList.get(5);
			StringBuffer lineBuf = new StringBuffer();
			lineBuf.append(id).append(fieldSep);
			lineBuf.append(model).append(fieldSep);
			lineBuf.append(revision).append(fieldSep);
			lineBuf.append(serial).append(fieldSep);
			lineBuf.append(tray).append(fieldSep);
			lineBuf.append(vendor);
			addLine(lineBuf.toString());
		}
		catch(Exception e)
		{
			logToErrorFile("ERROR", "UCSCsFanModuleTest_DD", EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
		try
		{
			// Reached only after a line was added or after the block above threw.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
				return;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
    }
}
