/*
 * Turns each running desktop reported for this host into one status code, reported under either
 * its user name or its VM id. collectMeasures fills measureHashTable, whose entry
 * "InstanceOutput:" plus reportingName is a list with one Hashtable per desktop, read for the keys
 * status, location, remoting or HDX, remarks, username and vmid. Each reported desktop's Hashtable
 * is also stored in usedDesktops_DD under the same key, and computeMeasures rebuilds that map on
 * every call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VDIBoxDesktopTest extends VDIinBoxTestBase 
{
    /**
     * Desktop tables from the latest call, keyed the same way as the reported measures; a later
     * desktop with the same key replaces an earlier one.
     */
    public  Hashtable  usedDesktops_DD  = new Hashtable();
    /**
     * Selects the key: user id or user name variants pick username, VM name or VM id variants pick
     * vmid; any other value reports nothing.
     */
    private  String    infoName         = "UserName" ;
    
    public VDIBoxDesktopTest(String args[])
	{
		super(args);
        
        String infoNM = getValueForParam("Reported_info");
        if(infoNM != null && infoNM.trim().length() >0)
        {
            infoNM = infoNM.trim();
            // The values null, none and $unconfigured, in any case, keep the default UserName.
            if(!infoNM.equalsIgnoreCase("null") && !infoNM.equalsIgnoreCase("none") && !infoNM.equalsIgnoreCase("$unconfigured"))
                infoName = infoNM;
        }
        
		setMeasureCount(measureCount);
        isNewDynamicInfoTest = true ;
	}

    public void freeTest()
    {
        usedDesktops_DD  = new Hashtable();
    }
    
    
	public void computeMeasures(Hashtable property)
    {
        double val = -5;

        Hashtable currentDesktopInfo = null ;
        String     stat              = "" ;
        String     storedInHashKey   = "" ;
        
        usedDesktops_DD  = new Hashtable();
        
		try
		{
			collectMeasures();

            // Each early return leaves usedDesktops_DD empty and reports no measures.
            if(measureHashTable == null || measureHashTable.size() == 0)
                return ;
        
            if(!measureHashTable.containsKey("InstanceOutput:" + reportingName))
                return ;
            
            ArrayList result = (ArrayList)measureHashTable.get("InstanceOutput:" + reportingName);
            if(result == null || result.size() == 0)
                return ;
            
            int resultSize = result.size();
            for(int i = 0 ; i < resultSize ; i++)
            {
                
                val = -5;
                currentDesktopInfo = (Hashtable) result.get(i);
                if(currentDesktopInfo == null || currentDesktopInfo.size() == 0)
                    continue ;

                // A desktop is kept only if its status is "running", it has a location key, and it
                // has a remoting or HDX key.
                stat = (String)currentDesktopInfo.get("status");
                if(stat == null || !stat.trim().equalsIgnoreCase("running"))
                    continue ;


                if(!currentDesktopInfo.containsKey("location"))
                    continue ;
                if(!(currentDesktopInfo.containsKey("remoting") || currentDesktopInfo.containsKey("HDX")))
                    continue ;
                String remoting = (String)currentDesktopInfo.get("remoting");
                String remark = (String)currentDesktopInfo.get("remarks");

                // A desktop with neither a remoting value nor a remark has no code to report.
                if(remoting == null && remark == null)
                    continue ;

                // Codes: 1 means connected over HDX or RDP with no remark; 2 to 7 are taken from
                // the remark text, whose words are joined by '+'. A remark with no match leaves the
                // value at -5.
                if( (remark == null || remark.length() == 0) && (remoting.equalsIgnoreCase("hdx") || remoting.equalsIgnoreCase("rdp")))
                {
                    val = 1 ;
                }
                else
                {
                    // A desktop with another remoting type and no remark reaches this branch
                    // with remark still null; it has no code and is skipped.
                    if(remark == null)
                        continue ;
                    remark = remark.trim();
                    // Remarks are compared whole and ignoring case, except the login case, which
                    // also matches "Logging+in" anywhere in the text, such as "Still+Logging+in".
                    if(remark.equalsIgnoreCase("Pending+refresh"))
                        val = 2 ;
                    else
                    if(remark.equalsIgnoreCase("On+Hold"))
                        val = 3 ;
                    else
                    if(remark.equalsIgnoreCase("In+Use"))
                        val = 4 ;
                    else
                    if(remark.equalsIgnoreCase("Logging+in...") || remark.indexOf("Logging+in")> -1)
                        val = 5 ;
                    else
                    if(remark.equalsIgnoreCase("Kiosk+ready"))
                        val = 6 ;
                    else
                    if(remark.equalsIgnoreCase("Kiosk"))
                        val = 7 ;


                }

                
                ArrayList valueArr = new ArrayList();
                valueArr.add(new Double(val));

                // val is reset to -5 for each desktop, so a desktop with no matching code is
                // skipped.
                if(infoName == null || infoName.trim().length() <= 0 || val == -5)
                    continue ;
                
                // Normalised on every desktop, but the field keeps the lower-cased value for later
                // calls.
                infoName = infoName.trim().toLowerCase();
                
                if(infoName.equalsIgnoreCase("userid") || infoName.equalsIgnoreCase("user id") || infoName.equalsIgnoreCase("username") || infoName.equalsIgnoreCase("user name"))
                {
                    storedInHashKey = (String)currentDesktopInfo.get("username");
                    if(storedInHashKey == null || storedInHashKey.trim().length() == 0)
                        continue ;
                    // The converted name is the key for both the stored desktop table and the
                    // measure.
                    storedInHashKey = findAndReplaceAllString(storedInHashKey.trim());
                    usedDesktops_DD.put(storedInHashKey,currentDesktopInfo);
                    
                    addNewMeasure(storedInHashKey,valueArr);
                }
                else
                if(infoName.equalsIgnoreCase("vmname") || infoName.equalsIgnoreCase("vm name") || infoName.equalsIgnoreCase("vm id") || infoName.equalsIgnoreCase("vmid"))
                {
                    storedInHashKey = (String)currentDesktopInfo.get("vmid");
                    if(storedInHashKey == null || storedInHashKey.trim().length() == 0)
                        continue ;
                    
                    storedInHashKey = storedInHashKey.trim();
                    usedDesktops_DD.put(storedInHashKey,currentDesktopInfo);
                
                    addNewMeasure(storedInHashKey,valueArr);
                }
            }
		}
		catch(Exception ex)
		{
			// Any exception ends the whole pass; desktops already processed keep their measures
			// and stored tables.
			String exp = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("Error", entity, exp);
		}
	}
    /**
     * Runs one pass with an empty property table.
     */
    public static void main(String[] args)
    {
        VDIBoxDesktopTest tst = new VDIBoxDesktopTest(args);
        tst.computeMeasures(new Hashtable());
        
    }
}
