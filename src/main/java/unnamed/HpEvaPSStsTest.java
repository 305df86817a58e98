/*
 * Reports the state of each controller power source from controller data fetched by the SAN
 * helper, whose setData is called before getControllerData. Lines are scanned in order: a
 * CONTROLLERNAME line sets the current controller, and SOURCE opens a block. Within that block,
 * TYPE names the measure controller_type, and STATE sets the value to 1 for GOOD or NORMAL, 0 for
 * BAD or ABNORMAL, or 2 otherwise, then adds it. If no TYPE line is seen, one default measure with
 * -5 is added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HpEvaPSStsTest extends GenericTest {
	EgHpEvaSanHelper hpCntlr = null;

	public HpEvaPSStsTest(String[] args) {
		super(args);

		hpCntlr = new EgHpEvaSanHelper(args);
		setMeasureCount(1);
	}

	// Override Compute Measures
	public void computeMeasures(Hashtable arg0) {
		boolean addDefault = true;
		hpCntlr.setData();

		ArrayList cntlrCLI = hpCntlr.getControllerData();

		if (cntlrCLI == null || cntlrCLI.size() < 1) {
			logToErrorFile("Error", "HpEvaPSStsTest.computeMeasures",
					"Controller Status data not available");
			return;
		}

		String line = "";
		String controller = "";
		String measureName = "";
		double status = 0;
		boolean measureFound = false;
		boolean lineFound = false;

		for (int i = 0; i < cntlrCLI.size(); i++) {
			line = (String) cntlrCLI.get(i);

			if (line == null || line.trim().length() == 0)
				continue;

			String upperLine = line.toUpperCase().trim();

			if (upperLine.startsWith("CONTROLLERNAME ")) {
				lineFound = true;
				controller = getRHS(line);

			} else if (upperLine.startsWith("SOURCE")) {
				measureFound = true;

			} else if (measureFound && upperLine.startsWith("TYPE ")) {
				// The right-hand side is read from the original line, so case is kept. For
				// example, controller "Ctl1" with "Type : AC" gives "Ctl1_AC".
				measureName = controller + "_" + getRHS(line);
				addDefault = false;

			} else if (measureFound && upperLine.startsWith("STATE ")) {
				// Read from the upper-cased line, so state matching ignores case.
				String val = getRHS(upperLine);
				if (val.equals("GOOD") || val.equals("NORMAL"))
					status = 1;
				else if (val.equals("BAD") || val.equals("ABNORMAL"))
					status = 0;
				else
					status = 2;

				ArrayList instanceValues = new ArrayList();
				instanceValues.add(new Double(status));

				if (hpCntlr.debug)
					System.out.println("[HpEvaPSStsTest] ==> " + measureName + " ==> " + instanceValues );

				addNewMeasure(measureName, instanceValues);

				status = 0;
				// Clearing the flag means the next STATE needs a new SOURCE line first.
				measureFound = false;

			} else if (upperLine.startsWith("POWERSOURCES")) {
				lineFound = false;

			}
		}

		// A -5 default measure is added only when no power source type was found.
		if (addDefault) {
			ArrayList defValues = new ArrayList();

			defValues.add(new Double(-5));

			addNewMeasure(defValues);
		}
	}

	/**
	 * Returns the trimmed text between the first and second colons, so "a:b:c" gives "b". A line
	 * without a colon gives "".
	 */
	private String getRHS(String line) {
		try {
			StringTokenizer st = new StringTokenizer(line, ":");

			st.nextToken();
			return st.nextToken().trim();
		} catch (Exception e) {
		}

		return "";
	}

	public static void main(String[] args) {
		new HpEvaPSStsTest(args).computeMeasures(new Hashtable());
	}

}
