package unnamed;

import java.util.ArrayList;

/*
 * Adds the DD lines collected by TibLngRunQryTest for multiple records
 * and uploads the results.
 */
public class TibLngRunQryTest_DD extends EgTest_DD {
    /**
     * Set from the most recent uploadResults call and never read here.
     */
    boolean uploadStatus = false;
    private TibLngRunQryTest obj = null;

    /**
     * Collects the DD lines produced by TibLngRunQryTest and uploads them for each measure.
     */
    public TibLngRunQryTest_DD(String testClass) {
        super(testClass);
    }

    /**
     * Adds every non-empty DD line from the test's running list and then uploads. targetHost is
     * accepted but not passed to the upload. An empty or missing list returns before any upload
     * happens.
     */
    public void Num_of_query_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest test) {
        try{
            // The test passed in must be a TibLngRunQryTest. Any other type throws
            // ClassCastException, which is logged, and the upload then still runs with no lines
            // added.
            obj = (TibLngRunQryTest) test;
            
            ArrayList DDvalues = obj.tibLngRunningList;
            
            if(DDvalues == null || DDvalues.size() < 1){
                return;
            }
            int ddsize = DDvalues.size();
            
            for(int i = 0; i < ddsize; i++){
               String ddLine = (String) DDvalues.get(i);
               if(ddLine != null && ddLine.length() > 0)
                   addLine(ddLine);
            }
        }catch(Exception e){
          logToErrorFile("Error", " TibLngRunQryTest_ex_DD " + e.toString());
          e.printStackTrace();
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) {
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
    
    /**
     * Reads tibMaxTimeQryList, not the tibLngRunningList used by Num_of_query_dd, so this
     * measure uploads its own lines.
     */
    public void Max_elapsed_time_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest test) {
        try{
            obj = (TibLngRunQryTest) test;
            
            ArrayList DDvalues = obj.tibMaxTimeQryList;
            
            if(DDvalues == null || DDvalues.size() < 1){
                return;
            }
            int ddsize = DDvalues.size();
            
            for(int i = 0; i < ddsize; i++){
               String ddLine = (String) DDvalues.get(i);
               if(ddLine != null && ddLine.length() > 0)
                   addLine(ddLine);
            }
        }catch(Exception e){
          logToErrorFile("Error", " TibLngRunQryTest_ex_DD " + e.toString());
          e.printStackTrace();
        }
        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) {
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }

}
