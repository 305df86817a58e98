package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class EsxBatteryMonTest_DD extends EgTest_DD {


    boolean         uploadStatus   = false;
    public EsxBatteryMonTest_DD(String agentName){
        super(agentName);
    }
    
    public void Status_dd(String kpiId, String kpiDataId, String kpiName,
            String instDeli, String rule1, String val1, String rule2,
            String val2, String val3, String val4, EgTest test) {
       
        try {
            Hashtable ddData = ((EsxBatteryMonTest)test).ddData;
            // A leading "+" on the instance name is stripped before the lookup, so that it matches
            // the keys in ddData.
            String      key = rule2;
            if(rule2.startsWith("+"))
                key = rule2.substring(1);
            if(ddData !=null && ddData.containsKey(key)){
                  ArrayList tmpList = (ArrayList)ddData.get(key);
                  // Detail text is taken from index 1 only, and "-" means there is no detail.
                  if(tmpList!=null && tmpList.size()>=2){
                      String str  = (String)tmpList.get(1);
                      if(str!=null && !str.equalsIgnoreCase("-"))
                          addLine(str); 
                  }
             }
            // The upload runs even when no line was added.
            uploadStatus = uploadResults( kpiId,  kpiDataId,
                    instDeli,  rule1,  val1, rule2,
                    val2,  val3,  val4);            
            if (uploadStatus) {

            }else{
                
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading For EsxBatteryMonTest_DD");
        }
            
        
    }
    

}
