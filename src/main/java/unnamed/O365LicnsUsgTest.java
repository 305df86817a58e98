/*
 * Runs a PowerShell license script, turns its tilde-separated output into one measure list per
 * subscription plus detailed-diagnosis rows, and registers the measures. computeMeasures first
 * loads a SKU-to-name map from the O365_Subscriptions section of eg_tests.ini. It may then run a
 * one-time proxy script, and runs the license script either directly or through eGRunAS when all
 * three domain fields are set. Each DDInformation line is filed under the key of the AccountSkuID
 * line parsed before it, so the order of the output lines matters. O365LicnsUsgTest_DD later reads
 * dd_date, and freetest resets both result maps.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class O365LicnsUsgTest extends EXOBaseTest{
	/**
	 * Command prefix that starts powershell through eGRunAS under the domain account; it is built
	 * once in the constructor from the inherited domain fields.
	 */
	String runAs ;
	String istrail;
	/**
	 * Set by each AccountSkuID line and copied into every DDInformation row parsed after it, so a
	 * row carries the date of the license line before it.
	 */
	String date ;
	/**
	 * Maps a measure key such as "Active Licenses!<SKU>" to its list of separator-joined rows;
	 * O365LicnsUsgTest_DD reads this map.
	 */
	HashMap dd_date = new HashMap();
	/**
	 * Static and filled from EgTesterInfo only while it is still empty, so every instance uses the
	 * separator read first.
	 */
	public static String fieldSep = new String("");
	EgUtilities egUtil = EgUtilities.createInstance() ;
	Hashtable measure_ht = new Hashtable();
	/**
	 * Filled from the ini section on each run and never cleared, so a key keeps its old value
	 * until the ini gives it a new one.
	 */
	Hashtable subscript = new Hashtable();
	
	public O365LicnsUsgTest(String[] args){
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		if(fieldSep.length()==0) { fieldSep = (new EgTesterInfo("agent")).getDDSeparator1(); }
		runAs= EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe" + " "+domainUser+ " "+ EgCrypt.oldencrypt(domainPwd)+" "+domainName + " "+"powershell";
	}
	@Override
	public void computeMeasures(Hashtable measureTable) {
		O365provStatCSV();
		String key = null;
		String author = "O365_Subscriptions";
		Hashtable insight_val = new Hashtable();
		IniFile linesrd=new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini");
		String[] linerd=linesrd.getLinesUnderSubject(author);
		// Each line of the section is split on "=" into a trimmed key and value, e.g. "ABC = Some
		// Name" stores ABC mapped to "Some Name".
		for(int i=0;i<linerd.length;i++) {
			String value=linerd[i];
			StringTokenizer st=new StringTokenizer(value,"=");
			while (st.hasMoreElements()) {
				String kys =st.nextToken().trim() ;
				String dta = st.nextToken().trim() ;
				subscript.put(kys, dta);
			} 
		}
		try {
			// The proxy script runs only when both host and port are set and the shared
			// O365Util.isFrstRunIE flag is still true; clearing the flag stops any later run from
			// repeating it.
			if (!(proxyHst.equalsIgnoreCase("none")) && !(proxyPrt.equalsIgnoreCase("none")) && O365Util.isFrstRunIE) {
				String pxyStngs=EgInstallInfo.getInstallDir()+"/lib/UpdateIEProxySettings.ps1 "+proxyHst+":"+proxyPrt;
				String cmd= "powershell.exe \""+pxyStngs;
				if (domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !(domainUser.equalsIgnoreCase("none")) && !(domainPwd.equalsIgnoreCase("none")) && !(domainName.equalsIgnoreCase("none"))) {
					cmd = runAs+" "+"\"-file "+pxyStngs+"\"";
				}
				egUtil.getSyncExecOutputLinesForPSCommand(cmd);
				O365Util.isFrstRunIE = false;
			}
			// A fresh map each run, so rows from the previous poll are not uploaded again.
			dd_date = new HashMap();
			// Arguments are the user, the O365Encrypt'ed password, the proxy user, the
			// O365Encrypt'ed proxy password, and then reportingName and host:port joined by "#".
			String command = EgInstallInfo.getInstallDir()+"\\lib\\O365License.ps1\" "+xchngUserName+" "+O365Util.O365Encrypt(xchngPwd)+" "+proxyUsr+" "+O365Util.O365Encrypt(proxyPass)+" "+reportingName+"#"+proxyHst+":"+proxyPrt;
			if(EgMainAgent.isPSSignedScriptEnabled) {
				command = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/O365License.ps1\" "+xchngUserName+" "+O365Util.O365Encrypt(xchngPwd)+" "+proxyUsr+" "+O365Util.O365Encrypt(proxyPass)+" "+reportingName+"#"+proxyHst+":"+proxyPrt;
			}
			String cmdstring="powershell.exe \""+command;
			// runAs is used only when all three domain fields are non-empty and none of them is
			// "none"; otherwise powershell.exe is called directly.
			if (domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !(domainUser.equalsIgnoreCase("none")) && !(domainPwd.equalsIgnoreCase("none")) && !(domainName.equalsIgnoreCase("none"))) {
				cmdstring = runAs+" "+"\"-file "+command+"\"";
			}
			ArrayList ouputAndErrorLines = egUtil.getSyncExecOutputLinesForPSCommand(cmdstring);
			// The result is read as [outputLines, errorLines]; any other shape skips parsing, and
			// no measures are added.
			if((ouputAndErrorLines != null) && (ouputAndErrorLines.size() == 2)) {
				ArrayList errLines = ( ArrayList) ouputAndErrorLines.get(1);
				if(errLines != null && errLines.size() > 0) {
					logToErrorFile("ERROR", entity  , "[O365LicnsUsgTest]: Error occured in powershell script"+ errLines);
				}
				ArrayList outputLines = (ArrayList) ouputAndErrorLines.get(0);
				if(outputLines == null || outputLines.size() == 0) 
				{
					logToErrorFile("ERROR", entity,"[O365LicnsUsgTest]: No License details found");
				}
				for(int i = 0 ; i <outputLines.size(); i++) {
					String result = (String)outputLines.get(i) ;
					ArrayList value_ALs = new ArrayList();
					if(result.startsWith("AccountSkuID")) {
						// Putting a space between adjacent tildes keeps empty fields, because
						// StringTokenizer would merge the delimiters; "a~~b" becomes "a~ ~b",
						// whose middle token trims to "".
						StringTokenizer tokens = new StringTokenizer(result.replaceAll("~(?=~)", "~ "), "~") ;
						while(tokens.hasMoreElements()) {
							tokens.nextToken().trim();
							String AccountSkuIDRaw =  tokens.nextToken().trim();
							// Keeps the text after the first colon, e.g. "tenant:SKU1" gives
							// "SKU1"; with no colon, indexOf returns -1 and the whole value is
							// kept.
							String AccountSkuID = AccountSkuIDRaw.substring(AccountSkuIDRaw.indexOf(":")+1, AccountSkuIDRaw.length()).trim();
							// The lookup key is upper-cased, so only upper-case ini keys match. A
							// missing entry throws at SKU.length(), and the catch falls back to
							// the raw AccountSkuID.
							String SKU = (String) subscript.get(AccountSkuID.toUpperCase());
							try {
								if(SKU.length()<=0 || SKU == null || SKU.equalsIgnoreCase("null")) {
									SKU= AccountSkuID;
								}
							}catch(NullPointerException e) {
								SKU = AccountSkuID;
							}
							String ActiveUnitsRaw  =  tokens.nextToken().trim();
							// Empty count fields become "0" so that the later number parsing
							// succeeds.
							String ActiveUnits = ActiveUnitsRaw.isEmpty()?"0":ActiveUnitsRaw.trim();
							String ConsumedunitsRaw = tokens.nextToken().trim();
							String Consumedunits =  ConsumedunitsRaw.isEmpty()?"0":ConsumedunitsRaw.trim();
							String SuspendedRaw = tokens.nextToken().trim();
							String Suspended =SuspendedRaw.isEmpty()?"0":SuspendedRaw.trim();
							String WarningRaw = tokens.nextToken().trim();
							String Warning =WarningRaw.isEmpty()?"0":WarningRaw.trim();
							// Free licenses are active minus consumed, floored at 0; e.g. 25
							// active and 30 consumed gives 0.
							int freelicense = Integer.parseInt(ActiveUnits)-Integer.parseInt(Consumedunits);
							if(freelicense <=0) {
								freelicense = 0;
							}
							// Values are positional: warning, active and suspended units, then the
							// status code, the trial flag, the free count, the contained services
							// and the used percentage.
							value_ALs.add(new Double(Warning));
							value_ALs.add(new Double(ActiveUnits));
							value_ALs.add(new Double(Suspended));
							String StatusRaw =  tokens.nextToken().trim();
							String Status =  StatusRaw.isEmpty()?"0":StatusRaw.trim();
							// "Enabled" is keyed as "Active Licenses"; any other status text
							// prefixes the SKU as it stands. Lines with the same key overwrite
							// each other in measure_ht.
							if(Status.equalsIgnoreCase("Enabled")) {
								key  = "Active Licenses!"+SKU ;
							}
							else
								key  = Status +"!"+SKU ;
							// An exact match gives Warning 1, Enabled 3, Expired 5, Suspended 7
							// and LockedOut 9. A status that only contains one of these words
							// gives -5, and a status with none of them adds no value, which shifts
							// the later positions.
							if(Status.contains("Warning"))
								value_ALs.add(new Double(Status.equalsIgnoreCase("Warning")?1:-5));
							if(Status.contains("Enabled"))
								value_ALs.add(new Double(Status.equalsIgnoreCase("Enabled")?3:-5));
							if(Status.contains("Expired"))
								value_ALs.add(new Double(Status.equalsIgnoreCase("Expired")?5:-5));
							if(Status.contains("Suspended"))
								value_ALs.add(new Double(Status.equalsIgnoreCase("Suspended")?7:-5));
							if(Status.contains("LockedOut"))
								value_ALs.add(new Double(Status.equalsIgnoreCase("LockedOut")?9:-5));
							String IsTrialRaw = tokens.nextToken().trim();
							String IsTrial = IsTrialRaw.isEmpty()?"0":IsTrialRaw.trim();
							// A trial value of "true" in any case gives 1; anything else gives 2.
							if(IsTrial.equalsIgnoreCase("true")) {
							istrail="1";
							}
							else
							{
							istrail="2";
							}
							String ExpirationDateRaw=tokens.nextToken().trim();
							String ExpirationDate = ExpirationDateRaw.isEmpty()?"0":ExpirationDateRaw.trim();
							date = tokens.nextToken().trim();
							// "0" is shown as "-" in the diagnosis rows.
							if(date.equals("0")) { date = "-";}
							String Containrdservice = tokens.nextToken().trim();
							value_ALs.add(new Double(istrail));
							// For Warning or Suspended status, -5 takes the place of the free
							// count, and later of the used percentage.
							if(Status.contains("Warning")||Status.contains("Suspended")){
								value_ALs.add(new Double("-5"));
							} else value_ALs.add(new Double(freelicense));
							if(Containrdservice.equals("NIL")) {
								value_ALs.add(new Double("-5"));
							}else		value_ALs.add(new Double(Containrdservice));
							//Used Percentage
							double intvalue = Double.parseDouble(ActiveUnits);
							double freecallulate = intvalue-freelicense;
							// Used percentage is (active - free) / active * 100, truncated; e.g.
							// 40 active with 10 free gives 75. With 0 active, 0/0 is NaN, which
							// casts to 0.
							long per = (long)((freecallulate/intvalue)*100L);
							if(Status.contains("Warning")||Status.contains("Suspended")) {
								value_ALs.add(new Double("-5"));
							}else	value_ALs.add(new Double(per));
						}
						// Runs after the token loop, so it stores the key and values of the last
						// record on the line.
						measure_ht.put(key, value_ALs);
					}
					// Each group is a label, a display name, an SKU part number and an ID. The row
					// joins the display name, part number and date, and goes under the key of the
					// latest AccountSkuID line.
					if(result.startsWith("DDInformation")) {
						StringTokenizer ddtokens = new StringTokenizer(result, "~");
						while(ddtokens.hasMoreElements()) {
							ddtokens.nextToken();
							String DisplayNameRaw = ddtokens.nextToken().trim();
							String DisplayName =  DisplayNameRaw.isEmpty()?"-":DisplayNameRaw.trim();
							String SKUPartNumberRaw = ddtokens.nextToken().trim();
							String SKUPartNumber  = SKUPartNumberRaw.isEmpty()?"-":SKUPartNumberRaw.trim();					
							String IDRaw = ddtokens.nextToken().trim();
							String ID = IDRaw.isEmpty()?"-":IDRaw.trim();
							String totalValues = DisplayName + fieldSep +SKUPartNumber+ fieldSep +date;
							if(dd_date.containsKey(key))
							{
							((ArrayList) dd_date.get(key)).add(totalValues);

							}
							else 
							{
								ArrayList Addingdd = new ArrayList();
								Addingdd.add(totalValues);
								dd_date.put(key, Addingdd);

							}
						}
					}
				}
				// measure_ht is reset only in freetest, so without that call, keys from earlier
				// runs are registered again.
				for (Object hkey: measure_ht.keySet()) {
					String Measure_lable = hkey.toString();
					addNewMeasure(Measure_lable,  (ArrayList) measure_ht.get(Measure_lable) ); 
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR", entity  ,"Error Occured O365LicnsUsgTest" + e);
		}
	}
	/**
	 * Resets only the two result maps; subscript, istrail and date keep their values.
	 */
	public void freetest() {
		measure_ht=new Hashtable();
		dd_date = new HashMap();
	}
}
