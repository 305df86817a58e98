/*
 * Reports, for each key of the first table in this reporting name's collected list, how many
 * entries that key holds. It also keeps the list's fourth element as ddHash, which
 * CisIpSlaOperStTest_DD reads. The list must hold tables at positions 0 and 3. A shorter list
 * makes get(3) throw, the exception is only printed, and no measures are added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

class CisIpSlaOperStTest extends CiscoIPSLABaseTest {
    Hashtable ddHash = new Hashtable();

    public CisIpSlaOperStTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    @Override
    public void computeMeasures(Hashtable objectList) {
        try {
            collectMetrics();
            ArrayList totalList = (ArrayList)totalHash.get(reportingName);
            System.out.println(" [CisIpSlaOperStTest]reporting name:"+reportingName+" targetHost:::"+targetHost+"Current Time::"+new Date().toString()+" totalList::"+totalList);
            if(totalList == null || totalList.size()==0){
                        return;
            }
            Hashtable totalTable = (Hashtable)totalList.get(0);
            // ddHash is replaced before any measure is added, so it reflects this run even when
            // the first table is empty.
            ddHash = (Hashtable)totalList.get(3);

            if(totalTable!= null && totalTable.size()>0){
                Enumeration e  = totalTable.keys();
                String key = null;
                while(e.hasMoreElements()){
                        key = (String)e.nextElement();
                        ArrayList valList = (ArrayList)totalTable.get(key);
                        int size = valList.size();
                        ArrayList sizeList = new ArrayList();
                        // The value is the entry count as a Double: a key whose list holds three
                        // entries is reported as [3.0].
                        sizeList.add(new Double(size));
                        System.out.println("[CisIpSlaOperStTest] key::"+key+" measureList::"+sizeList);
                        addNewMeasure(key,sizeList);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args)
    {
        String args1[] = {"-host","192.168.10.247","-port","NULL","-snmpPort","161","-snmpversion","v1","-snmpCommunity","public"};
        CisIpSlaOperStTest  test = new CisIpSlaOperStTest(args);
        try{

            Hashtable ht = new Hashtable();

            test.computeMeasures(ht);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
