package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class calculates the RAM and CPU usage statistics for Ldev Components.
 * 
 * 
 */
public class BCResUsageTest extends EgSnmpGenericTest
{
	/*
	 * Standard constructor to initialize base default parameters and OID
	 * parameters.
	 */
	public BCResUsageTest(String[] args)
	{
		super(args);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(2);
	}

	public Hashtable ddHash = new Hashtable();

	/**
	 * This method overrides the computeMeasures() of EgTest class This method
	 * calculates the RAM and CPU usage statistics for Ldev components
	 * 
	 */
	public void computeMeasures(Hashtable inputData)
	{
		ArrayList output;
		double statAsUDouble = 0;
		// The three tables are keyed by the same SNMP index. The first maps each index to the Ldev
		// name, and the other two supply CPU and memory values for that index.
		Hashtable indexList = getMeasure(".1.3.6.1.4.1.3417.2.4.1.1.1.3");
		Hashtable clist = getMeasure(".1.3.6.1.4.1.3417.2.4.1.1.1.6");
		Hashtable memlist = getMeasure(".1.3.6.1.4.1.3417.2.4.1.1.1.4");

		Enumeration enumx = indexList.keys();
		while (enumx.hasMoreElements())
		{
			output = new ArrayList();

			String index = (String) enumx.nextElement();
			String ldevName = (String) indexList.get(index);
			String sCusage = (String) clist.get(index);
			String sMemusage = (String) memlist.get(index);

			// statAsUDouble is declared outside the loop, so a missing CPU value keeps the
			// previous component's value instead of resetting to 0.
			if (sCusage != null && !sCusage.equalsIgnoreCase("null") && sCusage.length() != 0)
			{
				statAsUDouble = Double.parseDouble(sCusage);
			}
			// CPU status 1 or 2 is turned into a text state in ddHash, keyed by Ldev name, for
			// BCResUsageTest_DD to read. Any other value adds no entry.
			if (statAsUDouble == 1)
			{
				ddHash.put(ldevName, new String("Normal Usage"));
			}
			else if (statAsUDouble == 2)
			{
				ddHash.put(ldevName, new String("Usage High"));
			}
			output.add(new Double(statAsUDouble));
			// A missing or non-numeric memory value is reported as -5 for this component only.
			try
			{
				output.add(new Double(sMemusage));
			}
			catch (Exception e)
			{
				output.add(new Double(-5));
			}

			addNewMeasure(ldevName, output);
			// end while
		}
	}

	public Hashtable getMeasure(String oid) {
		boolean result = runSnmpCmdForOid(oid);
		String statValue = "",  Objval="";
		Hashtable hashers = new Hashtable();
		if (result) {

			// go through the results and parse the interesting info

			for (int i = 0; i < lhs.length; i++) {
				// lhs and rhs are read as parallel arrays, so rhs must be at least as long as lhs.
				hashers.put(lhs[i], rhs[i]);//getting details of OID,
			}

		}
		return hashers;
	}

	public static void main(String[] args) {
		BCResUsageTest objBCResUsageTest = new BCResUsageTest(args);
		Hashtable inputData = new Hashtable();
		objBCResUsageTest.computeMeasures(inputData);
	}
}
