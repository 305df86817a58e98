/*
 * Collects per-virtual-disk measures by running the mcli.exe tool and parsing its "field: value"
 * output lines. The constructor reads the test parameters once. Each computeMeasures call first
 * resolves the tool path through setRealCmd and runs one "get diskinfo" listing. For every parsed
 * disk it then runs "get diskversion" (scored by getGoodInventoryStatus) and "get deviceinfo"
 * (counted by getvDiskAssigned), and reports a measure list under the key
 * "storeName:diskLocatorName". The same key indexes ddHash and vDiskAssigned_dd, which the detail
 * handlers in PVSStoreTest_DD read after the poll, while lockDurationHash carries lock start times
 * from one poll to the next.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;

public class PVSStoreTest extends GenericTest 
{  
  /**
   * Maps "storeName:diskLocatorName" to a five-element list: site name, internal name, original
   * file, description and server name, with "-" in place of a blank description or server; read by
   * PVSStoreTest_DD.Is_vdisk_locked_dd.
   */
  public 		Hashtable ddHash = new Hashtable();
  /**
   * Maps the same store:disk key to the list of device names found by getvDiskAssigned; the list
   * size is the vDisks-assigned measure.
   */
  public 		Hashtable vDiskAssigned_dd = new Hashtable();
  /**
   * Keyed by disk locator name alone, holds the System.currentTimeMillis() value of the first poll
   * that saw the disk locked; an entry is removed by the first poll that sees the disk unlocked,
   * and the table survives freeTest.
   */
  private 		Hashtable lockDurationHash = new Hashtable();
  
  
  /**
   * Full path of mcli.exe, rebuilt by setRealCmd at the start of every computeMeasures call.
   */
  String 		mcli_path				=	"";
  /**
   * Raw MCLI_path parameter; setRealCmd may strip one trailing separator from it in place.
   */
  String		paramCmd				=	"";
  private boolean 	isLocalhostOnly				= 	false;
  /**
   * Cleared only after a successful host-name lookup, so a failed lookup is retried on the next
   * poll.
   */
  private boolean	isFirstTime					=	true;
  private String	serverName					=	"";
  
  //Credentials for running mcli as a domain user
  private  String 	runAs				= "";
  private  String 	domainUser			= "";
  private  String 	domainPwd			= "";
  private  String 	domainName			= "";
  private  boolean 	isUserConfigured	= false;
  
  /**
   * Reads the parameters once; an empty value or "NONE"/"NULL" in any case leaves each domain
   * credential at its empty default, and Localhost_only counts as set only for "Yes" or "True"
   * after trimming.
   */
  public PVSStoreTest(String[] args)
  {
    super(args);
    setMeasureCount(measureCount);
    isNewDynamicInfoTest = true;
    paramCmd = getValueForParam("MCLI_path");
    
	String temp_localhost = getValueForParam("Localhost_only");
	if(temp_localhost != null && ((temp_localhost.trim().equalsIgnoreCase("Yes")) || (temp_localhost.trim().equalsIgnoreCase("True"))) )
	{
		isLocalhostOnly = true;
	}
	else
	{
		isLocalhostOnly = false;
	}
	
    
    String temp_user = getValueForParam("domain_user");
	if(temp_user != null && temp_user.length() > 0 && (!temp_user.equalsIgnoreCase("NONE")) &&  (!temp_user.equalsIgnoreCase("NULL")) )
	{
		domainUser = temp_user;
		// A configured domain user also sets the discovery flag in AgentDiscovery.
		AgentDiscovery.isToRunDiscovery = true;
	}
	
	String temp_pwd = getValueForParam("domain_password");
	if(temp_pwd != null && temp_pwd.length() > 0 && (!temp_pwd.equalsIgnoreCase("NONE")) &&  (!temp_pwd.equalsIgnoreCase("NULL")) )
		domainPwd = temp_pwd;
	
	String temp_domain = getValueForParam("domain_name");
	if(temp_domain != null && temp_domain.length() > 0 && (!temp_domain.equalsIgnoreCase("NONE")) &&  (!temp_domain.equalsIgnoreCase("NULL")) )
		domainName = temp_domain;
	
	
	// Built even when no user is given, but prepended to commands only when isUserConfigured; the
	// whole mcli command line then follows inside one pair of double quotes, and the password goes
	// through EgCrypt.oldencrypt first.
	runAs = EgInstallInfo.getInstallDir()+ "/bin/eGRunAS.exe " + domainUser + " " + EgCrypt.oldencrypt(domainPwd) + " " + domainName + " ";
    
	// Only the user name decides whether commands run through the runAs prefix; password and
	// domain may still be empty.
	if(domainUser != null && domainUser.length() > 0)
	{
		isUserConfigured = true;
	}
	else
	{
		isUserConfigured = false;
	}
	
  }
  
  
  /**
   * Replaces the two detail tables before the next poll; lockDurationHash is kept so lock
   * durations keep counting across polls.
   */
  public void freeTest()
  {
    ddHash = new Hashtable();
    vDiskAssigned_dd = new Hashtable();
  }

  /**
   * Any exception after output arrives is printed and ends the whole loop, so records after the
   * failing one get no measures in that poll.
   */
  public void computeMeasures(Hashtable measures)
  {
    // Must run first: mcli_path is empty until setRealCmd fills it.
    setRealCmd();
    
    String req_cmd = "";
    double measureValue = -5;
    
    if(isUserConfigured)
    {
    	// With a domain user the path and arguments share one quoted argument after the runAs
    	// prefix; without one only the path is quoted. The -f field order fixes the record indices
    	// read below.
    	req_cmd = runAs + "\"" + mcli_path + " get diskinfo -f diskLocatorName storeName active mapped diskSize writeCacheType deviceCount siteName internalName originalFile description locked writeCacheSize diskLocatorId serverName siteId" + "\"";
    	
    }
    else
    {
    	req_cmd = "\"" + mcli_path + "\"" + " get diskinfo -f diskLocatorName storeName active mapped diskSize writeCacheType deviceCount siteName internalName originalFile description locked writeCacheSize diskLocatorId serverName siteId";
    }
                  
    // With Localhost_only set and a known host name the command is rebuilt with a serverName
    // filter; if the lookup fails or returns blank, the unfiltered command above is kept.
    if(isLocalhostOnly)
    {
    	   //Find server name only if localhost only set to yes
    	   
    	   if(isFirstTime)
    	   {	 
    	       	try {
            		serverName = InetAddress.getLocalHost().getHostName();
            	
            	
            		isFirstTime = false;
    	       	}
    	       	catch(Exception e)
    	       	{
    	       		//do nothing
    	       	}
     			
    		  
    		   
    	   
    	   
    	   }//end isFirstTime
    	   
    	   if(serverName != null && serverName.trim().length() > 0)
       		{
    		   serverName = serverName.trim();
    		   if(isUserConfigured)
    		   {
    			   req_cmd = runAs + "\"" + mcli_path + " get diskinfo -p serverName=" + serverName + " -f diskLocatorName storeName active mapped diskSize writeCacheType deviceCount siteName internalName originalFile description locked writeCacheSize diskLocatorId serverName siteId" + "\"";
    		   }
    		   else
    		   {
    			   req_cmd = "\"" + mcli_path + "\"" + " get diskinfo -p serverName=" + serverName  + " -f diskLocatorName storeName active mapped diskSize writeCacheType deviceCount siteName internalName originalFile description locked writeCacheSize diskLocatorId  serverName siteId";
    		   }
       		}
       		
    	   
    
         }//end isLocalhostOnly

    
    // getMeasures returns null when the command gives no usable output, and then no measures are
    // added for this poll.
    ArrayList outputLines = getMeasures(req_cmd);
    
    if(outputLines != null && outputLines.size() != 0)
    {
    	try
    	{
		//looping through each response		
		int intLines = outputLines.size();
		String tempLine		="";
		String tempValue	= "";
		int intIndex			= -1;
		ArrayList record		= new ArrayList();
		ArrayList responseLst		= new ArrayList();
		for(int i = 0 ; i < intLines ; i++)
		{
			intIndex			= -1;
			tempLine		= (String)outputLines.get(i);
			
			// Banner lines and record headers printed by mcli are skipped, as is any line without
			// a colon below.
			if(tempLine == null || tempLine.length() == 0 ||  tempLine.startsWith("Executing") || tempLine.startsWith("Get succeeded") || tempLine.startsWith("Record"))
			{
				continue;
			}
			
			tempLine = tempLine.trim();
			intIndex			= tempLine.indexOf(":");
			
			
			if(intIndex < 0)
				continue;
		
			// Each recognised field appends its value in arrival order, so the indices used later
			// rely on mcli printing fields in the -f order with siteId last.
			if(tempLine.startsWith("diskLocatorName:"))
			{
				tempValue 				= tempLine.substring(intIndex + 1).trim();
				record.add(tempValue);
			}
			else if(tempLine.startsWith("storeName:"))
			{
				tempValue 				= tempLine.substring(intIndex + 1).trim();
				record.add(tempValue);
			}
  	    	else if(tempLine.startsWith("active:"))
	    	{
	    		tempValue 				= tempLine.substring(intIndex + 1).trim();
		    	record.add(tempValue);
	    	}	
	    	else if(tempLine.startsWith("mapped:"))
	    	{
	    		tempValue 				= tempLine.substring(intIndex + 1).trim();
		    	record.add(tempValue);
	    	}
	    	else if(tempLine.startsWith("diskSize:"))
	    	{
	    		tempValue 				= tempLine.substring(intIndex + 1).trim();
		    	record.add(tempValue);
	    	}
	    	else if(tempLine.startsWith("writeCacheType:"))
	    	{
	    		tempValue 				= tempLine.substring(intIndex + 1).trim();
		    	record.add(tempValue);
	    	}
	    	else if(tempLine.startsWith("deviceCount:"))
	    	{
	    		tempValue 				= tempLine.substring(intIndex + 1).trim();
		    	record.add(tempValue);
	    	}
	    	else if(tempLine.startsWith("siteName:"))
	    	{
	    		tempValue 				= tempLine.substring(intIndex + 1).trim();
		    	record.add(tempValue);
	    	}
	    	else if(tempLine.startsWith("internalName:"))
	    	{
	    		tempValue 				= tempLine.substring(intIndex + 1).trim();
		    	record.add(tempValue);
	    	}
	    	else if(tempLine.startsWith("originalFile:"))
	    	{
	    		tempValue 				= tempLine.substring(intIndex + 1).trim();
		    	record.add(tempValue);
	    	}
	    	else if(tempLine.startsWith("description:"))
	    	{
	    		tempValue 				= tempLine.substring(intIndex + 1).trim();
		    	record.add(tempValue);
	    	}
	    	else if(tempLine.startsWith("locked:"))
	    	{
	    		tempValue 				= tempLine.substring(intIndex + 1).trim();
		    	record.add(tempValue);
	    	}
	    	else if(tempLine.startsWith("writeCacheSize:"))
	    	{
	    		tempValue 				= tempLine.substring(intIndex + 1).trim();
		    	record.add(tempValue);
	    	}
	    	else if(tempLine.startsWith("diskLocatorId:"))
	    	{
	    		tempValue 				= tempLine.substring(intIndex + 1).trim();
		    	record.add(tempValue);
	    	}
	    	else if(tempLine.startsWith("serverName:"))
	    	{
	    		tempValue 				= tempLine.substring(intIndex + 1).trim();
		    	record.add(tempValue);
	    	}
	    	else if(tempLine.startsWith("siteId:"))
	    	{
	    		tempValue 				= tempLine.substring(intIndex + 1).trim();
		    	record.add(tempValue);
		    	
		    	
		    	
	    		
	    		
	    		// siteId closes a record: with at least 16 values it is queued and a fresh list
	    		// started; with fewer, the same list keeps collecting the following fields.
	    		if(record != null && record.size() >= 16)
	    		{	
	    			responseLst.add(record);
	    			record		= new ArrayList();
	    		}
	    			
	    	}

		}
    	
    	//Parsing of all rows done by now
    	//Now get all the other parameters for each record 
    	  	
    	if(responseLst == null || responseLst.size() == 0)
    		return;
    	
    	int recCount			=	responseLst.size();
    	ArrayList recordPtr		=	new ArrayList();

    	
    	
    	
    	String disk				= "";
    	String strStore			= "";
    	String storekey			= "";
    	String actv				= "";
    	String map				= "";
    	String dsize			= "";
    	String wcacheType		= "";
    	String devcnt			= "";
    	String sname			= "";
    	String iname			= "";
    	String ofile			= "";
    	String desc				= "";
    	String lk				= "";
    	String wcsize			= "";
    	String locatorId		= "";
    	String servName			= "";
    	String sid				= "";
    	double goodInvStatus;
    	double vDiskAssigned	= 0;
    	   	
    	ArrayList measureList	=	null;
    	// Records shorter than 16 are skipped; index 13, the locator id, is trimmed because it is
    	// passed on as a command parameter.
    	for(int recNum = 0 ; recNum < recCount ; recNum++)
    	{
    		record			= (ArrayList)responseLst.get(recNum);
    		if(record == null || record.size() < 16)
    			continue;
    		 
    		 disk				= (String)record.get(0);					//disk Locator Name//
    		 strStore			= (String)record.get(1);					//store Name//
    		 actv				= (String)record.get(2);					//active//
    		 map				= (String)record.get(3);					//mapped//
    		 dsize				= (String)record.get(4);					//----------dsize-----//
    		 wcacheType			= (String)record.get(5);					//-----------writeCacheType//
    		 devcnt				= (String)record.get(6);					//-----------------devicecount//
    		 sname				= (String)record.get(7);					//------------siteName//
    		 iname				= (String)record.get(8);					//     Internal Name//
    		 ofile				= (String)record.get(9);					//    original file//
    		 desc				= (String)record.get(10);					//-----Description//
    		 lk					= (String)record.get(11);					// -----Lock Status --//
    		 wcsize				= (String)record.get(12);					// Write Cache size//
    		 locatorId			= ((String)record.get(13)).trim();
    		 servName			= (String)record.get(14);
    		 sid				= (String)record.get(15);
    		 
    		 
    		 
    		            		 
		    String req_cmd2;
    		if(isUserConfigured)
		    {
		    	// Queries the versions of this disk; getGoodInventoryStatus reduces the output to
		    	// 0 or 1 and returns 1 when there is no output.
		    	req_cmd2 = runAs  +   "\"" + mcli_path + " get diskversion -p disklocatorname=" + disk + " storename=" + strStore + " siteId=" + sid + " -f version goodInventoryStatus canPromote access" + "\"";
		    }
		    else
		    {
		    	req_cmd2 = "\"" + mcli_path + "\"" + " get diskversion -p disklocatorname=" + disk + " storename=" + strStore + " siteId=" + sid + " -f version goodInventoryStatus canPromote access";
		    }
   
		    ArrayList outputLines2 =	getMeasures(req_cmd2);
    	    goodInvStatus 			=	getGoodInventoryStatus(outputLines2);
    	    
    		 
    		//vDisks Assigned
    	    storekey = strStore + ":" + disk;
    	    // Also stores the device names in vDiskAssigned_dd under storekey; returns 0 and
    	    // stores nothing when the command gives no output.
    	    vDiskAssigned = getvDiskAssigned(locatorId,storekey);
   
    		 
		    // Detail row for ddHash, in the order PVSStoreTest_DD reads it: site name, internal
		    // name, original file, description, server name.
		    recordPtr = new ArrayList();
		    recordPtr.add(sname);
			recordPtr.add(iname);
			recordPtr.add(ofile);
		
			//to check for null for description
			if(desc == null || desc.trim().length() == 0)
				desc = "-";
				
			recordPtr.add(desc);
			
			//To Check for null for server name
			if(servName == null || servName.trim().length() == 0)
				servName = "-";
			
			recordPtr.add(servName);
		
			ddHash.put(storekey,recordPtr);
    	    
    		 
    		 
    		 // Each raw field becomes a double, or -5 when empty or not numeric.
    		 double val_actv			= getDoubleValue(actv);
    		 double val_map				= getDoubleValue(map);
    		 // A positive diskSize is divided by 1048576 below, so 2147483648 bytes reports as
    		 // 2048 MB.
    		 double val_dsize			= getDoubleValue(dsize);
    		 double val_wcacheType		= getDoubleValue(wcacheType);
    		 double val_devcnt			= getDoubleValue(devcnt);
    		 double val_lock			= getDoubleValue(lk);
    		 double val_wcacheSize		= getDoubleValue(wcsize);
    		    		  
   		
    		  
	    	
    		  
    		  
    		  //vdisk Size into mega format
    		  if(val_dsize > 0)
 		     val_dsize			= val_dsize/1048576.0;
    		  
    		
    		  //vdisk Locked Duration
    		  double val_lk 		= 	-5;
    		  Long ltime;
    		  long ldiff;
    		  
    		  // Lock duration: the first poll that sees locked == 1 records the time and reports
    		  // -5; later polls report minutes since then, and any other lock value clears the
    		  // entry.
    		  if(val_lock == 1)
    		  {
    			  if(lockDurationHash.containsKey(disk))
        		  {
        			  ltime 		= 	(Long)lockDurationHash.get(disk);
        			  if(ltime != null)
        			  {
        				  ldiff 		= 	(System.currentTimeMillis()) - ltime.longValue();
        				  if(ldiff > 0)
        				  {
            				  // ldiff / 60000.0 turns milliseconds into minutes; round returns
            				  // text that is parsed back, e.g. 90000 ms gives "1.50" and then 1.5.
            				  val_lk		=  Double.parseDouble(round((ldiff / 60000.0),2));
        				  }
            				  
              		  
        			  }
        			  
        		  }
        		  else
        		  {
        			  lockDurationHash.put(disk, new Long(System.currentTimeMillis()));
        		  }
    		  }
    		  else
    		  {
    			  // Removing the start time makes the next locked poll begin a new duration.
    			  lockDurationHash.remove(disk);
    			  val_lk =  -5;
    		  }
    		    		  
   		 
    		 // The first seven values are always sent; vDisks assigned, lock duration and good
    		 // inventory status follow only as measureCount reaches 8, 9 and 10, so each extra
    		 // value needs the one before it.
    		 measureList = new ArrayList();
    		      			
    		 	measureList.add(new Double(val_lock));									// Locked Status  of vDisk//
    			measureList.add(new Double(val_actv));									//	Active Status of vDIsk//
    			measureList.add(new Double(val_map));									//	Mapped/Unmapped //
    			measureList.add(new Double(val_dsize));
    			measureList.add(new Double(val_wcacheSize));								//Write Cache Size
    			measureList.add(new Double(val_wcacheType));							//Write Type
    			measureList.add(new Double(val_devcnt));
    			if(measureCount >= 8)
    			{
    				//Add vDisks Assigned Count in the Measure List
    				measureList.add(new Double(vDiskAssigned));
    				if(measureCount >= 9)
    				{
    					//Add Locked duration
    					measureList.add(new Double(val_lk));
    					if(measureCount >= 10)
    					{
    					    //Good Inventory Status
							measureList.add(new Double(goodInvStatus));
    					
    					}
     			
    				}
    			}
    			// Reported under the same store:disk key that indexes ddHash and vDiskAssigned_dd.
    			addNewMeasure(storekey,measureList);
    			
    	}//end for	    	
    	  
    		
        
      }
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    		          
   }//end outputLines NULL CHECK     
  }//end computeMeasures


  /**
   * Runs "get deviceinfo" for one locator and counts the deviceName lines. Output that has no
   * deviceName lines stores an empty list and returns 0.
   */
  private double getvDiskAssigned(String locatorId,String storekey)
  {
	
	String req_cmd = "";
  	double vDisks = 0; 
	if(isUserConfigured)
    {
    	req_cmd = runAs + "\"" + mcli_path + " get deviceinfo -p diskLocatorId=" + locatorId + " -f deviceName" + "\"";
    }
    else
    {
    	req_cmd = "\"" + mcli_path + "\"" + " get deviceinfo -p diskLocatorId=" + locatorId + " -f deviceName";
    }
   
    ArrayList outputLines =	getMeasures(req_cmd);
    
    if(outputLines == null || outputLines.size() == 0)
    	return 0;
    else
    {
    	
		//looping through each response		
		int intLines = outputLines.size();
		String tempLine		="";
		int intIndex			= -1;
		ArrayList records 	= new ArrayList();
		for(int i = 0 ; i < intLines ; i++)
		{
			intIndex			= -1;
			tempLine		= (String)outputLines.get(i);
			
			if(tempLine == null || tempLine.length() == 0 ||  tempLine.startsWith("Executing") || tempLine.startsWith("Get succeeded") || tempLine.startsWith("Record"))
			{
				continue;
			}
			
			tempLine = tempLine.trim();
			
			intIndex			= tempLine.indexOf(":");
			
			
			if(intIndex < 0)
				continue;
		
			if(tempLine.startsWith("deviceName:"))
			{
				String tempValue 				= tempLine.substring(intIndex + 1).trim();
				records.add(tempValue);
				
			}
		
		}//end for
		
		vDisks = records.size();
		vDiskAssigned_dd.put(storekey, records);
		return vDisks;
		
    	
    }//end else
    
  }//end Method
  
  
  
  /**
   * Gives -5 for null, blank or unparsable input, so every field yields a number; e.g. " 12 "
   * parses to 12.0.
   */
  private double getDoubleValue(String strVal)
  {
	double result;
	  
		if(strVal == null)
			return -5;
		
		strVal = strVal.trim();
		
		if(strVal.length() == 0)
			return -5;
		
		try
		{
	        result = Double.parseDouble(strVal);
	    }
		catch(Exception e)
		{
			result = -5;
		}
		return result;
	}
  
  /**
   * Runs the command through EgUtilities and keeps only element 0 of the returned list, itself the
   * list of output lines; returns null when fewer than two elements come back or element 0 is null
   * or empty, so callers test only for null or empty.
   */
  private ArrayList getMeasures(String cmd)
  {
	ArrayList result;
	  
	EgUtilities egUtil = EgUtilities.createInstance();
    result = egUtil.getExecOutputLines(cmd);

    if(result == null || result.size() < 2)
      return null;
    
    result = (ArrayList)result.get(0);
   
    if(result == null || result.size() <= 0)
    	return null;
   
    
    return result;
  }
  
  
  /**
   * Rounds half away from zero and builds the text by hand. With places <= 0 it rounds to a whole
   * number, e.g. -2.5 gives "-3". Otherwise it adds half a unit of the last place, writes the
   * integer part, then turns the fraction into digits: round(0.07, 2) gives 0.075, writes "0",
   * computes (1.075)*100 = 107 and drops the 1 to give "0.07".
   */
  public String round(double value, int places) 
  {
        if(places <= 0) 
        {
            return (int)((value > 0) ? (value+0.5) : (value-0.5)) +"";
        }
        String retVal = "";
        if(value < 0) 
        {
            retVal = retVal + "-";
            value = -value;
        }
        double integralPart = value + 0.5 * Math.pow(10.0, -places);
        if(integralPart >= 1) 
        {
            retVal = retVal + (int)integralPart;
            integralPart = integralPart - (int)integralPart;
        } 
        else 
        {
            retVal = retVal + "0";
        }
        if(integralPart > 0) 
        {
            String strint = ""+(int)((integralPart+1)*Math.pow(10.0, places));
            //drop the leading 1 so that leading zeros of the fraction are kept
            strint=strint.substring(1);
            retVal = retVal + "." + strint;
        }
        return retVal;
    }
  
  
  /**
   * Uses MCLI_path unless it is empty or "none", "default" or "null"; in that case it uses the
   * folder found through CitrixHomeHelper, whose static citrixHomeHash is keyed by reportingName
   * so the registry script runs only until a path is cached. Agentless mode without perfmon does
   * no lookup, and the path becomes just "\mcli.exe".
   */
  private void setRealCmd()
  {
  	if(paramCmd == null || paramCmd.length() <= 0 || paramCmd.equalsIgnoreCase("none") || paramCmd.equalsIgnoreCase("default") || paramCmd.equalsIgnoreCase("null"))
  	{
  		String tHome = "";
  		if(!meAgentless)
  		{
  			String temp = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
  			if(temp == null)
  			{	
  				CitrixHomeHelper cHelper = new CitrixHomeHelper(reportingName,meAgentless);
  				cHelper.getPathFromRegistry("PvsMcliPath.vbs");
  				
  				String citrixHome = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
  				if(citrixHome != null)
  					tHome = citrixHome;
  			}
  			else
  			{
  				tHome = temp;
  			}
  		}
  		else if(isPerfmon)
  		{
  			// Agentless perfmon lookups need the NetBIOS name; without it the error message is set
  			// and mcli_path keeps its previous value.
  			checkNbt();
  			
  			if(nbtName == null)
  			{
  				errorMsg = "Failed to get the NETBios name for  "+reportingName;
  				setErrorMessage(errorMsg);
  				return;
  			}
  			
  			String temp = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
  			if(temp == null)
  			{
  				CitrixHomeHelper cHelper = new CitrixHomeHelper(nbtName,reportingName,true);
  				cHelper.getPathFromRegistry("PvsMcliPath.vbs");
  				String citrixHome = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
  				if(citrixHome != null)
  					tHome = citrixHome;
  			}
  			else tHome = temp;
  		}
  		
  		mcli_path = tHome+ "\\mcli.exe";	  
  	}
  	else
  	{
  		// One trailing separator is removed before appending \mcli.exe, e.g. "C:\Tools\" becomes
  		// "C:\Tools\mcli.exe"; the cut is stored back in paramCmd, so later calls see the trimmed
  		// value.
  		if(paramCmd.endsWith("\\") || paramCmd.endsWith("/"))
  		{
  			int pLoc =paramCmd.lastIndexOf("\\");
  			if(pLoc > 0)
  				paramCmd = paramCmd.substring(0,pLoc);
  			else
  			{
  				pLoc =paramCmd.lastIndexOf("/");
  				if(pLoc > 0)
  					paramCmd = paramCmd.substring(0,pLoc);
  			}	
  		}
  		mcli_path = paramCmd + "\\mcli.exe";
  	}
  }
  
  
  
/**
 * Returns 0 only when the last goodInventoryStatus and canPromote values read were both 0,
 * otherwise 1; null or empty output and unparsable values count as 1.
 */
public double getGoodInventoryStatus(ArrayList outputLines)
	{
		double goodInvStatus 	= 	-5;
		double invStatus		=	1;
		// productStatus holds the canPromote value and canPromoteValue holds the access value.
		double productStatus	=	1;
		double	canPromoteValue	=	0;
		String 	tempValue		=	"";
		int		intIndex		=	-1;
		int		intLines		=	0;
		String 	tempLine		= 	"";
		
		ArrayList actualRecord		=	new ArrayList();
		ArrayList record				=	new ArrayList();
		
		if(outputLines == null || outputLines.size() == 0)
			return invStatus;
		else
		{
			intLines		=	outputLines.size();
			
			for(int i = 0 ; i < intLines ; i++)
			{
			
				intIndex			= -1;
				tempLine		= (String)outputLines.get(i);
				if(tempLine == null || tempLine.length() == 0 ||  tempLine.startsWith("Executing") || tempLine.startsWith("Get succeeded") || tempLine.startsWith("Record"))
				{
					continue;
				}
				
				tempLine = tempLine.trim();
				intIndex			= tempLine.indexOf(":");
				
				
				if(intIndex == -1)
					continue;
	
				if(tempLine.startsWith("version:"))
				{
					tempValue 				= tempLine.substring(intIndex + 1).trim();
				}
				else if(tempLine.startsWith("goodInventoryStatus:"))
				{
					tempValue 				= tempLine.substring(intIndex + 1).trim();
					if(tempValue != null)
					{
						try
						{
							invStatus = Integer.parseInt(tempValue);
						}
						catch(Exception e)
						{
							invStatus =  1;
						}
					}
				}
				else if(tempLine.startsWith("canPromote:"))
				{
					tempValue 				= tempLine.substring(intIndex + 1).trim();
					if(tempValue != null)
					{
						try
						{
							productStatus = Integer.parseInt(tempValue);
						}
						catch(Exception e)
						{
							productStatus =  1;
						}
					}
					
				}
				else if(tempLine.startsWith("access:"))
				{	
					tempValue 				= tempLine.substring(intIndex + 1).trim();
					if(tempValue != null)
					{
						try
						{
							canPromoteValue = Integer.parseInt(tempValue);
						}
						catch(Exception e)
						{
							canPromoteValue =  0;
						}
					}
					// Reading stops at the first access value of 3, so versions listed after it
					// are not considered.
					if(canPromoteValue == 3)
					{
						break;
					}
					
					
				}					
				
			}//end for
			
			
			
			
			//Bad only when both the inventory status and canPromote are 0
			if(invStatus == 0 && productStatus == 0)
				goodInvStatus = 0;
			else
				goodInvStatus = 1;
			
			return goodInvStatus; 
		
		
		}//end else
	}//end
	
	
	

}//end class PVSStoreTest
