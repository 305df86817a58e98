package unnamed;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Hashtable;

/** <p>
 * DESCRIPTION: Parses the detail result files that a QA Partner script run leaves in its report
 * folder. Each test case of the run ("Testcase name - Passed" / "Testcase name - 2 errors",
 * followed by its "Elapsed: h:mm:ss" line) gives one entry: availability (100 when the test case
 * passed, else 0) and the time it took in seconds (-5 when the report does not say).
 */
public class QAReportDetails {
    private Hashtable measures = new Hashtable();

    public QAReportDetails() {
    }

    /** Parses the given report files; the measures of an earlier run are dropped first.
     * @param files Full paths of the report files.
     */
    public void parseReport(String[] files) {
        measures = new Hashtable();
        if (files == null)
            return;
        for (int i = 0; i < files.length; i++) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(files[i]));
                String line = null;
                String testCase = null;
                while ((line = br.readLine()) != null) {
                    line = line.trim();
                    if (line.regionMatches(true, 0, "Testcase ", 0, 9)) {
                        int pos = line.lastIndexOf(" - ");
                        if (pos < 0) {
                            testCase = null;
                            continue;
                        }
                        testCase = line.substring(9, pos).trim();
                        String status = line.substring(pos + 3).trim();
                        double avail = status.equalsIgnoreCase("Passed") ? 100.0 : 0.0;
                        ArrayList a = new ArrayList();
                        a.add(new Double(avail));
                        a.add(new Double(-5));
                        measures.put(testCase, a);
                    } else if (testCase != null && line.regionMatches(true, 0, "Elapsed:", 0, 8)) {
                        ArrayList a = (ArrayList) measures.get(testCase);
                        a.set(1, new Double(QAReportSummary.getSeconds(line.substring(8).trim())));
                        testCase = null;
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

    /** @return test case name -> [availability, time in seconds] (Doubles). */
    public Hashtable getMeasures() {
        return measures;
    }
}
