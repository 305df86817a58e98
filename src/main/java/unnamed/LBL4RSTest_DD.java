package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class LBL4RSTest_DD extends EgTest_DD{

boolean uploadStatus = false;
  private LBL4RSTest obj = null;  
public LBL4RSTest_DD(String filePath) {
        super(filePath);		
       
    }

/**
 * The row key is addLineInfo with the leading "+" removed. Without the "+", rKey stays empty and
 * no detail line is added. The upload below runs even when the detail lookup throws.
 */
public void curCon_dd(String reportingName, String reportingDate, String unusedArg, String reportingTime, String severity, String userMessage, String addLineInfo, String temp, String tempvalue, String bMsg, EgTest test) {
        try {
        obj = (LBL4RSTest) test;
         // The test object shares this table, and it is rebuilt on every computeMeasures call. The
         // lookup therefore has to happen before the next run replaces it.
         Hashtable realDDHT=obj.realDDHT;
             String rKey="";
           if(addLineInfo.startsWith("+")){
               
                   rKey =addLineInfo.substring(1, addLineInfo.length());
               
                
            }
        if(realDDHT!=null&&realDDHT.size()>0){
            
            ArrayList miList=(ArrayList)realDDHT.get(rKey);
        
                if(miList!=null&&miList.size()>0){
                    for(int i=0;i<miList.size();i++){
                        
                    String ddString=(String)miList.get(i);
                
                addLine(ddString);
               
                
                }
                
                }
        }

                
            } catch (Exception e) {
              logToErrorFile("Error:","Exception occur in LBL4RSTest:::"+e.toString());
                e.printStackTrace();
            }
            

       
        
         try{
        
       
        // upload the results
      uploadStatus=uploadResults(reportingName,reportingDate,reportingTime,severity, userMessage,addLineInfo,temp,tempvalue,bMsg);
        
        if (uploadStatus){
            return;
        }
        }catch(Exception e){
            e.printStackTrace();
           logToErrorFile("Error:","LBL4RSTest Exception while uploading result:::"+e.toString());
        }
        
        
      
    }
}
