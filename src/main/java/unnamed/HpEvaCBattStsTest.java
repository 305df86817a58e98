/*
 * Turns controller status lines from EgHpEvaSanHelper into a two-value measure per battery module:
 * an operational-state code and a state-details code, each 1 for good, 0 for failed or bad, and 2
 * otherwise. computeMeasures walks the lines in a fixed sequence. A controller name line comes
 * first, then a MODULE line, then a NAME line that sets the measure key, then OPERATIONALSTATE,
 * and finally STATEDETAILS, which emits the measure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HpEvaCBattStsTest extends GenericTest {
    EgHpEvaSanHelper hpCntlr = null;

    public HpEvaCBattStsTest(String[] args) {
	   super(args);
	   hpCntlr = new EgHpEvaSanHelper(args);
	   setMeasureCount(2);
    }

    // end of constructor

    public void computeMeasures(Hashtable ht) {
	   String currentModuse = "";
	   String currentCntlrName = "";
	   String tmpStr = "";
	   double batt_val = -5;
	   double opState = -5;
	   int ii = 0;
	   boolean processIO = false;
	   boolean isBatteryMod = false;
	   boolean isData = true;
	   hpCntlr.setData();
	   ArrayList cntlrList = hpCntlr.getControllerData();
	   if (cntlrList == null || cntlrList.size() < 1) {
		  logToErrorFile("Error", "HpEvaCBattStsTest.computeMeasures",
			 "Controller Status data not available");
		  return;
	   }
	   for (int cc = 0; cc < cntlrList.size(); cc++) {
		  String temp = "";
		  String line = (String) cntlrList.get(cc);
		  if (line == null || line.trim().length() == 0)
			 continue;
		  temp = line.toUpperCase().trim();
		  // Keys are compared on an uppercased, trimmed copy, but names come from the original
		  // line, so controller A1 with module B2 gives the key A1_B2 with its case kept.
		  if (temp.startsWith("CONTROLLERNAME")) {
			 processIO = true;
			 currentCntlrName = getRHS(line);
			 continue;
		  }
		  if (temp.startsWith("MODULE")) {
			 isBatteryMod = true;
			 continue;
		  }
		  if (isBatteryMod && temp.startsWith("NAME")) {

			 currentModuse = currentCntlrName + "_" + getRHS(line);
			 isData = false;
			 continue;
		  }
		  // The trailing space requires a space between key and colon; "OperationalState :
		  // attention" becomes ATTENTION and maps to 1.
		  if (isBatteryMod && temp.startsWith("OPERATIONALSTATE ")) {
			 batt_val = -5;
			 opState = -5;
			 temp = getRHS(temp);
			 if (temp.equals("GOOD")) {
				batt_val = 1;
			 } else if (temp.equals("ATTENTION")) {
				batt_val = 1;
			 } else if (temp.equals("NORMAL")) {
				batt_val = 1;
			 } else if (temp.equals("FAILED")) {
				batt_val = 0;
			 } else if (temp.equals("BAD")) {
				batt_val = 0;
			 } else {
				batt_val = 2;
			 }

			 continue;
		  }
		  // opState
		  if (isBatteryMod && temp.startsWith("STATEDETAILS")) {
			 temp = getRHS(temp);
			 if (temp.equals("HOLDING_CHARGE")) {
				opState = 1;
			 } else if (temp.equals("GOOD")) {
				opState = 1;
			 } else if (temp.equals("FAILED")) {
				opState = 0;
			 } else if (temp.equals("BAD")) {
				opState = 0;
			 } else {
				opState = 2;
			 }
			 ArrayList batt_measures = new ArrayList();
			 batt_measures.add(new Double(batt_val));
			 batt_measures.add(new Double(opState));
			 if (hpCntlr.debug)
				System.out.println("[HpEvaCBattStsTest] ==> "
				    + currentModuse + " ==> " + batt_measures);
			 // Because emitting a measure clears isBatteryMod, a NAME line is taken as a module
			 // name only after a fresh MODULE line.
			 addNewMeasure(currentModuse, batt_measures);
			 batt_val = 0;
			 opState = 0;
			 isBatteryMod = false;
			 continue;
		  }
		  if (line.startsWith("ROHSCOMPLIANT")) {
			 processIO = false;
			 continue;
		  }
	   }// end of for
	   // isData is cleared by any module NAME line, so a single unkeyed [-5, -5] measure is added
	   // only when no module was named.
	   if (isData) {
		  ArrayList batt_measures = new ArrayList();
		  batt_measures.add(new Double(-5));
		  batt_measures.add(new Double(-5));
		  addNewMeasure(batt_measures);
	   }
    }

    /**
     * Returns the trimmed second colon-separated token, or "" when there is none, so "Name : X1"
     * gives "X1".
     */
    private String getRHS(String tmpStr) {
	   String name = "";
	   try {
		  StringTokenizer stToken = new StringTokenizer(tmpStr, ":");
		  String key = stToken.nextToken();
		  name = stToken.nextToken();
		  name = name.trim();
	   } catch (Exception e) {
		  name = "";
	   }
	   return name;
    }

    public static void main(String args[]) {
	   HpEvaCBattStsTest gtObj = new HpEvaCBattStsTest(args);
	   Hashtable ht = new Hashtable();
	   gtObj.computeMeasures(ht);
    }
}
