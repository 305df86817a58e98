package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Fan Canister Status test implementation for IBM DS storage Managers.
 */
public class IbmDsFanCanStsTest extends GenericTest {

  IbmDiskStorageHelper diskHelper = null;

  /**
   * Constructor
   */
  public IbmDsFanCanStsTest(String[] argv) {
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
      logToErrorFile("Error", "[IbmDsFanCanStsTest].computeMeasures",
          "Output not available");
      return;
    }

    String statusLine = null;
    String opStatus = "";
    String fanCanId = "";
    double measure = 0.0;
    ArrayList ret = null;
    String enclosurePrefix = "";

    try {
      //Loop through lines
      for (int i = 0; i < commandOutput.size(); i++) {

        //Get a line
        statusLine = ((String) commandOutput.get(i)).toUpperCase().trim();
        if (statusLine.length() != 0) {

          // An enclosure header line only sets the prefix used for the component lines that follow
          // it, so it has to come before those lines in the output.
          if (statusLine.indexOf("CONTROLLER/DRIVE EXPANSION") > -1
              || statusLine.indexOf("DRIVE ENCLOSURE") > -1
              || statusLine.indexOf("CONTROLLER ENCLOSURE") > -1
              || statusLine.indexOf("DRIVE EXPANSION") > -1) {
            // Make sure that we grab the right array ID
            // from the string & that is formatted properly.......
            int overallIdx = statusLine.indexOf("OVERALL COMPONENT INFORMATION");
            if (overallIdx > -1) {
              enclosurePrefix = statusLine.substring(0, overallIdx).trim();
              // The prefix keeps only the last word before "OVERALL COMPONENT INFORMATION", so
              // "DRIVE ENCLOSURE 85 OVERALL COMPONENT INFORMATION" gives "ENCLOSURE 85".
              if (enclosurePrefix != null && enclosurePrefix.trim().length() > 0)
                enclosurePrefix = "ENCLOSURE "
                    + enclosurePrefix.substring(enclosurePrefix.lastIndexOf(" "));
            }

            System.out.println("IbmDsFanCanStsTest infoPrefix:"
                + enclosurePrefix);
          } else {

            // A line counts only if it names a power-fan canister or CRU and also contains STATUS.
            if (((statusLine.indexOf("POWER-FAN CANISTER") > -1) || (statusLine
                .indexOf("POWER-FAN CRU") > -1))
                && statusLine.indexOf("STATUS") > -1) {
              ret = new ArrayList();
              //we've got one
              StringTokenizer lineTokens = new StringTokenizer(statusLine, ":");
              // When the line has no colon, the id and status from the previous match are kept and
              // reused.
              if (lineTokens.countTokens() >= 2) {
                fanCanId = lineTokens.nextToken().trim();
                opStatus = lineTokens.nextToken().trim();
              }
              //Convert operational state to an integer
              //Optimal\t - normal condition
              //Online/Unconfigured - normal condition
              //Degraded - Not maintained through the maximum time lapse.
              //Failed - maximum time lapse reached after being degraded or its a result of hardware failure.
              //Offline - powered off , cabled for a whole array
              //Unknown - if the Command output for fanDsValue is 'Unknown'
              if (opStatus.equals("OPTIMAL")) {
                measure = 1.0;
              } //endif
              else if (opStatus.equals("ONLINE")) {
                measure = 2.0;
              } // else if

              else if (opStatus.equals("DEGRADED")) {
                measure = 3.0;
              } // else if
              else if (opStatus.equals("FAILED")) {
                measure = 4.0;

              } // else if
              else if (opStatus.equals("OFFLINE")) {
                measure = 5.0;

              } // else if
              else {
                // Any status not listed above, including an empty one, maps to 6.
                measure = 6.0;
              } //else( if 'unknown')

              // The key is the prefix, a slash, then the text before the colon, for example
              // "ENCLOSURE 85/POWER-FAN CANISTER (LEFT) STATUS".
              fanCanId = enclosurePrefix + "/" + fanCanId;
              //The measure is a vector of size one.
              ret.add(new Double(measure));
              if (diskHelper.debug)
                System.out.println("[IbmDsFanCanStsTest].computeMeasures "
                    + fanCanId + " ==> " + ret);
              addNewMeasure(fanCanId, ret);
            } // endif
          } // endelse
        } // endif
      } // endfor

    } catch (Exception e) {
      e.printStackTrace();
      logToErrorFile("Error", "[IbmDsFanCanStsTest].computeMeasures", e
          .toString());
    }
  }

  public static void main(String argv[]) {
    IbmDsFanCanStsTest test = new IbmDsFanCanStsTest(argv);

    Hashtable execState = new Hashtable();
    test.computeMeasures(execState);
  }
}
