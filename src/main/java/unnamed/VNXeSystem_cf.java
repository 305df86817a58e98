/*
 * Runs the command stored under "System" in VNXE_CMDS and turns its output into system identity
 * measures: getCLIData parses the lines against the labels below, and each list it returns goes to
 * addNewMeasure. main passes isTest true, so it prints the parsed lists without reporting them;
 * computeMeasures passes false. Problems are logged, never thrown.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VNXeSystem_cf extends VNXeConfigBase {

    /**
     * Labels given to getCLIData along with the raw output lines; the lists it returns are
     * reported unchanged.
     */
    private String[] ATTRIBUTES = new String[]{
        "SYSTEM NAME",
        "MODEL",
        "PLATFORM TYPE",
        "SYSTEM UUID",
        "LICENSE ACTIVATION KEY",
        "PRODUCT SERIAL NUMBER"};
        
    public VNXeSystem_cf(String[] args) {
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
                String tmpSys_CMD = VNXE_CMDS.get("System");
    printOut(METHOD_NAME + "" + cmdPathDebug +" "+tmpSys_CMD);
    // cmdPath is prepended only for execution; the log line above shows cmdPathDebug in its place.
    tmpSys_CMD = cmdPath + " " + tmpSys_CMD;
    // The last argument asks for the output to be read as UTF-16; entry 0 of the result is read as
    // output lines and entry 1 as error lines.
    ArrayList outarraylist = egu.getExecOutputLines(tmpSys_CMD, tmp_timeout, tmpSys_CMD,"UTF-16");
    if (outarraylist != null && !outarraylist.isEmpty() && outarraylist.size() >= 2) {
    ArrayList execOutput = (ArrayList) outarraylist.get(0);       
    ArrayList execError = (ArrayList) outarraylist.get(1);
    // Reaching this branch does not stop the method: after logging, output that is present is
    // still parsed.
    if(execError!= null && !execError.isEmpty() && execError.size()>0)
    {
        printOut(METHOD_NAME+"[Error] OutputArrayList error line " + execError + " OutputArrayList lines " +execOutput ,debug);
        putErrorMessageToLogfile(METHOD_NAME+"[Error] OutputArrayList error line " + execError + " OutputArrayList lines " +execOutput);
        
    }
    else if(execOutput == null || execOutput.isEmpty() || execOutput.size()==0)
    {
         // Null or empty output with no error lines is logged and ends the method, since there is
         // nothing for getCLIData to read.
         printOut(METHOD_NAME+"[Error] OutputArrayList error line " + execError + " OutputArrayList lines " +execOutput ,debug);
               putErrorMessageToLogfile(METHOD_NAME+"[Error] OutputArrayList error line " + execError + " OutputArrayList lines " +execOutput);
        return;
    }
    if (execOutput != null && !execOutput.isEmpty() && execOutput.size()>0) {
                measureHash = getCLIData(execOutput,ATTRIBUTES,null);
                printOut(measureHash+"Measure hash data : " + measureHash);
                // Each key's list is sent as-is through the single-argument addNewMeasure, so no
                // device name accompanies it.
                if (measureHash != null && !measureHash.isEmpty() && measureHash.size()!=0) {
                    Enumeration enums = measureHash.keys();
                    while (enums != null && enums.hasMoreElements()) {
                        String stringDevice = (String) enums.nextElement();
                        measureArrayList = (ArrayList) measureHash.get(stringDevice);
                        printOut(METHOD_NAME + "Adding measure info : " + stringDevice + ", measureList : " + measureArrayList);
                                if(!isTest){
                                        addNewMeasure( measureArrayList);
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
                // Any exception thrown while running, casting or reporting lands here and is
                // logged with its stack trace.
                printOutStackTrace(METHOD_NAME+ "Error in adding measure" , e);
                e.printStackTrace();
            }
      
    }
    
    public static void main (String[] args){
        new VNXeSystem_cf(args).debugComputeMeasures(new Hashtable(),true);
    }
    
}
