/*
 * Produces drill-down lines for the informational, warning and critical event counts of an
 * OVMMgrEventTest. Each method reads ht_HostEventDetails from the test and takes the list for its
 * severity. It passes each non-null line through findAndReplaceInfoString with "#~#" and fieldSep,
 * adds it with addLine, then calls uploadResults. Only the informational method is gated by
 * showInfoDD; the warning and critical methods always go through to the upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**<p>Title: OVMMgrEventTest_dd</p>
 * <p>Description: Domain Drill down Test Class for the OVMMgrEventTest</p>
 */
public class OVMMgrEventTest_DD extends EgTest_DD {

    /**
     * Holds the result of the most recent uploadResults call made by any of the three methods.
     */
    boolean uploadStatus = false;

    public OVMMgrEventTest_DD(String userLabel) {
        super(userLabel);
    }

    /* Supported conditions */
    public void Information_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
        String record = null;

        try {
            // A ClassCastException here, when test is not an OVMMgrEventTest, lands in the empty
            // catch, and the upload still runs with no lines.
            OVMMgrEventTest eventTest = (OVMMgrEventTest) test;

	    boolean showInfoDD = eventTest.showInfoDD;
	    // This return leaves the whole method, so when showInfoDD is off no lines are added and
	    // uploadResults is never called.
	    if(!showInfoDD) return;	

            Hashtable ht_HostEventDetails = eventTest.ht_HostEventDetails;
            // A missing key, null list or empty list adds no lines, but the upload below still
            // runs.
            if (ht_HostEventDetails != null && ht_HostEventDetails.containsKey("INFORMATIONAL") ) {
                ArrayList list = (ArrayList) ht_HostEventDetails.get("INFORMATIONAL");
                if ( list != null && list.size() > 0 ) {
                    int linesSize = list.size();
		    String line="";
                    for (int i = 0; i < linesSize; i++) {

                        // A non-String element throws here; lines already added are kept, the rest
                        // of the list is skipped, and the upload still runs.
                        line = (String) list.get(i);

			if(line != null) {

				line = findAndReplaceInfoString(line, "#~#", fieldSep);

				addLine( line );

			}
                    }

                }
            }

        } catch (Exception e) {
            // do nothing
        }

        /*
         * Upload the file & return the result.
         */
        try {
   
            // Both branches return; an exception is printed and logged to the error file instead.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) {
                return;
            } else {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Works the same way as the informational method, but has no showInfoDD check, so warning
     * lines are always added and uploaded.
     */
    public void Warning_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
        String record = null;

        try {
            OVMMgrEventTest eventTest = (OVMMgrEventTest) test;

		

            Hashtable ht_HostEventDetails = eventTest.ht_HostEventDetails;
            if (ht_HostEventDetails != null && ht_HostEventDetails.containsKey("WARNING") ) {
                ArrayList list = (ArrayList) ht_HostEventDetails.get("WARNING");
                if ( list != null && list.size() > 0 ) {
                    int listSize = list.size();
		    String line="";
                    for (int i = 0; i < listSize; i++) {

                        // A non-String element ends the loop through the empty catch, and the
                        // lines already added are still uploaded.
                        line = (String) list.get(i);

			if(line != null) {

				line = findAndReplaceInfoString(line, "#~#", fieldSep);

				addLine( line );

			}
                    }

                }
            }

        } catch (Exception e) {
            // do nothing
        }

        /*
         * Upload the file & return the result.
         */
        try {
   
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) {
                return;
            } else {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Works the same way as the warning method, reading the CRITICAL list, and is always uploaded.
     */
    public void Critical_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
        String record = null;

        try {
            OVMMgrEventTest eventTest = (OVMMgrEventTest) test;

		
            Hashtable ht_HostEventDetails = eventTest.ht_HostEventDetails;
            if (ht_HostEventDetails != null && ht_HostEventDetails.containsKey("CRITICAL") ) {
                ArrayList list = (ArrayList) ht_HostEventDetails.get("CRITICAL");
                if ( list != null && list.size() > 0 ) {
                    int listSize = list.size();
		    String line="";
                    for (int i = 0; i < listSize; i++) {

                        // Each element must be a String, or the loop stops early and only the
                        // earlier lines are uploaded.
                        line = (String) list.get(i);

			if(line != null) {

				line = findAndReplaceInfoString(line, "#~#", fieldSep);

				addLine( line );

			}

                    }

                }
            }

        } catch (Exception e) {
            // do nothing
        }

        /*
         * Upload the file & return the result.
         */
        try {
   
            // Both branches return; only an exception reaches the logging below.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) {
                return;
            } else {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }


} // end OVMMgrEventTest_DD
