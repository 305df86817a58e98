/*
 * Reads the site-wide settings lines gathered by collectMetrics and splits each one on the "#~#"
 * separator. Each line is reported as one measure row of trimmed text values. Any exception is
 * written to the error log rather than thrown, so a failed run reports only the rows added before
 * the failure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/*
 * this class representas site config Info
 */

public class CtxXcXDSite_cf extends CtxXDConfigTestBase {

    public CtxXcXDSite_cf(String child_arg[]) {
        super(child_arg);
        setMeasureCount(measureCount);
        setConfigInfoTestFlag(false);
    }

    @Override
    public void computeMeasures(Hashtable parentHash) {
        try {
            collectMetrics();
            ArrayList outputList = (ArrayList) outputHash.get(reportingName + ":SiteWideSettings");
            // If there is no settings output for this reporting name, nothing is reported.
            if (outputList == null || outputList.size() == 0) {
                return;
            }
            int outputSize = outputList.size();
            for (int z = 0; z < outputSize; z++) {
                String eachLine = (String) outputList.get(z);
                // A null entry ends the whole loop, so lines after it are not reported.
                if (eachLine == null) {
                    return;
                }
                eachLine = eachLine.trim();
                ArrayList tokens = myTokenizer(eachLine, "#~#");
                if (tokens == null || tokens.size() == 0) {
                    continue;
                }
                ArrayList nList = new ArrayList();
                int tokenSize = tokens.size();
                for (int count = 0; count < tokenSize; count++) {
                    String token = (String) tokens.get(count);
                    // Blank or null tokens become "-" so each column keeps its position; for
                    // example, tokens [a, " ", c] become [a, -, c].
                    if (token == null || token.trim().length() == 0) {
                        token = "-";
                    } else {
                        token = token.trim();
                    }
                    nList.add(token);
                }

                addNewMeasure(nList);
            }
        } catch (Exception e) {
            // Any exception, including a cast failure on a non-string entry, is logged with its
            // full stack trace.
            String msg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("Error", entity, msg);
        }
    }

    public static void main(String[] args) {
        CtxXcXDSite_cf directorConfig = new CtxXcXDSite_cf(args);
        Hashtable ht = new Hashtable();
        directorConfig.computeMeasures(ht);
    }
}
