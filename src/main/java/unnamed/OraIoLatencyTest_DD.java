/*
 * Writes the detail-diagnosis lines for one function name. It reads the strings an
 * OraIoLatencyTest kept in ddHash, adds each one through addLine and then sends the result with
 * uploadResults. The upload runs even when the lookup fails or finds nothing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraIoLatencyTest_DD extends EgTest_DD {
    
    boolean uploadStatus = false;
    private OraIoLatencyTest obj =null;
    
    public OraIoLatencyTest_DD(String logName) {
        super(logName);
    }

    public void Avg_io_latency_dd(String methodName,String measureName, String targetHost, String reportingName,String portNo,String siteName, String info, String msmtHost,String msmtTime, String state,EgTest test) {
        
        try{
            String fname = "";
            // The cast fails unless test is an OraIoLatencyTest; that failure is logged and the
            // upload still takes place.
            obj = (OraIoLatencyTest)test;
            
            Hashtable ht = obj.ddHash;
                    
            int iSize=0;
            if(ht != null){
                iSize = ht.size();
            
                if((iSize > 0) && (ht != null) ){
                    // The function name is the part of info after the first "+", trimmed;
                    // when there is no "+", indexOf returns -1 and the whole key is used.
                    fname = info.substring(info.indexOf("+") + 1,info.length()).trim();

                    ArrayList al = (ArrayList)ht.get(fname);

                    int j =0;
                    int jSize = 0;
                    if(al != null)  {
                        jSize = al.size();
                    }
                     // A missing entry leaves jSize at 0, so no lines are added; null strings in
                     // the list are skipped.
                     for( j=0;j<jSize; j++) {
                         String eachDd = (String)al.get(j);
                         if(eachDd == null) continue;
                         addLine(eachDd);
                     }   
                }  
            }
        }catch(Exception ex){
            logToErrorFile("Error","OraConnectionsTest_DD " + ex.toString());
            ex.printStackTrace();
        }
        try {
            // This runs after the first try block on every path, so an upload is attempted even
            // when no lines were added.
            uploadStatus = uploadResults(methodName, measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
            if (uploadStatus)
                        ;
        } catch (Exception ex) {
            ex.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }
    }
}
