/*
 * Reads six per-service permission tables (read, write, delete, purge, privileged and search) by
 * OID and turns each service's six raw values into status strings through
 * getHCPServiceStatusForCF. It then hands one six-value row per service to addNewMeasure. The read
 * table drives the loop: only service IDs found there produce rows, and the other five tables are
 * looked up by the same key. computeMeasures is the recording entry point, while main runs the
 * same path in debug mode, which only prints. The isFirst flag is per-instance state that limits
 * the "no configuration" warning to one per object.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HCPDAPTest_cf extends HCPBase {

    /**
     * Starts true and is cleared on the first empty read-table poll, so later empty polls on the
     * same instance return without logging again.
     */
    boolean isFirst=true;
    
    
    /**
     * Debug run: builds an instance from the command-line arguments and passes isDebug true, so
     * values are fetched and printed but addNewMeasure is never called.
     */
    public static void main(String args[])
	{
		new HCPDAPTest_cf(args).debugComputeMeasures(new Hashtable(),true);
	}

	public HCPDAPTest_cf(String argument[]) {
		
		super(argument);
		
		// Must equal the number of values added per row below; six are added, in the order read,
		// write, delete, purge, privileged, search.
		setMeasureCount(6);
	}

	public void computeMeasures(java.util.Hashtable targetAttrValueMap)
	{
		debugComputeMeasures(targetAttrValueMap,false);
	}
	
	/**
	 * isDebug only controls whether rows are recorded; fetching, conversion and printing run in
	 * both modes. Any exception, such as a NullPointerException from a null secondary table, ends
	 * the whole poll in the catch block, so services not yet visited get no row.
	 */
	public void debugComputeMeasures(Hashtable targetAttrValueMap,boolean isDebug)
	{
		try
		{
			//hcpDataAccessReadTable
			String hcpDataAccessReadOID=".1.3.6.1.4.1.116.5.46.6.1.1";
			//hcpDataAccessWriteTable
			String hcpDataAccessWriteOID=".1.3.6.1.4.1.116.5.46.6.1.2";
			//hcpDataAccessDeleteTable
			String hcpDataAccessDeleteOID=".1.3.6.1.4.1.116.5.46.6.1.3";
			//hcpDataAccessPurgeTable
			String hcpDataAccessPurgeOID=".1.3.6.1.4.1.116.5.46.6.1.4";
			//hcpDataAccessPrivilegedTable
			String hcpDataAccessPrivilegedOID=".1.3.6.1.4.1.116.5.46.6.1.5";
			//hcpDataAccessSearchTable
			String hcpDataAccessSearchOID=".1.3.6.1.4.1.116.5.46.6.1.6";
			
			
			//keyed by service ID
			Hashtable hcpDataAccessReadHash=getMeasures(hcpDataAccessReadOID);
			Hashtable hcpDataAccessWritedHash=getMeasures(hcpDataAccessWriteOID);
			Hashtable hcpDataAccessDeleteHash=getMeasures(hcpDataAccessDeleteOID);
			Hashtable hcpDataAccessPurgeHash=getMeasures(hcpDataAccessPurgeOID);
			Hashtable hcpDataAccessPrivilegedHash=getMeasures(hcpDataAccessPrivilegedOID);
			Hashtable hcpDataAccessSearchHash=getMeasures(hcpDataAccessSearchOID);
			
			printOut("[debugComputeMeasures] :hcpDataAccessReadHash  :" + hcpDataAccessReadHash);
			printOut("[debugComputeMeasures] :hcpDataAccessWritedHash  :" + hcpDataAccessWritedHash);
			printOut("[debugComputeMeasures] :hcpDataAccessDeleteHash  :" + hcpDataAccessDeleteHash);
			printOut("[debugComputeMeasures] :hcpDataAccessPurgeHash  :" + hcpDataAccessPurgeHash);
			printOut("[debugComputeMeasures] :hcpDataAccessPrivilegedHash  :" + hcpDataAccessPrivilegedHash);
			printOut("[debugComputeMeasures] :hcpDataAccessSearchHash  :" + hcpDataAccessSearchHash);
			
			// Only the read table is checked, so a null or empty read table yields no rows for
			// this poll even if the other tables hold data.
			if(hcpDataAccessReadHash==null || hcpDataAccessReadHash.isEmpty() || hcpDataAccessReadHash.size()==0 ){
				
				if(isFirst) {

					putWarningMessageToLogfile("[debugComputeMeasures] :There is no Data Access Permissions configuration information in given IP address " );
					isFirst = false;	
				}
				
				return;
			}
			
			String serviceID="";
			String serviceID_Key="";
			
			// Hashtable key order is unspecified, so rows come out in no sorted service order. A
			// key that is not a String fails the cast below, and the catch block ends the loop.
			for(Enumeration hcpReadEnum =hcpDataAccessReadHash.keys() ; hcpReadEnum!=null && hcpReadEnum.hasMoreElements(); )
			{
				//service ID
				serviceID_Key=(String) hcpReadEnum.nextElement();
				
				serviceID= serviceID_Key+"";
				
				//read
				String strEnabaledRead=""+hcpDataAccessReadHash.get(serviceID_Key);
				
				//write
				String strEnabaledWrite=""+hcpDataAccessWritedHash.get(serviceID_Key);

				//delete
				String strEnabaledDelete=""+hcpDataAccessDeleteHash.get(serviceID_Key);

				//purge
				String strEnabaledPurge=""+hcpDataAccessPurgeHash.get(serviceID_Key);
				
				//privileged
				String strEnabaledPriv=""+hcpDataAccessPrivilegedHash.get(serviceID_Key);
				
				//search
				String strEnabaledSearch=""+hcpDataAccessSearchHash.get(serviceID_Key);

				// The values above are built by string concatenation, so a service missing from a
				// secondary table yields the text "null", which is printed and passed unchanged to
				// getHCPServiceStatusForCF.
				printOut("[debugComputeMeasures] :Service ID :"+serviceID+" Read  :" + strEnabaledRead);
				printOut("[debugComputeMeasures] :Service ID :"+serviceID+" Write  :" + strEnabaledWrite);
				printOut("[debugComputeMeasures] :Service ID :"+serviceID+" Delete  :" + strEnabaledDelete);
				printOut("[debugComputeMeasures] :Service ID :"+serviceID+" Purge  :" + strEnabaledPurge);
				printOut("[debugComputeMeasures] :Service ID :"+serviceID+" Privileged  :" + strEnabaledPriv);
				printOut("[debugComputeMeasures] :Service ID :"+serviceID+" Search  :" + strEnabaledSearch);

				//(1)Service Status

				String strEnabledRead_CF=getHCPServiceStatusForCF(strEnabaledRead);
				
				String strEnabledWrite_CF=getHCPServiceStatusForCF(strEnabaledWrite);
				
				String strEnabledDelete_CF=getHCPServiceStatusForCF(strEnabaledDelete);
				
				String strEnabledPurge_CF=getHCPServiceStatusForCF(strEnabaledPurge);

				String strEnabledPriv_CF=getHCPServiceStatusForCF(strEnabaledPriv);
				
				String strEnabledSearch_CF=getHCPServiceStatusForCF(strEnabaledSearch);
				//(1)Service Status
				
				//(1)Create measure array 
				ArrayList MeasureArrayList= new ArrayList();
				
				// Position in this list is the column order of the measures; reordering these adds
				// changes what each column means.
				MeasureArrayList.add(strEnabledRead_CF);
				MeasureArrayList.add(strEnabledWrite_CF);
				MeasureArrayList.add(strEnabledDelete_CF);
				MeasureArrayList.add(strEnabledPurge_CF);
				MeasureArrayList.add(strEnabledPriv_CF);
				MeasureArrayList.add(strEnabledSearch_CF);
				//(1)Create measure array 
				
				//(2)add measure value to CF array 
				if(!isDebug)
				{
					addNewMeasure(MeasureArrayList);
				}
				//(2)add measure value to CF array 
				
				printOut("[debugComputeMeasures] :Info :Data Access Permissions : MeasureArrayList :" + MeasureArrayList);
			}
		

		}
		catch(Exception e)
		{
			// Errors are printed and swallowed, so the caller gets a normal return even when no
			// rows were added.
			printOutStackTrace("[debugComputeMeasures] :Exception occurred " ,  e);
			
		}
		
	}
}
