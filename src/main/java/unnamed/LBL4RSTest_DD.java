/*
 * Writes the detail lines for one measurement row of LBL4RSTest and then uploads that row. The
 * lines come from the test's realDDHT, which its latest computeMeasures call filled, and are
 * looked up by the row's info.
 */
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
 * The row key is info with the leading "+" removed. Without the "+", rKey stays empty and
 * no detail line is added. The upload below runs even when the detail lookup throws.
 */
public void curCon_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
        try {
        // A test that is not an LBL4RSTest throws ClassCastException here and goes straight to the
        // catch.
        obj = (LBL4RSTest) test;
         Hashtable realDDHT=obj.realDDHT;
             String rKey="";
           if(info.startsWith("+")){
               
                   // For example, info "+VS-web_RS-srv1" gives rKey "VS-web_RS-srv1".
                   rKey =info.substring(1, info.length());
               
                
            }
        if(realDDHT!=null&&realDDHT.size()>0){
            
            // Each list holds a single line, the two descriptions joined by the agent separator.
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
      uploadStatus=uploadResults(methodName,measureName,reportingName,portNo, siteName,info,msmtHost,msmtTime,state);
        
        if (uploadStatus){
            return;
        }
        }catch(Exception e){
            e.printStackTrace();
           logToErrorFile("Error:","LBL4RSTest Exception while uploading result:::"+e.toString());
        }
        
        
      
    }
}
