/*
 * Supplies detailed-diagnosis handlers for the event-log test, one per severity: Information,
 * Warning, Error, Critical and Verbose. Each handler reads the severity-specific table the test
 * filled, keyed by filter name. Every handler follows the same steps. It drops the first character
 * of info to get the filter name and looks up that filter's stored lines. It rewrites their ~*~
 * field separator to the configured one, queues each line with addLine, and then uploads the batch
 * with the measure context. A filter with no stored lines uploads nothing. uploadStatus holds the
 * result of the most recent upload and is shared by all five handlers.
 */
package unnamed;

import java.util.Vector;

public class DNSEvtTest_DD extends EgTest_DD {
    boolean uploadStatus = false;

    public DNSEvtTest_DD(String args) {
        super(args);
    }

    public void Information_count_dd(String methodName, String measureName,
                                     String targetHost, String reportingName, String portNo,
                                     String siteName, String info, String msmtHost,
                                     String msmtTime, String state, EgTest eTest) {

        DNSEvtTest test = (DNSEvtTest) eTest;
        // The first character of info is dropped to form the filter key; for example an info value
        // of xSystem looks up System. An empty info string makes substring throw.
        String filterName = info.substring(1, info.length());

        Vector v = (Vector) test.ddInformationHash.get(filterName);
        if (v == null || v.size() == 0) {
            return;
        }
        int cnt = v.size();
        String new_val = "";
        for (int i = 0; i < cnt; i++) {
            new_val = (String) v.get(i);
            // Stored lines use ~*~ between fields, and they are rewritten only when the configured
            // separator differs; when it is already ~*~ the line is queued unchanged.
            if (!fieldSep.equals("~*~")) {
                new_val = findAndReplace(new_val, "~*~", fieldSep);
            }
            addLine(new_val);
        }
        // The upload happens once per call, after all of the filter's lines are queued, so they go
        // out together under this measure and measurement time.
        uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
                siteName, info, msmtHost, msmtTime, state);

        if (!uploadStatus) {
            return;
        }
    }

    public void Warning_count_dd(String methodName, String measureName,
                                 String targetHost, String reportingName, String portNo,
                                 String siteName, String info, String msmtHost, String msmtTime,
                                 String state, EgTest eTest) {
        DNSEvtTest test = (DNSEvtTest) eTest;
        String filterName = info.substring(1, info.length());

        // Same flow as the information handler, reading the warning table instead.
        Vector v = (Vector) test.ddWarningHash.get(filterName);
        if (v == null || v.size() == 0) {
            return;
        }
        int cnt = v.size();
        String new_val = "";
        for (int i = 0; i < cnt; i++) {
            new_val = (String) v.get(i);
            if (!fieldSep.equals("~*~")) {
                new_val = findAndReplace(new_val, "~*~", fieldSep);
            }
            addLine(new_val);
        }
        uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
                siteName, info, msmtHost, msmtTime, state);

        if (!uploadStatus) {
            return;
        }
    }

    public void Error_count_dd(String methodName, String measureName,
                               String targetHost, String reportingName, String portNo,
                               String siteName, String info, String msmtHost, String msmtTime,
                               String state, EgTest eTest) {
        DNSEvtTest test = (DNSEvtTest) eTest;
        String filterName = info.substring(1, info.length());

        // Same flow as the information handler, reading the error table instead.
        Vector v = (Vector) test.ddErrorHash.get(filterName);
        if (v == null || v.size() == 0) {
            return;
        }
        int cnt = v.size();
        String new_val = "";
        for (int i = 0; i < cnt; i++) {
            new_val = (String) v.get(i);
            if (!fieldSep.equals("~*~")) {
                new_val = findAndReplace(new_val, "~*~", fieldSep);
            }
            addLine(new_val);
        }
        uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
                siteName, info, msmtHost, msmtTime, state);

        if (!uploadStatus) {
            return;
        }
    }

    public void Critical_count_dd(String methodName, String measureName,
                                  String targetHost, String reportingName, String portNo,
                                  String siteName, String info, String msmtHost, String msmtTime,
                                  String state, EgTest eTest) {
        DNSEvtTest test = (DNSEvtTest) eTest;
        String filterName = info.substring(1, info.length());

        // Same flow as the information handler, reading the critical table instead.
        Vector v = (Vector) test.ddCriticalHash.get(filterName);
        if (v == null || v.size() == 0) {
            return;
        }
        int cnt = v.size();
        String new_val = "";
        for (int i = 0; i < cnt; i++) {
            new_val = (String) v.get(i);
            if (!fieldSep.equals("~*~")) {
                new_val = findAndReplace(new_val, "~*~", fieldSep);
            }
            addLine(new_val);
        }
        uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
                siteName, info, msmtHost, msmtTime, state);

        if (!uploadStatus) {
            return;
        }
    }

    public void Verbose_count_dd(String methodName, String measureName,
                                 String targetHost, String reportingName, String portNo,
                                 String siteName, String info, String msmtHost, String msmtTime,
                                 String state, EgTest eTest) {
        DNSEvtTest test = (DNSEvtTest) eTest;
        String filterName = info.substring(1, info.length());

        // Same flow as the information handler, reading the verbose table instead.
        Vector v = (Vector) test.ddVerboseHash.get(filterName);
        if (v == null || v.size() == 0) {
            return;
        }
        int cnt = v.size();
        String new_val = "";
        for (int i = 0; i < cnt; i++) {
            new_val = (String) v.get(i);
            if (!fieldSep.equals("~*~")) {
                new_val = findAndReplace(new_val, "~*~", fieldSep);
            }
            addLine(new_val);
        }
        uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
                siteName, info, msmtHost, msmtTime, state);

        if (!uploadStatus) {
            return;
        }
    }

}
