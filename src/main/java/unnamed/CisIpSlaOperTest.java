/*
 * Passes each key's value list from the third table in this reporting name's collected list
 * straight to addNewMeasure. It also keeps that same table as ddHash. totalTable and ddHash refer
 * to one Hashtable, so the rows reported and the table kept for later reading are the same data. A
 * missing or empty list returns with no rows.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

class CisIpSlaOperTest extends CiscoIPSLABaseTest {
    Hashtable ddHash = new Hashtable();

    public CisIpSlaOperTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    @Override
    public void computeMeasures(Hashtable objectList) {
        try {
            collectMetrics();
            ArrayList totalList = (ArrayList)totalHash.get(reportingName);
            System.out.println(" [CisIpSlaOperTest]reporting name:"+reportingName+" targetHost:::"+targetHost+"Current Time::"+new Date().toString()+" totalList::"+totalList);

            if(totalList == null || totalList.size()==0){
                return;
            }
            // A list with fewer than three elements makes get(2) throw; the catch only prints it,
            // so ddHash keeps its previous table and no rows are added.
            Hashtable totalTable = (Hashtable)totalList.get(2);
            // Assigned before the size check, so even an empty table replaces the previous ddHash.
            ddHash = (Hashtable)totalList.get(2);

            if(totalTable!= null && totalTable.size()>0){
                Enumeration e  = totalTable.keys();
                String key = null;
                while(e.hasMoreElements()){
                    key = (String)e.nextElement();
                    ArrayList valList = (ArrayList)totalTable.get(key);
                    System.out.println("[CisIpSlaOperTest] key::"+key+" measureList::"+valList);
                    // The list is passed as collected, so its length and order set the row's
                    // values.
                    addNewMeasure(key,valList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args)
    {
        String args1[] = {"-host","192.168.10.247","-port","NULL","-snmpPort","161","-snmpversion","v1","-snmpCommunity","public"};
        CisIpSlaOperTest  test = new CisIpSlaOperTest(args);
        try{

            Hashtable ht = new Hashtable();

            test.computeMeasures(ht);
        }catch(Exception e){
            e.printStackTrace();
            }
        }
}
