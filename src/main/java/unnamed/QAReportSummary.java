package unnamed;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

/** <p>
 * DESCRIPTION: Parses the script summary files that a QA Partner script run leaves in its report
 * folder ("Script name - Passed" / "Script name - 1 error", "Elapsed: h:mm:ss") into the
 * availability of the whole script (100 when it passed, else 0) and its run time in seconds.
 * Both are -5 when no summary was found.
 */
public class QAReportSummary {
    private ArrayList measures = null;

    public QAReportSummary() {
        measures = defaultMeasures();
    }

    private static ArrayList defaultMeasures() {
        ArrayList a = new ArrayList();
        a.add(new Double(-5));
        a.add(new Double(-5));
        return a;
    }

    /** Parses the given summary files; the last script summary read wins.
     * @param files Full paths of the report files.
     */
    public void parseReport(String[] files) {
        measures = defaultMeasures();
        if (files == null)
            return;
        for (int i = 0; i < files.length; i++) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(files[i]));
                String line = null;
                while ((line = br.readLine()) != null) {
                    line = line.trim();
                    if (line.regionMatches(true, 0, "Script ", 0, 7)) {
                        int pos = line.lastIndexOf(" - ");
                        if (pos < 0)
                            continue;
                        String status = line.substring(pos + 3).trim();
                        measures.set(0, new Double(status.equalsIgnoreCase("Passed") ? 100.0 : 0.0));
                    } else if (line.regionMatches(true, 0, "Elapsed:", 0, 8)) {
                        measures.set(1, new Double(getSeconds(line.substring(8).trim())));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (br != null)
                        br.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /** @return [availability, time in seconds] (Doubles). */
    public ArrayList getMeasures() {
        return measures;
    }

    /** "h:mm:ss" (or "mm:ss", "ss") to seconds, e.g. "0:01:05" gives 65; -5 when unreadable. */
    static double getSeconds(String elapsed) {
        try {
            StringTokenizer st = new StringTokenizer(elapsed, ":");
            double secs = 0;
            while (st.hasMoreTokens()) {
                secs = secs * 60 + Double.parseDouble(st.nextToken().trim());
            }
            return secs;
        } catch (Exception e) {
            return -5;
        }
    }
}
