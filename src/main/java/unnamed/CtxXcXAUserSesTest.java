/*
 * Computes per-user figures for ICA sessions on a Windows host: average session response time and
 * latency, plus summed CPU, memory, working-set and private-byte values for that user's processes,
 * each reported through addNewMeasure. computeMeasures drives one pass. It fills the parallel
 * users/pids/sessions vectors, either locally through EgCtxProcs or remotely by parsing 'query
 * process *', and builds the pid-keyed pinfo table through getProcessInfo. It then runs a VBScript
 * whose output gives per-session time and latency, and calls setClientNameWithUserName to map
 * session names and IDs to users. Results are grouped by user name without its domain or, when
 * Report_by_domain_name is yes/true, by the full user name; getMemCpuForUser aggregates each
 * group's processes and keeps a per-process detail list in userDD. Remote work goes through
 * XCmdGeneric against nbtName, and helper files are copied only when a periodically repeated check
 * finds them absent.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class CtxXcXAUserSesTest extends GenericTest
{

    /**
     * Parallel with pids and sessions: index i of each vector describes the same process row,
     * which is why computeMeasures returns early when their sizes differ.
     */
    public Vector users	= new Vector();
    public Vector pids 	= new Vector();
    public Vector sessions = new Vector();
    /**
     * Maps a pid string to the eleven-slot Object array built by getProcessInfo; it is null when
     * the process listing came back empty, and getMemCpuForUser then returns its -5.0 defaults.
     */
    public Hashtable pinfo = new Hashtable();
    /**
     * Filled by getMemCpuForUser with each reporting user's per-process detail strings, keyed by
     * the name that was reported.
     */
    public Hashtable userDD = new Hashtable();
    public Hashtable pdHash = new Hashtable();
    /**
     * Replaced from CpuUtil.getPidMap on every getProcessInfo call.
     */
    public Hashtable apppidMap = new Hashtable();
    /**
     * Pid to session name for processes matched to a reported user; reset at the start of each
     * computeMeasures pass.
     */
    public Hashtable pidSessionNameMap = new Hashtable();
    /**
     * User name without its domain prefix to the session names that the VBScript timed, with
     * spaces turned into '#'; built only when not reporting by domain name.
     */
    private Hashtable userSessionMap = new Hashtable();
    /**
     * User name to the ICA session names found for it by setClientNameWithUserName; drives the
     * domain-name reporting branch.
     */
    private Hashtable sessionWithUserHash = new Hashtable();
    /**
     * Session name to user name, used to attribute each timed session to a user.
     */
    private Hashtable sessionNameHash = new Hashtable();
    /**
     * Session ID to user name; filled alongside the other session maps.
     */
    private Hashtable sessionIDWithUserHash = new Hashtable();
    /**
     * Session name to session ID, used to find a session's latency entry, which the script output
     * keys by the text after 'latency#'.
     */
    private Hashtable sessionNameWithSessionIDHash = new Hashtable();
    private boolean isReportByDomainName = false;
    /**
     * Counts runs between remote existence checks for the script; the check only happens while
     * this is 0.
     */
    private int checkCt  = 0;
    private int tsClientCheckCt = 0;
    /**
     * Base value for the randomly drawn check interval; getRandom turns 12 into a threshold
     * between 6 and 18 for random factors from 0 to 1.
     */
    private static int maxCheckCt = 12;
    private static int maxTsClientCheckCt = 12;
    
    /**
     * 1024 * 1024 = 1048576, the divisor applied to handle counts and page faults.
     */
    private static final double bToMb	= 1024.0 * 1024.0;
    /**
     * Starts from the agent's own processor count; agentless runs replace it with the count for
     * nbtName.
     */
    public	int		numberOfProcessors;

    public CtxXcXAUserSesTest(String[] params)
    {
    	
        super(params);
        numberOfProcessors = EgMainAgent.numProcessors;
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        
		// An absent parameter, or any value other than yes or true (ignoring case), keeps grouping
		// by the user name without its domain.
		String str = getValueForParam("Report_by_domain_name");
		if (str != null)
		{
			if (str.equalsIgnoreCase("yes")||str.equalsIgnoreCase("true"))
				isReportByDomainName = true;
			else
				isReportByDomainName = false;
		}
		else
			isReportByDomainName = false;
        
    }

    public void freeTest()
    {
        // Gives every collection field a new empty instance so no users, pids or session mappings
        // survive into the next run.
        pdHash = new Hashtable();
        userSessionMap = new Hashtable();
        users	= new Vector();
        pids 	= new Vector();
        pinfo	= new Hashtable();
        sessions = new Vector();
        userDD = new Hashtable();
        apppidMap = new Hashtable();        
        pidSessionNameMap = new Hashtable();
		sessionWithUserHash = new Hashtable();
		sessionNameHash  = new Hashtable();
		sessionIDWithUserHash = new Hashtable();
		sessionNameWithSessionIDHash = new Hashtable();	
    }

    public void computeMeasures(Hashtable pdHash)
    {
		// Rebuilt every pass so pid-to-session entries from earlier runs do not linger.
		pidSessionNameMap = new Hashtable();
        ArrayList list = null;


        // Local mode: processes come from EgCtxProcs and the script runs on this machine through
        // cscript.
        if (!meAgentless) 
        {
            EgCtxProcs egctxprocs = new EgCtxProcs();
            egctxprocs.execute();
            users = egctxprocs.getUsers();
            pids = egctxprocs.getPids();
            sessions = egctxprocs.getSessions();
            // All three vectors must exist, be non-empty and have equal sizes, since later code
            // pairs them by index.
            if(users == null || pids == null || sessions == null)
                return;
            if(users.size() ==0 || users.size() != pids.size() || users.size() != sessions.size())
                return;            
            pinfo = getProcessInfo(false);
            String sScriptPath = EgInstallInfo.getInstallDir() + "/lib/CtxXcXAUserSesTest.vbs";
            list = EgUtilities.createInstance().getExecOutputLines("cscript.exe //nologo " + sScriptPath);
        }
        else 
        {
        	// checkNbt is expected to set nbtName; without it no remote command can be addressed,
        	// so the test stops itself.
        	checkNbt();
        	if(nbtName == null) 
        	{
        		System.out.println("[CtxXAUserTest] Failed to get NbtName for " + targetHost);
				stopTest();
        		return;
        	}
        	numberOfProcessors = EgMainAgent.numProcessors(nbtName);
        	
        	
        	/*
        	**	Get the users, sessions and pids from the output of the remote query process command
        	*/
        	getCtxProcs();
            
            // getCtxProcs appends to users, pids and sessions together, so comparing users against
            // pids is enough here.
            if(users == null || pids == null)
                return;
            if(users.size() ==0 || users.size() != pids.size())
                return;
                      
            
            pinfo = getProcessInfo(true);
            XCmdGeneric xc = new XCmdGeneric(nbtName);
            
            String scriptPath = EgInstallInfo.getInstallDir() + "/lib/CtxXcXAUserSesTest.vbs";
            try
            {
            	// The remote existence check and copy run only when checkCt is 0. Afterwards the
            	// counter climbs until it reaches a freshly drawn threshold and then resets. With
            	// a drawn threshold of 12, the check repeats about every twelfth run.
            	if(checkCt == 0) {
					if(!xc.checkForExeOnRemote("CtxXcXAUserSesTest.vbs")) {
						xc.copyExeToRemote(scriptPath, true);
					}
				}
				checkCt += 1;
				if(checkCt >= getRandom(maxCheckCt)) {checkCt = 0;}
				// The script is run from the remote working directory where copyExeToRemote places
				// it.
				list = xc.executeRemoteCommand("cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " " + EgInstallInfo.getXCmdRemoteDirectory() + "CtxXcXAUserSesTest.vbs //Nologo");           	           	
            }
         	catch(Exception ex)
        	{
        	    // On failure list stays null, and the size check below ends the pass without
        	    // measures.
        	    ex.printStackTrace();
        	}
        }

        // Index 0 of the result holds the output lines; a list with fewer than two entries is
        // treated as a failed run.
        if(list == null || list.size() < 2)
            return;
        
        ArrayList rawResultList = (ArrayList)list.get(0); 
        if(rawResultList == null || rawResultList.size() == 0)
            return; 
            
		// Session name to a one-element list holding its time value; the keys decide which
		// sessions can produce measures.
		Hashtable sessionName2timeHash 		= new Hashtable();
		// Latency key, the text between '#' and '=', to a one-element list holding the latency.
		Hashtable userSessionName2latencyHash = new Hashtable();
		// Session name to a two-element list [time, latency] used by both reporting branches.
		Hashtable sessionName2CTGPairHash    = new Hashtable();
		
		ArrayList protocolList = new ArrayList();
		ArrayList delimeterList = new ArrayList();
        	
		String lastProtocolName = "";
		String startString = "";

		int len = rawResultList.size();
		for(int i = 0; i < len; i++)
		{
			String line = (String)rawResultList.get(i);
			if(line == null) 
				continue;

			line = line.trim();
			// Lowercasing lets the prefix tests below match regardless of the script's casing and
			// keeps keys comparable with the lowercased names from setClientNameWithUserName.
			line = line.toLowerCase();
			
			if(line.length() == 0)
				continue;
			
			String tokenString = "";
			double d = -5.0;
				
			// The key is the text between the first '#' and the first '='. For 'ica
			// session#ica-tcp 5 (x) = 320', tokenString is 'ica-tcp 5 (x)' and d is 320.
			if(line.indexOf("#") >= 0 && line.indexOf("=") >= 0)
			{	
				int lastIndx = line.indexOf("#");
				int indx = line.indexOf("=");
				
				tokenString = line.substring(lastIndx + 1, indx);
				tokenString = tokenString.trim();
				// convertToDouble turns negative or unparseable numbers into 0.0, so parsed times
				// and latencies are never negative.
				d = convertToDouble(line.substring(indx + 1).trim());
				
				if(line.startsWith("ica session#"))
				{
					// Session lines without a '(' after the name are dropped.
					int indx2 = tokenString.indexOf("(");
					if(indx2 >= 0)
					{
						String sessionName = tokenString.substring(0, indx2).trim();
						// Replaces every space, so 'ica-tcp 5' becomes 'ica-tcp#5'; the result is
						// looked up in the session-name maps filled by setClientNameWithUserName.
						sessionName = sessionName.replace(' ','#');
						ArrayList alist = new ArrayList();
						alist.add(new Double(d));
						sessionName2timeHash.put(sessionName, alist);
					}
				}
				else if(line.startsWith("latency#"))
				{
					ArrayList alist = new ArrayList();
					alist.add(new Double(d));
					userSessionName2latencyHash.put(tokenString, alist);
				}
			}
		}//end for	

		// Without any session timings there is nothing to report, so the pass ends before the
		// session lookup tool runs.
		if(sessionName2timeHash == null || sessionName2timeHash.size() == 0)
			return;
		
		// Must run before the lookups below, since it rebuilds the session-name, session-ID and
		// user maps they read.
		setClientNameWithUserName();
		
		Enumeration enu = sessionName2timeHash.keys();
		while (enu.hasMoreElements())
		{
			String sessionName = (String) enu.nextElement();
			ArrayList timeList = (ArrayList) sessionName2timeHash.get(sessionName);
			if (timeList == null || timeList.size() == 0)
				continue;
			
			// Despite the variable name, the value is a session ID, and it serves as the latency
			// key.
			String clientName = (String) sessionNameWithSessionIDHash.get(sessionName);
			ArrayList latList = null;
			if (clientName != null)
			{			
				latList = (ArrayList) userSessionName2latencyHash.get(clientName);
				// -5.0 marks a missing latency; the averaging code skips negative values.
				if (latList == null || latList.size() == 0)
				{
					latList = new ArrayList();
					latList.add(new Double(-5.0));
				}
			}
			else
			{
				latList = new ArrayList();
				latList.add(new Double(-5.0));
			}
				
			Double d = (Double) timeList.get(0);
			Double e = (Double) latList.get(0);
			
			ArrayList nList = new ArrayList();
			nList.add(d);
			nList.add(e);
								
			// Each entry is [time, latency]; time always comes from the script, while latency may
			// be the -5.0 placeholder.
			sessionName2CTGPairHash.put(sessionName, nList	);
				
		}
		
		if (sessionName2CTGPairHash == null || sessionName2CTGPairHash.size() == 0)
			return;

		// Rebuilt here so getMemCpuForUser sees only this pass's user-to-session grouping.
		userSessionMap = new Hashtable();
    	
    	//End of vbscript parsing
		if(!isReportByDomainName)
		{
			ArrayList allUsers = new ArrayList();
			enu = sessionName2CTGPairHash.keys();
			while (enu.hasMoreElements())
			{
				String sessionName = (String) enu.nextElement();
				ArrayList rList = (ArrayList) sessionName2CTGPairHash.get(sessionName);
				if (rList == null)
					continue;
				
				ArrayList sList = null;
				// Timed sessions that the lookup tool did not attribute to a user are skipped.
				String userName = (String)sessionNameHash.get(sessionName);
				if(userName == null || userName.trim().length() == 0)
					continue;
					
				userName = userName.trim();	
				
				
				// Strips a domain prefix: 'dom\alice' becomes 'alice'. A name that starts with a
				// backslash is left unchanged because indx must be above 0.
				int indx = userName.indexOf("\\");
				if (indx > 0)
					userName = userName.substring(indx + 1);
					
				if (!allUsers.contains(userName))
					allUsers.add(userName);
					
				sList = (ArrayList)userSessionMap.get(userName);
				if (sList == null)
				{
					sList = new ArrayList();
					sList.add(sessionName);
					userSessionMap.put(userName, sList);	
				}
				else
				{
					sList.add(sessionName);
					userSessionMap.put(userName, sList);
				}
			}// end loop for session to ctgpair 
		
			if (allUsers == null || allUsers.size() == 0)
				return;				

			final int niCols = allUsers.size();
			
			for(int i = 0; i <  niCols; i++)
			{
			 	String userName = (String) allUsers.get(i);

				ArrayList sList = (ArrayList) userSessionMap.get(userName);
				
				if (sList == null || sList.size() == 0)
					continue;
			
				// The divisor counts every session of the user, including those whose values are
				// skipped below.
				double count = sList.size();

				// -5.0 is kept as the result unless at least one session has a non-negative value,
				// in which case the sum restarts at 0.
				double rTimeSum = -5.0;
				double latencySum = -5.0;
		
				for (int j = 0; j < count; j ++)
				{					
					String sessionKey =  (String) sList.get(j);				
	    		    ArrayList rList = (ArrayList) sessionName2CTGPairHash.get(sessionKey);
				
					if (rList == null || rList.size() < 2)
						continue;
									
					Double d = (Double) rList.get(0);
					Double e = (Double) rList.get(1);
					
					double rTime = d.doubleValue();
					double latency = e.doubleValue();
					
					if (rTime >= 0)
					{
					 	if (rTimeSum < 0)
							rTimeSum = 0;
						rTimeSum += rTime;						
					}
					
					if (latency >= 0)
					{
						if (latencySum < 0)
							latencySum = 0;		
						latencySum += latency;
					}
				}// inner for for all sessions of a user			
			
				// Times are divided by count * 1000. Two sessions with 1500 and 500 give 2000 / (2
				// * 1000) = 1.0. A total of exactly 0, or the -5.0 marker, passes through
				// unchanged.
				double rTimAvg = rTimeSum;
				double latencyAvg = latencySum;
				if (rTimeSum > 0 && count > 0)
					rTimAvg = rTimeSum/(count * 1000);
				if (latencySum > 0 && count > 0)
					latencyAvg = latencySum/(count * 1000);
				
				// Slots are memory, CPU, working set, private bytes, virtual bytes, handles,
				// threads, page faults and matched process count; all are -5.0 when no process
				// qualified.
				double[] dArr = getMemCpuForUser(userName);
				double p1	= dArr[0];
				double p2	= dArr[1];				
				double p3	= dArr[2];
				double p4	= dArr[3];					
				double p5	= dArr[4];
				double p6	= dArr[5];
				double p7	= dArr[6];
				double p8	= dArr[7];
				double p9	= dArr[8];
				
				
				double percentCpu = 0.0;
				
				if(p2 >= 0.0)		// if value is not NULL
					percentCpu = p2*numberOfProcessors;     		
			 		
		   		if( percentCpu >= 100.0)
					percentCpu = 100.0;
				
				// Measure order is response time, latency, CPU, memory, working set, private
				// bytes; the order of addition sets each measure's position.
				ArrayList measureList = new ArrayList();
				measureList.add(new Double(rTimAvg));
				measureList.add(new Double(latencyAvg));
				measureList.add(new Double(p2));
				measureList.add(new Double(p1));
				measureList.add(new Double(p3));
				measureList.add(new Double(p4));
				addNewMeasure(userName, measureList);
			}//end outer for

		}//end if
		else
		{
			// Domain mode groups by the user names from the lookup tool as given, lowercased and
			// with any domain part, and matches processes by session name instead of by user.
			enu = sessionWithUserHash.keys();
			while (enu.hasMoreElements())
			{
				String userName = (String) enu.nextElement();
				ArrayList sList = (ArrayList) sessionWithUserHash.get(userName);
				if (sList == null || sList.size() == 0)
					continue;
			
				String userName2 = userName;
				int indx = userName2.indexOf("\\");
				if (indx > 0)
					userName2 = userName2.substring(indx + 1);					
			
				double count = sList.size();

				double rTimeSum = -5.0;
				double latencySum = -5.0;
		
				for (int j = 0; j < count; j ++)
				{
					String sessionKey =  (String) sList.get(j);	
		    		ArrayList rList = (ArrayList) sessionName2CTGPairHash.get(sessionKey);
					
					if (rList == null || rList.size() < 2)
						continue;
				
									
					Double d = (Double) rList.get(0);
					Double e = (Double) rList.get(1);
					
					double rTime = d.doubleValue();
					double latency = e.doubleValue();
					
					if (rTime >= 0)
					{
					 	if (rTimeSum < 0)
							rTimeSum = 0;
						rTimeSum += rTime;						
					}
					
					if (latency >= 0)
					{
						if (latencySum < 0)
							latencySum = 0;		
						latencySum += latency;
					}
				}// inner for for all sessions of a user
						
			
				double rTimAvg = rTimeSum;
				double latencyAvg = latencySum;
				if (rTimeSum > 0 && count > 0)
					rTimAvg = rTimeSum/(count * 1000);
				if (latencySum > 0 && count > 0)
					latencyAvg = latencySum/(count * 1000);
			
				
			 	 // Processes are selected by membership in this user's sessions rather than by the
			 	 // process owner's name.
			 	 double[] dArr = getMemCpuForUser(userName, sList);
				
				double p1	= dArr[0];
				double p2	= dArr[1];				
				double p3	= dArr[2];
				double p4	= dArr[3];					
				double p5	= dArr[4];
				double p6	= dArr[5];
				double p7	= dArr[6];
				double p8	= dArr[7];
				double p9	= dArr[8];								
				
				double percentCpu = 0.0;
				
				if(p2 >= 0.0)		// if value is not NULL
					percentCpu = p2*numberOfProcessors;     		
			 		
		   		if( percentCpu >= 100.0)
					percentCpu = 100.0;
				
				ArrayList measureList = new ArrayList();
				measureList.add(new Double(rTimAvg));
				measureList.add(new Double(latencyAvg));
				measureList.add(new Double(p2));
				measureList.add(new Double(p1));
				measureList.add(new Double(p3));
				measureList.add(new Double(p4));

				// The full user name from the lookup tool is the reported key here.
				addNewMeasure(userName, measureList);
			}// loop for all clients
		}
									

    }
    
    
    /**
     * Rebuilds users, pids and sessions from the remote 'query process *' listing. Each accepted
     * row adds one entry to every vector, so their indices stay aligned; on a failed run the
     * vectors stay empty.
     */
    private void getCtxProcs()
    {
	  	String command = "query process *";
	  	users 	= new Vector();
	  	pids  	= new Vector();
	  	sessions = new Vector();
	  	Vector apppids = new Vector();
	  	ArrayList ouputList = new XCmdGeneric(nbtName).executeRemoteCommand(command);
	  	if (ouputList == null || ouputList.size() < 2)
	  	{
			  	System.out.println("[CtxXcXAUserSesTest] Failed to run" + command);
		        return;
	  	}
	  	
	  	String error = null;
		ArrayList resultList = (ArrayList) ouputList.get(0);
		
		// Localized start text of the header line, so the header is skipped whatever the host
		// language.
		String commandSearch = EgLangInfo.getAgentCommandSearch("query process *", "USER");
		
		if (resultList == null || resultList.size() <= 0)
		{
			  	return;
		}
		int len = resultList.size();
		for(int i = 0; i < len; i++)
		{
	
			String temp = (String) resultList.get(i);
			temp = temp.trim();
			if (temp.startsWith(commandSearch))
			{
				continue;
			}
			else if (temp.startsWith(">"))
			{
				temp = temp.substring(1);
			}
			StringTokenizer stk = new StringTokenizer(temp);
			int tokenCount = stk.countTokens();
			// Rows need at least user, a skipped field, pid and image name; shorter rows are
			// ignored.
			if(tokenCount < 4)
			{
				continue;
			}
				
			String user = stk.nextToken();
			String prevToken = "";
			String session = "";
			// With more than four tokens a session column is present. Tokens without '#' are
			// joined into the user name: for 'john smith ica-tcp#1 3 456 a.exe', the user becomes
			// 'john smith' and the session 'ica-tcp#1'. With exactly four tokens the session stays
			// empty.
			if(tokenCount > 4)
			{			
				session = stk.nextToken();
				int indx = session.indexOf("#");
				while(indx < 0 && stk.hasMoreTokens() == true)
				{
					user += " " + session;
					session = stk.nextToken();		
					indx = session.indexOf("#");
				}
				
				// RDP and console sessions are not ICA sessions, so their processes are left out.
				if(session.toLowerCase().startsWith("rdp") || session.equalsIgnoreCase("console"))
						continue;
			}
				
			// After the session, one field is skipped, then the pid and the image name are read,
			// which needs three tokens.
			if(stk.countTokens() < 3)
				continue;
				
			prevToken = stk.nextToken();
			String pid = stk.nextToken().trim();
			// If the expected pid token is not numeric, the next token is tried once; rows where
			// neither parses are dropped.
			try
			{
			 	long theId = Long.parseLong(pid);
			}
			catch(Exception ex)
			{
		 		if(stk.countTokens() < 2) 
					continue;
				pid = stk.nextToken().trim();
				try
				{
				 	long theId = Long.parseLong(pid);
				} 
				catch(Exception ex2)
				{
					continue; 
				}
				
			} 
							
			// Image names containing spaces are rebuilt from all remaining tokens.
			String imageName = stk.nextToken().trim();
			while(stk.hasMoreTokens() == true)
	  	  	{
				imageName += " " + stk.nextToken();
			}
			
			// Rows whose image name has no '.' are ignored.
			int indx = imageName.indexOf(".");
			if(indx < 0)
				continue;
				
			users.add(user);
			apppids.add(imageName);
			sessions.add(session);
			pids.add(pid);		
		}	
    }
    
    
       
/**
 * Builds the pid-keyed process table from CpuUtil output, either locally or against nbtName. Each
 * '|'-separated line is read as seventeen fields in a fixed order. Returns null when CpuUtil
 * produced no lines.
 */
private Hashtable getProcessInfo(boolean remote)
    {
        String info = null;
        Hashtable pinfo = new Hashtable();      
        CpuUtil cpuutil = null;
        String[] pidrank = null;
        int counter = 0;
        
        ArrayList list = null;
        if(!remote) 
        {
        	String osName = System.getProperty("os.name");
            cpuutil = new CpuUtil(true);
            cpuutil.setOS(osName);
            list = cpuutil.execute(remote);
	    	apppidMap = CpuUtil.getPidMap();
        }
        else 
        {
           	cpuutil = new CpuUtil(nbtName, true);      
            cpuutil.setOS(alos);	
            list = cpuutil.execute(remote);
	    	apppidMap = CpuUtil.getPidMap(nbtName);
       
        }
        // A null result makes both getMemCpuForUser overloads return their all -5.0 arrays.
        if(list == null || list.size() == 0)
        	return null;
        
        String pid = null;
		StringTokenizer stk = null;
		
        if(list != null)
        {
            for(int j=0;j<list.size();j++)
            {
                info = (String)list.get(j);
                if(info == null || info.length() <= 0)
                    continue;
                    stk = new StringTokenizer(info, "|");
                    if(stk.countTokens() >= 4)
                    {
                        String pname = stk.nextToken();
                        if(pname == null)
                            continue;
                            
                        Object tmp[] = new Object[11];
                        tmp[0] = pname.toLowerCase(); 
                         	
                        String value = stk.nextToken();
                        if(value != null)
                        {
                            double cpu = (new Double(value)).doubleValue();                            
                            // CPU is capped at 100 per process; memory is stored as parsed.
                            if(cpu > 100.0) 
                                cpu = 100.0;
                            tmp[1] = new Double(cpu);                            
                        } 
                        else
                        	continue;
                            
                        value = stk.nextToken();
                        if(value != null) 
                        {
                        	double mem = (new Double(value)).doubleValue();                        
                        	tmp[2] = new Double(mem);
                        } 
                        else
                        	continue;
                            
                        // Counting the name as field 1: the pid is field 4; field 5 goes to slot
                        // 7; fields 8 to 10 go to slots 3 to 5; field 12 to slot 6; field 13 to
                        // slot 10; field 16 to slot 9; field 17 to slot 8. Fields 6, 7, 11, 14 and
                        // 15 are skipped.
                        pid = stk.nextToken();
                        String ctxProcess = stk.nextToken();
                        stk.nextToken();
                        stk.nextToken();
                        tmp[3] = stk.nextToken();
                        tmp[4] = stk.nextToken();
                        tmp[5] = stk.nextToken();
                        tmp[7] = ctxProcess;
                        stk.nextToken();
                        tmp[6] = stk.nextToken();
                        tmp[10] = stk.nextToken();
                        stk.nextToken();
                        stk.nextToken();
                        tmp[9] = stk.nextToken();
                        tmp[8] = stk.nextToken();                        
                        // Keyed by pid text; a later line with the same pid replaces the earlier
                        // array.
                        pinfo.put(pid, tmp);
                    }
            }
        }
        return pinfo;
    }    
    
    
    /**
     * Collects the pids owned by user, plus the pids running in any of the user's timed sessions,
     * then sums their pinfo values. It also builds a per-process detail list for userDD and
     * records each pid's session in pidSessionNameMap.
     */
    private double[] getMemCpuForUser(String user)
    {
        boolean validPair = false;
        boolean cpuNotZero = false;
        
        // Every slot defaults to -5.0, which is what callers receive when pinfo is null or no
        // process qualifies.
        double[] dArr = new double[9];

        for (int i = 0; i < dArr.length; i++)
        	dArr[i] = -5.0;

        
        if(pinfo == null) 
        	return dArr;
        	
        ArrayList ipids = new ArrayList();
        String pid;
        Object tmp[];

        int usersSize = users.size();
        int pidsSize =  pids.size();
        int sessionSize =  sessions.size();
        
		ArrayList sList = null;
		boolean isTrue = false;
		
		if(userSessionMap != null)
		{
			// Sessions the VBScript timed for this user, grouped in computeMeasures; other users'
			// processes running in them are also counted.
			sList = (ArrayList)userSessionMap.get(user);
		}
		
		if(sList != null && sList.size() > 0)
				isTrue = true;

        for(int j = 0; j < usersSize; j++)
        {
            // The owner name match ignores case, so 'Alice' and 'alice' select the same processes.
            if(((String)users.get(j)).equalsIgnoreCase(user))
            {
            		if (j < pidsSize)
            		{						
						ipids.add(pids.get(j));
						if(j <=  sessionSize)			
	            			pidSessionNameMap.put(pids.get(j), sessions.get(j));
            		}					
                    
            }
            else
            {
            	if (isTrue)
            	{
            		String tempSession = (String) sessions.get(j);
					// Only the first space becomes '#', to match the form used as keys in
					// userSessionMap.
					int indx = tempSession.indexOf(" ");
					if (indx >= 0)
						tempSession = tempSession.substring(0, indx) + "#" + tempSession.substring(indx + 1);	
					
					if (sList.contains(tempSession))
					{
						if (j < pidsSize)
            			{						
							ipids.add(pids.get(j));
							if(j <=  sessionSize)			
	            				pidSessionNameMap.put(pids.get(j), sessions.get(j));
            			}							
					}
            	}            		
            }
        }
        
        
        
        double totalCPUUsage = 0;
        double totalMemUsage = 0;
        double totalPageFaults = 0;
        double totalWorkingSet = 0;
        double totalVirtualBytes = 0;
        double totalHandleCount = 0;
        double totalPrivateBytes = 0;
        double totalThreadCount = 0.0;
        // Counts every matched pid, including ones with no entry in pinfo.
        double procCnt = ipids.size();
		
		int cpuArrSize = ipids.size();
		String[] mainArr = new String[cpuArrSize];
		double[] cpuArr		= new double[cpuArrSize];
		int counter = 0;	
        
        for(int j=0;j<ipids.size();j++)
        {
            pid = (String)ipids.get(j);
            
            tmp = (Object[])pinfo.get(pid);
            
            if(tmp != null && tmp.length >= 11)
            {
               	String pname	= (String)tmp[0];
               	double pcpu		= ((Double)tmp[1]).doubleValue();
               	double pmem		= ((Double)tmp[2]).doubleValue();
	    		// Working set and private bytes are divided by 1024, handles and page faults by
	    		// 1048576; virtual bytes, slot 7 and the rank in slot 8 are used as parsed.
	    		double pwset	 	= getValue((String)tmp[3], 1024.0);
	    		double pprivate	= getValue((String)tmp[4], 1024.0);
	    		double vbytes		= getValue((String)tmp[5]);
	    		double phandles	= getValue((String)tmp[10], bToMb);
	    		double pthreads	= getValue((String)tmp[7]);
	    		long prank			= (long)getValue((String)tmp[8]);
	    		double pfaults		= getValue((String)tmp[9], bToMb);
	    		counter++;
                   
                 // Only positive values are summed, so getValue's -5.0 for unparseable fields
                 // never reduces a total.
                 if(pcpu > 0.0)           		totalCPUUsage += pcpu;                    
                 if(pmem > 0.0)           		totalMemUsage += pmem;   
              	 if(pthreads > 0.0)       		totalThreadCount += pthreads;    
              	 if(pwset > 0.0)          		totalWorkingSet += pwset;
               	 if(pprivate > 0.0)   			totalPrivateBytes += pprivate;
                 if(vbytes > 0.0)           	totalVirtualBytes += vbytes;
                 if(phandles > 0.0)         	totalHandleCount += phandles;
                 if(pfaults > 0.0)          	totalPageFaults += pfaults;
                 
               
                 // One process with non-negative CPU and memory is enough for the user's figures
                 // to be reported instead of the -5.0 defaults.
                 if(pcpu >= 0.0 && pmem >= 0.0)   		validPair = true;
               
                 if(pcpu > 0.0)           		
                 		cpuNotZero = true;

                 cpuArr[j]	= pcpu;
                 // Detail string layout:
                 // pid;name;cpu;mem;workingset;private;virtualbytes;handles;slot
                 // 7;rank;pagefaults, with the rounding places shown.
                 mainArr[j] = pid + ";" + pname + ";" + round(pcpu,4) + ";" + round(pmem,4) + ";" + round(pwset,4) + ";" + round(pprivate,4) + ";" + round(vbytes,2) + ";" + round(phandles,2) + ";" + round(pthreads, 4) + ";" + prank + ";" + round(pfaults,2);
            }
           
        }
      
		ArrayList dList = null; 
		
        // When no process used CPU, details are sorted as text, which orders them by the leading
        // pid string.
        if (!cpuNotZero)//which means cpu for all process is zero
        {
         	dList = new ArrayList();
         	for (int i = 0; i < mainArr.length; i++)
			{
				if (mainArr[i] != null)
					dList.add(mainArr[i]);
			}
			
			if (dList.size() > 0)	
				Collections.sort(dList);		
		}
    	else
    	{
    		// Orders details by descending CPU through pairwise swaps: [1,3,2] becomes [3,1,2] at
    		// i=1 and [3,2,1] at i=2.
    		if(counter > 0)
    		{
    			for(int i = 0; i < cpuArr.length; i++)
    			{
    				for(int j = 0; j < i; j++)
    				{
    					if(mainArr[i] != null && mainArr[j] != null)
    					{						
    						if(cpuArr[i] > cpuArr[j])
    						{															
    							double dTemp = cpuArr[i];
    							cpuArr[i] = cpuArr[j];
    							cpuArr[j] = dTemp;
					        					        
    							String  mainTemp = mainArr[i];
								mainArr[i] = mainArr[j];
    							mainArr[j] = mainTemp;
    						}
    					}
    				}
    			}
    		}  
    		dList = new ArrayList();
		    for (int i = 0; i < mainArr.length; i++)
			{
				dList.add(mainArr[i]);
			}			
    	}
				
        // Without a valid pair neither userDD nor the defaults change.
        if (validPair)
        {
        	userDD.put(user, dList);
        
        
	        dArr[0] = totalMemUsage;
	        // The CPU total passes through EgMainAgent.checkCpuCap before being stored.
	        totalCPUUsage = EgMainAgent.checkCpuCap(totalCPUUsage);
	        dArr[1] = totalCPUUsage;
	        dArr[2] = totalWorkingSet;	        
	        dArr[3] = totalPrivateBytes;	        
	        dArr[4] = totalVirtualBytes;
	        dArr[5] = totalHandleCount;
	        dArr[6] = totalThreadCount;
			dArr[7] = totalPageFaults;
			dArr[8] = procCnt;
	        
        }//end if       
        
        return dArr;
    }
    
    /**
     * Same aggregation as the one-argument overload, but a pid is included when its session name
     * equals, ignoring case, one of the names in sesList; owner names are not compared.
     */
    private double[] getMemCpuForUser(String user, ArrayList sesList)
    {
        boolean validPair = false;
        boolean cpuNotZero = false;
        
        double[] dArr = new double[9];

        for (int i = 0; i < dArr.length; i++)
        {
        	dArr[i] = -5.0;
        }
        
        if(pinfo == null) return dArr;
        ArrayList ipids = new ArrayList();
        String pid;
        Object tmp[];
        String sessionName = null;

        int size = sesList.size();
        
        for(int j = 0; j < size; j++)
        {	
        		sessionName = (String) sesList.get(j);
        	
        	int sessionSize = sessions.size();
            for(int k = 0; k < sessionSize; k ++)
            {
        		// Sessions from getCtxProcs are compared ignoring case with the lowercased names
        		// produced by setClientNameWithUserName.
        		if(sessionName.equalsIgnoreCase((String) sessions.get(k)))
        		{
					int indx = pids.size();
					if (k < indx)
					{						
						ipids.add(pids.get(k));
						pidSessionNameMap.put(pids.get(k), sessionName);
					}                		
                }
            }
        }
        // From here on, the totals, detail ordering and result layout match the one-argument
        // overload.
        double totalCPUUsage = 0;
        double totalMemUsage = 0;
        double totalPageFaults = 0;
        double totalWorkingSet = 0;
        double totalVirtualBytes = 0;
        double totalHandleCount = 0;
        double totalPrivateBytes = 0;
        double totalThreadCount = 0.0;
        double procCnt = ipids.size();
		
		int cpuArrSize = ipids.size();
		String[] mainArr = new String[cpuArrSize];
		double[] cpuArr		= new double[cpuArrSize];
		int counter = 0;	
        
        for(int j=0;j<ipids.size();j++)
        {
            pid = (String)ipids.get(j);
            tmp = (Object[])pinfo.get(pid);
            if(tmp != null && tmp.length >= 11)
            {
               String pname	= (String)tmp[0];
               double pcpu		= ((Double)tmp[1]).doubleValue();
               double pmem		= ((Double)tmp[2]).doubleValue();
	    		double pwset	 	= getValue((String)tmp[3], 1024.0);
	    		double pprivate	= getValue((String)tmp[4], 1024.0);
	    		double vbytes		= getValue((String)tmp[5]);
	    		double phandles	= getValue((String)tmp[10], bToMb);
	    		double pthreads	= getValue((String)tmp[7]);
	    		long prank			= (long)getValue((String)tmp[8]);
	    		double pfaults		= getValue((String)tmp[9], bToMb);
	    		counter++;
                   
                 if(pcpu > 0.0)           		totalCPUUsage += pcpu;                    
                 if(pmem > 0.0)           		totalMemUsage += pmem;   
              	 if(pthreads > 0.0)       		totalThreadCount += pthreads;    
              	 if(pwset > 0.0)          		totalWorkingSet += pwset;
               	 if(pprivate > 0.0)   			totalPrivateBytes += pprivate;
                 if(vbytes > 0.0)           	totalVirtualBytes += vbytes;
                 if(phandles > 0.0)         	totalHandleCount += phandles;
                 if(pfaults > 0.0)          	totalPageFaults += pfaults;
                 
               
                 if(pcpu >= 0.0 && pmem >= 0.0)   		validPair = true;
               
                 if(pcpu > 0.0)           		cpuNotZero = true;

                 cpuArr[j]	= pcpu;
                 mainArr[j] = pid + ";" + pname + ";" + round(pcpu,4) + ";" + round(pmem,4) + ";" + round(pwset,4) + ";" + round(pprivate,4) + ";" + round(vbytes,2) + ";" + round(phandles,2) + ";" + round(pthreads, 4) + ";" + prank + ";" + round(pfaults,2);
            }
           
        }
      
		ArrayList dList = null; 
		
        if (!cpuNotZero)//which means cpu for all process is zero
        {
         	dList = new ArrayList();
         	for (int i = 0; i < mainArr.length; i++)
			{
				if (mainArr[i] != null)
					dList.add(mainArr[i]);
			}
			
			if (dList.size() > 0)	
				Collections.sort(dList);		
		}
    	else
    	{
    		if(counter > 0)
    		{
    			for(int i = 0; i < cpuArr.length; i++)
    			{
    				for(int j = 0; j < i; j++)
    				{
    					if(mainArr[i] != null && mainArr[j] != null)
    					{						
    						if(cpuArr[i] > cpuArr[j])
    						{															
    							double dTemp = cpuArr[i];
    							cpuArr[i] = cpuArr[j];
    							cpuArr[j] = dTemp;
					        					        
    							String  mainTemp = mainArr[i];
								mainArr[i] = mainArr[j];
    							mainArr[j] = mainTemp;
    						}
    					}
    				}
    			}
    		}  
    		dList = new ArrayList();
		    for (int i = 0; i < mainArr.length; i++)
			{
				dList.add(mainArr[i]);
			}			
    	}
    	
        if (validPair)
        {
        	userDD.put(user, dList);
        
        
	        dArr[0] = totalMemUsage;
	        totalCPUUsage = EgMainAgent.checkCpuCap(totalCPUUsage);
	        dArr[1] = totalCPUUsage;
	        dArr[2] = totalWorkingSet;	        
	        dArr[3] = totalPrivateBytes;	        
	        dArr[4] = totalVirtualBytes;
	        dArr[5] = totalHandleCount;
	        dArr[6] = totalThreadCount;
			dArr[7] = totalPageFaults;
			dArr[8] = procCnt;
	        
        }//end if       
        
        return dArr;
    }
    
    
    
    
    
    /**
     * Rebuilds the session-name, session-ID and user maps from the TSClientUserNames tool, run
     * locally or on nbtName. Each output line is read as sessionID;sessionName;userName, and only
     * ICA sessions with a real user are kept. All four maps stay empty when the tool fails.
     */
    private void setClientNameWithUserName()
    {
    	sessionWithUserHash = new Hashtable();
		sessionNameHash  = new Hashtable();
		sessionIDWithUserHash = new Hashtable();
		sessionNameWithSessionIDHash = new Hashtable();		
		ArrayList outputList = new ArrayList(); 
	  	
	  	if(!meAgentless)
	  	{
	  		String toolName = EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe localhost";
		    EgCtxClient ctxClient = new EgCtxClient(toolName);
		    ctxClient.execute();
		    outputList = ctxClient.getLines();
	  	}
	  	else
	  	{
	  		XCmdGeneric xc = new XCmdGeneric(nbtName);
	  		// Uses the same randomly spaced existence check as the script copy in computeMeasures,
	  		// with its own counter.
	  		if(tsClientCheckCt == 0) 
	    	{
    			if(!xc.checkForExeOnRemote("TSClientUserNames.exe")) 
    			{
                	xc.copyExeToRemote(EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe", true);
                }
            }
            tsClientCheckCt += 1;
            if(tsClientCheckCt >= getRandom(maxTsClientCheckCt)) {tsClientCheckCt = 0;}
	  		
	  		String command = EgInstallInfo.getXCmdRemoteDirectory() + "TSClientUserNames.exe localhost";
	  		
            ArrayList ouputList = xc.executeRemoteCommand(command);
	  	    if(ouputList == null || ouputList.size() < 2)
              return;
              
           	 outputList = (ArrayList) ouputList.get(0);	
	  	}	
		
		if (outputList == null || outputList.size() == 0)
			return;
		
		int len = outputList.size();		
		for(int i = 0; i < len; i++)
		{
	
			String temp = (String) outputList.get(i);
			if (temp == null || temp.trim().length() == 0)
				continue;
			
			// Lowercasing makes session names comparable with the lowercased keys parsed from the
			// script output.
			temp = temp.trim().toLowerCase();
			StringTokenizer stk = new StringTokenizer(temp, ";");
			if(stk.countTokens() < 3)
			{
				continue;
			}
			String sessionID = stk.nextToken();	
			String sessionName = stk.nextToken();
			String userName = stk.nextToken();
			
			// Only sessions whose name starts with 'ica-' and whose user is not '-' are recorded.
			if (sessionName.toLowerCase().startsWith("ica-") && !sessionName.equals("-") && !userName.equals("-"))
			{
		 		sessionNameHash.put(sessionName, userName);
				sessionIDWithUserHash.put(sessionID, userName);
				sessionNameWithSessionIDHash.put(sessionName, sessionID);				
							
				// A user with several ICA sessions gets all of their names in one list.
				ArrayList sList = (ArrayList) sessionWithUserHash.get(userName);
				if (sList == null)
					sList = new ArrayList();

				sList.add(sessionName);
				sessionWithUserHash.put(userName, sList);
			}					
		}
    }
    
   
    
    /**
     * Parses with EgLangInfo.getDoubleValue and returns 0.0 for negative values and parse
     * failures, so callers never get a negative result.
     */
    public double convertToDouble(String str)
    {
            double d =0.0;
            try
            {               
                    d = EgLangInfo.getDoubleValue(str);
                    if (d < 0) 
                            d = 0.0;
                }
            catch(Exception ex)
            {

            }
            return d;
    }  
   
	/**
	 * Splits on a literal delimiter string and trims each piece, keeping empty pieces: 'a, b,'
	 * with ',' gives ['a', 'b', '']. Null or empty input gives an empty list.
	 */
	public ArrayList myTokenizer(String str, String delim)
	{
		if(str == null || str.length() == 0)
			return new ArrayList();
		
		ArrayList tokens = new ArrayList();

		String temp = null;
		int initial = 0;
		
		int indx = str.indexOf(delim);
		while (indx >=0)
		{
			temp = str.substring(initial, indx).trim();
			tokens.add(temp);
			initial = indx + delim.length(); 
			indx = str.indexOf(delim, initial);
		}	
	
		temp = str.substring(initial).trim();
		tokens.add(temp);		
		return tokens;
	}
	

	
/**
 * Returns a value between half and one and a half times multiplier, scaled by
 * EgMainAgent.getRandom(). For 12, the bounds are 6 and 18, and a factor of 0.5 gives 6 + 0.5 * 12
 * = 12.
 */
public long getRandom(int multiplier) {
		double dtemp = multiplier * 1.5;
		double ddtemp = multiplier * 0.5;
		return (long)(ddtemp + EgMainAgent.getRandom() * (dtemp - ddtemp));
	}
  	    
/**
 * Unboxes a Double and clamps negatives to 0.0; null or a non-Double value yields 0.0.
 */
private double getValue(Object wmitem) 
	{
		double value = 0.0;
		if(wmitem == null) return value;
		
		try 
		{
			value  = ((Double)wmitem).doubleValue();
			if (value < 0.0) value = 0.0;
		} 
		catch(Exception ex) 
		{

		}
		return value;
	}
    
    /**
     * Returns -5.0 for null or unparseable text, which the summing code then ignores as
     * non-positive.
     */
    private double getValue(String aw) 
	{
		try 
		{
			return Double.parseDouble(aw);
		} 
		catch(Exception ex) 
		{
			return -5.0;
		}
	}
    /**
     * Positive values are divided by constant, so '2048' with 1024 gives 2.0. Negative values are
     * returned unscaled, and unparseable text gives -5.0.
     */
    private double getValue(String aw, double constant) 
	{
		double dd;
		try 
		{
			dd = Double.parseDouble(aw);
			if (dd < 0)
				return dd;
		} 
		catch(Exception ex) 
		{
			return -5.0;
		}
		return dd / constant;
	}
    
    /**
     * Blank input, negative values and parse failures all give -5.0.
     */
    private double getDoubleValue(String value)
	{
		double d = -5.0;
		if(value == null || value.trim().length() == 0)
			return d;
		
		try
	        {
        	        d = EgLangInfo.getDoubleValue(value.trim());
                	if(d < 0) d = -5.0;
	        }
	        catch(Exception ex)
        	{

	        }	
		return d;
	}    
    
    /**
     * Builds the test from the command-line parameters and runs one computeMeasures pass.
     */
    public static void main(String args[])
	{
		CtxXcXAUserSesTest probe = new CtxXcXAUserSesTest(args);
		Hashtable dht = new Hashtable();
		probe.computeMeasures(dht);
	}
    
    
    
}
