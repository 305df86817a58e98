/*
 * Sends stored detail lines for one VM's memory utilization measure. It reads the flag that the
 * helper's getDDExecuteStatus stored for the descriptor and the list of lines kept in the test's
 * ddHash. It sends up to ten lines when utilization reached the limit, and up to three otherwise.
 * Each line has ";" replaced by the inherited field separator before it is added, then the batch
 * is uploaded.
 */
package unnamed;

import java.util.ArrayList;

public class VmgOSMemoryTest_DD extends EgTest_DD {
  /**
   * Holds the result of the most recent upload. It stays unchanged when the upload throws.
   */
  boolean uploadStatus = false;

  public VmgOSMemoryTest_DD(String title) {
    super(title);
  }

  /**
   * The test passed in must be a VmgOSMemoryTest.
   */
  public void Physical_mem_utilze_dd(String methodName, String measureName, String targetHost, String reportingName,
                                     String portNo, String siteName, String vmDescriptor, String msmtHost,
                                     String msmtTime, String state, EgTest test) {
    VmgOSMemoryTest testref = (VmgOSMemoryTest) test;

    String descriptor = vmDescriptor;

    // A leading "+" is dropped for the table lookups. The unmodified vmDescriptor is still the one
    // passed to uploadResults.
    if (vmDescriptor.startsWith("+"))
      descriptor = vmDescriptor.substring(1, vmDescriptor.length());

    // clear runs before any early return, so it happens on every call, even when no lines are
    // sent.
    clear();

    ArrayList e;
    boolean memoryExceeded = false;
    Boolean dd = (Boolean) testref.ddExecuteStatusForVmsHash.get(descriptor);

    if (dd != null)
      memoryExceeded = dd.booleanValue();

    // index of the last line to send
    int checkNumbers = 9;
    if (!memoryExceeded) {
      checkNumbers = 2;
    }


    if (testref.ddHash == null || testref.ddHash.size() == 0)
      return;

    e = (ArrayList) testref.ddHash.get(descriptor);

    if (e == null || e.size() == 0)
      return;


    String elementStr = "";
    String fs = fieldSep;
    String dFS = ";";

    for (int i = 0; i < e.size(); i++) {
      elementStr = (String) e.get(i);
      // Replacement happens only when the separator differs from ";".
      if (!fs.equals(dFS))
        elementStr = findAndReplace(elementStr, dFS, fs);
      addLine(elementStr);

      if (i >= checkNumbers)
        break;
    }

    // upload the collected lines
    try {
      // Upload exceptions are logged and not rethrown.
      uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, vmDescriptor, msmtHost, msmtTime, state);
    } catch (Exception ex) {
      logToErrorFile("Error", "Exception while uploading");
    }
  }
}
