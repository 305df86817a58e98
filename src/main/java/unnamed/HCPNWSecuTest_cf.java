/*
 * Reads three per-service tables holding ping, SSL and node-status settings and converts each
 * value with getHCPServiceStatusForCF. It records one three-value row for each service key of the
 * ping table. main runs the same path with isDebug true, which prints rows but never records them,
 * while computeMeasures records them. isFirst keeps the empty-table warning to one per instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HCPNWSecuTest_cf extends HCPBase {

    /**
     * Cleared on the first empty poll so later empty polls of this instance return silently.
     */
    boolean isFirst=true;
    
    
    public static void main(String args[])
	{
		new HCPNWSecuTest_cf(args).debugComputeMeasures(new Hashtable(),true);
	}

	public HCPNWSecuTest_cf(String argument[]) {
		
		super(argument);
		
		// Matches the three values added per row: ping, SSL and node status, in that order.
		setMeasureCount(3);
	}
    
	
	public void computeMeasures(java.util.Hashtable targetAttrValueMap)
	{
		debugComputeMeasures(targetAttrValueMap,false);
	}
	
	/**
	 * isDebug only gates addNewMeasure. Any exception, such as a null SSL or node-status table,
	 * ends the loop in the catch block.
	 */
	public void debugComputeMeasures(Hashtable targetAttrValueMap,boolean isDebug)
	{
		try
		{
			//hcpPingEnabledTable
			String hcpPingEnabledOID=".1.3.6.1.4.1.116.5.46.6.2.1";
			//hcpSSLEnabledTable
			String hcpSSLEnabledOID=".1.3.6.1.4.1.116.5.46.6.2.2";
			//hcpNodeStatusEnabledTable
			String hcpNodeStatusEnabledOID=".1.3.6.1.4.1.116.5.46.6.2.3";
			
			//keyed by service ID
			Hashtable hcpPingEnabledHash=getMeasures(hcpPingEnabledOID);
			Hashtable hcpSSLEnabledHash=getMeasures(hcpSSLEnabledOID);
			Hashtable hcpNodeStatusEnabledHash=getMeasures(hcpNodeStatusEnabledOID);
			printOut("[debugComputeMeasures] :hcpPingEnabledHash  :" + hcpPingEnabledHash);
			printOut("[debugComputeMeasures] :hcpSSLEnabledHash  :" + hcpSSLEnabledHash);
			printOut("[debugComputeMeasures] :hcpNodeStatusEnabledHash  :" + hcpNodeStatusEnabledHash);
			
			// Only the ping table decides whether this poll produces rows; a null or empty result
			// returns early.
			if(hcpPingEnabledHash==null || hcpPingEnabledHash.isEmpty() || hcpPingEnabledHash.size()==0 ){
				

				if(isFirst) {

					putWarningMessageToLogfile("[debugComputeMeasures] :There is no Network Security configuration information in given IP address " );
					isFirst = false;		
				}
				
				return;
			}
			
			String serviceID="";
			String serviceID_Key="";
			
			// Hashtable key order is unspecified, so rows follow no sorted service order.
			for(Enumeration hcpPingEnum =hcpPingEnabledHash.keys() ; hcpPingEnum!=null && hcpPingEnum.hasMoreElements(); )
			{
				//service ID
				serviceID_Key=(String) hcpPingEnum.nextElement();
				
				serviceID= serviceID_Key+"";
				
				String strEnabaledPing=""+hcpPingEnabledHash.get(serviceID_Key);
				
				// A key missing from this or the node-status table becomes the text "null" through
				// concatenation and is converted like any other value.
				String strEnabaledSSL=""+hcpSSLEnabledHash.get(serviceID_Key);

				String strEnabaledStatus=""+hcpNodeStatusEnabledHash.get(serviceID_Key);

				printOut("[debugComputeMeasures] :Service ID :"+serviceID+" Ping enabaled status  :" + strEnabaledPing);
				printOut("[debugComputeMeasures] :Service ID :"+serviceID+" SSL enabaled status  :" + strEnabaledSSL);
				printOut("[debugComputeMeasures] :Service ID :"+serviceID+" Node status enabaled status  :" + strEnabaledStatus);

				//(1)Service Status

				String strEnabledPing_CF=getHCPServiceStatusForCF(strEnabaledPing);
				
				String strEnabledSSL_CF=getHCPServiceStatusForCF(strEnabaledSSL);
				
				String strEnabledStatus_CF=getHCPServiceStatusForCF(strEnabaledStatus);
				//(1)Service Status
				
				//(1)Create measure array 
				ArrayList MeasureArrayList= new ArrayList();
				
				// List position is the column order, so the order here must stay ping, SSL, node
				// status.
				MeasureArrayList.add(strEnabledPing_CF);
				MeasureArrayList.add(strEnabledSSL_CF);
				MeasureArrayList.add(strEnabledStatus_CF);
				//(1)Create measure array 
				
				//(2)add measure value to CF array 
				if(!isDebug)
				{
					addNewMeasure(MeasureArrayList);
				}
				//(2)add measure value to CF array 
				
				printOut("[debugComputeMeasures] :Info :Network Security : MeasureArrayList :" + MeasureArrayList);
			}
		

		}
		catch(Exception e)
		{
			// Errors are printed and swallowed; the caller sees a normal return.
			printOutStackTrace("[debugComputeMeasures] :Exception occurred " ,  e);
			
		}
		
	}
}
