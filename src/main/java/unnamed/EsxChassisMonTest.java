/*
 * Reports one health value per chassis entry in the ESX host's collected health data, mapping each
 * entry's summary colour to a number. computeMeasures keeps the chassis table in ddData, where
 * each key maps to a list whose first element is the summary. The same entries stay available to
 * other code until the next call or freeTest.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
* This test will collect the health status of the Esx Server chassis.
**/
class EsxChassisMonTest extends EsxHealthBaseReal{

    int measurecount = 1;
    /**
     * Replaced at the start of each computeMeasures call and by freeTest, so it only holds entries
     * from the latest call.
     */
    public Hashtable     ddData = new Hashtable();                                                         
    public EsxChassisMonTest(String args[]) {
        super(args);
        isNewDynamicInfoTest = true;
        setMeasureCount(measurecount);
    }
    
    public void freeTest(){
        ddData = new Hashtable(); 
    }
    
    public void computeMeasures(Hashtable unused) {
        ddData = new Hashtable();                                                         
        boolean flag = isDataCollected();
        // This and the early returns below report no measures for the call.
        if(!flag)
            return ;
        Hashtable ht_HealthData = getHealthData(); 
        if(ht_HealthData == null || ht_HealthData.size() <= 0 || !ht_HealthData.containsKey("Chassis"))
            return;
        ddData    =  (Hashtable)ht_HealthData.get("Chassis");
       if(ddData == null || ddData.size() <= 0)
            return; 
        Enumeration i = ddData.keys();
        String      subVal= "";
        String      summary = "";
        String      status = "";
        while(i.hasMoreElements()){        
            subVal = (String)i.nextElement();
            double      value = -5;
            ArrayList measureList = null;
            ArrayList tmpList = (ArrayList)ddData.get(subVal);
            // Entries without a summary are skipped and get no measure.
            if (tmpList == null || tmpList.size() < 1)
                continue;
            measureList = new ArrayList();
            summary   = (String)tmpList.get(0);
            // Green, Yellow, Red and Unknown map to 1, 2, 3 and 0, ignoring case; any other
            // summary keeps -5.
            if (summary.equalsIgnoreCase("Green"))
                value =1;
            else if (summary.equalsIgnoreCase( "Yellow"))
                value =2;
            else if (summary.equalsIgnoreCase( "Red"))
                value =3;
            else if (summary.equalsIgnoreCase( "Unknown"))
                value =0;
            measureList.add(new Double(value));
            addNewMeasure(subVal,measureList);
        }
    }
    
    public static void main(String[] args) {
        EsxChassisMonTest test = new EsxChassisMonTest(args);
        Hashtable params = new Hashtable();
        test.computeMeasures(params);
    }
}
