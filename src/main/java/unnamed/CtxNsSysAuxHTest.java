/*
 * Reports the sixteen values keyed auxVolt0–auxVolt7, fan2Speed–fan5Speed and auxTemp0–auxTemp3
 * for the current reportingName as one row of measures. computeMeasures calls collectMetrics and
 * then reads the inherited systemHash. It reads each value by its fixed key, maps values that are
 * zero or below to -5.0 through getValidValue, and passes the list to addNewMeasure in a fixed
 * order. Any exception, such as a missing key, is printed and logged, and no row is added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsSysAuxHTest extends CtxNsTestBase
{
	public CtxNsSysAuxHTest(String args[])
	{
		super(args);

		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable threshHash)
	{
		try{
			// Called before systemHash is read, because the lookup below depends on whatever this
			// call leaves in that field.
			collectMetrics();

			Hashtable systemHashTable = null;
			if(systemHash != null && systemHash.containsKey(reportingName)){
				systemHashTable = (Hashtable)systemHash.get(reportingName);
			}

			// No entry for this reportingName, or an empty table, ends the run with no row added
			// and nothing logged.
			if(systemHashTable == null || systemHashTable.size() == 0){
				return;
			}
			// Each key must map to a Double. A missing key gives null, its doubleValue() throws,
			// and control goes to the catch block, so the whole row is skipped.
			double auxVolt0 = ((Double)systemHashTable.get("auxVolt0")).doubleValue();
			double auxVolt1 = ((Double)systemHashTable.get("auxVolt1")).doubleValue();
			double auxVolt2 = ((Double)systemHashTable.get("auxVolt2")).doubleValue();
			double auxVolt3 = ((Double)systemHashTable.get("auxVolt3")).doubleValue();
			double auxVolt4 = ((Double)systemHashTable.get("auxVolt4")).doubleValue();
			double auxVolt5 = ((Double)systemHashTable.get("auxVolt5")).doubleValue();
			double auxVolt6 = ((Double)systemHashTable.get("auxVolt6")).doubleValue();
			double auxVolt7 = ((Double)systemHashTable.get("auxVolt7")).doubleValue();
			double fan2Speed = ((Double)systemHashTable.get("fan2Speed")).doubleValue();
			double fan3Speed = ((Double)systemHashTable.get("fan3Speed")).doubleValue();
			double fan4Speed = ((Double)systemHashTable.get("fan4Speed")).doubleValue();
			double fan5Speed = ((Double)systemHashTable.get("fan5Speed")).doubleValue();
			double auxTemp0 = ((Double)systemHashTable.get("auxTemp0")).doubleValue();
			double auxTemp1 = ((Double)systemHashTable.get("auxTemp1")).doubleValue();
			double auxTemp2 = ((Double)systemHashTable.get("auxTemp2")).doubleValue();
			double auxTemp3 = ((Double)systemHashTable.get("auxTemp3")).doubleValue();

			// The order of the adds fixes the measure order: index 0 is auxVolt0, indices 8–11 are
			// the fan speeds and index 15 is auxTemp3.
			ArrayList al = new ArrayList();
			al.add(new Double(getValidValue(auxVolt0)));
			al.add(new Double(getValidValue(auxVolt1)));
			al.add(new Double(getValidValue(auxVolt2)));
			al.add(new Double(getValidValue(auxVolt3)));
			al.add(new Double(getValidValue(auxVolt4)));
			al.add(new Double(getValidValue(auxVolt5)));
			al.add(new Double(getValidValue(auxVolt6)));
			al.add(new Double(getValidValue(auxVolt7)));
			al.add(new Double(getValidValue(fan2Speed)));
			al.add(new Double(getValidValue(fan3Speed)));
			al.add(new Double(getValidValue(fan4Speed)));
			al.add(new Double(getValidValue(fan5Speed)));
			al.add(new Double(getValidValue(auxTemp0)));
			al.add(new Double(getValidValue(auxTemp1)));
			al.add(new Double(getValidValue(auxTemp2)));
			al.add(new Double(getValidValue(auxTemp3)));

			addNewMeasure(al);

		}
		catch(Exception e){
			System.out.println("[CtxNsSysAuxHTest] Exception occured while calling the computeMeasures method "+e);
			logToErrorFile("ERROR", "CtxNsSysAuxHTest", EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	}

	/**
	 * Maps zero and negatives to -5.0 and passes positives through, for example 0.0 → -5.0, -1.2 →
	 * -5.0 and 3.3 → 3.3. NaN is not <= 0, so it passes through unchanged.
	 */
	private double getValidValue(double value)
	{
		if(value <= (double) 0){
			return -5.0;
		}
		return value;
	}
}
