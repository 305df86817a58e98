/*
 * Reports six alarm columns for each module slot read over SNMP. getMeasures walks each of six
 * OIDs into a table keyed by the trimmed lhs entries, with blank values stored as "-5". The status
 * table drives the loop, and the other five tables are looked up by the same key. getDouble parses
 * every value, so a missing, blank or non-numeric value becomes -5.0. An empty status table is
 * logged once per instance, through isFirst, before the method returns.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AlcLucModHealthTest extends EgSnmpGenericTest
{
	public AlcLucModHealthTest(String[] args)
	{
		super(args);
		setMeasureCount(6);
		isNewDynamicInfoTest = true;
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
	}

	/*********************************************************************
	** Method Name: computeMeasures **
	** **
	** Input Parameters: pre-data hashtable **
	** **
	** Expected Output : No data **
	**  **
	** Description: Method to check the alarm on the Module **
	** *********************************************************************/

	public void computeMeasures(Hashtable preData)
	{

		try {

			String oid1 = ".1.3.6.1.4.1.6486.801.1.2.1.16.1.1.1.1.1.15"; 
			String oid2 = ".1.3.6.1.4.1.6486.801.1.2.1.16.1.1.1.1.1.11";
			String oid3 = ".1.3.6.1.4.1.6486.801.1.2.1.16.1.1.1.1.1.16";
			String oid4 = ".1.3.6.1.4.1.6486.801.1.2.1.16.1.1.1.1.1.8";
			String oid5 = ".1.3.6.1.4.1.6486.801.1.2.1.16.1.1.1.1.1.18";
			String oid6 = ".1.3.6.1.4.1.6486.801.1.2.1.16.1.1.1.1.1.5";
			// All six walks run before any check; only the status table is tested for emptiness.
			Hashtable st = getMeasures(oid1);
			Hashtable type = getMeasures(oid2);
			Hashtable sev = getMeasures(oid3);
			Hashtable src = getMeasures(oid4);
			Hashtable txt = getMeasures(oid5);
			Hashtable cnt = getMeasures(oid6);
			if((st != null) && (st.size() != 0))
			{
				Enumeration slot = st.keys();
				while(slot.hasMoreElements())
				{
					String sl = "";
					String slotId = (String)slot.nextElement();
					double statusValue = getDouble((String)st.get(slotId));
					// A key absent from one of these tables gives null, so that column reports
					// -5.0 while the others keep their values.
					double typeValue = getDouble((String)type.get(slotId));
					double severityValue = getDouble((String)sev.get(slotId));
					double sourceValue = getDouble((String)src.get(slotId));
					// The text column is parsed as a number too, so any non-numeric text reports
					// -5.0.
					double textValue = getDouble((String)txt.get(slotId));
					double countValue = getDouble((String)cnt.get(slotId));
					if(slotId != null)
						sl = "Module/Slot "+slotId;

					// Row order follows oid1 through oid6 and must match the six measures set in
					// the constructor.
					ArrayList measureList = new ArrayList();

					measureList.add(new Double(statusValue));
					measureList.add(new Double(typeValue));
					measureList.add(new Double(severityValue));
					measureList.add(new Double(sourceValue));
					measureList.add(new Double(textValue));
					measureList.add(new Double(countValue));
					System.out.println(entity + " MeasureList == > " +measureList);
					addNewMeasure(sl,measureList);
				}
			}
			else {
				if(isFirst == true){
					logToErrorFile("Info: ", "AlcLucModHealthTest Error occured in getMeasures for the targetHost ", targetHost);
					isFirst = false;
				}
				return; }

		} catch(Exception e) {
			logToErrorFile("Error:", "AlcLucModHealthTest error occured in getMeasure", e.toString() );
			e.printStackTrace();
		}
	}

	/**
	 * Parses a value, for example "2" becomes 2.0. Null or unparsable text becomes -5.0, which is
	 * the same result as the "-5" that getMeasures stores for blanks.
	 */
	private double getDouble(String value){
		double temp= -5.0;
		try{
			if(value != null){
				temp = Double.parseDouble(value);
			}
			else temp = -5.0;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			temp = -5.0;
		}
		return temp;
	}


	/**
	 * Maps each trimmed lhs entry of one SNMP walk to its trimmed value, or "-5" when that value
	 * is blank. A failed command returns an empty table, which stops computeMeasures when it is
	 * the status table.
	 */
	private Hashtable getMeasures(String oid)
	{
		boolean rc = false;
		rc = runSnmpCmdForOid(oid.trim());
		Hashtable hash = new Hashtable();
		String oidv = "";
		String flaggedVal = "";
		try {
			if (rc) {
				for (int i =0;i< rhs.length;i++) {
					String nwOid = lhs[i].trim();
					if((rhs[i] != null) && (rhs[i].trim().length() > 0))
						oidv = rhs[i].trim();
					else
						oidv = "-5";
					hash.put(nwOid,oidv);
				}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error:", "AlcLucModHealthTest error occured in getMeasure", e.toString() );
			e.printStackTrace();
		}
		return(hash);
	}


	public static void main(String[] args)
	{
		AlcLucModHealthTest healthTest = new AlcLucModHealthTest(args);
		Hashtable hash = new Hashtable();
		healthTest.computeMeasures(hash);
	}
	/**
	 * Stays true until the first empty status table has been logged, which suppresses repeat log
	 * entries.
	 */
	boolean isFirst = true;
}
