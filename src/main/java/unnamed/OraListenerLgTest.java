/*
 * Collects four listener measures for one Oracle SID by running a listener-control wrapper script
 * and reading its text output: log status (100 or 0), listener log size in MB, availability (100
 * or 0) and uptime in minutes. The constructor reads the test parameters and loads localized
 * search strings. computeMeasures then does a one-time version and container check, applies the
 * Data Guard and pluggable-database skips, resolves the Oracle home, runs the script and parses
 * its lines in two passes before handing the values to addNewMeasure. Several fields keep their
 * values between calls, so later collections reuse the resolved home, the version and the last log
 * readings.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * A computeMeasures call either adds one measure list or returns early without adding any. The
 * early returns shown are: empty Data Guard status, a mounted non-primary instance without an
 * Oracle home, a pluggable database, empty script output, and a failure while parsing the uptime.
 */
public class OraListenerLgTest  extends GenericTest {

	EgUtilities egu;
	/**
	 * Starts as the "oracleHome" parameter and may be replaced by a home looked up through
	 * ConnectionManager. Because the field persists, the separator handling in computeMeasures
	 * sees the already adjusted value on later calls, so a trailing slash is added only once.
	 */
	private String oracle_Home="";
	private String orclSID ="";
	private String sys_OS = "";
	/**
	 * Holds 100 when an uptime line was seen and 0 otherwise. It is reset before the output is
	 * parsed, so a call whose output matches neither reports 0.
	 */
	private double availabilityListener = 0;
	/**
	 * Not reset between calls. If the uptime line has eight or fewer tokens, the value from the
	 * previous collection is reported again.
	 */
	private long upTimeInMinute = 0;
	/**
	 * Like availabilityListener, this is reset before each parse. It decides whether the
	 * good-path or the all -5 result is reported.
	 */
	private boolean upTimeFalg = false;
	/**
	 * Environment for the Unix script run: index 0 is PATH and index 1 is LD_LIBRARY_PATH. It is
	 * filled only on the non-Windows branch.
	 */
	private String[] envp = new String[2];
	private String cmdToExecute = "";
	/**
	 * Like logFileSize, this keeps its last value until a later log_status line or an existing log
	 * directory updates it.
	 */
	private double logFileStatus = 0;
	private double logFileSize = 0;
	private String logStatusOnOff = "";
	private String userName="";
	private String userPasswd ="";
	private boolean isOracle12c = false;
	private boolean isCDB = false;
	private boolean isFirstTime = true;


	String encodingFormat=null;

	
	/**
	 * English defaults for the output search strings. The constructor swaps each one for its
	 * language-file text and falls back to this literal when the lookup is empty. The parsing
	 * loops also test the literal English text, so either form of a line matches.
	 */
	String startString = "START DATE";
	String tnsString ="TNS";
	String tnsErrorString = "TNS-12541";
	String noListenerString = "no listener";
	String listenerParamLogDir = "LISTENER parameter \"log_directory\"";
	String listenerParamLogStatus = "parameter \"log_status\"";
	String upTimeStrLang ="Uptime";//date time is the upTime format
	String versionStrLang = "Version";
	String setToStrLang = "set to";

	
	private String upTimeString="";


	boolean oracleHomeAvailable = false;
	/**
	 * Four values in report order: log status, log size, availability and uptime.
	 */
	private static final int listnerMeasureCount=4;
	/**
	 * When this parameter is set, the directory is used as given, and the version line is never
	 * parsed because isOracleVersionDiscovered starts as true.
	 */
	private String listnerLogFileLocation = null;
	boolean useDefaultLogFilePath = true;
	/**
	 * Stays true unless a parsed Version line shows a major number of 11 or more. It decides
	 * whether the log directory's last segment is replaced by "trace".
	 */
	boolean isOracle10G =true;
	boolean isOracleVersionDiscovered = false;
	private String listenerAliasName ="";
	/**
	 * When no alias is configured, "LISTENER" is used instead. The alias is passed to the script
	 * and also names the log file that getFileSize looks for (alias + ".log").
	 */
	private boolean useListenerAlias =true; 
	/**
	 * Throttles the pluggable-database message. The counter goes 0 (log), 1, 2, 3, 4, and at 4 the
	 * code logs again and restarts at 1, so the message appears on the 1st, 5th, 9th… skipped
	 * call.
	 */
	private int msgLogCounter=0;
	private boolean isMultitenantDb = false;
	private boolean isDataguardEnabled = false;
	/**
	 * Same throttle as msgLogCounter, used for the standby-without-home message. It is cleared
	 * whenever the instance takes the primary or not-mounted path, so the next failure logs at
	 * once.
	 */
	private int orclHomeMsgLogCounter =0;
	/**
	 * Cleared only after a version detail with at least three entries is read. A failed lookup
	 * therefore repeats both the Data Guard check and the version lookup on the next call.
	 */
	private boolean isInitCheckNeeded = true;

	/**
	 * Parameter values of null, "NULL" or "none" (any case) are treated as not given. The log
	 * directory and alias are also treated as not given when blank.
	 */
	public OraListenerLgTest(String args[]){
		super(args);

		setMeasureCount(listnerMeasureCount);
			orclSID = getValueForParam("info");
			oracle_Home = getValueForParam("oracleHome");
			userName = getValueForParam("user");
			userPasswd = getValueForParam("password");
			listnerLogFileLocation=getValueForParam("listener_log_dir");
			listenerAliasName = getValueForParam("listener_name");
			
			if(userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none")){
				userName ="";
			}
			
			if(userPasswd == null || userPasswd.equalsIgnoreCase("NULL") || userPasswd.equalsIgnoreCase("none")){
				userPasswd ="";
			}

						
			if(listnerLogFileLocation == null || listnerLogFileLocation.trim().length() == 0 ||  listnerLogFileLocation.equalsIgnoreCase("NULL") 
					|| listnerLogFileLocation.equalsIgnoreCase("none")){
				useDefaultLogFilePath=true;
			}else{
				useDefaultLogFilePath =false;
				isOracleVersionDiscovered = true;
			}
						
			if(listenerAliasName == null || listenerAliasName.trim().length() == 0 ||  listenerAliasName.equalsIgnoreCase("NULL") 
					|| listenerAliasName.equalsIgnoreCase("none")){
				useListenerAlias=false;
			}else{
				// Upper-cased here, but getFileSize compares file names without regard to case, so
				// the log file's case does not matter.
				listenerAliasName = listenerAliasName.trim().toUpperCase();
			}
			
			if(!useListenerAlias){
				listenerAliasName ="LISTENER";
			}
			
			System.out.println("Listener log directory input from user   :"+listnerLogFileLocation);
			
			setSid(orclSID);

			egu = EgUtilities.createInstance();
			this.isNewDynamicInfoTest = true;
			// Upper-cased so the later startsWith("WIN") checks detect Windows whatever the
			// property's case.
			sys_OS = System.getProperty("os.name").toUpperCase();

			// The encoding is read once into a static holder and shared by later instances that
			// see isDone set.
			if(!EgLanguageHelper.isDone ){
				EgLanguageHelper.getEncodingFormat();
			}

			encodingFormat=EgLanguageHelper.encoding;
			System.out.println("encodingFormat  :"+encodingFormat);
						
			// Each lookup uses the current English text as the search key, except "set to", which
			// is looked up as "set_to". An empty or null result restores the English default.
			this.upTimeStrLang =getStringFromLangFile(this.upTimeStrLang);
			if(this.upTimeStrLang==null || this.upTimeStrLang.trim().length()==0){
				this.upTimeStrLang ="Uptime";
			}
			
			this.tnsString =getStringFromLangFile(this.tnsString);
			if(this.tnsString==null || this.tnsString.trim().length()==0){
				this.tnsString ="TNS";
			}
			
			
			this.tnsErrorString =getStringFromLangFile(noListenerString);
			if(this.tnsErrorString==null || this.tnsErrorString.trim().length()==0){
				this.tnsErrorString ="no listener";
			}
			
			this.noListenerString =getStringFromLangFile(noListenerString);			
			if(this.noListenerString==null || this.noListenerString.trim().length()==0){
				this.noListenerString ="no listener";
			}
			this.listenerParamLogDir =getStringFromLangFile(listenerParamLogDir);			
			if(this.listenerParamLogDir==null || this.listenerParamLogDir.trim().length()==0){
				this.listenerParamLogDir ="LISTENER parameter \"log_directory\"";
			}
			this.listenerParamLogStatus =getStringFromLangFile(listenerParamLogStatus);			
			if(this.listenerParamLogStatus==null || this.listenerParamLogStatus.trim().length()==0){
				this.listenerParamLogStatus ="parameter \"log_status\"";
			}
			this.versionStrLang =getStringFromLangFile(this.versionStrLang);			
			if(this.versionStrLang==null || this.versionStrLang.trim().length()==0){
				this.versionStrLang ="Version";
			}
			this.setToStrLang =getStringFromLangFile("set_to");			
			if(this.setToStrLang==null || this.setToStrLang.trim().length()==0){
				this.setToStrLang ="set to";
			}
	}// constructor end


	/**
	 * The steps depend on order. The version/container flags must be set before the
	 * pluggable-database check, and the Oracle home must be resolved before the command is built.
	 * The uptime pass must finish before the second pass, which runs only when availability is
	 * 100.
	 */
	public void computeMeasures(Hashtable connections) {
		if(isInitCheckNeeded){
			isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity, targetHost, portNo, orclSID, userName, userPasswd, debug, reportingName);	
			ArrayList oracleVersionDetail = new ArrayList();
			oracleVersionDetail = ConnectionManager.getOracleVersionDetail(reportingName+":"+orclSID);
			// Needs more than two entries. Index 0 is read as an Integer, and indexes 1 and 2 are
			// read as "true"/"false" strings.
			if(oracleVersionDetail !=null && oracleVersionDetail.size()>2){
				/*
				 * First column : Oracle version (ex :10)
				 * Second column: Database is ContainerDB (CDB) (true/false)
				 * 3rd column :Database is PDB (true/false)
				 */
				
				int version = (Integer)oracleVersionDetail.get(0);
				String isOracle12 = (String)oracleVersionDetail.get(1);
				// The container flag comes from the second entry whatever the version. The
				// pluggable flag is read only when the major version is 12 or more.
				if(isOracle12.equalsIgnoreCase("true")){ 
					isCDB = true;
				}
				if(version>=12){

					isOracle12c = true;
					String isPdb = (String)oracleVersionDetail.get(2);

					if(isPdb.equalsIgnoreCase("true")){
						isMultitenantDb = true;
					}
				}
				isInitCheckNeeded=false;
			}else{
				logToErrorFile("Error  :",entity, "Failed to find the Oracle version detail for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+orclSID);
			}
		}
		//next time onwards isInitChkNeeded we are skipping 
		


		if(isDataguardEnabled){
			// The status table is keyed by "reportingName:SID". In the list under that key, index
			// 2 holds the database role and index 3 holds the instance status.
			Hashtable oraDbstatusHashTable = ConnectionManager.getDataGuardStatus(entity, targetHost, portNo, orclSID, userName, userPasswd, debug, reportingName);
			if(oraDbstatusHashTable==null || oraDbstatusHashTable.size()==0){
				return;
			}
			ArrayList oraDbstatusInfo = new ArrayList();
			oraDbstatusInfo = (ArrayList)oraDbstatusHashTable.get(reportingName+":"+orclSID);
			if(oraDbstatusInfo ==null||oraDbstatusInfo.size()<=0){
				return;
			}

			//database role is main factor to continue the rest of the check
			String dataBaseRole = (String)oraDbstatusInfo.get(2);
			String instanceStaus = (String)oraDbstatusInfo.get(3);

			// Collection continues for a primary, or for any instance that is not MOUNTED. A
			// mounted non-primary instance needs a configured Oracle home, because the home lookup
			// is skipped for it and the call returns.
			if(dataBaseRole.equalsIgnoreCase("PRIMARY") || !instanceStaus.equalsIgnoreCase("MOUNTED")){				
				if(orclHomeMsgLogCounter>0){
					orclHomeMsgLogCounter=0;
				}
			}else{
				if(oracle_Home==null || oracle_Home.equalsIgnoreCase("NULL")|| oracle_Home.equalsIgnoreCase("none")){
					if(orclHomeMsgLogCounter>3 || orclHomeMsgLogCounter ==0 ){
						logToErrorFile("INFO","OraListenerLgTest Oracle Home can not be none in secondary of Oracle Data guard setup , Configure the Oracle Home : ","targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+orclSID);
						orclHomeMsgLogCounter=0;
					}
					orclHomeMsgLogCounter++;
					return;
				}
			}
		}

		ArrayList<String> arrayList = new ArrayList<String>();
		ArrayList<Double> result = new ArrayList<Double>();

		// A multitenant instance that is not the container database gets no measures, only the
		// throttled INFO message.
		if(isMultitenantDb){           //Oracle12c Multitenant Database
			if(!isCDB){                  //pluggableDatabase
				/*The listener collector does not run for a pluggable database.*/
				if(msgLogCounter>3 || msgLogCounter ==0){
					logToErrorFile("INFO","OraListenerLgTest doesnot run for PDB : ","targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+orclSID);
					msgLogCounter=0;
				}
				msgLogCounter++;
				return;
			}
		}
		

		// Once a home is known it is cached through oracleHomeAvailable. A failed lookup leaves
		// the flag false, so the lookup is tried again on the next call.
		if(!oracleHomeAvailable){
			if(oracle_Home==null || oracle_Home.equalsIgnoreCase("NULL") || oracle_Home.equalsIgnoreCase("none") || oracle_Home.trim().length()==0){
				/*Oracle Home is not configured
				 * So try to get the Oracle Home information from the connection manager*/
				oracle_Home="";
				String tempHomePath = ConnectionManager.getOracleHome(entity, targetHost, portNo, orclSID, userName, userPasswd ,false);
				if(tempHomePath !=null && tempHomePath.trim().length()>0){
					oracle_Home=tempHomePath;
					oracleHomeAvailable=true;
				}else{
					oracleHomeAvailable=false;
				}
			}else{
				oracleHomeAvailable=true;
			}
		}
		
		if(oracleHomeAvailable){
			try{
				if (sys_OS.trim().startsWith("WIN")){

					// Example: "C:/app/db/" becomes "C:\app\db". Only one trailing backslash is
					// removed.
					oracle_Home=oracle_Home.replace('/','\\');
					if(oracle_Home.endsWith("\\")){
						oracle_Home=oracle_Home.substring(0,oracle_Home.lastIndexOf("\\"));
					}
					// The script gets three arguments in this order: Oracle home, SID and listener
					// alias.
					cmdToExecute = EgInstallInfo.getInstallDir()+"\\lib\\lsnrctl.bat "+oracle_Home+" "+orclSID+" "+listenerAliasName;				
				}else{
					oracle_Home.replace('\\','/');
					if(!oracle_Home.endsWith("/")){
						oracle_Home=oracle_Home+"/";
					}
					envp[0]= "PATH="+ EgInstallInfo.getInstallDir()+"/bin"+":"+"/bin";
					envp[1] = "LD_LIBRARY_PATH=/usr/lib";
					cmdToExecute = EgInstallInfo.getInstallDir()+"/bin/lsnrctl.sh "+oracle_Home+" "+orclSID+" "+listenerAliasName;
				}			
			}catch(Exception e){
				e.printStackTrace();
			}}

		if(oracle_Home==null || oracle_Home.equalsIgnoreCase("NULL") || oracle_Home.equalsIgnoreCase("none") || oracle_Home.trim().length()==0){
			oracleHomeAvailable = false;
		}


		ArrayList cmdOutputArrayList;
		// On Windows, the output is decoded with the helper's encoding when one was found;
		// otherwise the platform default is used.
		if (sys_OS.trim().startsWith("WIN")){
			if(encodingFormat !=null && encodingFormat.length()>0){
				cmdOutputArrayList = egu.getExecOutputLines(cmdToExecute,encodingFormat);
			}else{
				cmdOutputArrayList = egu.getExecOutputLines(cmdToExecute);
			}
		}else{
			cmdOutputArrayList = egu.getExecOutputLinesForUnix(cmdToExecute,envp);
		}
		if(debug)System.out.println("OraListenerLgTest output: "+cmdOutputArrayList);
		// The exec helper returns a list whose first element is the list of output lines. If it or
		// that inner list is empty, the call logs and returns without measures.
		if(cmdOutputArrayList ==null || cmdOutputArrayList.size() ==0){
			logToErrorFile("Error :", "OraListenerLgTest Error while executing the command ..."+cmdToExecute+"targetHost:"+targetHost+"  reportingName :"+reportingName+" Port :"+portNo+" SID :"+orclSID,"cmdOutputArrayList : "+cmdOutputArrayList);
			System.out.println("Error in executing the command ..."+cmdToExecute);
			return;
		}

		arrayList = (ArrayList)cmdOutputArrayList.get(0);
		if(arrayList ==null || arrayList.size() ==0){
			logToErrorFile("Error :", "OraListenerLgTest Error while executing the command ..."+cmdToExecute+"targetHost:"+targetHost+"  reportingName :"+reportingName+" Port :"+portNo+" SID :"+orclSID,"outputList : "+arrayList);
			System.out.println("Error while executing the command ..."+cmdToExecute);
			return;
		}



		int outputListSize = arrayList.size();
		String TNS="";
		String line ="";
		// Both are reset before parsing, so output without an uptime line reports availability 0
		// with all other values at -5.
		availabilityListener = 0;
		upTimeFalg = false;
		if(debug)System.out.println("size of outputList (ArrayList)   "+outputListSize);
		// The loop stops at the first uptime line. A TNS-12541 "no listener" line met before it
		// sets availability to 0; lines after the uptime line are not seen in this pass.
		for(int i =0; i < outputListSize; i++){
			String outPutLineString  = arrayList.get(i);
			outPutLineString = outPutLineString.trim();
			if(outPutLineString.length()==0){
				continue;
			}
			if(outPutLineString.indexOf(upTimeStrLang)>-1){//date time is the upTime format
				upTimeString = outPutLineString;
				availabilityListener = 100;
				upTimeFalg = true;
				break;
			}else if(outPutLineString.indexOf("Uptime")>-1){//date time is the upTime format
				upTimeString = outPutLineString;
				availabilityListener = 100;
				upTimeFalg = true;
				break;
			}else if(outPutLineString.indexOf(this.tnsString)>-1){
				if(outPutLineString.indexOf(this.tnsErrorString)>-1){					
					// The offset is counted from the start of the line, not from where the error
					// code was found, so this works as intended when the error code begins the
					// line.
					if(outPutLineString.substring(this.tnsErrorString.length(),outPutLineString.length()).trim().indexOf(this.noListenerString)>-1){

						availabilityListener = 0;
						upTimeFalg = false;
						System.out.println("TNS-12541--Listener Not Found   :");	
						logToErrorFile("Error : ","OraListenerLgTest  "," TNS-12541--Listener Not Found  Error: "+arrayList);
					}
				}
			}else if(outPutLineString.indexOf("TNS")>-1){					
				if(outPutLineString.indexOf("TNS-12541")>-1){					
					// Index 10 is just past "TNS-12541" and the character after it, counted from
					// the start of the line.
					if(outPutLineString.substring(10,outPutLineString.length()).trim().indexOf("no listener")>-1){

						availabilityListener = 0;
						upTimeFalg = false;
						System.out.println("TNS-12541--Listener Not Found   :");	
						logToErrorFile("Error : ","OraListenerLgTest  "," TNS-12541--Listener Not Found  Error: "+arrayList+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+orclSID);

					}
				}

			}
		}//end of for loop


		if(availabilityListener == 100){
			try{
				upTimeString=upTimeString.trim();
				if(debug)System.out.println("Uptime String is   :"+upTimeString);
				// Example: "Uptime 0 days 3 hr. 25 min. 10 sec" has nine tokens. The tokens read
				// are day "0", hour "3" and minute "25", giving 0*1440 + 3*60 + 25 = 205 minutes.
				// The seconds are ignored.
				StringTokenizer startTimeReadTokens = new StringTokenizer(upTimeString," ");
				if(debug)System.out.println("Count Token :"+startTimeReadTokens.countTokens());
				if(startTimeReadTokens.hasMoreTokens()){
					if(startTimeReadTokens.countTokens()>8){
						String firstString= startTimeReadTokens.nextToken().trim();//date
						String day = startTimeReadTokens.nextToken().trim();
						String firstColon= startTimeReadTokens.nextToken().trim();//:
						String hr = startTimeReadTokens.nextToken().trim();						
						String secondColon=  startTimeReadTokens.nextToken().trim();//:
						String min = startTimeReadTokens.nextToken().trim();

						String thirdColon = startTimeReadTokens.nextToken().trim();//:
						// convertStringToLong returns 0 for a blank or non-numeric token, so an
						// unexpected layout gives 0 for that part rather than an exception.
						upTimeInMinute = (convertStringToLong(day) * 24 * 60)+ (convertStringToLong(hr) *  60) + convertStringToLong(min);

					}
				}				

				System.out.println("Current Listener starts  "+upTimeInMinute+"minutes  ");
				
			}catch(Exception e){
				logToErrorFile("Error : ","OraListenerLgTest  "," Failed to convert Date & Time format "+e+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+orclSID);
				e.printStackTrace();
				// A parse failure leaves no measures for this call.
				return;
			}

			// Second pass over every output line. It reads the version once, then the log
			// directory and the log status; the last matching line of each kind decides the
			// values.
			for(int fileNo = 0; fileNo<outputListSize; fileNo++){
				line = arrayList.get(fileNo);
				String logFilePath = null;


				// After the first successful parse, isOracleVersionDiscovered stays true for the
				// life of the object, so the version is read at most once. A number without a dot,
				// or a non-numeric one, leaves isOracle10G true through the catch.
				if(line.indexOf(this.versionStrLang)>-1){//version check In Oracle 10g : Version Oracle Oracle Enterprise Manager 10g Release 3 Tnslsnr: Version 10.2.0.1.0 
					if(!isOracleVersionDiscovered){//isOracle10G is set to true by default in initialization so we need to process if the listener format is found as expected
						// Takes the text from the last version label on the line. For "... Version
						// 10.2.0.1.0", the number before the first dot is 10.
						String versionString = line.substring(line.lastIndexOf(this.versionStrLang));
						StringTokenizer strTok = new StringTokenizer(versionString," ");
						String startStr = strTok.nextToken();
						String versionNumber = strTok.nextToken();
						long versionDec =10;
						try{
						// Example: "11.2.0.2.0" gives 11, so isOracle10G becomes false;
						// "10.2.0.1.0" gives 10, so it stays true.
						versionDec = Long.parseLong(versionNumber.substring(0,versionNumber.indexOf(".")));
						if(versionDec < 11){
							isOracle10G=true;
						}else{
							if(versionDec >= 11){
								isOracle10G=false;
							}
						}
						}catch(Exception e){
							isOracle10G= true;
						}
						
						
						System.out.println("Version line "+versionString+"  Version :"+versionDec);
						isOracleVersionDiscovered = true;
					}
				}else if(line.indexOf("Version")>-1){//version check In Oracle 10g : Version Oracle Oracle Enterprise Manager 10g Release 3 Tnslsnr: Version 10.2.0.1.0 
					if(!isOracleVersionDiscovered){//isOracle10G is set to true by default in initialization so we need to process if the listener format is found as expected
						String versionString = line.substring(line.lastIndexOf("Version"));
						StringTokenizer strTok = new StringTokenizer(versionString," ");
						String startStr = strTok.nextToken();
						String versionNumber = strTok.nextToken();
						long versionDec =10;
						try{
						versionDec = Long.parseLong(versionNumber.substring(0,versionNumber.indexOf(".")));
						if(versionDec < 11){
							isOracle10G=true;
						}else{
							if(versionDec >= 11){
								isOracle10G=false;
							}
						}
						}catch(Exception e){
							isOracle10G= true;
						}
						
						System.out.println("Version line "+versionString+"  Version :"+versionDec);
						isOracleVersionDiscovered = true;
					}
				}

				if(line.indexOf(listenerParamLogDir)>-1){
					/*
					 *  LISTENER parameter "log_directory"     set to /home/ora10g/product/10.2.0/db_1/network/log/alert

					 *  LISTENER parameter "log_directory"     set to c:\app\Administrator\product\11.2.0\dbhome_1\network\log\alert

					 ** LISTENER parameter "log_directory"  set to C:\app\Administrator\product\11.2.0\dbhome_1\NETWORK on windows in some cases 
					 */

					if(useDefaultLogFilePath){
						if(line.indexOf("\\")>-1){
							// Starts 6 characters after "set" and runs to the end of the line.
							// The trim removes the space left before the path.
							logFilePath =line.substring((line.indexOf("set")+6),line.length()).trim();	
							// Example: "C:\app\NETWORK extra" gives a last segment of "\NETWORK
							// extra". Its text from the first space on, " extra", is then removed,
							// leaving "C:\app\NETWORK".
							String optionalString = logFilePath.substring(logFilePath.lastIndexOf("\\"));
							String extraPath ="";
							String directoryPath = logFilePath.substring(0,logFilePath.lastIndexOf("\\"));
							// cut off any trailing text after the last path segment
							if(optionalString.lastIndexOf(" ")>-1){
								extraPath = logFilePath.substring(logFilePath.indexOf((optionalString.substring(optionalString.indexOf(" ")))));
								logFilePath = logFilePath.substring(0,logFilePath.indexOf(extraPath));
							}

						}else if(line.indexOf("/")>-1){
							logFilePath =line.substring((line.indexOf("set")+6),line.length()).trim();	
							String optionalString = logFilePath.substring(logFilePath.lastIndexOf("/"));
							String extraPath ="";
							String directoryPath = logFilePath.substring(0,logFilePath.lastIndexOf("/"));
							// cut off any trailing text after the last path segment
							if(optionalString.lastIndexOf(" ")>-1){	
								extraPath = logFilePath.substring(logFilePath.indexOf((optionalString.substring(optionalString.indexOf(" ")))));
								logFilePath = logFilePath.substring(0,logFilePath.indexOf(extraPath));
							}
						}
						System.out.println("Path before version check :"+logFilePath);
						if(!isOracle10G){
							// from Oracle 11 the listener log is kept in the trace folder
							String fullPath =logFilePath;
							if(sys_OS.trim().startsWith("WIN")){
								// The separator is chosen by the agent's own OS. Example:
								// "/u01/diag/tnslsnr/h/listener/alert" becomes
								// "/u01/diag/tnslsnr/h/listener/trace". The endsWith check only
								// skips the suffix when the path ended in a doubled separator.
								fullPath=logFilePath.substring(0,logFilePath.lastIndexOf("\\"));
								if(!fullPath.endsWith("\\")){
									fullPath = fullPath+"\\trace";
								}
							}else{
								fullPath=logFilePath.substring(0,logFilePath.lastIndexOf("/"));
								if(!fullPath.endsWith("/")){
									fullPath = fullPath+"/trace";
								}							
							}
							logFilePath = fullPath;
							System.out.println("From Oracle 11 version Listner log Path changed from alert to trace folder ,We modified the path ,Full path ="+fullPath);
						}
					}else{
						// A user-given directory is used as is; the "trace" rewrite and the
						// separator trimming do not apply to it.
						logFilePath =this.listnerLogFileLocation;
						System.out.println("User privodided the path information to collect the listener log information");
					}
					//end of if user provided the log directory
					if(logFilePath.endsWith(setToStrLang)){
						System.out.println("Path is ended with set to String,So removing set to string");
						logFilePath= logFilePath.substring(0,logFilePath.indexOf(setToStrLang));
					}
					// logFileSize changes only when the directory exists; otherwise the earlier
					// value is kept.
					File file = new File(logFilePath);          	
					System.out.println("Path  :"+logFilePath+"   File path exists ? "+file.exists());
					if(file.exists()){
						logFileSize = getFileSize(file);
					}
				}else if(line.indexOf("LISTENER parameter \"log_directory\"")>-1){
					if(useDefaultLogFilePath){
						if(line.indexOf("\\")>-1){
							// Starting two characters before the first backslash keeps a drive
							// prefix, so "... set to c:\app\log" yields "c:\app\log".
							logFilePath = line.substring(line.indexOf("\\")-2);	

							String optionalString = logFilePath.substring(logFilePath.lastIndexOf("\\"));


							String extraPath ="";
							String directoryPath = logFilePath.substring(0,logFilePath.lastIndexOf("\\"));
							if(optionalString.lastIndexOf(" ")>-1){
								extraPath = logFilePath.substring(logFilePath.indexOf((optionalString.substring(optionalString.indexOf(" ")))));
								logFilePath = logFilePath.substring(0,logFilePath.indexOf(extraPath));
							}

						}else if(line.indexOf("/")>-1){
							logFilePath = line.substring(line.indexOf("/")-2);//get the listener log file path

							String optionalString = logFilePath.substring(logFilePath.lastIndexOf("/"));

							String extraPath ="";
							String directoryPath = logFilePath.substring(0,logFilePath.lastIndexOf("/"));
							if(optionalString.lastIndexOf(" ")>-1){
								extraPath = logFilePath.substring(logFilePath.indexOf((optionalString.substring(optionalString.indexOf(" ")))));
								logFilePath = logFilePath.substring(0,logFilePath.indexOf(extraPath));
							}
						}
						System.out.println("Path before version check :"+logFilePath);

						if(!isOracle10G){
							String fullPath =logFilePath;
							if(sys_OS.trim().startsWith("WIN")){
								fullPath=logFilePath.substring(0,logFilePath.lastIndexOf("\\"));
								if(!fullPath.endsWith("\\")){
									fullPath = fullPath+"\\trace";
								}
							}else{
								fullPath=logFilePath.substring(0,logFilePath.lastIndexOf("/"));
								if(!fullPath.endsWith("/")){
									fullPath = fullPath+"/trace";
								}							
							}
							logFilePath = fullPath;
							System.out.println("From Oracle 11 version Listner log Path changed from alert to trace folder ,We modified the path ,Full path ="+fullPath);
						}
					}else{
						logFilePath =this.listnerLogFileLocation;
						System.out.println("User privodided the path information to collect the listener log information");
					}
					if(logFilePath.endsWith("set to")){
						System.out.println("Path is ended with set to String,So removing set to string");
						logFilePath= logFilePath.substring(0,logFilePath.indexOf(setToStrLang));
					}
					File file = new File(logFilePath);          	
					System.out.println("Path  :"+logFilePath+"   File path exists ? "+file.exists());
					if(file.exists()){
						logFileSize = getFileSize(file);
					}

				}else if(line.indexOf(listenerParamLogStatus)>-1){
					/*
					 *  LISTENER parameter "log_status"          is         set to ON
					 *  LISTENER parameter "log_status"             is         set to ON   
					 */
					String logStatusString = line.substring(line.indexOf(listenerParamLogStatus));
					// "ON" is tested before "OFF". If neither appears, logStatusOnOff and
					// logFileStatus keep their earlier values.
					if(logStatusString.lastIndexOf("ON")>-1){
						logStatusOnOff = logStatusString.substring(logStatusString.lastIndexOf("ON"),logStatusString.lastIndexOf("ON")+2);
					}else if(logStatusString.lastIndexOf("OFF")>-1){
						logStatusOnOff = logStatusString.substring(logStatusString.lastIndexOf("OFF"),logStatusString.lastIndexOf("OFF")+3);
					}
					System.out.println("logStatusOnOff  :"+logStatusOnOff);
					if(logStatusOnOff!=null && logStatusOnOff.equalsIgnoreCase("ON")){
						logFileStatus = 100;
					}else if(logStatusOnOff!=null && logStatusOnOff.equalsIgnoreCase("OFF")){
						logFileStatus = 0;
					}
					System.out.println("logFileStatus  :"+logFileStatus);
				}else if(line.indexOf("parameter \"log_status\"")>-1){
					/*
					 *  LISTENER parameter "log_status"          is         set to ON
					 *  LISTENER parameter "log_status"             is         set to ON   
					 */
					String logStatusString = line.substring(line.indexOf("parameter \"log_status\""));
					if(logStatusString.lastIndexOf("ON")>-1){
						logStatusOnOff = logStatusString.substring(logStatusString.lastIndexOf("ON"),logStatusString.lastIndexOf("ON")+2);
					}else if(logStatusString.lastIndexOf("OFF")>-1){
						logStatusOnOff = logStatusString.substring(logStatusString.lastIndexOf("OFF"),logStatusString.lastIndexOf("OFF")+3);
					}
					System.out.println("logStatusOnOff  :"+logStatusOnOff);
					if(logStatusOnOff!=null && logStatusOnOff.equalsIgnoreCase("ON")){
						logFileStatus = 100;
					}else if(logStatusOnOff!=null && logStatusOnOff.equalsIgnoreCase("OFF")){
						logFileStatus = 0;
					}
					System.out.println("logFileStatus  :"+logFileStatus);
				}
			}//end of for loop
		}//end of if


		if(!upTimeFalg){
			// Without an uptime line, the whole raw output is logged with the target details so
			// that it can be matched to this instance.
			logToErrorFile("Cmd Output   : ","OraListenerLgTest  ","[Error]"+cmdOutputArrayList+" targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+orclSID);//cmdOutPut only cotains the info , but some other info also needed for doing mapping 
		}


		// When log status is not 100, the size slot reports -5 instead of the measured size.
		if(upTimeFalg && (availabilityListener==100)){// cmd executed successfully.

			if(logFileStatus==100){
				result.add(new Double(logFileStatus));
				result.add(new Double(logFileSize));
				System.out.println("Log File Status (ON/OFF)  is  = "+logStatusOnOff);
				System.out.println("Log File Size is "+logFileSize);
			}else{
				result.add(new Double(logFileStatus));
				result.add(new Double(-5));

			}

			// measureCount is 4 from the constructor, so availability and uptime follow the two
			// log values. A negative uptime is reported as -5 with a warning.
			if(measureCount > 2){
				if(upTimeInMinute>=0){
					result.add(new Double(availabilityListener));

					result.add(new Double(upTimeInMinute));
					System.out.println("Uptime in minutes  "+upTimeInMinute);
					System.out.println("AVAIL   "+availabilityListener);
				}else{
					result.add(new Double(availabilityListener));
					result.add(new Double(-5));
					logToErrorFile("Warning  : ","OraListenerLgTest  "," Server Time has been changed ,Please check  targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+orclSID);
				}
			}
		}else{ // cmd executed with error

			// On failure, every value except availability is -5. Availability carries the 0
			// value described at its field.
			result.add(new Double(-5));
			result.add(new Double(-5));
			if(measureCount > 2) {
				result.add(new Double(availabilityListener));
				result.add(new Double(-5));
			}
		}
		if(debug){System.out.println("[OraListenerLgTest]   "+"measure====>"+result);}
		addNewMeasure(result);

	}//end of compute measures

	/**
	 * Searches the directory's regular files for "<alias>.log", ignoring case, and converts its
	 * byte length to MB rounded to two places. Example: 5,242,880 bytes gives 5.0. It returns -5
	 * when the path is not a listable directory (listFiles gives null) or when no such file is
	 * found.
	 */
	private double getFileSize(File file) {
		String fileName="";
		double mbSize=-5;
		File[] listOfFiles = file.listFiles();
		if(listOfFiles == null){
			return mbSize;
		}
		for(int fileIndex=0 ; fileIndex<listOfFiles.length ;fileIndex++ ){
			if(listOfFiles[fileIndex].isFile()){
				fileName = listOfFiles[fileIndex].getName();
				System.out.println("listOfFiles  :"+fileName);
				if(fileName.equalsIgnoreCase(listenerAliasName+".log")){		
					double fileSize = listOfFiles[fileIndex].length();
					System.out.println("listener.log fileSize  :"+fileSize);
					mbSize = fileSize/(1024*1024);
					mbSize = roundDouble(mbSize,2);
					System.out.println("listener.log fileSize  in MB :"+mbSize);
					return mbSize;
				}			
			}
		}

		return mbSize;
	}//end of method


	/**
	 * Builds the rounded value as a decimal string. Example: d = 1.23456 with places = 2 becomes
	 * 1.23956 after adding 0.005. That gives ones "1", and the fraction 0.23956 becomes
	 * (int)(1.23956*100) = 123, then "23", so the string is "1.23". A NaN parse result becomes 0.
	 */
	protected double roundDouble( double d, int places  )	{
		double roundedDouble=0;
		String avgStr="";
		if( places <= 0 )	{ // round to a whole number
			// With no decimal places, it adds ±0.5 and then truncates, so halves round away from
			// zero: 2.5 → 3 and -2.5 → -3.
			avgStr = "" + (int)( d + (( d > 0.0 ) ? +0.5 : -0.5 ) );
		}	else	{ // round to number of decimal places indicated by "places"
			String    fmt      = "";
			if( d < 0.0 )	{
				// add a negative sign
				fmt += '-';
				d    = -d;
			}// end if
			// the number is now positive, we know for sure
			d += 0.5*Math.pow(10, -places );
			if( d >= 1.0 )	{
				int    ones = (int)d;
				fmt += ones;
				d   -= (double)ones;
			}// end if
			else
				fmt += "0";
			// handle the digits to the right of the decimal point
			if( d > 0.0 )	{
				// adding 1.0 to the remaining fraction keeps its leading zeros
				String rem = "" + (int)((d + 1.0)*Math.pow( 10, places ));
				// leading digit must necessarily be 1.
				// remove the 1
				rem  = rem.substring( 1 );
				// Example: a remaining fraction of 0.05 with two places gives (int)(1.05*100) =
				// 105, then "05", so the text reads ".05" and not ".5".
				fmt += "." + rem;
			}// end if
			// The formatted text from EgDbInfo is used when it is non-blank; otherwise the plain
			// string built above is parsed.
			String valBydispFormat = EgDbInfo.formatValue(fmt);
			if(valBydispFormat == null || valBydispFormat.trim().length() == 0){
				avgStr=fmt;
			}else{
				avgStr=valBydispFormat;
			}
		}// end else
		Double doble = new Double(avgStr);
		if(doble.isNaN()){
			roundedDouble = 0;
		}else{
			roundedDouble = doble;
		}		
		return roundedDouble;
	}//end of round double

	/**
	 * Looks the given key up in the language data under "lsnrctl". On an exception it logs and
	 * returns an empty string, which makes the constructor use its English default.
	 */
	private String getStringFromLangFile(String startString){
		String tempVal = "";
		try{

			tempVal = EgLangInfo.getAgentCommandSearch("lsnrctl",startString);

		}catch(Exception e){
			logToErrorFile("ERROR", reportingName+":"+entity, e.getMessage());
			e.printStackTrace();
			tempVal = "";
		}
		return tempVal;
	}//end of method getStringFromLangFile

	/**
	 * Builds the test from command-line arguments and runs one collection with an empty connection
	 * table.
	 */
	public static void main(String args[]) {
		OraListenerLgTest ser = new OraListenerLgTest(args);
		Hashtable connections = new Hashtable();
		ser.computeMeasures(connections);
	}
	
	private long convertStringToLong(String timeString){
		long timePart = 0;
		// Blank input returns 0 before parsing. Only this emptiness check trims, but
		// StringTokenizer tokens contain no spaces anyway.
		if(timeString ==null || timeString.trim().length() ==0){
			return timePart;
		}
		try{
			timePart = Long.parseLong(timeString);

		}catch(Exception e){
			// not a number, keep 0
		}
		return timePart;
	}//end of convertStringToLong
	
	}
