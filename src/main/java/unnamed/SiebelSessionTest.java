package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SiebelSessionTest extends SiebelSWSEBase {

    /**
     * Read by SiebelSessionTest_DD to list sessions, so it is rebuilt on every collection.
     */
    public Hashtable h_sessionTable = null;
    private Hashtable prevCounts = new Hashtable();
    /*******************************************************************/
    private double AvgSessionTime = 0;

    /**
     * Constructor
     */

    public SiebelSessionTest(String[] args) {
        super(args);
        // Must match the three values added at the end of computeMeasures.
        setMeasureCount(3);            //This method is called to set the measure counts

    }

    @Override
    public void freeTest() {
        //This is used to empty the hashtable
        h_sessionTable = new Hashtable();
    }

    public void computeMeasures(Hashtable h) {

        double currentSessions = 0;
        double currentSize = 0;
        Hashtable rs = new Hashtable();


        rs = collectValues();

        //if the returned hash table is empty, the method just returns

        if(rs == null || rs.isEmpty() || rs.size() == 0) {
            return;
        }


        // A missing "currentSessions" entry makes this null and the loop below throws.
        Hashtable ck = (Hashtable)rs.get("currentSessions");

        String cs;
        boolean bfirstRun = false;
        double tempTime = 0;

        h_sessionTable = new Hashtable();

        for(Enumeration e = ck.keys();e.hasMoreElements();) {
            cs = (String)e.nextElement();
            //Creating a new hashtable only for siebel sessions
            if(cs.startsWith("siebel")) {
                String s = null;
                s = (String)((ArrayList)ck.get(cs)).get(0);
                if(s == null) {
                    continue;
                }
                else{
                    tempTime = tempTime+(new Double(s)).doubleValue();
                    currentSessions++;
                    // Stores the running count, so the first session gets 1, the second 2, and so
                    // on.
                    h_sessionTable.put(cs,new Double(currentSessions));
                }
            }
        }

            // The total is compared against the total from the previous run.
            Double dd = (Double)prevCounts.get("currentSessions");

            if(dd != null) {
                bfirstRun = true;
                currentSize = (currentSessions - dd.doubleValue());
            }

            //previous session counters are after diff is calculated
            prevCounts.put("currentSessions",new Double(currentSessions));

            if(bfirstRun == false) {
                // Without a previous count the change is unknown; the negative value is clamped to
                // 0 below.
                currentSize = -5;
            }

            if (currentSize < 0.0) currentSize = 0;


        ArrayList al = new ArrayList();
        // With no siebel sessions this is 0 / 0, giving NaN.
        AvgSessionTime = tempTime / currentSessions;

        // Order is sessions, change in sessions, average time, matching the measure count of 3.
        al.add(new Double(currentSessions));
        al.add(new Double(currentSize));
        al.add(new Double(AvgSessionTime));

        System.out.println("Values in al :" +al);

        addNewMeasure(al);
    }


    public static void main(String args[]) {

        SiebelSessionTest st = new SiebelSessionTest(args);
        st.computeMeasures(new Hashtable());
    }
}
