/*
 * Supplies drill-down detail for the three dialog measures of AsSysDiaActTest. Each method casts
 * the request to AsSysDiaActTest, adds every entry of one of its drill-down lists through addLine,
 * then calls uploadResults with the passed fields. Entries exist only between debugComputeMeasures
 * filling the lists and freeTest replacing them with empty ones.
 */
package unnamed;

import java.util.ArrayList;

public class AsSysDiaActTest_DD extends EgTest_DD {

    /**
     * Holds the request cast by whichever of the three methods ran last.
     */
    private AsSysDiaActTest obj = null;
    /**
     * Result of the latest upload; both branches after it simply return.
     */
    boolean uploadStatus = false;

    /**
     * Constructor
     *
     * @param testname
     */
    public AsSysDiaActTest_DD(String testname) {
        super(testname);
    }

    public void Users_logged_in_dd(String methodName, String measureName, String targetHost,
            String reportingName, String portNo, String siteName, String info,
            String msmtHost, String msmtTime, String state, EgTest req) {


        try {
            obj = (AsSysDiaActTest) req;
            // ddList holds the rows offered with the UsersLoggedIn column.
            ArrayList ddList = obj.ddList;
            
            // A null or empty list returns before uploadResults, so nothing is uploaded for that
            // measure.
            if ((ddList == null) || ddList.isEmpty() || (ddList.size() == 0)) {
                return;
            } else {
                	for (int i = 0; i < ddList.size(); i++) {
                            // Each entry is cast to String; a non-String entry throws
                            // ClassCastException, which the catch below logs.
                            addLine((String) ddList.get(i));
                    }
		
            }
        } catch (Exception e) {
            // A failure while adding lines, including a request that is not an AsSysDiaActTest, is
            // logged here and the method still goes on to upload whatever lines were added.
            System.out.println("DEBUG : Exception occur while addline in AsSysDiaActTest_DD:Users_logged_in_dd");
            logToErrorFile("Error", getClass().getName() + " " + e.toString());
            e.printStackTrace();
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName,
                    portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) {
                return;
            } else {
                return;
            }
        } catch (Exception e) {
            System.out.println("Exception occurs while uploading in AsSysDiaActTest_ex_DD");
            e.printStackTrace();
            logToErrorFile("Error", (this.getClass().getName() + "    Exception while uploading"));
        }
    }

    public void Dialog_steps_dd(String methodName, String measureName, String targetHost,
            String reportingName, String portNo, String siteName, String info,
            String msmtHost, String msmtTime, String state, EgTest req) {


       try {
            obj = (AsSysDiaActTest) req;
            // ddListDia holds the rows offered with the DialogSteps column; the flow matches
            // Users_logged_in_dd.
            ArrayList ddListDia = obj.ddListDia;
            
            if ((ddListDia == null) || ddListDia.isEmpty() || (ddListDia.size() == 0)) {
                return;
            } else {
                	for (int i = 0; i < ddListDia.size(); i++) {
                            addLine((String) ddListDia.get(i));
                    }
		
            }
        } catch (Exception e) {
            System.out.println("DEBUG : Exception occur while addline in AsSysDiaActTest_DD:Dialog_steps_dd");
            logToErrorFile("Error", getClass().getName() + " " + e.toString());
            e.printStackTrace();
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName,
                    portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) {
                return;
            } else {
                return;
            }
        } catch (Exception e) {
            System.out.println("Exception occurs while uploading in AsSysDiaActTest_ex_DD");
            e.printStackTrace();
            logToErrorFile("Error", (this.getClass().getName() + "    Exception while uploading"));
        }
    }

    public void Max_response_time_dd(String methodName, String measureName, String targetHost,
            String reportingName, String portNo, String siteName, String info,
            String msmtHost, String msmtTime, String state, EgTest req) {


        try {
            obj = (AsSysDiaActTest) req;
            // ddListDiaRes holds the rows offered with the response-time column.
            ArrayList ddListDiaRes = obj.ddListDiaRes;
            
            if ((ddListDiaRes == null) || ddListDiaRes.isEmpty() || (ddListDiaRes.size() == 0)) {
                return;
            } else {
                	for (int i = 0; i < ddListDiaRes.size(); i++) {
                            addLine((String) ddListDiaRes.get(i));
                    }
		
            }
        } catch (Exception e) {
            System.out.println("DEBUG : Exception occur while addline in AsSysDiaActTest_ex_DD : ");
            logToErrorFile("Error", ( this.getClass().getName() + " " +e.toString() ));
            e.printStackTrace();
        }
        try {
            // Runs even when adding lines failed above.
            uploadStatus = uploadResults(methodName, measureName, reportingName,
                    portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) {
                return;
            } else {
                return;
            }
        } catch (Exception e) {
            System.out.println("Exception occurs while uploading in AsSysDiaActTest_DD : Max_response_time_dd");
            e.printStackTrace();
            logToErrorFile("Error", (this.getClass().getName() + "    Exception while uploading"));
        }
    }
}
