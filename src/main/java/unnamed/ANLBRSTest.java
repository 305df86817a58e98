/*
 * Collects per-real-service load balancer statistics over SSH and reports them as twelve measures
 * per service. computeMeasures sends an enable step and a "show statistics slb real all" command
 * through a JSch shell channel. It captures the whole shell output to a log file, reads that file
 * back line by line, and parses each "Real service" block into a 16-element list keyed by the
 * service name. Cumulative counters are then turned into per-run differences against the previous
 * run's lists, kept in previousResults. The SSH session and channel are cached in fields and
 * reopened only when null or disconnected.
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

public class ANLBRSTest extends GenericTest
{
	String userName = "";
	String password = "";
	String portNumber = "";
	/**
	 * Enable password sent after "en"; computeMeasures replaces a blank value or "None" with an
	 * empty string before any command is sent.
	 */
	String enPassword = "";

	/**
	 * Cached across runs; getSession and getChannel reuse these until they report not connected.
	 */
	Session session;
	ChannelShell channel;
	/**
	 * Parsed from the ssh_port parameter in the constructor, so a non-numeric value makes the
	 * constructor throw NumberFormatException.
	 */
	int port;

	/**
	 * Divisor getDiff uses to report byte deltas in KB; for example, a delta of 2048 bytes becomes
	 * 2.0.
	 */
	protected static final double BYTES_TO_KB=1024;

	/**
	 * Capture file path; readChannelOutput writes it and readDataFromLog rebuilds the same path to
	 * read it back.
	 */
	private static String outputFilePath = null;
	File tmpFile=null;

	/**
	 * Maps each real service name to a one-element list holding its detail line, whose fields are
	 * joined with fieldSep.
	 */
	public Hashtable realDDHash=new Hashtable();

	public ArrayList ddList=new ArrayList();

	/**
	 * Last run's parsed services, keyed by real name, each holding the 16-element list built in
	 * computeMeasures; it stays empty until a run parses at least one service.
	 */
	Hashtable previousResults=new Hashtable();

	/**
	 * Static and shared by all instances, so the agent separator is loaded only once per process.
	 */
	private static String fieldSep = new String("");
	private static String syncLock = new String("x");
	/* Define the run-time arguments for this test */
	public ANLBRSTest(String[] args)
	{
		super(args);

		userName=getValueForParam("ssh_userName");
		password=getValueForParam("ssh_password");
		enPassword=getValueForParam("ssh_enable_Password");
		portNumber=getValueForParam("ssh_port");
		port=Integer.parseInt(portNumber);


		isNewDynamicInfoTest=true;
		needAgentlessDD=true;
		// Twelve matches the number of values in each list passed to addNewMeasure.
		setMeasureCount(12);

		// The first check skips the lock once the separator is set; the second check inside the
		// lock stops two threads from both loading it.
		if(fieldSep.length() == 0)
		{
			synchronized(syncLock)
			{
				if(fieldSep.length()  == 0)
				{
					//set the fieldSep string with the value used by
					//the agent to delimit fields in a DD line
					EgTesterInfo eti = new EgTesterInfo("agent");
					fieldSep = eti.getDDSeparator1();
				}
			}
		}

	}	
	
	/* Sends commands and reads output */
	@Override
	public void computeMeasures( Hashtable dataMsgs )
	{
		outputFilePath= com.eg.EgInstallInfo.getInstallDir() +"/agent/logs/"+reportingName+"_ANLBRSTestLog";
		tmpFile= new File (outputFilePath);

		try
		{
			// 1 while inside a block whose header parsed; lines are ignored while it is 0, until
			// the next header.
			int flag=0;

			// Each of these flags makes only the first matching line in a block set its value;
			// later duplicates are skipped.
			int mainFlag=0;
			int maxFlag=0;
			int curFlag=0;
			int oreqFlag=0;
			int totFlag=0;
			int bytInFlag=0;
			int bytOutFlag=0;
			int pktInFlag=0;
			int pktOutFlag=0;
			int bandInflag=0;
			int bandOutFlag=0;
			int responseFlag=0;

			// -5 marks a missing value throughout and is kept when a line is absent or does not
			// parse.
			double statusCode=-5;
			double maxCCount=-5;
			double curCCount=-5;
			double oreqCount=-5;
			double totalHits=-5;
			double totalByteIn=-5;
			double totalByteOut=-5;
			double totalPktIn=-5;
			double totalPktOut=-5;
			double bandWidthIn=-5;
			double bandWidthOut=-5;
			double responseTime=-5;
			String realName=null;
			String realAddress=null;
			String  realPort=null;
			String statusMsg=null;
			String healthChk=null;

			// Services parsed in this run; a later block with the same real name replaces an
			// earlier one.
			Hashtable currAllServiceHash=new Hashtable();
			
			// With no target host there is nothing to query, so the method returns before any SSH
			// work.
			if(targetHost==null || targetHost.equals(""))
			{
				return;
			}

			if( enPassword == null || enPassword.equals("") || enPassword.equalsIgnoreCase("None"))
			{
				enPassword = "";
			}

			ArrayList commands=new ArrayList();
			// sendCommands follows "en" with the enable password line.
			commands.add("en");
			commands.add("show statistics slb real all");
			executeCLICommands(commands);

			// If the capture file cannot be opened, readDataFromLog returns an empty list and the
			// else branch below logs it.
			ArrayList results=readDataFromLog();
			if(results !=null && results.size() >0)
			{

				for(int i=0;i<results.size();i++)
				{
					String rec=(String)results.get(i);

					if(rec !=null && rec.trim().length() >0)
					{
						// a header line opens a new real service block
						if(rec.trim().startsWith("Real service") || (rec.trim().indexOf("Real service") >-1 && flag == 0))
						{
							ArrayList temData=splitData(rec,"None",1,7);
							// Identity fields are cleared before the header is checked, so lines
							// after a malformed header cannot be stored under the previous block's
							// name.
							realName=null;
							realAddress=null;
							realPort=null;
							statusMsg=null;
							statusCode=-5;


							if(temData != null && temData.size() ==7)
							{
								String real=(String)temData.get(0);
								String service=(String)temData.get(1);

								if(real.equals("Real") || (real.indexOf("Real") >-1 && service.equals("service")))
								{
									realName=(String)temData.get(2);
									realAddress=(String)temData.get(3);
									realPort=(String)temData.get(4);
									String flag1S=(String)temData.get(5);
									String  flag2S=(String)temData.get(6);

									// Status code 1 means UP and 2 means DOWN; any other first
									// flag keeps -5.
									if(flag1S !=null && flag1S.trim().length() >0)
									{
										if(flag1S.trim().equals("UP"))
											statusCode=1;
										else
											if(flag1S !=null && flag1S.trim().equals("DOWN"))
												statusCode=2;
									}

									// For the sample header this gives "UP-ACTIVE".
									statusMsg=flag1S +"-"+flag2S;

									flag=1;

									// Every field flag and value is reset so nothing carries over
									// from the previous block.
									mainFlag=0;
									maxFlag=0;
									curFlag=0;
									oreqFlag=0;
									totFlag=0;
									bytInFlag=0;
									bytOutFlag=0;
									pktInFlag=0;
									pktOutFlag=0;
									bandInflag=0;
									bandOutFlag=0;
									responseFlag=0;

									maxCCount=-5;
									curCCount=-5;
									oreqCount=-5;
									totalHits=-5;
									totalByteIn=-5;
									totalByteOut=-5;
									totalPktIn=-5;
									totalPktOut=-5;
									bandWidthIn=-5;
									bandWidthOut=-5;
									responseTime=-5;
									healthChk=null;

								}
							}
						}
						else
						{
							try
							{
								if(flag ==1)
								{

									if(rec.trim().startsWith("Main health check:") && mainFlag == 0)
									{

										// After two tokens are consumed, countTokens() drops to 0,
										// so this loop runs at most once; a value containing
										// another colon gives three tokens and is skipped.
										StringTokenizer st1=new StringTokenizer(rec,":");

										while(st1.countTokens()==2)
										{
											String label=st1.nextToken();
											String valueText=st1.nextToken();

											if(label !=null && label.trim().equals("Main health check"))
											{
												StringTokenizer st2=new StringTokenizer(valueText);

												// The value must have exactly four whitespace
												// tokens, and the third one is kept; e.g. " a b OK
												// c" gives healthChk "OK".
												if(st2.countTokens()==4)
												{
													st2.nextToken();
													st2.nextToken();
													healthChk =st2.nextToken();
													st2.nextToken();

													mainFlag=1;
												}
											}
										}
									}

									if(rec.trim().startsWith("Max Conn Count:") && maxFlag ==0)
									{

										// Passing false makes the whole text after the colon parse
										// as the number.
										maxCCount=getDataForService(rec,"Max Conn Count:","None",1,false);
										maxFlag=1;

									}

									if(rec.trim().startsWith("Current Connection Count:") && curFlag ==0)
									{

										curCCount=getDataForService(rec,"Current Connection Count:","None",1,false);
										curFlag=1;

									}

									if(rec.trim().startsWith("Outstanding Request Count:") && oreqFlag ==0)
									{

										oreqCount=getDataForService(rec,"Outstanding Request Count:","None",1,false);
										oreqFlag=1;

									}

									if(rec.trim().startsWith("Total Hits:") && totFlag ==0)
									{
										totalHits=getDataForService(rec,"Total Hits:","None",1,false);
										totFlag=1;

									}

									if(rec.trim().startsWith("Total Bytes In:") && bytInFlag ==0)
									{
										totalByteIn=getDataForService(rec,"Total Bytes In:","None",1,false);
										bytInFlag=1;

									}

									if(rec.trim().startsWith("Total Bytes Out:") && bytOutFlag ==0)
									{
										totalByteOut=getDataForService(rec,"Total Bytes Out:","None",1,false);
										bytOutFlag=1;

									}

									if(rec.trim().startsWith("Total Packets In:") && pktInFlag ==0)
									{
										totalPktIn=getDataForService(rec,"Total Packets In:","None",1,false);
										pktInFlag=1;

									}

									if(rec.trim().startsWith("Total Packets Out:") && pktOutFlag ==0)
									{
										totalPktOut=getDataForService(rec,"Total Packets Out:","None",1,false);
										pktOutFlag=1;

									}

									if(rec.trim().startsWith("Average Bandwidth In:") && bandInflag ==0)
									{

										// Passing true requires the value to be "<number> bps";
										// for example, "Average Bandwidth In: 1200 bps" gives
										// 1200.0, and any other unit gives -5.
										bandWidthIn=getDataForService(rec,"Average Bandwidth In:","bps",1,true);
										bandInflag=1;

									}

									if(rec.trim().startsWith("Average Bandwidth Out:") && bandOutFlag ==0)
									{

										bandWidthOut=getDataForService(rec,"Average Bandwidth Out:","bps",1,true);
										bandOutFlag=1;
									}
									//Average Response time:20 ms
									if(rec.trim().startsWith("Average Response time:") && responseFlag ==0)
									{

										responseTime=getDataForService(rec,"Average Response time:","ms",1,true);
										responseFlag=1;
									}

									// Once all twelve fields have been seen, the block closes and
									// further lines are ignored until the next header.
									if(mainFlag !=0 && maxFlag !=0 && curFlag !=0 && oreqFlag !=0 && totFlag !=0 && bytInFlag !=0 && bytOutFlag !=0 && pktInFlag !=0 && pktOutFlag !=0
											&& bandInflag !=0 && bandOutFlag !=0 && responseFlag !=0)
									{
										flag=0;

									}

									// Once the name, address, port, status and health check are
									// known, the entry is rebuilt and re-put on every following
									// line, so the stored list holds the latest values. A block
									// with no parsed health check is never stored.
									if(realAddress !=null && realAddress.trim().length()>0 && realPort !=null && realPort.trim().length() >0 && statusMsg!=null && statusMsg.trim().length() >0
											&& realName !=null && realName.trim().length() >0 && healthChk !=null && healthChk.trim().length() >0)
									{

									// Layout: indexes 0-3 are strings, 4 is the status code, 5-7
									// are connection gauges, 8-12 are cumulative counters, and
									// 13-15 are bandwidth in, bandwidth out and response time.
									ArrayList oneService=new ArrayList();
									oneService.add(realAddress);
									oneService.add(realPort);
									oneService.add(statusMsg);
									oneService.add(healthChk);
									oneService.add(new Double (statusCode));
									oneService.add(new Double (maxCCount));
									oneService.add(new Double (curCCount));
									oneService.add(new Double (oreqCount));
									oneService.add(new Double (totalHits));
									oneService.add(new Double (totalByteIn));
									oneService.add(new Double (totalByteOut));
									oneService.add(new Double (totalPktIn));
									oneService.add(new Double (totalPktOut));
									oneService.add(new Double (bandWidthIn));
									oneService.add(new Double (bandWidthOut));
									oneService.add(new Double (responseTime));

									currAllServiceHash.put(realName,oneService);

									}
								}
							}
							catch(Exception e)
							{
								// A parse error closes the current block, so its remaining lines
								// are ignored.
								flag=0;
								e.printStackTrace();
								System.out.print(entity + "," + "Exception occur in the parse the data " + e.toString()+",for host-"+targetHost);
							}

						}
					}
				}
			}
			else
			{
				System.out.print(entity + "," + "ArrayList size is Empty or less than zero "+commands+",for host-"+targetHost);
				logToErrorFile("Error",","+"ArrayList size is Empty or less than zero "+commands+"","for"+targetHost);
			}

			double hitsDiff=-5;
			double byteDiff=-5;

			double byteDiffOut=-5;
			double pktDiffIn=-5;
			double pktDiffOut=-5;

			double maxCcount=-5;

			double bandWIn=-5;
			double bandWout=-5;
			double respTime=-5;
			double statusVal=-5;

			if(currAllServiceHash != null && !currAllServiceHash.isEmpty() && currAllServiceHash.size() >0)
			{
				// Hashtable enumeration order is unspecified, so services are reported in no fixed
				// order.
				Enumeration en=currAllServiceHash.keys();
				while(en !=null && en.hasMoreElements())
				{
					String key=(String)en.nextElement();

					ArrayList alloneService=(ArrayList)currAllServiceHash.get(key);
					realAddress=(String)alloneService.get(0);
					realPort=(String)alloneService.get(1);
					statusMsg=(String)alloneService.get(2);
					healthChk=(String)alloneService.get(3);
					statusVal=(Double)alloneService.get(4);

					// Only services with status code 1 produce measures; DOWN or unknown services
					// report nothing in this run.
					if(statusVal == 1)
					{
						if(statusMsg != null && statusMsg.trim().length() >0)
						{
							if(statusMsg.trim().startsWith("UP") && !statusMsg.trim().startsWith("DOWN"))
							{

								maxCcount=(Double)alloneService.get(5);
								curCCount=(Double)alloneService.get(6);
								oreqCount=(Double)alloneService.get(7);

								// A non-empty previous table means an earlier run stored data, so
								// deltas can be computed; otherwise the else branch reports -5 for
								// everything but the status code and gauges.
								if(previousResults !=null && !previousResults.isEmpty() && previousResults.size() >0)
								{
									double hitsHit=(Double)alloneService.get(8);
									double bytsIn=(Double)alloneService.get(9);
									double bytsOut=(Double)alloneService.get(10);
									double pktIn=(Double)alloneService.get(11);
									double pktOut=(Double)alloneService.get(12);
									bandWIn=(Double)alloneService.get(13);
									bandWout=(Double)alloneService.get(14);
									respTime=(Double)alloneService.get(15);

									double oldHits=-5;
									double oldBytesIn=-5;
									double oldBytesOut=-5;
									double oldPktIn=-5;
									double oldPktOut=-5;

									// A service missing from the previous run keeps old values of
									// -5, so getDiff returns -5 for its deltas.
									if(previousResults.containsKey(key))
									{
										ArrayList previous=(ArrayList)previousResults.get(key);
										oldHits=(Double)previous.get(8);
										oldBytesIn=(Double)previous.get(9);
										oldBytesOut=(Double)previous.get(10);
										oldPktIn=(Double)previous.get(11);
										oldPktOut=(Double)previous.get(12);
									}
									// Byte deltas are converted to KB; hit and packet deltas stay
									// as raw counts.
									hitsDiff=getDiff(hitsHit,oldHits,false);
									byteDiff=getDiff(bytsIn,oldBytesIn,true);
									byteDiffOut=getDiff(bytsOut,oldBytesOut,true);
									pktDiffIn=getDiff(pktIn,oldPktIn,false);
									pktDiffOut=getDiff(pktOut,oldPktOut,false);

									double hitsDiff_1=hitsDiff;
									String current_hits="";
									String diff_hits="";

									// Negative, meaning missing, values leave the text empty, and
									// it becomes "-" below.
									if(hitsHit >= 0)
									{
										current_hits=String.valueOf(hitsHit);
									}
									if(hitsDiff_1 >= 0)
									{
										diff_hits=String.valueOf(hitsDiff_1);
									}

									if((realAddress == null) || (realAddress.trim().length() == 0))
									{
										realAddress="-";
									}
									if((realPort == null) || (realPort.trim().length() ==0))
									{
										realPort="-";
									}
									if((statusMsg == null) || (statusMsg.trim().length() == 0))
									{
										statusMsg="-";
									}
									if((healthChk  == null) || (healthChk .trim().length() == 0))
									{
										healthChk ="-";
									}
									 if((current_hits == null) || (current_hits.trim().length() == 0))
									 {
										current_hits="-";
									 } 
									 if((diff_hits == null) || (diff_hits.trim().length() == 0))
									 {
										diff_hits="-";
									 } 

									// The detail line has six fields: address, port, status text,
									// health check, current hits and hits delta.
									String extractedKey = realAddress +fieldSep+realPort +fieldSep+ statusMsg +fieldSep+ healthChk + fieldSep +current_hits+
									fieldSep +diff_hits;

									if(extractedKey != null)
									{
										// A fresh list is created for each key, so entries in
										// realDDHash never share a list.
										ddList=new ArrayList();
										ddList.add(extractedKey);
										realDDHash.put(key,ddList);
									}

									// This order must match the twelve measures declared in the
									// constructor.
									ArrayList measures1=new ArrayList();
									measures1.add(new Double (statusVal));
									measures1.add(new Double (maxCcount));
									measures1.add(new Double (curCCount));
									measures1.add(new Double (oreqCount));
									measures1.add(new Double (hitsDiff));
									measures1.add(new Double (byteDiff));
									measures1.add(new Double (byteDiffOut));
									measures1.add(new Double (pktDiffIn));
									measures1.add(new Double (pktDiffOut));
									measures1.add(new Double (bandWIn));
									measures1.add(new Double (bandWout));
									measures1.add(new Double (respTime));
									

									System.out.println(entity + "," + "measureList1====>"+measures1+",key===>"+key);
									addNewMeasure(key,measures1);
								}
								else
								{
									// no previous run yet, so no differences can be computed
									maxCcount=(Double)alloneService.get(5);
									curCCount=(Double)alloneService.get(6);
									oreqCount=(Double)alloneService.get(7);

									ArrayList measures2=new ArrayList();
									// The status slot is -5 here, not the parsed status code.
									measures2.add(new Double (-5));
									measures2.add(new Double (maxCcount));
									measures2.add(new Double (curCCount));
									measures2.add(new Double (oreqCount));
									measures2.add(new Double (-5));
									measures2.add(new Double (-5));
									measures2.add(new Double (-5));
									measures2.add(new Double (-5));
									measures2.add(new Double (-5));
									measures2.add(new Double (-5));
									measures2.add(new Double (-5));
									measures2.add(new Double (-5));

									System.out.println(entity + "," + "measureList2====>"+measures2);
									addNewMeasure(key,measures2);

								}
							}
						}
					}
				}

				// A shallow copy becomes the next baseline. It is replaced only when this run
				// parsed at least one service, so an empty run keeps the older baseline.
				previousResults=(Hashtable)currAllServiceHash.clone();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.print(entity + "," + "Exception occur in the computeMeasure,"+e.toString()+",for host-"+targetHost);
		}
	}

	/**
	 * Returns current minus old only when old is known (non-negative) and the counter did not go
	 * down; otherwise it returns -5. For example, current 5120, old 1024, flag true gives 4096 /
	 * 1024 = 4.0.
	 */
	private double getDiff(double current,double old,boolean flag) 
	{
		double result=-5;

		if (old >= 0 && current >= old)
		{
			result=current-old;
			if(flag)
			{
				result=result/BYTES_TO_KB;
			}
		}

		return result;
	}


	/**
	 * Only operation 1 is handled. The line must split on ':' into exactly two parts, and the
	 * label must equal prevArg without its trailing colon. For example, "Total Hits: 42" gives
	 * label "Total Hits" and value " 42", which parses to 42.0 because Double.parseDouble ignores
	 * surrounding whitespace.
	 */
	private double getDataForService(String finalLine, String prevArg, String unit1,int operationNo,boolean flag)
	{
		double result=-5;
		ArrayList resData=null;

		try
		{
			if(operationNo==1)
			{
				if(finalLine !=null && finalLine.trim().length() >0 && finalLine.trim().startsWith(prevArg))
				{

					resData=splitData(finalLine,":",2,2);

					if(resData !=null && resData.size()==2)
					{

						String label=(String)resData.get(0);
						String valueText=(String)resData.get(1);
						String oriStr=prevArg.substring(0,(prevArg.length()-1));

						if(label !=null && label.trim().equals(oriStr))
						{
							if(flag)
							{
								ArrayList st=splitData(valueText,"None",1,2);
								if(st !=null && st.size() ==2)
								{
									String number=(String)st.get(0);
									String unitAtx=(String)st.get(1);
									// The unit must match exactly; a value without a unit has one
									// token and fails the size check above.
									if(unitAtx !=null && unitAtx.equals(unit1))
									{
										result=changeMyType(number,1);
									}
								}
							}
							else
							{
								result=changeMyType(valueText,1);
							}
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			result=-5;
			e.printStackTrace();
			System.out.println(entity + "," + "Exception occur in getDataForService:"+e.toString()+",for host-"+targetHost);
		}
		return result;
	}


	/**
	 * Only type 1 is handled; null, blank or unparsable text gives -5.
	 */
	private double changeMyType(String val, int mytype) 
	{
		double result=-5;

		if(mytype ==1)
		{
			try
			{
				if(val !=null && val.trim().length() >0)
				{
					result = Double.parseDouble(val);
				}
				else
				{
					result=-5;
				}
			}
			catch(Exception e)
			{
				result=-5;
				e.printStackTrace();
				System.out.println(entity + "," + "Exception occur in changeMyType:"+e.toString()+",for host-"+targetHost);

			}
		}
		return result;
	}


	/**
	 * Mode 1 splits on whitespace. Mode 2 treats each character of tagName as a delimiter. The
	 * tokens are returned only when their count equals arrSize; otherwise the list is empty, never
	 * null.
	 */
	private ArrayList splitData(String data,String tagName, int operationNo, int arrSize)
	{
		ArrayList result=new ArrayList();

		try
		{
			if(operationNo ==1)
			{
				StringTokenizer st = new StringTokenizer(data);
				if(st.countTokens() == arrSize)
				{

					while (st.hasMoreTokens())
					{
						result.add(st.nextToken());
					}
				}
			}
			else
				if(operationNo ==2)
				{
					StringTokenizer st = new StringTokenizer(data,tagName);
					if(st.countTokens() == arrSize)
					{

						while (st.hasMoreTokens())
						{
							result.add(st.nextToken());
						}
					}
				}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.print(entity + "," + "Exception occur in splitData:" +e.toString()+",for host-"+targetHost);
		}

		return result;
	}

	/**
	 * The order matters: all commands, including the trailing "exit", are written before reading,
	 * and the read loop stops only when the remote side closes the channel.
	 */
	private void executeCLICommands(ArrayList commands)
	{
		try 
		{
			ChannelShell sshchannel = getChannel();

			System.out.println("Sending commands...");
			sendCommands(sshchannel, commands);

			readChannelOutput(sshchannel);

			System.out.println("Finished sending commands!");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println(entity + "," + "An error ocurred during executeCLICommands: "+e.toString()+",for host-"+targetHost);
		}
	}

	/* Read the data from ChannelShell Stream */
	private void readChannelOutput(ChannelShell channel)
	{
		byte[] buffer = new byte[5024];

		try
		{
			// The old capture is removed so each run's file holds only this run's output.
			if(tmpFile.exists())
			{
				tmpFile.delete();
			}
			BufferedWriter bw = new BufferedWriter(new FileWriter(tmpFile));
			InputStream in = channel.getInputStream();
			while (true)
			{

				// Data available is copied immediately; when none is waiting, the loop checks for
				// closure and then sleeps 100 ms before polling again.
				if (in.available() > 0)
				{
					int i = in.read(buffer, 0, 5024);
					if (i >= 0)
					{
						// Bytes are decoded with the platform default charset, one buffer at a
						// time.
						bw.write(new String(buffer, 0, i));
						continue;
					}
				}
				// Returns only once the channel reports closed, which the "exit" from sendCommands
				// brings about.
				if (channel.isClosed())
				{
					break;
				}
				try
				{
					Thread.sleep(100);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					System.out.println(entity +","+"Exception occur in thread method:"+e.toString()+",for host-"+targetHost);
				}
			}
			bw.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println(entity + "," + "Error while reading channel output:"+e.toString()+",for host-"+targetHost);
		}
	}

	/* Read the data from file. This file inputStrem is connected to ChannelShell Stream for read the data*/
	public ArrayList readDataFromLog()
	{
		// Same path as outputFilePath; a missing file raises an exception that is caught, and an
		// empty list is returned.
		String filename = com.eg.EgInstallInfo.getInstallDir()+"/agent/logs/"+reportingName+"_ANLBRSTestLog";
		ArrayList allrecs=new ArrayList();
		try
		{

			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(filename)));
			String line=null;
			while((line = in.readLine()) != null)
			{
				allrecs.add(line);
			}
			in.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println(entity + "," + "Exception occur in read data from readDataFromLog:"+e.toString()+",for host-"+targetHost);
		}
		return allrecs;
	}


	/* Execute the Commands using the ChannelShell Stream */
	private void sendCommands(ChannelShell channel, ArrayList commands)
	{
		try
		{
			PrintStream out = new PrintStream(channel.getOutputStream());
			String command="";

			String cmd="";

			for(int i=0;i<commands.size();i++)
			{
				command=(String)commands.get(i);

				cmd=command;

				// The enable password goes on the line right after "en"; println adds a second
				// newline, so a blank line follows each command.
				if(cmd.trim().equals("en"))
				{
					out.print(cmd+"\n");
					out.println(enPassword +"\n");
				}
				else
				{
					out.println(cmd+"\n");
				}
			}
			// Ending the shell closes the channel, which lets readChannelOutput finish.
			out.println("exit");

			out.flush();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println(entity + "," + "Error while sending commands:"+e.toString()+",for host-"+targetHost);
		}
	}

	/* Create the ChannelShell Stream */
	private ChannelShell getChannel() 
	{
		try 
		{
			// A new shell channel is opened only when none exists or the old one disconnected; if
			// opening throws, the field keeps its previous value.
			if(channel == null || !channel.isConnected())
			{
				try {
					channel = (ChannelShell) getSession().openChannel("shell");
					// No pseudo-terminal is requested for this shell.
					channel.setPty(false);
					channel.connect();
				}
				catch(Exception e)
				{
					e.printStackTrace();
					System.out.println(entity + "," + "Error while opening channel:"+e.toString()+",for host-"+targetHost);
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			System.out.println(entity + "," + "Exception occur in channel creation,"+e.toString()+",for host-"+targetHost);
		}
		return channel;
	}

	/*create session for Session connection */
	private Session getSession()
	{
		try
		{
			// Reconnects when there is no session or it has dropped; connect also assigns the
			// field itself.
			if(session == null || !session.isConnected())
			{
				session = connect(targetHost, userName,password);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println(entity + "," + "Exception occur in session creation"+e.toString()+",for host-"+targetHost);
		}
		return session;
	}

	/*Create Session Connection using host,user and password*/
	private Session connect(String hostname, String username,String password)
	{
		JSch jsch = new JSch();
		try
		{
			// Host keys are checked against known_hosts in the running user's home directory.
			jsch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
			session = jsch.getSession(username, hostname, port);
			// The lookup below uses the bare host name for port 22 and the "[host]:port" form
			// otherwise, the form known_hosts uses for non-default ports.
			Properties config = new Properties();
			// a host listed in known_hosts must show the key listed there; a host not listed yet is accepted, and added when the file exists
			config.put("StrictHostKeyChecking", jsch.getHostKeyRepository().getHostKey(port == 22 ? hostname : "[" + hostname + "]:" + port, null).length > 0 ? "yes" : "no");
			session.setConfig(config);
			session.setPassword(password);
			System.out.println("Connecting SSH to " + hostname + " - Please wait for few seconds... ");
			// If this throws, the field still holds the unconnected session, so the next
			// getSession call sees it as not connected and tries again.
			session.connect();
			System.out.println("Connected!");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println(entity + "," +"An Error occurred while connecting to " +  hostname+": "+e.toString());
		}
		return session;
	}

	/* main method */
	public static void main(String[] args)  
	{

		// Runs a single collection pass with an empty message table.
		ANLBRSTest testObject = new ANLBRSTest(args);

		try
		{
			testObject.computeMeasures(new Hashtable());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("Exception occur in the main method of the Array real service test:"+e.toString());
		}
	}
}
