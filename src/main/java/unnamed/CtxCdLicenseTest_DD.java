/*
 * Turns the releasable-license rows that CtxCdLicenseTest gathered into lines and uploads them,
 * with one method for the user list and one for the device list. Both methods cast the passed test
 * to CtxCdLicenseTest, read its public list, and build one line per row from three string fields
 * and a start and end time joined by fieldSep. Lines go through addLine, then uploadResults sends
 * them with the given section and parameter values. An empty or missing list returns before the
 * upload.
 */
package unnamed;

import java.util.ArrayList;

public class CtxCdLicenseTest_DD extends EgTest_DD {

    boolean uploadStatus = false;

    /**
     * Holds the test last passed to either method; each call overwrites it before reading the
     * list.
     */
    private CtxCdLicenseTest obj = null;

    public CtxCdLicenseTest_DD(String testId) {
        super(testId);
    }

    /**
     * This method is responsible for generating the user releasable license Info
     */

    public void User_released_count_dd(String execTime, String section, String testName, String entity, String parameter_name, String parameter_name_value, String parameter_name_value_type, String DDField, String ccount, String entityId, EgTest egTest) {

        try {
            // The cast throws if egTest is another kind of test; the catch logs it and the upload
            // below still runs.
            obj = (CtxCdLicenseTest) egTest;

            ArrayList userReleasableList = obj.userDDList;
            // Returning here also skips uploadResults, so nothing is sent when the test found no
            // user rows.
            if ((userReleasableList == null) || (userReleasableList.size() == 0)) {
                return;
            }
            System.out.println("userDDList dd " + userReleasableList);
           
            ArrayList record;
            int userCount = userReleasableList.size();
            String ddLine = "";

            for (int i = 0; i < userCount; i++) {
                record = (ArrayList) userReleasableList.get(i);

                // iniialise line to ""
                ddLine = "";

                // Null rows and rows with fewer than five elements are skipped silently; elements
                // 3 and 4 must be Long, or the cast throws and the catch stops all remaining rows.
                if ((record != null) && (record.size() >= 5)) {
                    String skuCode = (String) record.get(0);
                    String snd =  (String) record.get(1);
                    String sn = (String)record.get(2);
                    
                    Long startTime = (Long) record.get(3);
                    Long endTime = (Long) record.get(4);

                    String start = "-";
                    // A null, zero or negative time is shown as a dash instead of a formatted
                    // date.
                    if ((startTime != null) && (startTime > 0)) {
                        start = dateInfo.egetDate(startTime.longValue());
                    }

                    String end = "-";
                    if ((endTime != null) && (endTime > 0)) {
                        end = dateInfo.egetDate(endTime.longValue());
                    }

                    // Five fields in fixed order: the three string elements, then the start and
                    // end text.
                    ddLine = skuCode + fieldSep + snd + fieldSep + sn + fieldSep + start
                            + fieldSep + end;

                    System.out.println("ddLine dd " + ddLine);
                    addLine(ddLine);
                }
            }
        } catch (Exception ex) {
            logToErrorFile("Error", " CtxCdLicenseTest_DD " + ex.toString());
            ex.printStackTrace();
        }

        // call the uploadResults for sending data to the parameter section
        try {
            // The upload runs even after an exception in the loop above, sending whatever lines
            // were added before it.
            uploadStatus = uploadResults(execTime, section, entity, parameter_name, parameter_name_value, parameter_name_value_type, DDField, ccount, entityId);

            if (uploadStatus == false) {

            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
    
    /**
     * Same steps as User_released_count_dd, applied to deviceDDList, without the console output.
     */
    public void Device_release_count_dd(String execTime, String section, String testName, String entity, String parameter_name, String parameter_name_value, String parameter_name_value_type, String DDField, String ccount, String entityId, EgTest egTest) {

        try {
            obj = (CtxCdLicenseTest) egTest;

            ArrayList devicesReleasableList = obj.deviceDDList;
            // An empty or null device list returns before the upload, as in the user method.
            if ((devicesReleasableList == null) || (devicesReleasableList.size() == 0)) {
                return;
            }

            ArrayList record;
            int userCount = devicesReleasableList.size();
            String ddLine = "";

            for (int i = 0; i < userCount; i++) {
                record = (ArrayList) devicesReleasableList.get(i);

                if ((record != null) && (record.size() >= 5)) {
                    String skuCode = (String) record.get(0);
                    String snd =  (String) record.get(1);
                    String sn = (String)record.get(2);
                    
                    Long startTime = (Long) record.get(3);
                    Long endTime = (Long) record.get(4);

                    String start = "-";
                    if ((startTime != null) && (startTime > 0)) {
                        start = dateInfo.egetDate(startTime.longValue());
                    }

                    String end = "-";
                    if ((endTime != null) && (endTime > 0)) {
                        end = dateInfo.egetDate(endTime.longValue());
                    }

                    ddLine = skuCode + fieldSep + snd + fieldSep + sn + fieldSep + start +fieldSep + end;
                    addLine(ddLine);
                }
            }
        } catch (Exception ex) {
            logToErrorFile("Error", " CtxCdLicenseTest_DD " + ex.toString());
            ex.printStackTrace();
        }

        // call the uploadResults for sending data to the parameter section
        try {
            uploadStatus = uploadResults(execTime, section, entity, parameter_name, parameter_name_value, parameter_name_value_type, DDField, ccount, entityId);

            if (uploadStatus == false) {

            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }

}
