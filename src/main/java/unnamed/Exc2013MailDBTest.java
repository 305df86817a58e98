/*
 * Runs two PowerShell scripts through the Exchange shell. XMailboxDBs.ps1 gives one line per
 * mailbox database; computeMeasures turns each line into a measure row and stores its trailing
 * detail text in ddAllHash. XchgCASMailbox.ps1, run with this host's name, gives CAS lines that
 * getCASFeatures groups by database into ddCASHash. Both tables are public so the
 * detailed-diagnosis class can read them after computeMeasures; freeTest swaps in empty tables.
 * The host name comes from COMPUTERNAME, or else from a lookup of targetHost cut at the first dot.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class Exc2013MailDBTest extends GenericTest{
	private String consolePath = "";
	private String cmd = "";
	private String casMailPath = "";
	private String hostName = "";
	
	/**
	 * Database name mapped to fields 7 onward of its line, joined with ~!~.
	 */
	public Hashtable ddAllHash = new Hashtable();
	/**
	 * First field of each CAS line mapped to the list of whole lines sharing it.
	 */
	public Hashtable ddCASHash = new Hashtable();
	
	public static void main(String args[]){
	
		Exc2013MailDBTest gt = new Exc2013MailDBTest(args);
		Hashtable currentTable = new Hashtable();
		gt.computeMeasures(currentTable);
				
	}
	
	public Exc2013MailDBTest(String[] Uparam)
	{		
		super(Uparam);
			setMeasureCount(measureCount);
			this.isNewDynamicInfoTest = true;		
		this.consolePath = getValueForParam("XChgExtensionShellPath");
		cmd = EgInstallInfo.getInstallDir() + "/lib/XMailboxDBs.ps1";
		 hostName = System.getenv("COMPUTERNAME");
		 // Falls back to resolving targetHost when the variable is missing or blank.
		 if(hostName==null || hostName.trim().length() == 0){
		 	hostName = getServerHostName();
		 }
		casMailPath = EgInstallInfo.getInstallDir() + "/lib/XchgCASMailbox.ps1 "+hostName+"";
		if (EgMainAgent.isPSSignedScriptEnabled) {
			cmd = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/XMailboxDBs.ps1";	
			casMailPath = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/XchgCASMailbox.ps1 "+hostName+"";
		}
	}
	
	public void computeMeasures(Hashtable currentTable)  {
		try{
			ArrayList list = null;

			list = runCommandForCmdletObject(consolePath, cmd);
			
			if(list == null || list.size() == 0)return;
			
			// The CAS script runs only once the database script has returned output.
			ddCASHash = getCASFeatures();
			
			double activeContent = -5.0;
			double passiveContent = -5.0;
			double copyQueueLength = -5.0;
			int lsize = list.size();
			for(int ii=0;ii<lsize;ii++){
				String str = (String)list.get(ii);
				if(str == null || str.length()==0)continue;
				str = str.trim();
				
				if(str.indexOf(";")< 0)continue;
				
				StringTokenizer st = new StringTokenizer(str,";");			
				int ct = st.countTokens();
				if(ct >= 3){
					String name = "";
					ArrayList list1 = new ArrayList();
					String ddstr = "";
					// Fields by position: 0 is the name; 1, 2 and 4 are numbers; 3, 5 and 6 are
					// flags where True or Remote gives 0 and anything else 1; 7 onward is detail
					// text. An exception on one field skips only that field.
					for(int jj=0;jj<ct;jj++){
						try{
							String field = st.nextToken();
							
							if(jj == 0){
								name = field;
							}else if(jj == 1 || jj == 2 || jj == 4){
								list1.add(new Double(EgLangInfo.getDoubleValue(field)));
							}else if(jj == 3 || jj == 5 || jj == 6){
								double cal = 1.0;
								if(field.equalsIgnoreCase("True") || field.equalsIgnoreCase("Remote")){
									cal = 0.0;
								}
								list1.add(new Double(cal));
							}else{
								ddstr += field+"~!~";
							}
						}catch(Exception e){
						
						}
					}
					activeContent = ((Double)list1.get(0)).doubleValue();
					passiveContent = ((Double)list1.get(1)).doubleValue();
					copyQueueLength = -5.0;
					// Copy queue length is active minus passive only when both are non-negative
					// and active is not smaller. Example: 120 and 115 give 5; otherwise it stays
					// -5.
					if(activeContent < 0 || passiveContent < 0 || activeContent < passiveContent){
						
					}else{
						copyQueueLength = (activeContent - passiveContent);
					}
					// The line supplies six values, so the seventh is added only when the test
					// defines more than six measures.
					if(measureCount > 6){
						list1.add(new Double(copyQueueLength));
					}
					addNewMeasure(name, list1);
					// Drops the trailing separator, e.g. "a~!~b~!~" becomes "a~!~b".
					ddstr = (ddstr != null && ddstr.lastIndexOf("~!~")!=-1) ? ddstr.substring(0,ddstr.length()-3) : ddstr;
					ddAllHash.put(name,ddstr);
				}				
			}
		}catch(Exception e){
				e.printStackTrace();
				String error = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("ERROR",entity,error);
		}
	}	
	private ArrayList runCommandForCmdletObject(String consoleIdentity, String cmdGets){
		ArrayList returnList=null;
		try{
			EgUtilities egUtil = EgUtilities.createInstance();
			ArrayList retval=egUtil.getExecOutputLinesForPSCommand(consoleIdentity, cmdGets);
			if(retval != null && retval.size() == 2){
				returnList=(ArrayList)retval.get(0);
				ArrayList errorList=(ArrayList)retval.get(1);

				if(errorList != null && errorList.size() >0){
					String errormsg=errorList.toString();
					System.out.println("Error Message [Exc2013MailDBTest] "+reportingName+ " Could not Run cmdlet object " +" "+ cmdGets+" Command :"+ errormsg);				
				}
			}
			return returnList;
		}catch(Exception e){			
			return null;
		}
	}
	/**
	 * Returns an empty table, never null, when the script gives no output or fails; only lines
	 * with at least nine fields are kept.
	 */
	private Hashtable getCASFeatures(){
		Hashtable parseTab = null;
		try{
			parseTab = new Hashtable();			
			ArrayList list = null;			
			list = runCommandForCmdletObject(consolePath, casMailPath);
			
			if(list == null || list.size() == 0)return parseTab;
			
			int lSize = list.size();
			ArrayList nbt = null;
			for(int ll = 0;ll < lSize;ll++){
				String str = (String)list.get(ll);
				if(str == null || str.trim().length() == 0)continue;				
				str = str.trim();
				
				if(str.indexOf(";")< 0)continue;
				
				StringTokenizer st = new StringTokenizer(str,";");
				if(st.countTokens() >= 9){
					String key = st.nextToken();					
					// Repeated keys append to the same list, so lines keep the script's output
					// order.
					if(parseTab.containsKey(key)){
						nbt = (ArrayList)parseTab.get(key);
						if(nbt == null)nbt = new ArrayList();
						nbt.add(str);
						parseTab.put(key,nbt);
					}else{
						nbt = new ArrayList();
						nbt.add(str);
						parseTab.put(key,nbt);
					}
				}
			}			
		}catch(Exception e){
			e.printStackTrace();
			String error = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity,error);			
		}		
		return parseTab;
	}
	
	/**
	 * Example: "host.example.org" gives "host"; an unresolvable target is logged and "" is
	 * returned.
	 */
	private String getServerHostName() {
		String nbtname ="";
		try {
			nbtname = InetAddress.getByName(targetHost).getHostName();
			nbtname = nbtname.trim();
			if(nbtname.indexOf(".")!=-1) {
			    nbtname = nbtname.substring(0,nbtname.indexOf("."));
			}
					
		} catch (UnknownHostException ue) {
			System.out.println("[Exc2013MailDBTest] Please verify the host name "+targetHost+" : "+ue);	
		}
		return nbtname;
	}
	public void freeTest(){	
		ddAllHash = new Hashtable();
		ddCASHash = new Hashtable();
	}
	
}
