/*
 * Walks one SNMP subtree and regroups its rows by slot. The leading number of each row index picks
 * the column, and the rest of the index names the slot. Four per-column tables are filled first,
 * then one four-value measure is reported for each slot.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AlcatelModuleTest extends EgSnmpGenericTest {
	private static String oid = ".1.3.6.1.4.1.6486.800.1.2.1.16.1.1.2.1.1";

	public AlcatelModuleTest(String[] args) {
		super(args);
		setMeasureCount(4);
		isNewDynamicInfoTest = true;
	}
		
	/**
	 * Non-numeric or negative values at index become -5.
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
		Hashtable h_bob = new Hashtable();
		Hashtable h_bmt = new Hashtable();
		Hashtable h_ms = new Hashtable();
		Hashtable h_rm = new Hashtable();
		
		if (!runSnmpCmdForOid(oid) || lhs==null || rhs==null)
		{
			return;
		}
		
		for (int i=0; i<lhs.length; i++)
		{
			// The column prefix is cut off by its length: two characters for "3." and "7.", three
			// for "11." and "15.". So "11.4" and "3.4" both map to slot "4".
			if (lhs[i].startsWith("3.") == true) {
				String mod = lhs[i].substring(2);
				double bob = getValue(i);
				h_bob.put(mod, new Double(bob));
			}
			else if (lhs[i].startsWith("7.") == true) {
				String mod = lhs[i].substring(2);
				double bmt = getValue(i);
				h_bmt.put(mod, new Double(bmt));
			}
			else if (lhs[i].startsWith("11.") == true) {
				String s = lhs[i];
				s = s.substring(3);
				String mod = s;
				double ms = getValue(i);
				h_ms.put(mod, new Double(ms));
			}
			else if (lhs[i].startsWith("15.") == true) {
				String s = lhs[i];
				s = s.substring(3);
				String mod = s;
				double rm = getValue(i);
				h_rm.put(mod, new Double(rm));
 			}
		}
		
	
		// Slots come only from the first column's table. A slot present only in the other columns
		// is not reported, and a slot missing from them gets -5 there.
		for (Enumeration modl = h_bob.keys(); modl.hasMoreElements();)
		{
			String slot = (String)modl.nextElement();
			
			Double dbob = (Double)h_bob.get(slot);
			if (dbob==null)
			{
				dbob = new Double(-5);
			}

			Double dbmt = (Double)h_bmt.get(slot);
			if (dbmt==null)
			{
				dbmt = new Double(-5);
			}

			Double dms = (Double)h_ms.get(slot);
			if (dms==null)
				dms = new Double(-5);

			Double drm = (Double)h_rm.get(slot);
			if (drm==null)
				drm = new Double(-5);

			ArrayList al = new ArrayList();
			al.add(dbob);
			al.add(dbmt);
			al.add(dms);
			al.add(drm);
			
			addNewMeasure(slot,al);
		}
	}

}
