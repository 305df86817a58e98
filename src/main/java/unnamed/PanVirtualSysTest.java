/*
 * Polls three SNMP table columns and reports one pair of values per row, keyed by the name column.
 * computeMeasures calls getMeasure once per column OID. It then walks the keys of the name table
 * and looks up the same key in the other two tables, so the rows line up only through the shared
 * index that the SNMP walk returns. isFirst is instance state that limits the empty-result error
 * log to the first failing run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class PanVirtualSysTest extends EgSnmpGenericTest
{

	boolean isFirst=true;
	

	public PanVirtualSysTest(String[] args)
	{
		super(args);

		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");


		setMeasureCount(measureCount);
	}

	public void computeMeasures(Hashtable params)
	{
		// This column gives the name passed to addNewMeasure. The next two give the two numeric
		// values, in that order.
		Hashtable panhash = getMeasure( ".1.3.6.1.4.1.25461.2.1.2.3.9.1.2");
		Hashtable panHash2 = getMeasure( ".1.3.6.1.4.1.25461.2.1.2.3.9.1.4");
		Hashtable panHash3 = getMeasure( ".1.3.6.1.4.1.25461.2.1.2.3.9.1.3");
		if(panhash==null || panhash.size()==0)
		{
			if(isFirst)
				logToErrorFile("Error :","PanVirtualSysTest error occured in Compute Measures for ",targetHost);
			isFirst=false;
		}


		Enumeration winEnum = panhash.keys();
		while(winEnum.hasMoreElements())
		{

			String key					= (String)winEnum.nextElement();
			String lparName				= (String)panhash.get(key);
			String mbSessionActive2		= (String)panHash2.get(key);
			String mbSessionAllowed2	= (String)panHash3.get(key);

			// A row that is missing or blank in either value table is reported as -5 rather than
			// dropped, so every name row still yields two values.
			if(mbSessionActive2 == null || mbSessionActive2.trim().length()==0)
				mbSessionActive2 = "-5";

			if(mbSessionAllowed2 == null || mbSessionAllowed2.trim().length()==0)
				mbSessionAllowed2 = "-5";

			ArrayList measure = new ArrayList();
			measure.add(new Double(mbSessionActive2));
			measure.add(new Double(mbSessionAllowed2));

			System.out.println("[PanVirtualSysTest]info====      >"+lparName+"  measure::      "+measure);
			
			
			addNewMeasure(lparName, measure);
		}
	}

	/**
	 * Builds a table from the lhs and rhs arrays left by runSnmpCmdForOid, pairing entries by
	 * index and skipping any lhs that begins with ".". On a failed command or an exception the
	 * table comes back empty, never null.
	 */
	public Hashtable getMeasure(String oid)
	{
		boolean ok = runSnmpCmdForOid(oid);
		Hashtable cacheCDS = new Hashtable();
		String name = "";
		String value = "";

		try
		{
			if (ok)
			{
				for(int counter=0; counter<lhs.length; counter++)
				{
					if(lhs[counter].startsWith("."))
						continue;
					cacheCDS.put(lhs[counter],rhs[counter]);

				}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error :","PanVirtualSysTest error occured in getMeasure",e.toString());
			e.printStackTrace();
		}

		return cacheCDS;

	}

	public static void main(String args[])
	{

		String failedN[] = {"-host", "192.168.8.247", "-port", "NULL", "-snmpPort", "161", "-snmpversion", "v1", "-snmpCommunity", "public"};
		PanVirtualSysTest j = new PanVirtualSysTest(failedN);
		j.computeMeasures(new Hashtable());

	}

}
