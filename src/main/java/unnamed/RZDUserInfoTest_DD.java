package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Writes the detail lines collected in RZDUserInfoTest.ddHash, then uploads the result.
 */
public class RZDUserInfoTest_DD extends EgTest_DD {

	    boolean uploadStatus = false;
    	private RZDUserInfoTest obj = null;
		
	public RZDUserInfoTest_DD(String host) {
       super(host);
	          }
	public void Radio_type_dd(String instance, String entity, String unused,
              String valType, String density, String junk, String sumId,
              String junk1, String val1, String origTs, EgTest object) {
        try{
        obj = (RZDUserInfoTest)object;
        Hashtable d_dd_tbl = obj.ddHash;
              String instKey = "";
       // The key is sumId without its leading "+". Without a "+", instKey stays empty, so no
       // detail lines are added for it.
       if(sumId.startsWith("+"))  instKey = sumId.substring(1,sumId.length());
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
   	
       // Upload runs even if the detail step failed. Both branches return, so the status is only
       // stored.
       try {
            uploadStatus = uploadResults(instance, entity, valType, density, junk,sumId, junk1, val1, origTs);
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
