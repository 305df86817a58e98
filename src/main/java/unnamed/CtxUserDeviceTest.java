/*
 * Counts sessions per client group, the group being either the receiver type or the client
 * platform, and only when isXenApp6 is set. Each session's ten fields are kept in ddHash for
 * CtxUserDeviceTest_DD to read. computeMeasures resolves the version flag from a shared cache and
 * checks once whether the server is a worker. It then runs the session script, directly or through
 * the run-as command line built in the constructor, parses each semicolon-separated row into
 * ddHash and adds one count measure per group key.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxUserDeviceTest extends GenericTest{
	/**
	 * Maps a group name to a list of ten-field session rows. It is public because
	 * CtxUserDeviceTest_DD reads it, and only freeTest replaces it, so rows that computeMeasures
	 * adds stay until then.
	 */
	public Hashtable ddHash=new Hashtable();

	private boolean isReportByDomainName=false;
	private boolean isReportByReceiverType=false;
	private boolean isXenApp6=false;
	private boolean isWorker=false;
	/**
	 * isWorkerChk stays true until the worker detection has run once.
	 */
	private boolean isWorkerChk=true;
	
	private String runAs="";
	private String domainUser="";
	private String domainPwd="";
	private String domainName="";

	public CtxUserDeviceTest(String[] args) {
		super(args);

		setMeasureCount(measureCount);

		isNewDynamicInfoTest=true;

		// A flag is on only for yes or true in any case; any other value, or none, leaves it off.
		String strFlag=getValueForParam("Report_by_domain_name");
		if(strFlag != null && (strFlag.equalsIgnoreCase("yes") || strFlag.equalsIgnoreCase("true"))) {
			isReportByDomainName=true;
		} else {
			isReportByDomainName=false;
		}

		strFlag=getValueForParam("Report_by_receiver_type");
		if(strFlag != null && (strFlag.equalsIgnoreCase("yes") || strFlag.equalsIgnoreCase("true"))) {
			isReportByReceiverType=true;
		} else {
			isReportByReceiverType=false;
		}

		strFlag=getValueForParam("domain_user");
		// An empty value, or NONE or NULL in any case, leaves the credential empty.
		if(strFlag != null && strFlag.length() > 0 && !strFlag.equalsIgnoreCase("NONE") && !strFlag.equalsIgnoreCase("NULL")) {
			domainUser=strFlag;
		}

		strFlag=getValueForParam("domain_password");
		if(strFlag != null && strFlag.length() > 0 && !strFlag.equalsIgnoreCase("NONE") && !strFlag.equalsIgnoreCase("NULL")) {
			domainPwd=strFlag;
		}

		strFlag=getValueForParam("domain_name");
		if(strFlag != null && strFlag.length() > 0 && !strFlag.equalsIgnoreCase("NONE") && !strFlag.equalsIgnoreCase("NULL")) {
			domainName=strFlag;
		}

		String executionPolicy="ByPass";
		if(EgMainAgent.isPSSignedScriptEnabled){
			executionPolicy="RemoteSigned";
		}
		
		// runAs is a command prefix: the runner, the user, the password passed through
		// EgCrypt.oldencrypt, the domain, then powershell with the chosen execution policy and
		// -command. The quoted script path is appended to it later. RemoteSigned is used when
		// signed scripts are enabled and ByPass otherwise.
		runAs=EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe "+domainUser+" "+EgCrypt.oldencrypt(domainPwd)+" "+domainName+" powershell.exe -InputFormat none -ExecutionPolicy "+executionPolicy+" -command ";
	}
	
	public void freeTest() {
		ddHash=new Hashtable();
	}
	
	public void computeMeasures(Hashtable state) {
		try{
			// Nothing is gathered in perfmon mode.
			if(isPerfmon) return;

			// The version flag is cached per reportingName in the static XenAppHelper.versionHash.
			// On a miss the helper fills it and the cache is read again; if there is still no
			// entry, isXenApp6 keeps its last value.
			Boolean v = (Boolean)XenAppHelper.versionHash.get(reportingName);
			if(v == null){
				new XenAppHelper(reportingName, meAgentless).setXenAppVersion();
				Boolean vb = (Boolean)XenAppHelper.versionHash.get(reportingName);
				if(vb != null) isXenApp6 = vb.booleanValue();
			} else{
				isXenApp6 = v.booleanValue();
			}
			
			//Detect once whether this server is a worker
			if(isWorkerChk && isXenApp6 && domainName.length() > 0){
				EgUtilities egu1=EgUtilities.createInstance();
				String fullpath = EgInstallInfo.getInstallDir()+"/lib/XenAppDetect.ps1";
				if(EgMainAgent.isPSSignedScriptEnabled){
					fullpath = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/XenAppDetect.ps1";
				}
				ArrayList rows = egu1.getExecOutputLinesForPSCommand(fullpath);
				if(rows != null && rows.size() >= 2) {
					ArrayList hdata=(ArrayList)rows.get(0);
					if(hdata != null && hdata.size() > 0){
						int size=hdata.size();
						for(int i=0; i<size; i++){
							String tmpStr=(String)hdata.get(i);
							if(tmpStr == null) continue;
							tmpStr=tmpStr.trim();
							if(tmpStr.length() == 0) continue;
							if(tmpStr.startsWith("Worker") || (tmpStr.indexOf("Worker") > -1)){
								isWorker=true;
							}
						}
					}
				}
				isWorkerChk=false;
			}
			
			if(!isXenApp6) return;

			ArrayList measureData=new ArrayList();

			EgUtilities egu=EgUtilities.createInstance();
			String fullpath = EgInstallInfo.getInstallDir()+"/lib/CtxSessionDetails.ps1";
			if(EgMainAgent.isPSSignedScriptEnabled){
				fullpath = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/CtxSessionDetails.ps1";
			}

			CtxSessionsDiscover ctxSession = null;
			// A worker runs the script through the run-as prefix only when a domain user is set;
			// with no user, it runs the plain path with the worker flag passed as false.
			if(isWorker){
				if(domainUser.length() > 0){
					String runAsCmd=runAs+"\""+fullpath+"\"";
					ctxSession=new CtxSessionsDiscover(isXenApp6, runAsCmd, isWorker);
				} else{
					ctxSession=new CtxSessionsDiscover(isXenApp6, fullpath, false);
				}
			} else{
				ctxSession=new CtxSessionsDiscover(isXenApp6, fullpath, isWorker);
			}
			ArrayList rows = ctxSession.getValue();
			
			if(rows == null || rows.size() < 2) return;
			ArrayList hdata=(ArrayList)rows.get(0);
			if(hdata == null || hdata.size() == 0) return;

			int size=hdata.size();
			for(int i=0; i<size; i++) {
				String tmpStr=(String)hdata.get(i);
				if(tmpStr == null) continue;
				// Rows are lowercased before splitting, so stored fields and group keys are
				// lowercase, apart from the literal Unknown set below.
				tmpStr=tmpStr.trim().toLowerCase();
				if(tmpStr.length() == 0) continue;

				StringTokenizer st=new StringTokenizer(tmpStr, ";");
				// Rows with fewer than ten fields are dropped, and fields past the tenth are
				// ignored.
				if(st.countTokens() >= 10) {

					measureData=new ArrayList();
					String sessionId=st.nextToken().trim();
					String sessionType=st.nextToken().trim();
					String sessionName=st.nextToken().trim();
					String userName=st.nextToken().trim();
					String machineName=st.nextToken().trim();
					String receiverType=st.nextToken().trim();
					String machineType=st.nextToken().trim();
					String domainNm=st.nextToken().trim();
					String clientPlatform=st.nextToken().trim();
					String distChannel=st.nextToken().trim();

					// Unless domain names are reported, everything up to the first backslash is
					// cut, so corp\jdoe becomes jdoe.
					if(!isReportByDomainName) {
						int slashIndex=userName.indexOf("\\");
						if(slashIndex > -1) {
							userName=userName.substring(slashIndex+1);
						}
					}

					// The flag picks the grouping: receiver type when true, client platform when
					// false. A "-" value becomes "Unknown".
					String ddName=receiverType;
					if(!isReportByReceiverType) {
						ddName=clientPlatform;
					}
					
					if(ddName == null || ddName.trim().equals("-")) {
						ddName="Unknown";
					}

					measureData.add(sessionId);
					measureData.add(sessionType);
					measureData.add(sessionName);
					measureData.add(userName);
					measureData.add(machineName);
					measureData.add(receiverType);
					measureData.add(machineType);
					measureData.add(domainNm);
					measureData.add(clientPlatform);
					measureData.add(distChannel);

					ArrayList ddList=null;
					if(ddHash.containsKey(ddName)) {
						ddList=(ArrayList)ddHash.get(ddName);
						ddList.add(measureData);
					} else {
						ddList=new ArrayList();
						ddList.add(measureData);
					}

					ddHash.put(ddName, ddList);
				}
			}

			if(ddHash == null || ddHash.size() == 0) return;

			ArrayList al=null;
			ArrayList subList=null;
			int count=0;

			// Each group gives one measure whose value is its row count. Grouping by platform, two
			// win32 rows and one row with platform - give win32 = 2 and Unknown = 1.
			Enumeration enum_=ddHash.keys();
			while(enum_.hasMoreElements()) {
				String ddName=(String)enum_.nextElement();
				subList=(ArrayList)ddHash.get(ddName);
				count=subList.size();

				al=new ArrayList();
				al.add(new Double(count));

				addNewMeasure(ddName, al);
			}
		} catch(Exception e) {
			String stackStr=EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, stackStr);
		}
	}

    public static void main(String[] args) {
		CtxUserDeviceTest test  = new CtxUserDeviceTest(args);
		test.computeMeasures(new Hashtable());
    }
}
