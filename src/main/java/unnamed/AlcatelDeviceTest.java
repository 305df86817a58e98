/*
 * Walks one SNMP subtree once and sorts its rows by the leading column number of each row index.
 * Six columns become one unkeyed six-value measure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AlcatelDeviceTest extends EgSnmpGenericTest {
	
	private static String oid = ".1.3.6.1.4.1.6486.800.1.2.1.16.1.1.1";

	public AlcatelDeviceTest(String[] args) {
		super(args);
		setMeasureCount(6);
		isNewDynamicInfoTest = true;
	}
		
	/**
	 * Reads the value at index from the last walk. Non-numeric or negative values become -5.
	 */
	private double getValue(int index) {
		if (lhs == null || lhs.length == 0)
			return -5;
		
		double val;
		try
		{
			val = Double.parseDouble(rhs[index]);
		}
		catch(Exception e)
		{
			val = -5;
		}
		
		if (val < 0)
			return -5;
		else
			return val;
	}
	
		
	@Override
	public void computeMeasures(Hashtable h) {
		double sysmfstats, syspwrstat, systemp1, systemp2, syshwstats, sysmastslot;
		sysmfstats = syspwrstat = systemp1 = systemp2 = syshwstats = sysmastslot = -5;
		
		// When the walk fails or returns no arrays, nothing is reported.
		if (!runSnmpCmdForOid(oid) || lhs==null || rhs==null)
		{
			System.out.println("Goof!!!");
			return;
		}
		
		System.out.println("Compare len "+rhs.length+" "+lhs.length);
	
		for (int i=0; i<lhs.length; i++)
		{
			String snL = lhs[i];
			System.out.println("LHS "+snL);
			// Each prefix picks one column; for example, index "10.1" sets systemp1. If several
			// rows share a prefix, the last one wins.
			if (snL.startsWith("2.") == true) {
				sysmfstats = getValue(i);
			}
			else if (snL.startsWith("6.") == true) {
				syspwrstat = getValue(i);
			}
			else if (snL.startsWith("10.") == true) {
				systemp1 = getValue(i);
			}
			else if (snL.startsWith("14.") == true) {
				syshwstats = getValue(i);
			}
			else if (snL.startsWith("18.") == true) {
				systemp2 = getValue(i);
			}
			else if (snL.startsWith("22.") == true) {
				sysmastslot = getValue(i);
			}
		}

		// The report order differs from the column order: the hardware value comes third, before
		// both temperatures.
		ArrayList al = new ArrayList();
		al.add(new Double(sysmfstats));
		al.add(new Double(syspwrstat));
		al.add(new Double(syshwstats));
		al.add(new Double(systemp1));
		al.add(new Double(systemp2));
		al.add(new Double(sysmastslot));
			
		System.out.println("AL is "+al);
		
		addNewMeasure(al);
	}

}
