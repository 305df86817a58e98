/*
 * Runs the CLI command stored under the "fc" key, parses its regular output against the attribute
 * names in ATTRIBUTES, and reports one measure per entry of the parsed table. Its flow matches the
 * Ethernet config test. The command result is a two-element list of regular and error lines, and
 * missing output is logged and ends the run early. bSuppress true gives main its print-only pass.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VNXeFC_cf extends VNXeConfigBase {

	/**
	 * Field names given to getCLIData; the parsed lists then supply the measure names and values.
	 */
	private String[] ATTRIBUTES = { "ID", "NAME", "SP", "WWN", "SPEED",
			"REQUESTED SPEED", "AVAILABLE SPEEDS", "CONNECTOR TYPE" };

	public VNXeFC_cf(String[] args) {
		super(args);
	}

	@Override
	public void computeMeasures(Hashtable hashtable_id) {
		debugComputeMeasures(hashtable_id,false);
	}

	public void debugComputeMeasures(Hashtable hashtable_id,boolean bSuppress) {
		String strMethodName = "[debugComputeMeasures] :";
		try {
			
			String strMeasureName = null;

			String tmp_key=null;
			ArrayList list;

			String vnxeFcCmd = VNXE_CMDS.get("fc");
			
			printOut(strMethodName  + "" + cmdPathDebug + " " + vnxeFcCmd);
			String rc_cmd = cmdPath + " " + vnxeFcCmd;			
			// UTF-16 is passed as the output charset. Index 0 of the result holds the regular
			// lines and index 1 the error lines.
			ArrayList outarraylist = egu.getExecOutputLines(rc_cmd, this.tmp_timeout,
					rc_cmd, "UTF-16");
			
			if (outarraylist == null || outarraylist.isEmpty()
					|| outarraylist.size() < 2) {
				printOut(strMethodName  + "Error "
						+ " outarraylist value is null");				
				putErrorMessageToLogfile(strMethodName + "Error "
						+ " outarraylist value is null");

				return;
			}
			ArrayList linesrc = (ArrayList) outarraylist.get(0);
			ArrayList linesrcErr = (ArrayList) outarraylist.get(1);

			// error lines are only logged; any regular output is still processed
			if (linesrcErr != null && !linesrcErr.isEmpty()
					&& linesrcErr.size() > 0) {
				printOut(strMethodName  +"[Error] OutputArrayList error line " + linesrcErr
						+ " OutputArrayList lines " + linesrc, debug);
				putErrorMessageToLogfile(strMethodName  +"[Error] OutputArrayList error line " + linesrcErr
						+ " OutputArrayList lines " + linesrc);				
			} else if (linesrc == null || linesrc.isEmpty()
					|| linesrc.size() <= 0) {

				printOut(strMethodName  +"[Error] OutputArrayList error line " + linesrcErr
						+ " OutputArrayList lines " + linesrc, debug);
				putErrorMessageToLogfile(strMethodName  +"[Error] OutputArrayList error line " + linesrcErr
						+ " OutputArrayList lines " + linesrc);
				

				return;
			}

			// Reached when error lines were logged but there is no regular output, so nothing is
			// left to parse.
			if (linesrc == null || linesrc.isEmpty()
					|| linesrc.size() <= 0) {
				return;
			}

			Hashtable measureHash = getCLIData(linesrc, ATTRIBUTES, null);
			printOut(measureHash + "Measure hash data : " + measureHash);

			if (measureHash == null ||  measureHash.isEmpty()
					|| measureHash.size() == 0) {

				return;
			} else {
				// Keys come out in no set order, so the order of added measures can vary.
				Enumeration enum_rc = measureHash.keys();
				while (enum_rc != null && enum_rc.hasMoreElements()) {
					tmp_key=(String)enum_rc.nextElement();
					list=(ArrayList)measureHash.get(tmp_key);	
					
					// The list is changed in place: the first element is dropped, the next is
					// taken as the measure name, and the rest are kept as values. For example, [a,
					// b, c] gives the name b with [c]. Fewer than two elements throws, and the
					// catch then ends the loop for all remaining keys.
					list.remove(0);
					strMeasureName = (list.get(0)) + "";
				
					list.remove(0);			
					
					printOut(strMethodName + "Adding measure info : " + strMeasureName
							+ ", measureList : " + list);
					if(bSuppress == false) addNewMeasure(strMeasureName, list);
				}
			}							

		} catch (Exception e_rc) {
			printOutStackTrace(strMethodName + "Error in adding measure", e_rc);
			e_rc.printStackTrace();
		}

	}

	public static void main(String[] args) {

		VNXeFC_cf rtest = new VNXeFC_cf(args);
		Hashtable hashtable = new Hashtable();

		rtest.debugComputeMeasures(hashtable,true);
	}
}
