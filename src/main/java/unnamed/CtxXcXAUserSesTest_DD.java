/*
 * Builds and uploads detailed rows for one user of a CtxXcXAUserSesTest run. Cpu_util_dd uses the
 * element name from info to fetch that user's process lines from the test's userDD table, and
 * splits each line into eleven semicolon fields. For each process it scales the CPU figure, maps
 * the pid to an application name through apppidMap and can swap the process name for a
 * description. It emits one row per process and uploads all rows together at the end.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxXcXAUserSesTest_DD extends EgTest_DD
{
  // The data obtained in the test will be processed and the required
  // results will be uploaded to the server file. The process shall be
  // initiated from this method

  private CtxXcXAUserSesTest testObj = null;
  boolean uploadStatus = false;


  public CtxXcXAUserSesTest_DD(String typeOfTest)
  {
    super(typeOfTest);
  }

  public void Cpu_util_dd(
          String methodName,     String measureName,  String targetHost,
          String reportingName,   String portNo,String siteName,
          String info,  String msmtHost,  String msmtTime,
          String state,   EgTest  testResultObj
  )
  {
    testObj = (CtxXcXAUserSesTest)testResultObj;

    String clientName    = ""; 
    String clientVersion = "";

    // This always drops the first character, whatever it is, and assumes info has a
    // one-character prefix.
    String elemName = info.substring(1, info.length());
    Hashtable tHash = testObj.pdHash;
    ArrayList list = (ArrayList)testObj.userDD.get(elemName);

    // With no process lines for this user, nothing is added and nothing is uploaded.
    if (list == null || list.size() == 0) return;

    int size = list.size();

    Hashtable pidCtxProcsHash = null;

    pidCtxProcsHash = ((CtxXcXAUserSesTest)testResultObj).apppidMap;

    if (pidCtxProcsHash == null) pidCtxProcsHash = new Hashtable();

    String sVal  = null;

    for (int i=0; i<size; i++)
    {
      sVal = (String)list.get(i);
      if (sVal == null || sVal.length() == 0) continue;

      StringTokenizer st = new StringTokenizer(sVal, ";");

       // Lines with fewer than eleven fields are skipped, and any fields after the eleventh are
       // ignored.
       if (st == null || st.countTokens() < 11) continue;

       String pid   = st.nextToken().trim();
       String pName = st.nextToken().trim();
       String cpu   = st.nextToken().trim();
       String memory= st.nextToken().trim();
       String h1  = st.nextToken().trim();
       String h2  = st.nextToken().trim();
       String h3 = st.nextToken().trim();
       String h4 = st.nextToken().trim();
       String h5  = st.nextToken().trim();
       String h6 = st.nextToken().trim();
       String h7 = st.nextToken().trim();

       // Scale the CPU usage by the number of processors, capped at 100
       double cpuVal = 0.0;

       try {
         cpuVal = Double.parseDouble(cpu);
         // For example, 30 on 4 processors gives 120, which the cap cuts to 100. An unparsable
         // value leaves cpuVal at 0.0, and the row is still written.
         cpuVal = cpuVal * ((CtxXcXAUserSesTest)testResultObj).numberOfProcessors;
         if (cpuVal >= 100) cpuVal = 100;
       } catch (Exception xxx) {}

       String appName = (String)pidCtxProcsHash.get(pid);

       // Processes with no entry in apppidMap are shown with a dash.
       if (appName == null || appName.trim().length() == 0) appName = "-";

       if (EgMainAgent.isShowProcessDesc) {
         // Descriptions are looked up by the lowercased process name; the original name stays if
         // there is no description.
         String newName = (String)EgMainAgent.processNameDescHash.get(pName.toLowerCase());
         if (newName != null && newName.trim().length() > 0) {
           pName = newName;
         }
       }

       // Each row carries both the raw CPU figure and the scaled one, and writes the h fields in
       // the order h6, h7, h4, h1, h2, h3, h5 rather than as parsed.
       addLine(
                   pid 
                 + fieldSep + h6
                 + fieldSep + pName 
                 + fieldSep + cpu 
                 + fieldSep + cpuVal 
                 + fieldSep + memory
                 + fieldSep + h7
                 + fieldSep + h4
                 + fieldSep + h1
                 + fieldSep + h2
                 + fieldSep + h3
                 + fieldSep + h5
                 + fieldSep + appName
              );
    }

    try 
    {
            // Uploads run once after every row is added, and a failure is only logged.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus){}
    } catch (Exception e)
    {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
    }
  }
}
