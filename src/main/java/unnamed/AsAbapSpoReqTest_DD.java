/*
 * Uploads the drill-down detail behind the three "new" error measures of AsAbapSpoReqTest. Each
 * handler follows the same steps. It casts the given test, reads one of its public lists of
 * pre-joined row strings, and passes each non-empty line to addLine. It then calls uploadResults.
 * The lists are filled by getSpoolRequestErrorInfo only for rows not seen in the previous poll,
 * and freeTest replaces them. Those calls must therefore happen before these handlers, so that the
 * lines belong to the current poll.
 */
package unnamed;

import java.util.ArrayList;

public class AsAbapSpoReqTest_DD extends EgTest_DD {
    boolean uploadStatus = false;
    private AsAbapSpoReqTest obj = null;

    public AsAbapSpoReqTest_DD(String args) {
        super(args);
    }

    public void newSpoolErrs_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
        try {
            // If test is not an AsAbapSpoReqTest, the ClassCastException is caught below and
            // logged, and the upload step still runs without any added lines.
            obj = (AsAbapSpoReqTest) test;
            ArrayList newDDList = obj.spoReqErrorDDArrayList;

            // An empty list returns here, before the second try block, so no upload is attempted
            // for a poll that found no new spool errors.
            if (newDDList == null || newDDList.isEmpty() || newDDList.size() == 0) {
                return;
            }

            int newDDListSize = newDDList.size();
            String line;

            for (int i = 0; i < newDDListSize; i++) {
                line = (String) newDDList.get(i);

                // Each entry joins eleven TSP01 columns with fieldSep, ending in the modification
                // time as dd/MM/yyyy HH:mm:ss; null or empty entries are skipped.
                if (line != null && line.length() > 0) {
                    addLine(line);
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error",  getClass().getName() + " " + e.toString());
            e.printStackTrace();
        }
         try {
            // Sends the lines gathered by addLine above; targetHost is received but not passed on.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

            if (!uploadStatus) {
                return;
            }

            System.out.println("newSpoolErrs_dd upload success");
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error",  getClass().getName() + " spoolReqErrorCount_dd   Exception while uploading");
        }
    }

    public void newOutputProblems_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
        try {
            obj = (AsAbapSpoReqTest) test;
            // Entries here come from rows whose RQPJSERR is non-zero.
            ArrayList newDDList = obj.outReqProblemsDDArrayList;

            if (newDDList == null || newDDList.isEmpty() || newDDList.size() == 0) {
                return;
            }
            int newDDListSize = newDDList.size();
            String line;

            for (int i = 0; i < newDDListSize; i++) {
                line = (String) newDDList.get(i);

                if (line != null && line.length() > 0) {
                    addLine(line);
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error",  getClass().getName() + " " + e.toString());
            e.printStackTrace();
        }try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

            if (!uploadStatus) {
                return;
            }

            System.out.println("newOutputProblems_dd upload success");
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error",  getClass().getName() + " noPrintoutErrCount_dd    Exception while uploading");
        }
    }

    public void newOutputErrs_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
        try {
            obj = (AsAbapSpoReqTest) test;
            // Entries here come from rows whose RQPJHERR is non-zero.
            ArrayList newDDList = obj.outReqErrsDDArrayList;

            if (newDDList == null || newDDList.isEmpty() || newDDList.size() == 0) {
                return;
            }

            int newDDListSize = newDDList.size();
            String line;

            for (int i = 0; i < newDDListSize; i++) {
                line = (String) newDDList.get(i);

                if (line != null && line.length() > 0) {
                    addLine(line);
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error",  getClass().getName() + " " + e.toString());
            e.printStackTrace();
        }
         try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

            if (!uploadStatus) {
                return;
            }

            System.out.println("newOutputErrs_dd upload success");
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error",  getClass().getName() + " noPrintoutErrCount_dd    Exception while uploading");
        }
    }
}
