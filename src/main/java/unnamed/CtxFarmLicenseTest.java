/*
 * Collects per-product license counts by running clicense connection and then clicense products,
 * either locally through EgUtilities or remotely through XCmdGeneric against the NetBIOS name.
 * Each output is scanned line by line with the same rules. A line starting with the header pattern
 * opens a product and resets every counter. The pooled and assigned lines fill counters, and the
 * Assigned In Use line closes the block by deriving two percentages and adding a six-value row
 * with addNewMeasure. The xcmdG field is created on the first remote call and then reused,
 * including for the second command.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxFarmLicenseTest extends GenericTest {

  private EgUtilities egutil = null;
  /**
   * Both command prefixes end in a space so the server name can be appended directly; with no
   * server name the command runs with just that trailing space.
   */
  private static String command = "clicense connection ";
  private static String command2 = "clicense products ";
  /**
   * Six matches the six values added to every row in computeMeasures.
   */
  private static int measureCount = 6;
  XCmdGeneric xcmdG = null;

  public CtxFarmLicenseTest(String[] args){
    super(args);
    // egutil is only created for agent-based runs; the remote path uses xcmdG instead.
    if (!meAgentless)
      egutil = EgUtilities.createInstance();
    setMeasureCount(measureCount);
	isDynamicInfoTest = true;
  }

  /**
  * Runs the clicense commands, parses the output and adds the measures.
  */

  public void computeMeasures(Hashtable argsHash) {

    ArrayList outputArr = null;
    StringTokenizer stk;
    String Name;

    // -1 means the value has not been seen since the last product header, and -2 means its line
    // was found but the text after the colon did not parse as an integer.
    double valAssigns, valAvail, valAssignUtil, valUsedLicenses, valLicenses, valLicenseUtil;

    valAssigns = valAvail = valAssignUtil = valUsedLicenses = valLicenses = valLicenseUtil = -1;
    String serverName = (String) argsHash.get("serverName");
    if ((serverName == null) || (serverName.equals("")))
      serverName = "";

    String commandstr = command + serverName;
    String commandstr2 = command2 + serverName;

    // The header prefix and the four search strings are looked up per key from EgLangInfo, so
    // matching depends on what those lookups return.
    Name = EgLangInfo.getAgentCommandSearch("clicense","License Set:");
    String pooledInUsePattern = EgLangInfo.getAgentCommandSearch("clicense","Pooled In Use");
    String pooledAvailPattern = EgLangInfo.getAgentCommandSearch("clicense","Pooled Available");
    String numAssignedPattern = EgLangInfo.getAgentCommandSearch("clicense","Number Assigned");
    String assignedInUsePattern = EgLangInfo.getAgentCommandSearch("clicense","Assigned In Use");

    // Run the connection license command

    if (isPerfmon) {
      // The remote command needs a NetBIOS name; without it the test records an error and reports
      // nothing.
      checkNbt();
      if (nbtName == null) {
        errorMsg = "Failed to get the NETBios name for  " + targetHost;
        setErrorMessage(errorMsg);
        return;
      }
      // Created once and kept in the field, so later calls and the products command reuse the same
      // remote runner.
      if (xcmdG == null)
        xcmdG = new XCmdGeneric(nbtName);
      outputArr = xcmdG.executeRemoteCommand(commandstr);
    }
    else if (!meAgentless)
      outputArr = egutil.getExecOutputLines(commandstr);

    // The result must hold at least two lists, and the first one is the set of lines parsed below.
    // A failure here returns before the products command is tried.
    if ((outputArr == null) || (outputArr.size() < 2) ) {
      System.out.println("Failed to run"+commandstr);
      setErrorMessage("Failed to run " + commandstr);
      return;
    }

    try {

    ArrayList retErrArr = (ArrayList) outputArr.get(0);
    ArrayList retMsgArr = (ArrayList) outputArr.get(1);

    if ((retErrArr != null) && (retErrArr.size() > 0)) {
    
    // parsing code here;

    int maxSize = retErrArr.size();
    String nameToken = null;

    for (int i=0; i<maxSize;i++) {

      String inputString = (String) retErrArr.get(i);
      inputString = inputString.trim();
      // Example: the trimmed line "License Set: Alpha" gives two colon tokens and nameToken
      // "Alpha". A header with nothing after the colon has only one token, because StringTokenizer
      // drops empty tokens, so nameToken becomes null and the following lines are ignored until
      // the next header.
      if (inputString.startsWith(Name)) {

        stk = new StringTokenizer(inputString,":");
        if (stk.countTokens() < 2) {
          nameToken = null;
          continue;
        }
        stk.nextToken();
        nameToken = stk.nextToken().trim();

        // Reset so values from a previous product never carry into this product's row.
        valAssigns = valAvail = valAssignUtil = valUsedLicenses = valLicenses = valLicenseUtil = -1;
        continue;
      } // end of if

      // If Name of the product is parsed then only continue further

      if (nameToken != null) {
        inputString = (String)retErrArr.get(i);
        inputString = inputString.trim();

        if (inputString.indexOf(pooledInUsePattern) >=0) {
          stk = new StringTokenizer(inputString,":");
          // A line like "Pooled In Use:" with no value yields one token and is skipped, leaving
          // the counter at -1. Only the second colon token is read, so any text after a further
          // colon is dropped.
          if (stk.countTokens() < 2)
            continue;
          stk.nextToken();
          try {
            valUsedLicenses=Integer.parseInt(stk.nextToken().trim());
          }
          catch (Exception ee) {
            valUsedLicenses = -2;
          }
          continue;
        }

        if (inputString.indexOf(pooledAvailPattern) >=0) {
          stk = new StringTokenizer(inputString,":");
          if (stk.countTokens() < 2)
            continue;
          stk.nextToken();
          try {
            valAvail=Integer.parseInt(stk.nextToken().trim());
          }
          catch (Exception ee) {
            valAvail = -2;
          }
          continue;
        }

        if (inputString.indexOf(numAssignedPattern) >=0) {
          stk = new StringTokenizer(inputString,":");
          if (stk.countTokens() < 2)
            continue;
          stk.nextToken();
          try {
            valAssigns=Integer.parseInt(stk.nextToken().trim());
          }
          catch (Exception ee) {
            valAssigns = -2;
          }
          continue;
        }
		
		// This line ends a product block: a row is emitted only here, so a block that lacks it
		// produces no measure.
		if (inputString.indexOf(assignedInUsePattern) >=0) {
          stk = new StringTokenizer(inputString,":");
          if (stk.countTokens() < 2)
            continue;
          stk.nextToken();
          try {
            valAssignUtil=Integer.parseInt(stk.nextToken().trim());
          }
          catch (Exception ee) {
            valAssignUtil = -2;
          }

		  // Row order is fixed: used, available, usage percent, assigned, assigned in use,
		  // assignment percent.
		  ArrayList retArr = new ArrayList();
		  
		  // First add Used licenses
          retArr.add(new Double(valUsedLicenses));
		  // Next, add Available licenses
		  retArr.add(new Double(valAvail));
		  // Total licenses, used only to compute the usage
		  valLicenses = valUsedLicenses + valAvail;
		  // Example: 30 used and 70 available give a total of 100 and a usage of 30 * 100 / 100 =
		  // 30. An unparsable available count gives a usage of 0, and a missing one gives -1.
		  if (valAvail == -2)
			  valLicenses = -2;
		  // Next, add Usage
		  if (valAvail == -2)
			valLicenseUtil = 0;
		  else if (valAvail == -1)
			valLicenseUtil = -1;
          else if (valLicenses == 0)
            valLicenseUtil = 0;
          else
			valLicenseUtil = valUsedLicenses * 100 / valLicenses;
		  retArr.add(new Double(valLicenseUtil));
		  // Next Assignements
		  retArr.add(new Double(valAssigns));
		  // Assigns Used
		  retArr.add(new Double(valAssignUtil));
		  // Assignements Utilization
		  if (valAssigns == 0 || valAssigns == -2)
			  valAssignUtil = 0;
		  else if (valAssigns == -1 || valAssignUtil == -1)
			  valAssignUtil = -1;
		  else
			valAssignUtil = valAssignUtil * 100 / valAssigns;
		  // The value added just before holds the raw in-use count; valAssignUtil is then
		  // overwritten with the percentage. For example, 10 assigned with 4 in use gives 4 and
		  // then 4 * 100 / 10 = 40. Zero or unparsable assignments give 0, and a missing count
		  // gives -1.
		  retArr.add(new Double(valAssignUtil));

          // nameToken stays set after the row, so a later matching line before the next header
          // only updates counters until another Assigned In Use line adds a new row.
          addNewMeasure(nameToken,retArr);
        }
      }
    }

    } // end of if ((retErrArr != null) && (retErrArr.size() > 0))

    }
    catch (Exception ie) {
      // Any failure while parsing the connection output, such as a line that is not a String, ends
      // the whole call, so the products command is not run.
      ie.printStackTrace();
      return;
    }

    // Run the products license command

    if (!meAgentless)
      outputArr = egutil.getExecOutputLines(commandstr2);
    else if (isPerfmon)
      outputArr = xcmdG.executeRemoteCommand(commandstr2);

    if ((outputArr == null) || (outputArr.size() < 2) ) {
      System.out.println("Failed to run"+commandstr2);
      setErrorMessage("Failed to run " + commandstr2);
      return;
    }

    try {

    // The products output is parsed with exactly the same rules as the connection output, and its
    // rows go through the same addNewMeasure call.
    ArrayList retErrArr = (ArrayList) outputArr.get(0);
    ArrayList retMsgArr = (ArrayList) outputArr.get(1);

    if ((retErrArr != null) && (retErrArr.size() > 0)) {

    // parsing code here;

    int maxSize = retErrArr.size();
    // nameToken starts as null again, so lines before the first header in this output are ignored.
    String nameToken = null;

    for (int i=0; i<maxSize;i++) {

      String inputString = (String) retErrArr.get(i);
      inputString = inputString.trim();
      if (inputString.startsWith(Name)) {

        stk = new StringTokenizer(inputString,":");
        if (stk.countTokens() < 2) {
          nameToken = null;
          continue;
        }
        stk.nextToken();
        nameToken = stk.nextToken().trim();

        valAssigns = valAvail = valAssignUtil = valUsedLicenses = valLicenses = valLicenseUtil = -1;
        continue;
      } // end of if

      // If Name of the product is parsed then only continue further

      if (nameToken != null) {
        inputString = (String)retErrArr.get(i);
        inputString = inputString.trim();

        if (inputString.indexOf(pooledInUsePattern) >=0) {
          stk = new StringTokenizer(inputString,":");
          if (stk.countTokens() < 2)
            continue;
          stk.nextToken();
          try {
            valUsedLicenses=Integer.parseInt(stk.nextToken().trim());
          }
          catch (Exception ee) {
            valUsedLicenses = -2;
          }
          continue;
        }

        if (inputString.indexOf(pooledAvailPattern) >=0) {
          stk = new StringTokenizer(inputString,":");
          if (stk.countTokens() < 2)
            continue;
          stk.nextToken();
          try {
            valAvail=Integer.parseInt(stk.nextToken().trim());
          }
          catch (Exception ee) {
            valAvail = -2;
          }
          continue;
        }

        if (inputString.indexOf(numAssignedPattern) >=0) {
          stk = new StringTokenizer(inputString,":");
          if (stk.countTokens() < 2)
            continue;
          stk.nextToken();
          try {
            valAssigns=Integer.parseInt(stk.nextToken().trim());
          }
          catch (Exception ee) {
            valAssigns = -2;
          }
          continue;
        }
		
		if (inputString.indexOf(assignedInUsePattern) >=0) {
          stk = new StringTokenizer(inputString,":");
          if (stk.countTokens() < 2)
            continue;
          stk.nextToken();
          try {
            valAssignUtil=Integer.parseInt(stk.nextToken().trim());
          }
          catch (Exception ee) {
            valAssignUtil = -2;
          }

		  ArrayList retArr = new ArrayList();
		  
		  // First add Used licenses
          retArr.add(new Double(valUsedLicenses));
		  // Next, add Available licenses
		  retArr.add(new Double(valAvail));
		  // Total licenses, used only to compute the usage
		  valLicenses = valUsedLicenses + valAvail;
		  if (valAvail == -2)
			  valLicenses = -2;
		  // Next, add Usage
		  if (valAvail == -2)
			valLicenseUtil = 0;
		  else if (valAvail == -1)
			valLicenseUtil = -1;
          else if (valLicenses == 0)
            valLicenseUtil = 0;
          else
			valLicenseUtil = valUsedLicenses * 100 / valLicenses;
		  retArr.add(new Double(valLicenseUtil));
		  // Next Assignements
		  retArr.add(new Double(valAssigns));
		  // Assigns Used
		  retArr.add(new Double(valAssignUtil));
		  // Assignements Utilization
		  if (valAssigns == 0 || valAssigns == -2)
			  valAssignUtil = 0;
		  else if (valAssigns == -1 || valAssignUtil == -1)
			  valAssignUtil = -1;
		  else
			valAssignUtil = valAssignUtil * 100 / valAssigns;
		  retArr.add(new Double(valAssignUtil));

          addNewMeasure(nameToken,retArr);
        }
      }
    }

    } // end of if ((retErrArr != null) && (retErrArr.size() > 0))

    }
    catch (Exception ie) {
      // Unlike the first block, a failure here only prints the trace, and rows already added stay.
      ie.printStackTrace();
    }

	// Content for each product name will have a row with the following columns:
    // [Used Licenses; Available licenses; Usage; Assignements;
    // Assignments Used; Assignements Utilization]
    return;

  }

  /**
   * Stops the inherited process if one is set and clears the field so no stale handle remains.
   */
  private void destroy(){
    if (process!=null) {
      process.destroy();
    }
    process=null;
  }

} //end of class
