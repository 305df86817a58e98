/*
 * Collects memory figures from a device over SSH and records them as measures. computeMeasures
 * sets the log file path, then opens a shell channel and sends "terminal length 0", "show memory"
 * and "exit". It writes everything the shell prints to that file, reads the file back line by line
 * and parses it. For each unit block it records total, used and free memory in MB plus percent
 * used, keyed "Unit-N". The SSH session and channel live in fields and are reused while still
 * connected.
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

public class DellSSMemoryTest extends GenericTest{
    
    String userName = "";
    String password = "";
    String portNumber = "";
    Session session;	//for creating session and for connecting session
    ChannelShell memoryChannel;	//for creating interactive channel
    int port;
    /**
     * Static, so every instance shares it. Each computeMeasures call overwrites it before the
     * channel output is written.
     */
    private static String outputFilePath = null;
    File tmpFile;
    /**
     * Bytes per MB (1048576), used by changeMyType to turn byte counts into whole MB.
     */
    protected static final double bytomb = (1024.0 * 1024.0);	
    ArrayList preList = new ArrayList();


    /**
     * The port is parsed with Integer.parseInt, so a non-numeric ssh_Port value throws
     * NumberFormatException from the constructor. The measure count of 4 matches the four values
     * added per unit row.
     */
    public DellSSMemoryTest(String[] arg){
        super(arg);
        userName = getValueForParam("ssh_userName");
        password = getValueForParam("ssh_password");
        portNumber = getValueForParam("ssh_Port");
        port = Integer.parseInt(portNumber);
        isNewDynamicInfoTest = true;
        setMeasureCount(4);
    }
		
    @Override
    public void computeMeasures(Hashtable arg0) {
	
	String unitId_presumptive = null;
	int unitState = 0;
	// readDataFromLog builds this same path itself, so the two must stay in step.
	outputFilePath = com.eg.EgInstallInfo.getInstallDir()+ "/agent/logs/"+reportingName+"_DellSSMemoryTest";
	tmpFile = new File(outputFilePath);
	try{
            ArrayList commandList = null;
            // Returns before any SSH work when no target host is set.
            if(targetHost == null ||targetHost.equals("")) return;
            commandList = new ArrayList();
            commandList.add("terminal length 0");
            commandList.add("show memory");
            System.out.println(entity+",commandList===>"+commandList);
            executeCLICommands(commandList);	
            ArrayList tempPS = readDataFromLog();	
			if(tempPS != null && tempPS.size() > 0){
				for(int i = 0; i < tempPS.size(); i++){
					String tempStr = (String)tempPS.get(i);
					if(tempStr != null && tempStr.trim().length() > 0){
						// unitState drives a two-step parse: 0 waits for a unit heading, 1 waits
						// for the column header. A heading counts only with exactly five tokens,
						// and the fourth is the unit id, e.g. "Statistics On Unit 1 Processor"
						// gives "Unit-1".
						if(tempStr.trim().startsWith("Statistics On Unit") && tempStr.trim().endsWith("Processor") && unitState == 0){
							unitId_presumptive = null;
							StringTokenizer unitTokens = new StringTokenizer(tempStr);
							if(unitTokens.countTokens() == 5){
								unitTokens.nextToken();
								unitTokens.nextToken();
								unitTokens.nextToken();
								unitId_presumptive = "Unit-" + unitTokens.nextToken();
								unitTokens.nextToken();
								unitState = 1;
							}
						}else{
							try{
								// The column header must start with Total(b), end with Largest(b)
								// and contain Used(b) and Free(b). splitData then requires exactly
								// five whitespace-separated columns.
								if(unitState != 0 && tempStr.trim().startsWith("Total(b)") && tempStr.trim().endsWith("Largest(b)") && tempStr.trim().indexOf("Used(b)") > -1 && tempStr.trim().indexOf("Free(b)") > -1){
									String header = tempStr;
									ArrayList headerArray = splitData(header,"None",1,5);
									if(headerArray != null && headerArray.size() == 5){
										if((i+1) < tempPS.size()){
											// the values follow on the line after the header
											String data = (String)tempPS.get(i + 1);
											if(data != null && data.trim().length() > 0){
												// The values line must also have exactly five
												// tokens. Total, used and free are taken by position
												// as the first three.
												ArrayList dataArray = splitData(data,"None",1,5);
												if(dataArray != null && dataArray.size() == 5){
													String total = (String)dataArray.get(0);
													String used = (String)dataArray.get(1);
													String free = (String)dataArray.get(2);
													// -5 marks a value that could not be read and is
													// stored as-is.
													double total_1 = -5;
													double used_1 = -5;
													double free_1 = -5;
													double percentUsed_1 = -5;
															
													total_1 = changeMyType(total,1,true);
													used_1 = changeMyType(used,1,true);
													free_1 = changeMyType(free,1,true);
													// Percent is rounded to two decimals from the
													// already-rounded MB values, e.g. used 1, total 3
													// gives 33.333…, times 100 rounds to 3333, so 33.33.
													// If total is not positive or used is negative, it
													// stays -5.
													if(total_1 > 0 && used_1 >= 0)
														percentUsed_1 = (Math.round((used_1 / total_1 * 100.0)*100.00))/100.00;
													ArrayList tempList_2 = new ArrayList();
													tempList_2.add(new Double(total_1));
													tempList_2.add(new Double(used_1));
													tempList_2.add(new Double(free_1));
													tempList_2.add(new Double(percentUsed_1));
													// After storing, the state resets to wait for the
													// next unit. i++ skips the values line so it is not
													// scanned again.
													if(unitId_presumptive != null && unitId_presumptive.trim().length() > 0){
														addNewMeasure(unitId_presumptive,tempList_2);
														unitState = 0;
														i++;
													}
												}
											}
										}
									}
								}
							}catch(Exception ee){
								// A parse failure resets the state, so the next unit heading
								// starts a fresh block.
								unitState = 0;
								ee.printStackTrace();
								System.out.println(entity+",Exception occur in computeMeasure else:"+ee.toString()+" for targetHost-"+targetHost);
							}
						}
					}
				}
			}else{
				System.out.print(entity+"ArrayList size is Empty or less than zero "+commandList+",for targetHost-"+targetHost);
				logToErrorFile("Error", "ArrayList size is Empty or less than zero "+commandList+"",",for targetHost-"+targetHost);
			}
	}catch(Exception e){
            e.printStackTrace();
            System.out.println(entity+",Exception occur in computeMeasure:"+e.toString()+",for targetHost-"+targetHost);
	}	
    }
    
     /*
- Changes the given value to double by using the type.
 
	
- parameters : s - String s that you want to convert
- parameters : type - 1 for double
- parameters : bytesTOmb - convert the value from bytes to MB
	
- return : Returns the value in the given type, -5 if it could not be converted */
	
	
private double changeMyType(String s, int type, boolean bytesTOmb){
	// Only type 1 is handled; any other type returns -5. With bytesTOmb, positive values become
	// whole MB, e.g. 536870912 gives 512. Zero or negative values pass through unchanged. A
	// non-numeric string raises NumberFormatException, which is caught and returns -5.
	double doubleValue = -5;
	try{
		if(type == 1){
			if(s != null && s.trim().length()>0){
				doubleValue = Double.parseDouble(s);
				if(bytesTOmb && doubleValue > 0)
					doubleValue = Math.round(doubleValue / bytomb);
			}else{
				doubleValue = -5;
			}
		}
	}catch(Exception e){	
		doubleValue = -5;
		e.printStackTrace();
		System.out.println(entity+",Exception occur in changeMyType:"+e.toString()+",for targetHost-"+targetHost);
	}
	return doubleValue;
}
		
	
	/**
	 * Returns an empty list unless the token count is exactly count, which is why callers check
	 * the size. With type 2, splitValue is a set of delimiter characters, as StringTokenizer reads
	 * it. Type 1 ignores it, so "None" has no effect here.
	 */
	private ArrayList splitData(String s, String splitValue, int type, int count){
		ArrayList headerList = new ArrayList();
		try{
			if(type == 1){//whitespace delimited
				StringTokenizer tempTokens = new StringTokenizer(s);
				if(tempTokens.countTokens() == count){
					while(tempTokens.hasMoreTokens()){
						String tempToken = tempTokens.nextToken();
						headerList.add(tempToken);
					}
				}
			}else if(type == 2){//delimited by splitValue
				StringTokenizer tempTokens = new StringTokenizer(s,splitValue);
				if(tempTokens.countTokens() == count){
					while(tempTokens.hasMoreTokens()){
						String tempToken = tempTokens.nextToken();
						headerList.add(tempToken);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			System.out.println(entity+",Exception occur in splitData "+e.toString()+" for targetHost-"+targetHost);
		}
		return headerList;
	}
		
	/**
	 * Sending must come before reading: readChannelOutput loops until the channel closes, which
	 * the trailing "exit" from sendCommands leads to.
	 */
	private void executeCLICommands(ArrayList commandList) {
		try{              
                        ChannelShell channel = getChannel();
                        System.out.println("Sending commands...");
                        sendCommands(channel, commandList);
                        readChannelOutput(channel);
                        System.out.println("Finished sending commands!");
		}catch(Exception e){
                e.printStackTrace();
                System.out.println(entity+",Error ocurred during executeCLICommands:"+e.toString()+",for targetHost-"+targetHost);
		}
    }
		
	private void readChannelOutput(ChannelShell channel){
		byte[] buffer = new byte[5024];		
 		try{
      	 	int i;
			// Each run starts from an empty file, so lines from an earlier poll are never parsed
			// again.
			if(tmpFile.exists())
				tmpFile.delete();
    		BufferedWriter log_writer = new BufferedWriter(new FileWriter(tmpFile));
    		InputStream out = channel.getInputStream();
    		String lastString = "";
    		// Drains whatever bytes are available, then checks for a closed channel, then sleeps
    		// 100 ms. The loop ends only when the channel reports closed. Each chunk is decoded
    		// with the platform default charset.
    		while(true){
      			while(out.available() > 0){
					i = out.read(buffer,0,5024);
					if(i < 0)
						break;
					log_writer.write(new String(buffer,0,i));
      			}
				if(channel.isClosed()){	
					log_writer.close();
					break;
				}
      			try{Thread.sleep(100);}catch(Exception ee){ee.printStackTrace();System.out.println(entity+",Exception while readingchanneloutput thread method:"+ee.toString()+",for targetHost-"+targetHost);}
    		}
    	}catch(Exception e){ 
		e.printStackTrace();
		System.out.println(entity+",Exception while reading channel output:"+e.toString()+",for targetHost-"+targetHost);
    	}	
	}
	
	/**
	 * Returns the file's lines in order. If opening or reading fails, it returns what was read so
	 * far, possibly an empty list, which computeMeasures reports as empty output.
	 */
	public ArrayList readDataFromLog(){
		BufferedReader br_input = null;	
		ArrayList fileData = new ArrayList();
		try{
	    	br_input = new BufferedReader(new InputStreamReader( new FileInputStream( com.eg.EgInstallInfo.getInstallDir()+ "/agent/logs/"+reportingName+"_DellSSMemoryTest")));
			String line = null;
			while((line = br_input.readLine()) != null) {
				fileData.add(line);
			}
			br_input.close();
		}catch(Exception e){
			e.printStackTrace();
			System.out.println(entity+",Exception occur in readDataFromLog "+e.toString()+",for targetHost-"+targetHost);
		}
		return fileData;
	}
		
	private void sendCommands(ChannelShell channelShell, ArrayList commandList) {
        try{
            PrintStream out  = new PrintStream(channelShell.getOutputStream());
            for(int i=0; i<commandList.size(); i++){
                String command = (String)commandList.get(i);
                // println after an added "\n" sends each command followed by an extra blank line.
                out.println(command + "\n");
            }
            // "exit" goes last so the remote shell ends and the channel closes, which ends the
            // read loop.
            out.println("exit");
            out.flush();
        }catch(Exception e){
            e.printStackTrace();
            System.out.println(entity+",Error while sending commands: " + e.toString()+",for targetHost-"+targetHost);
        }
	}
	
	/**
	 * Opens a new shell channel only when none exists or the last one dropped. If opening fails,
	 * the existing field, possibly null or disconnected, is returned.
	 */
	private ChannelShell getChannel(){
		try{
			if(memoryChannel == null || !memoryChannel.isConnected()){
				try{
                                    memoryChannel = (ChannelShell)getSession().openChannel("shell");
                                    // Requests no pseudo-terminal for the shell channel.
                                    memoryChannel.setPty(false);
                                    memoryChannel.connect();
				}catch(Exception e){
					e.printStackTrace();
					System.out.println(entity+",Error while opening channel: "+e.toString()+",for targetHost-"+targetHost);
 				}
			}
		}catch(Exception e){
			e.printStackTrace();
 			System.out.println(entity+",Exception occur in channel creation,"+e.toString()+",for targetHost-"+targetHost);	
		}
		return memoryChannel;
	}
	
	/**
	 * The session is reused while connected; otherwise connect makes a new one and stores it in
	 * the field.
	 */
	private Session getSession(){
		try{
			if(session == null || !session.isConnected()){
				session = connect(targetHost, userName, password);
			}
        }catch(Exception e){
			e.printStackTrace();
			System.out.println(entity+",Exception occur in session creation"+e.toString()+",for targetHost-"+targetHost);
		}
		return session;
	}
	
	private Session connect(String host, String userName, String password){
	 	JSch jsch = new JSch();
		try{
			// Host keys are looked up in known_hosts under the running user's home directory.
			jsch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
			session = jsch.getSession(userName, host, port);
	  	 	Properties config = new Properties(); 
	     	// a host listed in known_hosts must show the key listed there; a host not listed yet is accepted, and added when the file exists
	     	config.put("StrictHostKeyChecking", jsch.getHostKeyRepository().getHostKey(port == 22 ? host : "[" + host + "]:" + port, null).length > 0 ? "yes" : "no");
	        session.setConfig(config);
	        session.setPassword(password);
	        System.out.println("Connecting SSH to " + host + " - Please wait for few seconds... ");
	        session.connect();
	        System.out.println("Connected!");
		}catch(Exception e){
			e.printStackTrace();
			System.out.println(entity+",An error occurred while connecting to "+host+": "+e.toString()+",for targetHost-"+targetHost);
		}
		// On failure, the returned session may exist but be unconnected, or may be the previous
		// one.
		return session;
	}
	
	/**
	 * Runs one collection with an empty table, passing the command-line arguments to the
	 * constructor as test parameters.
	 */
	public static void main(String args[]){
		DellSSMemoryTest memoryTest = new DellSSMemoryTest(args);
		try{
			Hashtable h1 = new Hashtable();
			memoryTest.computeMeasures(h1);
		}catch(Exception e){
			e.printStackTrace();
			System.out.println("Exception occur in the main method of the DellSSMemoryTest:"+e.toString());
		}
	}
}
