/*
 * Builds detail-diagnosis lines for mailbox tests and uploads them. Each public _dd method casts
 * the EgTest it receives to Off365MBoxTest and reads one of that object's string lists. It turns
 * the list's entries into lines with addLine, then calls uploadResults with the caller's
 * measurement arguments. The three inactive-list methods split each entry into four
 * semicolon-separated fields through Find_detail_diagnosis and myTokenizer. The two count methods
 * add each entry as one trimmed line. An empty or missing list ends the method before any upload,
 * but an exception while reading the list is only printed, and the upload still runs with whatever
 * lines were already added.
 */
package unnamed;

import java.util.ArrayList;

public class Off365MBoxTest_DD extends EgTest_DD {

    /**
     * Holds the result of the latest uploadResults call; every _dd method overwrites it and reads
     * it right after setting it.
     */
    boolean  uploadStatus = false;
    /**
     * Set to the cast test object on each call, so it refers to whichever test the most recent
     * method received.
     */
    Off365MBoxTest offOb = null;
    /**
     * Replaced with a new empty list at the start of each Find_detail_diagnosis call.
     */
    ArrayList a_temp=new ArrayList();
    /**
     * Static, so turning it on enables the System.err traces in every instance at once.
     */
    public static boolean isDebugOn = false;

    public Off365MBoxTest_DD(String entity) {
        super(entity);
    }

    /**
     * Reads offOb.inact31to60. The other two inactive methods follow the same steps and differ
     * only in the list field they read and the trace label.
     */
    public void InAct_mailbox_31To60_dd(
            String methodName,
            String measureName, String targetHost,
            String reportingName, String portNo, String siteName, String info,
            String msmtHost, String msmtTime, String state,
            EgTest egt) {

        try {
            // A test object of another type throws ClassCastException here. The catch below prints
            // it, and the upload still runs afterwards.
            offOb = (Off365MBoxTest) egt;
            ArrayList a_list = offOb.inact31to60;

            if (isDebugOn)
                System.err.println("[InAct_mailbox_31To60_dd] list -->" + a_list);

            // This return leaves the whole method, not just the try block, so nothing is uploaded
            // for a null or empty list.
            if (a_list == null || a_list.size() == 0) {
                return;
            }

            Find_detail_diagnosis(a_list);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // Reached even after a failure in the line-building block, since that catch only
            // prints. The measurement arguments are passed through unchanged.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
                    msmtHost, msmtTime, state);
            if (uploadStatus) {
                return;
            }

        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }

    }

    /**
     * Same flow as InAct_mailbox_31To60_dd, reading offOb.inact61to90 instead.
     */
    public void InAct_mailbox_61To90_dd(
            String methodName,
            String measureName, String targetHost,
            String reportingName, String portNo, String siteName, String info,
            String msmtHost, String msmtTime, String state,
            EgTest egt) {

        try {
            offOb = (Off365MBoxTest) egt;
            ArrayList a_list = offOb.inact61to90;

            if (isDebugOn)
                System.err.println("[InAct_mailbox_61To90_dd] list -->" + a_list);

            if (a_list == null || a_list.size() == 0) {
                return;
            }

            Find_detail_diagnosis(a_list);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
                    msmtHost, msmtTime, state);
            if (uploadStatus) {
                return;
            }

        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }

    }

    /**
     * Same flow again, over offOb.inact91to1460.
     */
    public void InAct_mailbox_91To1460_dd(
            String methodName,
            String measureName, String targetHost,
            String reportingName, String portNo, String siteName, String info,
            String msmtHost, String msmtTime, String state,
            EgTest egt) {

        try {
            offOb = (Off365MBoxTest) egt;
            ArrayList a_list = offOb.inact91to1460;

            if (isDebugOn)
                System.err.println("[InAct_mailbox_91To1460_dd] list -->" + a_list);

            if (a_list == null || a_list.size() == 0) {
                return;
            }

            Find_detail_diagnosis(a_list);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
                    msmtHost, msmtTime, state);
            if (uploadStatus) {
                return;
            }

        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }

    }

    /**
     * Unlike the inactive methods, entries are not split: each non-empty string is trimmed and
     * added whole as one line.
     */
    public void Act_mbox_count_dd(
            String methodName,
            String measureName, String targetHost,
            String reportingName, String portNo, String siteName, String info,
            String msmtHost, String msmtTime, String state,
            EgTest egt) {

        try {
            offOb = (Off365MBoxTest) egt;
            ArrayList a_list = offOb.mboxActList;

            if (isDebugOn) {
                System.err.println("[Act_mbox_count_dd] list -->" + a_list);
                System.err.println("[Active mailboxes_DD size]==>" + a_list.size());
            }

            if (a_list == null || a_list.size() == 0) {
                return;
            }

            int size = a_list.size();
            for (int i = 0; i < size; i++) {
                String temp = (String) a_list.get(i);
                // The length test runs before trim, so an entry made only of spaces passes and is
                // added as an empty line.
                if (temp != null && temp.length() != 0) {
                    temp = temp.trim();
                    if(isDebugOn)
                        System.err.println("[Active mailboxes_DD]==>" + temp);
                    addLine(temp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
                    msmtHost, msmtTime, state);
            if (uploadStatus) {
                return;
            }

        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }

    }

    /**
     * Same flow as Act_mbox_count_dd, over offOb.mboxInActList.
     */
    public void Inact_mbox_count_dd(
            String methodName,
            String measureName, String targetHost,
            String reportingName, String portNo, String siteName, String info,
            String msmtHost, String msmtTime, String state,
            EgTest egt) {

        try {
            offOb = (Off365MBoxTest) egt;
            ArrayList a_list = offOb.mboxInActList;

            if (isDebugOn) {
                System.err.println("[Inact_mbox_count_dd] list -->" + a_list);
                System.err.println("[Inactive mailboxes_DD size]==>" + a_list.size());
            }

            if (a_list == null || a_list.size() == 0) {
                return;
            }

            int size = a_list.size();
            for (int i = 0; i < size; i++) {
                String temp = (String) a_list.get(i);
                if (temp != null && temp.length() != 0) {
                    temp = temp.trim();
                    if(isDebugOn)
                        System.err.println("[Inactive mailboxes_DD]==>" + temp);
                    addLine(temp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
                    msmtHost, msmtTime, state);
            if (uploadStatus) {
                return;
            }

        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }

    }

    /**
     * Turns each raw entry into one line of four fields joined by the inherited fieldSep. Entries
     * that are null, empty, or do not split into exactly four tokens are skipped without any
     * message.
     */
    private void Find_detail_diagnosis(ArrayList a_list) {

        a_temp=new ArrayList();
        String temp = "";

        try {

            int size = a_list.size();
            for (int i = 0; i < size; i++) {

                temp = (String) a_list.get(i);
                if (temp != null && temp.length() != 0) {
                    temp = temp.trim();
                } else {
                    continue;
                }

                // The literal ';' split keeps empty fields as empty tokens, so every field stays
                // in its position.
                ArrayList a_temp = myTokenizer(temp, ";");
                if (a_temp == null || a_temp.size() == 0) {
                    continue;
                }

                // Example: "box1;Inactive;;x" splits into four tokens, and the empty third one
                // becomes N/A, giving box1, Inactive, N/A, x joined by fieldSep. "box1;Inactive"
                // has only two tokens and adds nothing.
                if (a_temp.size() == 4) {


                    String mbox = (String) a_temp.get(0);
                    if (mbox != null && mbox.length() > 0) {
                        mbox = mbox.trim();
                    } else {
                        // A blank field is written as N/A so that every line keeps four columns.
                        mbox = "N/A";
                    }

                    String diag = (String) a_temp.get(1);
                    if (diag != null && diag.length() > 0) {
                        diag = diag.trim();
                    } else {
                        diag = "N/A";
                    }

                    String backup = (String) a_temp.get(2);
                    if (backup != null && backup.length() > 0) {
                        backup = backup.trim();
                    } else {
                        backup = "N/A";
                    }


                    String modified = (String) a_temp.get(3);
                    if (modified != null && modified.length() > 0) {
                        modified = modified.trim();
                    } else {
                        modified = "N/A";
                    }


                    // The column separator comes from the inherited fieldSep, so it is set outside
                    // this class.
                    String one_Entry = mbox + fieldSep + diag + fieldSep + backup + fieldSep + modified;

                    if(isDebugOn)
                        System.err.println("[Off365MBoxDetTest_DD]==>"+one_Entry);
                    addLine(one_Entry);

                }
            }

        } catch (Exception e) {
            // Any exception ends the whole loop, and lines already added stay in place. The log
            // entry holds only this fixed message, not the exception.
            logToErrorFile("Error", "Exception in Find_detail_Dignosis");
        }
    }

    /**
     * Splits on the delimiter as a literal string, not a regular expression, and keeps empty
     * tokens, including trailing ones, trimming each. Example: "a; b;;" yields a, b, empty, empty.
     * A null or empty input gives an empty list, and text without the delimiter gives one trimmed
     * token.
     */
    public static ArrayList myTokenizer(String str, String delim) {
        ArrayList tokens = new ArrayList();

        if (str == null || str.length() == 0) {
            return new ArrayList();
        }

        int n_del = delim.length();
        int skip = 0;
        int idx = str.indexOf(delim);

        while (idx >= 0) {
            tokens.add((str.substring(skip, idx)).trim());
            // Moving skip past the full delimiter length lets multi-character delimiters work;
            // indexOf resumes searching from there.
            skip = idx + n_del;
            idx = str.indexOf(delim, skip);
        }
        // The text after the last delimiter is always added, so n delimiters always produce n+1
        // tokens.
        tokens.add((str.substring(skip)).trim());
        return tokens;
    }
}
