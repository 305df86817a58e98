package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Deep-drill displays for a domain, each reading one table that PANDomainTest filled and keyed by
 * the domain display name.
 */
public class PANDomainTest_DD extends EgTest_DD
{
	boolean uploadStatus;
	
    public PANDomainTest_DD(String testName)
    {
    	super(testName);
    	uploadStatus = false;
    }
		
	
	/**
	 * domain display: ip address, type, location and model of the domain
	 * @param info  entity, a leading '+' is dropped for the lookup
	 * @param testOb  test object
	 */
	public void Status_dd(String methodName, String measureName, String targetHost,
			              String reportingName, String portNo, String siteName, String info,
					      String msmtHost, String msmtTime, String state, 
						  EgTest testOb)
	{
	    Hashtable hTable_DDs = null; // contains DD details
	    ArrayList dds = null;
		String entityWoPlus = info;
	    
	    try 
	    {
			if (entityWoPlus.startsWith("+"))
			{
				entityWoPlus = entityWoPlus.substring(1);
			}
			        		
	        // HashTable contains deep drill details for each domain
	        // The key is the domain name
	        // The value is ArrayList of String
	  
	    	hTable_DDs = ((PANDomainTest)testOb).dmnInfos_DD;
	    	
	        if ((hTable_DDs == null) || (hTable_DDs.size() == 0))
	        {
			    return;
	        }
	
		    dds = (ArrayList)hTable_DDs.get(entityWoPlus);
			
			// The list is read by position, so fewer than four entries produce no line, while the
			// upload below still runs.
			if (dds != null && dds.size() >= 4)
			{
				// ip address, type, location and model
				
				String tmp = (String)dds.get(0);
				String tmp1 = (String)dds.get(1);
				String tmp2 = (String)dds.get(2);
				String tmp3 = (String)dds.get(3);

				// add the details line
				
				addLine(tmp + fieldSep + tmp1 + fieldSep + tmp2 + fieldSep + tmp3);
			}
	    }
		catch(Exception x)
		{
			x.printStackTrace();
		}
		
		// upload the results

		try
		{
			uploadStatus = uploadResults(methodName,
							 measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
			if (uploadStatus)
			{
				return;	
			}
			
		}
		catch(Exception x)
		{
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
    /**
     * domain display: chassis details
     * <br><code>Num_chassis:</code>  number of chasis in the domain
     * @param info  entity, a leading '+' is dropped for the lookup
     * @param testOb  test object
     */
    public void Num_chassis_dd(String methodName, String measureName, String targetHost,
    						   String reportingName, String portNo, String siteName, 
							   String info, String msmtHost, 
							   String msmtTime, String state, 
							   EgTest testOb)
    {
	    Hashtable hTable_DDs = null; // contains DD details
	    ArrayList dds = null;
	    Hashtable detailsTable = null;
		String entityWoPlus = info;
	    
	    try 
	    {
			if (entityWoPlus.startsWith("+"))
			{
				entityWoPlus = entityWoPlus.substring(1);
			}
			        		
	        // HashTable contains deep drill details for each domain
	        // The key is the domain name
	        // The value is ArrayList of HashTable
	  
	    	hTable_DDs = ((PANDomainTest)testOb).chassis_DD;
	    	
	        if ((hTable_DDs == null) || (hTable_DDs.size() == 0))
	        {
			    return;
	        }
	
		    dds = (ArrayList)hTable_DDs.get(entityWoPlus);

			if (dds == null || dds.size() == 0)
			{
				return;
			}
			
			int size = dds.size();
			// These fields are declared outside the loop, but every branch below assigns each of
			// them, so no value carries over from the previous chassis.
			String chsName = "";
			String chsStat = "";
			String numPnodes = "";
			String numSwcs = "";
			
			for (int i = 0; i < size; i++)
			{
				detailsTable = (Hashtable) dds.get(i);
				
				if (detailsTable == null || detailsTable.size() == 0)
				{
					continue;
				}
					
				// process the chassis name
				
				if (detailsTable.containsKey("ChassisName"))
				{
					chsName = (String) detailsTable.get("ChassisName");
			    }
			    else
			    {
			    	chsName = "N/A";
			    }
						
				// process the chassis status
				
				if (detailsTable.containsKey("ChassisStatus"))
			    {
			    	chsStat = (String) detailsTable.get("ChassisStatus");
			    }
			    else
			    {
			    	chsStat = "N/A";
			    }
				
				// process the pnode count
				
				if (detailsTable.containsKey("ChassispNode"))
			    {
			    	// The count is stored as an Integer by PANDomainTest, so this cast depends on
			    	// that type.
			    	numPnodes = ((Integer) detailsTable.get("ChassispNode")).toString();
			    }
			    else
			    {
			    	numPnodes = "N/A";
			    }
				
				// process the switch count
				
				if (detailsTable.containsKey("ChassisSwitch"))
			    {
			    	numSwcs = ((Integer) detailsTable.get("ChassisSwitch")).toString();
			    }
			    else
			    {
			    	numSwcs = "N/A";
			    }

				// add the details line
				
				addLine(chsName + fieldSep + 
						chsStat + fieldSep + 
						numPnodes + fieldSep +
						numSwcs);			
			}
		}
		catch(Exception x)
		{
			x.printStackTrace();
		}
		
		// upload the results

		try
		{
			uploadStatus = uploadResults(methodName,
							 measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
			if (uploadStatus)
			{
				return;	
			}
			
		}
		catch(Exception x)
		{
			logToErrorFile("Error", "Exception while uploading");
		}
	}
		
    /**
     * domain display: active pnodes
     * <br><code>Active_pnodes:</code>  number of pnodes that are active in the domain
     * @param info  entity, a leading '+' is dropped for the lookup
     * @param testOb  test object
     */
    public void Active_pnodes_dd(String methodName, String measureName, String targetHost,
    						   String reportingName, String portNo, String siteName, 
							   String info, String msmtHost, 
							   String msmtTime, String state, 
							   EgTest testOb)
    {
	    Hashtable hTable_DDs = null; // contains DD details
	    ArrayList dds = null;
		String entityWoPlus = info;
	    
	    try 
	    {
			if (entityWoPlus.startsWith("+"))
			{
				entityWoPlus = entityWoPlus.substring(1);
			}
			        		
	        // HashTable contains deep drill details for each domain
	        // The key is the domain name
	        // The value is ArrayList of pnode names
	  
	    	hTable_DDs = ((PANDomainTest)testOb).activePnodes_DD;
	    	
	        if ((hTable_DDs == null) || (hTable_DDs.size() == 0))
	        {
			    return;
	        }
	
		    dds = (ArrayList)hTable_DDs.get(entityWoPlus);

			// Blank names are skipped here, and this display and the two that follow it share the
			// same logic, each reading a different table.
			if (dds != null && dds.size() > 0)
			{
				int size = dds.size();
				
				for (int i = 0; i < size; i++)
				{
					String pnode = (String) dds.get(i);
								
					if (pnode == null || pnode.trim().length() <= 0)
					{
							continue;
					}
					
					addLine(pnode);					
				}
			}
		}
		catch(Exception x)
		{
			x.printStackTrace();
		}
		
		// upload the results

		try
		{
			uploadStatus = uploadResults(methodName,
							 measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
			if (uploadStatus)
			{
				return;	
			}
			
		}
		catch(Exception x)
		{
			logToErrorFile("Error", "Exception while uploading");
		}
	}

    /**
     * domain display: powered off  pnodes
     * <br><code>Poweredoff_pnodes:</code>  number of pnodes that are Powered Off in the domain
     * @param info  entity, a leading '+' is dropped for the lookup
     * @param testOb  test object
     */
    public void Poweredoff_pnodes_dd(String methodName, String measureName, String targetHost,
    						   String reportingName, String portNo, String siteName, 
							   String info, String msmtHost, 
							   String msmtTime, String state, 
							   EgTest testOb)
    {
	    Hashtable hTable_DDs = null; // contains DD details
	    ArrayList dds = null;
		String entityWoPlus = info;
	    
	    try 
	    {
			if (entityWoPlus.startsWith("+"))
			{
				entityWoPlus = entityWoPlus.substring(1);
			}
			        		
	        // HashTable contains deep drill details for each domain
	        // The key is the domain name
	        // The value is ArrayList of pnode names
	  
	    	hTable_DDs = ((PANDomainTest)testOb).poweredoffPnodes_DD;
	    	
	        if ((hTable_DDs == null) || (hTable_DDs.size() == 0))
	        {
			    return;
	        }
	
		    dds = (ArrayList)hTable_DDs.get(entityWoPlus);

			if (dds != null && dds.size() > 0)
			{
				int size = dds.size();
				
				for (int i = 0; i < size; i++)
				{
					String pnode = (String) dds.get(i);
								
					if (pnode == null || pnode.trim().length() <= 0)
					{
							continue;
					}
					
					addLine(pnode);					
				}
			}
		}
		catch(Exception x)
		{
			x.printStackTrace();
		}
		
		// upload the results

		try
		{
			uploadStatus = uploadResults(methodName,
							 measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
			if (uploadStatus)
			{
				return;	
			}
			
		}
		catch(Exception x)
		{
			logToErrorFile("Error", "Exception while uploading");
		}
	}

    /**
     * domain display: other pnodes
     * <br><code>Other_pnodes:</code>  number of pnodes that are neither active nor powered off in the domain
     * @param info  entity, a leading '+' is dropped for the lookup
     * @param testOb  test object
     */
    public void Other_pnodes_dd(String methodName, String measureName, String targetHost,
    						   String reportingName, String portNo, String siteName, 
							   String info, String msmtHost, 
							   String msmtTime, String state, 
							   EgTest testOb)
    {
	    Hashtable hTable_DDs = null; // contains DD details
	    ArrayList dds = null;
		String entityWoPlus = info;
	    
	    try 
	    {
			if (entityWoPlus.startsWith("+"))
			{
				entityWoPlus = entityWoPlus.substring(1);
			}
			        		
	        // HashTable contains deep drill details for each domain
	        // The key is the domain name
	        // The value is ArrayList of pnode names
	  
	    	hTable_DDs = ((PANDomainTest)testOb).otherPnodes_DD;
	    	
	        if ((hTable_DDs == null) || (hTable_DDs.size() == 0))
	        {
			    return;
	        }
	
		    dds = (ArrayList)hTable_DDs.get(entityWoPlus);

			if (dds != null && dds.size() > 0)
			{
				int size = dds.size();
				
				for (int i = 0; i < size; i++)
				{
					String pnode = (String) dds.get(i);
								
					if (pnode == null || pnode.trim().length() <= 0)
					{
							continue;
					}
					
					addLine(pnode);					
				}
			}
		}
		catch(Exception x)
		{
			x.printStackTrace();
		}
		
		// upload the results

		try
		{
			uploadStatus = uploadResults(methodName,
							 measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
			if (uploadStatus)
			{
				return;	
			}
			
		}
		catch(Exception x)
		{
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
}
