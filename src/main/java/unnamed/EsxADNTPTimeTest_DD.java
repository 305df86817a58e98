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
    
    /**
     * Sends the detail rows built by the last EsxADNTPTimeTest run. The test passed in must be of
     * that class, or the cast throws.
     */
    public void Offset_dd(String kpiId, String kpiDataId, String kpiName, String det1, String det2, String det3, String  measureValue, String det4, String det5, String det6, EgTest test){
        ArrayList ddList = ((EsxADNTPTimeTest)test).ddList;
        // With no rows, nothing is uploaded at all, not even an empty result.
        if(ddList == null || ddList.size() == 0)
            return;
        int   size = ddList.size();
        String delmt = "";
        for(int i=0;i<size;i++){
            delmt  = (String)ddList.get(i);
            // Rows that are null or empty are skipped. Every other row is trimmed before it is
            // added.
            if(delmt!=null && delmt.length()!=0)
                addLine(delmt.trim()); 
        }
        try {
            uploadStatus = uploadResults(kpiId, kpiDataId, det1, det2, det3, measureValue, det4, det5, det6);
           if (uploadStatus) {

            }else{
               
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading [EsxADNTPTimeTest_DD]");
        }
            
        
    }

}
