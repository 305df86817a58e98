/*
 * Uploads the detailed rows for the recent-messages measure of a WLEgJMSTest.
 * recentMessagesCount_dd copies each non-empty line of the test's mqJMSDDArrayList into the detail
 * buffer and then uploads it. printOut tags every console message with the class name and the
 * current time.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WLEgJMSTest_DD extends EgTest_DD {

    boolean uploadStatus = false;
    private String entity1 = null;
     private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
     private static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);

    public WLEgJMSTest_DD(String entity) {
        super(entity);
  	// entity1 holds the runtime class name. printOut and the error log use it as a tag.
  	this.entity1 = this.getClass().getName();

        printOut( "inside constructor" );
    }

     /**
     * This method used to compute the dynamic descriptor measures (which are
     * the detected anomalies).
     * methodName
     * measureName
     * targetHost
     * reportingName
     * portNo
     * siteName
     * info
     * msmtHost
     * msmtTime
     * state
     * test
     */
    public void recentMessagesCount_dd(String methodName, String measureName, String targetHost, String reportingName,
            String portNo, String siteName, String info, String msmtHost,
            String msmtTime, String state, EgTest test) {
        try {
            Object ObjectTemp = null;
            // If the test is not a WLEgJMSTest, the cast throws. The outer catch logs the error,
            // and the upload below still runs.
            WLEgJMSTest myTest = (WLEgJMSTest) test;
            ArrayList ddList = myTest.mqJMSDDArrayList;

            // When the list is null or empty, the method returns before the upload, so nothing is
            // sent.
            if ((ddList == null) || (ddList.isEmpty()) || (ddList.size() < 1)) {
                printOut( "ddList is null or empty ,So test returning " );
                return;
            }

            String tempLine = null;
            if ((ddList != null) && (ddList.size() > 0)) {
                ObjectTemp = null;

                for (int i = 0; i < ddList.size(); i++) {
                    tempLine = (String) ddList.get(i);
                    // Null or empty entries are skipped. Every other entry is added as one detail
                    // line, unchanged.
                    if ((tempLine != null) && (tempLine.length() > 0)) {
                      printOut( "DEBUG : Adding DD line " + tempLine );
                          addLine(tempLine);
                    }
                }
            }

        } catch (Exception exx) {
            logToErrorFile("Error", "[ " + entity1 + " ]  :" + exx.toString());
            printOut(" Exception:" + exx.toString());
            exx.printStackTrace();
        }

        // This is a separate try, so the upload is attempted even if copying the lines failed
        // partway. Any lines already added are sent.
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            printOut( " recentMessagesCount_dd ->\tuploadStatus : " + uploadStatus );
            if (!uploadStatus) {
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "[ " + entity1 + " ]   : Exception while uploading");
        }


    }


    public void printOut( String msg ){
        // The time stamp uses the shared pattern dd/MM/yy hh:mm:ss a.
        System.out.println( " >> [ " + entity1 + " ] :  [ " + mySDF.format( new Date() ) + " ] : >> " + msg );
    }

}
