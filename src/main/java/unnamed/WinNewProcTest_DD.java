/*
 * Emits drill-down lines for one process from the detail table WinNewProcTest builds, then uploads
 * them. The name comes from delimOperator minus its first character, trimmed and lowercased, so
 * "+Notepad" looks up "notepad". Each detail string is split on "^" and rejoined with fieldSep;
 * StringTokenizer drops empty pieces, so "a^^b" gives two fields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class WinNewProcTest_DD extends EgTest_DD
{
  public boolean uploadStatus = false;
  
  public WinNewProcTest_DD(String testName)
  {
    super(testName);
  }
  
  public void Num_procs_running_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String delimOperator, String msmtHost, String msmtTime, String state, EgTest objTest)
  {
    WinNewProcTest testObject = (WinNewProcTest)objTest;
    
    String procName = delimOperator.substring(1, delimOperator.length()).trim().toLowerCase();

    ArrayList ddMeasures = null;
    // When the table is empty or has no entry for the name, no line is added and no upload
    // happens.
    if(testObject.processDDHT.size() > 0) {
    ddMeasures = (ArrayList)testObject.processDDHT.get(procName);
    if(ddMeasures == null)
      return;
    
    int ddSize = ddMeasures.size();
    
    for (int i = 0; i < ddSize; i++)
    {
      String lsInfo = (String)ddMeasures.get(i);
      StringTokenizer st = new StringTokenizer(lsInfo, "^");
      int abCount = st.countTokens();
      lsInfo = "";
      for (int j = 0; j < abCount; j++)
      {
        lsInfo = lsInfo + st.nextToken();
        if (j != abCount - 1) {
          lsInfo = lsInfo + fieldSep;
        }
      }
      addLine(lsInfo);
    }
    
    try
    {
      uploadStatus = super.uploadResults(methodName, measureName, reportingName, portNo, siteName, delimOperator, msmtHost, msmtTime, state);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  }
}
