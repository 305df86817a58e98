/*
 * Polls four SNMP table columns that share row keys and, for each row in the pool-name column,
 * reports two values: a remapped state code and a reason code with 2 and 3 exchanged. Rows are
 * named from the virtual-server and pool strings, and no values are kept between calls, so each
 * poll stands alone.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class GtmVSrvStTest extends EgSnmpGenericTest
{
    /**
     * Two values per row, matching the two-element list built in computeMeasures.
     */
    public GtmVSrvStTest(String args[])
    {
        super(args);
	isFirst = true;
	setMeasureCount(2);
	isNewDynamicInfoTest =true;
	snmpPortNo = getValueForParam("snmpPort");
	snmpVersion = getValueForParam("snmpVersion");
	community = getValueForParam("snmpCommunity");
    }

    public static void main(String args[])
    {
        GtmVSrvStTest oTest = new GtmVSrvStTest(args);
        Hashtable props = new Hashtable();
        oTest.computeMeasures(props);

    } //end of main

    public void  computeMeasures(Hashtable props)
    {
	try
	{
		Hashtable statsVServerNames = getMeasures(".1.3.6.1.4.1.3375.2.3.11.4.2.1.9");
		Hashtable statsPoolNames = getMeasures(".1.3.6.1.4.1.3375.2.3.11.4.2.1.8");
		Hashtable statsState = getMeasures(".1.3.6.1.4.1.3375.2.3.11.4.2.1.4");
		Hashtable statsDetailedReason = getMeasures(".1.3.6.1.4.1.3375.2.3.11.4.2.1.5");

		// The pool-name column drives the rows, so an empty one ends the poll; the info line is
		// logged only on the first such poll.
		if((statsPoolNames == null) || (statsPoolNames.size() == 0))
		{
			if(isFirst)
			{
				logToErrorFile("Info :", "GtmVSrvStTest No pools are configured for ", targetHost);
				isFirst = false;
			}
			return;
		}


		Enumeration enuPool = statsPoolNames.keys();
		while(enuPool.hasMoreElements())
		{
			String strKey = (String)enuPool.nextElement();
			String strVServer = (String)statsVServerNames.get(strKey);
			String strPool  = (String)statsPoolNames.get(strKey);
			String strState = (String)statsState.get(strKey);
			String strReason = (String)statsDetailedReason.get(strKey);
			String strNewKey = "";
				
			double dstrState = getDoubleValue(strState);
			double dstrReason = getDoubleValue(strReason);

			
			// Remap the raw state codes to the reported values
			if(dstrState >= 0)
			{
				if(dstrState == 1)
					dstrState = 0;
				else if(dstrState == 4)
					dstrState = 1;
				else if(dstrState == 5)
					dstrState = 2;
				else if(dstrState == 2)
					dstrState = 4;
				else if(dstrState == 3)
					dstrState = 5;
				else
					dstrState = 3;
			}

			// Swap reason codes 2 and 3
			if(dstrReason >= 0)
			{
				if(dstrReason == 2)
					dstrReason = 3;
				else if(dstrReason == 3)
					dstrReason = 2;
			}
			

			// The key is e.g. "vs1#poolA", or just "poolA" when the virtual-server lookup is null
			// or blank; rows giving the same key are both passed to addNewMeasure under that name.
			if((strVServer != null) && (strVServer.trim().length() > 0))
				strNewKey = strVServer+"#"+strPool;
			else
				strNewKey = strPool;

			ArrayList arrList = new ArrayList();
			arrList.add(new Double(dstrState));
			arrList.add(new Double(dstrReason));
			System.out.println(entity+" Info :"+strNewKey+" MeasureList :"+arrList);
			addNewMeasure(strNewKey, arrList);
		}
	}
	catch(Exception ex)
	{
			logToErrorFile("Exception :", "GtmVSrvStTest Exception occured in computeMeasures() for " + targetHost, ex.toString());

	}
     }  //computeMeasures

	/**
	 * Null, blank or unparseable text gives -5, which the code mapping above leaves untouched;
	 * only a parse failure is logged.
	 */
	private double getDoubleValue(String strValue)
	{
		double dRet = -5;
		try
		{
			if((strValue == null) || (strValue.trim().length() <= 0))
				dRet = -5;
			else
				dRet = Double.parseDouble(strValue);
		}
		catch(Exception ex)
		{
			dRet = -5;
			logToErrorFile("Exception :", "GtmVSrvStTest Exception occured in getDoubleValue() for " + targetHost, ex.toString());
		}
		return dRet;
	}
	
	/**
	 * Returns row key to trimmed value pairs from one SNMP column query, with blank values stored
	 * as "-5"; a failed query or exception gives an empty table.
	 */
	private Hashtable getMeasures(String strOID)
	{
		Hashtable valueHash = new Hashtable();
		try
		{
			String prefix="";
			String suffix="";
			boolean isdata=runSnmpCmdForOid(strOID);
			if(isdata)
			{
				for(int i=0;i<lhs.length;i++) 
				{
					String key= lhs[i].trim();
					if((rhs[i] == null) || (rhs[i].trim().length() <=0))
					{
						valueHash.put(key, "-5");
					}
					else
					{
						valueHash.put(key, rhs[i].trim());
					}	
				}	
			}
		}
		catch(Exception ex)
		{
			logToErrorFile("Exception :", "GtmVSrvStTest Exception occured in getMeasures() for " + targetHost, ex.toString());
		}
		return valueHash;
	}


	private boolean isFirst = true;

} //end of main class
