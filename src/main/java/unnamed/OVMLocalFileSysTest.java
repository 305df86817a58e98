/*
 * Turns per-file-server filesystem details from the base class's metrics into a five-value measure
 * list for each non-null server name. computeMeasures calls collectMeasures, then getMetrics, and
 * walks the nested hashtable of details. Any value it cannot determine is reported as -5, and it
 * derives a used percentage. Each list is passed to addNewMeasure under its server name. main
 * builds an instance from the command-line arguments with debug output on and runs one pass.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OVMLocalFileSysTest extends OVMServerBase {

    public OVMLocalFileSysTest(String[] argv) {
        super(argv);
        setMeasureCount(measureCount);
    }

    public void computeMeasures(Hashtable ht_args) {
        ArrayList measureList = null;

        collectMeasures();
        OVMServers oServer = getMetrics();
        // With no metrics object the pass ends without adding any measures.
        if (oServer == null) {
             System.out.println(reportingName + " [OVMLocalFileSysTest] oServer is null so return");
             return;
        }

        Hashtable ht_localFileServerDetails = oServer.getOvmLocalFileServerDetails();
        if (isDebugEnabled)
          System.out.println(reportingName + " [OVMLocalFileSysTest] ht_localFileServerDetails =" + ht_localFileServerDetails);
        if (ht_localFileServerDetails == null)
            return;

        for (Enumeration e = ht_localFileServerDetails.keys(); e.hasMoreElements(); ) {
             String fileServerName = (String)e.nextElement();
             if (fileServerName == null)
                 continue;
             Hashtable fileServerHT = (Hashtable)ht_localFileServerDetails.get(fileServerName);
             // -5 is reported for any value that could not be determined
             double fileSystemSize = -5;
             double fileSystemUsed = -5;
             double fileSystemFree = -5;
             double fileSystemUsedPercent = -5;
             double isShared = -5;
             // A server with no detail table still reports a row, made of five -5 values.
             if (fileServerHT == null) {
                 measureList = new ArrayList();
                 // The value order is size, free, used, used percent, shared, the same as the list
                 // built below, so both lists must be changed together.
                 measureList.add(new Double(fileSystemSize));
                 measureList.add(new Double(fileSystemFree));
                 measureList.add(new Double(fileSystemUsed));
                 measureList.add(new Double(fileSystemUsedPercent));
                 measureList.add(new Double(isShared));
                 if (isDebugEnabled)
                     System.out.println(reportingName + " [OVMLocalFileSysTest] fileServerName 1 = " + fileServerName + "\tmeasureList = " + measureList);
                 addNewMeasure(fileServerName, measureList);
                 continue;
             }

             Double fsSize = (Double)fileServerHT.get("filesystemsize");
             Double fsUsed = (Double)fileServerHT.get("filesystemused");
             Double fsFree = (Double)fileServerHT.get("filesystemfree");
             // The shared flag becomes 1 for true and 0 for false, and stays -5 when absent.
             Boolean isSharedBoolean = (Boolean)fileServerHT.get("isshared");
             if (isSharedBoolean != null) {
               if (isSharedBoolean.booleanValue())
                 isShared = 1;
               else
                 isShared = 0;
             }
             if (fsSize != null)
                 fileSystemSize = fsSize.doubleValue();
               if (fsUsed != null)
                 fileSystemUsed = fsUsed.doubleValue();
               if (fsFree != null)
                 fileSystemFree = fsFree.doubleValue();

             // The percentage needs a known (nonnegative) used value and a positive size, which
             // rules out dividing by zero. For example, used 25 and size 200 give 12.5. A missing
             // used value leaves the percentage at -5.
             if (fileSystemUsed >= 0 )  {
                 if (fileSystemSize > 0)
                     fileSystemUsedPercent = fileSystemUsed / fileSystemSize * 100;
             }

             measureList = new ArrayList();
             measureList.add(new Double(fileSystemSize));
             measureList.add(new Double(fileSystemFree));
             measureList.add(new Double(fileSystemUsed));
             measureList.add(new Double(fileSystemUsedPercent));
             measureList.add(new Double(isShared));
             if (isDebugEnabled)
                 System.out.println(reportingName + " [OVMLocalFileSysTest] fileServerName = " + fileServerName + "\tmeasureList = " + measureList);
             addNewMeasure(fileServerName, measureList);
        }
    }

    public static void main(String argv[]) {
         Hashtable ht_args = new Hashtable();
         OVMLocalFileSysTest dM = new OVMLocalFileSysTest(argv);
         // Debug output is forced on so that each server's measure list is printed.
         dM.isDebugEnabled = true;
         dM.computeMeasures(ht_args);
    }

}
