/*
 * Runs a PowerShell script that reports service provisioning status, parses its output lines by
 * prefix into per-name measure lists and five detail tables, and reports each measure list through
 * addNewMeasure. computeMeasures resolves the domain on its first run and keeps it, then resets
 * all tables, builds and runs the command, and parses the lines. getUIName turns raw names into
 * display names through a static map read from the eg_tests.ini section named by Tag. The detail
 * tables are public fields, and MTMSrvPrvStats_DD reads them to fill its detail views.
 */
package unnamed;

import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * This test gets the O365 (MTM) Service Provisioning status.
 */

public class MTMSrvPrvStats extends EXOBaseTest{

	/**
	 * Maps a display name to an ArrayList of five Doubles, in the order pending activation,
	 * pending input, pending provisioning, disabled, success percentage.
	 */
	public Hashtable measure_ht = new Hashtable(); 
	/**
	 * Shared by every instance; maps the left side of each ini line to its right side and is never
	 * cleared once filled.
	 */
	static Hashtable SubcriptionUI_Name = new Hashtable();
	/**
	 * Each detail table maps a display status to an ArrayList of "status~!~key~!~value" strings,
	 * in script output order.
	 */
	public Hashtable PendingActivationDD_ht = new Hashtable();
	public Hashtable PendingProvisionDD_ht = new Hashtable();
	public Hashtable PendingInputDD_ht = new Hashtable();
	public Hashtable Success_ht = new Hashtable();
	public Hashtable Disabled_ht = new Hashtable();
	
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();
	static String Tag = "O365_Subscriptions";
	/**
	 * Static, so two tests parsing at once share one tokenizer.
	 */
	private static StringTokenizer st;
	/**
	 * Time of the last map load; it starts at 0, so the first elapsed-time check passes.
	 */
	private static long PreviousTime;
	/**
	 * An empty value means the domain is not resolved yet.
	 */
	String O365_domain = "";	
	/**
	 * constructor of MTMSrvPrvStats 
	 */
	public MTMSrvPrvStats(String[] inputs)
	{
		super(inputs);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		O365_domain = "";
	}	
	
	public void computeMeasures(Hashtable resultHt) 
	{		
		// Only the first successful run resolves the domain. An empty result returns before the
		// tables are reset, so the previous run's tables and measures stay in place.
		if(O365_domain == null || O365_domain.equals(""))
		{
			O365_domain = util.getInitialDomain(xchngUserName,xchngPwd,domainUser,domainPwd,domainName,proxyUsr,proxyPass,proxyHst,proxyPrt);
			if(O365_domain.length() == 0) {
				logToErrorFile("ERROR", entity, "MTMSrvPrvStats - Please check the o365 credentials");
				return;
			}
		}
		// Detail tables are replaced, not cleared, so a detail view still holding the old table
		// keeps its old rows. measure_ht is reset too, so keys seen only in earlier runs are not
		// reported again.
		freetest();
		measure_ht = new Hashtable();
 		O365provStatCSV();
 		try
 		{						
			// The closing quote after .ps1 pairs with the opening quote added in the command. The
			// arguments are user, encrypted password, proxy user, encrypted proxy password, and
			// reportingName with "#MTM" appended.
			String scriptPath = EgInstallInfo.getInstallDir()+"\\lib\\O365ProvisioningStatus.ps1\" "+ xchngUserName + " " + O365Util.O365Encrypt(xchngPwd) +" "+ proxyUsr + " " +O365Util.O365Encrypt(proxyPass) +" " + reportingName + "#MTM";
			// The signed copy lives under bin/PSSignedScripts and takes the same arguments.
			if(EgMainAgent.isPSSignedScriptEnabled){
				scriptPath = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/O365ProvisioningStatus.ps1\" "+ xchngUserName + " " + O365Util.O365Encrypt(xchngPwd) +" "+ proxyUsr + " " +O365Util.O365Encrypt(proxyPass) +" " + reportingName + "#MTM";
			}
			String command="";
			String powershell="";		
	        
			command = "powershell.exe \"" + scriptPath ;
	        powershell = command;	        
	        
			// Only when all three domain settings are set and differ from "none" is the script run through
			// runAs with -file; otherwise powershell.exe runs it directly.
			if (domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none"))
			{
				powershell =  runAs + " "+ "\"-file "+scriptPath+ "\"";
			}
			
			// Output lines are expected at index 0 and error lines at index 1. Any other shape
			// skips parsing and reporting without a log entry.
			ArrayList arrList = egUtil.getSyncExecOutputLinesForPSCommand(powershell);
			if(arrList != null && arrList.size() == 2){
				ArrayList errorList = (ArrayList)arrList.get(1);
				// Script errors are only logged, and any output is still parsed.
				if(errorList != null && errorList.size() > 0){
					logToErrorFile("ERROR",entity,"[MTMSrvPrvStats]: Error occured in powershell script" + errorList);
				}
				
				ArrayList listData = (ArrayList)arrList.get(0);
				// An empty list makes the loop do nothing. A null list is logged, then its size
				// call throws, and the outer catch logs that.
				if(listData == null || listData.size() == 0){
					logToErrorFile("ERROR",entity,"[MTMSrvPrvStats]: No service porvisioning details found");
				}
				for(int i=0;i<listData.size();i++)
				{
				
					String line = listData.get(i).toString();
					// After the text up to the first "~" is dropped, tokens come in groups of six:
					// a name, then five numbers. A short group makes nextToken throw, and the
					// outer catch then skips the rest of the run, reporting included.
					if(line.startsWith("MeasureCnt")){
						line = line.substring(line.indexOf("~")+1).trim();
						
						st = new StringTokenizer(line,"~");
						while(st.hasMoreTokens()){
							String key = st.nextToken().trim();
							// Text up to a ":" is cut here and again below. For example, "A:B:C"
							// becomes "B:C", then "C".
							key = key.substring(key.indexOf(":")+1);
							double dblPendingActivation = util.toDouble(st.nextToken());
							double dblPendingInput = util.toDouble(st.nextToken());
							double dblPendingProvisioning = util.toDouble(st.nextToken());
							double dblDisabled = util.toDouble(st.nextToken());
							double dblSuccessPercentage = util.toDouble(st.nextToken());
							key = key.substring(key.indexOf(":")+1);
							// A display name that repeats overwrites the earlier list.
							String MessageName = getUIName(key, measurePeriod);	
							
							ArrayList measureList = new ArrayList();
							measureList.add(new Double(dblPendingActivation));
							measureList.add(new Double(dblPendingInput));
							measureList.add(new Double(dblPendingProvisioning));
							measureList.add(new Double(dblDisabled));
							measureList.add(new Double(dblSuccessPercentage));
							measure_ht.put(MessageName,measureList);
						}
					}
					
					// After the prefix, tokens come in triples of status, key and value. Only the
					// status has its text up to the first ":" cut, and only once. For example,
					// "PendingActivationDD~S:A~K~3" files "A~!~K~!~3" under "A", assuming no
					// mapping. Rows for a status already present are appended.
					if(line.startsWith("PendingActivationDD")){
						line = line.substring(line.indexOf("~")+1).trim();
						st = new StringTokenizer(line,"~");
						while(st.hasMoreTokens()){
							String status = st.nextToken();
							String key = st.nextToken();
							String value = st.nextToken();
							status = status.substring(status.indexOf(":")+1);
							status = getUIName(status, measurePeriod);	
							key = getUIName(key, measurePeriod);			
							String data = status+"~!~"+key+"~!~"+value;
							if(PendingActivationDD_ht.containsKey(status)){
								ArrayList demoList = (ArrayList)PendingActivationDD_ht.get(status);
								demoList.add(data);
							}else{
								ArrayList demoList = new ArrayList();
								demoList.add(data);
								PendingActivationDD_ht.put(status, demoList);
								
							}
						}
					}

					// Same triple format, filed in the pending provisioning table.
					if(line.startsWith("PendingProvisionDD")){
						line = line.substring(line.indexOf("~")+1).trim();
						st = new StringTokenizer(line,"~");
						while(st.hasMoreTokens()){
							String status = st.nextToken();
							String key = st.nextToken();
							String value = st.nextToken();
							status = status.substring(status.indexOf(":")+1);
							status = getUIName(status, measurePeriod);	
							key = getUIName(key, measurePeriod);			
							String data = status+"~!~"+key+"~!~"+value;
							if(PendingProvisionDD_ht.containsKey(status)){
								ArrayList demoList = (ArrayList)PendingProvisionDD_ht.get(status);
								demoList.add(data);
							}else{
								ArrayList demoList = new ArrayList();
								demoList.add(data);
								PendingProvisionDD_ht.put(status, demoList);
								
							}
						}
					}

					// Same triple format, filed in the pending input table.
					if(line.startsWith("PendingInputDD")){
						line = line.substring(line.indexOf("~")+1).trim();
						st = new StringTokenizer(line,"~");
						while(st.hasMoreTokens()){
							String status = st.nextToken();
							String key = st.nextToken();
							String value = st.nextToken();
							status = status.substring(status.indexOf(":")+1);
							status = getUIName(status, measurePeriod);	
							key = getUIName(key, measurePeriod);		
							String data = status+"~!~"+key+"~!~"+value;
							if(PendingInputDD_ht.containsKey(status)){
								ArrayList demoList = (ArrayList)PendingInputDD_ht.get(status);
								demoList.add(data);
							}else{
								ArrayList demoList = new ArrayList();
								demoList.add(data);
								PendingInputDD_ht.put(status, demoList);
								
							}
						}
					}

					// Same triple format, filed in the success table.
					if(line.startsWith("SuccessDD")){
						line = line.substring(line.indexOf("~")+1).trim();
						st = new StringTokenizer(line,"~");
						while(st.hasMoreTokens()){
							String status = st.nextToken();
							String key = st.nextToken();
							String value = st.nextToken();
							status = status.substring(status.indexOf(":")+1);
							status = getUIName(status, measurePeriod);	
							key = getUIName(key, measurePeriod);			
							String data = status+"~!~"+key+"~!~"+value;
							if(Success_ht.containsKey(status)){
								ArrayList demoList = (ArrayList)Success_ht.get(status);
								demoList.add(data);
							}else{
								ArrayList demoList = new ArrayList();
								demoList.add(data);
								Success_ht.put(status, demoList);
								
							}
						}
					}

					// Same triple format, filed in the disabled table.
					if(line.startsWith("DisabledDD")){
						line = line.substring(line.indexOf("~")+1).trim();
						st = new StringTokenizer(line,"~");
						while(st.hasMoreTokens()){
							String status = st.nextToken();
							String key = st.nextToken();
							String value = st.nextToken();
							status = status.substring(status.indexOf(":")+1);
							status = getUIName(status, measurePeriod);	
							key = getUIName(key, measurePeriod);		
							String data = status+"~!~"+key+"~!~"+value;
							if(Disabled_ht.containsKey(status)){
								ArrayList demoList = (ArrayList)Disabled_ht.get(status);
								demoList.add(data);
							}else{
								ArrayList demoList = new ArrayList();
								demoList.add(data);
								Disabled_ht.put(status, demoList);
								
							}
						}
					}
				}
				// Every row of this run is reported once parsing is done.
				for (Iterator as = measure_ht.keySet().iterator(); as.hasNext();) {
		            // Hashtable key order is undefined, so measures can be reported in a different
		            // order each run.
		            String key = (String) as.next();
		            ArrayList tmp = (ArrayList) measure_ht.get(key);
		            addNewMeasure(key, tmp);	            
		        }				
	        }
 		}
 		catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("ERROR", entity,"Error Occured MTMSrvPrvStats"+ e);
        }      
 		
	}
	 /**
     * For the given message name get the substitute name from eg_tests.ini
     */
	 private static String getUIName(String msg,long measurePeriod){
		 // The map loads only while it is empty and at least 0.9 of measurePeriod has passed since
		 // PreviousTime, compared in milliseconds. For example, with 300000 the threshold is
		 // 270000. Each ini line is split on "=". A line without "=" throws
		 // NoSuchElementException, which is not caught here and goes to the caller.
		 try
			{
				long pressentTime = System.currentTimeMillis();
				long timeElapsed = pressentTime - PreviousTime;
				if (SubcriptionUI_Name.isEmpty() && (timeElapsed >= 0.9 * measurePeriod))
					
				{
					String[] dataLine;
					IniFile filename = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini");
					 dataLine = filename.getLinesUnderSubject(Tag);
					for (int i = 0; i < dataLine.length; i++) {
						StringTokenizer st = new StringTokenizer(dataLine[i], "=");
						String UIName = st.nextToken().trim();
						String Name = st.nextToken().trim();
						SubcriptionUI_Name.put(UIName, Name);
						// Set only when at least one line is read, so an empty section lets the
						// next call try again.
						PreviousTime = pressentTime;
					}
					// A name missing from the map makes get return null. The NullPointerException
					// that follows is caught and the raw name is returned. A value of "null", in
					// any case, also returns the raw name.
					return ((String)SubcriptionUI_Name.get(msg)).equalsIgnoreCase("null") ? msg : (String)SubcriptionUI_Name.get(msg); 
					
				}
				else
				{
					return ((String)SubcriptionUI_Name.get(msg)).equalsIgnoreCase("null") ? msg : (String)SubcriptionUI_Name.get(msg); 
				}				
				
			}
			catch (NullPointerException e)
			{		
				return msg;
			}
			
	 }
	 /**
	  * Fresh detail tables for one run; the shared name map is kept.
	  */
	 public void freetest(){
		 // New objects are assigned rather than clearing the old ones, so anything still holding
		 // the old tables keeps its rows.
		 PendingActivationDD_ht = new Hashtable();
		 PendingProvisionDD_ht = new Hashtable();
		 PendingInputDD_ht = new Hashtable();
		 Disabled_ht = new Hashtable();
		 Success_ht = new Hashtable();
	 }
}
