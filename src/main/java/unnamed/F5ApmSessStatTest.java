/*
 * Collects per-session F5 APM access statistics from targetHost. It logs in over SSH with JSch,
 * runs the tmsh access-info listing in a shell, and saves the raw output to a log file, which it
 * reads back and deletes. It groups property lines under each session header and parses status,
 * client IP, profile, times, user and byte and packet counters. Sessions that are not pending get
 * a five-value list, status plus four counters, under the key clientIP_sessionKey. Their
 * descriptive text goes into ddHash. Counters are kept in prevHash so the next call can report
 * differences.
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
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class F5ApmSessStatTest extends GenericTest {

	/**
	 * This Test retrieves each active APM::Session information by running the command below.
	 * > tmsh show apm access-info all-properties
	 *  
	 */
	private String user = "", pwd = "";
	/**
	 * Port for the SSH connection, read from the sshPort parameter in the constructor.
	 */
	private int sshPort;
	/**
	 * Limits the "no session" info message to the first empty poll of this instance.
	 */
	private boolean isFirst = true;
	/**
	 * Shared by all instances and filled once from EgTesterInfo. Its separator joins the
	 * descriptive fields stored in ddHash.
	 */
	private static String fieldSep = new String("");
	private static String syncLock = new String("x");
	
	/**
	 * Maps each clientIP_sessionKey to a list holding one joined string of profile, user, start
	 * time and expiration time. Entries accumulate across calls until freeTest replaces the table.
	 */
	public Hashtable ddHash = new Hashtable();

	/**
	 * Snapshot of the previous call's per-session lists. The next call subtracts these counters
	 * from the current ones.
	 */
	Hashtable prevHash = new Hashtable(); 
	
	public F5ApmSessStatTest(String[] args) {
		super(args);
		
		isNewDynamicInfoTest = true;

		// Five matches the five values every session list carries: status, Rx KB, Tx KB, Rx
		// packets, Tx packets.
		setMeasureCount(5);
		isNewDynamicInfoTest = true;
		
		user = this.getValueForParam("userName");
		pwd = this.getValueForParam("sshPassword");
		// A non-numeric sshPort value throws NumberFormatException here, so the constructor fails.
		sshPort = Integer.parseInt(getValueForParam("sshPort"));
		
		// Checked again inside the lock so that only the first of several threads building
		// instances at once fetches the separator.
		if (fieldSep.length() == 0) {
			synchronized (syncLock) {
				if (fieldSep.length() == 0) {
					EgTesterInfo eg = new EgTesterInfo("agent");
	           		fieldSep = eg.getDDSeparator1();
				}
			}	
		}
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void computeMeasures(Hashtable results){
		Session session = null;
		ChannelShell channel = null;
		try {
            JSch jsch = new JSch();
            // Host keys are checked against known_hosts under the running user's home directory.
            jsch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
            session = jsch.getSession(user, targetHost, sshPort);
            Properties config = new Properties();
            // a host listed in known_hosts must show the key listed there; a host not listed yet is accepted, and added when the file exists
            config.put("StrictHostKeyChecking", jsch.getHostKeyRepository().getHostKey(sshPort == 22 ? targetHost : "[" + targetHost + "]:" + sshPort, null).length > 0 ? "yes" : "no");
            session.setConfig(config);
            session.setPassword(pwd);
            session.connect();
            
            channel = (ChannelShell)session.openChannel( "shell" );
            channel.setPty(false);
            OutputStream out = channel.getOutputStream();
            InputStream in = channel.getInputStream();
            PrintStream stream = new PrintStream(out, true);
            String input = "", temp = "", line = "";
            ArrayList li = null;
            
            channel.connect();
            
            // The three lines are queued in order and then sent to the shell.
            stream.print("tmsh\n");
            stream.print("show apm access-info all-properties\n");
            stream.print("y\n");
            // Closing the channel's output stream ends the shell's input, so the remote side can
            // finish and close the channel; the read loop below waits for that close.
            stream.close();
            
            // One temporary file per reportingName under the agent logs directory. The whole
            // command output is staged there before parsing.
            String accessInfoPath = com.eg.EgInstallInfo.getInstallDir()+"/agent/logs/ApmAccessInfo_" + reportingName + ".txt";
            File file = new File(accessInfoPath);
            BufferedWriter bw = new BufferedWriter(new FileWriter(file));
            byte[] tmp = new byte[1024];
            
            // Polls once a second: it drains whatever bytes are ready into the file, and once the
            // channel is closed it parses and returns from inside the loop.
            while (true) {
                while (in.available() > 0) {
                    int i = in.read(tmp, 0, 1024);
                    if (i <0) {
                        break;
                    }
                    input = new String(tmp, 0, i);
                    bw.write(input);
                }
            if (channel.isClosed()) {
                bw.close();
                FileInputStream fstream = new FileInputStream(file);
            	BufferedReader br = new BufferedReader(new InputStreamReader(fstream));
            	ArrayList allData = null;
            	String allDataLine = null;
            	allData = new ArrayList();
            	while ((allDataLine = br.readLine()) != null) {
                    allData.add(allDataLine.trim());   
                }
            	br.close();
                // The file is deleted right after reading, so it exists only while the call runs.
                file.delete();
               
				Hashtable SystemMap = new Hashtable();
				String sysLine = "", oneLine = "";
				// Index 0 is never examined, and lines containing "apm::" or "total records" (any
				// case) are skipped.
				for (int i=1; i<allData.size(); i++) {
					sysLine = (String)allData.get(i);
					if (sysLine != null && sysLine.toLowerCase().indexOf("apm::")>-1) {
						continue;
					}
					
					if (sysLine != null && sysLine.toLowerCase().indexOf("total records")>-1) {
						continue;
					}
					String clientip = "";
					ArrayList values = new ArrayList();
					// Any line containing "session" counts as a header. substring(8) drops
					// "Session " from the trimmed header, for example "Session abc123" gives key
					// "abc123". A header shorter than 8 characters throws, and the outer catch
					// ends the call.
					if (sysLine != null && sysLine.toLowerCase().indexOf("session")>-1) {
						String temp1 = sysLine.trim();
						String key = temp1.substring(8, temp1.length());
						
						// Collect the property lines up to the next session header
						for (int j=i+1; j<allData.size(); j++) {
							oneLine = (String)allData.get(j);
							if (oneLine.toLowerCase().indexOf("session")>=0) {
								// Setting i to j-1 lets the outer loop's i++ land on the next
								// header, so property lines are not rescanned.
								i = j-1;
								break;
							}
							
							if (oneLine.indexOf("Total records returned") < 0) {
								values.add(oneLine);
							}
						}
						// A repeated session key replaces the earlier property list.
						SystemMap.put( key.trim(), values);
					}
				}
				// With no sessions the method returns without touching prevHash, so the next
				// non-empty poll still diffs against the last real sample.
				if (SystemMap == null || SystemMap.size() == 0) {
					if (isFirst) {
						logToErrorFile("Info :", "F5ApmSessStatTest No session currently available for ", targetHost);						
						isFirst = false;
					}
					return;
				}
				
				//Now start building another Hashtable storing client ip and values
				Hashtable ClientIpMap = new Hashtable();
				Enumeration en = SystemMap.keys();
				while (en.hasMoreElements()) {
					String newkey = (String) en.nextElement();
					ArrayList li1 = (ArrayList) SystemMap.get(newkey);
					double Activity_Status = -5.0;
					String Activity_clientip = "", Activity_accessprofilename = "", user="";
					String Activity_start_time="", Activity_expiration_time="";
					double Rx_bytes = -5.0, Tx_bytes = -5.0, Rx_packets = -5.0, Tx_packets = -5.0;
					String Complite_clientip = "";
					String DDParams = null;
					
					for (int k=0; k<li1.size(); k++) {
						line = null;
						line =(String) li1.get(k);
						
						// Property values are cut at fixed offsets that equal each label's length
						// plus one space; lines were already trimmed when read. Status maps
						// established to 1, pending to 2, any other text to 0, and stays -5.0 if
						// absent.
						if (line != null && line.trim().indexOf("-status")>-1) {
							temp = line.substring(8, line.length());
							if (temp.trim().equalsIgnoreCase("established")) {
								Activity_Status = 1; 
							} else if (temp.trim().equalsIgnoreCase("pending")) {
								Activity_Status = 2; 
							} else {
								Activity_Status = 0;
							}
						}
						
						if (line != null && line.trim().indexOf("-client IP")>-1) {
							temp = line.substring(10, line.length());
							Activity_clientip = temp.trim();
						}
						
						if (line != null && line.trim().indexOf("-access profile")>-1) {
							temp = line.substring(16, line.length());
							Activity_accessprofilename = temp.trim();
						}
						
						if (line != null && line.trim().indexOf("-start time")>-1) {
							temp = line.substring(12, line.length());
							Activity_start_time = temp.trim();
						}
						
						if (line != null && line.trim().indexOf("-expiration time")>-1) {
							temp = line.substring(17, line.length());
							Activity_expiration_time = temp.trim();
						}
						
						if (line != null && line.indexOf("-logon user")>-1) {
							temp = line.substring(12, line.length());
							user = temp.trim();
						}
						
						// "-bytes:(rx,tx) " is 15 characters, leaving "(2048,512)". getValues
						// turns that into 2048 and 512, which become 2.0 and 0.5 KB. If parsing
						// failed, the list is empty and get(0) throws into the outer catch.
						if (line != null && line.trim().indexOf("-bytes:(rx,tx)")>-1) {
							temp = line.substring(15, line.length());
							temp = temp.trim();
							li = getValues(temp);
							Rx_bytes = (Double)li.get(0);
							if (Rx_bytes >= 0)
								Rx_bytes = Rx_bytes/1024;
							Tx_bytes = (Double)li.get(1);
							if (Tx_bytes >= 0)
								Tx_bytes = Tx_bytes/1024;
						}
						
						if (line != null && line.trim().indexOf("-packets:(rx,tx)")>-1) {
							temp = line.substring(17, line.length());
							li = getValues(temp);
							Rx_packets= (Double)li.get(0);
							Tx_packets = (Double)li.get(1);
						}
						
						// The key joins client IP and session key with "_". Sessions without a
						// client IP line all share the empty key and overwrite each other.
						if (Activity_clientip != null && Activity_clientip.length() > 0) {
							Activity_clientip = Activity_clientip.trim();
							Complite_clientip = Activity_clientip + "_" + newkey;
						}
						// Rebuilt on every property line; only the value after the last line is
						// kept.
						DDParams = Activity_accessprofilename + fieldSep + user + fieldSep + Activity_start_time + fieldSep + Activity_expiration_time;
					}

					ArrayList lin = new ArrayList();
					
					// Pending sessions produce no measure and no ddHash entry.
					if (Activity_Status != 2) { // Pending sessions are skipped
						lin.add(new Double(Activity_Status));
						lin.add(new Double(Rx_bytes));
						lin.add(new Double(Tx_bytes));
						lin.add(new Double(Rx_packets));
						lin.add(new Double(Tx_packets));
						ArrayList ar = new ArrayList();
						if (DDParams != null)
							ar.add(DDParams);
						ClientIpMap.put(Complite_clientip, lin);
						ddHash.put(Complite_clientip, ar);
					}
				}
				
					// Now check if for a new client ip if older client is there or not	
					if (ClientIpMap != null && ClientIpMap.size()>0) {
						Enumeration en1 = ClientIpMap.keys();
						while (en1.hasMoreElements()) {
							String key = (String) en1.nextElement();
							ArrayList al = (ArrayList)ClientIpMap.get(key);
							double curr_Rx_bytes, curr_Tx_bytes, curr_Rx_packets, curr_Tx_packets;
							double prev_Rx_bytes, prev_Tx_bytes, prev_Rx_packets, prev_Tx_packets;
							// When prevHash has entries, sessions missing from it are skipped this
							// round. Known sessions report status and counter differences.
							if (prevHash != null && prevHash.size()>0) {
								if (!prevHash.containsKey(key)) { // Must be new session so ignore it for this round.
									continue;
								}
									ArrayList prev_al = (ArrayList)prevHash.get(key);
									curr_Rx_bytes = (Double)al.get(1);
									curr_Tx_bytes =  (Double)al.get(2);
									curr_Rx_packets =  (Double)al.get(3);
									curr_Tx_packets =   (Double)al.get(4);
									
									prev_Rx_bytes = (Double)prev_al.get(1);
				
									prev_Tx_bytes = (Double)prev_al.get(2);
									prev_Rx_packets = (Double)prev_al.get(3);
									prev_Tx_packets = (Double)prev_al.get(4);
									
									double Rx_bytes = -5.0, Tx_bytes = -5.0, Rx_packets = -5.0, Tx_packets = -5.0; // temporary variables;
										Rx_bytes = getDiffValue(curr_Rx_bytes, prev_Rx_bytes);
										Tx_bytes = getDiffValue(curr_Tx_bytes, prev_Tx_bytes);
										Rx_packets = getDiffValue(curr_Rx_packets, prev_Rx_packets);
										Tx_packets = getDiffValue(curr_Tx_packets, prev_Tx_packets);
									
									// getDiffValue already yields -5.0 for unusable samples; these
									// checks also map any other negative difference to -5.0.
									if (Rx_bytes < 0)
										Rx_bytes = -5.0;
									if (Tx_bytes < 0)
										Tx_bytes = -5.0;
									if (Rx_packets < 0)
										Rx_packets = -5.0;
									if (Tx_packets < 0)
										Tx_packets = -5.0;
									
									ArrayList values1 = new ArrayList();	
									values1.add(al.get(0)); // Session Activity information APM Sessions	
									values1.add(new Double(Rx_bytes)); // RX Bytes 
									values1.add(new Double(Tx_bytes)); // Tx Bytes
									values1.add(new Double(Rx_packets)); // RX Packet 
									values1.add(new Double(Tx_packets)); // Tx Packets 
									
									addNewMeasure(key, values1);
							} else {
								// No previous sample, so no differences can be computed yet
								ArrayList values1 = new ArrayList();	
								
								values1.add(al.get(0)); // session Activity information	
								values1.add(new Double(-5.0)); // RxBytes
								values1.add(new Double(-5.0)); // TxBytes
								values1.add(new Double(-5.0)); // RxPacket
								values1.add(new Double(-5.0)); // TX packets
								addNewMeasure(key, values1);
								
							}
						}

						// The new snapshot replaces the old one, so sessions that disappeared are
						// forgotten. The clone is shallow, but each call builds fresh lists.
						prevHash = (Hashtable)ClientIpMap.clone();
					}
					return;
				}
				
                Thread.sleep(1000);
            }
        } catch (Exception e) {
            // Any failure in connecting, reading or parsing ends the call with no further
            // measures. The finally block still disconnects the channel and session.
            e.printStackTrace();
        } finally {
            if (channel != null) channel.disconnect();
            if (session != null) session.disconnect();
        }
	}

			
	
	@Override
	public void freeTest(){
				
		//		Free up references
		ddHash = new Hashtable();
	}
	
	/**
	 * Parses "(rx,tx)" text: "(2048,512)" gives inner "2048,512" and then [2048.0, 512.0]. Blank
	 * input gives [-5.0, -5.0]. A parse error is logged and returns an empty list, because both
	 * values are added only after both parse.
	 */
	private ArrayList getValues(String temp) {
		ArrayList li = new ArrayList();
		
		try {
			double Rx = -5.0, Tx = -5.0;
			if (temp != null && temp.trim().length()>0) {
				temp = temp.trim();
				String temp1 = temp.substring(1, temp.indexOf(")"));
				String str_Rx = temp1.substring(0, temp1.indexOf(","));
				String str_Tx = temp1.substring(temp1.indexOf(",") + 1, temp1.length());
				Rx = Double.parseDouble(str_Rx);
				Tx = Double.parseDouble(str_Tx);
				li.add(new Double(Rx));
				li.add(new Double(Tx));
			} else {
				li.add(new Double(-5.0));
				li.add(new Double(-5.0));
			}
		} catch (Exception e) {
			logToErrorFile("Exception :", "F5ApmSessStatTest Exception occured in getValue method for ", targetHost);
		}
		return li;
	}
	
	/**
	 * Returns curr minus prev only when prev is non-negative and curr has not dropped below it.
	 * For example 10.5 and 8.0 give 2.5, while 7.0 and 8.0, or any prev of -5.0, give -5.0.
	 */
	private double getDiffValue(double curr, double prev) {
		double dff = -5.0;
		
		try {
			if (prev >= 0) {
				if (curr < prev) {// Counter went backwards, so no valid difference for this sample
					dff = -5.0;
				} else {
					dff = curr - prev;
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
			dff = -5.0;
		}
		return dff;
	}

	/**
	 * Runs one poll with command-line arguments as test parameters; the results table passed in is
	 * not filled by computeMeasures.
	 */
	public static void main(String[] args) {

		F5ApmSessStatTest f5 = new F5ApmSessStatTest(args);
		Hashtable results = new Hashtable();
		f5.computeMeasures(results);
		
	}
}
