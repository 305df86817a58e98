/*
 * Turns GlassFish transaction-service monitoring data into four measures for each monitored
 * object: active transactions, rolled-back and committed counts since the previous call, and a 0/1
 * state flag. computeMeasures chooses one of two query patterns and attribute-name sets, based on
 * serverVersionFlag. It then walks each returned attribute table and reads the raw counters. It
 * diffs those counters against the values saved in lastMeasure from the previous call, emits one
 * measure row, and saves the new raw counters for the next call. Deltas therefore depend on
 * computeMeasures being called repeatedly on the same instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;

public class GfTransactionTest extends GlassFishBase {
    /**
     * Attribute names used when serverVersionFlag is set; index 0 is the key holding the object's
     * name, which keys lastMeasure, and the rest are the counters read below.
     */
    String[] measureList1 = {"Name", "ActiveCount_Count", "RolledbackCount_Count","CommittedCount_Count","State_Current"};
    /**
     * Same attributes under the names used when serverVersionFlag is not set, in the same order as
     * measureList1.
     */
    String[] measureList2 = {"Name", "activecount:count", "rolledbackcount:count","committedcount:count","state:current"};

    /**
     * Maps each object name to a two-element list [rolledbackCount, committedCount] of raw values
     * from the previous call; it lives for the whole instance so counts can be diffed across
     * calls.
     */
    Hashtable lastMeasure = new Hashtable();

    public GfTransactionTest(String[] args) {
        super(args);
        this.needAgentlessDD = true;
        this.isNewDynamicInfoTest = true;
        // Four matches the four values put in each row passed to addNewMeasure.
        this.setMeasureCount(4);
    }

    public void computeMeasures(Hashtable h) {
        Hashtable resultTable = null;
        // Both branches feed the same loop; only the query pattern and the attribute keys differ.
        if (serverVersionFlag){
            resultTable = getResults("amx:j2eeType=X-TransactionServiceMonitor,*",Arrays.asList(measureList1));
        }else{
            resultTable = getResults("amx:type=transaction-service-mon,*",Arrays.asList(measureList2));
        }

        if (resultTable != null && resultTable.size() > 0) {
            try {
                Iterator it = resultTable.keySet().iterator();
                while (it.hasNext()) {
                    Hashtable innerTable = null;
                    // -5 marks a counter whose attribute was absent; a present attribute whose
                    // parsed value is negative is clamped to 0 instead.
                    double activeCount = -5;
                    double rolledbackCount = -5;
                    double committedCount = -5;
                    String state = "";
                    innerTable = (Hashtable) resultTable.get((String) it.next());
                    if(innerTable!= null){
                        String jmxType = "";
                        if (serverVersionFlag){
                            jmxType = (String)innerTable.get(measureList1[0]);
                        }else{
                            jmxType = (String)innerTable.get(measureList2[0]);
                        }
                        // With no saved entry, the previous counts default to 1, so the first
                        // delta is relative to 1: a first committed count of 10 gives 9.
                        double last_rolledbackCount = 1;
                        double last_committedCount = 1;
                        // Hashtable rejects a null key, so an attribute table without a name
                        // throws here, and the catch below ends the whole loop.
                        ArrayList aList = (ArrayList)lastMeasure.get(jmxType);
                        if (aList != null && aList.size()>= 2){
                            last_rolledbackCount = (Double) aList.get(0);
                            last_committedCount = (Double) aList.get(1);
                        }
                        if (serverVersionFlag){
                            if(innerTable.containsKey("ActiveCount_Count")){
                                Object obj = innerTable.get("ActiveCount_Count");
                                if (obj!=null){
                                    // A value that does not parse as a number throws
                                    // NumberFormatException, which also aborts the remaining
                                    // objects.
                                    activeCount = Double.parseDouble (obj.toString());
                                }
                                if (activeCount < 0) { activeCount = 0; }
                            }
                            if(innerTable.containsKey("RolledbackCount_Count")){
                                Object obj = innerTable.get("RolledbackCount_Count");
                                if (obj!=null){
                                    rolledbackCount = Double.parseDouble (obj.toString());
                                }
                                if (rolledbackCount < 0) { rolledbackCount = 0; }

                            }
                            if(innerTable.containsKey("CommittedCount_Count")){
                                Object obj = innerTable.get("CommittedCount_Count");
                                if (obj!=null){
                                    committedCount = Double.parseDouble (obj.toString());
                                }
                                if (committedCount < 0) { committedCount = 0; }
                            }
                            if(innerTable.containsKey("State_Current")){
                                Object obj = innerTable.get("State_Current");
                                if (obj!=null){
                                    state = obj.toString();
                                }
                            }
                        }else{
                            if(innerTable.containsKey("activecount:count")){
                                Object obj = innerTable.get("activecount:count");
                                if (obj!=null){
                                    activeCount = Double.parseDouble (obj.toString());
                                }
                                if (activeCount < 0) { activeCount = 0; }
                            }
                            if(innerTable.containsKey("rolledbackcount:count")){
                                Object obj = innerTable.get("rolledbackcount:count");
                                if (obj!=null){
                                    rolledbackCount = Double.parseDouble (obj.toString());
                                }
                                if (rolledbackCount < 0) { rolledbackCount = 0; }

                            }
                            if(innerTable.containsKey("committedcount:count")){
                                Object obj = innerTable.get("committedcount:count");
                                if (obj!=null){
                                    committedCount = Double.parseDouble (obj.toString());
                                }
                                if (committedCount < 0) { committedCount = 0; }
                            }
                            if(innerTable.containsKey("state:current")){
                                Object obj = innerTable.get("state:current");
                                if (obj!=null){
                                    state = obj.toString();
                                }
                            }
                        }

                        double tempHeap_diff_rContr = -5;
                        double tempHeap_diff_wContr = -5;
                        // -1 reports an unusable delta when timeSinceLastTest is negative or the
                        // saved count was -5 because its attribute was missing last time;
                        // otherwise the delta is a plain difference, e.g. saved 10 and current 15
                        // give 5.
                        if (timeSinceLastTest < 0|| last_rolledbackCount < 0){
                            tempHeap_diff_rContr = -1;
                        }else{
                            tempHeap_diff_rContr = rolledbackCount -last_rolledbackCount ;
                        }

                        if (timeSinceLastTest < 0|| last_committedCount < 0){
                            tempHeap_diff_wContr = -1;
                        }else{
                            tempHeap_diff_wContr = committedCount - last_committedCount;
                        }

                        double isCurrent = 0;
                        // Any state text other than "true", ignoring case, including the empty
                        // default, gives 0.
                        if (state.equalsIgnoreCase("True")) { isCurrent = 1;}
                        ArrayList list = new ArrayList();
                        list.add(new Double(activeCount));
                        list.add(new Double(tempHeap_diff_rContr));
                        list.add(new Double(tempHeap_diff_wContr));
                        list.add(new Double(isCurrent));

                        // Row order must stay active count, rolled-back delta, committed delta,
                        // state flag.
                        addNewMeasure(list);

                        ArrayList list1 = new ArrayList();
                        list1.add(new Double(rolledbackCount));
                        list1.add(new Double(committedCount));
                        // Raw counts are saved, not the deltas, so the next call diffs against
                        // these values; the entry is overwritten for each name.
                        lastMeasure.put(jmxType, list1);
                    }
                }
            } catch (Exception e) {
                // Objects handled before the failure keep their rows and updated saved counts; the
                // rest are skipped until the next call.
                System.err.println("Exception occur in GfTransactionTest : " + e.getMessage());
            }
        }
    }
}
