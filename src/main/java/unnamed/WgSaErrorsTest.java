/*
 * Reads five error and event counters over SNMP each poll and reports how much each rose since the
 * previous poll. prevList holds the last successful poll's readings and is replaced at the end of
 * each poll. The first poll, with no baseline, reports five -5 values. A non-numeric reading
 * throws during conversion, so the poll is skipped and prevList is kept.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class WgSaErrorsTest extends EgSnmpGenericTest {

	public ArrayList currList = new ArrayList();

	public ArrayList prevList = new ArrayList();

	public WgSaErrorsTest(String[] p) {
		super(p);
		setMeasureCount(5);
		isNewDynamicInfoTest = true;
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");

	}

	@Override
	public void computeMeasures(Hashtable originalMeasureHash) {

		try {
			String strErrorsConns = getMeasure(".1.3.6.1.4.1.3097.3.1.3.1");
			String strWarningConns = getMeasure(".1.3.6.1.4.1.3097.3.1.3.2");
			String strHostDiff = getMeasure(".1.3.6.1.4.1.3097.3.1.3.3");
			String strSysRestart = getMeasure(".1.3.6.1.4.1.3097.3.1.3.4");
			String strNoMem = getMeasure(".1.3.6.1.4.1.3097.3.1.3.5");

			// A fresh list is built each poll so that the clone stored in prevList is never
			// changed afterwards.
			currList = new ArrayList();
			currList.add(new Double(strErrorsConns));
			currList.add(new Double(strWarningConns));
			currList.add(new Double(strHostDiff));
			currList.add(new Double(strSysRestart));
			currList.add(new Double(strNoMem));

			if (currList != null && currList.size() > 0) {

				// An empty prevList means this is the first successful poll.
				if (prevList != null && prevList.size() > 0) {
					double currStrErrorsConns = (Double) currList.get(0);

					double prevStrErrorsConns = (Double) prevList.get(0);
					double currStrWarningConns = (Double) currList.get(1);

					double prevStrWarningConns = (Double) prevList.get(1);
					double currStrHostDiff = (Double) currList.get(2);

					double prevStrHostDiff = (Double) prevList.get(2);
					double currSysRestart = (Double) currList.get(3);

					double prevSysRestart = (Double) prevList.get(3);
					double currStrNoMem = (Double) currList.get(4);

					double prevStrNoMem = (Double) prevList.get(4);

					// Each counter is replaced by its rise since the last poll; for example, 10
					// then 14 errors gives 4. A counter that fell, such as after a device restart,
					// gives -5.
					currStrErrorsConns = getDiffValue(currStrErrorsConns,
							prevStrErrorsConns);
					currStrWarningConns = getDiffValue(currStrWarningConns,
							prevStrWarningConns);
					currStrHostDiff = getDiffValue(currStrHostDiff,
							prevStrHostDiff);
					currSysRestart = getDiffValue(currSysRestart,
							prevSysRestart);
					currStrNoMem = getDiffValue(currStrNoMem, prevStrNoMem);

					// getDiffValue never returns a negative number other than -5, so these checks
					// keep every reported value at -5 or above.
					if (currStrErrorsConns < 0)
						currStrErrorsConns = -5;
					if (currStrWarningConns < 0)
						currStrWarningConns = -5;
					if (currStrHostDiff < 0)
						currStrHostDiff = -5;
					if (currSysRestart < 0)
						currSysRestart = -5;
					if (currStrNoMem < 0)
						currStrNoMem = -5;

					ArrayList al = new ArrayList();
					al.add(new Double(currStrErrorsConns));
					al.add(new Double(currStrWarningConns));
					al.add(new Double(currStrHostDiff));
					al.add(new Double(currSysRestart));
					al.add(new Double(currStrNoMem));
					System.out.println("[WgSAErrorTest]  value===>" + al);
					addNewMeasure(al);
				} else {
					// The first poll reports placeholders for all five slots, because a difference
					// needs two readings.
					ArrayList al = new ArrayList();
					al.add(new Double(-5));
					al.add(new Double(-5));
					al.add(new Double(-5));
					al.add(new Double(-5));
					al.add(new Double(-5));
					System.out.println("[WgSAErrorTest]  Else===>" + al);
					addNewMeasure(al);
				}

				// The raw readings, not the differences, become the next baseline.
				prevList = (ArrayList) currList.clone();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the last non-blank value in rhs as a string, or "-5" when the query fails, returns
	 * only blanks, or an error is caught.
	 */
	public String getMeasure(String strOID) {

		boolean bRet = runSnmpCmdForOid(strOID);
		String strTemp = "";
		try {
			if (bRet) {
				for (int i = 0; i < lhs.length; i++) {
					if (rhs[i] != null && rhs[i].trim().length() > 0) {
						strTemp = rhs[i];
					}
				}
			}

			if (strTemp == null || strTemp.trim().length() == 0) {
				strTemp = "-5";
			}

		} catch (Exception e) {
			logToErrorFile(
					"Error",
					"WgSAErrorTest error occured in getMeasures for targetHost :",
					targetHost);
			strTemp = "-5"; 
		}
		return strTemp;

	}

	/**
	 * Returns newValue minus oldValue when oldValue is non-negative and not larger; otherwise -5,
	 * for example 5 then 3 gives -5.
	 */
	private double getDiffValue(double newValue, double oldValue) {
		double fDiffValue = -5;

		try {

			if (oldValue < 0 || oldValue > newValue)
				fDiffValue = -5;
			else
				fDiffValue = newValue - oldValue;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return fDiffValue;
	}

}
