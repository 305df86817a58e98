/*
 * Builds the data-dictionary upload for one XMS instance from the DD lines that XIOXMSTest stored
 * during its last collection. Each line is added with addLine, then uploadResults sends them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XIOXMSTest_DD extends EgTest_DD {

  boolean uploadStatus = false;
  Hashtable ddHashtable = null;
  
  String className = getClass().getName();

  public XIOXMSTest_DD(String s) {
	super(s);
	System.out.println(className + " constructor");
  }

  public void uptime_dd(String methodName, String measureName,
      String targetHost, String reportingName, String portNo,
      String siteName, String instanceName, String msmtHost, 
      String msmtTime, 
      String state, EgTest egTest) {
    try {
    	// Casts the running test to XIOXMSTest and reads its table by field, so this works only
    	// when paired with that test.
    	ddHashtable = ((XIOXMSTest) egTest).xioXMSDDHashtable;
    	String xmsName="";
    	// The instance name "+xms1" looks up "xms1"; a name without a leading "+" looks up the
    	// empty string.
    	if(instanceName.startsWith("+")){
    		xmsName = instanceName.substring(1,instanceName.length()) ;
    	}
    	ArrayList data = (ArrayList) ddHashtable.get(xmsName);
    	if(data == null || data.size() < 1){    		
    		// Returning here skips the upload entirely when no DD line is stored.
    		return;
    	}
    	for (int i = 0; i < data.size(); i++) {
			String string = (String) data.get(i);
			addLine(string);
		}
    } catch (Exception e) {
      System.out.println("Exception in " + reportingName + ":" + getClass().getName() + ".uptime_dd():"
          + e.toString());
      e.printStackTrace();
    }
    // Runs even if the block above threw, so a failed lookup still attempts an upload.
    try {
      uploadStatus = uploadResults(methodName, measureName,
          reportingName, portNo, siteName, instanceName, msmtHost,
          msmtTime, state);
      if (uploadStatus) {
        return;
      }
    } catch (Exception e) {
      logToErrorFile("Error", "Exception while uploading "
          + reportingName + ":" + getClass().getName());
    }
  }
}
