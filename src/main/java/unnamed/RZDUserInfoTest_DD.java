/*
 * Writes detail lines for one instance of RZDUserInfoTest and then uploads the result.
 * Radio_type_dd reads the ddHash of the passed test object, keyed by info without its leading +,
 * adds each stored string with addLine, and calls uploadResults even when the lookup failed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class RZDUserInfoTest_DD extends EgTest_DD {

	    boolean uploadStatus = false;
    	private RZDUserInfoTest obj = null;
		
	public RZDUserInfoTest_DD(String host) {
       super(host);
	          }
	public void Radio_type_dd(String methodName, String measureName, String targetHost,
              String reportingName, String portNo, String siteName, String info,
              String msmtHost, String msmtTime, String state, EgTest object) {
        try{
        // A test object of another type throws here; the catch logs it and the upload below still
        // runs.
        obj = (RZDUserInfoTest)object;
        Hashtable d_dd_tbl = obj.ddHash;
              String instKey = "";
       // The key is info without its leading "+". Without a "+", instKey stays empty, so no
       // detail lines are added for it.
       if(info.startsWith("+"))  instKey = info.substring(1,info.length());
       if ((d_dd_tbl != null) && (d_dd_tbl.size() > 0)) {
		ArrayList dd_vector = (ArrayList) d_dd_tbl.get(instKey);
		if ((dd_vector != null) && (dd_vector.size() > 0)) {
		for (int i = 0; i < dd_vector.size(); i++) {
			String dd = (String) dd_vector.get(i);
			addLine(dd);
		}
		}
       }
         
       } //end of try
       catch(Exception e)
       {
        logToErrorFile("Error", " ruckusUserinfo_ex_DD " + e.toString() );
        e.printStackTrace();
       }
   	
       try {
            // The result is kept in uploadStatus and the method returns either way; an exception
            // is logged rather than thrown.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,info, msmtHost, msmtTime, state);
            if (uploadStatus) {
            return;
            }
            return;
        } catch (Exception ex) {
                ex.printStackTrace();
                logToErrorFile("Error", "Exception while uploading");
        }
}

}
