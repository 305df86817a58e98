/*
 * Supplies detail lines for the log-lag measure of MsSqlLgShipStTest. Tlog_lag_duration_dd looks
 * up the database named by info in the test's logShipDDHash, adds each stored line, then uploads
 * the results.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MsSqlLgShipStTest_DD extends EgTest_DD {
    boolean uploadStatus = false;
    String className = this.getClass().getName();
    public MsSqlLgShipStTest_DD(String testName) {
        super(testName);

    }

    /**
     * Expects test to be a MsSqlLgShipStTest. When no lines are stored for the database, it
     * returns without calling uploadResults; any other failure while reading or adding lines is
     * printed, and the upload still runs.
     */
    public void Tlog_lag_duration_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,
                                String info,String msmtHost,String msmtTime,String state,EgTest test ){
        try {
            Hashtable logShipHash = ((MsSqlLgShipStTest) test).logShipDDHash;
            double avg  = 0.0;
            String dbName = "";
            // The database name is info without its leading "+"; without the prefix the key is
            // empty and nothing is added.
            if(info.startsWith("+")){
                dbName = info.substring(1,info.length());
            }
            ArrayList ddLines = (ArrayList) logShipHash.get(dbName);
            if(ddLines == null||ddLines.size()<1) {
                return;
            }

            try{
                for(int j = 0; j<ddLines.size(); j++) {
                    addLine((String)ddLines.get(j));
                }

            }catch(Exception e){
                System.out.println("Exception in "+className+".Growth_Tables_dd():"+e.toString());
                e.printStackTrace();
            }
        } catch (Exception e){
            System.out.println("Exception in "+className+".Growth_Tables_dd():"+e.toString());
            e.printStackTrace();
        }
        try{
            // uploadStatus keeps its last value across calls, and an upload exception is logged
            // and leaves it unchanged.
            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
        }catch(Exception e){
            logToErrorFile("Error","Exception while uploading "+className);
        }
        if(!uploadStatus) {
            return ;
        }
    }
}
