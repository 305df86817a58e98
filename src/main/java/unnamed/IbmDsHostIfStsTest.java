package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Host Interface Status test implementation for IBM DS storage Managers.
 */

public class IbmDsHostIfStsTest extends GenericTest {

  IbmDiskStorageHelper diskHelper = null;

  /**
   * Constructor
   */
  public IbmDsHostIfStsTest(String[] argv) {
    super(argv);
    isNewDynamicInfoTest = true;

    diskHelper = new IbmDiskStorageHelper(argv);

    //We need to return an array, not a simple value.
    setMeasureCount(1);
  }

  public void computeMeasures(Hashtable executionState) {
    diskHelper.setData();
    //The SMCli command does not require Execution state data.
    ArrayList commandOutput = diskHelper.getControllerData();

    if ((commandOutput == null) || (commandOutput.size() < 1)) {
      logToErrorFile("Error", "[IbmDsHostIfStsTest].computeMeasures",
          "Output not available");
      return;
    }

    ArrayList m = null;
    double measure = -5;
    boolean foundChannel = false;
    String channel = "";
    String prefId = "";
    String statusLine = "";
    try {
      //Loop through lines
      for (int i = 0; i < commandOutput.size(); i++) {

        //Get a line
        statusLine = ((String) (commandOutput.get(i))).toUpperCase().trim();

        if (statusLine.length() != 0) {

          // Lines of the other kinds are read only while a block is open.
          if (statusLine.startsWith("HOST INTERFACE:")) {
            foundChannel = true;
          } //if startsWith 'HOST INTERFACE'
          else if (foundChannel && statusLine.startsWith("CHANNEL:")) {
            StringTokenizer lineTokens = new StringTokenizer(statusLine, ":");

            //Set the value of the measure that will be used to format the key
            // for the entry.
            if (lineTokens.countTokens() >= 2) {
              // For "CHANNEL: 1" the part of the key is "CHANNEL_1".
              channel = (lineTokens.nextToken()).trim() + "_"
                  + (lineTokens.nextToken()).trim();
            } //if
          } //startsWith 'CHANNEL'
          else if (foundChannel && statusLine.startsWith("PREFERRED ID:")) {
            StringTokenizer lineTokens = new StringTokenizer(statusLine, ":");

            //Set the value of the measure that will be used to format the key
            // for the entry.
            if (lineTokens.countTokens() >= 2) {
              prefId = (lineTokens.nextToken()).trim() + "_"
                  + (lineTokens.nextToken()).trim();
            }
          } else if (foundChannel && statusLine.startsWith("LINK STATUS:")) {

            //Is this the line that will give the current status?
            StringTokenizer lineTokens = new StringTokenizer(statusLine, ":");
            String status = "";

            //Set the value of the measure
            if (lineTokens.countTokens() >= 2) {
              lineTokens.nextToken();
              status = (lineTokens.nextToken()).trim();
            } // if

            // UP maps to 1, FAILED to 0, and anything else to 2.
            if (status.equals("UP")) {
              measure = 1.0;
            } //endif
            else if (status.equals("FAILED")) {
              measure = 0.0;
            } //else if
            else {
              //Unknown
              measure = 2.0;
            } //endelse

            m = new ArrayList();
            // The key is made from the channel and preferred id; when a block has no line of one
            // kind, the value from the block before is used.
            info = channel + "_" + prefId;

            //The measure is a vector of size one.
            m.add(new Double(measure));
            if (diskHelper.debug)
              System.out.println("[IbmDsHostIfStsTest].compute ==>" + info
                  + "  ==> " + m);
            addNewMeasure(info, m);

            // Closes the block, so a second LINK STATUS line before the next HOST INTERFACE is
            // ignored.
            foundChannel = false;
          } //else status
        }
      } // endfor

    } catch (Exception e) {
      e.printStackTrace();
      logToErrorFile("Error", "[IbmDsHostIfStsTest].computeMeasures", e
          .toString());
    }

  }

  public static void main(String argv[]) {
    IbmDsHostIfStsTest test = new IbmDsHostIfStsTest(argv);

    Hashtable execState = new Hashtable();
    test.computeMeasures(execState);
  }
}
