/*
 * Reads six scalar SNMP values and reports them as one row of text. Two of them are numeric states
 * turned into "Disabled" or "Enabled" labels, and the other four pass through unchanged.
 * getMeasures supplies each value, keeping the last row returned and substituting "-" when nothing
 * came back.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PEPWLCSysInfTest_cf extends EgSnmpGenericTest
{	
	public PEPWLCSysInfTest_cf( String argsArr[] )
	{
		super(argsArr);
		setMeasureCount(6);
		setConfigInfoTestFlag( false );
		isNewDynamicInfoTest = true;
		
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		
	}
	
	public void computeMeasures( Hashtable customMonitorParams )
	{
		try
		{
			String osid = ".1.3.6.1.4.1.23695";
			
			String state = getMeasures(osid+".4.1.1.1");
			String rmtState = getMeasures(osid+".4.1.1.2");
			String msr = getMeasures(osid+".4.1.1.3");
			String ver = getMeasures(osid+".4.1.1.4");
			String country = getMeasures(osid+".4.1.1.5");
			String mgrIp = getMeasures(osid+".4.1.1.6");
			
			// Both helpers call Integer.parseInt, so a "-" or any other non-integer throws
			// NumberFormatException; the catch below then skips addNewMeasure for this poll.
			state = getState( state );
			rmtState = getRmtState( rmtState );
			
			ArrayList measureList = new ArrayList();
			measureList.add(state);
			measureList.add(rmtState);
			measureList.add(msr);
			measureList.add(ver);
			measureList.add(country);
			measureList.add(mgrIp);
			
			System.out.println(entity+"MeasureList===>"+measureList);
			addNewMeasure(measureList);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the untrimmed value of the last row, or "-" when the command fails or the value is
	 * null or empty.
	 */
	public String getMeasures(String objName) 
	{
		boolean runCmd = runSnmpCmdForOid(objName);
		
		String rHsVal = "";
		
		try
		{
			if(runCmd)
			{
				for( int i=0; i<lhs.length; i++)
				{
					rHsVal = rhs[i];
				}
			}
			
			if(rHsVal == null || rHsVal.length()<=0)
			rHsVal = "-";
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return rHsVal;	
	}
	
	/**
	 * 0 gives "Disabled", 1 gives "Enabled", and any other integer an empty string.
	 */
	private String getRmtState( String rmtState )
	{
		int keyInt = Integer.parseInt( rmtState );
		String keyStr = "";
		switch(keyInt)
		{
			case 0:
			{
				keyStr="Disabled";
				break;
			}
			case 1:
			{
				keyStr="Enabled";
				break;
			}
		}
		
		return keyStr;
					
	}
		
	/**
	 * Same mapping as getRmtState: 0 gives "Disabled", 1 "Enabled", and any other integer an empty
	 * string.
	 */
	private String getState( String state )
	{
		int keyInt = Integer.parseInt( state );
		String keyStr = "";
		switch(keyInt)
		{
			case 0:
			{
				keyStr="Disabled";
				break;
			}
			case 1:
			{
				keyStr="Enabled";
				break;
			}
		}
		
		return keyStr;
	}
	
	
	public static void main(String args[])
	{
		PEPWLCSysInfTest_cf obj = new PEPWLCSysInfTest_cf(args);
		obj.computeMeasures(new Hashtable());
	}
}
