/*
 * Collects memory figures from a remote device over SSH and records them as measures for each
 * reported item. computeMeasures sets the log file path, runs "en" and "show memory" through a
 * shell channel, reads the captured output back line by line, and splits each line into an index
 * and four numbers. The session and channel fields are opened lazily and reused on later runs
 * while they are still connected. The captured output passes through the tmpFile on disk, so
 * executeCLICommands must finish writing it before readDataFromLog reads it.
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
import java.util.StringTokenizer;

public class ANLBMemoryTest extends GenericTest {

	
	String userName ="";
	String password = "";
	int port;
	String enPassword ="";
	Session session;
	ChannelShell channel;
	private static String outputFilePath =null;
	File tmpFile = null;
	public ANLBMemoryTest(String args[]) {
		super(args);
		userName=getValueForParam("ssh_userName");
		password=getValueForParam("ssh_password");
		enPassword=getValueForParam("ssh_enable_Password");
		// Integer.parseInt throws if the ssh_port parameter is missing or not numeric, so
		// construction fails before any connection is tried.
		port=Integer.parseInt(getValueForParam("ssh_port"));
		isNewDynamicInfoTest = true;
		// Four matches the four values that computeMeasures adds to each measure list.
		setMeasureCount(4);
	}
	
	
	public void computeMeasures(Hashtable ht) {
		// The same path is rebuilt in readDataFromLog, so both must stay in step for the captured
		// output to be read back.
		outputFilePath = com.eg.EgInstallInfo.getInstallDir()
		+ "/agent/logs/" + reportingName
		+ "_ANLBMemoryTestLog";
		tmpFile = new File(outputFilePath);
		try{	
			if(targetHost == null || targetHost.equals("")){
				return;
			}
			// An empty, null or "None" (any case) enable password becomes an empty line, which is
			// sent after "en".
			if(enPassword == null || enPassword.equals("") || enPassword.equalsIgnoreCase("None")){
				enPassword = "";
			}
			ArrayList cliList = new ArrayList();
			cliList.add("en");
			cliList.add("show memory");
			executeCLICommands(cliList);
			ArrayList fileData = readDataFromLog();// read data from log file 
			int fileDataLen;
			if(fileData!= null && fileData.size()>0){
				fileDataLen = fileData.size();
				for(int i=0;i<fileDataLen;i++){
					String ss = (String)fileData.get(i);
					if(ss!= null && ss.trim().length()>0){
						// Lines holding ITEM, LIMIT or diskspace: are skipped and never reach the
						// numeric parsing below.
						if( ss.trim().indexOf("ITEM")>-1 || ss.trim().indexOf("LIMIT")>-1 || ss.trim().indexOf("diskspace:")>-1 ){
							continue;
						}
						
						// Only a line with exactly one colon gives two tokens. For example, "mem:
						// 100, 40, 60, 40, 60" gives "mem" and " 100, 40, 60, 40, 60", while a
						// line with two colons gives three tokens and is dropped.
						ArrayList firstOut = dataSplit(ss,2,1);
						if(firstOut!= null && firstOut.size()==2){
							String index = (String)firstOut.get(0);
							// The right-hand part must split into exactly five
							// whitespace-separated tokens. For the example, the trailing commas
							// are cut from the first four, which gives 100, 40, 60 and 40.
							ArrayList secondOut = dataSplit((String)firstOut.get(1),5,2);
							// When the five-token split fails, each value stays "-5" and is stored
							// as -5.0.
							String total = "-5",used="-5",free="-5",Used="-5",Free="-5";
							if(secondOut!= null && secondOut.size()==5){
								total = (String)secondOut.get(0);
								if(total.endsWith(","))
									total = total.substring(0,total.length()-1);
								used = (String)secondOut.get(1);
								if(used.endsWith(","))
									used=used.substring(0,(used.length()-1));
								free = (String)secondOut.get(2);
								if(free.endsWith(","))
									free=free.substring(0,(free.length()-1));
								Used = (String)secondOut.get(3);
								if(Used.endsWith(","))
									Used=Used.substring(0,(Used.length()-1));
								Free = (String)secondOut.get(4);
							}
							
							
							ArrayList measureList = new ArrayList();
							// A token that is not a number makes new Double throw. The outer catch
							// then ends the loop, so later lines in the file are not recorded.
							measureList.add(new Double(total));
							measureList.add(new Double(used));
							measureList.add(new Double(free));
							measureList.add(new Double(Used));
							
							
							System.out.println(entity+",index_final===>"+index+",measureList===>"+measureList);
							addNewMeasure(index,measureList);
						}
					}
				}
			}
			else{
				System.out.print(entity+",ArrayList size is less than zero or empty "+cliList+",for targetHost-"+targetHost);
				logToErrorFile("Error",entity+",ArrayList size is less than zero or empty "+cliList+"","for targetHost-"+targetHost);
			}
			
		}catch(Exception e){
			e.printStackTrace();
			System.out.print(entity+",Exception occur in the compute measure for host-"+targetHost+":"+e.toString());
		}
	}
	
	//Method to split data line by line
	private ArrayList dataSplit(String line, int tokenCount, int type){
		ArrayList list = new ArrayList();
		if(type == 1){
			try{
				StringTokenizer stnTemp = new StringTokenizer(line, ":");
				if(stnTemp.countTokens() == tokenCount){
					while(stnTemp.hasMoreTokens()){
						list.add(stnTemp.nextToken());
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				System.out.println(entity+",Exception in dataSplit option 1 for host-"+targetHost+"-"+e.toString());
			}

		}else if(type == 2){
			try{
				StringTokenizer stnTemp = new StringTokenizer(line);
				if(stnTemp.countTokens() == tokenCount){
					while(stnTemp.hasMoreTokens()){
						list.add(stnTemp.nextToken());
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				System.out.println(entity+",Exception in dataSplit option 2 for host-"+targetHost+"-"+e.toString());
			}
		}
		return list;
	}
	

	    
	    private void executeCLICommands(ArrayList commands) {
	        try {
	            channel = getChannel();
	            System.out.println("Sending commands...");
	            sendCommands(channel, commands);
	            readChannelOutput(channel);
	            System.out.println("Finished sending commands!");
	        } catch (Exception e) {
	        	e.printStackTrace();
	            System.out.println(entity+",An error ocurred during executeCLICommands: "+e.toString()+",for host-"+targetHost);
	        }
	    }
	    
	    /**
	     * Old output is deleted first so that the file holds only this run's reply.
	     */
	    private void readChannelOutput(ChannelShell channel) {
	        byte[] buffer = new byte[5024];

	        try {
	        	if(tmpFile.exists()){
	        		tmpFile.delete();
	        	}
				BufferedWriter bu = new BufferedWriter(new FileWriter(tmpFile));
	            InputStream in = channel.getInputStream();
	            String line = "";
	            // Polls the stream: it drains any bytes that are ready, stops once the channel
	            // closes (which the trailing "exit" brings about), and otherwise waits 100 ms
	            // before checking again.
	            while (true) {
	                if (in.available() > 0) {
	                    int i = in.read(buffer, 0, 5024);
	                    if (i >= 0) {
	                        bu.write(new String(buffer, 0, i));
	                        // keep draining while data is available
	                        continue;
	                    }
	                }
	                if (channel.isClosed()) {
	                    bu.close();
	                    break;
	                }
	                try {
	                    Thread.sleep(100);
	                } catch (Exception ee) {
	                	ee.printStackTrace();
	                    System.out.println(entity+",Exception occur in thread method "+ee.toString()+",for targetHost-"+targetHost);
	                }
	            }
	        } catch (Exception e) {
	        	e.printStackTrace();
	            System.out.println(entity+",Error while reading channel output: "+e.toString()+",for targetHost-"+targetHost);
	        }
	    }
	    
	    /**
	     * Returns an empty list if the file cannot be opened or read, and computeMeasures logs
	     * that case as an error.
	     */
	    public ArrayList readDataFromLog(){
	    	ArrayList dataList = new ArrayList();
	    	try{
	    		 BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(com.eg.EgInstallInfo.getInstallDir()
					         + "/agent/logs/" + reportingName
					         + "_ANLBMemoryTestLog")));

	    		String strLine = null;
	    		
	    		while ((strLine = br.readLine()) != null) {
					dataList.add(strLine);
				}

				br.close();
	    	}catch(Exception e){
	    		e.printStackTrace();
	    		System.out.println(entity+",Exception occur while readDataFromLog: "+e.toString()+",for host-"+targetHost);
	    	}
	    	return dataList;
	    }
	    
	    private void sendCommands(ChannelShell channel, ArrayList commands) {
	        try {
	            PrintStream out = new PrintStream(channel.getOutputStream());
	            
	            for(int i=0;i<commands.size();i++){
	            	String command =(String)commands.get(i);
	            	System.out.println("command===>"+command);
	            	// "en" is followed by the enable password on its own line, so the device's
	            	// password prompt gets its answer right after the command.
	            	if(command.trim().equals("en")){
		            	out.print(command + "\n");
		                out.println(enPassword + "\n");
		            }else{
		                out.println(command + "\n");
		            }
	            }
	            // "exit" ends the remote shell, which closes the channel and lets
	            // readChannelOutput leave its loop.
	            out.println("exit");
	            out.flush();

	        } catch (Exception e) {
	        	e.printStackTrace();
	            System.out.println(entity+",Error while sending commands: "+e.toString()+",for host-"+targetHost);
	        }
	    }

	    /**
	     * Reuses the current channel while it is connected. If opening a new one fails, the old
	     * field value is returned, which may be null or disconnected, and the error then surfaces
	     * in executeCLICommands' catch.
	     */
	    private ChannelShell getChannel() {
	        try {
	            if (channel == null || !channel.isConnected()) {
	                try {
	                    channel = (ChannelShell) getSession().openChannel("shell");
	                    // No pseudo-terminal is asked for, so the commands are fed to the shell as
	                    // plain input lines.
	                    channel.setPty(false);
	                    channel.connect();
	                } catch (Exception e) {
	                	e.printStackTrace();
	                    System.out.println(entity+",Error while opening channel: "+e.toString()+",for host-"+targetHost);
	                }
	            }
	            
	        } catch (Exception e) {
	        	e.printStackTrace();
	            System.out.println(entity+",Exception occur in channel creation,"+e.toString()+",for host-"+targetHost);
	        }
	        return channel;
	    }

	    /**
	     * Connects only when there is no session or the old one has dropped, so repeated runs
	     * share one SSH login.
	     */
	    private Session getSession() {
	        try {
	            if (session == null || !session.isConnected()) {
	                session = connect(targetHost,userName,password);
	            }
	            
	        } catch (Exception e) {
	        	e.printStackTrace();
	            System.out.println(entity+",Exception occur in session creation"+e.toString()+",for host-"+targetHost);
	        }
	        return session;
	    }

	    private Session connect(String hostname, String userName, String password) {
	    	
	        JSch jsch = new JSch();
	        int portNo=port;
	        try {
	            jsch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
	            // The session field is assigned here as well as returned. After a failed connect
	            // it still holds a session that is not connected, so getSession will try again
	            // next time.
	            session = jsch.getSession(userName, hostname, portNo);
	            java.util.Properties config = new java.util.Properties();
	            // a host listed in known_hosts must show the key listed there; a host not listed yet is accepted, and added when the file exists
	            config.put("StrictHostKeyChecking", jsch.getHostKeyRepository().getHostKey(portNo == 22 ? hostname : "[" + hostname + "]:" + portNo, null).length > 0 ? "yes" : "no");
	            session.setConfig(config);
	            session.setPassword(password);
	            System.out.println("Connecting SSH to " + hostname + " - Please wait for few seconds... ");
	            session.connect();
	            System.out.println("Connected!");
	        } catch (Exception e) {
	        	e.printStackTrace();
	            System.out.println(entity+",An error occurred while connecting to "+hostname+": "+e.toString());
	        }
	        return session;
	    }
	   
	    public static void main(String args[]){
	    	// Runs a single measurement with an empty table. computeMeasures does not read the
	    	// table it is given.
	    	ANLBMemoryTest anlbMC = new ANLBMemoryTest(args);
	    	Hashtable ht = new Hashtable();
	        try {
	        	anlbMC.computeMeasures(ht);
	        } catch (Exception e) {
	        	e.printStackTrace();
	            System.out.println("Exception occur in the main method of the Array memory test:"+e.toString());
	        }
	    }
}
