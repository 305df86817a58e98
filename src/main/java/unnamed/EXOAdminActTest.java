/*
 * Gathers admin-activity records for one account by running a PowerShell script, and turns them
 * into five counts plus per-record detail rows. computeMeasures resolves and caches the domain,
 * builds the script command, joins the script output and splits it into '>'-delimited records. It
 * then sends each record by its label prefix to one of five lists, counting as it goes. The counts
 * go to addNewMeasure in a fixed order. The lists stay on the instance so the companion detail
 * class can read them later, and freeTest empties them.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class EXOAdminActTest extends EXOBaseTest{
	
	/**
	 * When showusrAct is set, operations are shown, so false is passed to the script instead of
	 * the default true. The domain starts empty so that the first computeMeasures call resolves
	 * it.
	 */
	public EXOAdminActTest( String[] args ) {
		super( args );
		setMeasureCount( measureCount );
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		O365_domain = "";
		if(showusrAct){
			toHideOperatns=false;
		}
		
	}
	
	
	/**
	 * Adds no measures when the domain cannot be resolved, when the script prints nothing, or when
	 * any step throws.
	 */
	public void computeMeasures(Hashtable ht) {	
		ArrayList alData=new ArrayList();
		try{
			
			
			
			// The domain is looked up only once and then reused by later calls; an empty lookup
			// result ends the cycle with an error log.
			if(O365_domain == null || O365_domain.equals("")){
				O365_domain = util.getInitialDomain (xchngUserName,xchngPwd,domainUser,domainPwd,domainName,proxyUsr,proxyPass,proxyHst,proxyPrt);
				if(O365_domain.length() == 0){
					logToErrorFile( "ERROR", entity,"EXOAdminActTest - Please check the o365 credentials");
					return;
				}
			}
			
			getUnifiedBasedCSV();
			
			// The opening quote of the command closes after the script path. The account name and
			// reporting name are quoted with psQuote; the hide flag goes in as the literal true or
			// false.
			String script = EgInstallInfo.getInstallDir() +"\\lib\\EXOAdminAct.ps1\" " + psQuote(xchngUserName)+" "+ toHideOperatns+" "+psQuote(reportingName) ;
			if(EgMainAgent.isPSSignedScriptEnabled){
				script=EgInstallInfo.getInstallDir() +"/bin/PSSignedScripts/lib/EXOAdminAct.ps1\" " + psQuote(xchngUserName)+" "+ toHideOperatns+" "+psQuote(reportingName) ;
			}
			String command = "powershell.exe \"" + script;
			// Index 0 of the result holds the script's output lines and index 1 holds its error
			// lines.
			ArrayList arrscripts=egUtil.getSyncExecOutputLinesForPSCommand(command);
			
			ArrayList errors=(ArrayList)arrscripts.get(1);
			// Error lines are only printed, so any output that was also produced is still parsed.
			if(null != errors && errors.size() > 0){
				System.err.println("[EXOAdminActTest]: Error occured in powershell script"+errors);
			}
			ArrayList al = (ArrayList)arrscripts.get(0);
			
			if (al ==null || al.size() == 0){
				System.out.println("[EXOAdminActTest]: No admin details found");
				return;
			}
			// Output lines are joined with no separator, so records are split only on '>', not on
			// line breaks.
			StringBuffer delemit = new StringBuffer();
			
			for(int i=0;i<al.size();i++){
				delemit=delemit.append(al.get(i));
			}
			ArrayList ar=getArrayList(delemit);
			
			int to=0,uo=0,uu=0,uci=0,mao=0;
			String line =null;
			String[] SplitByTab=null;
			
			for(int i=0;i<ar.size();i++){
				line =(String) ar.get(i);
				
				// line is replaced here by the bare file list, so the label checks below test only
				// that remainder.
				if(line.startsWith("ReadFile:")) {
					line = line.substring("ReadFile:".length());
					
					ArrayList fileList = util.mytokens(line, ",");
					if (fileList != null && fileList.size() > 0) {
						for (int k = 0; k < fileList.size(); k++) {
							// how many measurement periods old the latest data file is
							int HOursForData = util.HowOldIsLatestFile(fileList.get(k).toString(), (int) measurePeriod/1000);
							if (HOursForData > 0) {
								logToErrorFile( "INFO", entity,"["+reportingName+"]Reading data from"+line +"and the data is "+HOursForData+ " measurement old");
							}
						}
					}
				}
				
				if(line.startsWith("TotalOperation")){
					to++;
					// Skips the label, the "~!~" separator and one more character, then splits the
					// rest on "~!~". A record with fewer than six fields throws and ends the whole
					// cycle.
					SplitByTab=line.substring("TotalOperation ~!~".length() + 1).split("~!~");
					String a = SplitByTab[0];//CreationTime
					String b = SplitByTab[1];//Operation
					String c = SplitByTab[2];//IPAddress
					String d = SplitByTab[3];//Client IP
					String e = SplitByTab[4];//Resultstatus
					String f = SplitByTab[5];//Scope
					// Every record type builds the same 11-column row, with "-" in the columns it
					// does not fill. Total and MS-admin rows fill columns 1 to 6.
					String cont=a+fieldSep+b+fieldSep+c+fieldSep+d+fieldSep+e+fieldSep+f+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-";
					cont=whitespaceDeletion(cont);
					tota.add(cont);
				}
				if(line.startsWith("UniqueOpeartion")){
					uo++;
					SplitByTab=line.substring("UniqueOpeartion ~!~".length() + 1).split("~!~");
					String a = SplitByTab[0];//Operation
					String b = SplitByTab[1];//MODULE
					String cont="-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+a+fieldSep+b+fieldSep+"-"+fieldSep+"-"+fieldSep+"-";
					cont=whitespaceDeletion(cont);
					unio.add(cont);
				}
				if(line.startsWith("UniqueUsers")){
					uu++;
					SplitByTab=line.substring("UniqueUsers ~!~".length() + 1).split("~!~");
					String a = SplitByTab[0];//USERNAME
					String b = SplitByTab[1];//MODULE
					String c = SplitByTab[2];//CreationTime
					String d = SplitByTab[3];//ExTime
					// User rows put the module in column 3, the user in column 4, and the two
					// times in columns 9 and 10.
					String cont="-"+fieldSep+"-"+fieldSep+b+fieldSep+a+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+c+fieldSep+d+fieldSep+"-";
					cont=whitespaceDeletion(cont);
					uniu.add(cont);
				}
				if(line.startsWith("UniqueClientIP")){
					uci++;
					SplitByTab=line.substring("UniqueClientIP ~!~".length() + 1).split("~!~");
					String a = SplitByTab[0];//CLIENT IP
					String b = SplitByTab[1];//MODULE
					String c = SplitByTab[2];//TOTALCOUNT
					// Client-IP rows put the IP in column 3, the module in column 9 and the total
					// count in column 11.
					String cont="-"+fieldSep+"-"+fieldSep+a+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+b+fieldSep+"-"+fieldSep+c;
					cont=whitespaceDeletion(cont);
					unii.add(cont);
				}
				if(line.startsWith("MSAdminOperation")){
					mao++;
					SplitByTab=line.substring("MSAdminOperation ~!~".length() + 1).split("~!~");
					String a = SplitByTab[0];//CreationTime
					String b = SplitByTab[1];//Operation
					String c = SplitByTab[2];//IPAddress
					String d = SplitByTab[3];//Client IP
					String e = SplitByTab[4];//Resultstatus
					String f = SplitByTab[5];//Scope
					String cont=a+fieldSep+b+fieldSep+c+fieldSep+d+fieldSep+e+fieldSep+f+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-";
					cont=whitespaceDeletion(cont);
					ms.add(cont);
				}
			}
			
			java.lang.Double valueT=new java.lang.Double((double) to);
			java.lang.Double valueUO=new java.lang.Double((double) uo);
			java.lang.Double valueUU=new java.lang.Double((double) uu);
			java.lang.Double valueUCI=new java.lang.Double((double) uci);
			java.lang.Double valueMAO=new java.lang.Double((double) mao);
			
			// This order, total, unique operations, unique users, unique client IPs, then MS admin
			// operations, is the order addNewMeasure receives the values in.
			alData.add(valueT);
			alData.add(valueUO);
			alData.add(valueUU);
			alData.add(valueUCI);
			alData.add(valueMAO);
			
			addNewMeasure(alData);	
		}catch (Exception e) {
			e.printStackTrace();
			logToErrorFile( "ERROR", entity,"Error Occured in EXOAdminActTest ");
		}
	}
	
	/**
	 * These lists only grow in computeMeasures; rows from earlier cycles stay until freeTest
	 * replaces them.
	 */
	ArrayList tota=new ArrayList();
	ArrayList unio=new ArrayList();
	ArrayList uniu=new ArrayList();
	ArrayList unii=new ArrayList();
	ArrayList ms=new ArrayList();
	/**
	 * Wraps the value in single quotes and doubles each straight or typographic single quote, so
	 * it's becomes 'it''s'. A null value becomes 'null'.
	 */
	private static String psQuote(String value){
		return "'" + String.valueOf(value).replaceAll("['\u2018\u2019\u201A\u201B]", "$0$0") + "'";
	}
	
	/**
	 * StringTokenizer treats '~' and '!' each as a delimiter on its own. So "a ~!~ b" becomes
	 * "a~!~b", empty fields are dropped rather than kept, and a value containing either character
	 * is split there.
	 */
	private String whitespaceDeletion(String cont){
		StringTokenizer st = new StringTokenizer(cont, "~!~");
		String sep = "";
		boolean temp = true;
		while (st.hasMoreTokens()) {
			if (temp) {
				sep = st.nextToken().trim();
				temp = false;
			} else {
				sep = sep + "~!~" + st.nextToken().trim();
			}
		}
		return sep;
	}
	
	/**
	 * Splits the joined output on '>' into records and skips empty pieces; the tokenizer is kept
	 * in the shared field st.
	 */
	private ArrayList getArrayList(StringBuffer sb) {
		String theString =sb.toString();
		String theDelimiter =">";
		ArrayList finalList = new ArrayList();
		if (sb != null && sb.length() > 0) {
			if (theDelimiter != null && theDelimiter.length() > 0) {
				st = new StringTokenizer(theString, theDelimiter);
				while (st.hasMoreTokens()) {
					finalList.add(st.nextToken());
				}
			}
		}
		return finalList;
	}
	
	public void freeTest(){
		tota=new ArrayList();
		unio=new ArrayList();
		uniu=new ArrayList();
		unii=new ArrayList();
		ms=new ArrayList();
	}
	
	StringTokenizer st;
	String O365_domain="";
	EgUtilities egUtil= EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();
	/**
	 * Passed to the script as its second argument; the constructor clears it when showusrAct is
	 * set.
	 */
	boolean toHideOperatns = true;
	public static String fieldSep	=	"~!~";
}
