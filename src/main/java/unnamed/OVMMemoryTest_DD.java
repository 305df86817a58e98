/*
 * Builds drill-down lines for the VM memory measure from the two tables left on an OVMMemoryTest
 * by its last computeMeasures run. Vm_mem_consumed_dd casts the test and calls sorting. sorting
 * orders VMs by consumed memory, highest first, and keeps at most ten lines, each made of name,
 * memory and percent joined by fieldSep. Each line goes to addLine, and uploadResults is then
 * called whether or not any line was added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**<p>Title: OVMMemoryTest_dd</p>
 * <p>Description: Domain Drill down Test Class for the OVMMemoryTest</p>
 */
public class OVMMemoryTest_DD extends EgTest_DD {

    /**
     * Holds the result of the most recent uploadResults call.
     */
    boolean uploadStatus = false;

    public OVMMemoryTest_DD(String userLabel) {
        super(userLabel);
        System.out.println("OVMMemoryTest_dd constructor");
    }

    /* Supported conditions */
    public void Vm_mem_consumed_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
        String record = null;

        try {
            // Any exception here, including a ClassCastException when test is not an
            // OVMMemoryTest, is swallowed, so the upload below still runs, possibly with no lines.
            OVMMemoryTest memTest = (OVMMemoryTest) test;
            Hashtable vm_mem_details = memTest.vmMemoryConsumedDetails;
            Hashtable vm_mem_Utilized = memTest.vmMemoryUtilized;
            // A null or empty memory table adds no lines; the percentage table is passed along as
            // it is and may be null.
            if (vm_mem_details != null && vm_mem_details.size() > 0) {
                ArrayList<String> linesToAdd = sorting(vm_mem_details, vm_mem_Utilized);
                if (linesToAdd != null && linesToAdd.size() > 0) {
                    for (int i = 0; i < linesToAdd.size(); i++) {

                        String lineToAdd = linesToAdd.get(i);
                        if (lineToAdd != null) {
                            addLine(lineToAdd);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // do nothing
        }

        /*
         * Upload the file & return the result.
         */
        try {
            // Both branches simply return; only an exception changes the path, and it is printed
            // and logged to the error file.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) {
                return;
            } else {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
    
    
    /**
     * Every value in hashtable must be a Double, because a null value throws a
     * NullPointerException from doubleValue. The parallel arrays are sized to the table, and names
     * and values are swapped together so they stay aligned.
     */
    public ArrayList sorting(Hashtable hashtable, Hashtable Percentageht) {
        
        double percentage_consumed = 0;
        ArrayList cpuSpecificInfo = new ArrayList();
        
        int count = hashtable.size();
        double[] dblArray = new double[count];
        String[] strArrayofKeys = new String[count];
        String strTotal = "";
        String strFree = "";
        double value=-5;
        int countValue = 0;
        double tempValue = 0;
        String tempStr="";
        Enumeration enumexpth = hashtable.keys();
        while (enumexpth.hasMoreElements()) {
            String vmName = (String) enumexpth.nextElement();
            // Empty names are skipped, so countValue can end below count.
            if (vmName != null && vmName.length() > 0) {
                Double valueDbl = (Double) hashtable.get(vmName); 
                value = valueDbl.doubleValue();
                strArrayofKeys[countValue] = vmName;    
                dblArray[countValue] = value;  
                countValue++;
            }
        } // end of while
        
        /** Sorting array 'dblArray' */
        for (int j = 0; j < count; j++) {
            for (int i = 0; i < j; i++) {
                if (dblArray[j] > dblArray[i]) {
                    tempStr = strArrayofKeys[j];
                    strArrayofKeys[j] = strArrayofKeys[i];
                    strArrayofKeys[i] = tempStr;

                    tempValue = dblArray[j];
                    dblArray[j] = dblArray[i];
                    dblArray[i] = tempValue;
                }
            }
        }
        
    // Emits at most the ten largest entries.
    for (int i = 0; i < dblArray.length && i<10; i++) {
        String vmName     =  strArrayofKeys[i];
        String strPercentage = "";
        // The percent field stays empty when there is no percentage table, no entry for this VM,
        // or a null entry.
        if(Percentageht != null){
            if(Percentageht.containsKey(vmName)){
                Double percntgValuesDbl =  (Double)Percentageht.get(vmName);
                if(percntgValuesDbl != null)  {
                    percentage_consumed = percntgValuesDbl.doubleValue();
                    strPercentage =  ""+percentage_consumed;
                }
            }
        }
         // Example line: vm1, then fieldSep, then 2048.0, then fieldSep, then 25.0.
         cpuSpecificInfo.add(vmName+fieldSep+dblArray[i]+fieldSep+strPercentage);
        }    
    return cpuSpecificInfo;
}


} // end OVMMemoryTest_DD
