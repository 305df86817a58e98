package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Detailed-diagnosis handlers for MySQLCltOperTest. Each handler adds the stored lines for one
 * operation state and then uploads them.
 */
public class MySQLCltOperTest_DD extends EgTest_DD {

    String className = this.getClass().getName();
    boolean uploadStatus = false;
    
    public MySQLCltOperTest_DD(String gw) {
        super(gw);
        System.out.println(className + " constructor");
    }
    
    public void executingOperation_dd(String dispName, String ss, String reserved, String testBaseId, String measurLogLevel, String dataDef, String ddLine, String dataDefval, String targetHost, String alarmName, EgTest test) {
        String strLogMessagePref = " >> [ " + testBaseId + " ] : [ " + className + " ] : [ " + targetHost + " ] : >> [ " + dispName + "_dd ] ";
        try {
            // test must be a MySQLCltOperTest, or the cast throws. The exception is then only
            // logged, and the upload below still runs.
            Hashtable ht_ddExecuting = ((MySQLCltOperTest)test).ddExeMetrics;
            String temp ="";
            // The table key is ddLine without its leading "+". Without the "+", temp stays "",
            // which finds no entry.
            if(ddLine.startsWith("+")){
               temp = ddLine.substring(1, ddLine.length());
            }
            ArrayList lstddLine = (ArrayList)ht_ddExecuting.get(temp);
            // With no stored lines the method returns here. This skips uploadResults as well, so
            // nothing is uploaded for this state.
            if (lstddLine==null || lstddLine.size()<1){
                return;
            }
            for(int i=0 ;i<lstddLine.size();i++){
               addLine((String)lstddLine.get(i));
            }
        } catch (Exception ex) {
            System.out.println(strLogMessagePref + "Exception in " + className + ".executingOperation_dd():" + ex.toString());
            ex.printStackTrace();
        }

        // Runs even when the lookup above threw, so an upload can happen with no lines added.
        try {

            uploadStatus = uploadResults(dispName, ss, testBaseId, measurLogLevel, dataDef, ddLine, dataDefval, targetHost, alarmName);
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading " + this.className);
            e.printStackTrace();
        }
    }
     
    public void finishedOperation_dd(String dispName, String ss, String reserved, String testBaseId, String measurLogLevel, String dataDef, String ddLine, String dataDefval, String targetHost, String alarmName, EgTest test) {
        String strLogMessagePref = " >> [ " + testBaseId + " ] : [ " + className + " ] : [ " + targetHost + " ] : >> [ " + dispName + "_dd ] ";
        try {
            // Same flow as executingOperation_dd, but reading the finished table.
            Hashtable ht_ddFinished = ((MySQLCltOperTest)test).ddFinishMetrics;
            String temp ="";
            if(ddLine.startsWith("+")){
               temp = ddLine.substring(1, ddLine.length());
            }
            ArrayList lstddLine = (ArrayList)ht_ddFinished.get(temp);
            if (lstddLine==null || lstddLine.size()<1){
                return;
            }
            for(int i=0 ;i<lstddLine.size();i++){
        
                addLine((String)lstddLine.get(i));
            }
        } catch (Exception ex) {
            System.out.println(strLogMessagePref + "Exception in " + className + ".finishedOperation_dd():" + ex.toString());
            ex.printStackTrace();
        }

        try {

            uploadStatus = uploadResults(dispName, ss, testBaseId, measurLogLevel, dataDef, ddLine, dataDefval, targetHost, alarmName);
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading " + this.className);
            e.printStackTrace();
        }
    }

    
    public void failedOperation_dd(String dispName, String ss, String reserved, String testBaseId, String measurLogLevel, String dataDef, String ddLine, String dataDefval, String targetHost, String alarmName, EgTest test) {
        String strLogMessagePref = " >> [ " + testBaseId + " ] : [ " + className + " ] : [ " + targetHost + " ] : >> [ " + dispName + "_dd ] ";
        try {
            // Same flow as executingOperation_dd, but reading the failed table.
            Hashtable ht_ddFailed = ((MySQLCltOperTest)test).ddFailedMetrics;
            String temp ="";
            if(ddLine.startsWith("+")){
               temp = ddLine.substring(1, ddLine.length());
            }
            ArrayList lstddLine = (ArrayList)ht_ddFailed.get(temp);
            if (lstddLine==null || lstddLine.size()<1){
                return;
            }
            for(int i=0 ;i<lstddLine.size();i++){
                addLine((String)lstddLine.get(i));
            }
        } catch (Exception ex) {
            System.out.println(strLogMessagePref + "Exception in " + className + ".failedOperation_dd():" + ex.toString());
            ex.printStackTrace();
        }

        try {

            uploadStatus = uploadResults(dispName, ss, testBaseId, measurLogLevel, dataDef, ddLine, dataDefval, targetHost, alarmName);
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading " + this.className);
            e.printStackTrace();
        }
    }

    public void unKnownOperation_dd(String dispName, String ss, String reserved, String testBaseId, String measurLogLevel, String dataDef, String ddLine, String dataDefval, String targetHost, String alarmName, EgTest test) {
        String strLogMessagePref = " >> [ " + testBaseId + " ] : [ " + className + " ] : [ " + targetHost + " ] : >> [ " + dispName + "_dd ] ";
        try {
            // Same flow as executingOperation_dd, but reading the unknown table.
            Hashtable ht_ddUnknown = ((MySQLCltOperTest)test).ddUnknownMetrics;
            String temp ="";
            if(ddLine.startsWith("+")){
               temp = ddLine.substring(1, ddLine.length());
            }
            ArrayList lstddLine = (ArrayList)ht_ddUnknown.get(temp);
            if (lstddLine==null || lstddLine.size()<1){
                return;
            }
            for(int i=0 ;i<lstddLine.size();i++){
                addLine((String)lstddLine.get(i));
            }
        } catch (Exception ex) {
            System.out.println(strLogMessagePref + "Exception in " + className + ".unKnownOperation_dd():" + ex.toString());
            ex.printStackTrace();
        }

        try {

            uploadStatus = uploadResults(dispName, ss, testBaseId, measurLogLevel, dataDef, ddLine, dataDefval, targetHost, alarmName);
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading " + this.className);
            e.printStackTrace();
        }
    } 
}
