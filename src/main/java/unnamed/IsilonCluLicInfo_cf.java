/*
 * Reports the license status of each licensed feature on an Isilon cluster over SNMP. The
 * constructor copies the SNMP port, version and community parameters into the inherited fields
 * that runSnmpCmdForOid uses. Each poll walks a name column and a status column with getMeasure,
 * pairs them by key and reports one text status per name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class IsilonCluLicInfo_cf extends EgSnmpGenericTest {
    	/**
    	 * Cleared after the first empty name walk, so that message is logged at most once per
    	 * instance.
    	 */
    	boolean isFirst = true;

    	public IsilonCluLicInfo_cf(String[] args) 
    	{
        	super(args);
        	setConfigInfoTestFlag(true);
        	isNewDynamicInfoTest = true;
        	
        	setMeasureCount(2);
        	snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");	
    	}

	public void computeMeasures(Hashtable hash) 
	{
		// temp1 supplies the descriptors and temp2 the status codes; only keys present in temp1
		// are reported.
		Hashtable temp1 = getMeasure(".1.3.6.1.4.1.12124.1.5.1.1.2");
		Hashtable temp2 = getMeasure(".1.3.6.1.4.1.12124.1.5.1.1.3");
        
		if(temp1 != null && temp1.size() != 0)
		{
	    	Enumeration eNum = temp1.keys();
	
	    	while(eNum.hasMoreElements())
	    	{
			String msrValue="";
			String msgName = "";
			String indxvlue = (String)eNum.nextElement();
			msgName = (String)temp1.get(indxvlue);
			// The status column is matched to the name column by OID key. A name with no matching
			// status leaves the measure as "".
			String msrvalue2 = (String)temp2.get(indxvlue);
			if(msrvalue2 == null){ msrvalue2 = ""; }
		   
			// Any code other than these four leaves the measure empty, and that includes the -5
			// that getMeasure stores for a blank value.
			if(msrvalue2.equals("-1")){ msrValue="Expired"; }
		    	if(msrvalue2.equals("-2")){ msrValue="Inactive"; }
		    	if(msrvalue2.equals("0")){ msrValue="Activated"; }
		    	if(msrvalue2.equals("1")){ msrValue="Evaluation"; } 
			ArrayList msrList = new ArrayList();
			msrList.add(msrValue);
		
			System.out.println(entity + " MeasureList == > " + msrList);
	    	
			addNewMeasure(msgName,msrList);
	    	} 
		}else if(isFirst)
	    	{
			logToErrorFile("Info ","IsilonCluLicInfo_cf Error ouccured in getMeasure for targetHost",targetHost);
			isFirst=false;
	    	}
	}

    	/**
    	 * Maps each trimmed key from lhs to its trimmed value from rhs, storing -5 for a blank
    	 * value. A failed walk gives an empty table, so computeMeasures logs once and reports
    	 * nothing.
    	 */
    	private Hashtable getMeasure(String oid) 
	{
    	
		boolean status =  runSnmpCmdForOid(oid);  
		String key = "";
		String msrValue = "";
		Hashtable keyvalue = new Hashtable();
	
		try
		{
	    		if (status) 
	    		{	
				for (int msgKey1 = 0; msgKey1 < lhs.length; msgKey1++) 
		    		{
		    			key = lhs[msgKey1].trim();
		    			if(rhs[msgKey1] != null && rhs[msgKey1].trim().length() > 0)
		    			{
		        			msrValue = rhs[msgKey1].trim();
		    			}else
		    			{
		        			msrValue="-5";
		    			}
		    			keyvalue.put(key,msrValue);  
				}
	    		}
        	}catch(Exception e)
        	{
			logToErrorFile("Error","Error occured in getMeasure for targetHost",targetHost);
			e.printStackTrace();
        	}
        	return keyvalue;
    	}

    	public static void main(String args[]) 
	{
    		IsilonCluLicInfo_cf inst = new IsilonCluLicInfo_cf(args);
    		Hashtable nh= new Hashtable();
    		inst.computeMeasures(nh);	
    	}
}
