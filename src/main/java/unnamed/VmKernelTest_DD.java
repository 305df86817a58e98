package unnamed;

import java.util.ArrayList;

public class VmKernelTest_DD extends EgTest_DD {
  boolean uploadStatus = false;

  public VmKernelTest_DD(String name) {
    super(name);
  }

  /**
   * Adds the lines collected for the measure named by linesGroup (without its
   * first character) as detailed diagnosis, then uploads the results.
   */
  public void No_of_lines_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,
      String siteName,String linesGroup,String msmtHost, 
      String msmtTime,String state,
      EgTest test) {
    VmKernelTest kernelTest = (VmKernelTest) test;
    try {
      // Throws on an empty linesGroup; the silent catch below then skips straight to the upload.
      String workLoad = linesGroup.substring(1);
      ArrayList a = (ArrayList) kernelTest.ddLines.get(workLoad);
      // A measure with no stored lines adds nothing and also skips the upload.
      if (a == null)
        return;
      int mesgCount = a.size();
      if (mesgCount == 0)
        return;
      for (int y = 0; y < mesgCount; y++) {
        String linex = (String) a.get(y);
        // Lines over 2000 characters are cut to their first 1999.
        if (linex.length() > 2000)
          linex = linex.substring(0,1999);
        addLine(linex);
      }
    } catch (Exception e) {
    }

    // after preparing all DD metadata calls upload
    try {
      uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
          siteName, linesGroup, msmtHost, msmtTime, state);
      if (uploadStatus)
        return;
    } catch (Exception eg) {
      eg.printStackTrace();
     logToErrorFile("Error","Exception while uploading");
    }
  }
}
