/*
 * Runs the VNXe CLI command registered under AlertSetting and turns its output into measures, one
 * per key of the table getCLIData builds from the nine attribute labels. The command output is
 * expected as a list whose first element holds the output lines and whose second holds error
 * lines. Error lines are logged but do not stop processing when output lines exist.
 * computeMeasures reports the measures, while debugComputeMeasures with debugCm set, as main uses
 * it, only prints them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Monitor EMC VNXe alert settings
 */
public class VNXeAlertSet_cf extends VNXeConfigBase {

    /**
     * The labels handed to getCLIData when it extracts values from the command output.
     */
    private String ATTRIBUTES[] = { "ENABLE CONNECTEMC", "INCLUDE CONTACT INFORMATION", "LANGUAGE", "E-MAIL FROM ADDRESS",
                                    "E-MAIL TO ADDRESSES", "E-MAIL SEVERITY THRESHOLD", "SNMP SEVERITY THRESHOLD", "SNMP VERSION",
                                    "SNMP ENGINE ID"};


    public VNXeAlertSet_cf(String args[]) {
        super(args);
    }

    public void computeMeasures (Hashtable ht)
    {
        this.debugComputeMeasures(ht, false);
    }

    public void debugComputeMeasures (Hashtable ht, boolean debugCm)
    {
        String modName = "[debugComputeMeasures] :";

        // Prepare the CLI command and execute it
        ArrayList outputArrayList = null;
        ArrayList aValues =  null;
        try
        {
            String templateID = null;
            String cmd = VNXE_CMDS.get("AlertSetting");
            this.printOut(modName + cmdPathDebug + " " + cmd);
            String fullCmd = cmdPath + " " + cmd;
            // Runs the command with the configured timeout and decodes its output as UTF-16; the
            // command string is passed twice, as the command and as its label.
            outputArrayList = egu.getExecOutputLines(fullCmd, tmp_timeout, fullCmd, "UTF-16");

            // Fewer than two elements means the output-and-error pair is missing, so the branch
            // below logs and returns.
            if (outputArrayList != null && !outputArrayList.isEmpty()&& outputArrayList.size() >= 2 )
            {
                aValues = (ArrayList)outputArrayList.get(0);
                ArrayList errorLine = (ArrayList)outputArrayList.get(1);

                // Only logged: processing continues to the value check below when output lines
                // exist.
                if (errorLine != null && !errorLine.isEmpty() && errorLine.size() > 0)
                {
                   this.printOut(modName + "[Error] "
                   + "OutputArrayList error line " +
                   errorLine + " OutputArrayList lines " + aValues, super.debug);
                   this.putErrorMessageToLogfile(modName + "[Error] "
                   + "OutputArrayList error line " +
                   errorLine + " OutputArrayList lines " + aValues);
                }
                else if(aValues == null || aValues.isEmpty() || aValues.size() == 0){
                    this.printOut(modName + "[Error] "
                   + "OutputArrayList error line " +
                   errorLine + " OutputArrayList lines " + aValues, super.debug);
                   this.putErrorMessageToLogfile(modName + "[Error] "
                    + "OutputArrayList error line " +
                    errorLine + " OutputArrayList lines " + aValues);
                    return;
                }

                if(aValues != null && !aValues.isEmpty() && aValues.size()>0 ){
                    // Each value in the returned table is an ArrayList passed whole to
                    // addNewMeasure; an empty or null table adds nothing.
                    Hashtable measureHash = this.getCLIData(aValues, ATTRIBUTES,null);
                    this.printOut(measureHash + "Measure hash data : " + measureHash);
                    if( measureHash == null || measureHash.isEmpty()|| measureHash.size() == 0 )
                    {
                        return;
                    }
                    Enumeration e1 = measureHash.keys();
                    ArrayList measureList = null;
                    // Hashtable enumeration has no defined order, so the measures are not added in
                    // any fixed sequence.
                    while(e1!= null && e1.hasMoreElements())
                    {
                        String key = (String)e1.nextElement();
                        measureList = (ArrayList)measureHash.get(key);
                        this.printOut( modName + "Adding measure, measureList : " + measureList);

                        // In debug mode the rows are only printed, never reported.
                        if(!debugCm)
                            this.addNewMeasure(measureList);
                    }
                }
            }
            else
            {
                this.printOut(modName + "Error  outarraylist value is null" );
                this.putErrorMessageToLogfile(modName + "Error  outarraylist value is null");
                return;
            }
        } catch(Exception e)
        {
            // Any exception ends the run; measures added before it stay added.
            this.printOutStackTrace(modName + "Error in adding measure", e);
            e.printStackTrace();
        }
    }


    public static void main( String args[])
    {
        VNXeAlertSet_cf vnxeAlertSet = new VNXeAlertSet_cf(args);

        Hashtable h1 = new Hashtable();
        // Debug mode, so a standalone run prints the parsed rows without reporting them.
        vnxeAlertSet.debugComputeMeasures(h1,true);
    }
}
