package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class calculates the Anti Virus Scan Statistics.
 * 
 * 
 */
public class BCAntiVirusTest extends EgSnmpGenericTest
{
	/**
	 * Both fields start at -5, which marks that no poll has run yet; computeMeasures reports -5
	 * for each measure until a previous sample exists.
	 */
	double prevVirusScan = -5, prevVirusDetected = -5;

	/*
	 * Standard constructor to initialize base default parameters and OID
	 * parameters.
	 */
	public BCAntiVirusTest(String[] args)
	{
		super(args);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(2);
	}

	/**
	 * This method overrides the computeMeasures() of EgSnmpGenericTest class
	 * This method calculates the Anti Virus Scan Statistics
	 */
	public void computeMeasures(Hashtable inputData)
	{
		double curVScanStat = 0, curVDetStat = 0;
		ArrayList output = new ArrayList();

		curVScanStat = getMeasure(".1.3.6.1.4.1.3417.2.10.1.1.0");
		curVDetStat = getMeasure(".1.3.6.1.4.1.3417.2.10.1.2.0");

		double vsDiff = 0, vdDiff = 0;
		// On the first run there is no earlier sample to subtract, so -5 is reported for both
		// measures instead of a difference.
		if (prevVirusScan == -5 && prevVirusDetected == -5)
		{
			// First run
			output.add(new Double(-5));
			output.add(new Double(-5));
			addNewMeasure(output);
		}
		else
		{
			// Each measure is the change since the last poll. Cumulative counts of 120 then 150
			// give 30.
			vsDiff = curVScanStat - prevVirusScan;
			vdDiff = curVDetStat - prevVirusDetected;
			output.add(new Double(vsDiff));
			output.add(new Double(vdDiff));

			addNewMeasure(output);
		}
		// The current readings become the baseline for the next call, including on the first run.
		prevVirusScan = curVScanStat;
		prevVirusDetected = curVDetStat;
	}

	public double getMeasure(String oid) {
		boolean result = runSnmpCmdForOid(oid);
		String statValue = "";
		double statAsDouble = 0;

		if (result) {

			// go through the results and parse the interesting info

			for (int i = 0; i < rhs.length; i++) {
				// Only the last value returned for the OID is kept, because each pass of the loop
				// overwrites the previous one. Text that fails to parse becomes 0, and a failed
				// SNMP call also yields 0.
				statValue = rhs[i];
				try {
					statAsDouble = Double.parseDouble(statValue);
				} catch (Exception e) {
					statAsDouble = 0;
				}

			}

		}
		return statAsDouble;
	}
	
	public static void main(String[] args) {
		BCAntiVirusTest objBCAntiVirusTest = new BCAntiVirusTest(args);
		Hashtable inputData = new Hashtable();
		objBCAntiVirusTest.computeMeasures(inputData);
	}
}
