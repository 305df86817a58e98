/*
 * Collects cache statistics from a remote device over SSH. computeMeasures opens or reuses a JSch
 * session and shell channel, then sends "en", the enable password, "show statis cache" and "exit".
 * Everything the shell prints is copied into a log file under the install directory's agent/logs
 * folder, and that file is read back line by line to pick out six "Label: value" lines. The five
 * request counters are reported as differences from the previous run's raw values, which are kept
 * in preList, while the hit ratio is passed through as read. -5 marks any value that could not be
 * read or computed.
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
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class ANLBCacheTest extends GenericTest {
	String userName="";
	String password="";
	String portNumber="";
	String enPassword="";
	Session session;
	ChannelShell cacheChannel;
	/**
	 * Parsed from ssh_port in the constructor and used both to open the session and to build the
	 * known_hosts lookup key.
	 */
	int port;
	/**
	 * 1024 × 1024; applied only when getDiff is called with convertInMB set.
	 */
	protected static final double BYTES_TO_MB = 1048576d;//converts bytes to MB
	/**
	 * Static, so it is shared by all instances; each computeMeasures call sets it again before the
	 * log is written.
	 */
	private static String outputFilePath=null;
	File tmpFile=null;
	/**
	 * Raw values from the last run that produced a measure list; empty until then, which makes the
	 * first run report -5 counters.
	 */
	ArrayList preList=new ArrayList ();

	public ANLBCacheTest(String[] strArr) {
		super(strArr);
		this.userName=getValueForParam("ssh_userName");
		this.password = getValueForParam("ssh_password");
		this.enPassword=getValueForParam("ssh_enable_Password");
		this.portNumber = getValueForParam("ssh_port");
		// Integer.parseInt throws on an empty or non-numeric ssh_port, so construction fails in
		// that case.
		this.port = Integer.parseInt(portNumber);
		this.isNewDynamicInfoTest = true;
        // Six measures, matching the six entries of each list passed to addNewMeasure.
        setMeasureCount(6);
	}

	@Override
	public void computeMeasures(Hashtable h){

		// readDataFromLog builds this same path on its own, so the two must stay in step.
		outputFilePath = com.eg.EgInstallInfo.getInstallDir()+"/agent/logs/"+reportingName+"_ANLBCacheTestLog";
		tmpFile = new File(outputFilePath);
		try {
			// With no target host nothing is sent and no measure is added.
			if (targetHost == null || targetHost.equals("") ){
				return ;
			}

			// An empty or "None" enable password becomes "", so sendCommands still sends a blank
			// line after "en".
			if (enPassword==null || enPassword.equals("") || enPassword.equalsIgnoreCase("None") ){
				enPassword="";
			}

			ArrayList commandList=new ArrayList ();
			commandList.add("en");
			commandList.add("show statis cache");
			System.out.println(entity+",commandList===>"+commandList);
			// This returns only after the channel closes, which follows the "exit" command, so the
			// log file is complete before it is read below.
			this.executeCLICommands(commandList);
			ArrayList logDataList=this.readDataFromLog();
			ArrayList measureList=new ArrayList ();
			// The list is empty when the log file is missing or unreadable; an error is then
			// logged and no measure is added.
			if(logDataList!=null && logDataList.size()>0){
				// Each value stays -5 when its line is absent or does not parse.
				double RequestsReceived=-5;
				double RequestsGET=-5;
				double RequestsHEAD=-5;
				double RequestsPURGE=-5;
				double RequestsPOST=-5;
				double HitRatio=-5;
				for(int count=0;count<logDataList.size();count++){
					String data=(String)logDataList.get(count);
					if(data!=null && data.trim().length()>0){
						if(data.trim().startsWith("Requests received:")){
							
							// Splits on ":" and keeps the tokens only when there are exactly two.
							// For example, "Requests received: 1200" gives ["Requests received", "
							// 1200"], while a line with a second colon gives an empty list and the
							// value stays -5.
							ArrayList dataList=this.splitData(data, ":", 2, 2);
							
							if(dataList!=null && dataList.size()==2){
								String key=(String)dataList.get(0);
								String val=(String)dataList.get(1);
								
								if(key!=null && key.trim().equals("Requests received")){
									RequestsReceived=this.changeMyType(val, 1);
								}
								
							}
						}else if(data.trim().startsWith("Requests with GET method:")){
							ArrayList dataList=this.splitData(data, ":", 2, 2);
							
							if(dataList!=null && dataList.size()==2){
								String key=(String)dataList.get(0);
								String val=(String)dataList.get(1);
								if(key!=null && key.trim().equals("Requests with GET method")){
									RequestsGET=this.changeMyType(val, 1);
								}
							}
						}else if(data.trim().startsWith("Requests with HEAD method:")){
							ArrayList dataList=this.splitData(data, ":", 2, 2);
							
							if(dataList!=null && dataList.size()==2){
								String key=(String)dataList.get(0);
								String val=(String)dataList.get(1);
								if(key!=null && key.trim().equals("Requests with HEAD method")){
									RequestsHEAD=this.changeMyType(val, 1);
								}
							}
						}else if(data.trim().startsWith("Requests with PURGE method:")){
							ArrayList dataList=this.splitData(data, ":", 2, 2);
							
							if(dataList!=null && dataList.size()==2){
								String key=(String)dataList.get(0);
								String val=(String)dataList.get(1);
								if(key!=null && key.trim().equals("Requests with PURGE method")){
									RequestsPURGE=this.changeMyType(val, 1);
								}
							}
						}else if(data.trim().startsWith("Requests with POST method:")){
							ArrayList dataList=this.splitData(data, ":", 2, 2);
							
							if(dataList!=null && dataList.size()==2){
								String key=(String)dataList.get(0);
								String val=(String)dataList.get(1);
								if(key!=null && key.trim().equals("Requests with POST method")){
									RequestsPOST=this.changeMyType(val, 1);
								}
							}
						}else if(data.trim().startsWith("Hit ratio:")){
							ArrayList dataList=this.splitData(data, ":", 2, 2);
							
							if(dataList!=null && dataList.size()==2){
								String key=(String)dataList.get(0);
								String val=(String)dataList.get(1);
								if(key!=null && key.trim().equals("Hit ratio")){
									// The percent sign is cut from the untrimmed value, so it is
									// dropped only when it is the last character. For example, "
									// 87.5%" becomes " 87.5", which parses to 87.5.
									if(val!=null && val.trim().endsWith("%")){
										val=val.substring(0,val.length()-1);
									}
									HitRatio=this.changeMyType(val, 1);
								}
							}
						}
						
					}
				}
				//send
				measureList.add(new Double (RequestsReceived));//ReqRecevied
				measureList.add(new Double (RequestsGET));//GET
				measureList.add(new Double (RequestsHEAD));//HEAD
				measureList.add(new Double (RequestsPURGE));//PURGE
				measureList.add(new Double (RequestsPOST));//POST
				measureList.add(new Double (HitRatio));//hitRatio
				
			}else{
				System.out.print(entity+"ArrayList size is Empty or less than zero "+commandList+"for target-"+targetHost);
				logToErrorFile("Error", "ArrayList size is Empty or less than zero "+commandList+"", "for target-"+targetHost);
			}
			
			// measureList is empty only when the log had no lines, so nothing is reported for that
			// run.
			if(measureList!=null && measureList.size()>0){
				double ReqRecevied=((Double)measureList.get(0)).doubleValue();
				double GET=((Double)measureList.get(1)).doubleValue();
				double HEAD=((Double)measureList.get(2)).doubleValue();
				double PURGE=((Double)measureList.get(3)).doubleValue();
				double POST=((Double)measureList.get(4)).doubleValue();
				double HitRatio=((Double)measureList.get(5)).doubleValue();
				
				double RequestsReceived=-5d;
				double RequestsGET=-5d;
				double RequestsHEAD=-5d;
				double RequestsPURGE=-5d;
				double RequestsPOST=-5d;
				
				if (preList!=null && preList.size()>0){
					double PreReqRecevied=((Double)preList.get(0)).doubleValue();
					double PreGET=((Double)preList.get(1)).doubleValue();
					double PreHEAD=((Double)preList.get(2)).doubleValue();
					double PrePURGE=((Double)preList.get(3)).doubleValue();
					double PrePOST=((Double)preList.get(4)).doubleValue();
					//diff
					RequestsReceived=getDiff(ReqRecevied,PreReqRecevied,false);
					RequestsGET=getDiff(GET,PreGET,false);
					RequestsHEAD=getDiff(HEAD,PreHEAD,false);
					RequestsPURGE=getDiff(PURGE,PrePURGE,false);
					RequestsPOST=getDiff(POST,PrePOST,false);
					ArrayList measureList1=new ArrayList ();
					measureList1.add(new Double (RequestsReceived));//ReqRecevied
					measureList1.add(new Double (RequestsGET));//GET
					measureList1.add(new Double (RequestsHEAD));//HEAD
					measureList1.add(new Double (RequestsPURGE));//PURGE
					measureList1.add(new Double (RequestsPOST));//POST
					// The hit ratio is sent as read, not differenced.
					measureList1.add(new Double (HitRatio));//hitRatio
					this.addNewMeasure(measureList1);
					System.out.println(entity + ",measureList1===>"+measureList1);
					
		     
		             
				}else{
					//Send -5
					ArrayList measureList2=new ArrayList ();
					// This is the first run with data: the counters stay -5, but the hit ratio is
					// still reported.
					measureList2.add(new Double (RequestsReceived));//ReqRecevied
					measureList2.add(new Double (RequestsGET));//GET
					measureList2.add(new Double (RequestsHEAD));//HEAD
					measureList2.add(new Double (RequestsPURGE));//PURGE
					measureList2.add(new Double (RequestsPOST));//POST
					measureList2.add(new Double (HitRatio));//hitRatio
					this.addNewMeasure(measureList2);
					System.out.println(entity + ",measureList2===>"+measureList2);
				}
				// Raw values are stored, not differences, and -5 entries are included, so a value
				// unread this run makes the next run's difference -5 too.
				preList=(ArrayList)measureList.clone();
			}
		} catch (Exception ex) {
			// Any exception is printed and swallowed, and no measure is added for this run.
			ex.printStackTrace();
			System.out.println(entity+",Exception occur in the computeMeasure "+ex.toString()+" for targetHost-"+targetHost);
		}
	}
	/**
	 * Returns curr - prev only when prev is non-negative and curr is at least prev; otherwise it
	 * returns -5. For example, curr 30 with prev 50 gives -5, and 2097152 bytes with convertInMB
	 * gives 2.0.
	 */
	private double getDiff(double curr, double prev, boolean convertInMB){
		double diff=-5d;
		if(prev >=0 && curr>=prev){
			diff=curr-prev;
			if(convertInMB){
				//for converting in MB
				diff = diff / BYTES_TO_MB;
			}
		}
		return diff;
	}

	/**
	 * Only flag 1 parses; any other flag returns -5. Blank or unparseable text also returns -5,
	 * for example "abc", after NumberFormatException is caught.
	 */
	private double changeMyType(String str,int flag){
		double myDouble=-5d;
		try{
			if(flag==1){
				if(str!=null && str.trim().length()>0){
					myDouble=Double.parseDouble(str.trim());
				}else{
					myDouble=-5D;
				}
			}
		}catch(Exception ex){
			myDouble=-5d;
			ex.printStackTrace();
			System.out.println(entity+",Exception occur in the changeMyType "+ex.toString()+" for targetHost-"+targetHost);
		}
		return myDouble;

	}

	/**
	 * Flag 1 splits on whitespace, and flag 2 splits on any character of delimiter. Tokens are
	 * returned only if their count equals noOfTokens; otherwise, or for any other flag, the list
	 * is empty. StringTokenizer skips empty tokens, so "a::b" counts as two.
	 */
	private ArrayList splitData(String line,String delimiter,int flag,int noOfTokens){
		ArrayList dataList=new ArrayList ();
		try{
			if(flag==1){
				StringTokenizer st = new StringTokenizer(line);
				if(st.countTokens()==noOfTokens){
					while (st.hasMoreTokens()){
						//set in the list
						String str=st.nextToken();
						dataList.add(str);
					}
				}
			}else if(flag==2){
				StringTokenizer st = new StringTokenizer(line, delimiter); 
				if(st.countTokens()==noOfTokens){
					while (st.hasMoreTokens()){
						//set in the list
						String str=st.nextToken();
						dataList.add(str);
					}
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
			System.out.println(entity+",Exception occur in the splitData method:"+ex.toString()+",for host-"+targetHost);
		}
		return dataList;
	}
	/**
	 * Failures are only printed, and computeMeasures then parses whatever the log file holds.
	 */
	private void executeCLICommands(ArrayList commands) {
		try {
			ChannelShell channel = getChannel();
			System.out.println("Sending commands...");
			sendCommands(channel, commands);
			readChannelOutput(channel);
			System.out.println("Finished sending commands!");
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println(entity+"Error ocurred during executeCLICommands:"+ex.toString()+",for host-"+targetHost);
		}
	}
	private void readChannelOutput(ChannelShell channel) {
		byte[] buffer = new byte[5024];
		try {
			// The old log is removed so output from an earlier run cannot be parsed again.
			if (tmpFile.exists())
			{
				tmpFile.delete();
			}
			BufferedWriter fr = new BufferedWriter(new FileWriter(tmpFile));
			InputStream in = channel.getInputStream();
			String line = "";
			// Polls every 100 ms. The continue drains all available bytes before the closed check,
			// and the loop ends only when the remote shell closes the channel, so a shell that
			// never closes keeps this method waiting.
			while (true){
				if (in.available() > 0) {
					int j = in.read(buffer, 0, 5024);
					if (j >= 0) {
						fr.write(new String(buffer, 0, j));
						// keep draining while data is available
						continue;
					}
				}
				if (channel.isClosed()){
					break;
				}
				try{Thread.sleep(100);}catch(Exception exp){
					exp.printStackTrace();
					System.out.println(entity+",Error while readingchanneloutput threadMethod "+exp.toString()+" for host-"+targetHost);
				}
			}
			// Closing flushes the buffered writer; it is reached only after the loop ends.
			fr.close();

		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println(entity+",Error while reading channel output "+ex.toString()+" for host-"+targetHost);
		}
	}
	/**
	 * Reads the whole log file into a list of lines. If the file is missing, the exception is
	 * printed and the returned list stays empty.
	 */
	public ArrayList readDataFromLog(){
		ArrayList dataList=new ArrayList ();
		try{
	
			BufferedReader log_br = new BufferedReader(new InputStreamReader(new FileInputStream(com.eg.EgInstallInfo.getInstallDir()+"/agent/logs/"+reportingName+"_ANLBCacheTestLog")));
			String strLine = null;
			String tmp = null;
			while (( strLine = log_br.readLine()) != null) {
				tmp = strLine;
				dataList.add(tmp);
			}
			log_br.close();

		}catch(Exception ex){
			ex.printStackTrace();
			System.out.println(entity+",Exception occur in readDataFromLog "+ex.toString()+",for host-"+targetHost);
		}
		return dataList;
	}
	/**
	 * "en" is followed by the enable password on its own line to answer the prompt. println after
	 * an explicit "\n" adds a blank line after each command, and the final "exit" ends the shell,
	 * closing the channel that readChannelOutput waits on.
	 */
	private void sendCommands(ChannelShell channel, ArrayList commands) {
		try {
			PrintStream shellStream = new PrintStream(channel.getOutputStream());
			for (int i = 0; i < commands.size(); i++) {
				String cmd = (String) commands.get(i);
				if (cmd.trim().equals("en")){
					shellStream.print(cmd + "\n");
					shellStream.println(enPassword + "\n");
				}else{
					shellStream.println(cmd + "\n" );
				}
			}
			// Close connection.
			shellStream.println("exit");
			// The flush pushes the buffered text to the channel before reading starts.
			shellStream.flush();

		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println(entity+",Error while sending commands: " + ex.toString() + ",for host-"+targetHost);
		}
	}
	/**
	 * Reuses cacheChannel while it is connected; otherwise it opens a new "shell" channel on the
	 * session from getSession. If opening fails, the error is printed and the old or null channel
	 * is returned.
	 */
	private ChannelShell getChannel() {
		try {
			if (cacheChannel == null || !cacheChannel.isConnected()) {
				// create session
				try {
					cacheChannel = (ChannelShell) getSession().openChannel("shell");
					// No pseudo-terminal is requested for the shell.
					cacheChannel.setPty(false);
					cacheChannel.connect();

				} catch (Exception e) {
					e.printStackTrace();
					System.out.println(entity+",Error while opening channel: " + e.toString() + "for host-"+targetHost);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println(entity+",Exception occur in channel creation" + "," + ex.toString()+",for host-"+targetHost);
		}
		return cacheChannel;
	}
	/**
	 * Reconnects only when there is no session or it has disconnected.
	 */
	private Session getSession() {
		try {
			if (session == null || !session.isConnected()) {
				session = connect(targetHost, userName, password);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println(entity+",Exception occur in session creation" + ex.toString()+"for Host-"+targetHost);
		}
		return session;
	}
	/**
	 * The session field is assigned here as well as returned. On failure the method returns
	 * whatever that field holds, possibly an unconnected session.
	 */
	private Session connect(String host, String user, String pass__) {
		JSch jsch = new JSch();
		Properties config = null;
		try {
			jsch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
			session = jsch.getSession(user, host, port);
			config = new Properties();
			// a host listed in known_hosts must show the key listed there; a host not listed yet is accepted, and added when the file exists
			config.put("StrictHostKeyChecking", jsch.getHostKeyRepository().getHostKey(port == 22 ? host : "[" + host + "]:" + port, null).length > 0 ? "yes" : "no");
			session.setConfig(config);
			session.setPassword(pass__);
			System.out.println("Connecting SSH to " + host + " - Please wait for few seconds... ");
			session.connect();
			System.out.println("Connected!");
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("An error occurred while connecting to "+host+": "+ex.toString());
		}
		return session;
	}
	/**
	 * Runs a single measurement cycle with the arguments given to GenericTest; with no earlier
	 * run, the counters come out as -5.
	 */
	public static void main(String[] strArr){
		ANLBCacheTest obj=new ANLBCacheTest(strArr);
		try{
			obj.computeMeasures(new Hashtable ());
		}catch(Exception ex){
			ex.printStackTrace();
			System.out.println("Exception occur in the main method of ANLBCacheTest:" + ex.toString());

		}
	}
}
