/*
 * Reads the power-supply description and state columns over SNMP and joins them on their index. It
 * adds one measure per supply, named by its description, with its state as the single value. If
 * either walk fails or returns no rows, no measures are added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CisPowerSupplyTest extends EgSnmpGenericTest
{
	private static String descrOid = ".1.3.6.1.4.1.9.9.13.1.5.1.2" ;
	private static String stateOid = ".1.3.6.1.4.1.9.9.13.1.5.1.3";
	private static int numMeasures = 1;

	public CisPowerSupplyTest(String[] args)
	{
		super(args);
		setMeasureCount(numMeasures);
		isDynamicInfoTest = true;
	}

	/**
	 * Returns -5 for null, empty or non-numeric text.
	 */
	private double getDouble(String temp)
	{
		if (temp == null || temp.length() == 0)
		{
			return -5;
		}
		double actVal = -5;
		try
		{
			actVal = Double.parseDouble(temp);
		}
		catch(Exception ee)
		{
		}
		return actVal;
	}

	public void computeMeasures(Hashtable measures)
	{
		Hashtable descrTable = new Hashtable();
		Hashtable stateTable = new Hashtable();

		boolean ok = runSnmpCmdForOid(descrOid);
		if (!ok)
		{
			return;
		}
		// lhs and rhs are overwritten by each SNMP command, so the description rows are copied out
		// before the state walk.
		if (lhs == null || lhs.length == 0)
		{
			return;
		}
		for (int i=0; i < lhs.length; i++)
		{
			descrTable.put(lhs[i], rhs[i]);
		}

		ok = runSnmpCmdForOid(stateOid);
		if (!ok)
		{
			return;
		}
		if (lhs == null || lhs.length == 0)
		{
			return;
		}
		for (int i=0; i < lhs.length; i++)
		{
			stateTable.put(lhs[i], rhs[i]);
		}

		Enumeration enumm = descrTable.keys();
		while (enumm.hasMoreElements())
		{
			String idx = (String) enumm.nextElement();

			String descrVal = (String)descrTable.get(idx);
			String stateVal = (String)stateTable.get(idx);

			// An index present in only one of the two walks adds no measure.
			if (descrVal == null || stateVal == null)
			{
				continue;
			}
			double rr5 = getDouble(stateVal);
			// a state of 5 is reported as unavailable
			if (rr5 == 5)
			{
				rr5 = -5;
			}

			ArrayList list = new ArrayList();
			list.add(new Double(rr5));
			addNewMeasure(descrVal, list);
		}
	}
}
