/*
 * Collects statistics for each load balancer virtual server by joining SNMP table walks with SSH
 * command output, and reports five measures for each virtual server instance. computeMeasures
 * drives the work: getMeasure walks five SNMP columns that share row keys, then getDetails sends
 * stats commands through executeCLICommands, which writes the device's reply to a log file that
 * readDataFromLog reads back. The SSH session and channel fields are reused across calls while
 * they stay connected. preHash carries the previous run's raw values so throughput can be reported
 * as a change between runs. A value of -5 stands for unavailable throughout.
 */
package unnamed;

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
 * computeMeasures is meant to be called again and again on one instance: the first call only seeds
 * preHash and reports -5 for every measure.
 */
public class RADLBVSStatTest extends EgSnmpGenericTest
{
	String userName		= "";
	String password		= "";
	String portNumber	= "";

	Session session;
	ChannelShell channel;
	int port;
	/**
	 * Static, so every instance shares it; computeMeasures rebuilds it from reportingName on each
	 * call, and readDataFromLog builds the same path on its own, so the two expressions must stay
	 * identical.
	 */
	private static String outputFilePath	= "";
	File tmpFile;
	/**
	 * Raw values for each server from the previous computeMeasures call, keyed by virtual server
	 * name; index 3 of each list is the throughput in MB per second, used as the baseline.
	 */
	Hashtable preHash	= new Hashtable();
	/**
	 * Keyed by instance name (server name, dash, stat info); each value holds one tabular row per
	 * real server, laid out as a dash placeholder, separator, real name, separator, group name.
	 */
	Hashtable realDDHT	= new Hashtable();
	/**
	 * Same keys as realDDHT; each value holds one row per group, laid out as group name,
	 * separator, dash placeholder.
	 */
	Hashtable groupDDHT	= new Hashtable();
	
	/**
	 * Shared by all instances; filled once by the double-checked block in the constructor and
	 * joins the columns of the tabular rows.
	 */
	private static String fieldSep						= new String("");
	/**
	 * Lock object for that one-time initialisation.
	 */
	private static String syncLock	                    = new String("x");
	
	public RADLBVSStatTest(String[] args)
	{
		super(args);
		
		userName		= getValueForParam("ssh_userName");
		password		= getValueForParam("ssh_password");
		portNumber		= getValueForParam("ssh_Port");	
		// Throws NumberFormatException if ssh_Port is missing or not an integer, so the test
		// cannot be built without it.
		port			= Integer.parseInt(portNumber);
		snmpPortNo		= getValueForParam("snmpPort");
		snmpVersion		= getValueForParam("snmpversion");
		community		= getValueForParam("snmpCommunity");
		
		isNewDynamicInfoTest	= true;
		// Five measures per instance, in this order: group count, real server count, total
		// connections, sampled connections per second and throughput change; both measure lists in
		// computeMeasures must keep that length and order.
		setMeasureCount(5);
		
		if(fieldSep.length()==0)
        {
            synchronized(syncLock)
            {
                // Checked again inside the lock so that two constructors that both pass the first
                // check load the separator only once.
                if(fieldSep.length() == 0)
                    fieldSep = new EgTesterInfo("agent").getDDSeparator1();
            }
        }
	}
	
	public void computeMeasures(Hashtable pr)
	{
		// Each shell reply is written to this file and read back, so two instances with the same
		// reportingName would share one file.
		outputFilePath	= com.eg.EgInstallInfo.getInstallDir() + "/agent/logs/" + reportingName + "_RADLBVSStatTest";

		tmpFile		= new File(outputFilePath);
		Hashtable measureHT= new Hashtable();	// key: virtual server name, values = stat info, total connections, sampled connections per second, throughput.
		Hashtable realHT= new Hashtable();	// key: virtual server name, values = real servers of its group.
		Hashtable groupHT= new Hashtable();	// key: virtual server name, values = group names.
		
		try
		{
			if(this.targetHost==null || this.targetHost.equals(""))
			{
				logToErrorFile("Info:",this.entity + ",Target host is null",this.targetHost);
				return ;
			}

			// The five tables are joined by row key: each getMeasure result is keyed by the same
			// index string, and a row missing from one table yields null for that column.
			Hashtable lbVirNameStatusHash = getMeasure(".1.3.6.1.4.1.1872.2.5.4.2.32.1.1");	//iSD_SLBCurCfgVirtServerStatsVirtServerName
			Hashtable lbVirinfoValueCountHash = getMeasure(".1.3.6.1.4.1.1872.2.5.4.2.32.1.14");//"iSD_SLBCurCfgVirtServerStatsStatStatInfo"
			Hashtable totalConnHash = getMeasure(".1.3.6.1.4.1.1872.2.5.4.2.32.1.2");//iSD_SLBCurCfgVirtServerStatsTotalConns
			Hashtable lbVirtSamplePerSecHash = getMeasure(".1.3.6.1.4.1.1872.2.5.4.2.32.1.3");// iSD_SLBCurCfgVirtServerStatsSampCPS(Sampled Connections per Second)
			Hashtable lbVirtOctetsHash = getMeasure(".1.3.6.1.4.1.1872.2.5.4.2.32.1.13");//iSD_SLBCurCfgVirtServerStatsOctets
			
			ArrayList virServerNameList	= new ArrayList();
			
			//First check whether we get any values, otherwise we need not proceed further
			if (lbVirNameStatusHash==null || lbVirNameStatusHash.isEmpty() || lbVirNameStatusHash.size()==0)
			{
				this.logToErrorFile("Info:", this.entity + ",Error occur for get info Value", targetHost);
				return ;
			}


			// Only rows present in the name table are used; rows found only in the other tables
			// are ignored.
			for(Enumeration e = lbVirNameStatusHash.keys(); e != null && e.hasMoreElements();)// name  of virserver as index...
			{
				String index = (String) e.nextElement();		//index

				String lbVirNameStatus = (String) lbVirNameStatusHash.get(index);		//name
				// Names go into the list in enumeration order, repeats included, while measureHT
				// below keeps one entry per name, the last row enumerated winning.
				virServerNameList.add(lbVirNameStatus);

				String lbVirInfoValueCountStatus = (String)lbVirinfoValueCountHash.get(index);//statinfo-port

				String totalConnStatus = (String)totalConnHash.get(index);	//Total connection
				
				String lbVirtSamplePerSecStatus = (String)lbVirtSamplePerSecHash.get(index);
				
				String lbVirtOctetsStatus = (String)lbVirtOctetsHash.get(index); //bytes{in,out}
				
				double ngthroughput = -5.00; // -5 marks an unavailable value

				try
				{
					if ((lbVirtOctetsStatus != null && lbVirtOctetsStatus.trim().length() > 0))
					{
						double valuebyte = Double.parseDouble(lbVirtOctetsStatus);

						// Convert octets to MB (1 MB = 1048576 bytes), then to MB per second over the test interval.
						ngthroughput = (valuebyte / 1048576);		
						// Example: 10485760 octets give 10.0 MB, and with a timeSinceLastTest of 5
						// that is 2.0 MB per second; a negative value skips the division.
						ngthroughput = ((ngthroughput < 0.0)? ngthroughput : ngthroughput/this.timeSinceLastTest);
					}
				}
				catch(Exception e1){ngthroughput = -5.00;}
											
				ArrayList<Object> measureAL = new ArrayList<Object>();

				measureAL.add(lbVirInfoValueCountStatus);	// stat info, used in the instance name
				// parseMeasure turns a null or non-numeric column into -5, so a server missing
				// from a table still gets a list of four entries.
				measureAL.add(new Double(parseMeasure(totalConnStatus)));
				measureAL.add(new Double(parseMeasure(lbVirtSamplePerSecStatus)));
				measureAL.add(new Double(ngthroughput));			
				
				measureHT.put(lbVirNameStatus,measureAL);
			}						
			
			// Runs the CLI commands for every name collected above; the result holds exactly the
			// two keys group and real only when the list was non-empty and getDetails did not
			// fail, hence the size check.
			Hashtable headerHt = getDetails(virServerNameList);
			
			if (headerHt==null || headerHt.isEmpty() || headerHt.size()!=2)
			{
				// No virtual server found.
			}
			else
			{
				realHT	= (Hashtable)headerHt.get("real");
				groupHT	= (Hashtable)headerHt.get("group");
			}
			
			if (measureHT== null || measureHT.isEmpty() || measureHT.size()<=0)
			{
				// no current info
			}
			else				
			{					
				for(Enumeration<String> e = measureHT.keys(); e != null && e.hasMoreElements();)
				{
					String index = e.nextElement();
					
					if (index==null || index.trim().length()==0)
						continue;
					
					String info = "";
					
					double groupCount	= -5.00;
					double realCount	= -5.00;
					double count		= -5.00;	// total connections.
					double sample		= -5.00;
					double throughput	= -5.00;					
					
					ArrayList<Object> measureAL = (ArrayList<Object>)measureHT.get(index);

					String statInfo = (String) measureAL.get(0);	// For DD					
					
					// Without a stat info value the instance name stays empty and every
					// addNewMeasure below is skipped, so this server is not reported at all.
					if (statInfo!=null && statInfo.trim().length()>0)
						info = index + "-" + statInfo;
										
					count		= ((Double) measureAL.get(1)).doubleValue();
					sample		= ((Double) measureAL.get(2)).doubleValue();
					throughput	= ((Double) measureAL.get(3)).doubleValue();

					// Group and real server counts stay -5 unless group and real details both
					// exist.
					if (groupHT==null || groupHT.size()<=0 || groupHT.isEmpty())
					{
						// no group details
					}
					else
					{
						if (realHT==null || realHT.size()<=0 || realHT.isEmpty())
						{
							// no real details
						}
						else
						{
							ArrayList groupList	= new ArrayList();
							ArrayList realList	= new ArrayList();
							ArrayList ddList1	= new ArrayList();
							ArrayList ddList2	= new ArrayList();	
							
							if (groupHT.containsKey(index))
							{
								// getDetails stores a single group name per server, so groupCount
								// below is 1 when a group was found.
								groupList = (ArrayList)groupHT.get(index);
							}
							
							if (realHT.containsKey(index))
							{
								realList = (ArrayList)realHT.get(index);
							}
							
							if (groupList!=null && groupList.size()>0)
							{
								for(int c=0; c<groupList.size(); c++)
								{
									String status = "";
									String separator = "-";
									String ddinfo = (String) groupList.get(c); //group name for instances.
									
									if (ddinfo==null || ddinfo.trim().length()==0)
										ddinfo = "-";									
									
									// Row layout for the group table: group name, then a dash
									// placeholder.
									String ddvalues = ddinfo + fieldSep + separator;	// For tabular DD;									
									
									if (ddvalues != null)
									{
										ddList1.add(ddvalues);
									}									

								}// end of for loop
														
								if (ddList1 != null && ddList1.size()>0)
								{
									groupCount = ddList1.size();
								}
																
								System.out.println("ddList1===>" + ddList1.size() + ",info===>" + info);
								
								if(info!=null && info.trim().length()>0)
									groupDDHT.put(info,ddList1);
							}// end of groupList
							
							if (realList!=null && realList.size()>0)
							{
								for(int k=0; k<realList.size(); k++)
								{					
									String realName = "";
									String groupName = "";
									String status = "";
									String separator = "-";
									
									String data = (String) realList.get(k); // realName-groupName
									
									if (data==null || data.trim().length()==0)
									{
										realName = "-";
										groupName = "-";
									}
									
									// Splitting on the dash works only when there are exactly two
									// tokens: web1-g1 gives web1 and g1, while web-1-g1 gives
									// three tokens and both fields fall back to a dash.
									if (data.trim().indexOf("-")>-1)
									{
										StringTokenizer st = new StringTokenizer(data,"-");
										
										if (st.countTokens()==2)
										{
											realName = st.nextToken();
											groupName = st.nextToken();
										}										
									}
									
									if (realName==null || realName.trim().length()==0)
										realName = "-";
									
									if (groupName==null || groupName.trim().length()==0)
										groupName = "-";
									
									// Row layout for the real table: a dash placeholder first,
									// then real name and group name.
									String ddvalues = separator + fieldSep + realName + fieldSep + groupName;	// For tabular DD;									
									
									if(ddvalues != null)
									{
										ddList2.add(ddvalues);
									}
								}// end of for loop							
								
								if (ddList2 != null && ddList2.size()>0)
								{
									// One count for each real server line that getDetails found
									// for this server's group.
									realCount = ddList2.size();
								}
								
								System.out.println("ddList2===>" + ddList2.size() + ",info===>" + info);
								
								if(info!=null && info.trim().length()>0)
									realDDHT.put(info,ddList2);
							}// end of realList
						}// end of realHT
					}//end of groupHT is null or not
					
					// On the first run there is no baseline, so all five measures are reported as
					// -5 for every server; this run still seeds preHash at the end.
					if (preHash==null || preHash.isEmpty() || preHash.size()<=0)
					{
						// no previous info
						ArrayList measureList = new ArrayList();
						measureList.add(new Double(-5));
						measureList.add(new Double(-5));
						measureList.add(new Double(-5));
						measureList.add(new Double(-5));
						measureList.add(new Double(-5));
						
						if(info!=null && info.trim().length()>0)
							this.addNewMeasure(info,measureList);
						
						System.out.println(entity + ",key2====>" + info + ",measureList2=====>" + measureList); 
					}
					else				
					{
						double _tempoKeyTotalPrevious =-5;
						double throughputIncrease =-5;
						
						if (preHash.containsKey(index))
							_tempoKeyTotalPrevious = ((Double) ((ArrayList)preHash.get(index)).get(3)).doubleValue();
						
						// A change is reported only when both rates are valid and the new rate is
						// not lower; example: previous 1.5 and current 2.0 give 0.5, while current
						// 1.2 leaves -5.
						if (_tempoKeyTotalPrevious>=0 && throughput>=_tempoKeyTotalPrevious)
							throughputIncrease = throughput - _tempoKeyTotalPrevious;
						
						ArrayList measureList = new ArrayList();
						measureList.add(new Double(groupCount));
						measureList.add(new Double(realCount));
						measureList.add(new Double(count));
						measureList.add(new Double(sample));
						measureList.add(new Double(throughputIncrease));
						
						if(info!=null && info.trim().length()>0)
							this.addNewMeasure(info,measureList);
						
						System.out.println(entity + ",key1====>" + info + ",measureList1=====>" + measureList);

					}	// else ends here
				}//for
			}//end of valuation
			//for next iteration of input data
			preHash = (Hashtable)measureHT.clone();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println(entity + ",Exception occur in computeMeasures:" + e.toString() + ",for host-" + this.targetHost);
		}
	}	// end of the computemeasures

	/**
	 * For each virtual server, asks the CLI for its stats and takes the group name from the last
	 * word of each line starting with Action:. It then asks for that group's stats and collects
	 * the real server names listed under its Real table. Returns a table with keys group and real,
	 * each mapping server name to a list; when several Action lines appear for one server, later
	 * ones with a non-empty result replace the earlier lists.
	 */
	private Hashtable getDetails(ArrayList virserverL) //Gives real and group DD info returned to this hash.
	{
		Hashtable retHT 			= new Hashtable();
		Hashtable grpMembersHT	= new Hashtable();
		Hashtable realMembersHT	= new Hashtable();

		try
		{
			if (virserverL == null || virserverL.size() <= 0)
			{
				//No virtual server found
			}
			else
			{
				for (int i = 0; i < virserverL.size(); i++)
				{
					String virServerName	= (String)virserverL.get(i);
					
					System.out.println(entity + ",virServerName====>" + virServerName);
					
					String command = "stats/slb/virt " + virServerName;
					ArrayList ar = new ArrayList();
					ar.add(command);
					
					// Each call opens the shell, sends the command and exit, and blocks until the
					// channel closes, so readDataFromLog then sees only this command's reply.
					executeCLICommands(ar);
					ArrayList logL = readDataFromLog();
					
					if (logL==null || logL.size()<=0)
					{
						// No data in tmp file
					}
					else
					{
						for (int k = 0; k<logL.size(); k++)
						{
							String out		= (String)logL.get(k);
											
							if (out == null || out.trim().length() <= 0)
							{
								continue;
							}
							else if (out.startsWith("Action:"))
							{
								String groupName	= null;
								ArrayList groupL	= new ArrayList();
								ArrayList realL	= new ArrayList();
								ArrayList tokensL= new ArrayList();
								StringTokenizer st = new StringTokenizer(out);
								
								while(st.hasMoreTokens())
									tokensL.add(st.nextToken());
								
								if (tokensL==null || tokensL.size()<=0)
								{
									// No tokens
								}
								else
								{
									boolean gotRealTags		= false;
									
									// A line Action: x y gives y as the group name.
									groupName = (String)tokensL.get(tokensL.size()-1);
									command 	= "stats/slb/group " + groupName;
								
									// The command list is reused; the virtual server command is no
									// longer needed once its reply has been read into logL.
									ar.clear();
									ar.add(command);
								
									executeCLICommands(ar);
									ArrayList tmpAL 			= readDataFromLog();
									
									for (int m=0; m<tmpAL.size(); m++)
									{
										String line = (String)tmpAL.get(m);
					
										if (line==null || line.trim().length()<=0)
											continue;
										
										// The Real table header is recognised by its first and
										// last words and a count of seven words; the next line
										// must be a dashed rule before any server rows are read.
										if (line.trim().startsWith("Real") && line.trim().endsWith("Octets") && new StringTokenizer(line).countTokens()==7)
										{
											line = (String)tmpAL.get(m+1);
											
											if (line==null || line.trim().length()<=0)
											{
											}
											else
											{
												if (line.indexOf("---")>-1 && gotRealTags==false)
												{
													gotRealTags = true;
													// Now, get the services details.			
													if (m+2<tmpAL.size())
													{										
														// count is the last row index to read and grows by
														// one for each following line that looks like
														// another server row, so the j loop walks the table
														// until a blank line or another dashed rule.
														// Example: header at 10, rule at 11, rows of six
														// words at 12 and 13, blank at 14: count moves from
														// 12 to 13, both names are added, and the blank line
														// stops the walk.
														int count = m + 2;
														for (int j=m+2; j<=count; j++)
														{
															if (gotRealTags==false)
															{
																// will go out of loop
															}
															else
															{
																line = (String)tmpAL.get(j);
																						
																String realName = new StringTokenizer(line).nextToken();
											
																if (realName!=null && realName.trim().length()>0 && realName.indexOf("----")==-1)
																{
																	// Stored as realName-groupName so computeMeasures
																	// can split the pair apart again.
																	realL.add(realName + "-" + groupName);		// real server name tagged with its group
																}
																
																// Without a next line the bound does not grow, so
																// the walk ends with this row.
																if (j+1<tmpAL.size())
																{
																	line = (String)tmpAL.get(j+1);

																	if (line==null || line.trim().length()<=0)
																	{
																		gotRealTags = false;
																	}
																	else
																	{
																		if (line.indexOf("---")==-1)
																		{
																			// Now count tokens, if it is > 5, service present.
																			int cnt	 = new StringTokenizer(line).countTokens();
																			 
																			if (cnt>5)
																				count = count + 1;
																		}
																		else
																			gotRealTags = false;
																	
																	}// else
																}// if
															}// if ends
														}// for loop j
													}// if m+2<tmpAL.size()
												}// if header separator found
											}// else
										}// if Real
									}// for ends (tmpAL.size())
									
									if (realL!=null && realL.size()>0)
									{
										realMembersHT.put(virServerName, realL);
									}
								}
								
								if (groupName!=null && groupName.trim().length()>0)
								{
									groupL.add(groupName);
									grpMembersHT.put(virServerName,groupL);	
								}
							}// else if
						}// for- while values in logfile
					}// else, logL not empty
				}// for loop

				// Both keys are added only here, after the loop, so an exception or an empty
				// server list leaves retHT without them.
				retHT.put("group",grpMembersHT);
				retHT.put("real",realMembersHT);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println(entity + ",Error occur in getDetails for real and group details:" + e.toString() + ",for host-" + this.targetHost);
		}
		
		System.out.println(entity + ",measureHT====>" + retHT);
		
		return retHT;
	}
	
	// ------------------------------------------------------------------------
	public Hashtable getMeasure ( String oidstr)
	{
		// get the SNMP response
		boolean resp = this.runSnmpCmdForOid(oidstr);
		// Fills a table from the lhs and rhs arrays left by runSnmpCmdForOid, pairing them by
		// position; a failed SNMP request returns an empty table rather than null.
		Hashtable dd = new Hashtable();
		String tempstr = "";
		String sourceStr = "";

		try
		{
			if (resp)
			{
				for(int i=0; i<this.lhs.length; i++)
				{
						tempstr = this.lhs[i];

						// Entries whose lhs begins with a dot are skipped; the rest become keys,
						// which computeMeasures uses as row indexes shared by all five tables.
						if(!tempstr.startsWith("."))
						{
							dd.put(tempstr, rhs[i]);
						}
				}
			}
		}
		catch(Exception e)
		{	logToErrorFile("Error:","" + entity + ",Error occur in getmeasures",e.toString());
			e.printStackTrace();
		}

		return dd;
	}

	/**
	 * Sends one command list over a shell channel and captures the whole reply in tmpFile;
	 * failures are printed and not rethrown.
	 */
	private void executeCLICommands(ArrayList commandAL)
	{
		try
		{
			ChannelShell channel = getChannel();
			System.out.println("Sending commands...");
			sendCommands(channel, commandAL);
			readChannelOutput(channel);
			System.out.println("Finished sending commands!");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println(entity + ",Error ocurred during executeCLICommands:" + e.toString() + ",for host-" + this.targetHost);
		}
	}

	/**
	 * Copies everything the shell prints into tmpFile, replacing the previous reply, and returns
	 * only once the remote side closes the channel, which follows the exit sent by sendCommands.
	 */
	private void readChannelOutput(ChannelShell channel)
	{
		byte[] buffer = new byte[5024]; 
		
		try
		{
			if (tmpFile.exists())
				tmpFile.delete();

			BufferedWriter br = new BufferedWriter(new FileWriter(tmpFile));
			InputStream in = channel.getInputStream();
			String line = "";

			// Available bytes are drained first and closure is checked only when nothing is
			// waiting, so output that arrives just before the close is still written; otherwise it
			// polls every 100 ms.
			while (true)
			{
				if (in.available() > 0)
				{
					int i = in.read(buffer, 0, 5024);

					if (i >= 0)
					{
						br.write((new String(buffer, 0, i)));
						continue;
					}
				}
				if (channel.isClosed())
				{
					br.close();
					return;
				}
				try
				{
					Thread.sleep(100); 
				}
				catch (Exception ee)
				{
					ee.printStackTrace();
					System.out.println(entity + ",Exception occur in readingchanneloutput thread method:" + ee.toString() + ",for host-" + this.targetHost);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println(entity + ",Error while reading channel output:" + e.toString() + ",for host-" + this.targetHost);
		}
	}
	
	/**
	 * Rebuilds tmpFile's path from the install directory and reportingName and returns the file's
	 * lines in order, or an empty list if the file cannot be read.
	 */
	public ArrayList readDataFromLog()
	{
		ArrayList outPutAL = new ArrayList();

		try
		{
			BufferedReader br 	= new BufferedReader(new InputStreamReader(new FileInputStream(com.eg.EgInstallInfo.getInstallDir() + "/agent/logs/" + reportingName + "_RADLBVSStatTest")));
			String thisLine =null;

			while ((thisLine = br.readLine()) != null)
			{
				outPutAL.add(thisLine);
			}
			br.close();
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
			System.out.println(entity + ",Exception occur in readDataFromLog:" + e1.toString() + ",for host-" + this.targetHost);
		}

		return outPutAL;
	}

	/**
	 * Each command is followed by an extra newline, and the trailing exit ends the shell so that
	 * readChannelOutput's wait for channel closure can finish.
	 */
	private void sendCommands(ChannelShell channel, ArrayList cmdToBeExecuted)
	{
		try
		{
			PrintStream out = new PrintStream(channel.getOutputStream());

			for (int i=0; i < cmdToBeExecuted.size(); i++)
			{
				String command  = (String) cmdToBeExecuted.get(i);
				
				out.println(command+"\n");
			}
			
			out.println("exit"); 
			out.flush();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println(entity + ",Error while sending commands: " + e.toString() + ",for host-" + this.targetHost);
		}
	}

	/**
	 * Opens a fresh shell channel only when none is connected; since every command list ends with
	 * exit, each executeCLICommands call normally gets a new channel on the reused session.
	 */
	private ChannelShell getChannel()
	{
		try
		{
			if (this.channel == null || !this.channel.isConnected())
			{
				try
				{
					channel = (ChannelShell)getSession().openChannel("shell");
					// No pseudo-terminal is requested, so the reply is the plain command output.
					channel.setPty(false);
					
					channel.connect();
				}
				catch(Exception e)
				{
					e.printStackTrace();
					System.out.println(entity + ",Error while opening channel:" + e.toString() + ",for Host-" + this.targetHost);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println(entity + ",Exception occur in channel creation," + e.toString() + ",for host-" + this.targetHost);
		}
		return this.channel;
	}

	/**
	 * Reconnects only when there is no session or it has dropped; connect also assigns the session
	 * field itself.
	 */
	private Session getSession()
	{
		try
		{
			if (this.session == null || !this.session.isConnected())
				session = connect(targetHost, userName, password);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println(entity + ",Exception occur in session creation:" + e.toString() + ",for host-" + this.targetHost);
		}
		
		return session;
	}

	private Session connect(String host, String uname, String password)
	{
		JSch jsch = new JSch();
		
		try
		{
			// Host keys are looked up in the known_hosts file of the user running the process.
			jsch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
			session 		= jsch.getSession(uname, host, port);
			Properties config	= new Properties();
			// a host listed in known_hosts must show the key listed there; a host not listed yet is accepted, and added when the file exists
			config.put("StrictHostKeyChecking", jsch.getHostKeyRepository().getHostKey(port == 22 ? host : "[" + host + "]:" + port, null).length > 0 ? "yes" : "no");
			session.setConfig(config);
			session.setPassword(password);
			
			System.out.println(entity + ",Connecting SSH to " + host + " - Please wait for few seconds... ");
			session.connect();
			System.out.println(entity + ",Connected!");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println(entity + ",An error occurred while connecting to "+host+":"+e.toString());
		}
		return session;
	}

	/**
	 * Example: " 42 " gives 42.0, while null or "n/a" throw inside the try and give -5.
	 */
	private double parseMeasure(String value)
	{
		try
		{
			return Double.parseDouble(value.trim());
		}
		catch (Exception e)
		{
			return -5.00;	// -5 marks an unavailable value
		}
	}

	/**
	 * Runs a single measurement pass; since preHash starts empty, this pass reports -5 for every
	 * measure.
	 */
	public static void main(String args[])
	{
		RADLBVSStatTest t = new RADLBVSStatTest (args);
		
		try
		{
			t.computeMeasures(new Hashtable());
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			System.out.println("Exception occur in the main method of Dell CPU Test:"+e.toString());
		}
	}//end of method
}
