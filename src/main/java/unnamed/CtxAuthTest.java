/*
 * Measures logon availability and time for a list of accounts by running EgLogonUser.exe, either
 * locally or through XCmdGeneric on the NetBIOS host. The constructor parses the user, password
 * and domain parameters into parallel lists and builds the full command once. computeMeasures runs
 * that command and parses one 'code:milliseconds' line per account in order. Each account's two
 * values are reported under the user name, optionally prefixed with the domain or the computer
 * name.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxAuthTest extends GenericTest {
	
	private EgUtilities egutil;
	String userList = null;
	String pwdList = null;
	String domain  = null;
	
	String compName = "";
	
	public static String testName1 = "CtxAuthTest"; 
		
	private String jniCmd = EgInstallInfo.getInstallDir() + "/lib/EgLogonUser.exe ";
	
	private boolean  isReportByDomainName = false;
	
	private boolean isFirstTime = true;
		
	ArrayList userArr = new ArrayList();
	ArrayList pwdArr = new ArrayList();
	ArrayList domainArr = new ArrayList();
	
	XCmdGeneric xcmdG = null;
	
	
	/**
	 * Call counters: the remote exe check runs when availCheck is 0 (once every 24 calls) and the
	 * COMPUTERNAME query runs when availCount is 0 (once every 12 calls).
	 */
	public int availCheck = 0; 
	public static int maxAvailCheck = 24;
	public int availCount = 0;
	public static int maxAvailCount = 12;
	
	public CtxAuthTest(String[] args){	
		super(args);
		setMeasureCount(2);

		if ( ! meAgentless )
		{
			egutil = EgUtilities.createInstance();
		}
		else
		{
			if ( isPerfmon )
			{
				// Agentless, the program is named without the local install path because it runs
				// on the remote host.
				jniCmd = "EgLogonUser.exe ";
			}
		}
		
		userList = getValueForParam("user");		
		if ( userList == null || userList.length() == 0 ){
			setErrorMessage(testName1+": no user(s) specified");
			return;			
		}
		
		pwdList = getValueForParam("password");		
		if ( pwdList == null || pwdList.length() == 0 ){
			setErrorMessage(testName1+": no password(s) specified");
			return;
		}
		
		domain = getValueForParam("domain");
		if ( domain == null || domain.length() == 0 ){
			setErrorMessage(testName1+": no domain specified");
			return;
		}
		
		String strForName = getValueForParam("Report_by_domain_name");
		
		if ( strForName != null && ( strForName.equalsIgnoreCase("yes") || strForName.equalsIgnoreCase("true")) )
		{
			isReportByDomainName = true;
		}
		else
		{
			isReportByDomainName = false;
		}
		
		// Values are comma-separated, and StringTokenizer skips empty tokens, so 'a,,b' yields two
		// users.
		StringTokenizer stk = new StringTokenizer(userList,",");
		int tempNo = stk.countTokens();		
		
		for( int g =0; g < tempNo ; g++ )
			userArr.add(stk.nextToken());		
		
		stk = new StringTokenizer(pwdList,",");
		tempNo = stk.countTokens();
		for( int g =0; g < tempNo ; g++ )
		{
			pwdArr.add(stk.nextToken());
		}
		
		stk = new StringTokenizer(domain,",");
		tempNo = stk.countTokens();
		String tmpStr2 = "";
		for( int g =0; g < tempNo ; g++ ){
				tmpStr2 = stk.nextToken();//domain
				// 'none' becomes '.', which later selects the computer-name prefix. A single
				// domain is reused for every user, so users a,b,c with domain CORP give CORP three
				// times.
				if ( tmpStr2.equalsIgnoreCase("none") )  tmpStr2 = "."; 
				domainArr.add(tmpStr2);
		}
		if ( tempNo == 1 && userArr.size() > 1 )		{
			for( int g =tempNo; g < userArr.size(); g++  ){			
				domainArr.add(tmpStr2);
			}		
		}
		// Users and passwords pair by position, so their counts must match; on any early return
		// the command stays the bare program name.
		if ( userArr.size() != pwdArr.size() )		{		
			setErrorMessage(testName1+": insufficient username and password combination");
			return;
		}
		
		String tempUser="";
		String tempPasw="";
		String tempDomain="";
		String encPass = "";
		String totList = "";
		for(int i=0; i<userArr.size();i++){
			tempUser = "";	
			tempPasw = "";			
			tempDomain="";
			tempUser = (String)userArr.get(i);			
			tempPasw = (String)pwdArr.get(i);
			tempDomain = (String)domainArr.get(i);
			// The password is trimmed before encryption. As a side effect, a password with leading
			// or trailing spaces loses them.
			encPass = com.eg.EgCrypt.oldencrypt(tempPasw.trim());
			

			// Each account adds three arguments: the quoted user, the quoted domain and the
			// encrypted password.
			totList = totList + " " + quoteArgument(tempUser) + " " + quoteArgument(tempDomain) + " " + encPass;			
		}
		totList=totList.trim();
		jniCmd = jniCmd + totList;
	}

	/**
	 * Runs the logon command and turns each result line into an availability and response-time
	 * pair for one account. When isPerfmon is set the command runs remotely, and nothing is
	 * measured if no NetBIOS name is found.
	 */
	public void computeMeasures(Hashtable mtable) {
		Object tmpobj = null;
		Object xobj = null;
		String tempPasw = "";		
		int tempUser = 0;
		double availability = 0.0d;
		double respTime = 0.0d;
		double bitResp = 0.0d;
		
		ArrayList subList = null;
		
		if ( isPerfmon )
		{			
			checkNbt();
			if ( nbtName == null )
			{
				errorMsg = "Failed to get the NETBios name for  " + targetHost;
				setErrorMessage(errorMsg);
				availCount = 0;
				compName = "";
				return;
			}
			
			if ( xcmdG == null )
			{
				xcmdG = new XCmdGeneric(nbtName);
			}
			
			if ( availCheck == 0 && ! xcmdG.checkForExeOnRemote("EgLogonUser.exe") ) 
			{
				xcmdG.copyExeToRemote(EgInstallInfo.getInstallDir() + "/lib/EgLogonUser.exe", true);
			}
			
			availCheck++;
			if ( availCheck >= maxAvailCheck )
			{
				availCheck = 0;
			}

			subList = xcmdG.executeRemoteCommand(jniCmd);
			
			if ( isReportByDomainName )
			{		
				ArrayList  comNameList = new ArrayList();
				
				String cstr = "set COMPUTERNAME";
				// The computer name is refreshed only on every 12th call; in between, comNameList
				// stays empty and compName keeps its last value.
				if ( availCount == 0 )
				{
					comNameList = xcmdG.executeRemoteCommand(cstr);
				}
				
				availCount++;
				if ( availCount >= maxAvailCount )
				{
					availCount = 0;
				}
				
				if ( comNameList != null && comNameList.size() > 0 ){
					compName = getComputerName(comNameList);
				}			
			}
		}
		else
		{
			//This is local only
			if ( egutil == null )
			{
				egutil = EgUtilities.createInstance();
			}
			
			subList = egutil.getExecOutputLines(jniCmd);	
			
			if ( isFirstTime )
			{
				// Locally, COMPUTERNAME is read once from the environment.
				compName = System.getenv("COMPUTERNAME");				
				isFirstTime = false;					
			}
		}
		
		// Element 0 of the result holds the output lines.
		if (subList !=null  && subList.size() >=2  )
		{
			tmpobj = null;
			String temStr = "";
			int aunoo = 0 ;
			String isOk = "";
			tmpobj = subList.get(0);
			ArrayList ttyp =(ArrayList) tmpobj;
			try	{	
				if ( ttyp != null && ttyp.size() > 0  ){
				    int tlistSize = ttyp.size();
				    int aunooCount = 0;
				    for(int i = 0; i < tlistSize; i++){			  
				    	tmpobj = ttyp.get(i);					
				    	temStr = "";
					    isOk = "";
					    aunoo = 0;
					    temStr = (String) tmpobj;
					    
					    temStr = temStr.trim();
					    if (temStr.length() == 0)
					    {
					    	continue; //Skip empty lines
					    }
					    
					    isOk = temStr.toLowerCase();
					    if (isOk.startsWith("ok") || temStr.startsWith("EgDone") ||
					    		(isPerfmon && temStr.indexOf(":") < 0))
					    {
					    	continue; //Skip Ok and EgDone lines; remote result lines must contain ':'
					    }
					    
					    ArrayList finalList = new ArrayList();
					    StringTokenizer nWk = new StringTokenizer(temStr,":");
					    // A negative code means failure (availability 0, time -1). Otherwise
					    // availability is 100 and the milliseconds become seconds, so '0:250'
					    // gives 100 and 0.25. A missing second token or a non-number throws, which
					    // ends parsing of the remaining lines.
					    aunoo = Integer.parseInt(nWk.nextToken());
					      
					    if( aunoo < 0 ){
					    	availability = 0.0d;
					    	respTime = -1.0d;
					    }
					    else{
					    	availability = 100.0d;
					    	bitResp = Integer.parseInt(nWk.nextToken());
					    	respTime = (bitResp)*0.001d;
					    }			
					    
					    finalList.add(new Double(availability));
					    finalList.add(new Double(respTime));
					    
					    // Result lines map to accounts by order through aunooCount. With domain
					    // reporting, '.' gives HOST\bob, or plain bob when no computer name is
					    // known; other domains give CORP\bob.
					    if (isReportByDomainName)
					    {
					    	String tmpStrDomain = "";
					    	tmpStrDomain = (String)domainArr.get(aunooCount);				    
						    if (tmpStrDomain.equalsIgnoreCase(".") ){
						    	if ( compName != null && compName.length() > 0 ){
						    		addNewMeasure(compName + "\\" + (String)userArr.get(aunooCount),finalList);
						    	}
						    	else {						    
						    		addNewMeasure((String)userArr.get(aunooCount),finalList); //No computer name
						    	}								    
						    }
						    else {
					    		tmpStrDomain = tmpStrDomain + "\\" + (String)userArr.get(aunooCount);
					    		addNewMeasure(tmpStrDomain,finalList);
					    	}
					    }
					    else
					    {
				    		addNewMeasure((String)userArr.get(aunooCount),finalList); //Send user names irrespective of Domain as is.	
					    }				    
					    nWk = null;
					    finalList = null;
					    aunooCount++;
				    }				
				}				
			}catch(Exception e){
				e.printStackTrace();
			}
		}		
	}	
	
	
	/**
	 * Wraps arg in double quotes using the Windows argument convention, where backslashes are
	 * literal unless they come before a quote. A run of n backslashes before an embedded quote
	 * becomes 2n+1 backslashes plus an escaped quote, and trailing backslashes are doubled before
	 * the closing quote. So a"b becomes "a\"b" and C:\dir\ becomes "C:\dir\\".
	 */
	private static String quoteArgument(String arg)
	{
			StringBuffer sb = new StringBuffer("\"");
			int slashes = 0;
			for ( int i = 0; i < arg.length(); i++ )
			{
				char c = arg.charAt(i);
				if ( c == '\\' )
				{
					slashes++;
					continue;
				}
				int count = ( c == '"' ) ? slashes * 2 + 1 : slashes;
				for ( int j = 0; j < count; j++ )
				{
					sb.append('\\');
				}
				sb.append(c);
				slashes = 0;
			}
			for ( int j = 0; j < slashes * 2; j++ )
			{
				sb.append('\\');
			}
			sb.append('"');
			return sb.toString();
	}
	
	/**
	 * Takes element 0 as the output lines and returns the value after '=' on the last line
	 * containing COMPUTERNAME, so COMPUTERNAME=HOST1 gives HOST1. Returns an empty string when no
	 * line matches.
	 */
	private String getComputerName(ArrayList datalist){
		String strCompName = "";
		if ( datalist == null || datalist.size() == 0 ){
			return strCompName;
		}
		
		if ( datalist != null || datalist.size() == 2 ){
			datalist = (ArrayList) datalist.get(0);	
		}
		int tmpDataSize = datalist.size();
		for (int i = 0; i < tmpDataSize; i++){	
			String tmpStr = (String)datalist.get(i);
			if( tmpStr == null || tmpStr.length() == 0 ){
				continue;
			}
			tmpStr = tmpStr.trim();
			if ( tmpStr.indexOf("COMPUTERNAME") == -1 ){
				continue;
			}
			StringTokenizer stk = new StringTokenizer(tmpStr,"=");
			int tooks = stk.countTokens();
			if ( tooks >= 2 ){
				stk.nextToken(); //Ignore this token coz it is just COMPUTERNAME
				tmpStr = stk.nextToken();
				if ( tmpStr == null || tmpStr.length() == 0 ){
					continue;
				}				
				strCompName = tmpStr.trim();
			}
		}
		return strCompName;
	}
	
	/**
	 * Builds the test from the command-line arguments and runs one measurement with an empty
	 * table.
	 */
	public static void main(String s[]) {
		CtxAuthTest t =new CtxAuthTest(s);
		t.computeMeasures(new Hashtable());		
	}
}
