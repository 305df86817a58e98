/*
 * Reads nine scalar SNMP OIDs as text and reports them as one row of nine string measures, in a
 * fixed order. Any value that is missing, blank or unreadable becomes "-". main builds a sample
 * argument list and runs a single poll.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CpFWTest_cf extends EgSnmpGenericTest
{

	private static final int CPFWTEST_MEASURECOUNT = 9;

	public CpFWTest_cf(String[] args)
	{
		super(args);
		setConfigInfoTestFlag(false);
		snmpPortNo=getValueForParam("snmpPort");
		snmpVersion=getValueForParam("snmpVersion");
		community=getValueForParam("snmpCommunity");
		// The count must match the nine values that computeMeasures adds, and their order is the
		// order of the measures.
		setMeasureCount(CpFWTest_cf.CPFWTEST_MEASURECOUNT);
	}

	public static void main(String args[])
	{
		String host="192.168.8.247";
		String port="NULL";
		String snmpPort="161";
		String snmpVersion="v1";
		String snmpCommunity="public";

		String testArgs[]=new String[]{"-host",host,"-port",port,"-snmpPort",snmpPort,"-snmpVersion",snmpVersion,"-snmpCommunity",snmpCommunity};
		CpFWTest_cf cpfw = new CpFWTest_cf(testArgs);
		cpfw.computeMeasures(new Hashtable());
	}

	public void computeMeasures(Hashtable dummy)
	{
		try
		{
			String fwVersion = getMeasure(".1.3.6.1.4.1.2620.1.1.21.0");
			String fwPolicyName = getMeasure(".1.3.6.1.4.1.2620.1.1.2.0");
			String fwActivationStatus = getMeasure(".1.3.6.1.4.1.2620.1.1.1.0");
			String fwPolicyInstalledAt = getMeasure(".1.3.6.1.4.1.2620.1.1.22.0");
			String fwVSNPolicyNumOfActiveConn = getMeasure(".1.3.6.1.4.1.2620.1.1.23.0");
			String fwVSNPolicyNumOfAllocConn = getMeasure(".1.3.6.1.4.1.2620.1.1.24.0");
			String fwVSNPolicyAllocConnPeak = getMeasure(".1.3.6.1.4.1.2620.1.1.11.0");
			String fwVSNFardPagesInUse = getMeasure(".1.3.6.1.4.1.2620.1.1.25.3.0");
			String fwVSNFardPagesAllocedFailedCnt = getMeasure(".1.3.6.1.4.1.2620.1.1.25.4.0");

			ArrayList ml = new ArrayList();
			ml.add(fwVersion);
			ml.add(fwPolicyName);
			ml.add(fwActivationStatus);
			ml.add(fwPolicyInstalledAt);
			ml.add(fwVSNPolicyNumOfActiveConn);
			ml.add(fwVSNPolicyNumOfAllocConn);
			ml.add(fwVSNPolicyAllocConnPeak);
			ml.add(fwVSNFardPagesInUse);
			ml.add(fwVSNFardPagesAllocedFailedCnt);

			addNewMeasure(ml);

		}catch(Exception e)
		{
			// An exception from any of the nine reads aborts the whole row, and nothing is sent
			// for that poll.
			logToErrorFile("Error:",entity+",error occur in the computeMeasure",e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Among entries whose name does not start with ".", the last one decides the result, and a
	 * blank value becomes "-".
	 */
	private String getMeasure(String oid)
	{
		boolean res = runSnmpCmdForOid(oid);
		String value=null;
		if(res)
		{
			for(int i=0;i < lhs.length;i++)
			{
				if(!lhs[i].startsWith("."))
				{
					if(rhs[i] != null && rhs[i].trim().length() > 0)
						value = rhs[i];
					else
						value = "-";
				}
			}
		}
		// Covers a failed command and a walk with no qualifying entry, so the caller always gets a
		// non-empty string.
		if(value == null || value.trim().length() == 0)
			value = "-";
		return value;
	}

}
