/*
 * Lists the printer drivers of a farm by running a VBScript through cscript and turning its output
 * into config rows keyed by driver name. computeMeasures calls getValue for the script's output
 * lines and walks them in order. A Driver Name line sets the current name, and each later line
 * with a colon adds one value row under that name.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxFarmPrinterInfo_cf extends GenericTest {

  EgUtilities egu;
  String strCommand = "";
  private int measureCount = 2;

  public CtxFarmPrinterInfo_cf(String[] args) {
    super(args);
    // The script path is fixed at construction from the install directory.
    strCommand = "cscript.exe " + EgInstallInfo.getInstallDir() + "/" + "lib" + "/" + "theFarmPtr.vbs";
    setMeasureCount(measureCount);
    setConfigInfoTestFlag(true);
  }
  
  /**
  * Executes the .vbs file and returns the output.
  */

  private ArrayList getValue() {
    egu = EgUtilities.createInstance();
    ArrayList outputArr = null;
    // Run this *.vbs file

    outputArr = egu.getExecOutputLines(strCommand);

    if ((outputArr == null) || (outputArr.size() < 2) ) {
      System.out.println("Cannot run the executable " + strCommand);
	  return null;
    }

    // Only the first of the returned lists is parsed; the others are ignored.
    ArrayList retOutArr = (ArrayList) outputArr.get(0);

	return retOutArr;

  }

  public void computeMeasures(Hashtable argsHash) {

   ArrayList contentArray = new ArrayList();
   String Name = "";
   int maxSize = 0;
   String inputString = "";

   ArrayList retOutArr = getValue();
   // A null result marks the test as a configuration error, and nothing is reported.
   if (retOutArr == null) {
     configError = true;
     return;
   }
   maxSize = retOutArr.size();

   int firstPos = 0;
   int lastPos = 0;

   for (int i=0; i<maxSize;i++) {

      inputString = (String) retOutArr.get(i);
      inputString = inputString.trim();

      // Script banner lines, and section markers shaped like "# ... start", carry no data.
      if (inputString.startsWith("Microsoft (R) Windows Script")||inputString.startsWith("Copyright (C) Microsoft")
			 || (inputString.startsWith("#") && inputString.endsWith(" start")) ) {
        continue;
      }
      else if (inputString.startsWith("Driver Name")) {
      // Get the driver name

	    firstPos = 0;
	    // Example: "Driver Name: abc" gives Name "abc". A line without a colon makes indexOf
	    // return -1, so the whole line becomes the name.
	    lastPos = inputString.indexOf(":");
	    Name =  inputString.substring(lastPos+1,inputString.length()).trim();
      }
	  else {
	  // Get Properties of the printer
	  ArrayList retArr = new ArrayList();
	  String tmpToken;

      firstPos = lastPos = 0;

      firstPos = lastPos = 0;

      firstPos = inputString.indexOf(":");
      // Lines without a colon past the first character are skipped. Property lines seen before any
      // Driver Name line are added under the empty name.
      if (firstPos > 0) {
        tmpToken = inputString.substring(firstPos+1,inputString.length()).trim();
        // An empty value is reported as "-".
        if (tmpToken == null || tmpToken.length() == 0) 
		  tmpToken = "-";
        retArr.add(tmpToken);
        addNewMeasure(Name,retArr);
      }

	  } // end of if (inputString.startsWith("Driver Name"))

   } // end of for

   return;
} // end of computeMeasures

  public static void main(String args[]) {
    CtxFarmPrinterInfo_cf ctxFarmPrtInfo = new CtxFarmPrinterInfo_cf(args);
	Hashtable argsHash = new Hashtable();
	ctxFarmPrtInfo.computeMeasures(argsHash);
  } // end of main function

}
