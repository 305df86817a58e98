/*
 * Builds one seven-value measure per tenant from four getMeasures tables that share a tenant index
 * key: names, allocated bytes and two used-space byte counts. Each row derives an unused figure
 * and three percentages of the allocation from the raw bytes. It then scales the byte figures by
 * 2^40 and adds the row under the tenant name with quotes removed. computeMeasures runs it live,
 * while main passes isTest true so nothing is recorded. isFirst limits the no-tenant warning to
 * once per instance, and an exception skips every tenant still unprocessed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HCPTenantsTest extends HCPBase{
	    
	    /**
	     * Starts true and is cleared after the first empty-table warning, so later polls on this
	     * instance return silently.
	     */
	    boolean isFirst=true;
	    
	   /**
	    *  HCPTenantsTest 
	    * @param args
	    */
	    public HCPTenantsTest( String[] args) {
			super(args);
		}

	    /**
	     * @param args
	     */
		public static void main(String[] args) {
	    	
			 HCPTenantsTest HCPTenantsTestObj=new HCPTenantsTest(args);
	    	 // isTest true means the tenant rows are printed only and never passed to
	    	 // addNewMeasure.
	    	 HCPTenantsTestObj.debugComputeMeasures(new Hashtable(),true);
	    	
	    }

		/** 
		 * @see HCPBase#computeMeasures(Hashtable)
		 */
	    @Override
	    public void computeMeasures(Hashtable ht){
	    	debugComputeMeasures(ht,false);
	    }
	    
	    public void debugComputeMeasures(Hashtable ht,boolean isTest){
	    	
	        try {
	        	
	        	Hashtable hcpTenantNamesHash=getMeasures(".1.3.6.1.4.1.116.5.46.4.1.1.2");
	        	Hashtable hcpTenantAllocatedHash=getMeasures(".1.3.6.1.4.1.116.5.46.4.1.1.23");
	        	Hashtable hcpTenantPhysicalSpaceUsedHash=getMeasures(".1.3.6.1.4.1.116.5.46.4.1.1.24");
	        	Hashtable hcpTenantLogicalSpaceUsedHash=getMeasures(".1.3.6.1.4.1.116.5.46.4.1.1.25");
	        	
	        	
	        	printOut("[debugComputeMeasures] :hcpTenantNamesHash  :"+hcpTenantNamesHash);
	        	printOut("[debugComputeMeasures] :hcpTenantAllocatedHash  :"+hcpTenantAllocatedHash);
	        	printOut("[debugComputeMeasures] :hcpTenantPhysicalSpaceUsedHash  :"+hcpTenantPhysicalSpaceUsedHash);
	        	printOut("[debugComputeMeasures] :hcpTenantLogicalSpaceUsedHash  :"+hcpTenantLogicalSpaceUsedHash);
	        	
	        	// Only the names table decides whether there is work; the three space tables are
	        	// read by the same key without their own checks.
	        	if(hcpTenantNamesHash==null || hcpTenantNamesHash.isEmpty() || hcpTenantNamesHash.size()==0){
	        		 
	        			 //No tenants
	        		        if(isFirst==true){
	        		        	putWarningMessageToLogfile("[debugComputeMeasures] :There is no tenants configured in given IP address ");
	        		        	isFirst=false; 
	        		        }
		        	
		        	return;
		        	
	        	 }
	        	 
	        	 Enumeration enumTenant=hcpTenantNamesHash.keys();
		        	String strTenantIndexKey;
		            
		        	while(enumTenant!=null && enumTenant.hasMoreElements()){
		        		strTenantIndexKey=(String)enumTenant.nextElement();
		        		
		        		
		        		String strTenantName= ""+hcpTenantNamesHash.get(strTenantIndexKey);
		        		
		        		// Concatenation with an empty string turns a missing key into the text
		        		// null, which is what convertToDouble then receives.
		        		String strHCPTenantAllocated=""+ hcpTenantAllocatedHash.get(strTenantIndexKey);
						String strHCPTenantPhysicalSpaceUsed=""+hcpTenantPhysicalSpaceUsedHash.get(strTenantIndexKey);
						String strHCPTenantLogicalSpaceUsed=""+hcpTenantLogicalSpaceUsedHash.get(strTenantIndexKey);
						
						
						double HCPTenantAllocated=convertToDouble(strHCPTenantAllocated);
						double HCPTenantPhysicalSpaceUsed=convertToDouble(strHCPTenantPhysicalSpaceUsed);
						double HCPTenantLogicalSpaceUsed=convertToDouble(strHCPTenantLogicalSpaceUsed);
						
						// Unused is allocated minus both used figures, e.g. 1000 allocated with
						// 200 and 300 used gives 500; it goes negative if the used total exceeds
						// the allocation.
						double HCPTenantLogicalSpaceUnused=HCPTenantAllocated-(HCPTenantPhysicalSpaceUsed+HCPTenantLogicalSpaceUsed);
						
						
						
						//-5 is kept when nothing is allocated
						double HCPTenantLogicalSpaceUsedPercent=-5;
						double HCPTenantPhysicalSpaceUsedPercent=-5;
						double HCPTenantLogicalSpaceUnusedPercent=-5;
						
						// The positive-allocation guard avoids dividing by zero; with the numbers
						// above the three percentages come out 20, 30 and 50 in the order
						// computed.
						if(HCPTenantAllocated > 0){
						    
							HCPTenantLogicalSpaceUsedPercent=(HCPTenantPhysicalSpaceUsed/HCPTenantAllocated)*100;
							HCPTenantPhysicalSpaceUsedPercent=(HCPTenantLogicalSpaceUsed/HCPTenantAllocated)*100;
							HCPTenantLogicalSpaceUnusedPercent=(HCPTenantLogicalSpaceUnused/HCPTenantAllocated)*100;
							
							
							// Rounding runs only inside the guard, so the -5 placeholder is stored
							// without passing through roundDouble.
							HCPTenantLogicalSpaceUsedPercent=roundDouble(HCPTenantLogicalSpaceUsedPercent);
							HCPTenantPhysicalSpaceUsedPercent=roundDouble(HCPTenantPhysicalSpaceUsedPercent);
							HCPTenantLogicalSpaceUnusedPercent=roundDouble(HCPTenantLogicalSpaceUnusedPercent);
							
							
							
						}
						
						
						//Bytes-> TiB conversion
							HCPTenantAllocated=getHCPBytesToConverter(HCPTenantAllocated,1.099511627776E12);
							// 1.099511627776E12 is 2^40; the percentages were already taken from
							// raw bytes, so this scaling does not change them.
							HCPTenantPhysicalSpaceUsed=getHCPBytesToConverter(HCPTenantPhysicalSpaceUsed,1.099511627776E12);
							HCPTenantLogicalSpaceUsed=getHCPBytesToConverter(HCPTenantLogicalSpaceUsed,1.099511627776E12);
							
							HCPTenantLogicalSpaceUnused=getHCPBytesToConverter(HCPTenantLogicalSpaceUnused,1.099511627776E12);
							//Bytes-> TiB conversion over
							
						
						//Removing quotes
						strTenantName=removeDoubleQuotes(strTenantName);
		        		
						// List order is the measure's column order: allocated, physical used,
						// first percent, logical used, second percent, unused, unused percent;
						// consumers reading by position depend on it.
						ArrayList al=new ArrayList();
						
						al.add(new Double(HCPTenantAllocated));
						al.add(new Double(HCPTenantPhysicalSpaceUsed));
						al.add(new Double(HCPTenantLogicalSpaceUsedPercent));
						al.add(new Double(HCPTenantLogicalSpaceUsed));
						al.add(new Double(HCPTenantPhysicalSpaceUsedPercent));
						al.add(new Double(HCPTenantLogicalSpaceUnused));
						al.add(new Double(HCPTenantLogicalSpaceUnusedPercent));
						
						if(!isTest){//In test mode the measure is not added
		        				// The cleaned tenant name alone is the key, so two tenants with
		        				// the same name pass the same key to addNewMeasure.
		        				addNewMeasure(strTenantName,al);
		        		}
						
						
						printOut("[debugComputeMeasures] :Info :"+strTenantName+",MeasureArrayList :"+al);
						
		        	}
	        	
	        
	        	
	        	
	        	
	        } catch (Exception ex) {
	          // Any exception, including a null space table, ends the loop; tenants already added
	          // stay recorded.
	          printOutStackTrace("[debugComputeMeasures] :Exception occurred ", ex);
	        }
	    
	    }

}
