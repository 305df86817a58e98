package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Fan Status test implementation for IBM DS storage Managers.
 */

public class IbmDsFanStsTest extends GenericTest {

  IbmDiskStorageHelper diskHelper = null;

  /**
   * Constructor
   * 
   */
  public IbmDsFanStsTest(String[] argv) {
    super(argv);
    isNewDynamicInfoTest = true;

    diskHelper = new IbmDiskStorageHelper(argv);

    //We need to return an array, not a simple value.
    setMeasureCount(1);
  }

  public void computeMeasures(Hashtable executionState) {
    diskHelper.setData();
    //The SMCli command does not require Execution state data.
    ArrayList commandOutput = diskHelper.getEnclosureData();

    if ((commandOutput == null) || (commandOutput.size() < 1)) {
      logToErrorFile("Error", "[IbmDsFanStsTest].computeMeasures",
          "Output not available");
      return;
    }

    boolean lineOfFanValue = false;
    ArrayList m = null;
    // Stays at -5 until a FAN STATUS line is seen.
    double measure = -5;
    String fanValue = "";
    String fileName = "";
    String statusLine = "";
    try {
      //Loop through lines
      for (int i = 0; i < commandOutput.size(); i++) {

        //Get a line
        statusLine = ((String) (commandOutput.get(i))).toUpperCase().trim();

        if (statusLine.length() != 0) {
          if (statusLine.startsWith("FAN STATUS")) {

            // Marks that the next LOCATION line gives the key for the status just read.
            lineOfFanValue = true; // 1st
            m = new ArrayList();
            //we've got one
            StringTokenizer lineTokens = new StringTokenizer(statusLine, ":");
            if (lineTokens.countTokens() >= 2) {
              lineTokens.nextToken();
              fanValue = lineTokens.nextToken().trim();
            }
            //Convert operational state to an integer
            //Optimal\t - normal condition
            //Online/Unconfigured - normal condition
            //Degraded - Not maintained through the maximum time lapse.
            //Failed - maximum time lapse reached after being degraded or its a
            // result of hardware failure.
            //Offline - powered off , cabled for a whole array
            //Unknown - if the Command output for fanDsValue is 'Unknown'
            if (fanValue.equals("OPTIMAL")) {
              measure = 1.0;
            } //endif
            else if (fanValue.equals("ONLINE")) {
              measure = 2.0;
            } // else if

            else if (fanValue.equals("DEGRADED")) {
              measure = 3.0;
            } // else if
            else if (fanValue.equals("FAILED")) {
              measure = 4.0;

            } // else if
            else if (fanValue.equals("OFFLINE")) {
              measure = 5.0;

            } // else if
            else {
              // Any status not listed above, including an empty one, maps to 6.
              measure = 6.0;
            } //else ( if 'unknown')
          } // if
          else {
            // A LOCATION line with no FAN STATUS line before it is skipped.
            if (lineOfFanValue && statusLine.startsWith("LOCATION")) {
              StringTokenizer lineTokens = new StringTokenizer(statusLine, ":");
              if (lineTokens.countTokens() >= 2) {
                lineTokens.nextToken(); //Ignore this one
                // The measure is keyed by the text after the first colon, so two fans with the
                // same location share one key.
                fileName = lineTokens.nextToken().trim();
              }
              //The measure is a vector of size one.
              m.add(new Double(measure));
              if (diskHelper.debug)
                System.out.println("[IbmDsFanStsTest].computeMeasures "
                    + fileName + " ==> " + m);
              addNewMeasure(fileName, m);
              // Cleared so that a second LOCATION line cannot report the same status again.
              lineOfFanValue = false;
            } //if(lineOfFanValue)
          } //else if(statusLine.startswith("FAN STATUS"))
        } //endif-statusLine(statusline != "")

      } // endfor

    } catch (Exception e) {
      e.printStackTrace();
      logToErrorFile("Error", "[IbmDsFanStsTest].computeMeasures", e.toString());
    }
  }

  public static void main(String argv[]) {
    IbmDsFanStsTest test = new IbmDsFanStsTest(argv);

    Hashtable execState = new Hashtable();
    test.computeMeasures(execState);
  }
}
