/*
 * Runs the command stored under "SysInfo" in VNXE_CMDS, parses its output lines with getCLIData
 * against the attribute labels below, and passes every resulting measure list to addNewMeasure.
 * computeMeasures runs this path for real, while main runs it with isTest true, so values are only
 * printed. Error output, empty output and any exception are logged instead of thrown.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VNXeSysInfo_cf extends VNXeConfigBase {

    /**
     * Labels handed to getCLIData together with the command output; adding or reordering entries
     * changes what that call is asked to extract.
     */
    private String[] ATTRIBUTES = new String[]{
        "LOCATION NAME",
        "RACK LOCATION",
        "CONTACT NAME",
        "CONTACT EMAIL ADDRESS",
        "CONTACT PHONE NUMBER",
        "ADDRESS 1",
        "ADDRESS 2",
        "CITY",
        "STATE",
        "COUNTRY",
        "POSTAL CODE",
        "COMMENT"};

    
    public VNXeSysInfo_cf(String[] args) {
        super(args);
    }
    
    public void computeMeasures(Hashtable params) {
       debugComputeMeasures( params,false );
    }
    
    public void debugComputeMeasures(Hashtable params,boolean isTest) {
        String METHOD_NAME = "[debugComputeMeasures] :"; 
        try{
                Hashtable measureHash = null;
                ArrayList measureArrayList = null;
                // The bare command is logged with cmdPathDebug in front, while the string actually
                // executed is prefixed with cmdPath.
                String tmpSys_CMD = VNXE_CMDS.get("SysInfo");
    printOut(METHOD_NAME + "" + cmdPathDebug +" "+tmpSys_CMD);
    tmpSys_CMD = cmdPath + " " + tmpSys_CMD;
    // The result is read as a list whose entry 0 holds output lines and entry 1 error lines, which
    // is why at least two entries are required below; the output is decoded as UTF-16.
    ArrayList outarraylist = egu.getExecOutputLines(tmpSys_CMD, tmp_timeout, tmpSys_CMD,"UTF-16");
    if (outarraylist != null && !outarraylist.isEmpty() && outarraylist.size() >= 2) {
    ArrayList execOutput = (ArrayList) outarraylist.get(0);       
    ArrayList execError = (ArrayList) outarraylist.get(1);
    // Error lines are logged but do not end the method, so output that is present is still parsed
    // after this branch.
    if(execError!= null && !execError.isEmpty() && execError.size()>0)
    {
        printOut(METHOD_NAME+"[Error] OutputArrayList error line " + execError + " OutputArrayList lines " +execOutput ,debug);
        putErrorMessageToLogfile(METHOD_NAME+"[Error] OutputArrayList error line " + execError + " OutputArrayList lines " +execOutput);
        
    }
    else if(execOutput == null || execOutput.isEmpty() || execOutput.size()==0)
    {
         printOut(METHOD_NAME+"[Error] OutputArrayList error line " + execError + " OutputArrayList lines " +execOutput ,debug);
               putErrorMessageToLogfile(METHOD_NAME+"[Error] OutputArrayList error line " + execError + " OutputArrayList lines " +execOutput);
        // Nothing to parse, so return before getCLIData is called.
        return;
    }
    if (execOutput != null && !execOutput.isEmpty() && execOutput.size()>0) {
                measureHash = getCLIData(execOutput,ATTRIBUTES,null);
                printOut(measureHash+"Measure hash data : " + measureHash);
                // Every key of the returned table yields one addNewMeasure call with its list;
                // Hashtable key order is unspecified, so lists are reported in no fixed order.
                if (measureHash != null && !measureHash.isEmpty() && measureHash.size()!=0) {
                    Enumeration enums = measureHash.keys();
                    while (enums != null && enums.hasMoreElements()) {
                        String stringDevice = (String) enums.nextElement();
                        measureArrayList = (ArrayList) measureHash.get(stringDevice);
                        printOut(METHOD_NAME + "Adding measure info : " + stringDevice + ", measureList : " + measureArrayList);
                                // With isTest set, each list is only printed and nothing is
                                // reported.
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
                // Any exception, including a failed cast of a result entry or table key, ends the
                // run here after being logged with its stack trace.
                printOutStackTrace(METHOD_NAME+ "Error in adding measure" , e);
                e.printStackTrace();
            }
      
    }
    
    public static void main (String[] args){
        new VNXeSysInfo_cf(args).debugComputeMeasures(new Hashtable(),true);
    }
}
