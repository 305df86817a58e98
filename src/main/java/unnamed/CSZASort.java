/*
 * Runs the /zAssociations/sort query and records four values per run: a count, an average
 * duration, a merge count and an average merge duration. The constructor applies the host, port,
 * user and password parameters, and computeMeasures runs the query and passes its output to
 * parseOutput. parseOutput reads each field with select, parses the counts as ints and the
 * durations as doubles, and adds one row in that order. A firsttime flag goes to the query as true
 * once and as false afterwards.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CSZASort extends ContentServerBase {

    private boolean firsttime = true;

    public CSZASort(String[] args) {
        super(args);

        // Four values per row; both branches of parseOutput add exactly four.
        setMeasureCount(4);

        String zth = getValueForParam("user");
        String zph = getValueForParam("password");
        if (targetHost != null) {
            // Each parameter is applied only when present and not NULL or none, in any case;
            // otherwise the inherited value is kept.
            if (!(targetHost.equalsIgnoreCase("NULL") ||
                        targetHost.equalsIgnoreCase("none"))) {
                host = targetHost;
            }
        }
        if (portNo != null) {
            if (!(portNo.equalsIgnoreCase("NULL") ||
                                portNo.equalsIgnoreCase("none"))) {
                // A non-numeric port throws NumberFormatException from the constructor.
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
        String execOutput = executeQuery("/zAssociations/sort", firsttime);
        // Parse the query output
        this.parseOutput(execOutput);
        // Cleared after parsing, so if parsing throws, the next call passes true again.
        firsttime = false;
    }

    private void parseOutput(String s) {
        // Empty query output records -5 in all four positions so the row length still matches the
        // measure count.
        if (s.length() == 0) {
            ArrayList measures = new ArrayList();
            measures.add(new Double(-5));
            measures.add(new Double(-5));
            measures.add(new Double(-5));
            measures.add(new Double(-5));
            addNewMeasure(measures);
        } else {
            String text = "";

            text = select(s, "count", 2);
            System.out.println("count: " + text);

            // Each of the four parses can throw; the first failure ends computeMeasures and no row
            // is added, even if earlier fields parsed.
            int count = Integer.parseInt(text);

            text = select(s, "averageDuration", 2);
            System.out.println("averageDuration: " + text);

            double averageDuration = Double.parseDouble(text);

            text = select(s, "mergeCount", 2);
            System.out.println("mergeCount: " + text);

            int mergeCount = Integer.parseInt(text);

            text = select(s, "averageMergeDuration", 2);
            System.out.println("averageMergeDuration: " + text);

            // The order in which values are added below fixes their positions: count, average
            // duration, merge count, average merge duration.
            double averageMergeDuration = Double.parseDouble(text);

            ArrayList measures = new ArrayList();
            measures.add(new Double(count));
            measures.add(new Double(averageDuration));
            measures.add(new Double(mergeCount));
            measures.add(new Double(averageMergeDuration));
            addNewMeasure(measures);
        }
    }


    // ------------------------------------------------------------------
    // static part of the class
    // ------------------------------------------------------------------

    public static void main(String[] args) {
        CSZASort cszaLoad = new CSZASort(args);
        cszaLoad.computeMeasures(new Hashtable());
    }

}
