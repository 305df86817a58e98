/*
 * Turns the license entries collected by an HCPLicenseTest into detail lines and uploads them.
 * isLicenseNearlyExpring_dd casts the passed test object and feeds each non-empty entry of its
 * hcpLicenseDDArrayList to addLine. It then calls uploadResults with the grouping and prefix
 * arguments.
 */
package unnamed;

import java.util.ArrayList;

public class HCPLicenseTest_DD extends EgTest_DD{

    		/**
    		 * Result of the last uploadResults call; it stays at its previous value if the upload
    		 * throws.
    		 */
    		boolean uploadStatus=false;
    		
    		String className=this.getClass().getName();
    		HCPLicenseTest obj= null;
    
    		public HCPLicenseTest_DD(String line) {
    	    	
    	    	super(line);
    	    	
    	    }
    		
    		public void isLicenseNearlyExpring_dd(String gPGroupBy , String gPGroupByInstance , String logPrefix1 , String logPrefix2 , String logPrefix3 , String logPrefix4 , String logPrefix5 , String logPrefix6 , String logPrefix7 , String measure_id , EgTest obj1)
    		{
    			
    			
    			// Context prefix for console and error-file messages, built from logPrefix2, the
    			// class name, logPrefix7 and the group name with "_dd".
    			String metodNameStr=" >> [ "+logPrefix2+" ] : [ "+className+" ] : [ "+logPrefix7+" ] : >> [ "+gPGroupBy+"_dd ] ";
    			
    			
    			try
    			{
    				//(1)access the object
    				obj= (HCPLicenseTest) obj1;
    				//(1)access the object
    				
    				
    				ArrayList hcpLicenseDDArrayList=obj.hcpLicenseDDArrayList;
    				
    				
    				
    				// A null or empty list returns before any upload. A failed cast, by contrast,
    				// is caught below, and the upload is still attempted with no lines added.
    				if(hcpLicenseDDArrayList==null || hcpLicenseDDArrayList.isEmpty() || hcpLicenseDDArrayList.size()<=0){
    					
    					
    	        		return;
        	    	}	

    				
    				
    	        	int maxlist=hcpLicenseDDArrayList.size();
    				
        	    	// Entries are only read here and the list is left intact, so the same entries
        	    	// are seen again until HCPLicenseTest.freeTest replaces the list.
        	    	for(int counter=0; counter<maxlist ;counter++)
        	    	{
        	    		String dDLine =(String) hcpLicenseDDArrayList.get(counter);
        	    		
        	    		if (dDLine != null && dDLine.length() > 0)
        	    	    {
        	            
    	    	        // Add the "LINE" to the list for more processing later!
        	    	        addLine(dDLine);
        	    	    }
        	    		
        	    	}
        	    	
    			}
    			
    			catch(Exception e)
    			{
    				
    				
    				System.out.println(metodNameStr+":Exception :"+e.toString());
    				
    				e.printStackTrace();
    				
    			}
    			
    			
    			
    			
    			
    			try
    			{
    				
    				
    				
    				/////////////////////////////////////////////////////////////////
    				//upload
    				
    				uploadStatus=uploadResults(gPGroupBy , gPGroupByInstance , logPrefix2 , logPrefix3 , logPrefix4 , logPrefix5 , logPrefix6 , logPrefix7 , measure_id);
    				
    				// Both outcomes end the method; a false status is not reported here.
    				if(uploadStatus)
    				{
    					return;
    				}
    				//upload
    				
    				
    			}
    			catch(Exception e)
    			{
    				
    				// Only a fixed message and the prefix are written; the exception itself is not
    				// recorded.
    				logToErrorFile("Error",metodNameStr+":Exception while uploading ");
    				
    			}
    			
    			
    		}

}
