/*
 * Runs the memory listing command against the storage processor at spaIP and parses its name=value
 * output into one health measure per memory module. The chain is computeMeasures →
 * debugComputeMeasures → collectMeasures. Modules whose checked state is above zero also get a
 * detail row in vnxeMemoryDDHT, which VNXeMemoryTest_DD reads later on the same instance. freeTest
 * resets that table. Debug mode parses and prints but never calls addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VNXeMemoryTest extends VNXeBase
{


  /**
   * Each module reports this many values. It also sets how many -5 defaults go into the unnamed
   * list when no module is parsed.
   */
  private static final int VNXE_MEMORY_MEASURE_COUNT = 1;

  /**
   * Keyed by module name. Each value is a one-element list holding id, sp, slot, health details,
   * model and serial number joined by fieldSep. collectMeasures only adds to it and never clears
   * it.
   */
  public Hashtable vnxeMemoryDDHT = new Hashtable();

  public VNXeMemoryTest(String args[])
  {
    super(args);


    setMeasureCount(VNXE_MEMORY_MEASURE_COUNT);
  }

  public void freeTest()
  {

    // A fresh table drops rows left by an earlier run, so the detail methods cannot read modules
    // that are gone.
    vnxeMemoryDDHT = new Hashtable();
  }

  @Override
  public void computeMeasures(Hashtable profileHash)
  {
    // Passing false makes the parsed values go through addNewMeasure instead of only being
    // printed.
    debugComputeMeasures(profileHash, false);
  }

  public void debugComputeMeasures(Hashtable profileHash, boolean debugMode)
  {
    // Only the spaIP controller is queried. The address is handed straight to collectMeasures.
    String eachContollerIP = this.spaIP;    
    collectMeasures(profileHash, eachContollerIP, debugMode);
  }

  public void collectMeasures(Hashtable profileHash, String eachContollerIP, boolean debugMode)
  {
    try
    {
      Double stateDouble;
      String cmd = null;
      String completeCmd = null;
      ArrayList timeoutCommandArrayList = null;
      ArrayList outputArrayList = null;
      ArrayList errorOutPutArrayList = null;
      // The command is picked by vnxeVersion. For any version other than these two, cmd stays null
      // and completeCmd ends in the text "null".
      if (vnxeVersion.equalsIgnoreCase("1600"))
      {
        cmd = VNXE_1600_CMDS.get("memory");
      }
      else if (vnxeVersion.equalsIgnoreCase("3200"))
      {
        cmd = VNXE_3200_CMDS.get("memory");
      }

      completeCmd = cmdPath + " " + cmd;
      if (debug)
      {
        printOut(cmdPathDebug + " " + cmd);
      }

      Hashtable tempHash = new Hashtable();
      // The result is read as index 0 for the stdout lines and index 1 for the error lines. With
      // fewer than two entries there is nothing to read, so the method returns without adding any
      // measure.
      timeoutCommandArrayList = egu.getExecOutputLines(completeCmd, tmp_timeout, completeCmd, "UTF-16");

      if (timeoutCommandArrayList == null || timeoutCommandArrayList.isEmpty() || timeoutCommandArrayList.size() < 2)
      {
        printOut("Error  outarraylist value is null");
        putErrorMessageToLogfile("Error  outarraylist value is null");
        return;
      }
      outputArrayList = (ArrayList) timeoutCommandArrayList.get(0);
      errorOutPutArrayList = (ArrayList) timeoutCommandArrayList.get(1);

      // Error lines are only logged. Parsing still goes on with whatever stdout came back.
      if (errorOutPutArrayList != null && !errorOutPutArrayList.isEmpty() && errorOutPutArrayList.size() > 0)
      {
        printOut("[Error] OutputArrayList error line " + errorOutPutArrayList + " OutputArrayList lines " + outputArrayList, debug);
        putErrorMessageToLogfile("[Error] OutputArrayList error line " + errorOutPutArrayList + " OutputArrayList lines " + outputArrayList);

        printOut("Error in execute commands", debug);
        putErrorMessageToLogfile("Error in execute commands");
      }
      else
      {
        // With no error lines but empty stdout, the method returns here. Unlike the empty-parse
        // path below, it adds no default -5 measure.
        if (outputArrayList == null || outputArrayList.isEmpty() || outputArrayList.size() == 0)
        {
          printOut("[Error] OutputArrayList error line " + errorOutPutArrayList + " OutputArrayList lines " + outputArrayList, debug);
          putErrorMessageToLogfile("[Error] OutputArrayList error line " + errorOutPutArrayList + " OutputArrayList lines " + outputArrayList);

          printOut("Error in execute commands output null", debug);
          putErrorMessageToLogfile("Error in execute commands output null");

          return;
        }
      }

      if (outputArrayList != null && !outputArrayList.isEmpty() && outputArrayList.size() > 0)
      {
        String id, sp, slot, healthDetails, model, serialNumber;
        String healthState = "";
        String outputLine = null;
        String tmpLine = null;
        String name = null;
        id = sp = slot = healthDetails = model = serialNumber = null;
        ArrayList measureArrayList;
        // -5 is the placeholder state until checkState is applied to a parsed health state.
        stateDouble = new Double(-5);

        int size = outputArrayList.size();
        // The output is read as blocks: each "name" line starts a new module, and the lines after
        // it, up to the next "name" line, fill that module's fields.
        for (int j = 0; j < size; j++)
        {
          outputLine = ((String) outputArrayList.get(j));
          // Blank or whitespace-only lines are skipped.
          if (outputLine == null || outputLine.trim().length() == 0)
          {

          }
          else
          {
            outputLine = outputLine.trim();
            tmpLine = outputLine.toLowerCase();
            printOut("OutputLine-------> :" + outputLine, debug);
            printOut("OutputTmpLine-------> :" + tmpLine, debug);
            // Each of these four server messages ends the run with no measure at all, not even the
            // -5 default.
            if (tmpLine.startsWith("the system was unable to connect to the storage server"))
            {
              printOut(outputLine);
              putErrorMessageToLogfile(outputLine);
              return;
            }
            else if (tmpLine.startsWith("you do not have access to perform the requested operation"))
            {
              printOut("Error in Connection either user/pass incorrect : " + outputLine);
              putErrorMessageToLogfile("Error in Connection either user/pass incorrect : " + outputLine);
              return;
            }
            else if (tmpLine.startsWith("internal error on server side"))
            {
              printOut("Error Internal error on server side : " + outputLine);
              putErrorMessageToLogfile("Error Internal error on server side : " + outputLine);
              return;
            }
            else if (tmpLine.startsWith("remote server is not available"))
            {
              printOut("Error Remote server is not available : " + outputLine);
              putErrorMessageToLogfile("Error Remote server is not available : " + outputLine);
              return;
            }
            else if (tmpLine.startsWith("name"))
            {
              String tmpStr = getTokens(outputLine, "=");
              // a new "name" line closes the previous entry, so store that one first
              if (name != null && name.trim().length() != 0)
              {
                // healthState and the detail fields are not reset between blocks. A block that
                // lacks a field keeps the value from the block before it.
                stateDouble = new Double(checkState(healthState));
                measureArrayList = new ArrayList();
                measureArrayList.add(stateDouble);
                if (name != null && name.trim().length() > 0)
                {
                  tempHash.put(name, measureArrayList);
                }
                // For example, name "DIMM0" with a checked state of 1 gives tempHash DIMM0=[1.0]
                // and a detail row in vnxeMemoryDDHT. A state of 0 or below stores only the
                // measure.
                if (stateDouble.doubleValue() > 0)
                {
                  String tmpArray = null;
                  tmpArray = id + fieldSep + sp + fieldSep + slot + fieldSep + healthDetails + fieldSep + model + fieldSep + serialNumber;
                  ArrayList dArraylist = new ArrayList();
                  dArraylist.add(tmpArray);
                  // A module literally named "-5" still gets its measure but never a detail row.
                  if (name != null && name.trim().length() > 0 && !name.equalsIgnoreCase("-5"))
                  {
                    vnxeMemoryDDHT.put(name, dArraylist);
                  }
                }
                name = tmpStr;
              }
              else
              {
                name = tmpStr;
              }
            }
            // These checks are plain ifs, not else-ifs, so they run on every line, the "name" line
            // included.
            if ((tmpLine.indexOf("health state") > -1))
            {
              healthState = getTokens(outputLine, "=");
            }
            // indexOf alone also matches "id" inside longer words. The token loop keeps only lines
            // where "id" stands as its own word, so "id = 3" matches and "width = 8" does not.
            if ((tmpLine.indexOf("id") > -1))
            {
              StringTokenizer st = new StringTokenizer(tmpLine);
              boolean matchFound = false;
              while (st.hasMoreTokens())
              {
                String tt = (st.nextToken()).trim();
                if (tt.equalsIgnoreCase("id"))
                {
                  matchFound = true;
                }
              }
              if (matchFound)
              {
                id = getTokens(outputLine, "=");
              }
            }
            if (tmpLine.startsWith("sp"))
            {
              sp = getTokens(outputLine, "=");
            }
            if (tmpLine.startsWith("slot"))
            {
              slot = getTokens(outputLine, "=");
            }
            if (tmpLine.startsWith("health details"))
            {
              healthDetails = getTokens(outputLine, "=");
            }
            if (tmpLine.startsWith("model"))
            {
              model = getTokens(outputLine, "=");
            }
            if (tmpLine.startsWith("serial number"))
            {
              serialNumber = getTokens(outputLine, "=");
            }

          }
        }
        // The last block has no following "name" line, so it is stored here under the same rules.
        // If no "name" line appeared, name is null and nothing is stored.
        stateDouble = new Double(checkState(healthState));
        measureArrayList = new ArrayList();
        measureArrayList.add(stateDouble);
        if (name != null && name.trim().length() > 0)
        {
          tempHash.put(name, measureArrayList);
        }
        if (stateDouble.doubleValue() > 0)
        {
          String tmpArray = null;
          tmpArray = id + fieldSep + sp + fieldSep + slot + fieldSep + healthDetails + fieldSep + model + fieldSep + serialNumber;
          ArrayList dArraylist = new ArrayList();
          dArraylist.add(tmpArray);
          if (name != null && name.trim().length() > 0 && !name.equalsIgnoreCase("-5"))
          {

            vnxeMemoryDDHT.put(name, dArraylist);
          }
        }

      }

      printOut("VNXE Memory hashtable before adding measure :" + tempHash, debug);
      if (tempHash.size() > 0 && !tempHash.isEmpty() && tempHash != null)
      {
        // Each module becomes its own measure, with its name as the info.
        Enumeration ee = tempHash.keys();
        while (ee != null && ee.hasMoreElements())
        {
          String info = (String) ee.nextElement();
          ArrayList al = (ArrayList) tempHash.get(info);
          printOut("info " + info + " measureArrayList " + al, debug);

          if (!debugMode)
          {
            addNewMeasure(info, al);
          }
        }
      }
      else
      {
        // When nothing was parsed, one unnamed list of -5 values is added so the test still
        // reports.
        ArrayList al = new ArrayList();
        for (int i = 0; i < VNXE_MEMORY_MEASURE_COUNT; i++)
        {
          al.add(new Double(-5));
        }

        if (!debugMode)
        {
          addNewMeasure(al);
        }
        printOut("Error : Measurelist value is empty.So adding default values");
        putErrorMessageToLogfile("Measurelist value is empty.So adding default values");
      }
    }
    catch (Exception e)
    {
      printOut("Error in adding measure");
      putErrorMessageToLogfile("Error in adding measure");
      e.printStackTrace();
    }
  }

  public static void main(String[] args)
  {
    // Runs one non-debug pass with an empty profile table.
    VNXeMemoryTest avi = new VNXeMemoryTest(args);

    Hashtable profileHash = new Hashtable();
    avi.computeMeasures(profileHash);

  }

}
