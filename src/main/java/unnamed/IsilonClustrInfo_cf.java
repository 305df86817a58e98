/*
 * Reports three cluster-wide values, read from three scalar SNMP OIDs, as one row with no
 * descriptor. The constructor copies the SNMP port, version and community parameters into
 * inherited fields. Each poll calls getMeasure once per OID and passes the three results, in OID
 * order, to addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class IsilonClustrInfo_cf extends EgSnmpGenericTest {

    	public IsilonClustrInfo_cf(String[] args) {
        	super(args);
        	setConfigInfoTestFlag(false);
        	isNewDynamicInfoTest = true;
        
        	setMeasureCount(3);
        	snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");	
    	}

    	public void computeMeasures(Hashtable _h) 
	{
        	String OutPutLine1 = getMeasure(".1.3.6.1.4.1.12124.1.1.1.0");
		String OutPutLine2 = getMeasure(".1.3.6.1.4.1.12124.1.1.3.0");
		String OutPutLine3 = getMeasure(".1.3.6.1.4.1.12124.1.1.4.0");
		ArrayList msrList = new ArrayList();
		msrList.add(OutPutLine1);
		msrList.add(OutPutLine2);
		msrList.add(OutPutLine3);
		System.out.println(entity + " MeasureList == > " + msrList); 
		// Added without a descriptor, so each poll gives a single row.
		addNewMeasure(msrList);
    	}

    	/**
    	 * Returns the value of the last row the walk returns, untrimmed, or -5 if that value is
    	 * blank. A failed walk, or an exception before any row is read, leaves empty text.
    	 */
    	private String getMeasure(String oid) 
	{
    	 	boolean status =  runSnmpCmdForOid(oid);
		String msrValue = "";
		try
		{
	   		if (status) 
		    	{
				for (int msgKey1 = 0; msgKey1 < lhs.length; msgKey1++) 
				{
			    		if(rhs[msgKey1] != null && rhs[msgKey1].trim().length() > 0)
			    		{
			        		msrValue = rhs[msgKey1];
			    		}else
			    		{
						msrValue="-5";
			    		}
				}
		    	}
		}catch(Exception e)
		{
			logToErrorFile("Error","Error occured in getMeasure for targetHost",targetHost);
			e.printStackTrace();
		}
	return msrValue;
    	}

    	public static void main(String args[]) 
	{
		IsilonClustrInfo_cf inst = new IsilonClustrInfo_cf(args);
		Hashtable nh= new Hashtable();
		inst.computeMeasures(nh);	
    	}
}
