package unnamed;

import java.util.Hashtable;

/**
 *
 * <P>
 * MongoRepStatusTest_DD will handle event dependencies for the MongoDb primary switch measure
 */
public class MongoRepStatusTest_DD extends EgTest_DD {

    /**
     * indicate the current upload status.
     */
    boolean uploadStatus = false;
    private MongoRepStatusTest obj = null;
    /**initializes the parent constructor
     *
     * @param argumentString the list of arguments to the program as a string
     */
    public MongoRepStatusTest_DD(String argumentString) {
        super(argumentString);
    }

    /**
     * This method is called from agent based on the concrete implementation of this method the event will be fired or not
     * @param methodName
     * @param measureName
     * @param targetHost
     * @param reportingName
     * @param portNo
     * @param siteName
     * @param info
     * @param msmtHost
     * @param msmtTime
     * @param state
     * @param egTestRef the MongoRepStatusTest instance holding the detailed diagnosis data
     */
  public void Is_primary_switched_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo
            , String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTestRef) {

        try {

            obj = (MongoRepStatusTest)egTestRef;
            // Reads the detail data built during the last computeMeasures run, keyed by member
            // name.
            Hashtable eventDependTable = obj.ddHash;
            String key = "";
            // A metric name starting with "+" carries the member name after the sign; any other
            // metric name leaves the key empty, so the lookup below returns null.
            if (info.startsWith("+")) {
                key = info.substring(1, info.length());
            }
            if (eventDependTable != null && eventDependTable.size() > 0) {

                String reqEntName = (String) eventDependTable.get(key);
                addLine(reqEntName);

            }
        } catch (Exception e) {
            logToErrorFile("Error", " MongoRepStatusTest_DD " + e.toString());
            e.printStackTrace();
        }
        try {
            // Uploads run even when the detail lookup above failed.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            
            if (!uploadStatus) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
}
