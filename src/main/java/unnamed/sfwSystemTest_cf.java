/*
 * Reads five status levels over SNMP and reports them as one row of string measures.
 * computeMeasures calls getMeasure once per OID and passes the five answers to addNewMeasure in a
 * fixed order. getMeasure maps a failed query, a missing row or a blank value to "-". Any
 * exception is logged with the entity and printed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class sfwSystemTest_cf extends EgSnmpGenericTest 
{
	/**
	 * Must equal the five entries added to valueList in computeMeasures.
	 */
	private static final int SFWSYSTEMTEST_MEASURECOUNT = 5;
	
	public sfwSystemTest_cf(String[] initParams)
	{	
		super(initParams);
		
		setConfigInfoTestFlag(false);
						
		snmpPortNo    = getValueForParam("snmpPort");
		snmpVersion   = getValueForParam("snmpVersion");
		community     = getValueForParam("snmpCommunity");
		
		setMeasureCount(SFWSYSTEMTEST_MEASURECOUNT);
		
	}

	/*********************************************
	 * Sample program to test(Freestanding)
	 *********************************************/	
	public static void main(String[] args)
	{
		// Freestanding run with fixed connection parameters, given as the name-value pairs that
		// getValueForParam reads.
		String[] params = { "-host", "192.168.8.247", "-port", "NULL", "-snmpPort", "161", "-snmpVersion", "v1",
				"-snmpCommunity", "public" };
		
		sfwSystemTest_cf sysTest = new sfwSystemTest_cf(params);
		sysTest.computeMeasures(new Hashtable());		
	}
	
	 /**
	  * Retrieve overall system status
	  */
	public void computeMeasures(Hashtable allInfo)
	{
		ArrayList valueList  = null;
		
		try
		{		
			String fltAlarmMajLvl   = getMeasure(".1.3.6.1.4.1.8741.2.1.1.1.0");
			String fltAlarmMinLvl   = getMeasure(".1.3.6.1.4.1.8741.2.1.1.2.0");
			String InfoLvl          = getMeasure(".1.3.6.1.4.1.8741.2.1.1.4.0");
			String CleFltAlarmLvl   = getMeasure(".1.3.6.1.4.1.8741.2.1.1.3.0");
			String WaringAlarmLvl   = getMeasure(".1.3.6.1.4.1.8741.2.1.1.5.0");
			
			
			// Values stay strings, so "-" can be passed for a level that could not be read.
			valueList = new ArrayList();
			valueList.add(fltAlarmMajLvl);
			valueList.add(fltAlarmMinLvl);
			valueList.add(InfoLvl);
			valueList.add(CleFltAlarmLvl);
			valueList.add(WaringAlarmLvl);
			
			addNewMeasure(valueList);
			
		}
		catch(Exception e){
			logToErrorFile("Error:",entity+",Error occur in the computeMeasure",e.toString());
			e.printStackTrace();
		}

	}
	
	/**
	 * @param param           - OID to be retrieved
	 * @return the value for the OID, or "-" if none is available
	 */
	private String getMeasure(String param)
	{
		String value = null;
		
		boolean flag = runSnmpCmdForOid( param );
		
		if(flag)
		{
			for( int i = 0; i<lhs.length; i++ )
			{	 
				// Rows whose left-hand side starts with "." are skipped. Among the rest the last
				// one wins, and a blank right-hand side becomes "-".
				if( ! lhs[i].startsWith(".") )
				{
					if(rhs[i] != null && rhs[i].trim().length()>0)
					{
						value = rhs[i];
					}
					else
					{
						value = "-";
					}
				}
			}
		}
		// Covers a failed query and a reply with no usable row, so the caller never receives null
		// or blank.
		if(value == null || value.trim().length()==0)
		{
			value = "-";
		}
		return value;
	}
}
