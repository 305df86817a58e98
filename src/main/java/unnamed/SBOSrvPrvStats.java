/*
 * Runs a PowerShell provisioning-status script once per cycle, parses its tilde-delimited output
 * into per-subscription measure lists and five detail tables, then reports each measure through
 * addNewMeasure. Lines starting with MeasureCnt supply six-token groups (name plus five numbers),
 * and each of the five detail prefixes supplies three-token groups filed under their first token.
 * The detail tables are public and are read later by SBOSrvPrvStats_DD, so they must be filled by
 * computeMeasures before those drill-down methods run. Subscription display names come from a
 * static cache loaded from the O365_Subscriptions section of eg_tests.ini.
 */
package unnamed;

import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

public class SBOSrvPrvStats extends EXOBaseTest{
	
	/**
	 * Maps a subscription display name to five doubles in the order total activated, enabled,
	 * disabled, pending, warning.
	 */
	public Hashtable measure_ht= new Hashtable();
	/**
	 * Shared by every instance; maps raw subscription names to display names and, once filled, is
	 * never cleared.
	 */
	static Hashtable SubcriptionUI_Name = new Hashtable();
	/**
	 * Each detail table maps a key token to a list of "key~!~displayName~!~item" strings; the
	 * entries for one key accumulate in arrival order.
	 */
	public Hashtable PendingActivationDD_ht = new Hashtable();
	public Hashtable PendingProvisionDD_ht= new Hashtable();
	public Hashtable PendingInputDD_ht=new Hashtable();
	public Hashtable Success_ht=new Hashtable();
	public Hashtable Disabled_ht= new Hashtable();
	EgUtilities egUtil = EgUtilities.createInstance();
	static String Tag="O365_Subscriptions";
	/**
	 * Static, so concurrent runs of this test would overwrite each
	 * other's tokenizer.
	 */
	private static StringTokenizer st ;
	/**
	 * Starts at 0, so the first getUIName call always meets the elapsed-time condition.
	 */
	private static long PreviousTime;
	O365Util util = O365Util.getInstance();
	/**
	 * Caches the domain after the first successful lookup; the constructor sets it empty so the
	 * first cycle fetches it.
	 */
	String O365_domain="";
	
	public SBOSrvPrvStats(String test_entry_details[]) {
		super(test_entry_details);
		setMeasureCount(measureCount); 
		isNewDynamicInfoTest= true;       
		needAgentlessDD = true;
		O365_domain="";
	}

	/**
	 * Runs once per measurement cycle; the detail tables and measure_ht are reset first, so keys
	 * from earlier cycles are not added again.
	 */
	public void computeMeasures(Hashtable globalCache) {	
		freetest();
		measure_ht = new Hashtable();
		O365provStatCSV();
		try{
			// With an empty lookup result the cycle stops here, and because measure_ht was already
			// replaced, no measures are added this cycle.
			if(O365_domain==null || O365_domain.equals("")){
				O365_domain= util.getInitialDomain(xchngUserName, xchngPwd, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt);	
				if(O365_domain.length()== 0){
					logToErrorFile("ERROR", entity, "SBOSrvPrvStats - Please check the o365 credentials");
					return;		
				}
			}
			String cmd = EgInstallInfo.getInstallDir()+"\\lib\\O365ProvisioningStatus.ps1\" "+xchngUserName+" "+util.O365Encrypt(xchngPwd)+" "+proxyUsr+" "+util.O365Encrypt(proxyPass)+" "+reportingName+"#SBO";
			if(EgMainAgent.isPSSignedScriptEnabled) {
				cmd= EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/O365ProvisioningStatus.ps1\" "+xchngUserName+" "+util.O365Encrypt(xchngPwd)+" "+proxyUsr+" "+util.O365Encrypt(proxyPass)+" "+reportingName+"#SBO";
			}
			String execCmd = "powershell.exe \""+cmd;
			// If any of the domain user, password or domain name is blank or "none", the script
			// runs directly; otherwise it runs through runAs with -file.
			if(domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !(domainUser.equalsIgnoreCase("none") || domainPwd.equalsIgnoreCase("none") || domainName.equalsIgnoreCase("none")))
		    	execCmd = runAs+" \"-file "+cmd+"\"";
			// The code treats index 0 as script output lines and index 1 as error lines; a null
			// result or any size other than two skips parsing and adds no measures.
			ArrayList<ArrayList<String>> outputLists = egUtil.getSyncExecOutputLinesForPSCommand(execCmd);
			if(outputLists!=null && outputLists.size()==2){
				ArrayList<String> errorLines = outputLists.get(1);
				if(errorLines!=null && errorLines.size()>0)
					logToErrorFile("ERROR",entity,"[SBOSrvPrvStats]: Error occured in powershell script"+errorLines);
				ArrayList<String> detailLines = outputLists.get(0);
				if(detailLines==null || detailLines.size()==0)
					logToErrorFile("ERROR",entity,"[SBOSrvPrvStats]: No service porvisioning details found");
				for(int i=0;i<detailLines.size();i++){
					
					String line = detailLines.get(i).toString();
					// A token count that is not a multiple of six throws NoSuchElementException,
					// which jumps to the catch below, so no measures are added for the cycle.
					// Example: "MeasureCnt~A:B:C~10~8~2~0~1" gives serviceName "A:B:C",
					// SubscriptionType "B:C", lookup name "C" and values 10, 8, 2, 0, 1; a name
					// without a colon is used whole because indexOf gives -1.
					if(line.startsWith("MeasureCnt")){
						line = line.substring( line.indexOf( "~" ) + 1 ).trim();
						st =  new StringTokenizer(line,"~");
						
						while (st.hasMoreTokens()){
							String	serviceName = st.nextToken().trim();
							String SubscriptionType = serviceName.substring(serviceName.indexOf(":")+1);
							double TotalActivated =util.toDouble(st.nextToken());
							double EnabledSubscription=util.toDouble(st.nextToken());
							double DisabledSubscription=util.toDouble(st.nextToken());
							double Pending=util.toDouble(st.nextToken());
							double Warning=util.toDouble(st.nextToken());
							String SubcriptionUI= getUIName(SubscriptionType.substring(SubscriptionType.indexOf(":")+1), measurePeriod);
							ArrayList<Double> mst_array= new ArrayList<Double>();
							mst_array.add(new Double(TotalActivated));
							mst_array.add(new Double(EnabledSubscription));
							mst_array.add(new Double(DisabledSubscription));
							mst_array.add(new Double(Pending));
							mst_array.add(new Double(Warning));
							// If two groups map to the same display name, the later list replaces
							// the earlier one.
							measure_ht.put(SubcriptionUI,mst_array) ;								
						} 
					}
					// Example: "PendingActivationDD~u1~A~x~u1~B~y" stores under "u1" the two
					// entries "u1~!~<name for A>~!~x" and "u1~!~<name for B>~!~y".
					if (line.startsWith("PendingActivationDD")){
						line= line.substring( line.indexOf( "~" ) + 1 ).trim();
						st= new StringTokenizer(line,"~");
						while(st.hasMoreTokens()){
							String Key = st.nextToken();
							String Subcription_UIName=st.nextToken();
							String DisplayItem= st.nextToken();		
							Subcription_UIName= getUIName(Subcription_UIName, measurePeriod);
							String Desc=Key+"~!~"+Subcription_UIName+"~!~"+DisplayItem;
							if (PendingActivationDD_ht.containsKey(Key)) { 
								ArrayList dmdetails = (ArrayList) PendingActivationDD_ht.get(Key);
								dmdetails.add(Desc);				
							}else {			
								ArrayList Newdmdetails = new ArrayList();	
								Newdmdetails.add(Desc);		
								PendingActivationDD_ht.put(Key, Newdmdetails);		
							
								}
						}
					}
					
					// Same three-token layout as above, filed into PendingProvisionDD_ht.
					if (line.startsWith("PendingProvisionDD")){
						line= line.substring( line.indexOf( "~" ) + 1 ).trim();
						st= new StringTokenizer(line,"~");
						while(st.hasMoreTokens()){
							String Key = st.nextToken();
							String Subcription_UIName=st.nextToken();
							String DisplayItem= st.nextToken();
							Subcription_UIName= getUIName(Subcription_UIName, measurePeriod);
							String Desc=Key+"~!~"+Subcription_UIName+"~!~"+DisplayItem;
							if (PendingProvisionDD_ht.containsKey(Key)) { 
								ArrayList dmdetails = (ArrayList) PendingProvisionDD_ht.get(Key);
								dmdetails.add(Desc);				
							}else {			
								ArrayList Newdmdetails = new ArrayList();	
								Newdmdetails.add(Desc);		
								PendingProvisionDD_ht.put(Key, Newdmdetails);		
							
								}
						}
					}
					
					// Same layout, filed into PendingInputDD_ht.
					if (line.startsWith("PendingInputDD")){
						line= line.substring( line.indexOf( "~" ) + 1 ).trim();
						st= new StringTokenizer(line,"~");
						while(st.hasMoreTokens()){
							String Key = st.nextToken();
							String Subcription_UIName=st.nextToken();
							String DisplayItem= st.nextToken();
							Subcription_UIName= getUIName(Subcription_UIName, measurePeriod);
							String Desc=Key+"~!~"+Subcription_UIName+"~!~"+DisplayItem;
							if (PendingInputDD_ht.containsKey(Key)) { 
								ArrayList dmdetails = (ArrayList) PendingInputDD_ht.get(Key);
								dmdetails.add(Desc);				
							}else {			
								ArrayList Newdmdetails = new ArrayList();	
								Newdmdetails.add(Desc);		
								PendingInputDD_ht.put(Key, Newdmdetails);		
							
								}
						}
					}
					
					// Same layout, filed into Success_ht.
					if (line.startsWith("SuccessDD")){
						line= line.substring( line.indexOf( "~" ) + 1 ).trim();
						st= new StringTokenizer(line,"~");
						while(st.hasMoreTokens()){
							String Key = st.nextToken();
							String Subcription_UIName=st.nextToken();
							String DisplayItem= st.nextToken();	
							Subcription_UIName= getUIName(Subcription_UIName, measurePeriod);
							String Desc=Key+"~!~"+Subcription_UIName+"~!~"+DisplayItem;
							if (Success_ht.containsKey(Key)) { 
								ArrayList dmdetails = (ArrayList) Success_ht.get(Key);
								dmdetails.add(Desc);				
							}else {			
								ArrayList Newdmdetails = new ArrayList();	
								Newdmdetails.add(Desc);		
								Success_ht.put(Key, Newdmdetails);		
							
								}
						}
					}
					
					// Same layout, filed into Disabled_ht.
					if (line.startsWith("DisabledDD")){
						line= line.substring( line.indexOf( "~" ) + 1 ).trim();
						st= new StringTokenizer(line,"~");
						while(st.hasMoreTokens()){
							String Key = st.nextToken();
							String Subcription_UIName=st.nextToken();
							String DisplayItem= st.nextToken();
							Subcription_UIName= getUIName(Subcription_UIName, measurePeriod);
							String Desc=Key+"~!~"+Subcription_UIName+"~!~"+DisplayItem;
							if (Disabled_ht.containsKey(Key)) { 
								ArrayList dmdetails = (ArrayList) Disabled_ht.get(Key);
								dmdetails.add(Desc);				
							}else {			
								ArrayList Newdmdetails = new ArrayList();	
								Newdmdetails.add(Desc);		
								Disabled_ht.put(Key, Newdmdetails);		
							
								}
						}
					}
					
				}
			
				// Measures are added only after every output line has been parsed, so any
				// exception during parsing leaves the cycle without measures.
				Set insKeys = measure_ht.keySet();
				for (Iterator iter = insKeys.iterator(); iter.hasNext();) {
					String key = (String)iter.next();
					addNewMeasure(key, (ArrayList<Double>) measure_ht.get(key));
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured SBOSrvPrvStats"+e);
		}
		
		
		
	}
	
	/**
	 * Returns the cached display name; a missing mapping causes a NullPointerException that yields
	 * the raw name, and a mapped value of "null" also yields the raw name. The cache loads only
	 * while empty and when at least 0.9 × measurePeriod has passed since PreviousTime, so a filled
	 * cache is never reloaded.
	 */
	private static String getUIName(String name,long measurePeriod){
	try{
		long currentTime = System.currentTimeMillis();
		long ElapsedTime=currentTime-PreviousTime;
			// load the subscription display names from eg_tests.ini when the cache is empty
			if(SubcriptionUI_Name.isEmpty()&& ElapsedTime>=(0.9*measurePeriod)){
				final String fs = EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini";
				IniFile properties = new IniFile(fs);
				String subjectArr[] = properties.getLinesUnderSubject(Tag);
				for (int i = 0;i<subjectArr.length;i++) {
					// Each ini line is split at "=" into key and value; a line without "=" throws
					// NoSuchElementException, which this method does not catch.
					StringTokenizer st = new StringTokenizer(subjectArr[i],"=");
					String key = st.nextToken().trim();
					String value = st.nextToken().trim();						
					SubcriptionUI_Name.put(key, value);
					// PreviousTime is only updated when the section has at least one line, so an
					// empty section lets every later call retry the load.
					PreviousTime=currentTime;
				}		
				return((((String)SubcriptionUI_Name.get(name)).equalsIgnoreCase("null"))?(name):(String)SubcriptionUI_Name.get(name));
			}else{			
				return((((String)SubcriptionUI_Name.get(name)).equalsIgnoreCase("null"))?(name):(String)SubcriptionUI_Name.get(name));
			}		
	}catch (NullPointerException e){
		return name;
		}
	}
	
	/**
	 * Replaces the five tables with new objects instead of clearing them; the drill-down class
	 * reads the fields at call time, so it sees only the current cycle's data.
	 */
	public void freetest(){
		PendingActivationDD_ht=new Hashtable();
		PendingProvisionDD_ht=new Hashtable();
		PendingInputDD_ht=new Hashtable();		
		Disabled_ht=new Hashtable();
		Success_ht=new Hashtable();
	}


}
