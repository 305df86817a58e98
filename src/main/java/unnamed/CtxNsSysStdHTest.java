/*
 * Reports the standard hardware readings for reportingName as one row of numbers. The row holds
 * nineteen values read by fixed key, followed by two or four power-supply statuses turned into
 * numbers. computeMeasures runs collectMetrics and reads the inherited systemHash. It cleans each
 * reading with getValidValue and codes each status with powerSupplyStatusValue before handing the
 * list to addNewMeasure. measureCount decides whether the third and fourth statuses are added, so
 * the row length follows that count. Any exception is printed and logged, and no row is added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsSysStdHTest extends CtxNsTestBase
{
	public CtxNsSysStdHTest(String args[])
	{
		super(args);

		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable threshHash)
	{
		try{
			collectMetrics();

			Hashtable systemHashTable = null;
			if(systemHash != null && systemHash.containsKey(reportingName)){
				systemHashTable = (Hashtable)systemHash.get(reportingName);
			}

			// A missing or empty table means there is nothing to report, and the method returns
			// without logging.
			if(systemHashTable == null || systemHashTable.size() == 0){
				return;
			}
			// Keys are case-sensitive and mix styles, such as "voltagevcc0" beside "cpuFan0Speed".
			// A missing numeric key throws on doubleValue() and aborts the whole row.
			double voltageVcc0 = ((Double)systemHashTable.get("voltagevcc0")).doubleValue();
			double voltageVcc1 = ((Double)systemHashTable.get("voltagevcc1")).doubleValue();
			double cpuFan0Speed = ((Double)systemHashTable.get("cpuFan0Speed")).doubleValue();
			double cpuFan1Speed = ((Double)systemHashTable.get("cpuFan1Speed")).doubleValue();
			double cpu0Temp = ((Double)systemHashTable.get("cpu0Temp")).doubleValue();
			double cpu1Temp = ((Double)systemHashTable.get("cpu1Temp")).doubleValue();
			double voltageVtt = ((Double)systemHashTable.get("voltagevtt")).doubleValue();
			double voltageV33Main = ((Double)systemHashTable.get("voltagev33main")).doubleValue();
			double voltageV33Stby = ((Double)systemHashTable.get("voltagev33stby")).doubleValue();
			double voltageV5p = ((Double)systemHashTable.get("voltagev5p")).doubleValue();
			double voltageV5n = ((Double)systemHashTable.get("voltagev5n")).doubleValue();
			double voltageV5sb = ((Double)systemHashTable.get("voltagev5sb")).doubleValue();
			double voltageV12p = ((Double)systemHashTable.get("voltagev12p")).doubleValue();
			double voltageV12n = ((Double)systemHashTable.get("voltagev12n")).doubleValue();
			double voltageVbat = ((Double)systemHashTable.get("voltagevbat")).doubleValue();
			double internalTemp = ((Double)systemHashTable.get("internalTemp")).doubleValue();
			double sysFanSpeed = ((Double)systemHashTable.get("sysFanSpeed")).doubleValue();
			double fan0Speed = ((Double)systemHashTable.get("fan0Speed")).doubleValue();
			double fanSpeed = ((Double)systemHashTable.get("fanSpeed")).doubleValue();
			// A missing status key gives null, which powerSupplyStatusValue maps to -5.0 instead
			// of failing.
			String  powerSupply1Failure = (String)systemHashTable.get("powersupply1Failure");
			String  powerSupply2Failure = (String)systemHashTable.get("powersupply2Failure");
			String  powerSupply3Failure = (String)systemHashTable.get("powersupply3Failure");
			String  powerSupply4Failure = (String)systemHashTable.get("powersupply4Failure");

			double powerSupply1FailureDouble = powerSupplyStatusValue(powerSupply1Failure);
			double powerSupply2FailureDouble = powerSupplyStatusValue(powerSupply2Failure);
			double powerSupply3FailureDouble = powerSupplyStatusValue(powerSupply3Failure);
			double powerSupply4FailureDouble = powerSupplyStatusValue(powerSupply4Failure);

			ArrayList al = new ArrayList();
			al.add(new Double(getValidValue(voltageVcc0)));
			al.add(new Double(getValidValue(voltageVcc1)));
			al.add(new Double(getValidValue(cpuFan0Speed)));
			al.add(new Double(getValidValue(cpuFan1Speed)));
			al.add(new Double(getValidValue(cpu0Temp)));
			al.add(new Double(getValidValue(cpu1Temp)));
			al.add(new Double(getValidValue(voltageVtt)));
			al.add(new Double(getValidValue(voltageV33Main)));
			al.add(new Double(getValidValue(voltageV33Stby)));
			al.add(new Double(getValidValue(voltageV5p)));
			al.add(new Double(getValidValue(voltageV5n)));
			al.add(new Double(getValidValue(voltageV5sb)));
			al.add(new Double(getValidValue(voltageV12p)));
			al.add(new Double(getValidValue(voltageV12n)));
			al.add(new Double(getValidValue(voltageVbat)));
			al.add(new Double(getValidValue(internalTemp)));
			al.add(new Double(getValidValue(sysFanSpeed)));
			al.add(new Double(getValidValue(fan0Speed)));
			al.add(new Double(getValidValue(fanSpeed)));
			al.add(new Double(powerSupply1FailureDouble));
			al.add(new Double(powerSupply2FailureDouble));
			// With a measureCount of 21, the row ends after supply 2 (19 readings plus 2
			// statuses). Above 21 it also gets supplies 3 and 4, for 23 values. Statuses 3 and 4
			// are computed either way but are added only here.
			if(measureCount > 21){
				al.add(new Double(powerSupply3FailureDouble));
				al.add(new Double(powerSupply4FailureDouble));
			}

			addNewMeasure(al);

		}
		catch(Exception e){
			System.out.println("[CtxNsSysStdHTest] Exception occured while calling the computeMeasures method "+e);
			logToErrorFile("ERROR", "CtxNsSysStdHTest", EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	}

	/**
	 * Values of zero or below become -5.0 and positive values pass through: a fan speed of 0.0
	 * reports -5.0, -12.1 also becomes -5.0, and 5.02 stays 5.02.
	 */
	private double getValidValue(double value)
	{
		if(value <= (double) 0){
			return -5.0;
		}
		return value;
	}

	/**
	 * Codes a status string, ignoring case: "NORMAL" → 0.0, "NOT SUPPORTED" → -4.0, "NOT PRESENT"
	 * → -3.0, null → -5.0, and any other text → 1.0. So "Failed" gives 1.0, and so does "normal "
	 * with a trailing space, because the match is exact apart from case.
	 */
	private double powerSupplyStatusValue(String powerSupplyStatus)
	{
		double value = -5.0;
		if(powerSupplyStatus != null){
			if(powerSupplyStatus.equalsIgnoreCase("NORMAL")){
				value = 0.0;
			}
			else if(powerSupplyStatus.equalsIgnoreCase("NOT SUPPORTED")){
				value = -4.0;
			}
			else if(powerSupplyStatus.equalsIgnoreCase("NOT PRESENT")){
				value = -3.0;
			}
			else{
				value = 1.0;
			}
		}
		return value;
	}
}
