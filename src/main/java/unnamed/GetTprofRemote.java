/*
 * Samples per-process CPU time on a remote host by running tprof through execCommand, and parses
 * the report into a table from pid to summed time. runTprof is the entry point. It serializes runs
 * per target host with a per-host lock object and returns cached tables while the last run for
 * that host is younger than timeOut. Otherwise it calls GetTprofRemoteOut, joins the pids with the
 * user and command line from getPsOut, and stores both tables in static caches keyed by
 * targetHost, so every instance shares them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class GetTprofRemote extends TestGeneric {
    /**
     * Maps targetHost to a Long holding the millisecond time at which runTprof last finished
     * sampling that host; it is only read and written inside that host's lock.
     */
    public static Hashtable lastRunTime = new Hashtable();
    /**
     * Cache lifetime in milliseconds: 2 * 60 * 1000 = 120000, two minutes.
     */
    public static long  timeOut  = 2 * 60 * 1000;
    /**
     * Maps targetHost to one String object used as that host's monitor, so concurrent runTprof
     * calls for the same host wait on each other while different hosts run in parallel.
     */
    private static Hashtable syncH = new Hashtable();
    /**
     * Lock that guards creation of syncH entries; new String gives a distinct object rather than
     * the shared interned literal.
     */
    private static String gsync = new String("gsync");

    // cache
    public static Hashtable tprofOut = new Hashtable();
    /**
     * Per-host cache of the joined "pid#args#user" to time table, kept next to tprofOut, which
     * holds the raw pid to time table for the same host.
     */
    public static Hashtable tprofResults = new Hashtable();

	public GetTprofRemote(String pName,String pHost, int pPort, String pUser, String pPassword)

	{
	    super(pName,pHost,pPort,pUser,pPassword);
	}
	
	/**
	 * Makes up to ten ps rounds, killing this user's matching tprof/trace processes and waiting 6
	 * s when other users' ones exist, and proceeds only in a round that finds none. It returns an
	 * empty table when the host stays busy or tprof output is unexpected, and null when reading
	 * the report yields nothing.
	 */
	public Hashtable GetTprofRemoteOut() 
	{
		boolean foundTprof = false;
		int tries;
		// tries survives the loop; it equals 10 only when every round still saw a matching
		// process.
		for ( tries = 0; tries < 10; tries++ ) {
		    Hashtable psOut = getPsOut();
		    // A missing or empty process list breaks out with foundTprof still false, so sampling
		    // goes ahead without a check.
		    if ( psOut == null || psOut.size() == 0 ) {
		        break;
		    }
		    Enumeration pids=psOut.keys();
		    foundTprof = false;
		    ArrayList tprofPid = new ArrayList();		    
		    ArrayList tracePid = new ArrayList();		    		    
		    while (pids.hasMoreElements()) {
		        String pid = (String) pids.nextElement();
		        if ( pid == null ) {
		            continue;
		        }
		        String psEnt = (String) psOut.get(pid);
		        if ( psEnt != null ) {
		            psEnt = psEnt.trim().toLowerCase();

		            if ( psEnt.startsWith("tprof ") || 
		                 psEnt.indexOf("/usr/bin/tprof ") >= 0 ||
		                 psEnt.indexOf("/usr/bin/trace ") >= 0 ||
		                 psEnt.indexOf("/usr/sbin/trace ") >= 0  ) {
		                foundTprof = true;
		                // The user is the text before the first colon of the "user:args" entry
		                // built by getPsOut; matches owned by this.user (compared
		                // case-insensitively) go to tprofPid, all others to tracePid.
		                int colon = psEnt.indexOf(":");
		                if (colon >= 0) {
		                    String user = psEnt.substring(0,colon);
		                    if (user != null) {
		                        if (this.user != null && user.equalsIgnoreCase(this.user) ){
		                            tprofPid.add( pid );
		                        }
		                        else {
		                            tracePid.add( pid );
		                        }	                    
		                    }
		                }
		            }
		        }		         		       
		    }
		    if ( foundTprof == false ) {
		        System.out.println(" [GetTprofRemote]  tprof command was not running in the system. we can run now ");
		        break;
		    }
		    // check only my tprof command and kill it.
		    if ( tprofPid != null && tprofPid.size() > 0 ) {
		        for ( int i=0; i < tprofPid.size(); i++ ) {
		            String myTprof_pid = (String) tprofPid.get(i);
		            // Each own process is killed with signal 9; the next round re-runs ps to
		            // confirm it is gone.
		            execCommand("kill -9 " + myTprof_pid );                    
		        }
		    }
		    // Other users' runs are never killed; the round waits 6 s and checks again.
		    if ( tracePid != null && tracePid.size() > 0 ) {
                boolean toSleep = false;
                for ( int i=0; i < 1; i++ ) {
                    String myTrace_pid = (String) tracePid.get(i);
                    toSleep = true;
                }
                if ( toSleep == true ) {
                    try {
                        Thread.sleep(6 * 1000);
                    }
                    catch(Exception e2) {
                    }                        
                }		        
		    }		    
		}
		// Example: a clear list in round 3 leaves tries 3 and foundTprof false, so tprof runs; ten
		// busy rounds leave tries 10 and fall through to the busy message.
		if ( tries != 10 && foundTprof == false ) {
		    // profile all processes for two seconds; the report is written to sleep.prof
	        String command = "tprof -P all -x sleep 2";;

			Hashtable timeTable = new Hashtable();
			try {
	            ArrayList result=null; 
				// Up to three attempts with a 3 s pause before each retry; a null result aborts at
				// once, while an empty one is retried.
				for (int i=0;i<3;i++) {
				    if ( i != 0 ) {
				        try {
				            Thread.sleep(3 * 1000);
				        }
				        catch(Exception e2) {
				        }
				    }
					result = execCommand(command);					
					if (result == null) {
						System.out.println("GetRemoteTProf - command failed - "+command+" for target "+targetHost+" Output is "+result);
						return new Hashtable();
					}
					if (result.size() != 0) {
						break;
					}
					System.out.println("GetRemoteTProf - command failed - "+command+" for target "+targetHost+" Output is " + result);
				}
				if ((result == null) || (result.size()==0)) {
					return new Hashtable();
				}

				String lastLine;
				lastLine = (String) result.get(result.size()-1);
				if ( lastLine != null ) {
					lastLine = lastLine.trim();
				}
				// Only a final line equal to "Generating sleep.prof" (ignoring case) confirms the
				// report was written; anything else returns the empty table.
				if (lastLine.equalsIgnoreCase("Generating sleep.prof")  == false ) {
					return timeTable;
				}
			
				result = execCommand("cat sleep.prof");
				if ((result == null) || (result.size()==0)) {
					return null;
				}

				int s = result.size();
				int tokenCount;
				String sT,pid;
				double dbTime;
				int tprofLine = 0;
		        StringTokenizer st1 = null;
				for (int i=0;i<s;i++) {
				    String str = (String)result.get(i);
					tprofLine++;
				    // The per-process table is taken to start after the line beginning "Process"
				    // that contains "PID". tprofLine was already incremented, so j starts at the
				    // following row.
				    if ( str.startsWith("Process") && str.indexOf("PID") >-1 ) {
				        // the per-process table starts right after the header line
				        for (int j=tprofLine;j<s;j++) {
							String line = (String)result.get(j);
							if ( line != null ) {
							    line = line.trim();
							}
							if ( line == null || line.length() == 0
							        || line.startsWith("==") 
							        || line.startsWith("Total") ) {
							    continue;
							}
							st1 = new StringTokenizer(line);
							tokenCount = st1.countTokens();
							// Only rows with more than seven whitespace tokens count; the second
							// token is the pid and the fourth the time, e.g. "a 1234 b 12.5 c d e
							// f" gives pid "1234", time 12.5. A time that does not parse skips the
							// row.
							if ( tokenCount > 7 ) {
								st1.nextToken();
								pid = st1.nextToken().trim();
								st1.nextToken();
								sT = st1.nextToken().trim();
								dbTime = -5;
								try {
									dbTime = Double.parseDouble(sT);
								}
								catch(Exception e4) {
									continue;
								}
								// A pid seen again has its times summed: 12.5 then 3.0 stores
								// 15.5.
								if ( timeTable.containsKey(pid) == false ) {
									timeTable.put(pid, new Double(dbTime));
								}
								else {
									// accumulate the time of repeated entries for the same pid
					        		Double pTime = (Double)timeTable.get(pid);
					        		if ( pTime != null ) {
					        			double ptime_d = pTime;
					        			double ftime = dbTime + ptime_d;
					        			timeTable.put(pid, new Double(ftime));
									}
								}
							}
				        }
				    }
				}
				return timeTable;
			}
			catch(Exception e) {
				// On any exception the stack trace is printed and the rows parsed so far are
				// returned.
				e.printStackTrace();
			}
			return timeTable;
		}
        // Reached only after ten busy rounds.
        System.out.println(" [GetTprofRemote] tprof command is running in the system. we can't run tprof now so return " + foundTprof+ "  " + tries );
		return new Hashtable();
	}
	/**
	 * Runs ps and returns pid mapped to "user:args", e.g. the row "1234 root /usr/bin/foo -x"
	 * gives "1234" to "root:/usr/bin/foo -x". Blank rows, any row containing "PID" (taken as the
	 * header) and rows with fewer than three tokens are dropped. A failed or empty command yields
	 * an empty table, and an exception returns what was parsed so far.
	 */
	public Hashtable getPsOut() {
        String command = "ps -e -o pid,user,args";
        Hashtable allPids = new Hashtable();
        try {
            ArrayList result = execCommand(command);
            if (result == null || result.size() == 0) {
                System.out.println("GetTProf - command failed - "+command+" Output is "+result);
                return new Hashtable();
            }
            int s = result.size();
            for (int i=0;i<s;i++) {
                String str = (String)result.get(i);
                if ( str != null ) {
                    str = str.trim();
                }
                if ( str == null || str.length() == 0) {
                    continue;
                }
                if ( str.indexOf("PID") > -1 ) {
                    continue;
                }
                String pid = null, user = null, cmd = null;
                StringTokenizer st1 = new StringTokenizer(str);
                int tokenCount = st1.countTokens();
                if ( tokenCount > 2 ) {
                    pid = st1.nextToken().trim();
                    user = st1.nextToken().trim();
                    cmd = st1.nextToken().trim();
                    while(st1.hasMoreTokens()) {
                        cmd = cmd + " " + st1.nextToken().trim();
                    }
                    allPids.put(pid, user + ":" + cmd);
                }                
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return allPids;
	}
	public Hashtable runTprof() {
	    Hashtable result = new Hashtable();
        long   curTime = 0;
        long   nextTime = 0;
	    
	    // Double-checked creation: an unsynchronized lookup first, then a recheck under gsync, so
	    // only one monitor object is ever stored per host.
	    String sp = (String)syncH.get(targetHost);
        if ( sp == null ) {        	
        	synchronized (gsync) {
        		sp = (String)syncH.get(targetHost);
        		if ( sp ==null ){
        			sp = new String(targetHost);
        			syncH.put(targetHost,sp);
        		}
        	}
        }

        synchronized (sp) {
        	curTime = System.currentTimeMillis();
        	Long d = (Long)lastRunTime.get(targetHost);
        	long last = 0;
        	if ( d != null ) {
        		last = d.longValue();
        	}
        	
        	// last is 0 for a host never sampled, so the cache is skipped. Example: last 100000,
        	// now 190000, difference 90000 ≤ 120000, so shallow clones of the cached tables are
        	// returned under "tprof" and "topcpu" and callers cannot alter the cache maps
        	// themselves.
        	if ((curTime - last) <= timeOut) {
	        		Hashtable tp = (Hashtable)tprofOut.get(targetHost);
	        		if ( tp == null ) {
	        			tp = new Hashtable();
	        		}
	        		result.put("tprof",tp.clone());
	        		
	        		Hashtable tc = (Hashtable)tprofResults.get(targetHost);
	        		if ( tc == null ) {	        			
	        			tc = new Hashtable();
	        		}
	        		result.put("topcpu",tc.clone());
	        		return result;
	        }
	        
        	// A null result (report unreadable) is cached as an empty table.
        	Hashtable resTprof = GetTprofRemoteOut();
        	if ( resTprof == null ) {
        		resTprof = new Hashtable();
        	}
        	tprofOut.put(targetHost,resTprof);
            // A second ps after sampling supplies user and args; pids that exited meanwhile have
            // no entry and are skipped below.
            Hashtable allPids = getPsOut();
        	
        	Hashtable resTop = new Hashtable();
        	if ( resTprof != null ) {
	            Enumeration pids = resTprof.keys();
	            String thisLine;
	            String args;
	            String pid;
	            String user;
	        	while (pids.hasMoreElements()) {
	        		pid  = (String)pids.nextElement();
	        		thisLine = (String)allPids.get(pid);
	        		if (thisLine == null) {
	        			continue;
	        		}
	        		// Requires exactly two colon-separated tokens, so entries whose args contain
	        		// another colon are left out of the joined table.
	        		StringTokenizer st1 = new StringTokenizer(thisLine,":");
	        		if (st1.countTokens() == 2) {
	        			user = st1.nextToken().trim();
	        			args = st1.nextToken().trim();
	        			if (args != null) {
	        				Double dTime = (Double)resTprof.get(pid);
	        				// Example key: "1234#/usr/bin/foo -x#root" mapped to that pid's summed
	        				// time.
	        				resTop.put(pid+"#"+args+"#"+user,dTime);
	        			}
	        		}
	        	}
        	}
        	nextTime = System.currentTimeMillis();
        	
        	// Stamped with the end time, so the two-minute window counts from when sampling
        	// finished.
        	lastRunTime.put(targetHost,new Long(nextTime));
    		result.put("tprof",resTprof.clone());
    		result.put("topcpu",resTop.clone());
    		tprofResults.put(targetHost,resTop);
        	}
		return result;
	}
	
	/**
	 * Builds one instance for an ssh target and takes a single sample.
	 */
	public static void main(String args[]) {
		GetTprofRemote xo = new GetTprofRemote("ssh","192.168.10.44",22,"agentuser","<password>");
		xo.runTprof();
	}
}
