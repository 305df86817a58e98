package unnamed;
import com.eg.IniFile;
import java.util.ArrayList;
import java.util.Hashtable;

public class VmgLogOnDetTest extends VmgTestBase{
	boolean debugOn =true;
	private String GP_policystr="grpPolicy";
	private String SecurityLogstr="secPolicy";
	private String gpIDval =null;
	private String secIDval =null;

	public Hashtable cesHash_DD = new Hashtable();
	private Hashtable userMappingHash = new Hashtable();
	private  Hashtable PreviousHashTable =  new Hashtable();

	public Hashtable totalTrimHash = new Hashtable();
	public Hashtable tot_cseDispName = new Hashtable();
	public Hashtable outListHash = new Hashtable();
	private Hashtable userHash = new Hashtable();
	private Hashtable CSEListHash_dd = new Hashtable();

	
	public Hashtable userDisc_DD= new Hashtable();
	public Hashtable ObjFileHash_DD = new Hashtable();
	public Hashtable slowLnkThresh_DD= new Hashtable();
	public Hashtable tot_file_DD=new Hashtable();


	
	private Hashtable checkProcessHash =  new Hashtable();
	private Hashtable logCheckPeriodHash = new Hashtable();
	private boolean procCreation = false;
	private boolean procTerm = false;
	private static int maxLogCheckPeriod = 10;
	public boolean is623Mgr =false ;
	public long timeOut=1L*EgConfigInfo.msecPerMin;
	private double ProfileSizeLimit = 100.0d;
	private Hashtable checkVersionHash = new Hashtable();
	private double defaultLogfileSize = 1.0*1024*1024;
	public double LogfileReadSize = 0.0d;
	private double thresholdQuota = 10.0d; //10 MB default
	public String excludeProfileDir = "";
	public static Hashtable alreadyReportedVMHash =  new Hashtable();
	public Hashtable gpoIdHash = new Hashtable();
	public Hashtable tot_gpoIdHash = new Hashtable();
	
	Hashtable alreadyCollectedHash = new Hashtable() ;


	public VmgLogOnDetTest(String[] args)
	{
	  super(args);
	  setMeasureCount(measureCount);
	  if(EgMainAgent.managerVersion > 6.2)
		    is623Mgr = true;
	  else{
		  IniFile egTsstIni = new IniFile(EgInstallInfo.getInstallDir() +"/agent/config/eg_tests.ini");
		  String mv =egTsstIni.getValue("MANAGER_SETTINGS","ManagerVersion");
		  if(mv!=null && mv.length()>0 && mv.compareTo("6.2.3")>0)
			 is623Mgr=false;
	  }
	  String logfileRead = this.getValueForParam("LogFile_Read_Length(MB)");
	  if(debugOn)
		  System.out.println("[VmgLogOnDetTest] logfileRead is "+logfileRead);
	  // A blank value or any value of zero or less falls back to 1 MB; a positive value in MB is
	  // converted to bytes, so 2 gives 2097152.
	  if(logfileRead!=null && logfileRead.trim().length()>0){
		  // A non-numeric value is not caught here and propagates out of the constructor.
		  double val = Double.parseDouble(logfileRead.trim());
		  if(val>0.0d)
			  LogfileReadSize = val*1024*1024;
		  else
			  LogfileReadSize = defaultLogfileSize;
	  }else
		  LogfileReadSize = defaultLogfileSize;
	  if(debugOn)
		  System.out.println("is623Mgr ==>"+is623Mgr);
	  System.out.println("[VmgLogOnDetTest] LogfileReadSize is "+LogfileReadSize);
	  String profLmitStr = this.getValueForParam("ProfileSizeLimit");
	  // Missing, empty, "none" or unparseable values all fall back to 100.
	  if(profLmitStr!=null && !profLmitStr.equalsIgnoreCase("none") && profLmitStr.length()!=0){
		  try{ ProfileSizeLimit = Double.parseDouble(profLmitStr); }catch(Exception e){ ProfileSizeLimit = 100.0d; }
	  }else{ ProfileSizeLimit = 100.0d; }
	  System.out.println("[VmgLogOnDetTest] ProfileSizeLimit is "+ProfileSizeLimit);
	  String threshStr = this.getValueForParam("FileSizeLimit");
	  if(threshStr!=null && !threshStr.equalsIgnoreCase("none") && threshStr.length()!=0){
		  try{ thresholdQuota = Double.parseDouble(threshStr); }catch(Exception e){ thresholdQuota = 10.0d; }
	  }else{ thresholdQuota = 10.0D; } //10mb is default
	  System.out.println("[VmgLogOnDetTest] thresholdQuota is "+thresholdQuota);
	  
	  String excludeProDirs = this.getValueForParam("Exclude_folders");
	  if(excludeProDirs!=null && !excludeProDirs.equalsIgnoreCase("none") && !excludeProDirs.equalsIgnoreCase("null")){
		  ArrayList tokens = myTokenizer(excludeProDirs.trim().toLowerCase(),",");
		  if(tokens!=null && tokens.size()>0){
			  int sz = tokens.size();
			  for(int ii=0;ii<sz;ii++){
				  String token = (String)tokens.get(ii);
				  if(token!=null && token.trim().length()!=0){
					  String tmpToken = token.trim();
					  // A "Recycle.Bin" entry is stored with a leading "$", matching any case of
					  // the token.
					  if(tmpToken.equalsIgnoreCase("Recycle.Bin"))
						  tmpToken = "$"+ tmpToken;
					  // Entries are joined with "~!~"; if the first token is blank, the first
					  // later kept token is appended with a leading "~!~".
					  if(ii==0)
						  excludeProfileDir = tmpToken;
					  else
						  excludeProfileDir += "~!~"+tmpToken;
				  }
			  }
		  }
	  }
	  System.out.println("[VmgLogOnDetTest] excludeProfileDir is "+excludeProfileDir);
	}
	
	/**
	 * Only the per-run result tables are replaced; the per-VM counters and check results in
	 * logCheckPeriodHash and checkProcessHash survive across runs.
	 */
	public void freeTest()
	{
		cesHash_DD = new Hashtable();
		totalTrimHash = new Hashtable();
		tot_cseDispName = new Hashtable();
		userDisc_DD= new Hashtable();
		ObjFileHash_DD = new Hashtable();
		slowLnkThresh_DD= new Hashtable();
		tot_file_DD=new Hashtable();
		tot_gpoIdHash =  new Hashtable();
	}
	
	private void checkLogsEnabled(VmGuest vmg) {
		String ipAddr = vmg.getIpAddress();
		String vmName = vmg.getVmName().trim().toLowerCase();
		//check the log auditing only once every maxLogCheckPeriod calls per VM
		procCreation = false;
		procTerm = false; 
		try{
			Integer intval  = (Integer)logCheckPeriodHash.get(vmName);
			int counter =1;
			if(intval!=null)  
				counter= intval.intValue(); 
			// Because the counter is reset at maxLogCheckPeriod rather than above it, the cycle is
			// maxLogCheckPeriod-1 calls long, not maxLogCheckPeriod.
			if(counter >= maxLogCheckPeriod)
				counter =1;
			

			// The audit-policy query runs only when the counter is 1; the counter climbs on each
			// later call and wraps to 1 on reaching maxLogCheckPeriod, so with 10 the query runs
			// on calls 1, 10, 19, and so on per VM name.
			if(counter==1){
				counter=counter+1;
				CommandInfo  cmdInfo = null;
				ArrayList resultList = null;
				resultList = new VmgUserLogVmcommands(this).vmcommands(vmg, "checklogs", "");
				if(debugOn)
					System.out.println(ipAddr+"["+entity+"] list ->"+resultList);
				if(resultList!=null && resultList.size()>0){
					int sz = resultList.size();
					int foundCount=0;
					for(int ii=0;ii<sz;ii++){
						String tok = (String)resultList.get(ii);
						if(tok!=null && tok.trim().length()!=0){
							String tokArr = tok.trim().toLowerCase();
							if(tokArr.indexOf("process termination")>-1 && tokArr.indexOf("success and failure")>-1){
								procTerm = true;
								foundCount++;
							}else if(tokArr.indexOf("process creation")>-1 && tokArr.indexOf("success and failure")>-1){
								foundCount++;
								procCreation = true;
							}
							// Stops scanning once two matching lines are counted; a repeated
							// creation line also counts toward the two, so both flags are not
							// guaranteed true here.
							if(foundCount==2){
								if(debugOn)
									System.out.println(ipAddr+" Found ->"+foundCount+"  procCreation =>"+procCreation+" and procTerm ->"+procTerm );
								break;
							}
						}
					}
				}
				if(debugOn)
					System.out.println(ipAddr+" procCreation =>"+procCreation+" and procTerm ->"+procTerm );
				// Results are keyed by the trimmed, lower-cased VM name with a suffix, so VMs
				// whose names differ only in case or surrounding spaces share one entry.
				checkProcessHash.put(vmName+":procCreation",new Boolean(procCreation));
				checkProcessHash.put(vmName+":procTermination",new Boolean(procTerm));
			}else{
				counter = counter +1;
			}
			logCheckPeriodHash.put(vmName,new Integer(counter));
				
		}catch(Exception e){ e.printStackTrace();}
		System.out.println("["+entity+" ] checkProcessHash =>"+checkProcessHash+"for -->"+vmName);
	}
	
	
	private String getGPID(VmGuest vmg) {
		ArrayList testResults = null;
		String gpid="";
		try{
			CommandInfo cmdInfo = VmCommands.getVmgEuemGPCmdForFirstTime(vmg);
			// The result query runs only for a "wmi" or "tcp" inside view and when
			// isOperatingSystem(0) holds; otherwise testResults stays null and "" is returned.
			if((vmg.getInsideView().equalsIgnoreCase("wmi") || vmg.getInsideView().equalsIgnoreCase("tcp")) && vmg.isOperatingSystem(0)){
				try { testResults = getVmgTestResult(vmg,cmdInfo);}catch(Exception e){ e.printStackTrace();}
			} 
			if(debugOn)
				System.out.println("["+entity+" ] the gpolicy output when persistent check =>"+testResults);
			if(testResults!=null && testResults.size()>0){
				VmgUserLogOnQueryParser  parser = new VmgUserLogOnQueryParser(this);
				ArrayList googUsers = parser.getParsedGPLogOutput(testResults);
				if(debugOn)
					System.out.println("["+entity+" ] the gpolicy parsed output when persistent check =>"+googUsers);
				// The parser output is assumed non-empty here; an empty list throws, which the
				// outer catch turns into an empty GPID.
				String firstField = (String)googUsers.get(0);
				if(firstField!=null && firstField.length()>0){
					ArrayList tokens  = myTokenizer(firstField.trim(),"~!~");
						// Only a parsed line with more than 17 "~!~" fields is accepted; otherwise
						// the empty string is returned.
						if(tokens!=null && tokens.size()>17){
							gpid = (String)tokens.get(0);
				}
			}
			}
		}catch(Exception e){e.printStackTrace();}
		System.out.println("["+entity+" ] at last GPID when persistent check =>"+gpid);
		return gpid;
	}


}
