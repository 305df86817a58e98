/*
 * Upload handlers for detail lines, one per severity count: Information, Warning, Error, Critical
 * and Verbose. Each looks up the lines that the CtxXcXAAudioLogTest passed in as applic stored in
 * its hash for that severity, keyed by info without its first character. Each stored line has its
 * "~*~" separators rewritten to the inherited fieldSep when that differs, is queued with addLine,
 * and all queued lines are then passed on through a single uploadResults call. The five handlers
 * differ only in which hash they read, and all share the uploadStatus field.
 */
package unnamed;

import java.util.Vector;

public class CtxXcXAAudioLogTest_DD extends EgTest_DD {
    /**
     * Holds the result of the most recent uploadResults call by any handler; it is left unchanged
     * when a handler finds no lines.
     */
    boolean uploadStatus = false;
    public CtxXcXAAudioLogTest_DD(String name) {
        super(name);
    }

    /**
     * Uploads the stored detail lines for one Information entry; info's first character is
     * dropped to form the lookup key, so info must be non-null and non-empty.
     */
    public void Information_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest applic) {
        // applic must be the CtxXcXAAudioLogTest whose hashes hold the lines, or the cast throws
        // ClassCastException.
        CtxXcXAAudioLogTest test = (CtxXcXAAudioLogTest)applic;
        String newKey = info.substring(1, info.length());
        // Each hash value is a Vector of String detail lines for one entry.
        Vector vec = (Vector)test.ddInformationHash.get(newKey) ;
        String fullPath = null;
        // A missing or empty Vector means nothing is queued and nothing is uploaded.
        if (vec != null && vec.size() != 0) {
            int size = vec.size() ;
            for (int i = 0 ; i < size ; i++) {
                String line = (String)vec.get(i) ;
                // Stored lines always use "~*~" between fields; they are rewritten only when the
                // configured separator differs.
                if (!fieldSep.equals("~*~")) {
                    line = findAndReplace(line, "~*~", fieldSep) ;
                }
                addLine(line);
            }
            // Called once per entry after every line is queued, not once per line.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (!uploadStatus) return ;
        } else {
            return;
        }
    }

    /**
     * Same flow as Information_count_dd but reads ddWarningHash; for info "Xabc" the key is "abc",
     * and a null or empty info throws before any lookup.
     */
    public void Warning_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest applic) {
        CtxXcXAAudioLogTest test = (CtxXcXAAudioLogTest)applic;
        String newKey = info.substring(1, info.length());
        Vector vec = (Vector)test.ddWarningHash.get(newKey) ;
        String fullPath = null;
        if (vec != null && vec.size() != 0) {
            int size = vec.size() ;
            for (int i = 0 ; i < size ; i++) {
                String line = (String)vec.get(i) ;
                if (!fieldSep.equals("~*~")) {
                    line = findAndReplace(line, "~*~", fieldSep) ;
                }
                addLine(line);
            }
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (!uploadStatus) return ;
        } else {
            return;
        }
    }

    /**
     * Same flow as Information_count_dd but reads ddErrorHash; the key is info minus its first
     * character, so info must be non-empty.
     */
    public void Error_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest applic) {
        CtxXcXAAudioLogTest test = (CtxXcXAAudioLogTest)applic;
        String newKey = info.substring(1, info.length());
        Vector vec = (Vector)test.ddErrorHash.get(newKey) ;
        String fullPath = null;
        if (vec != null && vec.size() != 0) {
            int size = vec.size() ;
            for (int i = 0 ; i < size ; i++) {
                String line = (String)vec.get(i) ;
                if (!fieldSep.equals("~*~")) {
                    line = findAndReplace(line, "~*~", fieldSep) ;
                }
                addLine(line);
            }
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (!uploadStatus) return ;
        } else {
            return;
        }
    }

    /**
     * Same flow as Information_count_dd but reads ddCriticalHash; an empty or missing Vector for
     * the key leaves uploadStatus unchanged.
     */
    public void Critical_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest applic) {
        CtxXcXAAudioLogTest test = (CtxXcXAAudioLogTest)applic;
        String newKey = info.substring(1, info.length());
        Vector vec = (Vector)test.ddCriticalHash.get(newKey) ;
        String fullPath = null;
        if (vec != null && vec.size() != 0) {
            int size = vec.size() ;
            for (int i = 0 ; i < size ; i++) {
                String line = (String)vec.get(i) ;
                if (!fieldSep.equals("~*~")) {
                    line = findAndReplace(line, "~*~", fieldSep) ;
                }
                addLine(line);
            }
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (!uploadStatus) return ;
        } else {
            return;
        }
    }

    /**
     * Same flow as Information_count_dd but reads ddVerboseHash; the lines are queued in Vector
     * order before the single upload.
     */
    public void Verbose_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest applic) {
        CtxXcXAAudioLogTest test = (CtxXcXAAudioLogTest)applic;
        String newKey = info.substring(1, info.length());
        Vector vec = (Vector)test.ddVerboseHash.get(newKey) ;
        String fullPath = null;
        if (vec != null && vec.size() != 0) {
            int size = vec.size() ;
            for (int i = 0 ; i < size ; i++) {
                String line = (String)vec.get(i) ;
                if (!fieldSep.equals("~*~")) {
                    line = findAndReplace(line, "~*~", fieldSep) ;
                }
                addLine(line);
            }
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (!uploadStatus) return ;
        } else {
            return;
        }
    }
}
