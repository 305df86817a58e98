/*
 * Turns controller status lines from EgHpEvaSanHelper into five measures per controller: cache
 * condition, two mirror connection states and two mirror port states. Each is coded 1 for good, 0
 * for failed, bad or inactive, 2 for any other value, and -5 when its line never appears. Values
 * accumulate as lines are read. They are emitted under the controller's name when the next
 * CONTROLLERNAME line arrives, and once more after the loop for the last controller.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HpEvaCacheMemTest extends GenericTest {
    EgHpEvaSanHelper hpCntlr = null;

    public HpEvaCacheMemTest(String[] args) {
	   super(args);
	   hpCntlr = new EgHpEvaSanHelper(args);
	   setMeasureCount(5);
    }

    // end of constructor

    public void computeMeasures(Hashtable ht) {
	   ArrayList cntlrList = null;
	   String line = "";
	   String key = "";
	   String currentCntlrName = "";
	   String cr = "";
	   String tmpStr = "";
	   double cachsts_val = -5;
	   double mirror1sts_val = -5;
	   double mirror2sts_val = -5;
	   double mirrorP1sts = -5;
	   double mirrorP2sts = -5;
	   int ii = 0;
	   boolean processIO = false;
	   boolean isCntlr = false;
	   hpCntlr.setData();
	   cntlrList = hpCntlr.getControllerData();
	   if (cntlrList == null || cntlrList.size() < 1) {
		  logToErrorFile("Error", "HpEvaCacheMemTest.computeMeasures",
			 "Controller Status data not available");
		  return;
	   }
	   for (ii = 0; ii < cntlrList.size(); ii++) {
		  String temp = "";
		  line = (String) cntlrList.get(ii);
		  if (line == null || line.trim().length() == 0)
			 continue;
		  temp = line.toUpperCase().trim();
		  // The trailing space in each prefix requires a space before the colon. The previous
		  // controller is emitted before the new name is read, and all five values are then reset
		  // to -5, so one controller's values do not carry into the next.
		  if (temp.startsWith("CONTROLLERNAME ")) {
			 if (currentCntlrName != null
				&& currentCntlrName.length() > 0) {
				ArrayList cntlr_list = new ArrayList();
				cntlr_list.add(new Double(cachsts_val));
				cntlr_list.add(new Double(mirror1sts_val));
				cntlr_list.add(new Double(mirror2sts_val));
				cntlr_list.add(new Double(mirrorP1sts));
				cntlr_list.add(new Double(mirrorP2sts));
				cachsts_val = -5;
				mirror1sts_val = -5;
				mirror2sts_val = -5;
				mirrorP1sts = -5;
				mirrorP2sts = -5;
				addNewMeasure(currentCntlrName, cntlr_list);
				currentCntlrName = "";
			 }
			 currentCntlrName = getRHS(line);
			 // A controller line with no text after the colon leaves the name empty, so nothing is
			 // emitted for that block; once set, isCntlr stays true for all remaining lines.
			 if (currentCntlrName.length() > 0)
				isCntlr = true;
			 continue;
		  }
		  // cachests_val
		  if (isCntlr && temp.startsWith("CACHECONDITION ")) {
			 temp = getRHS(temp);
			 if (temp.equals("GOOD")) {
				cachsts_val = 1;
			 } else if (temp.equals("NORMAL")) {
				cachsts_val = 1;
			 } else if (temp.equals("FAILED")) {
				cachsts_val = 0;
			 } else if (temp.equals("BAD")) {
				cachsts_val = 0;
			 } else {
				cachsts_val = 2;
			 }
			 continue;
		  }
		  // mirror1sts_val
		  if (isCntlr
			 && temp.startsWith("MIRRORCONNECTIONSTATE ")) {
			 temp = getRHS(temp);
			 if (temp.equals("ACTIVE") || temp.equals("GOOD")) {
				mirror1sts_val = 1;
			 } else if (temp.equals("INACTIVE")
				|| temp.equals("BAD") || temp.equals("FAILED")) {
				mirror1sts_val = 0;
			 } else {
				mirror1sts_val = 2;
			 }
			 System.out.println("MIRRORCONNECTIONSTATE ==> " + line);
			 continue;
		  }
		  // mirror2sts_val
		  if (isCntlr
			 && temp.startsWith("MIRRORCONNECTIONSTATE2 ")) {
			 temp = getRHS(temp);
			 if (temp.equals("ACTIVE") || temp.equals("GOOD")) {
				mirror2sts_val = 1;
			 } else if (temp.equals("INACTIVE")
				|| temp.equals("BAD") || temp.equals("FAILED")) {
				mirror2sts_val = 0;
			 } else {
				mirror2sts_val = 2;
			 }
			 System.out.println("MIRRORCONNECTIONSTATE2 ==> " + line);
			 continue;
		  }
		  // MirrorPort1State
		  if (isCntlr && temp.startsWith("MIRRORPORT1STATE ")) {
			 temp = getRHS(temp);
			 if (temp.equals("NORMAL") || temp.equals("GOOD")) {
				mirrorP1sts = 1;
			 } else if (temp.equals("BAD") || temp.equals("FAILED")) {
				mirrorP1sts = 0;
			 } else {
				mirrorP1sts = 2;
			 }
			 System.out.println("MIRRORPORT1STATE ==> " + line);
			 continue;
		  
		  }
		  // MirrorPort2State
		  if (temp.startsWith("MIRRORPORT2STATE ")) {
			 temp = getRHS(temp);
			 if (temp.equals("NORMAL") || temp.equals("GOOD")) {
				mirrorP2sts = 1;
			 } else if (temp.equals("BAD") || temp.equals("FAILED")) {
				mirrorP2sts = 0;
			 } else {
				mirrorP2sts = 2;
			 }
			 System.out.println("MIRRORPORT2STATE ==> " + line);
			 continue;
		  }
	   }// end of for
	   // Flushes the last controller, since no following CONTROLLERNAME line triggers it; for
	   // example, cache GOOD with no mirror lines gives [1, -5, -5, -5, -5].
	   if (currentCntlrName != null && currentCntlrName.length() > 0) {
		  ArrayList cntlr_meas = new ArrayList();
		  cntlr_meas.add(new Double(cachsts_val));
		  cntlr_meas.add(new Double(mirror1sts_val));
		  cntlr_meas.add(new Double(mirror2sts_val));
		  cntlr_meas.add(new Double(mirrorP1sts));
		  cntlr_meas.add(new Double(mirrorP2sts));
		  addNewMeasure(currentCntlrName, cntlr_meas);
	   }
    }

    /**
     * Returns the trimmed second colon-separated token, or "" if there is none.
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
	   HpEvaCacheMemTest gtObj = new HpEvaCacheMemTest(args);
	   Hashtable ht = new Hashtable();
	   gtObj.computeMeasures(ht);
    }
}
