package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Reports per-sensor voltage values gathered by collectMetrics; index 7 of this test's list in
 * totalHash holds a hash of sensor name to its value list.
 */
class ILOMVoltSensorTest extends ILOMHwBaseTest{
   public ILOMVoltSensorTest(String[] args) {
    super(args);
    setMeasureCount(5);
    isNewDynamicInfoTest=true;

    }//end constructor

   public void computeMeasures(Hashtable hash){
    try{
    //get the voltage sensor dynamic information
    collectMetrics();
    ArrayList totalMeasureAs=(ArrayList)totalHash.get(reportingName);
    if(totalMeasureAs==null || totalMeasureAs.size()==0)return;
    // Index 7 is read without a size check, so a list shorter than eight entries throws and the
    // exception is only printed.
    Hashtable measureAs= (Hashtable)totalMeasureAs.get(7);
    
    if(measureAs==null || measureAs.size()<=0)return;
         
   
    //now add them to report    
    Enumeration keys= measureAs.keys();
    while(keys.hasMoreElements()){
      String key=(String)keys.nextElement();
      // One measure row per sensor key; Hashtable enumeration order is not fixed, so rows arrive
      // in no set order.
      addNewMeasure(key,(ArrayList)measureAs.get(key));
    }//end while - adding newly obtained values

    }//end of try block
   catch(Exception ex){ex.printStackTrace();}
   }//end of compute method


}
