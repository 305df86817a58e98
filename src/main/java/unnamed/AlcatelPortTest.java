/*
 * Walks one SNMP subtree and regroups its rows by port, using the leading number of each row index
 * as the column and the rest as the port key. It then reports three values for each port.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AlcatelPortTest extends EgSnmpGenericTest {
	private static String oid = ".1.3.6.1.4.1.6486.800.1.2.1.16.1.1.3.1.1";

	public AlcatelPortTest(String[] args) {
		super(args);
		setMeasureCount(3);
		isNewDynamicInfoTest = true;
	}
		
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
		Hashtable h_pos = new Hashtable();
		Hashtable h_psm = new Hashtable();
		Hashtable h_ins = new Hashtable();
		
		if (!runSnmpCmdForOid(oid) || lhs==null || rhs==null)
		{
			return;
		}
		
		for (int i=0; i<lhs.length; i++)
		{
			// Each prefix here is two characters long, so substring(2) leaves the port key; for
			// example, "9.12" becomes "12".
			if (lhs[i].startsWith("3.") == true) {
				String mod = lhs[i].substring(2);
				double pos = getValue(i);
				h_pos.put(mod, new Double(pos));
			}
			else if (lhs[i].startsWith("5.") == true) {
				String mod = lhs[i].substring(2);
				double psm = getValue(i);
				h_psm.put(mod, new Double(psm));
			}
			else if (lhs[i].startsWith("9.") == true) {
				String s = lhs[i];
				s = s.substring(2);
				String mod = s;
				double ins = getValue(i);
				h_ins.put(mod, new Double(ins));
			}
		}
		
	
		// Ports are taken from the first column's table only. Gaps in the other two columns are
		// reported as -5.
		for (Enumeration modl = h_pos.keys(); modl.hasMoreElements();)
		{
			String port = (String)modl.nextElement();
			
			Double dpos = (Double)h_pos.get(port);
			// 1 - up
			// 2 - down
			double down;
			if (dpos == null)
				dpos = new Double(-5);
			
			// The first column becomes a down percentage: 1 gives 0 and 2 gives 100. Any other
			// value, including -5 for a missing row, passes through unchanged.
			down = dpos;
			if (down == 1)
				down = 0;
			else if (down == 2)
				down = 100;

			Double dpsm = (Double)h_psm.get(port);
			if (dpsm==null)
				dpsm = new Double(-5);

			Double dins = (Double)h_ins.get(port);
			if (dins==null)
				dins = new Double(-5);

			ArrayList al = new ArrayList();
			al.add(new Double(down));
			al.add(dpsm);
			al.add(dins);
			
			addNewMeasure(port,al);
		}
	}

}
