/*
 * Supplies the detail lines behind the four operation-state measures of MySQLCltOperTest. Each
 * method casts the given test to MySQLCltOperTest and takes the command key from info. It adds the
 * stored lines for that key with addLine, then calls uploadResults. The test must have parsed its
 * output first so the tables hold lines. When the lookup finds nothing, the method returns before
 * uploading; when reading the table throws, the error is printed and the upload still runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MySQLCltOperTest_DD extends EgTest_DD {

    /**
     * The runtime class name, used only in log and error text.
     */
    String className = this.getClass().getName();
    /**
     * Holds the result of the latest uploadResults call made by any of the four methods.
     */
    boolean uploadStatus = false;
    
    public MySQLCltOperTest_DD(String gw) {
        super(gw);
        System.out.println(className + " constructor");
    }
    
    /**
     * Handles the executing state by reading ddExeMetrics.
     */
    public void executingOperation_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
        String strLogMessagePref = " >> [ " + reportingName + " ] : [ " + className + " ] : [ " + msmtTime + " ] : >> [ " + methodName + "_dd ] ";
        try {
            // A test of another class throws ClassCastException here; the catch below prints it,
            // and the upload still follows.
            Hashtable ht_ddExecuting = ((MySQLCltOperTest)test).ddExeMetrics;
            String temp ="";
            // The table key is info without its leading "+". Without the "+", temp stays "",
            // which finds no entry.
            if(info.startsWith("+")){
               // Example: info "+op1" gives the key "op1".
               temp = info.substring(1, info.length());
            }
            ArrayList lstddLine = (ArrayList)ht_ddExecuting.get(temp);
            if (lstddLine==null || lstddLine.size()<1){
                // Returning here skips the upload, so a key without lines uploads nothing.
                return;
            }
            for(int i=0 ;i<lstddLine.size();i++){
               // Lines are added in list order; the test stores one line per key.
               addLine((String)lstddLine.get(i));
            }
        } catch (Exception ex) {
            System.out.println(strLogMessagePref + "Exception in " + className + ".executingOperation_dd():" + ex.toString());
            ex.printStackTrace();
        }

        try {

            // Reached only when lines were found or the lookup threw; an upload exception is
            // logged to the error file.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading " + this.className);
            e.printStackTrace();
        }
    }
     
    /**
     * Same flow as executingOperation_dd, reading ddFinishMetrics.
     */
    public void finishedOperation_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
        String strLogMessagePref = " >> [ " + reportingName + " ] : [ " + className + " ] : [ " + msmtTime + " ] : >> [ " + methodName + "_dd ] ";
        try {
            Hashtable ht_ddFinished = ((MySQLCltOperTest)test).ddFinishMetrics;
            String temp ="";
            // Keys in info also carry a leading "+", stripped as in executingOperation_dd.
            if(info.startsWith("+")){
               temp = info.substring(1, info.length());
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

            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading " + this.className);
            e.printStackTrace();
        }
    }

    
    /**
     * Same flow as executingOperation_dd, reading ddFailedMetrics.
     */
    public void failedOperation_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
        String strLogMessagePref = " >> [ " + reportingName + " ] : [ " + className + " ] : [ " + msmtTime + " ] : >> [ " + methodName + "_dd ] ";
        try {
            Hashtable ht_ddFailed = ((MySQLCltOperTest)test).ddFailedMetrics;
            String temp ="";
            if(info.startsWith("+")){
               temp = info.substring(1, info.length());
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

            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading " + this.className);
            e.printStackTrace();
        }
    }

    /**
     * Same flow as executingOperation_dd, reading ddUnknownMetrics.
     */
    public void unKnownOperation_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
        String strLogMessagePref = " >> [ " + reportingName + " ] : [ " + className + " ] : [ " + msmtTime + " ] : >> [ " + methodName + "_dd ] ";
        try {
            Hashtable ht_ddUnknown = ((MySQLCltOperTest)test).ddUnknownMetrics;
            String temp ="";
            if(info.startsWith("+")){
               temp = info.substring(1, info.length());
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

            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading " + this.className);
            e.printStackTrace();
        }
    } 
}
