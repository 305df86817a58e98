/*
 * Runs the dcdiag DNS test against a domain controller, either from the agent machine or on a
 * remote target, and reports a state for each DNS sub-test. The constructor reads the credentials,
 * the domain and the dnsbasic switch. computeMeasures builds the command, runs it through
 * runCommandForAgentBase or runCommandForAgentLess, and makes one pass over the output. In that
 * pass, lines under each "TEST: ..." heading go into ddHash by sub-test name, while summary-table
 * rows set a state for each sub-test in stateHash. Each state becomes a measure, and ddHash keeps
 * the detail lines that DNSSerCheckTest_DD reads.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * The Class DNSSerCheckTest runs the dcdiag DNS tests and reports the state of each test
 */
public class DNSSerCheckTest extends GenericTest {

	/**
	 * Read from the agent machine's COMPUTERNAME environment variable and used as the /s: target
	 * in agent-based runs.
	 */
	private String hostname = "";
	private String domain = "";
	private String username = "";
	private String password = "";
	private String cmd = "";
	/**
	 * Adds /dnsbasic to the command; only a use_dnsbasic value of "Yes" or "True", in any case,
	 * turns it on.
	 */
	private boolean dnsBasic = false;
	/**
	 * Maps a sub-test name to its list of detail lines; it is public because DNSSerCheckTest_DD
	 * reads it after computeMeasures.
	 */
	public Hashtable ddHash = new Hashtable();

    public static void main(String[] args) {
        new DNSSerCheckTest(args).computeMeasures(new Hashtable());
    }

    public DNSSerCheckTest(String[] args) {
        super(args);
        setMeasureCount(1);
        isNewDynamicInfoTest = true;
        String sDNSBasic;
        username = getValueForParam("username");
		password = getValueForParam("password"); 
		domain = getValueForParam("domain");
	    // Agent-based runs target the local machine's own name, not targetHost.
	    hostname = System.getenv("COMPUTERNAME");
	    sDNSBasic = getValueForParam("use_dnsbasic");
	    if( ( sDNSBasic != null ) && ( sDNSBasic.trim().length() > 0 ) )
	    {
	    	sDNSBasic = sDNSBasic.trim();
	    	if( ( sDNSBasic.equalsIgnoreCase( "Yes" ) ) ||
	    		( sDNSBasic.equalsIgnoreCase( "True" ) ) )
	    	{
	    		dnsBasic = true;
	    	}
	    	else
	    	{
	    		dnsBasic = false;
	    	}
	    }

	    // "NULL" and "none", in any case, count as not set, just like null or empty, so each of
	    // these fields ends up as a non-null string.
	    if( ( username == null ) 
				|| ( username.length() == 0 ) 
				|| ( username.equalsIgnoreCase( "NULL" ) ) 
				|| ( username.equalsIgnoreCase( "none" ) ) ) 
		{
			username = "";
		}
		if( ( password == null ) 
				|| ( password.length() == 0 ) 
				|| ( password.equalsIgnoreCase( "NULL" ) ) 
				|| ( password.equalsIgnoreCase( "none" ) ) ) 
		{
			password = "";
		}
		if( ( domain == null ) 
				|| ( domain.length() == 0 ) 
				|| ( domain.equalsIgnoreCase( "NULL" ) ) 
				|| ( domain.equalsIgnoreCase( "none" ) ) )
		{
			domain = "";
		}
		if( ( hostname == null ) 
				|| ( hostname.length() == 0 ) 
				|| ( hostname.equalsIgnoreCase( "NULL" ) ) 
				|| ( hostname.equalsIgnoreCase( "none" ) ) )
		{
			hostname = "";
		}
    }
	
	/**
	 * Used by Agent Based tests.
	 */
	private ArrayList runCommandForAgentBase(String cmd) {
		ArrayList retLst = null;
		try {
			// Expects a two-element result of output lines, then error lines; error lines are
			// printed, yet the output lines are still returned; any other result, or an exception,
			// gives null.
			ArrayList outLst = EgUtilities.createInstance().getExecOutputLines(cmd);
			if ((outLst != null) && (outLst.size() == 2)) {
				retLst = (ArrayList)outLst.get(0);
				ArrayList errLst = (ArrayList)outLst.get(1);
				
				if ((errLst != null) && (errLst.size() > 0)) {
					// error exists; print it only
					String outStr = errLst.toString();
					System.out.println("Error Message [DNSSerCheckTest] "+reportingName+" Could not Run "+ maskPassword(cmd) + " Command :" + outStr);
				}
			}
		}
		catch (Exception e) {
			return null;
		}
		return retLst;
	}

	// hide the password before a command is printed
	private String maskPassword(String command) {
		if (command == null || password == null || password.length() == 0) {
			return command;
		}
		// For example, password "abc" turns "... /p:abc /test:dns /v" into "... /p:**** /test:dns
		// /v"; an empty password returns the command unchanged.
		return command.replace("/p:" + password, "/p:****");
	}

	public void computeMeasures(Hashtable unusedTable) {
		// Stays empty when the run is agentless but not perfmon, so the method returns without
		// adding measures.
		ArrayList retVal = new ArrayList();
		ddHash = new Hashtable();
		if(!meAgentless){
			if( username.trim().length()>0 )
			{
				if( dnsBasic == false )
				{
					cmd = "dcdiag /s:"+hostname+" /u:"+domain+"\\"+username+" /p:"+
					password+" /test:dns /v";
				}
				else
				{
					cmd = "dcdiag /s:"+hostname+" /u:"+domain+"\\"+username+" /p:"+
					password+" /test:dns /dnsbasic /v";
				}
			}
			else
			{
				if( dnsBasic == false )
				{
					cmd = "dcdiag /s:"+hostname+" /test:dns /v";
				}
				else
				{
					cmd = "dcdiag /s:"+hostname+" /test:dns /dnsbasic /v";
				}
			}
			retVal = this.runCommandForAgentBase(cmd);
		} else if (isPerfmon) {
			ArrayList env = null;
			String CompName = "";
			checkNbt();
			// runCommandForAgentLess builds its remote executor from nbtName, so without it the
			// test is stopped.
			if (nbtName == null || nbtName.length() == 0) {
				System.out.println("[DNSSerCheckTest] Failed to get NbtName for : " + targetHost);
				stopTest();
				return;
			}
			// Get the computer name from the output of set COMPUTERNAME
			env = runCommandForAgentLess("set COMPUTERNAME");
			// The remote machine's own name is preferred, with the upper-cased NetBIOS name as the
			// fallback.
			if ((env != null) && (env.size() > 0)) {
				CompName = getComputerName(env);
			}
			if (CompName == null || CompName.length()==0)
				CompName = nbtName.toUpperCase().trim();

			if( username.trim().length() > 0 )
			{
				if( dnsBasic == false )
				{
					cmd = "dcdiag /s:"+CompName+" /u:"+domain+"\\"+username+" /p:"+
					password+" /test:dns /v";
				}
				else
				{
					cmd = "dcdiag /s:"+CompName+" /u:"+domain+"\\"+username+" /p:"+
					password+" /test:dns /dnsbasic /v";
				}
			}
			else
			{
				if( dnsBasic == false )
				{
					cmd = "dcdiag /s:"+CompName+" /test:dns /v";
				}
				else
				{
					cmd = "dcdiag /s:"+CompName+" /test:dns /dnsbasic /v";
				}
			}
			retVal = this.runCommandForAgentLess(cmd);
		}
		if(retVal == null || retVal.size() == 0)
			return;
		int count = retVal.size();
		
		// Names the sub-test whose section is being read; it is empty outside any section.
		String buffer = "";
		
		// Set to 1 once the summary header is seen and never reset, so later lines outside a
		// section are parsed as table rows.
		int getFileDet = 0;
		// Maps a sub-test name to its state code from the summary table.
		Hashtable stateHash = new Hashtable();
		
		for(int x = 0; x < count; x++)
		{
			String nxtLine = (String)retVal.get(x);
			
			if(nxtLine == null || nxtLine.length() == 0)
				continue;
			
			nxtLine = nxtLine.trim();
			
			int state = -5;
			
			// Each heading name must match a key that the table parsing puts into stateHash, or
			// the section's lines would never be matched to a state.
			if(nxtLine.startsWith("TEST: Authentication"))
			{
				buffer = "Authentication";
			}
			else if(nxtLine.startsWith("TEST: Basic"))
			{
				buffer = "Basic";
			}
			else if(nxtLine.startsWith("TEST: Forwarders/Root hints"))
			{
				buffer = "Forwarders/Root hints";
			}
			else if(nxtLine.startsWith("TEST: Delegations"))
			{
				buffer = "Delegations";
			}
			else if(nxtLine.startsWith("TEST: Dynamic update"))
			{
				buffer = "Dynamic update";
			}
			else if(nxtLine.startsWith("TEST: Records registration"))
			{
				buffer = "Records registration";
			}
			else if(nxtLine.startsWith("Summary of test results for DNS"))
			{
				// Closes the last section, so the summary table that follows is not collected as
				// detail lines.
				buffer = "";
			}
			else if(buffer != null && buffer.length() > 0)
			{
				// collect the detail lines of the current test
				ArrayList orValLst = (ArrayList)ddHash.get(buffer);
				if(orValLst == null || orValLst.size() == 0)
				{
					orValLst = new ArrayList();
				}
				orValLst.add(nxtLine);
				ddHash.put(buffer, orValLst);
			}
			else
			{
				// Reached only while no section is open.
				if(nxtLine.indexOf("Summary of DNS test results:") != -1)
				{
					getFileDet = 1;
				}
				if(getFileDet == 1)
				{
					if(nxtLine == null || nxtLine.length() == 0)
					{
						continue;
					}
					// Header, separator and label rows of the table are skipped.
					if(nxtLine.startsWith("Summary") || nxtLine.startsWith("Auth") || nxtLine.startsWith("____") || nxtLine.startsWith("....") || nxtLine.startsWith("Test") || nxtLine.startsWith("Domain"))
					{
						continue;
					}
					else
					{
						StringTokenizer st1 = new StringTokenizer(nxtLine," ");
						// A row needs at least eight space-separated tokens; the first is skipped
						// and the next six are states in a fixed order: Authentication, Basic,
						// Forwarders/Root hints, Delegations, Dynamic update, Records
						// registration. A later row overwrites earlier states, so the last row
						// wins.
						if(st1.countTokens() >= 8)
						{
							String srNum = st1.nextToken();
							srNum = srNum.trim();
							if(srNum == null || srNum.length() == 0)
							{
								continue;
							}
							
							String auth = st1.nextToken();
							auth = auth.trim();
							if(auth == null || auth.length() == 0)
							{
								continue;
							}
							// For example, "PASS" gives 1, "FAIL" gives 0 and "WARN" gives 2.
							int authPass = getStateInfo(auth);
							stateHash.put("Authentication", new Integer(authPass));
							
							String basic = st1.nextToken();
							basic = basic.trim();
							if(basic == null || basic.length() == 0)
							{
								continue;
							}
							int basicPass = getStateInfo(basic);
							stateHash.put("Basic", new Integer(basicPass));
							
							String forwdAndRename = st1.nextToken();
							forwdAndRename = forwdAndRename.trim();
							if(forwdAndRename == null || forwdAndRename.length() == 0)
							{
								continue;
							}
							int forwdAndRenamePass = getStateInfo(forwdAndRename);
							stateHash.put("Forwarders/Root hints", new Integer(forwdAndRenamePass));
							
							String delegations = st1.nextToken();
							delegations = delegations.trim();
							if(delegations == null || delegations.length() == 0)
							{
								continue;
							}
							int delegationPass = getStateInfo(delegations);
							stateHash.put("Delegations", new Integer(delegationPass));
							
							String dynamicUp = st1.nextToken();
							dynamicUp = dynamicUp.trim();
							if(dynamicUp == null || dynamicUp.length() == 0)
							{
								continue;
							}
							int dynamicPass = getStateInfo(dynamicUp);
							stateHash.put("Dynamic update", new Integer(dynamicPass));
							
							String recordRe = st1.nextToken();
							recordRe = recordRe.trim();
							if(recordRe == null || recordRe.length() == 0)
							{
								continue;
							}
							int recordPass = getStateInfo(recordRe);
							stateHash.put("Records registration", new Integer(recordPass));
						}
					}
				}
			}
		}
		// If no table row was parsed, no measures are added, even when detail lines were
		// collected.
		if(stateHash == null || stateHash.size() == 0)
		{
			return;
		}
		// Hashtable enumeration order is unspecified, so the measures are added in no fixed order.
		Enumeration ke = stateHash.keys();
		while (ke.hasMoreElements()) {
			String metrixname = (String)ke.nextElement();
			if(metrixname == null || metrixname.length() == 0)
			{
				continue;
			}
			metrixname = metrixname.trim();
			Integer v = (Integer)stateHash.get(metrixname);
			// -5 is the same code that getStateInfo gives for N/A or an unknown word.
			int adval = -5;
			if(v != null)
			{
				adval = v.intValue();
			}
			// details are kept only for tests that failed or warned
			if(adval == 1 || adval < 0)
			{
				// A section whose name never got a state in stateHash is not visited here, so its
				// lines stay in ddHash.
				ArrayList orValLst = (ArrayList)ddHash.remove(metrixname);
			}
			ArrayList dret = new ArrayList();
			dret.add(new Double(adval));
			addNewMeasure(metrixname, dret);
		}
		
	}
	
	/**
	 * Maps a state word from the summary table, ignoring case: PASS gives 1, FAIL 0 and WARN 2,
	 * while N/A and any other word give -5.
	 */
	private int getStateInfo(String info)
	{
		int retVal = -5;
		try
		{
			info = info.trim();
			if(info != null || info.length() > 0)
			{
				if(info.equalsIgnoreCase("PASS"))
				{
					retVal = 1;
				}
				else if(info.equalsIgnoreCase("FAIL"))
				{
					retVal = 0;
				}
				else if(info.equalsIgnoreCase("WARN"))
				{
					retVal = 2;
				}
				else if(info.equalsIgnoreCase("N/A"))
				{
					retVal = -5;
				}
			}
		}
		catch(Exception e)
		{
			
		}
		return retVal;
	}
	
	private ArrayList runCommandForAgentLess(String command) {
		ArrayList results = null;
		try {
			if (command == null || command.length() <= 0) {
				return null;
			}
			ArrayList retLst = null;
			// Runs the command on the host named by nbtName.
			XCmdGeneric cmd = new XCmdGeneric(nbtName);
			results = cmd.executeRemoteCommand(command);
			if ((results != null) && (results.size() == 2))  {
				retLst = (ArrayList)results.get(0);
				ArrayList errLst = (ArrayList)results.get(1);
				
				// Unlike the agent-based path, any error output discards the standard output and
				// null is returned; a result without exactly two elements is returned as it is.
				if ((errLst != null) && (errLst.size() > 0)) {
					// error exists; print it and drop the output
					results = null;
					String outStr = errLst.toString();
					System.out.println("Error Message [DNSSerCheckTest] "+reportingName+" Could not Run "+ maskPassword(command) + " Command :" + outStr);
				} else {
					results = retLst;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return results;
	}

	/**
	 * Reads the output of "set COMPUTERNAME"; for each line containing COMPUTERNAME and an '=',
	 * the second '='-separated token is taken, and the last such line wins. For example,
	 * "COMPUTERNAME=DC01" gives "DC01". It returns "" when no line matches and null for empty
	 * input.
	 */
	private String getComputerName(ArrayList env) {
		if ((env == null) || (env.size() == 0)) {
			return null;
		}
		String name = "";
		String tok = "";
		String line = "";
		int ecode = 0;

		ecode = env.size();
		for (int x = 0; x < ecode; x++) {
			line = ((String)env.get(x)).trim();
			if ((line == null) || (line.length() == 0)) {
				continue;
			}
			if (line.indexOf("COMPUTERNAME") == -1) {
				continue;
			}
			StringTokenizer st = new StringTokenizer(line,"=");
			if (st.countTokens() < 2) {
				continue;
			}
			tok = st.nextToken();
			tok = st.nextToken();
			if (tok == null || tok.length() == 0) {
				continue;
			}
			name = tok.trim();
		}
		return name;
	}

	/**
	 * Cleans up the large variables used by the Test.
	 */
	public void freeTest() {
		// computeMeasures also starts with a new table, so details never carry over between runs.
		ddHash = new Hashtable();
	}
}
