/*
 * Runs the management-interface command and reports each record from getCLIData as one
 * configuration measure named by its hash key. computeMeasures calls debugComputeMeasures with
 * debug off, and main calls it with debug on, which only prints. Error output is logged without
 * stopping the parse. An empty parse returns with no default measure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VNXeMngmtIF_cf extends VNXeConfigBase
{
  /**
   * There are fifteen columns. The loop below drops the first value of each record, so a record
   * that follows this order reports the fourteen values after ID.
   */
  private String[] ATTRIBUTES = new String[] { "ID", "TYPE", "PORT", "VLAN ID", "IP ADDRESS", "SUBNET MASK", "GATEWAY", "IPV4 MODE", "IPV4 ADDRESS", "IPV4 SUBNET MASK", "IPV4 GATEWAY", "IPV6 MODE", "IPV6 ADDRESS", "IPV6 GATEWAY",
      "MAC ADDRESS" };

  public VNXeMngmtIF_cf(String args[])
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
      // The command comes from VNXE_CMDS under the "ManagementInterface" key.
      cmd = VNXE_CMDS.get("ManagementInterface");
  
      printOut(METHOD_PREFIX + "" + cmdPathDebug + " " + cmd);
      completeCmd = cmdPath + " " + cmd;
  

      timeoutCommandArrayList = egu.getExecOutputLines(completeCmd, tmp_timeout, completeCmd, "UTF-16");
      // Index 0 is read as the output lines and index 1 as the error lines. With fewer than two
      // entries, the run ends without a measure.
      if (timeoutCommandArrayList == null || timeoutCommandArrayList.isEmpty() || timeoutCommandArrayList.size() < 2)
      {
        printOut(METHOD_PREFIX + "Error  outarraylist value is null");
        putErrorMessageToLogfile(METHOD_PREFIX + "Error  outarraylist value is null");
        return;
      }
      outputArrayList = (ArrayList) timeoutCommandArrayList.get(0);
      errorOutPutArrayList = (ArrayList) timeoutCommandArrayList.get(1);

      // Error lines are only logged, and the stdout lines are still parsed.
      if (errorOutPutArrayList != null && !errorOutPutArrayList.isEmpty() && errorOutPutArrayList.size() > 0)
      {
        printOut(METHOD_PREFIX + "[Error] OutputArrayList error line " + errorOutPutArrayList + " OutputArrayList lines " + outputArrayList, debug);
        putErrorMessageToLogfile(METHOD_PREFIX + "[Error] OutputArrayList error line " + errorOutPutArrayList + " OutputArrayList lines " + outputArrayList);
      }
      else
      {
        // Only when there are no error lines does empty stdout end the run here.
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
        // Nothing parsed means nothing is reported. Unlike VNXeMemoryTest, no -5 defaults are
        // added.
        if (measureHash == null || measureHash.isEmpty() || measureHash.size() == 0)
        {
          return;
        }

        Enumeration e = measureHash.keys();
        while (e != null && e.hasMoreElements())
        {
          // Here the key itself is the measure name, unlike VNXeMemory_cf, which takes the name
          // from inside the list.
          String tmpName = (String) e.nextElement();
          ArrayList measureList = (ArrayList) measureHash.get(tmpName);
          // Removing index 0 changes the stored list in place before it is reported.
          measureList.remove(0);
          printOut(METHOD_PREFIX + "Adding measure info : " + tmpName + ", measureList : " + measureList);
          // Debug mode only prints the record.
          if (!debugMode)
          {
            addNewMeasure(tmpName, measureList);
          }
        }

      }
    }
    catch (Exception e)
    {
      // A record whose list is empty throws on the removal. The loop stops and earlier records
      // stay reported.
      printOutStackTrace(METHOD_PREFIX + "Error in adding measure", e);
      e.printStackTrace();
    }

  }

  public static void main(String[] args)
  {
    VNXeMngmtIF_cf avi = new VNXeMngmtIF_cf(args);
    Hashtable profileHash = new Hashtable();
    // Runs one debug pass with an empty profile table, so the records are printed and not added.
    avi.debugComputeMeasures(profileHash, true);
  }

}
