/*
 * Uploads the detail text for one battery entry reported by EsxBatteryMonTest, looking the entry
 * up in that test's ddData by the info string. The second element of the entry's list, when
 * present and not "-", becomes the only detail line. The upload runs even when no line was added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class EsxBatteryMonTest_DD extends EgTest_DD {


    boolean         uploadStatus   = false;
    public EsxBatteryMonTest_DD(String agentName){
        super(agentName);
    }
    
    public void Status_dd(String methodName, String measureName, String targetHost,
            String reportingName, String portNo, String siteName, String info,
            String msmtHost, String msmtTime, String state, EgTest test) {
       
        try {
            Hashtable ddData = ((EsxBatteryMonTest)test).ddData;
            String      key = info;
            // A leading "+" on info is dropped to form the lookup key, so "+B1" finds the entry
            // keyed "B1".
            if(info.startsWith("+"))
                key = info.substring(1);
            if(ddData !=null && ddData.containsKey(key)){
                  ArrayList tmpList = (ArrayList)ddData.get(key);
                  if(tmpList!=null && tmpList.size()>=2){
                      String str  = (String)tmpList.get(1);
                      if(str!=null && !str.equalsIgnoreCase("-"))
                          addLine(str); 
                  }
             }
            // The original info, with any "+", is what gets passed on to the upload.
            uploadStatus = uploadResults( methodName,  measureName,
                    reportingName,  portNo,  siteName, info,
                    msmtHost,  msmtTime,  state);            
            if (uploadStatus) {

            }else{
                
            }
        } catch (Exception e) {
            // Exceptions from the lookup or the upload are printed and logged to the error file.
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading For EsxBatteryMonTest_DD");
        }
            
        
    }
    

}
