/*
 * Sends the detail rows gathered by SBOAudCalQltyTest.computeMeasures. Each _dd method casts the
 * test argument to SBOAudCalQltyTest, picks one of its six public lists and, when that list has
 * entries, calls upload with the method, measure, site, host, time and state values it received.
 * upload queues every non-empty row with addLine and then makes one uploadResults call, so
 * computeMeasures must fill the lists first.
 */
package unnamed;

import java.util.ArrayList;

public class SBOAudCalQltyTest_DD extends EgTest_DD {
    boolean uploadStatus = false;

    public SBOAudCalQltyTest_DD(String testName) {
        super(testName);
    }

    /**
     * test must be a SBOAudCalQltyTest, otherwise the cast throws. targetHost is not used.
     */
    public void poorCalsCnt_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
        ArrayList list = ((SBOAudCalQltyTest)test).poorcalddlist;
        if (list != null && list.size() != 0) {
            upload(list, methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        }
    }

    /**
     * Same pattern as poorCalsCnt_dd, but reads the failed-call list; a null or empty list means
     * uploadResults is never called.
     */
    public void failedCalsCnt_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
        ArrayList list = ((SBOAudCalQltyTest)test).faildcalddlist;
        if (list != null && list.size() != 0) {
            upload(list, methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        }
    }

    public void longCalsCnt_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
        ArrayList list = ((SBOAudCalQltyTest)test).longcalddlist;
        if (list != null && list.size() != 0) {
            upload(list, methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        }
    }

    /**
     * Reads orgnizedCnferenddlist, which holds the rows from lines that start with ##conferencedd.
     */
    public void CnfOrgUsrCnt_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
        ArrayList list = ((SBOAudCalQltyTest)test).orgnizedCnferenddlist;
        if (list != null && list.size() != 0) {
            upload(list, methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        }
    }

    /**
     * Reads currentcalsddlist, whose rows keep everything after the ##currentcals prefix.
     */
    public void Currentcals_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
        ArrayList list = ((SBOAudCalQltyTest)test).currentcalsddlist;
        if (list != null && list.size() != 0) {
            upload(list, methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        }
    }

    public void BandWdUsage_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
        ArrayList list = ((SBOAudCalQltyTest)test).Bandwithusageddlist;
        if (list != null && list.size() != 0) {
            upload(list, methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        }
    }

    /**
     * Rows are queued in list order and null or zero-length entries are dropped, so a list of only
     * empty strings still leads to an uploadResults call with no lines added.
     */
    private void upload(ArrayList list, String methodName, String measureName, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state) {
        for (int i = 0; list.size() > i; i++) {
            String st = (String) list.get(i);
            if (st != null && st.length() > 0) {
                addLine(st);
            }
        }
        try {
            // uploadStatus holds only the latest result. A failure is printed and logged but not
            // thrown, so the calling _dd method finishes normally.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) {
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
}
