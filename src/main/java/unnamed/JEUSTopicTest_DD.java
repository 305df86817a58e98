/*
 * Uploads the detail-table rows for one measure of a JEUS topic test. productionSuspended_dd casts
 * the passed test object to JEUSTopicTest and reads its JeusTopicHashDD table. It looks up the
 * list stored under the info string minus a leading "+", adds each entry as a line, and then
 * uploads. A missing or empty list returns before any upload; other lookup failures are printed
 * and the upload still runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

//
//
//   class for getting value for measures  for topic detail table
//
public class JEUSTopicTest_DD extends EgTest_DD
{



    public JEUSTopicTest_DD(String strKey)
    {
        super(strKey);
        System.out.println(className+" constructor");
    }

    boolean uploadStatus = false;
    Hashtable ddHashtable = null;
    /**
     * Holds the runtime class name for log text; field initializers run right after super()
     * returns, so it is already set when the constructor prints it.
     */
    String className = "" + this.getClass().getName();

    public void productionSuspended_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj) {
        try {
            JEUSTopicTest instance = (JEUSTopicTest) obj;
            ddHashtable = instance.JeusTopicHashDD;

            String measureKey = "";
            // The key is info without its leading "+", e.g. "+queue1" gives "queue1"; without a
            // "+" the key keeps its initial value.
            if (info.startsWith("+")) {
                measureKey = info.substring(1, info.length());
            }
            ArrayList measureList = (ArrayList) ddHashtable.get(measureKey);

            // nothing to report for this measure, so nothing is uploaded either
            if (measureList == null || measureList.size() < 1) {
                return;
            }
            for (int i = 0; i < measureList.size(); i++) {
                String mesVal = (String) measureList.get(i);
                addLine(mesVal);
            }

        } catch (Exception ex) {
            System.out.println("Exception in " + className + ".productionSuspended_dd():" + ex.toString());
            ex.printStackTrace();
        }

        // Runs even when the lookup block threw, so lines added before a failure are still
        // uploaded.
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) {
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while " + "uploading " + className);
            e.printStackTrace();
        }
    }

}
