/*
 * Reports one row for each key of the second table in this reporting name's collected list,
 * passing each value list to addNewMeasure unchanged. A missing or empty list returns without
 * rows. A list with fewer than two elements makes get(1) throw, and the catch only prints the
 * trace, so nothing is reported for that run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

class CisIpSlaOperTyTest extends CiscoIPSLABaseTest {
    Hashtable ddHash = new Hashtable();

    public CisIpSlaOperTyTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    @Override
    public void computeMeasures(Hashtable objectList) {
        try {
            collectMetrics();
            ArrayList totalList = (ArrayList)totalHash.get(reportingName);
            System.out.println(" [CisIpSlaOperTyTest]reporting name:"+reportingName+" targetHost:::"+targetHost+"Current Time::"+new Date().toString()+" totalList::"+totalList);
            if(totalList == null || totalList.size()==0){
                        return;
            }
            Hashtable totalTable = (Hashtable)totalList.get(1);
                        // Keys come out in the Hashtable's enumeration order, which need not match
                        // the order they were collected in.
                        if(totalTable!= null && totalTable.size()>0){
                                Enumeration e  = totalTable.keys();
                                String key = null;
                                while(e.hasMoreElements()){
                                        key = (String)e.nextElement();
                                        ArrayList valList = (ArrayList)totalTable.get(key);
                                        System.out.println("[ CisIpSlaOperTyTest] Key::"+key+" measureList::"+valList);

                                        // The value list goes through unchanged, so its length and
                                        // order decide the row's values.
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
                // Builds the test from the process arguments and runs one pass with an empty
                // table.
                CisIpSlaOperTyTest  test = new CisIpSlaOperTyTest(args);
                try{

                        Hashtable ht = new Hashtable();

                        test.computeMeasures(ht);
                }catch(Exception e){
                        e.printStackTrace();
                }
          }
}
