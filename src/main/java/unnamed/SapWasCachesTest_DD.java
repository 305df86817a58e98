/*
 * Builds the detailed-diagnosis line for one cache from data that SapWasCachesTest left in its
 * measureDDHash, then uploads it. That map holds entries only for caches whose status is not
 * GREEN, keyed as processname\cachename, so health_dd finds data only after that test has run and
 * before its freeTest replaces the map.
 */
package unnamed;

import java.util.Hashtable;

public class SapWasCachesTest_DD extends EgTest_DD {
    private SapWasCachesTest obj = null;
    boolean uploadStatus = false;

    public SapWasCachesTest_DD(String logFileName) {
        super(logFileName);
    }

    public void health_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
            String siteName, String info, String msmtHost, String msmtTime, String state,
            EgTest ToBeCustomizedTestObject) {

       try {
               // A test object of another class throws here. The exception is logged by the catch
               // below, and the upload step is still attempted.
               obj = (SapWasCachesTest) ToBeCustomizedTestObject;

               // Retrieve the measure data from hash
               Hashtable measureDDHash = obj.measureDDHash;
               System.out.println("DEBUG : SapWasAcsPntTest_DD >> Measure Hash = " + measureDDHash);
               // An empty map returns before uploadResults, so nothing is uploaded for this call.
               if (measureDDHash == null || measureDDHash.isEmpty() || measureDDHash.size() == 0) {
                   return;
               }
               String measureKey = "";
               // The cache key arrives in info with a leading "+". Without that prefix the
               // lookup key is "", nothing matches, and the method returns before uploading.
               if (info.startsWith("+")) {
                   measureKey = info.substring(1, info.length());
               }

               String measureDDValue = (String) measureDDHash.get(measureKey);

               // A cache with no stored detail, such as a GREEN one, also returns without
               // uploading.
               if (measureDDValue == null || measureDDValue.length() < 1) {
                   return;
               }
               addLine(measureDDValue);

           } catch (Exception e) {
               logToErrorFile("Error", "SapWasAcsPntTest_DD " + e.toString());
               e.printStackTrace();
           }
       try {

           // Reached only after a detail line was added or after the block above threw.
           uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
                   msmtTime, state);
           System.out.println("Upload status :: " + uploadStatus);
           if (uploadStatus == true) {
               return;
           }
       } catch (Exception e) {
           e.printStackTrace();
           logToErrorFile("Error", "Exception while uploading");
       }

    }
}
