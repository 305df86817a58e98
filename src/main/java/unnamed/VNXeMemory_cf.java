/*
 * Runs the memory command and turns each record that getCLIData builds from its output into a
 * configuration measure. The measure is named by one of the record's own values.
 * debugComputeMeasures does all the work; computeMeasures calls it with debug off, and main calls
 * it with debug on, which only prints. Unlike VNXeMemoryTest, it uses a single VNXE_CMDS table
 * with no version branch.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VNXeMemory_cf extends VNXeConfigBase
{
  /**
   * Order matters, because the loop below works by position. If each list follows this order,
   * removing index 0 drops ID, and index 2 of what remains is NAME.
   */
  private String[] ATTRIBUTES = new String[] { "ID", "SP", "SLOT", "NAME", "MANUFACTURER", "MODEL", "PART NUMBER", "SERIAL NUMBER" };

  public VNXeMemory_cf(String args[])
  {
    super(args);
  }

  @Override
  public void computeMeasures(Hashtable profileHash)
  {
    debugComputeMeasures(profileHash, false);
  }

  public void debugComputeMeasures(Hashtable profileHash, boolean debugMode)
  {
    final String METHOD_PREFIX = "[debugComputeMeasures] :";
    try
    {
      String cmd = null;
      String completeCmd = null;
      ArrayList timeoutCommandArrayList = null;
      ArrayList outputArrayList = null;
      ArrayList errorOutPutArrayList = null;
      cmd = VNXE_CMDS.get("memory");
  
      printOut(METHOD_PREFIX + "" + cmdPathDebug + " " + cmd);
      completeCmd = cmdPath + " " + cmd;
  

      // Index 0 of the result holds the output lines and index 1 the error lines. With fewer than
      // two entries, the method returns without a measure.
      timeoutCommandArrayList = egu.getExecOutputLines(completeCmd, tmp_timeout, completeCmd, "UTF-16");
      if (timeoutCommandArrayList == null || timeoutCommandArrayList.isEmpty() || timeoutCommandArrayList.size() < 2)
      {
        printOut(METHOD_PREFIX + "Error  outarraylist value is null");
        putErrorMessageToLogfile(METHOD_PREFIX + "Error  outarraylist value is null");
        return;
      }
      outputArrayList = (ArrayList) timeoutCommandArrayList.get(0);
      errorOutPutArrayList = (ArrayList) timeoutCommandArrayList.get(1);

      // Error lines are only logged. Parsing still goes on with the stdout lines.
      if (errorOutPutArrayList != null && !errorOutPutArrayList.isEmpty() && errorOutPutArrayList.size() > 0)
      {
        printOut(METHOD_PREFIX + "[Error] OutputArrayList error line " + errorOutPutArrayList + " OutputArrayList lines " + outputArrayList, debug);
        putErrorMessageToLogfile(METHOD_PREFIX + "[Error] OutputArrayList error line " + errorOutPutArrayList + " OutputArrayList lines " + outputArrayList);
      }
      else
      {
        if (outputArrayList == null || outputArrayList.isEmpty() || outputArrayList.size() == 0)
        {
          printOut(METHOD_PREFIX + "[Error] OutputArrayList error line " + errorOutPutArrayList + " OutputArrayList lines " + outputArrayList, debug);
          putErrorMessageToLogfile(METHOD_PREFIX + "[Error] OutputArrayList error line " + errorOutPutArrayList + " OutputArrayList lines " + outputArrayList);
          return;
        }
      }

      if (outputArrayList != null && !outputArrayList.isEmpty() && outputArrayList.size() > 0)
      {
        // The null third argument is passed on unchanged.
        Hashtable measureHash = getCLIData(outputArrayList, ATTRIBUTES, null);
        
        printOut(measureHash + "Measure hash data : " + measureHash);
        // An empty parse returns without any default values.
        if (measureHash == null || measureHash.isEmpty() || measureHash.size() == 0)
        {
          return;
        }

        Enumeration e = measureHash.keys();
        while (e != null && e.hasMoreElements())
        {
          // Each list is changed in place by the removals that follow.
          ArrayList measureList = (ArrayList) measureHash.get((String) e.nextElement());
          measureList.remove(0);
          // Taken after the first removal and before the second. For example, [ID, SP, SLOT, NAME,
          // MFR, MODEL, PN, SN] gives the name NAME and leaves six values: SP, SLOT, MFR, MODEL,
          // PN, SN. The ""+ turns a null element into "null".
          String tmpName = ""+measureList.get(2);
          measureList.remove(2);
          printOut(METHOD_PREFIX + "Adding measure info : " + tmpName + ", measureList : " + measureList);
          // In debug mode the record is printed but not reported.
          if (!debugMode)
          {
            addNewMeasure(tmpName, measureList);
          }
        }

      }
    }
    catch (Exception e)
    {
      // A list shorter than three elements throws here. That ends the loop, and records already
      // added stay reported.
      printOutStackTrace(METHOD_PREFIX + "Error in adding measure", e);
      e.printStackTrace();
    }

  }

  public static void main(String[] args)
  {
    VNXeMemory_cf avi = new VNXeMemory_cf(args);
    Hashtable profileHash = new Hashtable();
    avi.debugComputeMeasures(profileHash, true);
  }

}
