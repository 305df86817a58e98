/*
 * Uploads the detail lines gathered by an EsxADNTPTimeTest run, adding each non-empty line,
 * trimmed, before one uploadResults call. When the test gathered no lines, nothing is uploaded.
 * The test argument must be an EsxADNTPTimeTest, as the cast fails for any other type.
 */
package unnamed;

import java.util.ArrayList;

public class EsxADNTPTimeTest_DD extends EgTest_DD {

    
    boolean uploadStatus = false;

    public static void main(String[] args) {
        EsxADNTPTimeTest_DD test = new EsxADNTPTimeTest_DD("EsxADN");
    }

    public EsxADNTPTimeTest_DD(String agentName){
        super(agentName);
    }
    
    public void Offset_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String  info, String msmtHost, String msmtTime, String state, EgTest test){
        ArrayList ddList = ((EsxADNTPTimeTest)test).ddList;
        if(ddList == null || ddList.size() == 0)
            return;
        int   size = ddList.size();
        String delmt = "";
        for(int i=0;i<size;i++){
            delmt  = (String)ddList.get(i);
            if(delmt!=null && delmt.length()!=0)
                addLine(delmt.trim()); 
        }
        // Upload exceptions are printed and logged to the error file, and ddList is left as it is
        // here.
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
           if (uploadStatus) {

            }else{
               
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading [EsxADNTPTimeTest_DD]");
        }
            
        
    }

}
