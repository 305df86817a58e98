package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MsSqlDBStatusTest_DD extends EgTest_DD{
	boolean uploadStatus = false;

	public MsSqlDBStatusTest_DD(String testClass) {
		super(testClass);
	}

	/**
	 * Copies the stored lines for this info into the output, then uploads the results.
	 */
	public void Status_dd(String methodName, String measureName, String targetHost, String reportingName,  String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state, EgTest test) {
		try {
            Hashtable sqlDbStatusTableDD = ((MsSqlDBStatusTest) test).sqlDbStatusTableDD;
            String tmpKey = "";
            // Only an info with a leading "+" gives a lookup key; any other info looks up
            // the empty key.
            if (info.startsWith("+")) {
                tmpKey = info.substring(1, info.length());
            }
            ArrayList tempdata = (ArrayList) sqlDbStatusTableDD.get(tmpKey);

        	// Returning here also skips the upload below, so nothing is uploaded when no lines are
        	// stored for the key.
        	if (tempdata == null || tempdata.size() < 1)
        		return;
			for(int i=0;i<tempdata.size();i++)
				addLine((String)tempdata.get(i));
        }
        catch(Exception e)
        {
            System.out.println("Exception in MsSqlDBStatusTest_DD.Status_dd():"+e.toString());
            e.printStackTrace();
        }
		// The upload still runs when the copy step above threw, because that exception is caught
		// and only printed.
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
				return;
		}
		catch (Exception e) {
			logToErrorFile("Error","Exception while uploading");
		}
	}
}
