/*
 * Answers a detailed-diagnosis request for Exc2013DCConTest. It drops the first character of info
 * and uses the rest as a group name. It then adds one line for each descriptor stored under that
 * group in ddTotalDescriptorHash, in the order they were appended, and uploads the results. When
 * the table is empty, the method returns without uploading. When the group is absent, the upload
 * still runs with no lines added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class Exc2013DCConTest_DD extends EgTest_DD {


    public static void main(String args[]) {
        new Exc2013DCConTest_DD("trr");	//NO I18N
    }

    /** RUN TIME DATA **/

    boolean uploadStatus = false;

    /** END RUN TIME DATA **/


    public Exc2013DCConTest_DD(String location) {
        
        super(location);
    }

    public void Ldap_read_cal_dd(
            String methodName,
            String measureName,
            String targetHost,
            String reportingName,
            String portNo,
            String siteName,
            String info,
            String msmtHost,
            String msmtTime,
            String state,
            EgTest testObj) {


        Exc2013DCConTest test = (Exc2013DCConTest)testObj;
        // This must match the group name: the text before the last space or before "#" in the
        // process instance name.
        String toSearch = info.substring(1);
        Hashtable DDTotalHash = test.ddTotalDescriptorHash ;
        if (DDTotalHash == null || DDTotalHash.size() == 0) {
            return;
        }
        
        ArrayList totalDetailsDescriptor = (ArrayList)DDTotalHash.get(toSearch);
        if (totalDetailsDescriptor != null && totalDetailsDescriptor.size() > 0) {
            int descriptionCount = totalDetailsDescriptor.size();
            for (int i = 0; i < descriptionCount; i++) {
                String submeasureInstance = (String)totalDetailsDescriptor.get(i);
                addLine(submeasureInstance);
            }
        }
        // Upload exceptions are printed and logged, and uploadStatus keeps its previous value.
        try {
        	uploadStatus = uploadResults(methodName, measureName, reportingName,
        	  portNo, siteName, info,msmtHost, msmtTime, state);
        } catch (Exception e){
        	e.printStackTrace();
        	logToErrorFile("Error","Exception while uploading [Exc2013DCConTest_DD]");
        }
    }


}
