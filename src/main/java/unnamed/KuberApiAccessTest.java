/*
 * Computes an API-availability measure for one reportingName. collectMeasures fills the inherited
 * apiConnectivity_Hash, and the HTTP response code stored under "ApiAccessOutput:" plus
 * reportingName becomes the value passed to addNewMeasure. For a non-200 code, the error text is
 * kept in available_DDlist, which KuberApiAccessTest_DD reads afterwards.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class KuberApiAccessTest extends KubernetTestBase {
    /**
     * Error messages for the detail view; freeTest and each computeMeasures replace the list so
     * old messages do not carry over.
     */
    public ArrayList available_DDlist = new ArrayList();
    public KuberApiAccessTest(String[] strArr) {
        super(strArr);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }
    public void freeTest() {
        available_DDlist = new ArrayList();
    }
    public void computeMeasures(Hashtable propsHash) {
        available_DDlist = new ArrayList();
        double avail_mrc = -5;
        try {
            collectMeasures();
            // Missing or empty connectivity data, or no entry for this reportingName, is reported
            // as 0 rather than skipped.
            if (apiConnectivity_Hash == null || apiConnectivity_Hash.size() == 0
               || !(apiConnectivity_Hash.containsKey("ApiAccessOutput" +":"+ reportingName))){
                avail_mrc = 0;
            }

            // The null check is repeated here because the block above does not return.
            Integer responseCode = apiConnectivity_Hash == null ? null
                    : (Integer) apiConnectivity_Hash.get("ApiAccessOutput" +":"+ reportingName);
            if(responseCode != null){
                int rc = responseCode.intValue();
                // For example, 200 gives 100.0, while 404 gives 0.0 and adds "Failed : HTTP error
                // code : 404".
                if(rc == 200){
                   avail_mrc = 100.0;
                }else{
                    avail_mrc = 0.0;
                    String errMsg = "Failed : HTTP error code : " + rc;
                    available_DDlist.add(errMsg);
                }
            }

            ArrayList measureList = new ArrayList();
            measureList.add(new Double(avail_mrc));
            if (isDebugOn) {
                System.out.println("[KuberApiAccessTest] reportingName : " + reportingName + " measureList ==> " + measureList);
            }
            addNewMeasure(measureList);
            return;
        } catch(Exception e){
            e.printStackTrace();
            return;
        }
    }
}
