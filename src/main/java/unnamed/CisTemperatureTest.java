/*
 * Walks the SNMP columns descrOid, statusOid and stateOid in that order and adds one measure per
 * row, named by its descrOid value, with the other two values as doubles. Each runSnmpCmdForOid
 * call refills the inherited lhs/rhs arrays. Each column is therefore copied into its own
 * Hashtable before the next walk, and the three are joined on the lhs entries. A false return or
 * empty lhs from any walk ends the run before any measure is added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CisTemperatureTest extends EgSnmpGenericTest
{
  	private static String descrOid = ".1.3.6.1.4.1.9.9.13.1.3.1.2";

  	private static String statusOid = ".1.3.6.1.4.1.9.9.13.1.3.1.3";

  	private static String stateOid = ".1.3.6.1.4.1.9.9.13.1.3.1.6";

  	private static int numMeasures = 2;

  	public CisTemperatureTest(String[] arg0)
  	{
    		super(arg0);

    		setMeasureCount(numMeasures);

    		isDynamicInfoTest= true;
  	}

  	/**
  	 * Null, empty or unparsable text gives -5.
  	 */
  	private double getDouble(String str)
  	{
    		if (str == null || str.length() == 0)
      			return -5D;

    		double tempD = -5D;

    		try
    		{
      			tempD = Double.parseDouble(str);
    		}
    		catch (Exception ee) {}

    		return tempD;
  	}

  	public void computeMeasures(Hashtable info)
  	{
    		Hashtable descrHash = new Hashtable();

    		Hashtable statusHash = new Hashtable();

    		Hashtable stateHash = new Hashtable();

    		if (!runSnmpCmdForOid(descrOid)) return;

    		if (lhs == null || lhs.length == 0) return;
	    
    		for (int i = 0; i < lhs.length; i++)
      			descrHash.put(lhs[i], rhs[i]);

    		if (!runSnmpCmdForOid(statusOid)) return;

    		if (lhs == null || lhs.length == 0) return;
      
    		for (int i = 0; i < lhs.length; i++)
      			statusHash.put(lhs[i], rhs[i]);

    		if (!runSnmpCmdForOid(stateOid)) return;

    		if (lhs == null || lhs.length == 0) return;

    		for (int i = 0; i < lhs.length; i++)
      			stateHash.put(lhs[i], rhs[i]);

    		Enumeration enu = descrHash.keys();

    		while (enu.hasMoreElements())
    		{
      			String rowId = (String)enu.nextElement();

      			String descrS = (String)descrHash.get(rowId);

      			String statusS = (String)statusHash.get(rowId);

      			String stateS = (String)stateHash.get(rowId);

      			// A row missing from any of the three walks is skipped.
      			if (descrS == null || statusS == null || stateS == null)
      				continue;

      			double statusD = getDouble(statusS);

      			double stateD = getDouble(stateS);

      			// A state of 5 is reported as -5, the same value getDouble gives for unreadable
      			// input.
      			if (stateD == 5D) stateD = -5D;

      			ArrayList vals = new ArrayList();

      			vals.add(new Double(statusD));

      			vals.add(new Double(stateD));

      			// Rows are added in Hashtable key order, which is unspecified.
      			addNewMeasure(descrS, vals);
    		}
  	}
}
