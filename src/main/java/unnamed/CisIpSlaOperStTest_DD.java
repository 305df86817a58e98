/*
 * Adds detail lines for one measure by looking them up in the ddHash stored by the
 * CisIpSlaOperStTest run, then uploads the result. The test passed in must be a
 * CisIpSlaOperStTest. Otherwise the cast throws, the error is logged, and only the upload runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CisIpSlaOperStTest_DD extends EgTest_DD {
    boolean uploadStatus = false;
    private CisIpSlaOperStTest obj = null;

    public CisIpSlaOperStTest_DD(String args) {
        super(args);
        System.out.println("CisIpSlaOperStTest_DDD constructor");
    }

    public void Operation_status_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
                                          String siteName, String info, String msmtHost,
                                          String msmtTime,String state,EgTest test){
     System.out.println("CisIpSlaOperStTest_DDD method");	
        try {
            obj = (CisIpSlaOperStTest) test;
            Hashtable sladd = obj.ddHash;

            System.out.println("[CisIpSlaOperStTest_DDD] ReportingName :"+reportingName+" DD ddHash:"+sladd);
            String keys="";

            // A leading "+" is stripped to form the lookup key, so "+op1" gives "op1"; without it
            // keys keeps its initial value.
            if(info.startsWith("+")){
               keys = info.substring(1,info.length());
            }
            if(sladd!= null && sladd.size()>0){
                ArrayList al = (ArrayList)sladd.get(keys);
                         if(al!=null && al.size()>0){
                                for(int i=0;i<al.size();i++){
                                        // Each string in the key's list becomes one added line, in
                                        // list order; a missing key or an empty list adds nothing.
                                        addLine((String)al.get(i));
                                }
                         }
            }


        } catch(Exception e) {
                logToErrorFile("Error", " CisIpSlaOperStTest_DDD "+e.toString());
                e.printStackTrace();
        }

        // The upload has its own try block, so it runs even when collecting detail lines failed;
        // uploadStatus keeps its previous value if uploadResults throws.
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }

    }
}
