/*
 * Builds the uplink-port drill-down for one switch entity. It strips a leading '+' from the entity
 * and looks up that entity's list of per-port tables in switchPortDetails_DD on the
 * PANChasSwitchTest passed in. Each table becomes one fieldSep-separated line through addLine, and
 * the collected lines are then sent with uploadResults. The test must have filled the port tables
 * before this method runs, since the method only reads them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class PANChasSwitchTest_DD extends EgTest_DD
{
	boolean uploadStatus;
	
    public PANChasSwitchTest_DD(String testName)
    {
    	super(testName);
    	uploadStatus = false;
    }
    
    /**
     * switch display: uplink port details
     * @param info  entity, a leading '+' is dropped for the lookup
     * @param testOb  test object
     */
    public void Num_uplink_ports_dd(String methodName, String measureName, String targetHost,
    								String reportingName, String portNo, String siteName, String info,
									String msmtHost, String msmtTime, String state, 
									EgTest testOb)
    {
	    Hashtable hTable_DDs = null; // contains DD details
	    ArrayList dds = null;
	    Hashtable detailsTable = null;
		// info must be non-null; a null value throws at startsWith, is caught below, and the
		// method goes straight to the upload.
		String entityWoPlus = info;
	    
	    try 
	    {
			if (entityWoPlus.startsWith("+"))
			{
				entityWoPlus = entityWoPlus.substring(1);
			}
			        		
	        // HashTable contains deep drill details for each entity
	        // The key is the entity name
	        // The value is ArrayList of HashTable
	  
	    	hTable_DDs = ((PANChasSwitchTest)testOb).switchPortDetails_DD;
	    	
	        // These returns sit inside the try, so they leave the whole method: with no table, or
	        // no entry for the entity, uploadResults is not called at all.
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
			
			for (int i = 0; i < size; i++)
			{
				// An element that is not a Hashtable throws ClassCastException, which ends the
				// loop; lines already added for earlier ports are still uploaded.
				detailsTable = (Hashtable) dds.get(i);
				
				if (detailsTable == null || detailsTable.size() == 0)
				{
					continue;
				}
				
				String portNum = "";
				String portFrabName = "";
				String portUplkName = "";
				String portStatus = "";
				String portType = "";
				String portUsage = "";
					
				if (detailsTable.containsKey("PortName"))
				{
					String tmp = (String) 
									detailsTable.get("PortName");
							
					// Every other field is read only inside this block, so a port table with a
					// missing or blank PortName produces no line.
					if (tmp != null && tmp.trim().length() != 0)
					{
						tmp = tmp.trim();
						
						StringTokenizer tkz = new StringTokenizer(tmp, ":");
						
						// Only a name with exactly three colon-separated parts yields a number,
						// e.g. "a:b:7" gives "7"; StringTokenizer skips empty parts, so "a::7" has
						// two tokens and portNum stays empty rather than "N/A".
						if (tkz.countTokens() == 3)
						{
							tkz.nextToken();
							tkz.nextToken();
							portNum = tkz.nextToken();
						}
						
						// process the port fabric name
						
						if (detailsTable.containsKey("PortFabricName"))
					    {
					    	tmp = (String) detailsTable.
							                            get("PortFabricName");
							
							if (tmp == null || tmp.trim().length() == 0)
							{
							    portFrabName = "N/A";
							}
							else
							{
								tmp = tmp.trim();
								
								tkz = new StringTokenizer(tmp, ":");
								
								// Same rule with two parts: "x:fab1" gives "fab1"; any other count
								// leaves portFrabName empty, while only a missing key or blank
								// value gives "N/A".
								if (tkz.countTokens() == 2)
								{
									tkz.nextToken();
									portFrabName = tkz.nextToken();
								}							
							}
					    }
					    else
					    {
					    	portFrabName = "N/A";
					    }
						
						// process the uplink name
						
						if (detailsTable.containsKey("PortUplinkName"))
					    {
					    	tmp = (String) detailsTable.
							                            get("PortUplinkName");
							
							if (tmp == null || tmp.trim().length() == 0)
							{
							    portUplkName = "N/A";
							}
							else
							{
								// Uplink name, status, type and usage are copied untrimmed; only a
								// missing key or a blank value becomes "N/A".
								portUplkName = tmp;
							}
					    }
					    else
					    {
					    	portUplkName = "N/A";
					    }
						
						// process the port status
						
						if (detailsTable.containsKey("PortStatus"))
					    {
					    	tmp = (String) detailsTable
							                            .get("PortStatus");
							
							if (tmp == null || tmp.trim().length() == 0)
							{
							    portStatus = "N/A";
							}
							else
							{
								portStatus = tmp;
							}
					    }
					    else
					    {
					    	portStatus = "N/A";
					    }
						
						// process the port type
						
						if (detailsTable.containsKey("PortType"))
					    {
					    	tmp = (String) detailsTable
							                         .get("PortType");
							
							if (tmp == null || tmp.trim().length() == 0)
							{
							    portType = "N/A";
							}
							else
							{
								portType = tmp;
							}
					    }
					    else
					    {
					    	portType = "N/A";
					    }
						
						// process the port usage
						
						if (detailsTable.containsKey("PortUsage"))
					    {
					    	tmp = (String) detailsTable.
							                            get("PortUsage");
							
							if (tmp == null || tmp.trim().length() == 0)
							{
							    portUsage = "N/A";
							}
							else
							{
								portUsage = tmp;
							}
					    }
					    else
					    {
					    	portUsage = "N/A";
					    }						

						// add the details line
						
						addLine(portNum + fieldSep + 
								portFrabName + fieldSep + 
								portUplkName + fieldSep +
								portStatus + fieldSep + 
							    portType + fieldSep + 
							    portUsage);			
					}
			    }
			}
		}
		catch(Exception x)
		{
			// Parsing failures are only printed, and the method still uploads whatever lines were
			// added before the failure.
			x.printStackTrace();
		}
		
		// upload the results

		try
		{
			// Any exception from the upload is caught and logged without its stack trace;
			// uploadStatus keeps the last result on this object.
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
