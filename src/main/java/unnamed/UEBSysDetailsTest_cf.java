/*
 * Reads nine single SNMP values from the target and reports them together as one row of measures.
 * Each value is a trimmed string, or "-" when the agent returns an empty one. The constructor
 * takes the SNMP port, version and community from the test parameters. computeMeasures then calls
 * getMeasure once per OID, and runSnmpCmdForOid fills the inherited lhs and rhs arrays before each
 * read.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class UEBSysDetailsTest_cf extends EgSnmpGenericTest
{
	public UEBSysDetailsTest_cf(String[] args)
	{
		super(args);
		setConfigInfoTestFlag(false);
		// Nine matches the number of values added to the list in computeMeasures.
		setMeasureCount(9);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
	}

	public void computeMeasures(Hashtable ht)
	{
		String oid = ".1.3.6.1.4.1.21865.1.6.2.0";
		String m1 = getMeasure(oid);
		
		oid = ".1.3.6.1.4.1.21865.1.6.1.0";
		String m2 = getMeasure(oid);
		
		oid = ".1.3.6.1.4.1.21865.1.6.8.0";
		String m3 = getMeasure(oid);

		oid = ".1.3.6.1.4.1.21865.1.6.3.0";
		String m4 = getMeasure(oid);
		
		oid = ".1.3.6.1.4.1.21865.1.6.9.0";
		String m5 = getMeasure(oid);
		
		oid = ".1.3.6.1.4.1.21865.1.6.10.0";
		String m6 = getMeasure(oid);
		
		oid = ".1.3.6.1.4.1.21865.1.6.12.0";
		String m7 = getMeasure(oid);
		
		oid = ".1.3.6.1.4.1.21865.1.6.13.0";
		String m8 = getMeasure(oid);
		
		oid = ".1.3.6.1.4.1.21865.1.6.18.0";
		String m9 = getMeasure(oid);
		
		// The order of the adds decides which measure slot each value fills, so it must stay in
		// step with the measure definitions.
		ArrayList al = new ArrayList();
		al.add(m1);
		al.add(m2);
		al.add(m3);
		al.add(m4);
		al.add(m5);
		al.add(m6);
		al.add(m7);
		al.add(m8);
		al.add(m9);
		
		System.out.println(entity+" Measure List == >"+al);
		addNewMeasure(al);
	}
	private String getMeasure(String oid)
	{
		// This stays empty when the SNMP call fails or returns no rows, and when several rows come
		// back the loop keeps only the last row's value.
		String Inference = "";
		boolean isSuccess = runSnmpCmdForOid(oid);
		try
		{
			if (isSuccess)
			{
				for (int i = 0; i < lhs.length; i++)
				{
					if (rhs[i] == null || rhs[i].trim().length() <= 0)
					{
						Inference = "-";
						
					}
					else
					{
						Inference = rhs[i].trim();
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return Inference;
	}
	
	public static void main(String[] args)
	{
		new UEBSysDetailsTest_cf(args).computeMeasures(new Hashtable());
	}
}
