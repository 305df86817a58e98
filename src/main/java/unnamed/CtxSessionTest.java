/*
 * Counts terminal sessions by state from the output of the "query session *" command and reports
 * nine session counts as one measure set. The constructor reads the test parameters once: the
 * manager-time flag, the domain account, domain-name reporting and the ignored down-session ids.
 * It also sets the manager version flags. Each computeMeasures call resets the counters, gets the
 * command lines remotely through XCmdGeneric or locally through EgCtxSessions, optionally rebuilds
 * the session-to-client maps, classifies each line by a localized state keyword and passes the
 * counts to addNewMeasure.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxSessionTest extends GenericTest
{
    public EgUtilities egutil = null;
    /**
     * Also used as the lookup key for the localized keywords fetched from EgLangInfo, so the
     * command text and those lookups stay tied together.
     */
    private static String ctxCmd = "query session *";

    /**
     * State counters for one run; computeMeasures zeroes all nine before parsing, so values never
     * carry over between runs.
     */
    public int active_Sessions = 0;
    public int idle_Sessions = 0;
    public int listen_Sessions = 0;
    public int connq_Sessions = 0;
    public int conn_Sessions = 0;
    public int disc_Sessions = 0;
    public int shadow_Sessions = 0;
    public int down_Sessions = 0;
    public int init_Sessions = 0;
	
	/**
	 * Created lazily and reused across runs and by setClientNameWithUserName; it is reset to null
	 * when the NetBIOS name lookup fails, so the next run builds a fresh one.
	 */
	XCmdGeneric xcmdG = null;

	public boolean showMgrTime = false;
	public Hashtable showMgrTimeHash = new Hashtable();
	public ArrayList currList = new ArrayList();
	public ArrayList prevList = new ArrayList();

	public boolean isXenApp6 = false;
	public boolean is56Mgr = true;
	public boolean is621Mgr = true;
	
	public String runAs = "";
	public String domainUser = "";
	public String domainPwd = "";
	public String domainName = "";
	public boolean isWorker = false;
	/**
	 * Guards the XenApp worker detection so the PowerShell script runs once per instance, after
	 * which it is cleared whether or not a worker was found.
	 */
	public boolean isWorkerChk = true;
	/**
	 * Maps a client name to the list of session names seen for it; sessionNameHash maps each
	 * session name back to its client.
	 */
	public Hashtable sessionWithUserHash = new Hashtable();
	public Hashtable sessionNameHash = new Hashtable();	
	public boolean isReportByDomainName = false; 
	
	/**
	 * Counts remote TSClientUserNames runs; only when it is zero is the remote copy of the
	 * executable checked for and copied if absent.
	 */
	private int tsClientCheckCt = 0;
	private static int maxTsClientCheckCt = 12;
	
	public ArrayList downSessionsDDList = new ArrayList();
	private ArrayList ignoreSessionIDList = new ArrayList();

    /**
     * Replaces the per-run collections; prevList, the ignored id list and the counters are left as
     * they are.
     */
    public void freeTest()
    {
		currList = new ArrayList();
		sessionWithUserHash = new Hashtable();
		sessionNameHash = new Hashtable();	
		downSessionsDDList = new ArrayList();
    }
	
    public CtxSessionTest(String[] args)
    {
		super(args);
		if (!meAgentless)
			egutil = EgUtilities.createInstance(); 
		// Nine matches the nine values computeMeasures adds to valueList.
		setMeasureCount(9);
		// check for the Report_Using_ManagerTime configuration
		String tstr = getValueForParam("Report_Using_ManagerTime");
		if (tstr != null)
		{	
			tstr = tstr.trim();
			if (tstr.length() >0 
				&& (tstr.equalsIgnoreCase("yes")
					|| tstr.equalsIgnoreCase("true")))
			{
				// Set only for a trimmed "yes" or "true" in any case; when the parameter is absent
				// the field keeps its default of false.
				showMgrTime= true;
			}
			else
				showMgrTime = false;
		}
		
		// Newer managers clear both legacy flags; otherwise the version string from eg_tests.ini
		// decides.
		if (EgMainAgent.managerVersion > 6.2)
		{
			is56Mgr =false;
			is621Mgr =false;
		}
		else
		{
			IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
			String mver = iniFile.getValue("MANAGER_SETTINGS", "ManagerVersion");
			// compareTo is a character-by-character string comparison, so "6.3" compares greater
			// than "6.2.1" because '3' follows '2' at index 2.
			if (mver != null && mver.length() > 0 && mver.compareTo("6.2.1") > 0)
			{
				is56Mgr =false;
				is621Mgr =false;
			}
			
		}

	
		// Each domain parameter is kept only if non-empty and not NONE or NULL in any case;
		// otherwise the field stays an empty string.
		tstr = getValueForParam("domain_user");
		if (tstr != null && tstr.length() > 0
			&& !tstr.equalsIgnoreCase("NONE")
			&& !tstr.equalsIgnoreCase("NULL"))
		{
			domainUser= tstr;
		}
		tstr = getValueForParam("domain_password");
		if (tstr != null && tstr.length() > 0
			&& !tstr.equalsIgnoreCase("NONE")
			&& !tstr.equalsIgnoreCase("NULL"))
		{
			domainPwd= tstr;
		}
		tstr = getValueForParam("domain_name");
		if (tstr != null && tstr.length() > 0
			&& !tstr.equalsIgnoreCase("NONE")
			&& !tstr.equalsIgnoreCase("NULL"))
		{
			domainName= tstr;
		}
		String policy = "ByPass";
		if( EgMainAgent.isPSSignedScriptEnabled)
		{
			policy = "RemoteSigned";
		}
		
		// The command prefix embeds the domain account values read above, so those parameters must
		// be read before this line.
		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser + " "+ EgCrypt.oldencrypt(domainPwd) +" "+domainName+" powershell.exe -InputFormat none -ExecutionPolicy "+policy+" -command ";

		tstr = getValueForParam("Report_by_domain_name");
		if (tstr != null)
		{	
			// Unlike Report_Using_ManagerTime this value is not trimmed, so " yes" leaves the flag
			// false.
			if ((tstr.equalsIgnoreCase("yes")
					|| tstr.equalsIgnoreCase("true")))
			{
				isReportByDomainName = true;
			}
			else
				isReportByDomainName= false;
		}
		
		
		tstr = getValueForParam("Ignore_down_session_ids");
		if (tstr != null)
		{	
			if (!tstr.equalsIgnoreCase("none")
				&& !tstr.equalsIgnoreCase("null"))
			{
				// The ids are taken as given and not trimmed, so a value like "1, 2" stores " 2",
				// and the space is dropped when the id is compared.
				StringTokenizer idListST = new StringTokenizer(tstr, ",");
				int sz = idListST.countTokens();
				for (int i=0; i < sz; i++)
				{
					ignoreSessionIDList.add(idListST.nextToken());
				}
			}
		}
		
	}

    public static void main(String[] args)
    { 
        // Runs one measurement with an empty dependency table.
        CtxSessionTest cst = new CtxSessionTest(args);
        Hashtable dh = new Hashtable();
        cst.computeMeasures(dh);
    }

    public void computeMeasures(Hashtable dephash)
    {
        ArrayList valueList = new ArrayList();
        ArrayList outlines = null;
		active_Sessions = 0;
		idle_Sessions = 0;
		listen_Sessions = 0;
		connq_Sessions = 0;
		conn_Sessions = 0;
		disc_Sessions = 0;
		shadow_Sessions = 0;
		down_Sessions = 0;
		init_Sessions = 0;
		
		ArrayList xCmdoutlines = null;
		// In perfmon mode the command runs remotely; executeRemoteCommand must return at least two
		// entries, and entry 0 holds the output lines.
		if (isPerfmon)
		{
			checkNbt();
			if (nbtName == null)
			{
				errorMsg = "Failed to get the NETBios name for  "+targetHost;
				setErrorMessage(errorMsg);
				xcmdG = null;
				return ;
				
			}
			if (xcmdG == null)
				xcmdG = new XCmdGeneric(nbtName);

			xCmdoutlines = xcmdG.executeRemoteCommand(ctxCmd);
			if (xCmdoutlines == null ||  xCmdoutlines.size() < 2)
			{
				System.out.println("Failed to run"+ctxCmd);
				String msg1 = "CtxSessionTest: Failed to run "+ctxCmd;
				setErrorMessage(msg1);
				return;
			}
			outlines = (ArrayList)xCmdoutlines.get(0);
		}
		else
		if (!meAgentless)
		{
			EgCtxSessions egctxsess = new EgCtxSessions();
			egctxsess.execute();
			outlines = egctxsess.getLines();
			if (this.entity.equalsIgnoreCase("CtxSessionTest"))
			{
				// The XenApp version is cached per reportingName in XenAppHelper.versionHash; on a
				// miss it is detected and read again, and if still missing isXenApp6 keeps its
				// previous value.
				Boolean bool = 
					(Boolean) XenAppHelper.versionHash.get(reportingName);
				if (bool == null)
				{
					XenAppHelper xenAppHelper = new XenAppHelper(reportingName, meAgentless);
					xenAppHelper.setXenAppVersion();
					bool = (Boolean) XenAppHelper.versionHash.get(reportingName);
					if (bool != null)
						isXenApp6 = bool.booleanValue();
				}
				else
				{
					isXenApp6 = bool.booleanValue();
				}
			}
			
		}
		if (isReportByDomainName)
		{
			setClientNameWithUserName();
		}
		
		// Worker detection needs a local agent, XenApp 6 and a configured domain user; any output
		// line containing "Worker" sets isWorker.
		if (!meAgentless &&isWorkerChk && isXenApp6 && domainUser.length() > 0)
		{

			String script = EgInstallInfo.getInstallDir() + "/lib/XenAppDetect.ps1";

			if (EgMainAgent.isPSSignedScriptEnabled)
			script = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/XenAppDetect.ps1";
			ArrayList out1 = egutil.getExecOutputLinesForPSCommand(script);
			if (out1 != null  && out1.size() >= 2)
			{
				ArrayList lines1 = (ArrayList)out1.get(0);
				if (lines1 != null && lines1.size() > 0)
				{
					int sz = lines1.size();
					for (int i=0; i < sz; i++)
					{
						String wline = (String)lines1.get(i);
						if (wline == null)
							continue;
						wline = wline.trim();
						if (wline.length() == 0)
							continue;
						if (wline.startsWith("Worker") || wline.indexOf("Worker") > -1)
						{
							isWorker = true;
						}
					}
				}
			}
			isWorkerChk= false;
		}
		
        try
        {
            // Without command output, every one of the nine values is -5 and the method returns.
            if (outlines == null)
            {
                int value = -5;
                Double value_d = new Double(value);
                valueList.add(value_d);
                valueList.add(value_d);
                valueList.add(value_d);
                valueList.add(value_d);
                valueList.add(value_d);
                valueList.add(value_d);
                valueList.add(value_d);
                valueList.add(value_d);
                valueList.add(value_d);
                return ;
            }

            if (outlines != null && outlines.size() > 0)
            {
			
                int lsz = outlines.size();
                String sesname = EgLangInfo.getAgentCommandSearch(ctxCmd, "SESSIONNAME");
                String active = EgLangInfo.getAgentCommandSearch(ctxCmd, "active").toLowerCase();
                String idle = EgLangInfo.getAgentCommandSearch(ctxCmd, "idle").toLowerCase();
                String conn = EgLangInfo.getAgentCommandSearch(ctxCmd, "conn").toLowerCase();

                String connq = EgLangInfo.getAgentCommandSearch(ctxCmd, "connq").toLowerCase();
                String disc = EgLangInfo.getAgentCommandSearch(ctxCmd, "disc").toLowerCase();
                String listen = EgLangInfo.getAgentCommandSearch(ctxCmd, "listen").toLowerCase();
                String console = EgLangInfo.getAgentCommandSearch(ctxCmd, "console").toLowerCase();
                String shadow = EgLangInfo.getAgentCommandSearch(ctxCmd, "shadow").toLowerCase();
                String down = EgLangInfo.getAgentCommandSearch(ctxCmd, "down").toLowerCase();
                String init = EgLangInfo.getAgentCommandSearch(ctxCmd, "init").toLowerCase();
                String services = EgLangInfo.getAgentCommandSearch(ctxCmd, "services").toLowerCase();
                String lineId = null;
                // TermSessionTest skips lines starting with "ica" and CtxSessionTest skips lines
                // starting with "rdp", along with the console and services lines.
                if (entity.equalsIgnoreCase("TermSessionTest"))
                    lineId = "ica";
                else if (entity.equalsIgnoreCase("CtxSessionTest"))
                    lineId = "rdp";
				int ignoreSesLen = ignoreSessionIDList.size();
                for (int i = 0; i < lsz; i++)
                {
                    String tmp1 = (String) outlines.get(i);

                    tmp1 = tmp1.trim();

                    // The leading '>' marker is removed so the header and prefix checks below see
                    // the session name at the start.
                    if (tmp1.startsWith(">"))
                        tmp1 = tmp1.substring(1);

                    if (tmp1.startsWith(sesname))
                        continue;
                    String ltemp = tmp1.toLowerCase();
                    // Lines are compared in lower case because each keyword except sesname was
                    // lowercased when fetched.
                    if (ltemp.startsWith(lineId) || ltemp.startsWith(console) || ltemp.startsWith(services))
                        continue;
					if (entity.equalsIgnoreCase("CtxSessionTest"))
					{
						if (ltemp.indexOf("rdpwd") > 0)
							continue;
					}
					if (entity.equalsIgnoreCase("TermSessionTest"))
					if (ltemp.indexOf("wdica") > 0 || ltemp.startsWith("vmware-rds")  || ltemp.indexOf("vmware-rds") > 0)
						continue;
                    // The status checks run in this fixed order and the first match wins, so a
                    // line holding both the "conn" and "connq" keywords is counted as connq, and
                    // conn is reached only when connq is absent. Each keyword must occur past
                    // index 0, so a line that begins with a state keyword is not counted.
                    if (ltemp.indexOf(active) > 0)
                        active_Sessions++;
                    else if (ltemp.indexOf(idle) > 0)
                        idle_Sessions++;
                    else if (ltemp.indexOf(connq) > 0)
                        connq_Sessions++;
                    else if (ltemp.indexOf(conn) > 0)
                        conn_Sessions++;
                    else if (ltemp.indexOf(disc) > 0)
                        disc_Sessions++;
                    else if (ltemp.indexOf(listen) > 0)
                        listen_Sessions++;
                    else if (ltemp.indexOf(shadow) > 0)
                        shadow_Sessions++;
                    else if (ltemp.indexOf(down) > 0)
					{
						// Example: the trimmed line "7  down" splits into ["7","down"]; with "7"
						// in the ignore list, cols[0] equals the id before the down column, so the
						// session is not counted.
						boolean addIt = true;
						String[] cols = ltemp.split("\\s+");
						for (int w=0; w < ignoreSesLen; w++)
						{
							String ignoredId = (String)ignoreSessionIDList.get(w);
							// An ignored id matches only the id column, the value just before the
							// down state, so ignoring "1" does not hide session "10".
							int l1 = -1;
							for (int c = 1; c < cols.length; c++)
								if (cols[c].equals(down) && cols[c-1].equals(ignoredId.trim()))
									l1 = c;
							if (l1 > -1)
							{
								addIt = false;
								break;
								
							}
						}
						if (addIt)
						{
							down_Sessions++;
							// The lowercased line of each counted down session is kept for later
							// detail output until freeTest clears the list.
							downSessionsDDList.add(ltemp);
						}
								
					}

					else if (ltemp.indexOf(init) > 0)
                        init_Sessions++;

                }
            }

            // Output order is active, idle, conn, connq, disc, listen, shadow, down, init, which
            // differs from the order the states are tested in above.
            Double dval1 = new Double(active_Sessions);
            valueList.add(dval1);

            Double dval2 = new Double(idle_Sessions);
            valueList.add(dval2);

            Double dval3 = new Double(conn_Sessions);
            valueList.add(dval3);

            Double dval4 = new Double(connq_Sessions);
            valueList.add(dval4);

            Double dval5 = new Double(disc_Sessions);
            valueList.add(dval5);

            Double dval6 = new Double(listen_Sessions);
            valueList.add(dval6);

            Double dval7 = new Double(shadow_Sessions);
            valueList.add(dval7);

            Double dval8 = new Double(down_Sessions);
            valueList.add(dval8);

            Double dval9 = new Double(init_Sessions);
            valueList.add(dval9);

			addNewMeasure(valueList);

        }
        catch (Exception e)
        { 
            // Any exception while parsing is printed and no measure is added for this run.
            e.printStackTrace();
        }
    }

		/**
		 * Called from computeMeasures without the init flag.
		 */
		private void setClientNameWithUserName()
		{
		
			setClientNameWithUserName(false);
		}
		
		public void setClientNameWithUserName(boolean doInit)
		{
			// Both maps are rebuilt on every call, so a failed remote run leaves them empty rather
			// than stale.
			sessionWithUserHash = new Hashtable();
			sessionNameHash = new Hashtable();	
			ArrayList outlines = new ArrayList();
			if (!meAgentless)
			{
				String cmd = EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe localhost";
				EgCtxClient egctxclient = null;
				if (doInit)
					egctxclient = new EgCtxClient(cmd, doInit);
				else
					egctxclient = new EgCtxClient(cmd);
				egctxclient.execute();
				outlines = egctxclient.getLines();
			}
			else
			{				
				if (xcmdG == null)
					xcmdG = new XCmdGeneric(nbtName);
				if (tsClientCheckCt == 0)
				{
					if (!xcmdG.checkForExeOnRemote("TSClientUserNames.exe"))
					{
						xcmdG.copyExeToRemote(EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe", true);
					}				
				}
				tsClientCheckCt++;
				// The reset threshold is recomputed on each call, so the remote executable check
				// recurs after a varying number of runs.
				if (tsClientCheckCt >= getRandom(maxTsClientCheckCt))
					tsClientCheckCt = 0;
					
				// As with the session command, entry 0 of the result holds the output lines and
				// fewer than two entries means failure.
				ArrayList xCmdoutlines = xcmdG.executeRemoteCommand(EgInstallInfo.getXCmdRemoteDirectory()+"TSClientUserNames.exe localhost");
				if (xCmdoutlines == null ||  xCmdoutlines.size() < 2)
				{
					return ;
				}
				outlines = (ArrayList)xCmdoutlines.get(0);	
			}
			if (outlines != null && outlines.size() != 0)
			{
				int sz = outlines.size();
				for (int i=0; i < sz; i++)
				{
					String line1 = (String)outlines.get(i);
					if (line1 == null ||line1.trim().length() == 0)
						continue;
					// Lines are lowercased before splitting on ';' and need at least three fields.
					line1 = line1.trim().toLowerCase();
					
					StringTokenizer st = new StringTokenizer(line1, ";");
					int ssz = st.countTokens();
					if (ssz >= 3)
					{
						st.nextToken(); // first field is not used
						String sessionName = st.nextToken();
						String clientName = st.nextToken();
						// A "-" in either name field marks the entry as skipped.
						if (sessionName.equals("-") || clientName.equals("-"))
							continue;
						// Example: "1;ica-tcp#3;pc01" maps ica-tcp#3 to pc01 and adds ica-tcp#3 to
						// pc01's list; a repeated session name overwrites its client here but is
						// appended again to the list.
						sessionNameHash.put(sessionName, clientName);
						ArrayList snlist = (ArrayList)sessionWithUserHash.get(clientName);
						if (snlist == null)
							snlist = new ArrayList();
						snlist.add(sessionName);
						sessionWithUserHash.put(clientName, snlist);
						
					}
				}			
			}
		}

		/**
		 * Scales maxVal into the range 0.5 to 1.5 times itself by the agent's random multiplier;
		 * for 12 and a multiplier of 0.5, 6 + 0.5 * 12 gives 12, and the cast truncates the
		 * result.
		 */
		public long getRandom(int maxVal)
		{
			double mult = EgMainAgent.getRandom();
			double upperVal = maxVal*1.5;
			double lowerVal = maxVal*0.5;
			double ival = lowerVal+(mult *(upperVal-lowerVal));
			return (long)ival;
		}

}
