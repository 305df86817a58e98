/*
 * Runs the /zAssociations/search query and records a count and an average duration as one
 * two-value row per run. The constructor applies the host, port, user and password parameters over
 * the inherited defaults. computeMeasures runs the query with a first-call flag and hands the
 * output to parseOutput, which adds either the parsed numbers or a -5 sentinel row. The flag is
 * true only until the first call completes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CSZASearch extends ContentServerBase {

    private boolean firsttime = true;

    public CSZASearch(String[] args) {
        super(args);

        // Must equal the number of values parseOutput adds, which is two on both branches.
        setMeasureCount(2);

        String zth = getValueForParam("user");
        String zph = getValueForParam("password");
        if (targetHost != null) {
            // NULL or none, compared without case, leaves the inherited value in place, as for the
            // other three parameters below.
            if (!(targetHost.equalsIgnoreCase("NULL") ||
                        targetHost.equalsIgnoreCase("none"))) {
                host = targetHost;
            }
        }
        if (portNo != null) {
            if (!(portNo.equalsIgnoreCase("NULL") ||
                                portNo.equalsIgnoreCase("none"))) {
                // Integer.parseInt throws on a non-numeric port, and the constructor lets that
                // exception propagate.
                port = Integer.parseInt(portNo);
            }
        }

        if (zth != null) {
            if (!(zth.equalsIgnoreCase("NULL") ||
                        zth.equalsIgnoreCase("none"))) {
                user = zth;
            }
        }
        if (zph != null) {
            if (!(zph.equalsIgnoreCase("NULL") ||
                        zph.equalsIgnoreCase("none"))) {
                passwd = zph;
            }
        }
    }

    @Override
    public void computeMeasures(Hashtable values) {
        // Run the query
        String execOutput = executeQuery("/zAssociations/search", firsttime);
        // Parse the query output
        this.parseOutput(execOutput);
        // Set after parsing, so a parse failure leaves the next call still flagged as the first.
        firsttime = false;
    }

    private void parseOutput(String s) {

        // No output at all is recorded as -5 in each of the two positions, not skipped.
        if (s.length() == 0) {
            ArrayList measures = new ArrayList();
            measures.add(new Double(-5));
            measures.add(new Double(-5));
            addNewMeasure(measures);
        } else {
            String text = "";
            text = select(s, "count", 2);
            System.out.println("count: " + text);

            // A count that is not an integer throws NumberFormatException past computeMeasures,
            // and nothing is recorded.
            int count = Integer.parseInt(text);

            text = select(s, "averageDuration", 2);
            System.out.println("averageDuration: " + text);
            // Parsed as a double, so a value such as 12.5 is accepted here, though not for count.
            double averageDuration = Double.parseDouble(text);

            ArrayList measures = new ArrayList();
            measures.add(new Double(count));
            measures.add(new Double(averageDuration));
            addNewMeasure(measures);
        }

    }


    // ------------------------------------------------------------------
    // static part of the class
    // ------------------------------------------------------------------

    public static void main(String[] args) {
        CSZASearch cszaLoad = new CSZASearch(args);
        cszaLoad.computeMeasures(new Hashtable());
    }

}
