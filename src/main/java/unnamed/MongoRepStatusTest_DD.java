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
     * @param emmitingEntity entity name which emitting the event
     * @param reportingEntityGroup entity group name of the reporting entity
     * @param reportingEntity Emitting Entity
     * @param databaseName Database Name
     * @param databaseUserName Database User Name
     * @param databasePassWord Database User Password
     * @param metricName Metric Name by which Event will be Combined
     * @param databaseIP DataBase IP AddressOr server IP
     * @param databasePort Database Port Number If Port Number is predefined Database Port Number
     * @param emmitingEntityGroupRequest Event Entity Group Name
     * @param egTestRef the MongoRepStatusTest instance holding the detailed diagnosis data
     */
  public void Is_primary_switched_dd(String emmitingEntity, String reportingEntityGroup, String reportingEntity, String databaseName, String databaseUserName
            , String databasePassWord, String metricName, String databaseIP, String databasePort, String emmitingEntityGroupRequest, EgTest egTestRef) {

        try {

            obj = (MongoRepStatusTest)egTestRef;
            // Reads the detail data built during the last computeMeasures run, keyed by member
            // name.
            Hashtable eventDependTable = obj.ddHash;
            String key = "";
            // A metric name starting with "+" carries the member name after the sign; any other
            // metric name leaves the key empty, so the lookup below returns null.
            if (metricName.startsWith("+")) {
                key = metricName.substring(1, metricName.length());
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
            uploadStatus = uploadResults(emmitingEntity, reportingEntityGroup, databaseName, databaseUserName, databasePassWord, metricName, databaseIP, databasePort, emmitingEntityGroupRequest);
            
            if (!uploadStatus) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
}
