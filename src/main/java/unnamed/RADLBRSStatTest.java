/*
 * Collects per-real-server measures for a load balancer by combining SNMP table walks with the
 * output of CLI commands sent over an SSH shell. computeMeasures walks a table of virtual-server
 * indexes. For each index, getDetails runs a virt command and then group commands through
 * executeCLICommands, which writes the shell output to a file under the agent logs directory that
 * readDataFromLog reads back line by line. Several further SNMP columns are joined on their shared
 * row key, and counters are compared with the previous run kept in preHash before five values per
 * name go to addNewMeasure. Throughout, -5 marks a value that is missing or does not apply.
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

class RADLBRSStatTest extends EgSnmpGenericTest
{
	String userName = "";
	String password = "";
	String portNumber = "";
	int port;

	/**
	 * Cached across calls; getSession and getChannel open new ones only when these are null or no
	 * longer connected.
	 */
	Session session;
	ChannelShell channel;
    /**
     * Rebuilt for each name in the preHash branch of computeMeasures; ddHash then maps that name
     * to a one-element list holding the first string of its row.
     */
    ArrayList ddList = new ArrayList();
	public Hashtable ddHash = new Hashtable();
	/**
	 * Rows from the last run that produced any, keyed like currHashtable; it is empty until then,
	 * which sends the first run down the branch that reports only the status and four -5 values.
	 */
	private Hashtable preHash = new Hashtable(); 
	
	private static final int RADLBRSSTATTEST_MEASURECOUNT = 5;
	/**
	 * Shared by every instance and filled once, from the agent's tester info, under the
	 * double-checked lock on sync0 in the constructor.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	private static String outputFilePath = "";
	
	/**
	 * Set in computeMeasures before any CLI call; readChannelOutput writes to it and
	 * readDataFromLog reopens the same path, so getDetails depends on computeMeasures having set
	 * it first.
	 */
	File tmpFile;
	
	public RADLBRSStatTest( String args[] )
	{
		super(args);

		userName = getValueForParam("ssh_userName");
		password = getValueForParam("ssh_password");
		portNumber = getValueForParam("ssh_Port");
		// Throws NumberFormatException when ssh_Port is not a decimal integer, before any SNMP
		// setting is read.
		port = Integer.parseInt(portNumber);	

		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");

		// Five values per name, matching the five entries of each mlist passed to addNewMeasure.
		setMeasureCount(RADLBRSSTATTEST_MEASURECOUNT);
		isNewDynamicInfoTest=true;

		// The outer test skips locking once the separator is filled; the second test inside the
		// lock stops two constructors from both loading it.
		if( fieldSep.length()==0 )
		{
			synchronized( sync0 )
			{
				if( fieldSep.length()==0 )
				{
					EgTesterInfo tst = new EgTesterInfo( "agent" );
					fieldSep = tst.getDDSeparator1();
				}
			}	
		}		
	}

	public void computeMeasures(Hashtable demoTestParams)
	{
		Hashtable currHashtable = new Hashtable();
		ArrayList actualIndexList = new ArrayList();
		Hashtable actualIndexHash = new Hashtable();
		
		// Rebuilt on each run from the install directory and reportingName; readDataFromLog builds
		// the identical path itself.
		outputFilePath = com.eg.EgInstallInfo.getInstallDir() + "/"+"agent"+"/"+"logs"+"/"+reportingName+"_RADLBRSStatTest";
		tmpFile = new File(outputFilePath);

		try
		{
			if( (targetHost==null) || (targetHost.equals("")) )
				return;
			
			// Each value in this table is taken as a virtual-server index and passed to
			// getDetails.
			Hashtable vsIndexHash = getMeasure(".1.3.6.1.4.1.1872.2.5.4.2.32.1.1");
			
			if( (vsIndexHash==null) || (vsIndexHash.isEmpty()) || (vsIndexHash.size()==0))
			{
				logToErrorFile("Info:",entity+",No data available for virtual server info",targetHost);
				return;				
			}

			Enumeration vsKeys = vsIndexHash.keys();
	
			while( (vsKeys!=null) && (vsKeys.hasMoreElements()) )
			{
				String vsIndex = (String)vsIndexHash.get((String)vsKeys.nextElement());

				//vsIndex contains the index of a virtual server.
				//for each index of virtual server we will find group id and real id string.
				
				Hashtable nodeTable = getDetails(vsIndex);
				
				// getDetails puts both tables only after all parsing ends, so a size other than
				// two means it stopped early on an exception.
				if( (nodeTable!=null) && (nodeTable.size()==2) )
				{
					Hashtable groupTable = (Hashtable)nodeTable.get("group");
					Hashtable realTable = (Hashtable)nodeTable.get("real");
										
					if( ((groupTable!=null) && (groupTable.size()>0)) && ((realTable!=null) && (realTable.size()>0)) )
					{
						String groupName = "";
					
						// groupName stays empty unless exactly one group id was found; each real
						// name then maps to a one-element list such as "4:12*rs3" for index 4,
						// group 12 and real name rs3, and a later index listing the same real name
						// replaces it.
						if( (groupTable.containsKey(vsIndex)) && (realTable.containsKey(vsIndex)) )
						{
							ArrayList groupList = (ArrayList)groupTable.get(vsIndex);
							
							if( (groupList!=null) && (groupList.size()==1) )
								groupName = (String)groupList.get(0);

							ArrayList realList = (ArrayList)realTable.get(vsIndex);
							
							if( (realList!=null) && (realList.size()>0) )
							{
								for( int i=0; i<realList.size(); i++ )
								{
									String serverIndex = "";
									ArrayList actualIndexList1 = new ArrayList();

									String realName = (String)realList.get(i);
	  								actualIndexList1.add(vsIndex+":"+groupName+"*"+realName);
	  								actualIndexHash.put(realName,actualIndexList1);
								}
	  						}
						}
					}
				}
			}

			//available
			Hashtable serviceDetailHash = getMeasure(".1.3.6.1.4.1.1872.2.5.4.2.30.1.1");
			
			// Only this first table must have rows; a missing value in the other tables looks up
			// as null and is set to -5 below.
			if( (serviceDetailHash!=null) && (!(serviceDetailHash.isEmpty())) && (serviceDetailHash.size()>0))
			{
			}
			else
			{
				logToErrorFile("Info:",entity+",No data available for info",targetHost);
				return;				
			}

			Hashtable rsTable = getMeasure(".1.3.6.1.4.1.1872.2.5.4.3.13.1.2");
			Hashtable fnumTable = getMeasure(".1.3.6.1.4.1.1872.2.5.4.3.13.1.7");
			Hashtable alctTable = getMeasure(".1.3.6.1.4.1.1872.2.5.4.3.13.1.10");
						
			//offline
			Hashtable realNameTable = getMeasure(".1.3.6.1.4.1.1872.2.5.4.2.30.1.2");
			Hashtable offHashtable = getMeasure(".1.3.6.1.4.1.1872.2.5.4.2.30.1.3");
			Hashtable failHashtable = getMeasure(".1.3.6.1.4.1.1872.2.5.4.2.30.1.4");
			Hashtable srtHashtable = getMeasure(".1.3.6.1.4.1.1872.2.5.4.2.30.1.8");

			Enumeration keys = serviceDetailHash.keys();
					
			while( (keys!=null) && (keys.hasMoreElements()) )
			{	
				// A row is kept only when the first table's value is non-blank and not -5, and
				// that value, not the row key, becomes its key in currHashtable.
				String keysString = (String)keys.nextElement();
				ArrayList serviceList = new ArrayList();

				String status = (String)serviceDetailHash.get(keysString);
				
				String rsStatus = (String)rsTable.get(keysString);
				String fnum = (String)fnumTable.get(keysString);
				String alct = (String)alctTable.get(keysString);

				String realName = (String)realNameTable.get(keysString);
				String offStatus = (String)offHashtable.get(keysString);
				String fail= (String)failHashtable.get(keysString);
				String srt= (String)srtHashtable.get(keysString);
				
				double realSumCount=-5.0;

				if( (status!=null) && (status.trim().length()!=0) && (!(status.equalsIgnoreCase("-5"))) )
				{	
					if( (rsStatus==null) || (rsStatus.trim().length()==0) )
						rsStatus = "-5";
					if( (fnum==null) || (fnum.trim().length()==0) )
						fnum = "-5";
					if( (alct==null) || (alct.trim().length()==0) )
						alct = "-5";

					if( (realName==null) || (realName.trim().length()==0) )
						realName = "-5";
					if( (offStatus==null) || (offStatus.trim().length()==0) )
						offStatus = "-5";
					if( (fail==null) || (fail.trim().length()==0) )
						fail = "-5";

					if( (srt==null) || (srt.trim().length()==0) )
					{
						srt = "-5";
					}
					else
					{	
						try
						{
							realSumCount = -5.0;
							// Example: a value of 2097152 gives 2.0, and with timeSinceLastTest of
							// 10 gives 0.2; a non-numeric value leaves -5, and a negative quotient
							// is kept without the division.
							realSumCount = (Double.parseDouble(srt)/1048576);	
						
							if( realSumCount>=0 )
								realSumCount = (realSumCount / timeSinceLastTest);
						}
						catch(Exception e)
						{
							realSumCount = -5.0;
						}
					}
					
					// Seven entries in fixed order: rsStatus as a string, fnum as a Double, alct
					// as a string, then Doubles from realName, offStatus and fail, then the
					// computed rate. A non-numeric value in any Double slot throws and ends the
					// whole run in the outer catch.
					serviceList.add(rsStatus);

					serviceList.add(new Double (fnum));
					serviceList.add(alct);
					serviceList.add(new Double (realName));

					serviceList.add(new Double (offStatus));
					serviceList.add(new Double (fail));
					serviceList.add(new Double (realSumCount));
					
					// Rows whose first-table value repeats overwrite each other here.
					currHashtable.put(status,serviceList);					
				}
			}
						
			if( (currHashtable!=null) && (!(currHashtable.isEmpty())) && (currHashtable.size()>0))
			{
				Enumeration serviceKeys1 = currHashtable.keys();
				
				while(serviceKeys1.hasMoreElements())
				{
					ArrayList	serviceArray1 = new ArrayList();
	
					String serviceKeysString1 = (String)serviceKeys1.nextElement();

					serviceArray1 = (ArrayList)currHashtable.get(serviceKeysString1);
											
					// The casts and positions here must match the order and types stored in
					// serviceList above, or a ClassCastException ends the run.
					String status1 = (String)serviceArray1.get(0);
					
					double rsStatus1 = (Double)serviceArray1.get(1);
					String fnum1 = (String)serviceArray1.get(2);
					double alct1 = (Double)serviceArray1.get(3);

					double offStatus1 = (Double)serviceArray1.get(4);
					double fail1 = (Double)serviceArray1.get(5);
					double srt1 = (Double)serviceArray1.get(6);

					if( (status1==null) || (status1.trim().length()==0) || (status1.trim().equalsIgnoreCase("-5")) )
						status1 = "-";
					if( (fnum1==null) || (fnum1.trim().length()==0) || (fnum1.trim().equalsIgnoreCase("-5")) )
						fnum1 = "-";

					//status 3 is reported the same as status 5
					if( rsStatus1==3 )
						rsStatus1 =5;

					String nameString1 = "";
					
					// Falls back to the key itself when no CLI-derived name exists for it or the
					// stored name is blank.
					if( (actualIndexHash!=null) && (!(actualIndexHash.isEmpty())) && (actualIndexHash.size()>0) && (actualIndexHash.containsKey(serviceKeysString1)))
					{
						nameString1 = (String)((ArrayList)actualIndexHash.get(serviceKeysString1)).get(0);
						
						if( (nameString1==null) || (nameString1.trim().length()==0) )
							nameString1 = serviceKeysString1;
					}
					else
					{
						nameString1 = serviceKeysString1;
					}
					
					//counters are compared with the previous run; the alert is 1 when the counter has grown, else 0
					if( (preHash!=null) && (!preHash.isEmpty()) && (preHash.size()>0) )
					{
						// Slots 5 and 6 of the previous row are the same positions as fail1 and
						// srt1 now; a key absent from the last run keeps -5, so getDiff returns -5
						// for it.
						double prealct1=-5.0,prert1=-5.0;

						if(preHash.containsKey(serviceKeysString1))
						{
							ArrayList preMeasureList = (ArrayList)preHash.get(serviceKeysString1);
							prert1=(Double)preMeasureList.get(5);
							prealct1=(Double)preMeasureList.get(6);
						}											

						double diffrs=-5.0,diffrt=-5.0,psAlert = -5.0;

						// Example: a current 120 against a previous 100 gives 20; a current 90
						// against 100 gives -5.
						diffrs=getDiff(srt1,prealct1);
					 	diffrt=getDiff(fail1,prert1);

						if(diffrs<0)
							diffrs=-5;
					 	if(diffrt<0)
							diffrt=-5;

						// psAlert is 1 only when the slot-5 difference is positive, so a first
						// sighting or a counter that went down (both -5) gives 0.
						if( diffrt>0 )
							psAlert = 1;
						else
							psAlert = 0;

						String sDupKey1 = status1;
			
						if(sDupKey1!=null)
						{
							ddList = new ArrayList();
							ddList.add(sDupKey1);
							ddHash.put(nameString1,ddList);
						}
			
						// Unless the status value is exactly 2, only the status is reported and
						// the other four measures are -5; ddHash has already been updated by this
						// point either way.
						if(rsStatus1!=2.0)
						{
							alct1=-5;
							offStatus1 = -5;
							psAlert = -5;
							diffrs= -5;
						}
						
						ArrayList mlist = new ArrayList();
						mlist.add(new Double(rsStatus1));
						mlist.add(new Double(alct1));
						mlist.add(new Double(offStatus1));
						mlist.add(new Double(psAlert));
						mlist.add(new Double(diffrs));

						System.out.println(entity+",measureList1===>"+mlist+",key1===="+">"+nameString1);
					
						addNewMeasure(nameString1,mlist);
					}
					else
					{
						ArrayList mlist = new ArrayList();
	
						mlist.add(new Double(rsStatus1));
						mlist.add(new Double(-5));
						mlist.add(new Double(-5));
						mlist.add(new Double(-5));
						mlist.add(new Double(-5));

						System.out.println(entity+",measureList2===>"+mlist+",key2===="+">"+nameString1);
						addNewMeasure(nameString1,mlist);
					}
				}

				// Saved only when this run produced rows, so an empty run keeps the older baseline
				// for the next comparison.
				preHash = (Hashtable)currHashtable.clone();
			}
		}	
		catch(Exception e)
		{
			logToErrorFile("Error:",entity+",error occur in computeMeasure",e.toString());
			e.printStackTrace();
		}	
	}

	/**
	 * Runs the virt command for one index. For each output line starting with Action:, it takes
	 * the last token as a group id, runs the group command and collects real names from its table.
	 * Returns the group and real tables keyed by vsIndex, or an empty map if anything threw.
	 */
	private Hashtable getDetails(String vsIndex)
	{
		Hashtable retTable = new Hashtable();

		try
		{
			Hashtable groupTableActual = new Hashtable();
			Hashtable realTableActual = new Hashtable();
							
			String commands ="stats/slb/virt "+(vsIndex);

			ArrayList commandsList = new ArrayList();
			commandsList.add(commands);
			System.out.println("command===>"+commands+",list===>"+commandsList);

			executeCLICommands(commandsList);

			// Each command's output replaces the log file, so it must be read before the next
			// executeCLICommands call.
			ArrayList outputArray = readDataFromLog();

			if( (outputArray!=null) && (outputArray.size()>0 ) )
			{
				for( int i=0; i<outputArray.size(); i++ )
				{
					String line = (String)outputArray.get(i);

					if( (line==null) || (line.trim().length()<=0) || (!line.startsWith("Action:")) )
						continue;
			
					String groupId=null;
					ArrayList groupList = new ArrayList();
					ArrayList realList  = new ArrayList();
							
					ArrayList tempArray = new ArrayList();
					
					StringTokenizer st = new StringTokenizer(line);
			
					for(; st.hasMoreTokens();)
					{
						String token = st.nextToken();	
						
						tempArray.add(token);
					}

					if( (tempArray!=null) && (tempArray.size()>0) )
					{
						boolean startParsing=false;

						// Example: a line "Action: forward group 7" yields group id 7 and the
						// command stats/slb/group 7.
						groupId = (String)tempArray.get(tempArray.size()-1);
			
						String command ="stats/slb/group "+(groupId);

						ArrayList groupList1 = new ArrayList();
						groupList1.add(command);

						executeCLICommands(groupList1);

						ArrayList outputArray1 = readDataFromLog();

						for(int j=0; j<outputArray1.size(); j++)
						{
							String line1 = (String)outputArray1.get(j);

							// Only a header that starts with Real, ends with Octets and has
							// exactly seven tokens can open a table of real servers.
							if( (line1==null) || (line1.trim().length()<=0) || (!line1.trim().startsWith("Real")) || (!line1.trim().endsWith("Octets")) )
								continue;
		
							StringTokenizer st1 = new StringTokenizer(line1);
			
							if( st1.countTokens()!=7 )
								continue;
									
							//the next line has to be a "---" separator line
							String line2 = (String)outputArray1.get(j+1);
							
							if( (line2==null) || (line2.trim().length()<=0) || (line2.indexOf("---")<=-1) || (startParsing) )
								continue;
							else
								startParsing = true;

							if( (j+2)<outputArray1.size() )
							{
								// k starts at the first data row and moves one further each time
								// the following line has more than five tokens. Rows are read
								// until a blank line, a dashed line, a line of five or fewer
								// tokens, or the end of the output.
								for( int j1=(j+2),k=(j+2); j1<=k; j1++ )
								{	
									if(!startParsing)
										break;

									String realString = (String)outputArray1.get(j1);

									StringTokenizer st2 = new StringTokenizer(realString);
									// The first token of each row is taken as the real name; a
									// token containing dashes is skipped.
									String realName = st2.nextToken();

									if( (realName.trim().length()>0) && (realName.indexOf("----")==-1) )
									{
										realList.add(realName);
									}

									if( (j1+1)<outputArray1.size() )
									{
										String nextString = (String)outputArray1.get(j1+1);

										if( (nextString!=null) && (nextString.trim().length()>0) && (nextString.indexOf("---")==-1) )
										{
											StringTokenizer tockens = new StringTokenizer(nextString);

											if( tockens.countTokens()>5 )
												k=k+1;
										}
										else
											startParsing = false;
									}
								}
							}
							
						}//for for real list end
						
						// Each Action line overwrites the vsIndex entry, so with several such
						// lines only the last one's names and group id remain.
						if( (realList!=null) && (realList.size()>0) )
							realTableActual.put(vsIndex, realList);
					}
			
					if( (groupId!=null) && (groupId.trim().length()>0) )
					{
						groupList.add(groupId);
						groupTableActual.put(vsIndex, groupList);
					}
				}
			}

			retTable.put("group", groupTableActual);
			retTable.put("real", realTableActual);
		}	
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println(entity+",Error ocurred in getDetails for real and group details:"+e.toString()+",for host-"+targetHost);
		}

		return retTable;		
	}

	/**
	 * Returns currCount minus prevCount, or -5 when the previous value is negative or the counter
	 * went down.
	 */
	private double getDiff(double currCount, double prevCount)
	{
		double bytes = -5;
		
		if( (prevCount>=0) && (currCount>=prevCount) )
			bytes = (currCount - prevCount);

		return bytes;
	}

	/**
	 * Opens or reuses the shell, writes the commands followed by exit, then waits in
	 * readChannelOutput until the channel closes; any exception is only printed.
	 */
	private void executeCLICommands(ArrayList commandsList)
	{
		try 
		{
			ChannelShell channel = getChannel();
					
			System.out.println("Sending commands...");
		
			sendCommands(channel, commandsList);
		
			readChannelOutput(channel);
		
			System.out.println("Finished sending commands!");
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			System.out.println(entity+",Error ocurred during executeCLICommands:"+e.toString()+",for host-"+targetHost);
		}	
	}

	private void readChannelOutput(ChannelShell channel){
	
        byte[] buffer = new byte[5024];
	        
        try {

        	// Removes earlier output first, so readDataFromLog sees only what this command
        	// produced.
        	if(tmpFile.exists())
        	{
        		tmpFile.delete();
        	}
        			
        	BufferedWriter bw = new BufferedWriter(new FileWriter(tmpFile));	
        					
            InputStream in = channel.getInputStream();
            String line = "";
            
            while (true){

                // Copies whatever bytes are buffered, then polls every 100 ms; only a closed
                // channel ends the loop, after the shell has handled the exit line.
                while (in.available() > 0) {
                    int i = in.read(buffer, 0, 5024);
                    if (i < 0){
                        break;
                    }
					
                    String currLine = new String(buffer,0,i);
					bw.write(currLine);
                }

                if(channel.isClosed()){
                    break;
                }
        
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                	e.printStackTrace();
					System.out.println(entity+",Exception occur in readingchanneloutput thread method:"+e.toString()+",for host-"+targetHost);
                }
            }
	            bw.close();
	            
        } catch (Exception e) {
            e.printStackTrace();
			System.out.println(entity+",Error while reading channel output:"+e.toString()+",for host-"+targetHost);
        }
    }

    /**
     * Returns the lines of the last command's output, or whatever was read before an exception; a
     * file that cannot be opened gives an empty list.
     */
    public ArrayList readDataFromLog()
	{
		ArrayList outPutList = new ArrayList();

		try
		{
			BufferedReader fOut = new BufferedReader( new InputStreamReader( new FileInputStream( com.eg.EgInstallInfo.getInstallDir() + "/"+"agent"+"/"+"logs"+"/"+reportingName+"_RADLBRSStatTest"   ) ));

			String line = null;

			while( (( line = fOut.readLine())) != null )
			{
				outPutList.add(line);
			}

			fOut.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println(entity+",Exception occur in readDataFromLog:"+e.toString()+",for host-"+targetHost);
		}	

		return outPutList;
	}

    private void sendCommands(ChannelShell channel, ArrayList commands) 
    {
        try
        {
            PrintStream shellStream = new PrintStream(channel.getOutputStream());
            	
            for( int i=0; i<commands.size(); i++ )
            {
	         	String cmd = (String)commands.get(i);	
	        	// println adds its own line break after the explicit one, so each command is
	        	// followed by an empty line.
	        	shellStream.println(cmd+"\n");
            }

            shellStream.println("exit");
                    
            shellStream.flush(); 
        } 
        catch (Exception e)
        {
			e.printStackTrace();
            System.out.println(entity+",Error while sending commands: "+e.toString()+",for host-"+targetHost);
        }
    }

    private ChannelShell getChannel()
    {
        try
        {
            // Each batch ends with exit, so by the next call the channel is normally closed and a
            // new one is opened on the cached session.
            if((channel==null) || (!channel.isConnected()))
            {   
				try
				{
					channel = (ChannelShell)getSession().openChannel("shell");
		            channel.setPty(false);
		            channel.connect();
				}
				catch (Exception e)
				{
					e.printStackTrace();
                    System.out.println(entity+",Error while opening channel:"+e.toString()+",for Host-"+targetHost);
				}   
            }
        }
        catch (Exception e) 
        {
			e.printStackTrace();
            System.out.println(entity+",Exception occur in channel creation,"+e.toString()+",for host-"+targetHost);
        }

	    return channel;
    }

    
    private Session getSession()
    {
        try
        {
            // Reconnects with the stored credentials when the cached session is null or dropped;
            // after a failure the returned session may be null or unconnected.
            if( (session==null) || (!session.isConnected()) )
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

    private Session connect(String address, String user, String password)
    {
        JSch jsch = new JSch();

        try
        {
            jsch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
            // Assigns the field directly, so a failed connect still leaves this new, unconnected
            // session cached.
            session = jsch.getSession(user, address, port);
            
            Properties config = new Properties();
            // a host listed in known_hosts must show the key listed there; a host not listed yet is accepted, and added when the file exists
            config.put("StrictHostKeyChecking", jsch.getHostKeyRepository().getHostKey(port == 22 ? address : "[" + address + "]:" + port, null).length > 0 ? "yes" : "no");
            session.setConfig(config);

            session.setPassword(password);
            
            System.out.println(entity+",Connecting SSH to " + address + " - Please wait for few seconds... ");
            session.connect();
            System.out.println(entity+",Connected!");
        } 
        catch (Exception e) 
        {
			e.printStackTrace();
            System.out.println(entity+",An error occurred while connecting to "+address+":"+e.toString());
        }
        return session;
    }

	/**
	 * Walks one OID through runSnmpCmdForOid and reads the inherited lhs and rhs arrays it fills.
	 * Entries whose lhs starts with a dot are skipped, blank values become -5, and a later
	 * duplicate lhs overwrites an earlier one. A failed walk gives an empty table.
	 */
	public Hashtable getMeasure(String oid)
	{
		boolean status = runSnmpCmdForOid(oid);

		Hashtable measureTable = new Hashtable();

		String shost = "";
		String cscLBIndex="";
					
		if(status)
		{
			int size=lhs.length;

			for( int i=0; i<size; i++ )
			{
				if(!lhs[i].startsWith("."))
				{
					String serverName1 = lhs[i];
					
					String dKey0=null;

					if( (rhs[i]!=null) && (rhs[i].trim().length()>0) )
						dKey0 = rhs[i].trim();
					else
						dKey0 = "-5";
					
					measureTable.put(serverName1,dKey0);	
				}
			}
		}
		
		return measureTable;	
	}

	/**
	 * Runs one collection pass with the command-line parameters and an empty parameter table.
	 */
	public static void main( String args[] )
	{
		RADLBRSStatTest obj = new RADLBRSStatTest(args);

		try
		{
			obj.computeMeasures(new Hashtable());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}	
}
