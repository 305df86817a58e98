/*
 * Collects per-interface configuration: an address-mode label, two values from an address table,
 * and one from a lookup table. All five tables are walked at the start through getMeasures. Each
 * interface key is then used with ".0" appended for the three address columns and unchanged for
 * the lookup column. The results are reported as text under the interface table's value.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class PEPWANInfoTest_cf extends EgSnmpGenericTest
{
	boolean isFirst = true;
	public PEPWANInfoTest_cf( String argsArr[] )
	{
		super(argsArr);
		setMeasureCount(5);
		setConfigInfoTestFlag( true );//to consider as Config Info Test
		
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
		
	}
		
	public void computeMeasures(Hashtable customMonitorParams)
	{
		try
		{
			// Only this table is checked below; if any other walk fails, its column adds null to
			// every list.
			Hashtable intrfceHash = getMeasures(".1.3.6.1.4.1.23695.2.1.2.1.2");
			Hashtable ipModeHash = getMeasures(".1.3.6.1.4.1.23695.2.1.3.1.1.2");
			Hashtable primaryIPHash = getMeasures(".1.3.6.1.4.1.23695.2.1.3.1.1.3");
			Hashtable gatewayHash = getMeasures(".1.3.6.1.4.1.23695.2.1.3.1.1.4");
			Hashtable dnslookUpIPHash = getMeasures(".1.3.6.1.4.1.23695.2.1.3.3.1.1");
			
			if( intrfceHash == null || intrfceHash.size() == 0 )
			{
				if( isFirst )
				{
					logToErrorFile("Info :","PEPWANInfoTest_cf error occured in getMeasure for targetHost:",targetHost);
					isFirst = false;
				}
				return;
			}
			
			Enumeration e = intrfceHash.keys();
			while(e.hasMoreElements())
			{
				String key = (String)e.nextElement();
				String value = (String) intrfceHash.get(key);
				

				// The address columns are indexed one level below the interface table, so key "3"
				// is looked up as "3.0", while the lookup column uses the bare key.
				String tmp_key = key.trim()+".0";
				String ipModeValue = (String)ipModeHash.get(tmp_key);
				String primaryIPValue = (String)primaryIPHash.get(tmp_key);
				String gatewayValue = (String)gatewayHash.get(tmp_key);
				String dnslookUpIPValue = (String)dnslookUpIPHash.get( key );
				
				// A missing or non-numeric mode gives an empty string.
				ipModeValue = getType( ipModeValue );
				ArrayList measureList = new ArrayList();
				measureList.add( ipModeValue );
				measureList.add( primaryIPValue );
				measureList.add( gatewayValue );
				measureList.add( dnslookUpIPValue );
				
				System.out.println("[PEPWANInfoTest_cf]Measurelist===>" + measureList );
				addNewMeasure( value, measureList );
				
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}
		
	/**
	 * Maps 0, 1 and 2 to "DHCP", "STATIC" and "PPPOE"; any other integer gives an empty string,
	 * and null falls into the catch because parseInt throws NumberFormatException.
	 */
	private String getType( String ipMode )
	{
		int keyInt;
		try
		{
			keyInt = Integer.parseInt( ipMode );
		}
		catch( NumberFormatException e )
		{
			return "";
		}
		String keyStr = "";
		switch(keyInt)
		{
			case 0:
			{
				keyStr="DHCP";
				break;
			}
			case 1:
			{
				keyStr="STATIC";
				break;
			}
			case 2:
			{
				keyStr="PPPOE";
				break;
			}
			
		}
		return keyStr;
	}

	/**
	 * Copies the walk into a map of trimmed key to trimmed value, storing blank values as "-";
	 * returns an empty map when the command fails.
	 */
	public Hashtable getMeasures(String objName) 
	{
		boolean runCmd = runSnmpCmdForOid(objName);
		Hashtable retHash = new Hashtable();
		
		String rs = "";
		String fields[] = {"", ""};
		try
		{
			if( runCmd )
			{
				for( int i=0; i<lhs.length; i++)
				{
					String lHsVal = lhs[i].trim();
					String rHsVal = "-5";
					
					rHsVal = rhs[i].trim();
					
					if(rHsVal == null || rHsVal.length() <= 0)
						rHsVal = "-";
					retHash.put(lHsVal, rHsVal);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return retHash;	
	}
		
	public static void main(String args[])
	{
		PEPWANInfoTest_cf obj = new PEPWANInfoTest_cf(args);
		obj.computeMeasures(new Hashtable());
	}
}
