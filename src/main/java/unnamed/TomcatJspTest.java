/*
 * Reports, for each JSP monitor, how many JSPs were loaded and reloaded since the previous run,
 * plus the unload count and queue length. Raw counters come from JspMonitor MBeans over JMX or
 * from "JspMonitor:" lines over a URL, depending on the inherited viaJmx flag. Every entry is
 * passed to doOperations, which keeps each name's last counters in lastMeasure and reports the
 * differences. The value -5.0 marks an unknown or invalid number throughout, including both deltas
 * on the first run for a name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class TomcatJspTest extends EgTomcatBase{

    public TomcatJspTest ( String [] args ) {
        super ( args ) ;
        // Sets the inherited isNewDynamicInfoTest flag.
        isNewDynamicInfoTest = true;
    }
    /**
     * A single command-line run has no earlier counters, so every load and reload delta it reports
     * is -5.0.
     */
    public static void main ( String args [] ) {
        TomcatJspTest tmpObj = new TomcatJspTest ( args ) ;
        Hashtable paramlist = new Hashtable();
        tmpObj.computeMeasures ( paramlist ) ;
    }//main

    /**
     * Maps each entry name to its last raw counters as the text "load,reload", for example
     * "12.0,3.0". The map lives only as long as the instance, so deltas need repeated
     * computeMeasures calls on the same object.
     */
    Hashtable lastMeasure = new Hashtable();
    /**
     * Working copies that every doOperations call overwrites; they carry nothing meaningful from
     * one entry to the next.
     */
    double Load_count_last = -5.0;
    double Reload_count_last = -5.0;

    public void computeMeasures ( Hashtable paramlist  ) {
        if ( viaJmx ) {
            String mbeanObjectName=":type=JspMonitor,*";
            // Each key of the returned table names one monitor and maps to that monitor's
            // attribute table.
            Hashtable resultTable = getResults(mbeanObjectName);
            String dispname = null;
            if(resultTable != null && resultTable.size() > 0) {
                Iterator iter = resultTable.keySet().iterator();
                dispname = null;
                while(iter.hasNext()) {
                    String configElemName = (String) iter.next();
                    Hashtable measureTable = (Hashtable)resultTable.get(configElemName);
                    // An entry with a null or empty table is skipped, so its stored counters in
                    // lastMeasure stay as they were.
                    if((measureTable != null) && (measureTable.size() != 0)) {
                        // The now-values start at -5.0 for each entry, so an entry missing a key
                        // reports -5.0 for it.
                        double Load_count_now = -5.0;
                        double Reload_count_now = -5.0;
                        double unloadCount = -5.0;
                        double qLen = -5.0;
                        if (measureTable.containsKey("jspCount")) {
                            Object obj = measureTable.get("jspCount");
                            if ( obj != null ) {
                                Load_count_now = parsingOfDouble(obj.toString());
                            }
                        }
                        if (measureTable.containsKey("jspReloadCount")) {
                            Object obj = measureTable.get("jspReloadCount");
                            if ( obj != null ) {
                                Reload_count_now = parsingOfDouble(obj.toString());
                            }
                        }
                        if (measureTable.containsKey("jspUnloadCount")) {
                            Object obj = measureTable.get("jspUnloadCount");

                            if ( obj != null ) {
                                unloadCount = parsingOfDouble(obj.toString());
                            }
                        }
                        if (measureTable.containsKey("jspQueueLength")) {
                            Object obj = measureTable.get("jspQueueLength");
                            if ( obj != null ) {
                                qLen = parsingOfDouble(obj.toString());
                            }
                            // Only a present queue length reaches this clamp; a negative reading
                            // becomes -5.0, the same as a missing one.
                            if ( qLen < 0.0 ) {
                                qLen = -5.0;
                            }
                        }
                        doOperations(configElemName, Load_count_now, Reload_count_now,
                                unloadCount,qLen);
                    }

                }
            }
        } else {
            Object targetStream = null;
            double Load_count_now = -5.0;
            double Reload_count_now = -5.0;
            double unloadCount = -5.0;
            double qLen = -5.0;
            String  line = null;
            try {
                ArrayList h1 = getDataFromUrlConnection();
                if (h1 != null && h1.size() > 0) {
                    for(int i=0; i<h1.size(); i++) {
                        line = (String) h1.get(i);
                        if(line.startsWith("JspMonitor:")) {
                            // The split on ":" must give exactly two tokens, so any line with a
                            // second colon is skipped.
                            StringTokenizer st = new StringTokenizer(line,":");
                            if(st.countTokens() == 2) {
                                String strtmp = st.nextToken();
                                String strvalues = st.nextToken().trim() ;
                                // Fields are name, load count, reload count, then optionally
                                // unload count and queue length. Example: "JspMonitor:
                                // jsp1,10,2,0,0" calls doOperations("jsp1", 10.0, 2.0, 0.0, 0.0).
                                // Lines with fewer than three fields are ignored.
                                StringTokenizer st1 = new StringTokenizer(strvalues,",");
                                int cnt =  st1.countTokens();
                                double Load_job_build = -5;
                                double Reload_job_build = -5;
                                if ( cnt >= 3 ) {
                                    String dispname = st1.nextToken();
                                    // Each value is rounded to four decimal places by round and
                                    // parsed back. A non-numeric field throws
                                    // NumberFormatException, which the catch below prints, leaving
                                    // the remaining lines unread.
                                    Load_job_build = Double.parseDouble(round(Double.parseDouble(st1.nextToken()),4));
                                    Reload_job_build = Double.parseDouble(round(Double.parseDouble(st1.nextToken()),4));
                                    // With only three fields, unload and queue stay at -5.0.
                                    unloadCount = -5.0;
                                    qLen = -5.0;
                                    // Any count above three reads unload and queue together. With
                                    // exactly four fields, the second read throws
                                    // NoSuchElementException, which ends the loop through the same
                                    // catch.
                                    if ( cnt > 3 ) {
                                        unloadCount = Double.parseDouble(round(Double.parseDouble(st1.nextToken()),4));
                                        qLen = Double.parseDouble(round(Double.parseDouble(
                                                st1.nextToken()),4));
                                        if ( qLen < 0.0 ) {
                                            qLen = -5.0;
                                        }
                                    }
                                    doOperations ( dispname, Load_job_build, Reload_job_build,
                                            unloadCount,qLen ) ;
                                }                           //next if
                            }                               //outer if
                        }                                   //prev if
                    }                                       //for loop
                }
            } catch (Exception e) {
                // Exceptions are printed to standard output and not rethrown, so rows added for
                // earlier lines remain.
                System.out.println(e);
            }

        }
    }

    /**
     * Turns one entry's raw counters into deltas against the values stored for that name, adds the
     * row, then stores the new raw counters for the next call. The unload count and queue length
     * pass through unchanged.
     */
    public void doOperations(String dispname,double Load_count_now, double Reload_count_now,
                             double unloadCount, double qLen) {
        String avgString = null;
        String line = null;
        double Load_count_last_1 = -5.0, Reload_count_last_1 = -5.0;
        StringTokenizer st;
        avgString =(String) lastMeasure.get(dispname);
        // The first time a name is seen, "-5.0,-5.0" is stored for it, so both deltas come out
        // -5.0 on that run.
        if (avgString == null || avgString.length() <= 0) {
            Load_count_last = -5.0;
            Reload_count_last = -5.0;
            StringBuilder sb = new StringBuilder();
            sb.append ( Load_count_last ).append(",");
            sb.append ( Reload_count_last ) ;
            avgString = sb.toString();
            lastMeasure.put(dispname,avgString);
        }
        st = new StringTokenizer(avgString,",");
        if ( st.countTokens() == 2 ) {
            Load_count_last_1 = parsingOfDouble(st.nextToken());
            Load_count_last = Load_count_last_1;
            Reload_count_last_1 = parsingOfDouble(st.nextToken());
            Reload_count_last = Reload_count_last_1;
        }

        // A delta is -5.0 unless both the current and the stored count are non-negative and the
        // current one is not below the stored one. Example: stored "10.0,2.0" with current 14 and
        // 2 gives 4.0 and 0.0. A drop from 10 to 3 gives -5.0.
        if(Load_count_now >= 0.0) {
            Load_count_last_1 = Load_count_now;
        } else {
            Load_count_last_1 = -5.0;
        }

        if(Load_count_last_1 < 0.0||Load_count_last < 0.0) {
            Load_count_last_1 = -5.0;
        } else {
            Load_count_last_1 -= Load_count_last;
            if ( Load_count_last_1 >= 0.0) {
            } else {
                Load_count_last_1 = -5.0;
            }
        }
        // Passing through round and parsingOfDouble keeps four decimal places.
        Load_count_last_1 = parsingOfDouble(round(Load_count_last_1,4));
        if(Reload_count_now >= 0.0) {
            Reload_count_last_1 = Reload_count_now;
        } else {
            Reload_count_last_1 = -5.0;
        }

        if(Reload_count_last_1 < 0.0||Reload_count_last < 0.0) {
            Reload_count_last_1 = -5.0;
        } else {
            Reload_count_last_1 -= Reload_count_last;
            if ( Reload_count_last_1 >= 0.0 ) {
            } else {
                Reload_count_last_1 = -5.0;
            }
        }
        Reload_count_last_1 = parsingOfDouble(round(Reload_count_last_1,4));
        ArrayList arr = new ArrayList();
        arr.add(new Double(Load_count_last_1));
        arr.add(new Double(Reload_count_last_1));
        // The unload count and queue length are appended only when the inherited numOutputFields
        // is above two; otherwise the row has just the two deltas.
        if ( numOutputFields > 2 ) {
            arr.add(new Double(unloadCount));
            arr.add(new Double(qLen));
        }
        addNewMeasure( dispname, arr);

        // negative counts are stored as -5.0
        Load_count_last = Load_count_now >= 0.0 ? Load_count_now : -5.0;
        Reload_count_last = Reload_count_now >= 0.0 ? Reload_count_now : -5.0;
        StringBuilder sb1 = new StringBuilder();
        sb1.append(Load_count_last).append(",");
        sb1.append(Reload_count_last);
        avgString = sb1.toString();
        lastMeasure.put ( dispname, avgString );
    }
}
