/*
 * Reads three per-service tables holding search console, MQE indexing and custom MQE indexing
 * settings. It converts each service's values with getHCPServiceStatusForCF and records one
 * three-value row per service. The search console table drives the loop, and the other two tables
 * are looked up by its keys. computeMeasures records rows, while main runs the same path with
 * isDebug true, which prints only. isFirst keeps the empty-table warning to one per instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HCPMQESetTest_cf extends HCPBase {

    /**
     * Cleared on the first empty poll so the warning is not repeated on every later empty poll of
     * this instance.
     */
    boolean isFirst=true;
    
    
    public static void main(String args[])
	{
		new HCPMQESetTest_cf(args).debugComputeMeasures(new Hashtable(),true);
	}

	public HCPMQESetTest_cf(String argument[]) {
		
		super(argument);
		
		// Matches the three values added per row: search console, MQE indexing and custom MQE
		// indexing.
		setMeasureCount(3);
	}

	public void computeMeasures(java.util.Hashtable targetAttrValueMap)
	{
		debugComputeMeasures(targetAttrValueMap,false);
	}
	
	/**
	 * isDebug only gates addNewMeasure. Any exception, such as a null secondary table, ends the
	 * loop in the catch block, so later services get no row.
	 */
	public void debugComputeMeasures(Hashtable targetAttrValueMap,boolean isDebug)
	{
		try
		{
			//hcpEnabledSearchConsoleTable
			String hcpEnabledSearchConsoleOID=".1.3.6.1.4.1.116.5.46.5.9.3.1";
			//hcpEnabledMQEIndexingTable
			String hcpEnabledMQEIndexingOID=".1.3.6.1.4.1.116.5.46.5.9.3.2";
			//hcpEnabledMQEIndexingCustomTable
			String hcpEnabledMQEIndexingCustomOID=".1.3.6.1.4.1.116.5.46.5.9.3.3";
			
			//keyed by service ID
			Hashtable hcpEnabledSearchConsoleHash=getMeasures(hcpEnabledSearchConsoleOID);
			Hashtable hcpEnabledMQEIndexingHash=getMeasures(hcpEnabledMQEIndexingOID);
			Hashtable hcpEnabledMQEIndexingCustomHash=getMeasures(hcpEnabledMQEIndexingCustomOID);
			
			printOut("[debugComputeMeasures] :hcpEnabledSearchConsoleHash  :" + hcpEnabledSearchConsoleHash);
			printOut("[debugComputeMeasures] :hcpEnabledMQEIndexingHash  :" + hcpEnabledMQEIndexingHash);
			printOut("[debugComputeMeasures] :hcpEnabledMQEIndexingCustomHash  :" + hcpEnabledMQEIndexingCustomHash);
			
			// Only the search console table decides whether this poll produces rows. A null or
			// empty result there returns early even if the indexing tables hold data.
			if(hcpEnabledSearchConsoleHash==null || hcpEnabledSearchConsoleHash.isEmpty() || hcpEnabledSearchConsoleHash.size()==0 ){
				

				if(isFirst) {

					putWarningMessageToLogfile("[debugComputeMeasures] :There is no MQE API configuration information in given IP address " );
					isFirst = false;
				}
				
				return;
			}
			
			String serviceID="";
			String serviceID_Key="";
			
			// Hashtable key order is unspecified, so service rows follow no sorted order.
			for(Enumeration hcpSearchConsoleEnum =hcpEnabledSearchConsoleHash.keys() ; hcpSearchConsoleEnum!=null && hcpSearchConsoleEnum.hasMoreElements(); )
			{
				//service ID
				serviceID_Key=(String) hcpSearchConsoleEnum.nextElement();
				
				serviceID= serviceID_Key+"";
				
				String strEnabaledMQEAPI=""+hcpEnabledSearchConsoleHash.get(serviceID_Key);
				
				// Concatenation with "" turns a key missing from this table into the text "null",
				// which is then converted like any other value.
				String strEnabaledMQEIndexing=""+hcpEnabledMQEIndexingHash.get(serviceID_Key);

				String strEnabaledMQEIndexingCustom=""+hcpEnabledMQEIndexingCustomHash.get(serviceID_Key);

				printOut("[debugComputeMeasures] :Service ID :"+serviceID+" enabledMQEAPI  :" + strEnabaledMQEAPI);
				printOut("[debugComputeMeasures] :Service ID :"+serviceID+" enabledMQEIndexing  :" + strEnabaledMQEIndexing);
				printOut("[debugComputeMeasures] :Service ID :"+serviceID+" enabledMQEIndexingCustom  :" + strEnabaledMQEIndexingCustom);

				//(1)Service Status

				String strEnabledMQEAPI_CF=getHCPServiceStatusForCF(strEnabaledMQEAPI);
				
				String strEnabledMQEIndexing_CF=getHCPServiceStatusForCF(strEnabaledMQEIndexing);
				
				String strEnabledMQEIndexingCustom_CF=getHCPServiceStatusForCF(strEnabaledMQEIndexingCustom);
				//(1)Service Status
				
				//(1)Create measure array 
				ArrayList MeasureArrayList= new ArrayList();
				
				// Three values are added, matching the measure count declared in the constructor.
				MeasureArrayList.add(strEnabledMQEAPI_CF);
				MeasureArrayList.add(strEnabledMQEIndexing_CF);
				MeasureArrayList.add(strEnabledMQEIndexingCustom_CF);
				//(1)Create measure array 
				
				//(2)add measure value to CF array 
				if(!isDebug)
				{
					addNewMeasure(MeasureArrayList);
				}
				//(2)add measure value to CF array 
				
				printOut("[debugComputeMeasures] :Info :Search enabled information : MeasureArrayList :" + MeasureArrayList);
			}
		

		}
		catch(Exception e)
		{
			// Errors are printed and swallowed; the caller sees a normal return.
			printOutStackTrace("[debugComputeMeasures] :Exception occurred " ,  e);
			
		}
		
	}
}
