/*
 * Turns the success and failure records that a HrznReplTest has left in its ddHash into
 * separator-joined detail lines, then calls uploadResults with the caller's measure context. Both
 * public methods follow the same path: pick the record list under "Success" or "Failure", split
 * each record's second entry into a host and browser pair, build one line per record and pass it
 * to addLine, and upload at the end. The only state they share is uploadStatus, which the most
 * recent upload overwrites.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HrznReplTest_DD extends EgTest_DD {

    /**
     * Holds the return value of the most recent uploadResults call made by either method.
     */
    boolean uploadStatus = false;
    boolean isDebugOn = false;

    public HrznReplTest_DD(String entity) {
        super(entity);
    }

    /**
     * Builds one line per "Success" record as timestamp, host, browser, process name and the
     * constant -5, joined by fieldSep. The test argument must be a HrznReplTest for its ddHash to
     * be read.
     */
    public void No_of_success_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
        ArrayList record = null;
        try {
            // If test is not a HrznReplTest, this cast throws. The catch below logs the error and
            // the upload further down still runs.
            Hashtable msrdata = ((HrznReplTest) test).ddHash;
            if (msrdata != null && msrdata.size() != 0) {
                if (msrdata.containsKey("Success")) {
                    record = (ArrayList) msrdata.get("Success");
                    if (record != null && record.size() != 0) {
                        int size = record.size();
                        for (int i = 0; i < size; i++) {
                            ArrayList one_success_list = (ArrayList) record.get(i);
                            // Index 3 holds the process name, so records with fewer than four
                            // entries are skipped rather than read. Entry 2 is not used here.
                            if (one_success_list == null || one_success_list.size() < 4) {
                                continue;
                            }
                            String ts = (String) one_success_list.get(0);
                            String domain = (String) one_success_list.get(1);
                            String username = null;
                            String browser = null;
                            String hostname = null;
                            // Example: "HOST1\chrome via gw" gives hostname "HOST1" and browser
                            // "CHROME VIA GW". "VIA" is found at 7, substring(0, 6) keeps
                            // "CHROME", and username becomes "HOST1" + fieldSep + "CHROME".
                            if (domain.indexOf("\\") > -1) {
                                StringTokenizer tokenizer = new StringTokenizer(domain, "\\");
                                hostname = tokenizer.nextToken();
                                browser = tokenizer.nextToken().trim().toUpperCase();
                                if (browser.indexOf("VIA") > -1) {
                                    // Subtracting 1 also drops the character just before "VIA",
                                    // normally the separating space.
                                    browser = browser.substring(0, browser.indexOf("VIA") - 1);
                                }
                                username = hostname + fieldSep + browser;
                            } else {
                                // With no backslash, the whole entry is kept as the host and the
                                // browser field is filled with "unknown", so every line has the
                                // same number of fields.
                                username = domain + fieldSep + "unknown";
                            }
                            String process_name = (String) one_success_list.get(3);
                            // Success lines end with the fixed value -5 in the field where failure
                            // lines carry their error text.
                            String result = ts + fieldSep + username + fieldSep + process_name + fieldSep + -5;
                            if (isDebugOn) {
                                System.out.println("[HrznReplTest_DD] success data--> " + result);
                            }
                            addLine(result);
                        }
                    }
                }
            }
        } catch (Exception _ex) {
            // Any exception ends the loop, so the remaining records get no lines. The upload step
            // below runs either way.
            logToErrorFile("ERROR", EgInstallInfo.getStackTraceAsString(_ex));
        }
        try {
            // The upload runs even when ddHash is empty, lacks the key, or parsing failed
            // part-way.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (isDebugOn) {
                System.out.println("[HrznReplTest_DD]uploadStatus--> " + uploadStatus);
            }
            if (uploadStatus) {
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Works like No_of_success_dd on the "Failure" list, except that the last field is the error
     * text taken from entries 4 onward instead of -5.
     */
    public void No_of_failure_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
        ArrayList record = null;
        try {
            Hashtable msrdata = ((HrznReplTest) test).ddHash;
            if (msrdata != null && msrdata.size() != 0) {
                if (msrdata.containsKey("Failure")) {
                    record = (ArrayList) msrdata.get("Failure");
                    if (record != null && record.size() != 0) {
                        int size = record.size();
                        for (int i = 0; i < size; i++) {
                            ArrayList one_failure_list = (ArrayList) record.get(i);
                            if (one_failure_list == null || one_failure_list.size() < 4) {
                                continue;
                            }
                            String ts = (String) one_failure_list.get(0);
                            String domain = (String) one_failure_list.get(1);
                            String username = null;
                            String browser = null;
                            String hostname = null;
                            if (domain.indexOf("\\") > -1) {
                                StringTokenizer tokenizer = new StringTokenizer(domain, "\\");
                                hostname = tokenizer.nextToken();
                                browser = tokenizer.nextToken().trim().toUpperCase();
                                if (browser.indexOf("VIA") > -1) {
                                    browser = browser.substring(0, browser.indexOf("VIA") - 1);
                                }
                                username = hostname + fieldSep + browser;
                            } else {
                                username = domain + fieldSep + "unknown";
                            }
                            String process_name = (String) one_failure_list.get(3);
                            // Example: [ts, "H\edge", x, "proc", "Access", "denied"] yields
                            // error_msg "Access denied". A record of exactly four entries gets an
                            // empty message.
                            int error_size = one_failure_list.size();
                            String error_msg = "";
                            for (int j = 4; j < error_size; j++) {
                                String a_word = (String) one_failure_list.get(j);
                                error_msg += a_word + " ";
                            }
                            // trim removes the trailing space left by the join loop.
                            error_msg = error_msg.trim();
                            String result = ts + fieldSep + username + fieldSep + process_name + fieldSep + error_msg;
                            if (isDebugOn) {
                                System.out.println("[HrznReplTest_DD] failure data--> " + result);
                            }
                            addLine(result);
                        }
                    }
                }
            }
        } catch (Exception _ex) {
            logToErrorFile("ERROR", EgInstallInfo.getStackTraceAsString(_ex));
        }
        try {
            // As in the success method, the upload is attempted whatever the parsing step did.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (isDebugOn) {
                System.out.println("[HrznReplTest_DD]uploadStatus--> " + uploadStatus);
            }
            if (uploadStatus) {
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
}
