/*
 * Collects HTTP request queue counters per application pool, either in-process through JNI when
 * Use_JNI is set, or by starting Exc2013HttpQueHelper in a separate JVM and parsing its Measures
 * lines. When websites are configured, rows are kept only for the app pools that IISHelper reports
 * for those sites. RejectedRequests is reported as the change since the previous pass, using
 * prevReqRejQueHash, which is replaced by the values gathered in tempPrevReqRejQueHash at the end
 * of each pass that completes.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

public class Exc2013HttpQueTest extends GenericTest {
	
	private EgJNIUtil egPerfUtil = null;
	
	/**
	 * Rebuilt each pass when websites are configured; rows are matched by lowercased name, so only
	 * lowercase entries can match.
	 */
	private ArrayList appPoolNameList = new ArrayList();
	//Configuration variables
	private boolean isWebsiteConfigured = false;
	private boolean useJNI = false;
	public Hashtable siteAppPoolHash = new Hashtable();
	
	/**
	 * Raw RejectedRequests per key from the last completed pass; a pass that returns early or
	 * throws leaves it unchanged.
	 */
	private Hashtable prevReqRejQueHash = new Hashtable();
	/**
	 * Created fresh each pass, so keys absent from a pass drop out of the previous-values table
	 * when it is copied over.
	 */
	private Hashtable tempPrevReqRejQueHash = null;

	private String website = "";
	
	private static String object = "HTTP Service Request Queues";
	
		
	private static String[] counters = { "ArrivalRate","CurrentQueueSize","RejectedRequests","CacheHitRate","RejectionRate","MaxQueueItemAge"};
	/**
	 * The website list is resolved only on the first pass; later passes reuse it and only refresh
	 * the app pool names.
	 */
	private boolean isFirstTime = true;
	private ArrayList websiteList = new ArrayList();
	private String excludedWebsites="";
	
	public Exc2013HttpQueTest(String[] args) 
	{
		super(args);
		
		setMeasureCount(this.measureCount); 
		
		this.isNewDynamicInfoTest = true;
		
		isFirstTime = true;
		
		/***************** Get Configuration Parameters *****************/		
		String websites = getValueForParam("website_name");
		// Blank, missing or none in any case turns the website filter off.
		if(websites == null || websites.length() == 0 || websites.equalsIgnoreCase("none")) 
		{
			this.isWebsiteConfigured = false;
			this.website = "";
		}
		else
		{
			this.isWebsiteConfigured = true;	
			this.website = websites.toLowerCase();
		}
				
		String exc_websites = getValueForParam("exclude_websites");
		if(exc_websites == null || exc_websites.length() == 0 || exc_websites.equalsIgnoreCase("none")) 
		{
			this.excludedWebsites = "none";
		}
		else
		{
			this.excludedWebsites = exc_websites.trim();
		}
				
		String str_useJNI = getValueForParam("Use_JNI");
		// JNI is used only for yes or true in any case; anything else uses the helper process.
		if(str_useJNI == null || str_useJNI.trim().length() <= 0 ||(! (str_useJNI.equalsIgnoreCase("yes") || str_useJNI.equalsIgnoreCase("true")) ) )
			this.useJNI = false;
		else
			this.useJNI = true;
		/***************** Configuration Parameters *****************/	
		
				
	}//end Constructor
	
	@Override
	public void freeTest()
	{
		// Resets the site to app pool table.
		siteAppPoolHash = new Hashtable();	
	}
		
	@Override
	public void computeMeasures(Hashtable dynamicInfo) 
	{
		try
		{			   
			tempPrevReqRejQueHash = new Hashtable();
					   
			if(isWebsiteConfigured)
			{
			    IISHelper iishelper = new IISHelper(this.reportingName);
			    if(isFirstTime)
			    {
			        websiteList = iishelper.getWebsiteList(this.website,this.excludedWebsites); 			        
			        isFirstTime = false;			        
			    }
			    appPoolNameList = iishelper.getAppPoolNameList(websiteList);
			    				    
				// A null result becomes an empty list, which with the filter on excludes every
				// row.
				if(appPoolNameList == null){appPoolNameList = new ArrayList();} 					
			}
												
			if(useJNI)
			{
				getHttpQueuesData();
				// getHttpQueuesData updates the previous-values table itself, so the helper path
				// below is skipped.
				return;
			}
			
			// Collect the counters through the helper process
			String targetServer1=this.targetHost;
			 // In perfmon mode the helper gets the name from checkNbt in place of targetHost.
			 if(isPerfmon){
				  checkNbt();
				 
				  if(nbtName == null || nbtName.length() == 0)
				  {
					   System.out.println("Failed to get NbtName for : "+this.targetHost);
					   stopTest();
					   return;
				  }
				  targetServer1=nbtName;
			 }
			// Arguments follow the helper's order: quoted host, then the agentless flag printed as
			// true or false, e.g. unnamed.Exc2013HttpQueHelper  "host1" true.
			String helperCmd = "unnamed.Exc2013HttpQueHelper"+"  " +"\""+targetServer1+"\""+" "+meAgentless;
			
			String execCmd = getCmdLineArguments();
			execCmd += " " + helperCmd;
			
			System.out.println("["+this.entity+"] execCmd ="+execCmd);
			ArrayList allLines = EgUtilities.createInstance().getExecOutputLines(execCmd);
			
			ArrayList outLines = new ArrayList();
			// Element 1 holds error lines, which are logged; element 0 holds output lines. A null
			// or single-element result leaves outLines empty, which ends the pass.
			if (allLines != null && allLines.size() > 1)
			{
	             ArrayList errorList = (ArrayList)allLines.get(1);
	             if (errorList != null && errorList.size() > 0)
	             {
	            	 String str = errorList.toString();
	            	 String serverType = this.entity;
	            	 logToErrorFile("ERROR",serverType,str);
	             }
	             outLines = (ArrayList)allLines.get(0);
			}
			
			if (outLines == null || outLines.size() == 0)
			{
				return;
			}
			
			
			int len = outLines.size();
			String line = "";
			
			for(int i=0;i<len;i++)
			{
				line = (String) outLines.get(i);
				if(line != null && line.trim().length() != 0)
				{
					line = line.trim();
				}else
				{
					continue;
				}
				
				if(! line.startsWith("Measures:")) continue;
			
                // Example line Measures:pool1=3.0;0.0;12.0;50.0;0.0;0.0 yields appName pool1 and
                // the six value tokens.
                int index = line.indexOf(":");
                if(index == -1) continue;
                
                line = line.substring(index + 1);
                
                index = line.indexOf("=");
                
                if(index == -1) continue;
                
                String appName = line.substring(0,index).trim();
                line = line.substring(index + 1);
                
                if(this.isWebsiteConfigured && this.appPoolNameList.indexOf(appName.toLowerCase()) == -1)
                {
                	continue;
                }
                
				// myTokenizer keeps empty fields, so positions stay aligned with the counter
				// order.
				ArrayList tokens = myTokenizer(line.trim(),";");	
				int fieldCount = tokens.size();

				double value = -5;
				ArrayList measuresList = new ArrayList();
				for (int j = 0; j < fieldCount; j++) 
				{							
									   		
				   value = EgLangInfo.getDoubleValue((String) tokens.get(j));				   			   		
					
				   // The first time a pool is seen its raw value is reported; later passes report
				   // current minus previous. Example: previous 40, current 55 gives 15; a drop
				   // from 55 to 10 gives -45, which becomes -5 below. A negative timeSinceLastTest
				   // or stored value also gives -5.
				   if(j == 2 && value >= 0)
				   {
						double currentValue = value;
						
						Double hashValue = (Double) prevReqRejQueHash.get(appName);
						if(hashValue != null)
						{
							double previousValue = hashValue.doubleValue();
							if( timeSinceLastTest < 0 || previousValue < 0)
							{
								value = -5;
							}
							else // Difference since the previous measurement
							{
								value = currentValue - previousValue;
							}
						}
						
						tempPrevReqRejQueHash.put(appName,new Double(currentValue));
				   }								
					
					if(value < 0)
					{
						value = -5;
					}
					
					// Extra tokens beyond measureCount are read but not added.
					if(j < this.measureCount)
					{
					    measuresList.add(new Double(value));
					}										
				}//end for (j = 0; j < fieldCount; j++) 	
				addNewMeasure(appName,measuresList);
			}//end for(int i=0;i<len;i++)
			
			this.prevReqRejQueHash = (Hashtable) this.tempPrevReqRejQueHash.clone();
		}	
		catch(Exception e)
		{
			System.out.println("Exception occured while [Exc2013HttpQueTest] compute measures calling : "+e.getMessage());
			e.printStackTrace(System.err);
		}
		
	}// end computeMeasures 
		
	/**
	 * Builds the prefix cmd.exe /c <install>/jre/bin/java [crash options] -Djava.library.path=...
	 * [-client] -cp "...". Versions are compared as strings: "11.0.2" is greater than "10.0" and
	 * gets CreateCoredumpOnCrash, while "1.8.0" is less than "10.0" (the dot sorts before 0) and
	 * falls to the 1.7 branch. Any exception returns an empty string.
	 */
	private String getCmdLineArguments() 
	{
		String retValue = "";
		try
		{
			String className = "java ";
			String otherArgs = "";
			String startCmd = "";
			String miniDump = "";
			String jvmCmd = "";
			
			String jrePath = EgInstallInfo.getInstallDir()+"/jre/bin/";			
			String version = System.getProperty("java.version");
			if(version == null)
			{
				version = "";
			}
			
			boolean canUseReducedMinidumps = false;
			String minidumpArgs = null;
			
			boolean useClientMode=false;
			
			if(version.compareTo("1.5") > 0)
			{
				useClientMode=true;
				
			}
			
			if(version.compareTo("10.0") > 0)
			{
				 canUseReducedMinidumps = true;
				 minidumpArgs = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
			}
			else if(version.compareTo("1.7") > 0)
			{
				 canUseReducedMinidumps = true;
				 minidumpArgs = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
			}
			else if(version.compareTo("1.6") > 0)
			{
				 canUseReducedMinidumps = true;
				 minidumpArgs = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL";
			}
			
			 if(canUseReducedMinidumps && minidumpArgs != null)
			 {
				 className += minidumpArgs + " ";
			 }	
		
			
			String cp = "";
			String pathSep = ";";

			cp = EgInstallInfo.getInstallDir()+"/lib/eg_agent.jar"+pathSep+EgInstallInfo.getInstallDir()+"/lib/eg_util.jar"+pathSep;
			cp = " -cp \"" + cp + "\"";
			
			String dJavaLib = " -Djava.library.path=";

			// -client is added only for versions above 1.5 whose jre/bin/client folder exists;
			// both branches build the same startCmd.
			boolean isClientPathAvailable = false;

			if(useClientMode == true )
			{
				String javaClientpath = EgInstallInfo.getInstallDir()+"/jre/bin/client";
				isClientPathAvailable =new File(javaClientpath).exists();
			}

			
			if(useClientMode==true &&isClientPathAvailable==true)
			{
				startCmd="cmd.exe /c "+jrePath+className;
				jvmCmd=" -client ";
				
				
			}
			else
			{	startCmd="cmd.exe /c "+jrePath+className;
			
			}
			String classPath = cp;	
			// The library path is the install lib and bin folders, and jvmCmd, empty or -client,
			// follows it.
			String libPath = dJavaLib + EgInstallInfo.getInstallDir()+"/lib" + pathSep+ EgInstallInfo.getInstallDir()+"/bin" + pathSep + " " +jvmCmd;
			 retValue = startCmd + libPath +" "+ classPath;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return retValue;
	}
	
	// Reads the request queue counters directly through JNI
	private void getHttpQueuesData()
	{
		// Same counters and instance handling as the helper, but values are added as rows
		// directly. In agentless mode it reads from targetHost as it stands, without the NetBIOS
		// name substitution used for the helper.
		double instanceArray[][] = null;
		String instances[] = null;
		if(egPerfUtil == null)
		{
			egPerfUtil = new EgJNIUtil();
		}
		if(! meAgentless){
			instances = EgJNIUtil.discoverInstances(object);
			if(instances == null || instances.length == 0){stopTest();return;}
			instanceArray = egPerfUtil.getCounterValue(object, instances, counters);
		}else{
			instances = EgJNIUtil.discoverPdhInstancesWithTotal(object,targetHost);
			if(instances == null || instances.length == 0){stopTest();return;}
			instanceArray = egPerfUtil.getCounterValue(object,instances,counters,targetHost,"perfmon");
		}
		
		if(instanceArray == null || instanceArray.length == 0)
		{
			stopTest();
			return;
		}		
		
		double value;
		int len = instances.length;
		String instance = "";
		for(int i=0;i<len;i++)
		{				
			instance = instances[i];
			if(instance == null || instance.trim().length() == 0){continue;}
			instance = instance.trim();
			// excluding the ---- values
			if (instance.indexOf("---") != -1) continue;
			String key = instance;
			if(instance.equalsIgnoreCase("_total"))
			{
				key = "Summary";
			}
			
			
			// _total is renamed before the filter, so with the filter on the Summary row is kept
			// only if the list holds summary.
			if(isWebsiteConfigured && this.appPoolNameList.indexOf(key.toLowerCase()) == -1){continue;}
			
			ArrayList measuresList = new ArrayList();
			
			int len1 = counters.length;
			for(int j = 0; j < len1; j++)
			{
			   	value = instanceArray[i][j];				   		

			   	// Negatives become -5 before the delta step, so a missing RejectedRequests reading
			   	// is neither stored nor differenced.
			   	if(value < 0){value = -5;};				   					
				
				if(j == 2 && value >= 0)
				{
					double currentValue = value;
					
					Double hashValue = (Double) prevReqRejQueHash.get(key);
					if(hashValue != null)
					{
						double previousValue = hashValue.doubleValue();
						if( timeSinceLastTest < 0 || previousValue < 0)
						{
							value = -5;
						}
						else // Difference since the previous measurement
						{
							value = currentValue - previousValue;
						}
					}
					
					tempPrevReqRejQueHash.put(key,new Double(currentValue));
				}

				// MaxQueueItemAge is reported as 0 when unavailable
				if(j == 5 && value < 0)
				{
                                        value = 0;
				}
				
				if(j < this.measureCount)
				{
			  	 	measuresList.add(new Double(value));
				}
			}	
			addNewMeasure(key,measuresList);
		}//for(int i=0;i<len;i++)
		
		// Copying the table replaces the previous values only after every instance is processed.
		this.prevReqRejQueHash =  (Hashtable) this.tempPrevReqRejQueHash.clone();											   
	}//end getHttpQueuesData()
	
	/**
	 * Splits on the exact delimiter string, trims each field and keeps empty fields. Example "a;;b
	 * " gives a, empty, b; "x" gives just x; "a;" ends with an empty field; a null or empty line
	 * gives an empty list.
	 */
	private ArrayList myTokenizer( String line, String delim)
	{
		ArrayList tokens;
		if(line == null || line.length() == 0)
		{
			tokens = new ArrayList();
			return tokens;
		}
		tokens = new ArrayList();
		String token = null;
		int delimeterCol =0;
		int fieldStart =0;
		
		delimeterCol = line.indexOf(delim);
		while (delimeterCol >= 0) 
		{
			token = line.substring(fieldStart, delimeterCol).trim();					
			tokens.add(token);
			fieldStart = delimeterCol + delim.length();
			delimeterCol  = line.indexOf(delim, fieldStart);
		}
		// Get the last token
		token = line.substring(fieldStart).trim();		
		tokens.add(token);
		
		return tokens;
	}//end myTokenizer
	
	/**
	 * Stops and drops the util so the next JNI pass creates a new one.
	 */
	@Override
	public void stopTest()
	{
		if(egPerfUtil != null)
		{
			egPerfUtil.stop();
		}
		egPerfUtil = null;
	}
	
}//end Exc2013HttpQueTest
