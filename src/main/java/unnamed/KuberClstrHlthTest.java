/*
 * Computes a cluster-health measure from the status text that collectMeasures stores in
 * measureHashTable under "ClusterHealth:" plus reportingName. "OK" maps to 100 and "Unavailable"
 * to 0, case-insensitively; any other non-blank or blank text leaves the -5 default, which is
 * still reported.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class KuberClstrHlthTest extends KubernetTestBase {
    public KuberClstrHlthTest(String[] strArr) {
        super(strArr);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }
    public void computeMeasures(Hashtable propsHash) {
        double avail_mrc = -5;
        try {
            collectMeasures();
            // Unlike the API access test, a missing entry adds no measure at all for this run.
            if (measureHashTable == null || measureHashTable.size() == 0
               || !(measureHashTable.containsKey("ClusterHealth" +":"+ reportingName))){
                System.out.println("[KuberPodTest] measureHashTable is null so it will return !!!");
                return;
            }

            // The cast assumes the stored value is a String; any other type is caught below.
            String errMsg = (String) measureHashTable.get("ClusterHealth" +":"+ reportingName);
            if(errMsg != null && errMsg.trim().length() > 0){
                errMsg = errMsg.trim();
                if(errMsg.equalsIgnoreCase("OK")){
                    avail_mrc = 100.0;
                }else if(errMsg.equalsIgnoreCase("Unavailable")){
                    avail_mrc = 0.0;
                }
            }

            ArrayList measureList = new ArrayList();
            measureList.add(new Double(avail_mrc));
            if (isDebugOn) {
                System.out.println("[KuberClstrHlthTest] reportingName : " + reportingName + " measureList ==> " + measureList);
            }
            addNewMeasure(measureList);
            return;
        } catch(Exception e){
            e.printStackTrace();
            return;
        }
    }
}
