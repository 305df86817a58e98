/*
 * Detail handlers for Exc2013QueStaTest, one for each status class. Each one takes the group key
 * from info and looks up that group's rows in the test's ddHash. It keeps the rows whose status
 * field is negative, zero or positive respectively. For each kept row it queues one line: the
 * status followed by the elements at indexes 9, 10 and 11, joined by fieldSep. The queued lines
 * are then uploaded with the given measurement context, and upload errors are logged rather than
 * thrown.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class Exc2013QueStaTest_DD extends EgTest_DD {
    boolean uploadStatus = false;

    public static void main(String args[]) {
        new Exc2013QueStaTest_DD("trr");
    }

    public Exc2013QueStaTest_DD(String pTestRun) {
        super(pTestRun);
    }

    public void Status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
                          String siteName, String info, String msmtHost, String msmtTime, String state,
                          EgTest pTest) {
        // pTest must be the Exc2013QueStaTest that filled ddHash, or the cast throws.
        Exc2013QueStaTest test = (Exc2013QueStaTest) pTest;

        // The first character of info is dropped to get the grouping key used in ddHash. An
        // empty info throws here.
        String object = info.substring(1);
        Hashtable ht = test.ddHash;
        // When there are no rows, or no rows for this group, nothing is queued or uploaded.
        if (ht == null || ht.size() == 0) {
            return;
        }

        ArrayList alObj = (ArrayList) ht.get(object);
        if (alObj == null || alObj.size() == 0) {
            return;
        }
        int alObjSize = alObj.size();
        for (int alObjCnt = 0; alObjCnt < alObjSize; alObjCnt++) {
            ArrayList alFields = (ArrayList) alObj.get(alObjCnt);
            // A row shorter than 12 elements lacks the text fields read below.
            if (alFields == null || alFields.size() < 12) {
                continue;
            }

            String lineOP = (String) alFields.get(8);
            // Marks a status that cannot be parsed, and such rows are skipped.
            double value = -99999;
            try {
                value = Double.parseDouble(lineOP);
            } catch (Exception e) {
            }
            if (value == -99999) {
                continue;
            }
            // Only negative statuses are listed here, matching the negative count that the test
            // reports first.
            if (value < 0) {// Status
                ;
            } else {
                continue;
            }
            String msgTyp = (String) alFields.get(9);
            String recipCount = (String) alFields.get(10);
            String objName = (String) alFields.get(11);

            // For example, status "-1" yields "-1" followed by the three text fields, all joined
            // by fieldSep.
            addLine(lineOP + fieldSep + msgTyp + fieldSep + recipCount + fieldSep + objName);
        }
        try {
            // Runs once after the loop, even if every row was filtered out.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
                    msmtTime, state);
            if (uploadStatus) {
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading [Exc2013QueStaTest_DD]");
        }
    }

    public void Dra_status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
                              String siteName, String info, String msmtHost, String msmtTime, String state,
                              EgTest pTest) {
        // Uses the same cast, key derivation and row checks as Status_dd, and only the status test
        // differs.
        Exc2013QueStaTest test = (Exc2013QueStaTest) pTest;

        // info must have at least one character, and the rest must equal a group name taken from
        // the test's second token.
        String object = info.substring(1);
        Hashtable ht = test.ddHash;
        if (ht == null || ht.size() == 0) {
            return;
        }

        ArrayList alObj = (ArrayList) ht.get(object);
        if (alObj == null || alObj.size() == 0) {
            return;
        }
        int alObjSize = alObj.size();
        for (int alObjCnt = 0; alObjCnt < alObjSize; alObjCnt++) {
            ArrayList alFields = (ArrayList) alObj.get(alObjCnt);
            if (alFields == null || alFields.size() < 12) {
                continue;
            }

            String lineOP = (String) alFields.get(8);
            double value = -99999;
            try {
                value = Double.parseDouble(lineOP);
            } catch (Exception e) {
            }
            if (value == -99999) {
                continue;
            }
            // Only a status of exactly 0 is listed, matching the zero count among the test's
            // measures.
            if (value == 0) {// Status
                ;
            } else {
                continue;
            }

            String msgTyp = (String) alFields.get(9);
            String recipCount = (String) alFields.get(10);
            String objName = (String) alFields.get(11);

            addLine(lineOP + fieldSep + msgTyp + fieldSep + recipCount + fieldSep + objName);
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
                    msmtTime, state);
            if (uploadStatus) {
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading [Exc2013QueStaTest_DD]");
        }
    }

    public void Fast_dra_status_dd(String methodName, String measureName, String targetHost, String reportingName,
                                   String portNo, String siteName, String info, String msmtHost,
                                   String msmtTime, String state, EgTest pTest) {
        // Uses the same lookup as the other two handlers.
        Exc2013QueStaTest test = (Exc2013QueStaTest) pTest;

        String object = info.substring(1);
        Hashtable ht = test.ddHash;
        if (ht == null || ht.size() == 0) {
            return;
        }

        ArrayList alObj = (ArrayList) ht.get(object);
        if (alObj == null || alObj.size() == 0) {
            return;
        }
        int alObjSize = alObj.size();
        for (int alObjCnt = 0; alObjCnt < alObjSize; alObjCnt++) {
            ArrayList alFields = (ArrayList) alObj.get(alObjCnt);
            if (alFields == null || alFields.size() < 12) {
                continue;
            }
            String lineOP = (String) alFields.get(8);
            double value = -99999;
            try {
                value = Double.parseDouble(lineOP);
            } catch (Exception e) {
            }
            if (value == -99999) {
                continue;
            }
            // Only positive statuses, such as "3", are listed.
            if (value > 0) {// Status
                ;
            } else {
                continue;
            }
            String msgTyp = (String) alFields.get(9);
            String recipCount = (String) alFields.get(10);
            String objName = (String) alFields.get(11);
            // Uses the same line layout as Status_dd.
            addLine(lineOP + fieldSep + msgTyp + fieldSep + recipCount + fieldSep + objName);
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
                    msmtTime, state);
            if (uploadStatus) {
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading [Exc2013QueStaTest_DD]");
        }
    }
}
