/*
 * Runs the "VMFS" command from VNXE_CMDS, parses its output with getCLIData against the datastore
 * labels below, and reports one measure list per returned key. Each list is trimmed before
 * reporting: one entry becomes the device name passed to addNewMeasure and two entries are
 * removed. main runs with isTest true and only prints; computeMeasures reports.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VNXeVMFS_cf extends VNXeConfigBase {

/**
 * Labels passed to getCLIData; the trimming below works on positions, so each list it returns must
 * hold at least three entries.
 */
private String[] ATTRIBUTES = new String[]{
        "ID",
        "LUN",
        "NAME",
        "DESCRIPTION",
        "STORAGE POOL ID",
        "STORAGE POOL",
        "SIZE",
        "MAXIMUM SIZE",
        "THIN PROVISIONING ENABLED",
        "CURRENT ALLOCATION",
        "PROTECTION SIZE USED",
        "SNAPSHOT COUNT",
        "PROTECTION SCHEDULE",
        "PROTECTION SCHEDULE PAUSED",
        "SP OWNER",
        "TRESPASSED",
        "VERSION",
        "BLOCK SIZE",
        "VIRTUAL DISK ACCESS HOSTS",
        "SNAPSHOTS ACCESS HOSTS",
        "WWN",
        "REPLICATION DESTINATION",
        "CREATION TIME",
        "LAST MODIFIED TIME"};

    public VNXeVMFS_cf(String[] args) {
        super(args);
    }
    
    public void computeMeasures(Hashtable params) {
       debugComputeMeasures(params,false);
    }
    
    public void debugComputeMeasures(Hashtable params,boolean isTest) {
        String METHOD_NAME = "[debugComputeMeasures] :"; 
        try{
                Hashtable measureHash = null;
                ArrayList measureArrayList = null;
                String tmpSys_CMD = VNXE_CMDS.get("VMFS");
    printOut(METHOD_NAME + "" + cmdPathDebug +" "+tmpSys_CMD);
    tmpSys_CMD = cmdPath + " " + tmpSys_CMD;
    // Output is requested as UTF-16; entry 0 of the result is taken as output lines and entry 1 as
    // error lines.
    ArrayList outarraylist = egu.getExecOutputLines(tmpSys_CMD, tmp_timeout, tmpSys_CMD,"UTF-16");
    if (outarraylist != null && !outarraylist.isEmpty() && outarraylist.size() >= 2) {
    ArrayList execOutput = (ArrayList) outarraylist.get(0);       
    ArrayList execError = (ArrayList) outarraylist.get(1);
    // Logged, but the method goes on to parse any output that is present.
    if(execError!= null && !execError.isEmpty() && execError.size()>0)
    {
        printOut(METHOD_NAME+"[Error] OutputArrayList error line " + execError + " OutputArrayList lines " +execOutput ,debug);
        putErrorMessageToLogfile(METHOD_NAME+"[Error] OutputArrayList error line " + execError + " OutputArrayList lines " +execOutput);
        
    }
    else if(execOutput == null || execOutput.isEmpty() || execOutput.size()==0)
    {
         printOut(METHOD_NAME+"[Error] OutputArrayList error line " + execError + " OutputArrayList lines " +execOutput ,debug);
               putErrorMessageToLogfile(METHOD_NAME+"[Error] OutputArrayList error line " + execError + " OutputArrayList lines " +execOutput);
        // Return early, since there is no output for getCLIData.
        return;
    }
    if (execOutput != null && !execOutput.isEmpty() && execOutput.size()>0) {
                    measureHash = getCLIData(execOutput,ATTRIBUTES,null);
                    printOut(measureHash+"Measure hash data : " + measureHash);
                    if (measureHash != null && !measureHash.isEmpty() && measureHash.size() != 0) {
            Enumeration enums = measureHash.keys();
                        while (enums != null && enums.hasMoreElements()) {
                            String stringDevice = (String) enums.nextElement();
                            measureArrayList = (ArrayList) measureHash.get(stringDevice);
                            // The list is changed in place inside measureHash. Trace with [a, b,
                            // c, d]: remove(0) leaves [b, c, d], get(1) takes c as the device
                            // name, and remove(1) leaves [b, d], so the first and third original
                            // entries are dropped from what is reported.
                            measureArrayList.remove(0);
                            // With fewer than three original entries this get throws
                            // IndexOutOfBoundsException; the catch below logs it and any remaining
                            // keys are not reported.
                            String deviceName =""+ measureArrayList.get(1);
                            measureArrayList.remove(1);
                            printOut(METHOD_NAME + "Adding measure info : " + deviceName + ", measureList : " + measureArrayList);
                                    if(!isTest){
                                            // The two-argument addNewMeasure reports the list
                                            // under deviceName rather than under the table key.
                                            addNewMeasure( deviceName, measureArrayList);
                                    }
                        }
                    } 
                   }
    }
                else {
                    printOut(METHOD_NAME+ "Error  outarraylist value is null");
                       putErrorMessageToLogfile(METHOD_NAME+ "Error  outarraylist value is null");
                }
                      
        }catch(Exception e){
            // Logs any exception, including the index errors from the trimming above, with its
            // stack trace.
            printOutStackTrace(METHOD_NAME+ "Error in adding measure" , e);
            e.printStackTrace();
        }
      
    }
    
    public static void main (String[] args){
        new VNXeVMFS_cf(args).debugComputeMeasures(new Hashtable(),true);
    }
    
    
}
