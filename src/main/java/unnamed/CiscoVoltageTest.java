/*
 * Walks three columns of one SNMP table and reports, for each row present in all three, the second
 * and third column values as two measures, using the first column's value as the info name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CiscoVoltageTest extends EgSnmpGenericTest
{
	private static String descrOid = ".1.3.6.1.4.1.9.9.13.1.2.1.2";
	private static String statusOid = ".1.3.6.1.4.1.9.9.13.1.2.1.3";
	private static String stateOid = ".1.3.6.1.4.1.9.9.13.1.2.1.7";

	private static int numMeasures = 2;

	public CiscoVoltageTest(String[] args)
	{
		super(args);

		setMeasureCount(numMeasures);
		isDynamicInfoTest = true;
	}

	/**
	 * Returns -5 for null, empty or unparseable text, so a bad value is reported as -5 instead of
	 * failing the row.
	 */
	private double getDouble(String _d)
	{
		if(_d == null || _d.length() == 0) return -5;
		double d = -5;
		try{
			d = Double.parseDouble(_d);
		}catch(Exception e){}
		return d;
	}

	public void computeMeasures(Hashtable dummy)
	{
		Hashtable descrs = new Hashtable();
		Hashtable statuses = new Hashtable();
		Hashtable states = new Hashtable();

		// Each query overwrites lhs and rhs, so each result is copied into its own table before
		// the next query runs. A failed or empty walk ends the poll without reporting any row.
		if(!runSnmpCmdForOid(descrOid))
			return;

		if(lhs == null || lhs.length == 0)
			return;

		for(int i=0; i < lhs.length; i++)
			descrs.put(lhs[i], rhs[i]);

		if(!runSnmpCmdForOid(statusOid))
			return;

		if(lhs == null || lhs.length == 0)
			return;

		for(int i=0; i < lhs.length; i++)
			statuses.put(lhs[i], rhs[i]);

		if(!runSnmpCmdForOid(stateOid))
			return;
			
		if(lhs == null || lhs.length == 0)
			return;

		for(int i=0; i < lhs.length; i++)
			states.put(lhs[i], rhs[i]);

		Enumeration descrKeys = descrs.keys();
		while(descrKeys.hasMoreElements())
		{
			String _index = (String)descrKeys.nextElement();

			String descr = (String)descrs.get(_index);
			String status = (String)statuses.get(_index);
			String state = (String)states.get(_index);
			if(descr == null || status == null || state == null)
			    continue;
			double _status = getDouble(status);
			double _state = getDouble(state);
			// A state of 5 is reported as -5, the same value used for missing data.
			if(_state == 5)
				_state = -5;
			ArrayList meas = new ArrayList();
			meas.add(new Double(_status));
			meas.add(new Double(_state));
			addNewMeasure(descr, meas);
		}
	}
}
