package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Runs EgLogonUser.exe once with every configured user's credentials on its command line, and
 * reports availability (0 or 100) and logon response time per user.
 */
public class WinAuthTest extends GenericTest {
	// <param name='user' type='string' mantatory='yes' description='user name associated with Windows Domain server' />
	// <param name='password' type='password' mandatory='yes' description='password associated
	// with account identified by the user parameter ' />
	// <param name='domain' type='string' description='Windows Domain identifier' />

	// variables for all parameters
	String userList = null;
	String pwdList = null;
	String domain = null;

	// other variables
	private String jniCmd = EgInstallInfo.getInstallDir()+"/lib/EgLogonUser.exe ";
	private EgUtilities egutil;
	ArrayList userArr = new ArrayList();
	ArrayList pwdArr = new ArrayList();
	ArrayList domainArr = new ArrayList();
	XCmdGeneric xcmdG = null;
	// number of runs after which the presence of the exe on the remote host is checked again
	public int availCheck = 0;
	public static int maxAvailCheck = 24;

	// Constructor
	public WinAuthTest(String[] args) {
		super(args);
		setMeasureCount(2);

		// create the utility object
		if(!meAgentless)
			egutil = EgUtilities.createInstance();
		else if(isPerfmon)
			// perfmon
			jniCmd = "EgLogonUser.exe ";

		// extract the available parameters from the input to the test

		//get user list
		userList = getValueForParam("user");
		// A missing user, password or domain stops the constructor here, so the per-user lists
		// stay empty and no credentials are added to the command.
		if (userList == null || userList.length() == 0) {
			//error
			setErrorMessage("WinAuthTest: no user(s) specified");
			return;
		}
		// get password list
		pwdList = getValueForParam("password");
		if (pwdList == null || pwdList.length() == 0) {
			//error
			setErrorMessage("WinAuthTest: no password(s) specified");
			return;
		}
		// get domain
		domain = getValueForParam("domain");
		if (domain == null || domain.length() == 0) {
            //error
            setErrorMessage("WinAuthTest: no domain specified");
            return;
        }


		// process user list
		StringTokenizer st = new StringTokenizer(userList,",");
		int cnt = st.countTokens();
		for(int i = 0;i< cnt;i++) {
			userArr.add(st.nextToken());
		}

		// process password list
		st = new StringTokenizer(pwdList,",");
		cnt = st.countTokens();
		for(int i = 0;i< cnt;i++) {
			String pwd = st.nextToken();
			pwdArr.add(pwd);
		}

		// process domain list
		st  =  new StringTokenizer(domain, ",");
		cnt  =  st.countTokens();
		String domainStr = "";
		for(int i = 0;i <  cnt;i++) {
		    domainStr = st.nextToken();
		    // The value "none" is passed to the executable as ".".
		    if (domainStr.equalsIgnoreCase("none"))
		        domainStr = ".";
		    domainArr.add(domainStr);
		}
		// A single domain is repeated for every user so that domainArr has one entry per user. For
		// example, users "a,b,c" with domain "none" give [".", ".", "."].
		if (cnt  ==  1 && userArr.size() > 1) {
		    for(int i = cnt; i < userArr.size(); i++) {
		        domainArr.add(domainStr);
		    }
		}

		// check and return error, if number of usernames does not match with number of passwords
		if(userArr.size() != pwdArr.size()) {
			setErrorMessage("WinAuthTest: insufficient username and password combination");
			return;
		}

		// generate the command according to the number of arguments
		String cmd = "";
		String username, domain, password;
		String passwordEncrypted;
		// Each user adds a "user domain encryptedPassword" triple in list order. Result lines are
		// later mapped back to users by this same order.
		for(int i = 0;i < userArr.size();i++) {
			username = (String)userArr.get(i);
			password = (String)pwdArr.get(i);
			domain = (String)domainArr.get(i);
			// Only passwords are trimmed before encryption; user names and domains are passed
			// exactly as tokenized.
			password = password.trim();
			passwordEncrypted = com.eg.EgCrypt.oldencrypt(password);
			cmd += " "+username+" "+domain+" "+passwordEncrypted;
		}
		cmd = cmd.trim();

		// add to the command
		jniCmd = jniCmd + cmd;
	}

	// Function that gets executed everytime the test is invoked
	public void computeMeasures(Hashtable data_hash) {

		ArrayList listArr = null, list = null;
		String s = "";
		int i = 0;
		double status, responseTime;
		double result1 = 0.0, result2 = 0.0;

		if(isPerfmon) {

			checkNbt();
			if (nbtName == null) {
				errorMsg = "Failed to get the NETBios name for  "+targetHost;
				setErrorMessage(errorMsg);
				return;
			}
			if(xcmdG == null) xcmdG = new XCmdGeneric(nbtName);
			// On the first run and then every 24th run (availCheck cycles 0..23), the test makes
			// sure the executable is on the remote host and copies it there if it is missing.
			if(availCheck == 0) {
				//Check whether the exe copies properly or not.
				if (!xcmdG.checkForExeOnRemote("EgLogonUser.exe")) {
					xcmdG.copyExeToRemote(EgInstallInfo.getInstallDir()+"/lib/EgLogonUser.exe", true);
				}
			}
			availCheck++;
			if(availCheck >= maxAvailCheck)
				availCheck = 0;
			listArr = xcmdG.executeRemoteCommand(jniCmd);
		} else {
			// Use the common egutil object for getting the output of the command
			if(egutil == null) egutil = EgUtilities.createInstance();
			listArr = egutil.getExecOutputLines(jniCmd);
		}
		// At least two entries are required, but only the first entry is parsed below.
		if(listArr == null || listArr.size() < 2) {
			// the command line carries the credentials, so only the executable is reported
			System.out.println("Failed to run EgLogonUser.exe");
			setErrorMessage("WinAuthTest: Failed to run EgLogonUser.exe");
			return;
		}
		else {
			list = (ArrayList)listArr.get(0);
		}

		/*
		When the EgLogonUser.exe is used in perfmon mode, executeRemoteCommand returns a ArrayList
		of strings in the following format.
		String0 :  unnamed.XCmdGeneric - About to connect to \\\\<host> I = (24) 1 = (24) 1
		String1 :  unnamed.XCmdGeneric - Executing remote command c:\\usr\\bin\\EgLogonUser.exe <user> <domain> '<password>' I = (24)
		String2 :  Ok
		String3 :  0:3330703
		*/
		/*
		When the EgLogonUser.exe is used in agent mode, getExecOutputLines returns a Ararylist of Arraylists.
		Let us take this response as variable listArr.

		Inside the ArrayList, we have the response from the command.
		Each line of the command's response is stored as an ArrayList.
		Thus each of the lines can be accessed by performing a listArr.get(0) or listArr.get(1) etc...
		In our example, the list that has the reponse is accessible via listArr.get(0).
		Each of the strings returned for each User/Password is stored as a element of the array.
		eg. Ok, 0:1
		*/

		// if the array list does not contain something meaningful
		if(list == null || list.size() <= 0) {
			return;
		}


		StringTokenizer st1 = null;
		// A malformed line ends the loop, but measures already added for earlier users are kept.
		try {
			int cnt = list.size();
			int totalCount = 0;
			for(i = 0;i < cnt;i++) {
				s = (String)list.get(i);
				s = s.trim();
				// Skips blank, "Ok" and "EgDone" lines. In perfmon mode it also skips any line
				// without ":", such as the XCmdGeneric log lines.
				if(s.length() == 0 || s.startsWith("Ok") || s.startsWith("EgDone") || (isPerfmon && s.indexOf(":") < 0)) {
					continue;
				}
				// Each result line is "status:milliseconds". A negative status gives availability
				// 0 and response time -1. Otherwise "0:1500" gives 100 and 1.5 seconds.
				ArrayList measures = new ArrayList();
				st1 = new StringTokenizer(s,":");
				status = Integer.parseInt(st1.nextToken());
				if (status < 0) {
					result1 = 0;
					responseTime = -1;
				}
				else {
					result1 = 100;
					result2 = Integer.parseInt(st1.nextToken());
					responseTime = result2*.001;
				}

				measures.add(new Double (result1));
				measures.add(new Double (responseTime));
				// The n-th result line is credited to the n-th configured user, so the executable
				// must answer in argument order.
				addNewMeasure((String)userArr.get(totalCount), measures);
				totalCount++;
			}
		}catch(Exception e) {e.printStackTrace();}
	}

} // class
