/*
 * Uploads the detail rows that ADRepHealthTest stored in its ddHash. Fails_count_dd finds each key
 * matching the requested instance and splits every stored line back into its space-separated
 * fields. It emits all but the first field through addLine, joined by fieldSep, and then calls
 * uploadResults once. It needs the same ADRepHealthTest object after computeMeasures has filled
 * ddHash; an empty table makes it return without uploading.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class ADRepHealthTest_DD extends EgTest_DD {
    /**
     * Holds the result of the most recent uploadResults call.
     */
    boolean uploadStatus = false;

    public static void main(String args[]) {
        new ADRepHealthTest_DD("trr");
    }


    public ADRepHealthTest_DD(String ip) {
        super(ip);
    }


    /**
     * Uploads the detail rows for one instance. info.substring(1) drops the first character
     * before comparing it, case-insensitively, with the ddHash keys; an empty info throws.
     */
    public void Fails_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest t) {
        ArrayList data = null;
        Hashtable dd_rh = null;
        // t must be the ADRepHealthTest instance whose ddHash is read; any other type throws
        // ClassCastException here.
        ADRepHealthTest testobj = (ADRepHealthTest) t;
        String kk = info.substring(1);
        dd_rh = testobj.ddHash;
        if (dd_rh == null || dd_rh.size() == 0) {
            return;
        }
        Enumeration keys = dd_rh.keys();
        String key = "";
        // Every key is scanned instead of calling get because the match ignores case. Keys that
        // differ only in case would each add their lines.
        while (keys.hasMoreElements()) {

            key = (String) keys.nextElement();
            key = key.trim();
            if (key == null || key.length() == 0) {
                continue;
            }
            if (key.equalsIgnoreCase(kk)) {
                data = (ArrayList) dd_rh.get(key);
                if (data == null || data.size() == 0) {
                    continue;
                }
                String desp = "-";
                String sp = "-";
                String destpart = "-";
                String delta = "-";
                String c = "-";
                String last = "-";
                int size = data.size();
                for (int i = 0; i < size; i++) {
                    String temp1 = (String) data.get(i);
                    temp1 = temp1.trim();
                    if (temp1 == null || temp1.length() == 0) {
                        continue;
                    }
                    StringTokenizer st = new StringTokenizer(temp1, " ");
                    int m = st.countTokens();
                    // A stored line with an empty trailing field splits into five tokens, so last
                    // stays "-".
                    if (m > 4) {
                        sp = st.nextToken();   // type column, not part of the output line
                        desp = st.nextToken();
                        destpart = st.nextToken();
                        delta = st.nextToken();
                        c = st.nextToken();
                        if (m > 5) {
                            try {
                                last = st.nextToken();
                            } catch (NoSuchElementException nee) {
                                last = "-";
                            }
                            // Takes the rest of the line from the first place the sixth field's
                            // text appears, so any text after that field is kept in the last
                            // column.
                            int index = temp1.indexOf(last);
                            String format = "";
                            if (index > 0) {
                                format = temp1.substring(index);
                            }
                            if (format != null && format.length() > 0) {
                                last = format.trim();
                            }
                        }
                        // Output columns: identifier, part, fraction text, fails, last field. With
                        // no match, no lines are added but uploadResults is still called.
                        addLine(desp + fieldSep + destpart + fieldSep + delta + fieldSep + c + fieldSep + last);
                    }
                }
            }
        }
        try {
            // Upload failures are logged to the error file. Both outcomes end the method.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading [ADRepHealthTest_DD]");
            return;
        }
    }
}
