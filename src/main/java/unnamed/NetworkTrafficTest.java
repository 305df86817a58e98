/*
 * Measures per-second received and sent packet rates for a target host, choosing a data source by
 * how the test runs: locally by parsing "netstat -e", on the agentless perfmon path by reading
 * per-interface counters through NetworkTrafficTestHelper (or remote "netstat -e"), or over
 * ssh/rexec on solaris, linux, tru64, hpux and aix, where NetworkTrafficGeneric returns ready-made
 * per-interface rates. The counter-based paths keep cumulative totals in
 * prevReceivedPkts/prevSendPkts between calls, and computeResults turns the difference into a rate
 * using timeSinceLastTest. Every path stores values with addValueToResultSet and then flushes them
 * with updateAllResultSets.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class NetworkTrafficTest extends EgTest
{		
private EgUtilities egutil = null;
/**
 * Totals for the current run, summed over matched netstat lines or perfmon interfaces; both are
 * reset to zero before each summing pass.
 */
private double receivedPkts, sendPkts;
/**
 * Totals from the previous run; a value of 0.0 means there is no baseline yet, so the next run
 * reports zero rates instead of a delta.
 */
private double prevReceivedPkts = 0.0d, prevSendPkts = 0.0d;

/**
 * Result-set column positions: 0 holds the incoming rate and 1 the outgoing rate, matching
 * numOutputFields = 2.
 */
private static int iPktRateIndex = 0;
private static int oPktRateIndex = 1;
private String agentlessCmd = null;
private XCmdGeneric xcmdG = null;

private String index;
Boolean lock;

static String commandToUse = "netstat -e";
NetworkTrafficTestHelper helper = null;
String[]ntkInterfaces = null;

NetworkTrafficGeneric netG = null;
public boolean isIfconfigCmd = true;

private boolean highSecure = false;

/**
 * Runs the test every 20 seconds forever; exceptions are swallowed so that one failed run does not
 * end the loop.
 */
public static void main(String[] args)
	{
	NetworkTrafficTest ntt;

	ntt = new NetworkTrafficTest(args);

	while (true)
	{
	try
	{
	ntt.executeTest();
	Thread.sleep(20 * 1000);
	}
	catch (Exception e) {}
	}

	}


public NetworkTrafficTest(String[] args)
{
super(args);
	// Each option consumes the following argument as its value, hence the extra i++.
	for (int i = 0; i < args.length; i++)
	{
		if (args[i].equalsIgnoreCase("-host"))
		{
		i++;
		targetHost = args[i];
		}
		
		if (args[i].equalsIgnoreCase("-high_security"))
		{
			i++;
			String tt = args[i];
			// Only "yes" or "true", ignoring case, turn high security on; any other value turns it
			// off.
			if(tt != null && (tt.equalsIgnoreCase("yes") || tt.equalsIgnoreCase("true")))
				highSecure = true;
			else
				highSecure = false;
		}
		
	}

	if (targetHost == null)
	targetHost = getHostName();
	
	numOutputFields = 2;
	// Result key with an empty info part; the ssh/rexec branches overwrite this field with the
	// interface name appended, and later writes reuse whatever value it holds.
	index = siteName + siteAndInfoSeparator +  infoFieldSeparator;
	
	// Only the local netstat path uses egutil, so it is created only when not running agentless.
	if (!meAgentless)
	egutil = EgUtilities.createInstance();

}


/**
 * Dispatches on the run mode and returns false on a failure that was logged or flagged, true
 * otherwise.
 */
public boolean executeTest()
{
	initTest();
	
	if (!meAgentless)
	{
		return(executeNetstat(commandToUse, false));
	}
	else if (isPerfmon)
	{
		checkNbt();
		// Without a NetBIOS name no perfmon or remote command can run, so the helper is released
		// and the run fails.
		if (nbtName == null)
		{
			errorMsg = "Failed to get the NETBios name for  " + targetHost;
			logToErrorFile("ERROR", entity, errorMsg);
			removeJNIFromMemory();
			helper = null;
			updateAllResultSets();
			return false;
		}
		
		// Created once and reused; executeNetstat with flag true depends on it being set.
		if (xcmdG == null)
		xcmdG = new XCmdGeneric(nbtName);
		
		// For alos other than "nt" the perfmon helper is used; "nt" always takes the remote
		// "netstat -e" route below.
		if (!alos.equalsIgnoreCase("nt"))
		{
			if (helper == null)
			{
				helper = new NetworkTrafficTestHelper(nbtName,os);
				discCount = 0;
			}
			// Interfaces are rediscovered only when discCount wraps; if maxDiscCount were 10,
			// discovery would run on calls 1, 11, 21 and the cached ntkInterfaces would be reused
			// in between.
			if (discCount >= maxDiscCount)
				discCount = 0;
			
			if (discCount == 0)
			{
				ntkInterfaces = helper.getNetworkInterfaces();
				// No interfaces found: drop the helper and fall back to remote "netstat -e" for
				// this run.
				if (ntkInterfaces == null)
				{
					removeJNIFromMemory();
					helper = null;
					agentlessCmd = "netstat -e" ;
					return executeNetstat(agentlessCmd, true);
				}
			}
		discCount++;
		// One row per interface, column 0 received and column 1 sent, in the order of the helper's
		// counter names.
		double[][] val = helper.getNtkInterfaceMeasures(ntkInterfaces);
			if (val == null)
			{
				errorMsg = "NetworkTrafficTest is failed to get the jni values for " + targetHost;
				logToErrorFile("ERROR", entity, errorMsg);
				updateAllResultSets();
				removeJNIFromMemory();
				helper = null;
				return false;
			}
			
			receivedPkts = 0;
			sendPkts = 0;
			try
			{
				for (int i = 0; i < val.length; i++)
				{
					// Negative counter readings are clamped to zero so they cannot reduce the sum.
					if (val[i][0] < 0)
					{
					val[i][0] = 0;
					}
					if (val[i][1] < 0)
					{
					val[i][1] = 0;
					}
					// receivedPkts and sendPkts are reset before this loop, so each run sums only
					// the current counter values.
					receivedPkts = receivedPkts + val[i][0];
					sendPkts = sendPkts + val[i][1];
				}
			}
			catch (NumberFormatException ne)
			{
					errorMsg = "NetworkTrafficTest: Number format error for " + targetHost;
					ne.printStackTrace();
					updateAllResultSets();
					return false;
			}
			
	
			// First run, or a zero total: record the baseline and report 0.0 for both rates.
			if (prevReceivedPkts == 0.0d || prevSendPkts == 0.0d)
			{
				addValueToResultSet(index, iPktRateIndex, 0.0);
				addValueToResultSet(index, oPktRateIndex, 0.0);
	
				prevReceivedPkts = receivedPkts;
				prevSendPkts = sendPkts;
				updateAllResultSets();
				return true;
			}
	
			computeResults();
	
			prevReceivedPkts = receivedPkts;
			prevSendPkts = sendPkts;
	
			updateAllResultSets();
			return true;
		}
		else
		{
			agentlessCmd = "netstat -e" ;
			return executeNetstat(agentlessCmd, true);
		}		
	}
	else if ((isSSH || isRexec) && alos.equalsIgnoreCase("solaris"))
	{
	    if(!alpassword.equalsIgnoreCase("none") && !aluser.equalsIgnoreCase("NONE"))
		{
			String method = "";
			if (isSSH)
				method = "ssh";
			else if (isRexec)
				method = "rexec";
			// The remote collector is cached across runs and cleared when it returns null, so the
			// next run rebuilds it.
			if (netG == null)
			{
				netG = new NetworkTrafficGeneric(method,targetHost,sshPort,aluser,alpassword);
			}
			// Each entry has the form name#inRate#outRate, e.g. "eth0#12.5#3.0" stores 12.5 and
			// 3.0 under a key ending in "eth0"; these are already rates, so no delta is computed.
			ArrayList retArr = netG.getActualResultsOnSolaris(timeSinceLastTest);
			if (retArr == null)
			{
				updateAllResultSets();
				netG = null;
				return true;
			}
			
			try
			{
				int size = retArr.size();
				StringTokenizer st = null;
				for (int i =0 ; i < size ; i++)
				{
					String temp = (String)retArr.get(i);
					st = new StringTokenizer (temp,"#");

					// An entry with no tokens ends processing early; later entries are not read.
					if (st.countTokens() <= 0)
					{
						updateAllResultSets();
						return true;
					}
					String interfaceName = st.nextToken();

					double iPktsRate = new Double(st.nextToken()).doubleValue();
					double oPktsRate = new Double(st.nextToken()).doubleValue();
					index = siteName + siteAndInfoSeparator + infoFieldSeparator  + interfaceName;
					addValueToResultSet(index , iPktRateIndex , checkValue(iPktsRate));
					addValueToResultSet(index , oPktRateIndex , checkValue(oPktsRate));
				}
			}
			catch (Exception e)
			{
			e.printStackTrace();
			updateAllResultSets();
			}
			updateAllResultSets();
		
		}
		else
		{
			errorMsg = "NetworkTrafficTest is configured in Agentless and os/aluser can't  be NONE for " + targetHost;
			logToErrorFile("ERROR", entity, errorMsg);
			updateAllResultSets();
			return false;
		}

	}
	
	
	
	else if ((isSSH || isRexec) && alos.equalsIgnoreCase("linux"))
	{
	    if(!alpassword.equalsIgnoreCase("none") && !aluser.equalsIgnoreCase("NONE"))
		{
			String method = "";
			if (isSSH)
				method = "ssh";
			else if (isRexec)
				method = "rexec";

			if (netG == null)
			{
				// The high-security flag is passed to the collector only on this Linux path.
				if(highSecure)
					netG = new NetworkTrafficGeneric(method,targetHost,sshPort,aluser,alpassword,highSecure);
				else
					netG = new NetworkTrafficGeneric(method,targetHost,sshPort,aluser,alpassword);
			}
			ArrayList retArr = netG.getActualResultsOnLinux(timeSinceLastTest,this);
			if (retArr == null)
			{
				updateAllResultSets();
				netG = null;
				return true;
			}
			
			try
			{
				StringTokenizer st = null;
				int size = retArr.size();
				for (int i =0 ; i < size ; i++)
				{
					String temp = (String)retArr.get(i);
					st = new StringTokenizer (temp,"#");
					
					if (st.countTokens() <= 0)
					{
						updateAllResultSets();
						return true;
					}
					String interfaceName = st.nextToken();
					double iPktsRate = new Double(st.nextToken()).doubleValue();
					double oPktsRate = new Double(st.nextToken()).doubleValue();
					
					index = siteName + siteAndInfoSeparator + infoFieldSeparator  + interfaceName;
					addValueToResultSet(index , iPktRateIndex , checkValue(iPktsRate));
					addValueToResultSet(index , oPktRateIndex , checkValue(oPktsRate));
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				updateAllResultSets();
			}
			updateAllResultSets();
		
		}
		else
		{
			errorMsg = "NetworkTrafficTest is configured in Agentless and os/aluser can't  be NONE for " + targetHost;
			logToErrorFile("ERROR", entity, errorMsg);
			updateAllResultSets();
			return false;
		}

	}
	
	
	
	else if ((isSSH || isRexec) && alos.equalsIgnoreCase("tru64"))
	{
	    if(!alpassword.equalsIgnoreCase("none") && !aluser.equalsIgnoreCase("NONE"))
		{
			String method = "";
			if (isSSH)
				method = "ssh";
			else if (isRexec)
				method = "rexec";
			if (netG == null)
			{
				netG = new NetworkTrafficGeneric(method,targetHost,sshPort,aluser,alpassword);
			}
			ArrayList retArr = netG.getActualResultsOnTru64(timeSinceLastTest);
			if (retArr == null)
			{
				updateAllResultSets();
				netG = null;
				return true;
			}
			
			try
			{
				int size = retArr.size();
				StringTokenizer st = null;
				System.out.println("OUT is " + retArr);
				for (int i =0 ; i < size ; i++)
				{
					String temp = (String)retArr.get(i);
					st = new StringTokenizer (temp,"#");

					if (st.countTokens() <= 0)
					{
						updateAllResultSets();
						return true;
					}
					String interfaceName = st.nextToken();

					double iPktsRate = new Double(st.nextToken()).doubleValue();
					double oPktsRate = new Double(st.nextToken()).doubleValue();
					index = siteName + siteAndInfoSeparator + infoFieldSeparator  + interfaceName;
					addValueToResultSet(index , iPktRateIndex , checkValue(iPktsRate));
					addValueToResultSet(index , oPktRateIndex , checkValue(oPktsRate));
				}
			}
			catch (Exception e)
			{
			e.printStackTrace();
			updateAllResultSets();
			}
			updateAllResultSets();
		
		}
		else
		{
			errorMsg = "NetworkTrafficTest is configured in Agentless and os/aluser can't  be NONE for " + targetHost;
			logToErrorFile("ERROR", entity, errorMsg);
			updateAllResultSets();
			return false;
		}

	}
	
	
	else if ((isSSH || isRexec) && alos.equalsIgnoreCase("hpux"))
	{
	    if(!alpassword.equalsIgnoreCase("none") && !aluser.equalsIgnoreCase("NONE"))
		{
			String method = "";
			if (isSSH)
				method = "ssh";
			else if (isRexec)
				method = "rexec";
			if (netG == null)
			{
				netG = new NetworkTrafficGeneric(method,targetHost,sshPort,aluser,alpassword);
			}
			ArrayList retArr = netG.getActualResultsOnHPUnix(timeSinceLastTest);
			if (retArr == null)
			{
				updateAllResultSets();
				netG = null;
				return true;
			}
			
			try
			{
				int size = retArr.size();
				StringTokenizer st = null;
				for (int i =0 ; i < size ; i++)
				{
					String temp = (String)retArr.get(i);
					st = new StringTokenizer (temp,"#");

					if (st.countTokens() <= 0)
					{
						updateAllResultSets();
						return true;
					}
					String interfaceName = st.nextToken();

					double iPktsRate = new Double(st.nextToken()).doubleValue();
					double oPktsRate = new Double(st.nextToken()).doubleValue();
					index = siteName + siteAndInfoSeparator + infoFieldSeparator  + interfaceName;
					addValueToResultSet(index , iPktRateIndex , checkValue(iPktsRate));
					addValueToResultSet(index , oPktRateIndex , checkValue(oPktsRate));
				}
			}
			catch (Exception e)
			{
			e.printStackTrace();
			updateAllResultSets();
			}
			updateAllResultSets();
		
		}
		else
		{
			errorMsg = "NetworkTrafficTest is configured in Agentless and os/aluser can't  be NONE for " + targetHost;
			logToErrorFile("ERROR", entity, errorMsg);
			updateAllResultSets();
			return false;
		}

	}
	
	
	else if ((isSSH || isRexec) && alos.equalsIgnoreCase("aix"))
	{
	    if(!alpassword.equalsIgnoreCase("none") && !aluser.equalsIgnoreCase("NONE"))
		{
			String method = "";
			if (isSSH)
				method = "ssh";
			else if (isRexec)
				method = "rexec";
			if (netG == null)
			{
				netG = new NetworkTrafficGeneric(method,targetHost,sshPort,aluser,alpassword);
			}
			ArrayList retArr = netG.getActualResultsOnAix(timeSinceLastTest);
			if (retArr == null)
			{
				updateAllResultSets();
				netG = null;
				return true;
			}
			
			try
			{
				int size = retArr.size();
				StringTokenizer st = null;
				for (int i =0 ; i < size ; i++)
				{
					String temp = (String)retArr.get(i);
					st = new StringTokenizer (temp,"#");

					// Entries need at least two tokens here; one or fewer stops the loop.
					if (st.countTokens() <= 1)
					{
						updateAllResultSets();
						return true;
					}
					String interfaceName = st.nextToken();

					double iPktsRate = new Double(st.nextToken()).doubleValue();
					double oPktsRate = new Double(st.nextToken()).doubleValue();
					index = siteName + siteAndInfoSeparator + infoFieldSeparator  + interfaceName;
					addValueToResultSet(index , iPktRateIndex , checkValue(iPktsRate));
					addValueToResultSet(index , oPktRateIndex , checkValue(oPktsRate));
				}
			}
			catch (Exception e)
			{
			e.printStackTrace();
			updateAllResultSets();
			return false;
			}
			updateAllResultSets();
		
		}
		else
		{
			errorMsg = "NetworkTrafficTest is configured in Agentless and os/aluser can't  be NONE for " + targetHost;
			logToErrorFile("ERROR", entity, errorMsg);
			updateAllResultSets();
			return false;
		}

	}
		
	// Also reached when running agentless with a remote OS that matches no branch; nothing is
	// stored in that case.
	return true;
}

/**
 * Runs the command locally through egutil when flag is false, or remotely through xcmdG when true;
 * entry 0 of the returned list holds the output lines, and fewer than two entries counts as
 * failure.
 */
private boolean executeNetstat(String ncommand, boolean flag)
{
String command = new String(ncommand);
ArrayList vals = null;
sendPkts = 0;
receivedPkts = 0;
if (!flag)
{
	vals = egutil.getExecOutputLines(command);
}
else
{
vals = xcmdG.executeRemoteCommand(command);
}
	if (vals == null || vals.size() < 2)
	{
	errorMsg = new String("Failed to run " + command);
	updateAllResultSets();
	return false;
	}
	else if (vals.get(0) == null || ((ArrayList) vals.get(0)).size() <= 0)
	{
	}
	else
	{
		ArrayList out;
		out = (ArrayList) vals.get(0);

		int num = out.size(); 

		String replace = "";
		// The search texts come from EgLangInfo and may hold several comma-separated alternatives,
		// which getTokensList splits apart.
		String findStr = EgLangInfo.getAgentCommandSearch("netstat -e", "Unicast packets");
		String findStrNew = EgLangInfo.getAgentCommandSearch("netstat -e", "Non-unicast packets");

		ArrayList multipleLocs = new ArrayList();
		ArrayList foundTokens = getTokensList(findStr);
		foundTokens.addAll(getTokensList(findStrNew));

		int foundTokensSize = foundTokens.size();
	
		for(int k = 0; k < num; k++)
		{
			String temp = (String) out.get(k);
			for (int k1 = 0; k1 < foundTokensSize; k1++)
			{
				String found = (String) foundTokens.get(k1);
				// A line is counted once for each search token it contains, e.g. "Unicast packets
				// 1200 800" adds 1200 received and 800 sent.
				if (temp.startsWith(found) || temp.indexOf(found) >= 0)
				{
					// The last two columns hold the received and sent counts
					StringTokenizer str = new StringTokenizer(temp);
					int noTok = str.countTokens();
					noTok-=2;
					// Skip all but the last two whitespace-separated tokens; the skipped values
					// are discarded.
					for(int u = 0; u < noTok; u++)
					{
						replace = str.nextToken();
					}
						String oldInfo= str.nextToken();
						String newInfo= str.nextToken();
					
						try
						{
							receivedPkts	+= new Double(oldInfo).doubleValue();
							sendPkts	+= new Double(newInfo).doubleValue();
						}
						catch (NumberFormatException ne)
						{
							System.out.println("Number format error");
							ne.printStackTrace();
						}
				}
			}
		}

	// Same baseline rule as the perfmon path: the first usable reading only sets
	// prevReceivedPkts/prevSendPkts.
	if (prevReceivedPkts == 0.0d || prevSendPkts == 0.0d)
	{
		addValueToResultSet(index, iPktRateIndex, 0.0);
		addValueToResultSet(index, oPktRateIndex, 0.0);

		prevReceivedPkts = receivedPkts;
		prevSendPkts = sendPkts;
		updateAllResultSets();
		return true;
	}

	computeResults();

	prevReceivedPkts = receivedPkts;
	prevSendPkts = sendPkts;
	}

	updateAllResultSets();
return true;
}
/**
 * Splits a comma-separated list and trims each part, dropping blank ones, e.g. " a , ,b" gives
 * ["a","b"]; an exception is printed and the partial list returned.
 */
private ArrayList getTokensList(String str)
{
	ArrayList retArr = new ArrayList();
	try
	{
		StringTokenizer st = new StringTokenizer(str, ",");
		int count = st.countTokens();
		for (int i = 0; i < count; i++)
		{
			String temp = st.nextToken();
			if (temp == null || temp.trim().length() <= 0)
				continue;
			retArr.add(temp.trim());
		}
	}
	catch(Exception e)
	{
		e.printStackTrace();
	}
	return retArr;
}

public void stopTest()
{
	removeJNIFromMemory();
}

/**
 * Only the perfmon path owns a helper; releasing it forces a fresh helper and interface discovery
 * on the next run.
 */
public void removeJNIFromMemory()
{
	if (isPerfmon)
	{
		if (helper != null)
			helper.removeHandles();
		helper = null;
	}
}
/**
 * Rate is the counter difference divided by timeSinceLastTest, e.g. 1000 then 1600 over 60 gives
 * 10; a negative difference or negative interval yields -5, and a zero interval with new packets
 * gives Infinity, which checkValue turns into -5.
 */
void computeResults()
{
	double newpkts1 = 0.0d, newpkts2 = 0.0d;

	newpkts1 = receivedPkts - prevReceivedPkts;
	newpkts2 = sendPkts - prevSendPkts;
	double index1 = 0.0d, index2 = 0.0d;
	if (timeSinceLastTest < 0 || newpkts1 < 0)
		index1 = -5;
	else
		index1 = newpkts1 / (timeSinceLastTest);

	if (timeSinceLastTest < 0 || newpkts2 < 0)
		index2 = -5;
	else
		index2 = newpkts2 / (timeSinceLastTest);

 addValueToResultSet(index, iPktRateIndex, checkValue(index1));
 addValueToResultSet(index, oPktRateIndex, checkValue(index2));
}
/**
 * Values above 999999999999999 are replaced by -5; all others pass through unchanged.
 */
private double checkValue(double val)
	{
	
	if (val > 999999999999999d)
		val = -5;

	return val;
	}
}
