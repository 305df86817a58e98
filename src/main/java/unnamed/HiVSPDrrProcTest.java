/*
 * Publishes the helper's DRR table as one measure per key. setData is called before
 * getVSPDrrProcData, and a null table or a NullPointerException from the fetch is logged and ends
 * the run without measures. Otherwise each key is used directly as the measure name, with its
 * value parsed as a number.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HiVSPDrrProcTest extends GenericTest {

	HitachiVSPHelper vsphelp = null;

	public HiVSPDrrProcTest(String[] args) {
		super(args);
		vsphelp = new HitachiVSPHelper(args);
		setMeasureCount(1);
	}

	public void computeMeasures(Hashtable params) {

		vsphelp.setData();

		Hashtable ddHash = null;

		try {
			ddHash = vsphelp.getVSPDrrProcData();
			if (ddHash == null) {
				logToErrorFile("Error", "HiVSPDrrProcTest.computeMeasures",
						"Hitachi VSP DRR Information not available");
				return;
			}
		} catch (NullPointerException nex) {
			logToErrorFile("Error", "HiVSPDrrProcTest.computeMeasures",
					nex.toString());
			return;
		}

		String controllerNames = "";
		String controllerObjID = "";

		// get device index keys
		Enumeration ddindex = ddHash.keys();
		while (ddindex.hasMoreElements()) {
			ArrayList alShow = new ArrayList();
			String dd = (String) ddindex.nextElement();

			// A null or unparsable value is reported as -5, so the loop still reaches every other
			// key.
			try {
				String ddd = (String) ddHash.get(dd);
				alShow.add(new Double(ddd));
			} catch (Exception ne) {
				alShow.add(new Double("-5"));
			}

			vsphelp.printOut("[" + this.getClass().getName()
					+ "]=Hitachi VSP Processor DRR FINAL=> " + dd + "==>" + alShow);
			addNewMeasure(dd, alShow);
		}
	}

	/**
	 * Runs one measurement with an empty parameter table, which computeMeasures does not use.
	 */
	public static void main(String[] args) {
		HiVSPDrrProcTest hsp = new HiVSPDrrProcTest(args);
		hsp.computeMeasures(new Hashtable());
	}

}
