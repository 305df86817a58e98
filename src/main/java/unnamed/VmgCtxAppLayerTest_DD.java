/*
 * Collects the application layering failure lines that VmgCtxAppLayerTest gathered for one
 * descriptor, joins them into one detail line and then uploads the detailed diagnosis result.
 * App_disk_attach_succ_dd casts the given test to VmgCtxAppLayerTest, looks up its
 * appLayeringFailed_DD table by the reference id, passes the joined text to addLine and then calls
 * uploadResults.
 */
package unnamed;

import java.util.ArrayList;

public class VmgCtxAppLayerTest_DD extends EgTest_DD{
    boolean uploadStatus=false;
	private VmgCtxAppLayerTest obj = null;
    public VmgCtxAppLayerTest_DD(String userName){
    	super(userName);
    }	
   	
    public void App_disk_attach_succ_dd (String methodName,
                      String measureName,
                      String targetHost,
                      String reportingName,
                      String portNo,
                      String siteName,
                      String refId,
                      String msmtHost,
                      String msmtTime,
                      String state,
                      EgTest testObj) {

    try {
            obj = (VmgCtxAppLayerTest) testObj;
            String key = refId;
            // A leading "+" on refId is dropped before the lookup, so "+d1" and "d1" find the same
            // entry.
            if( key.startsWith("+")) {
                key = refId.substring(1,refId.length());
            }

            ArrayList vmgLogs = (ArrayList) obj.appLayeringFailed_DD.get(key);
            // This return leaves the method, so no upload happens when the descriptor has no
            // failure lines.
            if(vmgLogs == null || vmgLogs.size() == 0) {
                return;
            }

            String failureLogs = "";
            int size = vmgLogs.size();
            // Lines are joined with "#~#", so the lines a, b and c become "a#~#b#~#c".
            for(int i=0; i<size; i++) {
                if(i == 0) {
                    failureLogs = (String) vmgLogs.get(i);
                } else {
                    failureLogs = failureLogs + "#~#" + (String) vmgLogs.get(i);
                }
            }
            addLine(failureLogs);
       } catch(Exception e) {
            logToErrorFile("Error", " VmgCtxAppLayerTest_DD " + e.toString());
            e.printStackTrace();
      }
      
      // Runs even when building the detail line threw, because that exception is caught above.
      try {
            uploadStatus =  uploadResults(methodName,
                                 measureName,
                                 reportingName,
                                 portNo,
                                 siteName,
                                 refId,
                                 msmtHost,
                                 msmtTime,
                                 state);

            if (uploadStatus ) {

            }
           
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }	
}
