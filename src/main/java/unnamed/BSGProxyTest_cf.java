/*
 * Collects four descriptive strings from the proxy over SNMP: server version, pid, hostname and
 * connection count. computeMeasures reports them as one row. getMeasure substitutes "-" for any
 * failed or blank answer, so the row never holds null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class BSGProxyTest_cf extends EgSnmpGenericTest
{

	/**
	 * Number of values in each reported row, matching the four adds in computeMeasures.
	 */
	private static final int BSGPROXYTEST_MEASURE=4;

	public BSGProxyTest_cf(String args[])
	{
		super(args);
		setConfigInfoTestFlag(false);
		snmpPortNo=getValueForParam("snmpPort");
		snmpVersion=getValueForParam("snmpVersion");
		community=getValueForParam("snmpCommunity");
		setMeasureCount(BSGPROXYTEST_MEASURE);
	}

	/**
	 * Builds the test from fixed host and SNMP arguments and runs one poll.
	 */
	public static void main(String args[])
	{
		String args1[]={"-host","192.168.8.247","-port","NULL","-snmpPort","161","-snmpVersion","v1","-snmpCommunity","public"};		
		BSGProxyTest_cf bsg=new BSGProxyTest_cf(args1);
		bsg.computeMeasures(new Hashtable());
	}

	public void computeMeasures(Hashtable h)
	{
		try
		{
			String oid_serverVersion=".1.3.6.1.4.1.3417.2.11.1.1.0";
			String oid_pid=".1.3.6.1.4.1.3417.2.11.1.4.0";
			String oid_hostname=".1.3.6.1.4.1.3417.2.11.1.2.0";
			String oid_numofConn=".1.3.6.1.4.1.3417.2.11.1.3.0";

			String serverVersion=getMeasure(oid_serverVersion);
			String pid=getMeasure(oid_pid);
			String hostname=getMeasure(oid_hostname);
			String numofConn=getMeasure(oid_numofConn);

		
			ArrayList alMeasure=new ArrayList();

			alMeasure.add(serverVersion);
			alMeasure.add(pid);
			alMeasure.add(hostname);
			alMeasure.add(numofConn);


			
				addNewMeasure(alMeasure);
		}
		catch(Exception ex)
		{
			logToErrorFile("Error:",this.entity+",Error occur in the computeMeasure",ex.toString());
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the value of the last response row whose key lacks a leading dot. It gives "-" when
	 * that value is blank, when no such row exists or when the query fails.
	 */
	private String getMeasure(String oid)
	{
		boolean flg=false;
		String val=null;
		flg=runSnmpCmdForOid(oid);
		if(flg)
		{
			for(int i=0;i<lhs.length;i++)
			{
				if(!(lhs[i].startsWith(".")))
				{
					if(rhs[i]!=null && rhs[i].trim().length()>0)
						val=rhs[i];
					else
						val="-";
					
					System.out.println(this.entity+",config_RHS====>"+val);
				}
			}
		}
		if(val==null || val.trim().length()==0)
			val="-";
		return val;
	}
}
