/*
 * Gathers the status of each real server behind a load balancer's virtual servers. It combines
 * SNMP walks with CLI output read over an SSH shell. computeMeasures walks the virtual server
 * names and calls getDetails for each. getDetails sends stats commands through executeCLICommands,
 * which writes the shell output to a per-test file under the agent logs directory; readDataFromLog
 * reads that file back. computeMeasures then walks the real server names and their state values,
 * builds one separated row per real server in ddList, and reports four totals through
 * addNewMeasure. The SSH session and shell channel are held in fields and reused while connected.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Reads targetHost, entity, reportingName, the SNMP settings and the lhs/rhs result arrays without
 * declaring them here, so the code relies on EgSnmpGenericTest to supply them.
 */
class RADLBRSDetailsTest extends EgSnmpGenericTest
{
	
	String userName = "";
	String password = "";
	String portNumber = "";
	/**
	 * Parsed from portNumber in the constructor; connect uses it both for the session and to build
	 * the known_hosts lookup name.
	 */
	int port;

	/**
	 * Kept across calls so getSession and getChannel can reuse them while connected. Each command
	 * batch ends with exit, so the channel is normally closed and reopened for the next batch.
	 */
	Session session;
	ChannelShell channel;


	/**
	 * Rebuilt on every computeMeasures run, with one row per real server: name, group, virtual
	 * server and state, joined by fieldSep.
	 */
	ArrayList ddList = new ArrayList();

	/**
	 * Matches the four values placed in sourceList before addNewMeasure: total, running, down and
	 * disabled.
	 */
	private final static int RADLBRSDETAILSTEST_MEASURECOUNT = 4;
	/**
	 * Shared by every instance and filled only once, by the constructor's check-lock-check block
	 * synchronized on lock.
	 */
	private static String fieldSep = new String(""); 
	private static String lock = new String("x");
	private static String outputFilePath = "";

	/**
	 * Set at the start of each computeMeasures run. readChannelOutput writes to it, and
	 * readDataFromLog rebuilds the same path to read it back.
	 */
	File tmpFile;

	public RADLBRSDetailsTest(String paramString[])
	{
		super(paramString);
		userName = getValueForParam("ssh_userName");
		password = getValueForParam("ssh_password");
		portNumber = getValueForParam("ssh_Port");
		// Integer.parseInt throws if ssh_Port is missing or not numeric, so construction fails
		// before the SNMP settings are read.
		port = Integer.parseInt(portNumber);
		snmpPortNo=getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(RADLBRSDETAILSTEST_MEASURECOUNT);
		isNewDynamicInfoTest = true;
		
		if (fieldSep.length() == 0)
        {
            synchronized (lock)
            {
                // Checked again inside the lock so that two instances built at once do not both
                // query EgTesterInfo.
                if (fieldSep.length() == 0)
                {
                    EgTesterInfo testerInfo = new EgTesterInfo("agent");
                    fieldSep = testerInfo.getDDSeparator1();
                }
            }
        }
	}

	/**
	 * Runs in two passes. The first pass maps each real server name to a "virtual:group*real" key.
	 * The second pass reads each real server's state and turns it into a detail row and counters.
	 * Any exception, including a non-numeric state value, ends the whole run in the catch block
	 * with no measures added.
	 */
	public void computeMeasures(Hashtable ht) 
	{

		Hashtable measureHT = new Hashtable();
		Hashtable ipHT = new Hashtable();
		ArrayList listUp = new ArrayList();
		ArrayList listDown = new ArrayList();
		ArrayList listDisabled = new ArrayList();
		ddList = new ArrayList();
		// Must be set before getDetails runs, because each CLI command writes its output to this
		// file.
		outputFilePath = EgInstallInfo.getInstallDir()+"/agent/logs/"+reportingName+"_RADLBRSDetailsTest";
		
		tmpFile = new File(outputFilePath);

		try
		{
		
			if(targetHost == null || targetHost.equals(""))
			{
				logToErrorFile("Info:", entity+",TargetHost is null or empty", targetHost);
				return;
			}
			//1.get the virtualserver entries from StatVirtServerName
			Hashtable tempVirtServHT = getMeasure(".1.3.6.1.4.1.1872.2.5.4.2.32.1.1");
			if(tempVirtServHT == null || tempVirtServHT.isEmpty() || tempVirtServHT.size() == 0)
			{
				logToErrorFile("Info:",entity+",No data available for virtual server info", targetHost);
				return ;
			}

			Enumeration virtServEnum = tempVirtServHT.keys();
			while(virtServEnum != null && virtServEnum.hasMoreElements())
			{
				String oid = (String)virtServEnum.nextElement();
				String virtServName = (String)tempVirtServHT.get(oid);

				Hashtable tempHT = getDetails(virtServName);

				// A table of any size other than 2 means getDetails failed before storing both its
				// "group" and "real" tables.
				if(tempHT == null || tempHT.size() != 2)
					continue;

				Hashtable allGroupHT = (Hashtable)tempHT.get("group");
				Hashtable allRealHT = (Hashtable)tempHT.get("real");

				if(allGroupHT == null || allGroupHT.size() <= 0 || allRealHT == null || allRealHT.size() <=0)
					continue;

				String groupName = "";
				if(allGroupHT.containsKey(virtServName) && allRealHT.containsKey(virtServName))
				{
					ArrayList groupValueList = (ArrayList)allGroupHT.get(virtServName);
					// The group name is taken only when exactly one entry is stored; otherwise it
					// stays empty and later shows as "-".
					if(groupValueList != null && groupValueList.size() == 1)
					{
						groupName = (String)groupValueList.get(0);
					}
				
					ArrayList realSerList = (ArrayList)allRealHT.get(virtServName);
	
					if(realSerList != null && realSerList.size() > 0)
					{
						for(int i=0;i<realSerList.size();i++)
						{
							String mappingKey = "";
							ArrayList realValueList = new ArrayList();
							String realServerName = (String)realSerList.get(i);
							// For example, virtual server vs1, group g1 and real server rs1 give
							// the key "vs1:g1*rs1".
							mappingKey = virtServName+":"+groupName+"*"+realServerName;
	
							realValueList.add(mappingKey);
	
							// Hashtable.put replaces earlier entries, so a real server listed
							// under several virtual servers keeps only the key from the last one
							// enumerated.
							ipHT.put(realServerName, realValueList);
						}
					}
				}
			}
 			//2.get the real entries from RealStatsRealServerName and compare to the above dataset

			Hashtable rsInfoHT = getMeasure(".1.3.6.1.4.1.1872.2.5.4.2.30.1.1");
			if(rsInfoHT == null || rsInfoHT.isEmpty() || rsInfoHT.size() == 0)
			{
				logToErrorFile("Info:",entity+",No data available for info", targetHost);
				return ;
			}
			Hashtable tempHT = getMeasure(".1.3.6.1.4.1.1872.2.5.4.3.13.1.7");
			Enumeration rsInfoEnum = rsInfoHT.keys();
			while(rsInfoEnum != null && rsInfoEnum.hasMoreElements())
			{
				String oid = (String)rsInfoEnum.nextElement();
				String rsName = (String)rsInfoHT.get(oid);

				// The state table is looked up with the same instance key as the name table, so
				// the two walks must return matching instance strings.
				String counterVal = (String)tempHT.get(oid);
				if(rsName == null || rsName.trim().length() == 0 || rsName.equalsIgnoreCase("-5"))
					continue;

				if(counterVal == null || counterVal.trim().length() == 0)
					counterVal = "-5";
				ArrayList valueList = new ArrayList();
				valueList.add(new Double(counterVal));

				measureHT.put(rsName,valueList);
			}
			if(measureHT != null && !measureHT.isEmpty() && measureHT.size() > 0)
			{
				Enumeration measureEnum = measureHT.keys();
				while(measureEnum.hasMoreElements())
				{
					String rsName = (String)measureEnum.nextElement();
					String dataLine = "";
					// Each measureHT value is a one-element list holding the state as a Double.
					double stateValue = ((Double)((ArrayList)measureHT.get(rsName)).get(0)).doubleValue();
					String str = "";
					if(ipHT != null && !ipHT.isEmpty() && ipHT.size() > 0 && ipHT.containsKey(rsName))
					{
						ArrayList tempValueList = (ArrayList)ipHT.get(rsName);
						str = (String)tempValueList.get(0);
					}
					// A real server with no CLI mapping uses its own name as str; that name has no
					// ":" or "*", so group and server both fall back to "-".
					if(str ==null || str.trim().length() == 0 )
						str = rsName;

					String groupName = "";
					String serverName = "";
					
					// mapping key has the form virtualServer:group*realServer
					if(str.indexOf(":") > -1 && str.indexOf("*") > -1)
					{
						StringTokenizer st = new StringTokenizer(str,"*");
						// For "vs1:g1*rs1" the tokens are "vs1:g1" and "rs1". The key is used only
						// if the second token equals rsName, and then "vs1:g1" splits into server
						// vs1 and group g1. Names containing ":" or "*" change the token counts
						// and leave both fields as "-".
						if(st.countTokens() == 2)
						{
							String temp = st.nextToken();
							String temp1 = st.nextToken();
							if(temp1.equals(rsName))
							{
								StringTokenizer st2 = new StringTokenizer(temp,":");
								if(st2.countTokens() == 2)
								{
									serverName = st2.nextToken();
									groupName = st2.nextToken();
								}
							}
						}							
					}

					if(groupName == null || groupName.trim().length() == 0)
						groupName = "-";
					if(serverName == null || serverName.trim().length() == 0)
						serverName = "-";
				
					String state = "";
					// State 2 counts as running, 3 as down and 4 as disabled. Any other value
					// gives "-" and is added to none of the lists.
					if(stateValue == 2)
					{
						state = "Running";
						listUp.add(rsName);
					}
					else if(stateValue == 3)
					{
						state = "Down";
						listDown.add(rsName);
					}
					else if(stateValue == 4)
					{
						state = "Diabled";
						listDisabled.add(rsName);
					}
					if(state == null || state.trim().length() == 0)
						state = "-";

					String ipAddress = "";
					// For example, rs1 in group g1 of vs1 with state 2 gives "rs1", "g1", "vs1"
					// and "Running", joined by fieldSep.
					dataLine = rsName+fieldSep+groupName+fieldSep+serverName+fieldSep+state;
					if(dataLine != null)
					{
						ddList.add(dataLine);
						System.out.println("ddList===>"+ddList);
					}
				}
				double uptRSVal = -5;
				double downRSVal = -5;
				double disRSVal = -5;
				double errorRSVal = -5;
				// The total counts every entry of the name walk, including entries skipped above
				// for a blank or -5 name, so it can be larger than the sum of the three lists.
				double rsCount = rsInfoHT.size();
				if(rsCount > 0)
				{
					uptRSVal = listUp.size();
					downRSVal = listDown.size();
					disRSVal = listDisabled.size();
				}
				else
					rsCount = -5;

				ArrayList sourceList = new ArrayList();
				sourceList.add(new Double(rsCount));
				sourceList.add(new Double(uptRSVal));
				sourceList.add(new Double(downRSVal));
				sourceList.add(new Double(disRSVal));
				System.out.println(entity+",measureList====>"+sourceList);

				// Values are added in the order the measure count expects: total, running, down,
				// disabled.
				addNewMeasure(sourceList);
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error:",
						   entity+",error occur in computeMeasure",e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Returns a table with "group" and "real" entries, each keyed by virtServName. It runs the
	 * virtual server stats command and takes the last token of every line starting "Action:" as a
	 * group name. It then runs the group stats command and collects the first token of each row in
	 * the table under the Real/Octets header. An exception before the final puts leaves the
	 * returned table empty.
	 */
	private Hashtable getDetails(String virtServName)
	{
		Hashtable measureHT = new Hashtable();
		try
		{

			Hashtable groupHT = new Hashtable();
			Hashtable realHT = new Hashtable();
		
			String cmd = "stats/slb/virt "+virtServName;
			ArrayList list = new ArrayList();
			list.add(cmd);
			System.out.println("command===>"+cmd+",list===>"+list);

			executeCLICommands(list);
			ArrayList dataLineList = readDataFromLog();

			if(dataLineList != null && dataLineList.size() > 0)
			{
				for(int i=0;i<dataLineList.size();i++)
				{
					String dataLine = (String) dataLineList.get(i);

					if(dataLine == null || dataLine.trim().length() <=0 || !dataLine.startsWith("Action:"))
						continue;

					String groupName = null;
					ArrayList groupList = new ArrayList();
					ArrayList rsList = new ArrayList();
					ArrayList valueList = new ArrayList();

					StringTokenizer st = new StringTokenizer(dataLine);
					while(st.hasMoreTokens())
					{
						String str = st.nextToken();
						valueList.add(str);
					}
					if(valueList != null && valueList.size() > 0)
					{
						boolean flag = false;
						// The last whitespace-separated token of the Action line is treated as the
						// group name.
						groupName = (String)valueList.get(valueList.size()-1);

						cmd = "stats/slb/group "+groupName;
						list = new ArrayList();
						list.add(cmd);
						executeCLICommands(list);
						ArrayList groupLine = readDataFromLog();

						for(int j=0;j<groupLine.size();j++)
						
						{
							String grouprealrelatedLine = (String) groupLine.get(j);
							// The header row is recognised by starting with "Real", ending with
							// "Octets" and having exactly seven tokens. The next line must contain
							// dashes, and flag makes sure only the first such table is read for
							// this Action line.
							if(grouprealrelatedLine != null && grouprealrelatedLine.trim().length() > 0 && grouprealrelatedLine.trim().startsWith("Real") && grouprealrelatedLine.trim().endsWith("Octets") && (new StringTokenizer(grouprealrelatedLine)).countTokens() == 7)
							{
								String checkline = (String) groupLine.get(j+1);
								if(checkline != null && checkline.trim().length() > 0 && checkline.indexOf("---") > -1 && !flag)
								{
									flag = true;
									if(j+2 < groupLine.size())
									{
										int stLine = j+2;
										int endLine = j+2;
										// the range grows while the following lines are still real server rows
										for(int k=stLine; k<=endLine; k++)
										{
											if(!flag)
												break;

											grouprealrelatedLine = (String) groupLine.get(k);
											StringTokenizer groupSt = new StringTokenizer(grouprealrelatedLine);
											String realIP = groupSt.nextToken();
											if(realIP != null && realIP.trim().length() > 0 && realIP.indexOf("----") == -1)
												rsList.add(realIP);
											if(k+1 < groupLine.size())
											{
												String nextLine = (String) groupLine.get(k+1);
												if(nextLine != null && nextLine.trim().length() > 0 && nextLine.indexOf("---") == -1)
												{
													// A non-blank line with five or fewer tokens does
													// not extend the range, so reading stops without
													// clearing flag.
													if((new StringTokenizer(nextLine)).countTokens() > 5)
														endLine = endLine +1;
											
												}
												else
													flag = false;
											}
										}
									}
								}
							}
							// Overwrites on each pass, so the list from the last Action line that
							// produced real servers is the one kept.
							if(rsList != null & rsList.size() > 0)
								realHT.put(virtServName,rsList);
						}
					}
					// Each Action line replaces the group list, so only the last group name is
					// kept for the virtual server.
					if(groupName != null && groupName.trim().length() > 0)
					{
						groupList.add(groupName);
						groupHT.put(virtServName, groupList);
					}
				}
			}
			measureHT.put("group",groupHT);
			measureHT.put("real",realHT);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println(entity+",Error ocurred in getDetails for real and group details:"+e.toString()+",for host-"+targetHost);
		}
		System.out.println(entity+",measureHT===>"+measureHT);
		return measureHT;
	}

	/**
	 * Sends the commands on a shell channel and blocks until that channel closes, with the output
	 * left in tmpFile. Errors are only printed, so a caller may then read an old or missing file.
	 */
	private void executeCLICommands(ArrayList list)
	{
		try
		{
			
			ChannelShell channel = getChannel();
			System.out.println("Sending commands...");
			sendCommands(channel, list);
			
			readChannelOutput(channel);
			System.out.println("Finished sending commands!");
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println(entity+",Error ocurred during executeCLICommands:"+e.toString()+",for host-"+targetHost);
		}

	}

	/**
	 * Deletes any earlier output and creates tmpFile again. It polls the channel every 100 ms and
	 * writes whatever bytes are available, in chunks of up to 5024 bytes decoded with the platform
	 * charset. It stops once the channel reports closed.
	 */
	private void readChannelOutput(ChannelShell channel)
	{

		byte[] buffer = new byte[5024];

		try
		{
			int i = 0;
			String str = "";

			if(tmpFile.exists())
				tmpFile.delete();
     
			BufferedWriter bw = new BufferedWriter(new FileWriter(tmpFile));

			InputStream in = channel.getInputStream();

			while(true)
			{
				// Drains everything available before checking isClosed, so output already received
				// is written before the loop exits.
				while (in.available() > 0) 
				{
				  i = in.read(buffer, 0, 5024);
				  if (i < 0)
				  {
					break;
					}
				  str = new String(buffer, 0, i);
				  bw.write(str);
				}
				if (channel.isClosed())
				{

					bw.close();

					break;
				}
				try
				{
					Thread.sleep(100);
				}
				catch (Exception ee)
				{
					ee.printStackTrace();
					System.out.println(entity+",Exception occur in readingchanneloutput thread method:"+ee.toString()+",for host-"+targetHost);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println(entity+",Error while reading channel output:"+e.toString()+",for host-"+targetHost);
		}
	}

	/**
	 * Returns every line of the output file in order, or an empty list if the file cannot be
	 * opened. The path is built the same way as outputFilePath.
	 */
	public ArrayList readDataFromLog()
	{
		BufferedReader inFile = null;
		ArrayList list = new ArrayList();
		String str = null;

		try
		{
			 inFile = new BufferedReader(
				new InputStreamReader(new FileInputStream(
				   EgInstallInfo.getInstallDir()+"/agent/logs/"+reportingName+"_RADLBRSDetailsTest"))); 
			
			 while (( str = inFile.readLine()) != null)
			{
				list.add(str);
			}
			
			inFile.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println(entity+",Exception occur in readDataFromLog:"+e.toString()+",for host-"+targetHost);

		}
		return list;
		
		
	}
	/**
	 * Each command is followed by an extra blank line. The trailing exit ends the remote shell,
	 * which closes the channel that readChannelOutput waits on.
	 */
	private void sendCommands(ChannelShell channel, ArrayList list)
	{
		try
		{
			
			PrintStream out = new PrintStream(channel.getOutputStream()); 
			for(int i=0;i<list.size();i++)
			{
				String cmd = (String)list.get(i);
				out.println(cmd + "\n");
			}
			out.println("exit");
			out.flush();

		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println(entity+",Error while sending commands: "+e.toString()+",for host-"+targetHost);
		}
	}

	/**
	 * Reuses the channel field while it is connected; otherwise it opens a new shell channel
	 * without a pseudo-terminal on the session from getSession. Errors are only printed, and the
	 * current field value is returned either way.
	 */
	private ChannelShell getChannel() 
	{
		try
		{
			if (channel != null && channel.isConnected()) 
			{
			}
			else
			{
				try
				{

					channel = (ChannelShell) getSession().openChannel("shell");
					channel.setPty(false);
					channel.connect();

				}
				catch(Exception e)
				{
					e.printStackTrace();
					System.out.println(entity+",Error while opening channel:"+e.toString()+",for Host-"+targetHost);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println(entity+",Exception occur in channel creation,"+e.toString()+",for host-"+targetHost);

		}
		return channel;
	}

	/**
	 * Reuses the session field while it is connected and otherwise calls connect, which also
	 * stores the new session in the field.
	 */
	private Session getSession() 
	{
		try
		{
			if (session != null && session.isConnected()) 
			{
			}
			else
			{
				session = connect(targetHost, userName, password); 

			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println(entity+",Exception occur in session creation:"+e.toString()+",for host-"+targetHost);

		}
		return session;
	}

	/**
	 * Builds a password-authenticated session against the known_hosts file in the user's home
	 * directory. A failure is printed, and the session field is still returned even if it was
	 * never connected.
	 */
	private Session connect(String host, String username, String password) 
	{
		JSch jsch = new JSch();
		try
		{
			jsch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
			session = jsch.getSession(username, host, port);
			Properties config = new Properties();
			// a host listed in known_hosts must show the key listed there; a host not listed yet is accepted, and added when the file exists
			config.put("StrictHostKeyChecking", jsch.getHostKeyRepository().getHostKey(port == 22 ? host : "[" + host + "]:" + port, null).length > 0 ? "yes" : "no");
			session.setConfig(config);
			session.setPassword(password);

			System.out.println(entity+",Connecting SSH to " + host + " - Please wait for few seconds... ");
			session.connect();
			System.out.println(entity+",Connected!");
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println(entity+",An error occurred while connecting to "+host+":"+e.toString());
		}

		return session;
	}

	/**
	 * Maps each returned instance to its trimmed value, with -5 for a blank value. Only entries
	 * whose lhs does not start with "." are kept. The lhs and rhs arrays are read after
	 * runSnmpCmdForOid returns true; on false the table is empty, never null.
	 */
	public Hashtable getMeasure(String oidName)
	{	
		boolean flag;
		Hashtable tempHT = new Hashtable();
		String counterOid = oidName;
		String instance = "";
		String value = "";
		flag = runSnmpCmdForOid(counterOid);
		if(flag)
		{
			int lhsLength = lhs.length;
			String lhs1 ="";
			String rhs1 = "";
			for(int z=0;z<lhsLength;z++)
			{
				if(!((lhs[z]).startsWith(".")))
				{
					lhs1= lhs[z];
					if(rhs[z] == null || rhs[z].trim().length() <=0)
						rhs1 = "-5";
					else
						rhs1 = rhs[z].trim();

					tempHT.put(lhs1,rhs1);
				}
			}
		}
		return tempHT;
	}

	/**
	 * Builds the test from the command-line arguments and runs a single collection pass.
	 */
	public static void main(String args[])
	{
		RADLBRSDetailsTest obj = new RADLBRSDetailsTest(args);
		try
		{
			obj.computeMeasures(new Hashtable());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		} 
	}

}
