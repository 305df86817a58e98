/*
 * Reads one SNMP value as the HA state and reports two measures. The first is 1 for "Active", 0
 * for "standby" and -5 otherwise, matched after trimming and ignoring case. The second is 1 only
 * when the state's flag was armed by an earlier poll: an Active poll that reports 0 arms
 * isStandbyFirst, a standby poll that reports 0 arms isActiveFirst, and reporting 1 disarms the
 * flag. From a fresh instance, Active, standby, standby, Active gives 0, 1, 0, 1. An unrecognised
 * state leaves both flags unchanged.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CpHAStatusTest extends EgSnmpGenericTest
{
boolean isActiveFirst = false;
boolean isStandbyFirst = false;
	public CpHAStatusTest(String[] args)
	{
		super(args);
		setMeasureCount(2);
		snmpPortNo=getValueForParam("snmpPort");
		snmpVersion=getValueForParam("snmpVersion");
		community=getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable dummy)
	{
		try
		{
			String status = getMeasures(".1.3.6.1.4.1.2620.1.5.6");
			System.out.println(entity+" HA Status == >"+status);
			double activestaus=-5;
			double standby=-5;
			// status is never null, because getMeasures returns "" when the command fails.
			if(status.equalsIgnoreCase("Active"))
			{
				activestaus = 1;
				if(isActiveFirst)
				{
					standby = 1;
					isActiveFirst = false;
				}
				else
				{
					standby = 0;
					isStandbyFirst = true;	
				}
			}
			else if(status.equalsIgnoreCase("standby"))
			{
				activestaus = 0;
				if(isStandbyFirst)
				{
					standby = 1;
					isStandbyFirst = false;
				}
				else
				{
					standby = 0;
					isActiveFirst = true;	
				}
			}
			else
			{
				activestaus = -5;
				standby = -5;
			}
			ArrayList ml = new ArrayList();
			ml.add(new Double(activestaus));
			ml.add(new Double(standby));
			System.out.println(entity+" MeasureList == >"+ml);
			addNewMeasure(ml);
		}
		catch (Exception e)
		{
			logToErrorFile("Exception ","CpHAStatusTest Exception occured in computeMeasures for ",targetHost);
			e.printStackTrace();
		}
	}

/**
 * The last returned value wins, and a blank value becomes "-5", which matches neither state.
 */
private String getMeasures(String oid)
{
	boolean res = runSnmpCmdForOid(oid);
	String value="";
	if(res)
    {
		try
		{
			for(int i=0;i < lhs.length;i++)
			{
				if(rhs[i] != null && rhs[i].trim().length() > 0)
					value = rhs[i].trim();
				else
					value = "-5";
			}
		}catch(Exception e)
		{
			logToErrorFile("Error ","CpHAStatusTest Error occured in getMeasures for ",targetHost);
			e.printStackTrace();
		}
	}
	return value;
}
	public static void main(String args[])
	{
		CpHAStatusTest obj = new CpHAStatusTest(args);
		obj.computeMeasures(new Hashtable());
	}

}
