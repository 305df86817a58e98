/*
 * Collects per-connection SSL counters from a device over SSH and reports seven measures for each
 * connection name. computeMeasures sends the enable command and its password, then the statistics
 * command, through a JSch shell channel. All shell output is written to a log file under the
 * install's agent/logs directory and read back as lines. Each connection header, together with a
 * session header naming the same connection, is parsed into counters, and -5 is left wherever a
 * value could not be read. Counters are reported as differences from the previous call's values
 * kept in preHash, while the requested rate is passed on as read. The session, the channel and
 * preHash outlive each call, so repeated calls on one instance reuse the connection and build on
 * the last baseline.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.jcraft.jsch.Channel;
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

public class ANLBSSLStatTest extends GenericTest {
	String userName = "";
	String password = "";
	String portNumber = "";
	/**
	 * Parsed from ssh_port in the constructor and used both for the session and for the
	 * known_hosts lookup name in connect.
	 */
	int port;
	/**
	 * computeMeasures turns null, blank or "None" into an empty string, so sendCommands then sends
	 * an empty line after en.
	 */
	String enPassword = "";
	 /**
	  * Kept across calls; getSession replaces it only when it is null or no longer connected.
	  */
	 Session session;
	  /**
	   * Reused by getChannel only while still connected; otherwise a new shell channel is opened
	   * and stored here.
	   */
	  ChannelShell channel;
	 /**
	  * Bytes per mebibyte (1048576); getDiff divides by it only when its isByteTime argument is
	  * true.
	  */
	 protected static final double   BYTES_TO_MB                = 0x100000;
	  /**
	   * Static, so every instance sees the last path assigned; computeMeasures sets it just before
	   * tmpFile is built from it.
	   */
	  private static String fname = null;

	  File tmpFile = null;
	
    ArrayList preList = new ArrayList();
    	/**
    	 * Previous call's measure lists, keyed by connection name with quotes removed. It is
    	 * replaced only after a call that found at least one connection, so a call with empty
    	 * output keeps the older baseline.
    	 */
    	private Hashtable preHash = new Hashtable();
	/**
	 * Integer.parseInt throws NumberFormatException unless ssh_port is a decimal integer, in which
	 * case no instance is created.
	 */
	public ANLBSSLStatTest(String[] args) {
		super(args);
		userName = getValueForParam("ssh_userName");
		password = getValueForParam("ssh_password");	
		enPassword = getValueForParam("ssh_enable_Password");
		portNumber = getValueForParam("ssh_port");
		port = Integer.parseInt(portNumber);
		this.isNewDynamicInfoTest=true;
		// Seven matches the seven entries in every list passed to addNewMeasure.
		setMeasureCount(7);

	}

	@Override
	public void computeMeasures(Hashtable arg0) {
		// readDataFromLog builds this same path on its own to read the spooled output back.
		fname = EgInstallInfo.getInstallDir() + "/agent/logs/" + reportingName +  "_ANLBSSLStatTestLog";
	      tmpFile = new File(fname);
		Hashtable sslHash = new Hashtable();

      try{
    	  
    	  // Without a target host nothing is sent and no measures are added.
    	  if ((targetHost == null) || (targetHost.equals("")))
    		  return;
    	  if ((enPassword == null) || (enPassword.equals("")) || (enPassword.equals("None")))
    		  enPassword = "";
		
		 	ArrayList commandList = new ArrayList();
			commandList.add("en");
			commandList.add("show statistics ssl");
			// Returns only after readChannelOutput sees the channel closed, so the file then holds
			// the whole session's output.
			executeCLICommands(commandList);
		 	ArrayList rList = readDataFromLog();
			
		    // An empty list means the file was empty or could not be read; this is logged, no
		    // measures are added and preHash keeps its old contents.
		    if ((rList != null) && (rList.size()>0)){
		    	for (int i = 0; i < rList.size(); i++) {
					String line = (String)rList.get(i);
					if ((line != null) && (line.trim().length() > 0)){
						
					      line = line.trim();
					      // A measure list is built for every header line, even when no field
					      // could be parsed, in which case all seven entries stay -5.
					      if (line.trim().startsWith("SSL Connection Statistics for")){
					    	  String  connectionName ="";
					    	  double openSSLCon = -5;
					    	  double acceptedSSLCon = -5;
					    	  double reqSSLCon = -5;
					    	  double requestedRate = -5; 
					    	  double resumedSS = -5;
					    	  double resumableSS = -5;
					    	  double sessionMiss = -5;
					    	  
					    	  StringTokenizer stLine = new StringTokenizer(line);
					    	  // A five-token header is required, so the name cannot contain
					    	  // spaces; e.g. SSL Connection Statistics for "vs1" gives
					    	  // connectionName "vs1" with its quotes. Any other token count leaves
					    	  // the name empty, and the put below then drops the block.
					    	  if (stLine.countTokens() == 5){
					    		  String temp1 = stLine.nextToken();
					    		  String temp2 = stLine.nextToken();
					    		  String temp3 = stLine.nextToken();
					    		  String temp4 = stLine.nextToken();
					    		  String temp5 = stLine.nextToken();
					    		  String concatString = temp1+" "+ temp2+" "+ temp3+" "+temp4;
					    		  if ((concatString != null) && (concatString.trim().equals("SSL Connection Statistics for")))
					    			  connectionName = temp5;
					    		  String line2 = "-5";
					    		  String line3 = "-5";
					    		  String line4 = "-5";
					    		  String line5 = "-5";
					    		  String line6 = "-5";
					    		  // These reads expect at least five more lines; if the list ends
					    		  // sooner, get throws IndexOutOfBoundsException and the outer
					    		  // catch ends the call before any measure is added.
					    		  line2 = (String)rList.get(i+1);
					    		  line3 = (String)rList.get(i+2);
					    		  line4 = (String)rList.get(i+3);
					    		  line5 = (String)rList.get(i+4);
					    		  line6 = (String)rList.get(i+5);
					    		  String line7 = "-5";
					    		  String line8 = "-5";
					    		  String line9 = "-5";
					    		  // the session statistics header may come one line later
					    		  if((line6 != null) && (line6.trim().length()>0)&& line6.trim().startsWith("SSL Session Statistics for")){
					    			  System.out.println("SSl index1");
					    			  line7 = (String)rList.get(i+6);
					    			  line8 = (String)rList.get(i+7);
					    			  line9 = (String)rList.get(i+8);
					    		  }
					    		  else{
					    			  // If the header is not at i+6 either, line7 to line9 keep
					    			  // the "-5" placeholder, the session check below fails and
					    			  // all seven values stay -5.
					    			  System.out.println("SSl index2");
					    			  line6 = (String)rList.get(i+6);
					    			  if((line6 != null) && (line6.length()>0)&& line6.trim().startsWith("SSL Session Statistics for")){
					    			  line7 = (String)rList.get(i+7);
					    			  line8 = (String)rList.get(i+8);
					    			  line9 = (String)rList.get(i+9);
					    		  }
					    		  }

					    		  // Counters are read only when the session header is found and
					    		  // names the same connection, so a block whose session header
					    		  // names another connection keeps all -5.
					    		  if ((line6 != null) && (line6.trim().length()>0)&& line6.trim().startsWith("SSL Session Statistics for")){
					    			  String sslSession = "";
					    			  StringTokenizer stLine2 = new StringTokenizer(line6);
					    			  // Runs at most once, because taking all five tokens drops
					    			  // countTokens to zero; any other token count leaves
					    			  // sslSession empty and the name check fails.
					    			  while (stLine2.countTokens() == 5){
					    				  String ssl1 = stLine2.nextToken();
					    				  String ssl2 = stLine2.nextToken();
					    				  String ssl3 = stLine2.nextToken();
					    				  String ssl4 = stLine2.nextToken();
					    				  String ssl5 = stLine2.nextToken();
					    				 

					    				  sslSession = ssl5;
					    			  }
					    			  // This comparison happens before the quotes are stripped
					    			  // from connectionName, so both names are matched as printed.
					    			  if ((sslSession != null)&&(sslSession.trim().length()>0)&&(sslSession.trim().equals(connectionName))){
					    	    		  if ((line2 != null) && (line2.trim().length()>0)){
					    	    			  // splitData with opTag 2 splits on ':' and returns
					    	    			  // exactly two parts or none. A value that contains
					    	    			  // another colon is therefore skipped, which also
					    	    			  // makes the size > 0 checks below equivalent to ==
					    	    			  // 2. For example, "Open SSL connections: 12" gives
					    	    			  // the label and " 12", which parseDouble reads as
					    	    			  // 12.0 because it ignores surrounding whitespace.
					    	    			  ArrayList lineList = splitData(line2,":",2,2);
					    	    			  if (( lineList != null) && (lineList.size() == 2)){
					    	    				  String temp = (String)lineList.get(0);
					    	    				  String value =  (String)lineList.get(1);
					    	    				  if ((temp != null) && (temp.trim().equals("Open SSL connections")))
					    	    						  openSSLCon = changeMyType(value,1);

					    	    			  }
					    	    		  }
					    	    		  
					    	    		  if ((line3 != null) && (line3.trim().length()>0)){
					    	    			  ArrayList lineList = splitData(line3,":",2,2);
					    	    			  if (( lineList != null) && (lineList.size() > 0)){
					    	    				  String temp = (String)lineList.get(0);
					    	    				  String value =  (String)lineList.get(1);
					    	    				  if ((temp != null) && (temp.trim().equals("Accepted SSL connections")))
					    	    					  acceptedSSLCon = changeMyType(value,1);

					    	    			  }
					    	    		  }
					    	    		  
					    	    		  if ((line4 != null) && (line4.trim().length()>0)){
					    	    			  ArrayList lineList = splitData(line4,":",2,2);
					    	    			  if (( lineList != null) && (lineList.size() > 0)){
					    	    				  String temp = (String)lineList.get(0);
					    	    				  String value =  (String)lineList.get(1);
					    	    				  if ((temp != null) && (temp.trim().equals("Requested SSL connections")))
					    	    							  reqSSLCon = changeMyType(value,1);

					    	    			  }
					    	    		  }
					    	    		  
					    	    		  if ((line5 != null) && (line5.trim().length()>0)){
					    	    			  ArrayList lineList = splitData(line5,":",2,2);
					    	    			  if (( lineList != null) && (lineList.size() > 0)){
					    	    				  String temp = (String)lineList.get(0);
					    	    				  String value =  (String)lineList.get(1);
					    	    				  // The value must be a number followed by one unit
					    	    				  // token. For example, " 3 connections/sec" tokenizes
					    	    				  // to "3" and the unit, giving 3.0, and the loop ends
					    	    				  // after one pass once both tokens are taken.
					    	    				  if ((temp != null) && (temp.trim().equals("5 minutes requested rate"))){
					    	    					  if ((value != null) && (value.trim().endsWith("connections/sec"))){
					    	    						  StringTokenizer stLine3 = new StringTokenizer(value);
					    	    						  while (stLine3.countTokens() == 2){
					    	    							  requestedRate = changeMyType(stLine3.nextToken(),1);
					    	    							  String ssl6 = stLine3.nextToken();
					    	    						  }
					    	    					  }
					    	    				  }
					    	    			  }
					    	    		  }
					    	    		  
					    	    		  // The placeholder "-5" has no colon, so splitData
					    	    		  // returns an empty list for it and the matching value
					    	    		  // stays -5.
					    	    		  if ((line7 != null) && (line7.trim().length()>0)){
					    	    			  ArrayList lineList = splitData(line7,":",2,2);
					    	    			  if (( lineList != null) && (lineList.size() > 0)){
					    	    				  String temp = (String)lineList.get(0);
					    	    				  String value =  (String)lineList.get(1);
					    	    				  if ((temp != null) && (temp.trim().equals("Resumed SSL sessions")))
					    	    							  resumedSS = changeMyType(value,1);

					    	    			  }
					    	    		  }
					    	    		  
					    	    		  if ((line8 != null) && (line8.trim().length()>0)){
					    	    			  ArrayList lineList = splitData(line8,":",2,2);
					    	    			  if (( lineList != null) && (lineList.size() > 0)){
					    	    				  String temp = (String)lineList.get(0);
					    	    				  String value =  (String)lineList.get(1);
					    	    				  if ((temp != null) && (temp.trim().equals("Resumable SSL sessions")))
					    	    							  resumableSS = changeMyType(value,1);

					    	    			  }
					    	    		  }
					    	    		  
					    	    		  if ((line9 != null) && (line9.trim().length()>0)){
					    	    			  ArrayList lineList = splitData(line9,":",2,2);
					    	    			  if (( lineList != null) && (lineList.size() > 0)){
					    	    				  String temp = (String)lineList.get(0);
					    	    				  String value =  (String)lineList.get(1);
					    	    				  if ((temp != null) && (temp.trim().equals("Session Misses")))
					    	    							  sessionMiss = changeMyType(value,1);

					    	    			  }
					    	    		  }
					    		  }
					    		  }
					    	  }
					    			// This order fixes the indexes read below: 0 open, 1 accepted,
					    			// 2 requested, 3 requested rate, 4 resumed, 5 resumable, 6
					    			// misses.
					    			ArrayList measureList = new ArrayList();
									measureList.add(new Double(openSSLCon));
									measureList.add(new Double(acceptedSSLCon));
									measureList.add(new Double(reqSSLCon));
									measureList.add(new Double(requestedRate));
									measureList.add(new Double(resumedSS));
									measureList.add(new Double(resumableSS));
									measureList.add(new Double(sessionMiss));

									// Strips one pair of surrounding double quotes, e.g. "vs1"
									// with quotes becomes vs1, which is then the key in sslHash,
									// preHash and addNewMeasure.
									if (((connectionName != null) & (connectionName.trim().length() > 0)) && (connectionName.trim().startsWith("\"")) && (connectionName.trim().endsWith("\""))){
										String temp1 = connectionName.substring(1);
										int lengthOfTemp1 = temp1.length();
										int endIndex = lengthOfTemp1 - 1;
										connectionName = temp1.substring(0, endIndex);
									}
									

									// A repeated connection name overwrites the list stored from
									// its earlier block.
									if ((connectionName != null) && (connectionName.trim().length() > 0))
										sslHash.put(connectionName, measureList);
									
									
					      }
					    
							
					}


				}
		    }
		    else {

				System.out.println(entity+ ","+ "ArrayList size is Empty or less than zero "+ commandList+","+ "for host-"+ targetHost);
				logToErrorFile("Error", ",ArrayList size is Empty or less than zero "+ commandList+"",",for hsot-"+ targetHost);
			}

		    if ((sslHash != null) && (!sslHash.isEmpty()) && (sslHash.size() > 0)){
		    	Enumeration keys = sslHash.keys();
				while ((keys != null) && keys.hasMoreElements()){
					String key = (String)keys.nextElement();
					ArrayList list = (ArrayList)sslHash.get(key);
					
					// The requested rate at index 3 is reported as read in both branches and is
					// never differenced.
					double reqcount = (Double)list.get(3);
					// preHash stays empty until some earlier call has found a connection; in that
					// case the else branch reports only the rate.
					if ((preHash != null) && (!preHash.isEmpty()) && (preHash.size() > 0)){

						double openSSLCon = (Double)list.get(0);
				  	    double acceptedSSLCon = (Double)list.get(1);
				  	    double reqSSLCon = (Double)list.get(2);
				  	    double resumedSS = (Double)list.get(4);
				  	    double resumableSS = (Double)list.get(5);
				  	    double sessionMiss = (Double)list.get(6);
				  	    
				  	    
				  	    double openSSLConPre = -5;
				  	    double acceptedSSLConPre = -5;
				  	    double reqSSLConPre = -5;
				  	    double resumedSSPre = -5;
				  	    double resumableSSPre = -5;
				  	    double sessionMissPre = -5;

				  	    double openSSLConRate = -5;
				  	    double acceptedSSLConRate = -5;
				  	    double reqSSLConRate = -5;
				  	    double resumedSSRate = -5;
				  	    double resumableSSRate =-5;
				  	    double sessionMissRate = -5;
				  	    // A connection missing from the last call keeps -5 as its previous values,
				  	    // so getDiff returns -5 for all of its counters.
				  	    if((preHash.containsKey(key))){
							
							ArrayList preList = (ArrayList)preHash.get(key);
							 openSSLConPre = (Double)preList.get(0);
					  	     acceptedSSLConPre = (Double)preList.get(1);
					  	     reqSSLConPre = (Double)preList.get(2);
					  	     resumedSSPre = (Double)preList.get(4);
					  	     resumableSSPre = (Double)preList.get(5);
					  	     sessionMissPre = (Double)preList.get(6);
				  	    }

					  	   
					             
					  	   // For example, 120 open connections now and 100 before gives 20; a
					  	   // current value below the previous one, as after a counter reset, gives
					  	   // -5.
					  	   openSSLConRate = getDiff(openSSLCon , openSSLConPre,false);
					  	   acceptedSSLConRate = getDiff(acceptedSSLCon , acceptedSSLConPre,false);
					  	   reqSSLConRate = getDiff(reqSSLCon , reqSSLConPre,false);
					  	   resumedSSRate = getDiff(resumedSS , resumedSSPre,false);
					  	   resumableSSRate = getDiff(resumableSS , resumableSSPre,false);
					  	
					  	   sessionMissRate = getDiff(sessionMiss , sessionMissPre,false);
					 
					    	    ArrayList measureList = new ArrayList();
					    	    measureList.add(new Double(openSSLConRate));
					    	    measureList.add(new Double(acceptedSSLConRate));
					    	    measureList.add(new Double(reqSSLConRate));
					    	    measureList.add(new Double(reqcount));
					    	    measureList.add(new Double(resumedSSRate));
					    	    measureList.add(new Double(resumableSSRate));
					    	    measureList.add(new Double(sessionMissRate));
					    	    
					    	    System.out.println(entity + ","+ "key1===>" + key+","+"measureList1===>"+ measureList);
					    	    addNewMeasure(key,measureList);
					  }
					else {
						ArrayList measureList = new ArrayList();
						measureList.add(new Double(-5));
				  	    measureList.add(new Double(-5));
				  	    measureList.add(new Double(-5));
				  	    measureList.add(new Double(reqcount));
				  	    measureList.add(new Double(-5));
				  	    measureList.add(new Double(-5));
				  	    measureList.add(new Double(-5));
				  	   System.out.println(entity+ ","+ "key2===>" + key+ ","+ "measureList2===>"+ measureList);
				  	    addNewMeasure(key,measureList);
					}
				}
				
				// The clone becomes the baseline for the next call; the lists it holds are built
				// fresh on each call and are not changed afterwards.
				preHash = (Hashtable)sslHash.clone();
		    }
		    
      }
      catch (Exception e) {
    	  e.printStackTrace();
			System.out.println(entity + "," +
			  "An Exception occur in compute measures:" + e.toString()+","+"for host-"+targetHost);
		}


	}
	/**
	 * Returns how much _curyVal has grown since _preVal, or -5 when _preVal is negative or
	 * _curyVal is smaller. A current value of -5 against a valid previous value therefore also
	 * gives -5. With isByteTime set, the difference is scaled to mebibytes, e.g. 2097152 becomes
	 * 2.0.
	 */
	private double getDiff(double _curyVal,double _preVal,boolean isByteTime){
		double diffValue = -5;

		if ((_preVal >= 0) && (_curyVal >= _preVal)){
			diffValue = _curyVal - _preVal;


				if (isByteTime)
					diffValue = diffValue / BYTES_TO_MB;
		}

		return diffValue;
	}
	/**
	 * Parses rate as a double only when opTag is 1. Any other tag, a null or blank string, or a
	 * parse failure gives -5, which the callers keep as the placeholder for an unread value.
	 */
	private double changeMyType(String rate,int opTag){
		double rateD = -5;
		if (opTag == 1){
			try {
				if ((rate != null) && (rate.trim().length() > 0))
					rateD = Double.parseDouble(rate);
				else
					rateD = -5;
				
			}catch (Exception ex){
				rateD = -5;
				ex.printStackTrace();
				System.out.println(entity + "," +
				  "An Exception occur in changeMyType:" +
				  ex.toString()+","+"for host-"+targetHost);
			}
		}

		return rateD;
	}
	/**
	 * Splits with StringTokenizer, on whitespace for opTag 1 or on any single character of regex
	 * for opTag 2, so regex is a set of delimiters rather than a regular expression. The tokens
	 * are returned only when there are exactly noOfFields of them; otherwise, for any other tag,
	 * or on error, the list is empty. Empty tokens are skipped, so "a::b" still gives two fields.
	 */
	private ArrayList splitData(String s,String regex,int opTag, int noOfFields){
		ArrayList fields = new ArrayList();
		try {
			if (opTag == 1){
				StringTokenizer st = new StringTokenizer(s);

				if (st.countTokens() == noOfFields){
					while (st.hasMoreTokens()){
						String temp = st.nextToken();
						fields.add(temp);
					}
				}
			}
			else if (opTag == 2){
				StringTokenizer st = new StringTokenizer(s,regex);

				if (st.countTokens() == noOfFields){
					while (st.hasMoreTokens()){
						String temp = st.nextToken();
						fields.add(temp);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println(entity + "," +
					"An Exception occur in splitdata:" + ex.toString()+","+"for host-"+targetHost);
		}
		return fields;
	}
	/**
	 * Errors here are only logged, and computeMeasures goes on to read whatever the spool file
	 * then holds.
	 */
	private void executeCLICommands(final ArrayList cmddata) {
	    try {
	      ChannelShell channel = getChannel();
	     

	      System.out.println("Sending commands...");
	      sendCommands(channel, cmddata);

	      readChannelOutput(channel);

	      System.out.println("Finished sending commands!");
	    }
	    catch (Exception e) {
	      e.printStackTrace();
	      System.out.println(entity + "," +
	        "An Exception ocurred during executeCLICommands:" + e.toString()+","+"for host-"+targetHost);
	    }
	  }

	  /**
	   * Replaces tmpFile with all the bytes the shell sends. Each pass drains what is available,
	   * stops if the channel is closed, and otherwise sleeps 100 ms and polls again, so the method
	   * returns only once the remote side closes the channel. Draining before the closed check
	   * lets output that arrives just before the close still reach the file. Each chunk is decoded
	   * with the platform default charset.
	   */
	  private void readChannelOutput(ChannelShell channel) {

	    byte[] buffer = new byte[5024];
	    try {
	      if (tmpFile.exists()) {
	          tmpFile.delete();
	      }

	      BufferedWriter bw = new BufferedWriter(new FileWriter(tmpFile));
	      InputStream in = channel.getInputStream();
	      String line = "";
	      while (true) {

	        while (in.available() > 0) {
	          int i = in.read(buffer, 0, buffer.length);
	          if (i >= 0) {
	            bw.write(new String(buffer, 0, i));
	          }
	        }

	        if (channel.isClosed()) {
	          bw.close();
	          break;
	        }

	        try {
	          Thread.sleep(100);
	        }
	        catch (Exception ee) {
				ee.printStackTrace();
				System.out.println(entity + "," +
					"Error while reading channel output threadMethod "+ee.toString()+","+"for host-"+targetHost);
			}
	      }
	    }
	    catch (Exception e) {
	      e.printStackTrace();
	      System.out.println(entity + "," +
	        "Error while reading channel output: "+e.toString()+","+"for host-"+targetHost);
	    }
	  }

	  /**
	   * Returns the spooled output as lines; on any error it returns the lines read so far,
	   * possibly none, which computeMeasures treats as empty output.
	   */
	  public ArrayList readDataFromLog() {

		    ArrayList arrList = new ArrayList();
		    try {

		      BufferedReader br = new BufferedReader(new InputStreamReader(
		          new FileInputStream(EgInstallInfo.getInstallDir() +
		                              "/agent/logs/" + reportingName + "_ANLBSSLStatTestLog")));
		      String strLine = null;

		      while ( (strLine = br.readLine()) != null) {
		        arrList.add(strLine);
		      }
		      br.close();
		    }
		    catch (Exception ex) {
		      ex.printStackTrace();
		      System.out.println(entity + "," +
		                         "Exception occur in readDataFromLog:" +
		                         ex.toString()+","+"for host-"+targetHost);
		    }

		    return arrList;
		  }
	  /**
	   * Each command is sent with "\n" plus the line separator from println, and the enable
	   * password follows en on its own line. The trailing exit asks the shell to end, and
	   * readChannelOutput waits until the channel is closed.
	   */
	  private void sendCommands(ChannelShell channel, ArrayList ccmds) {
		    try {
		      PrintStream out = new PrintStream(channel.getOutputStream());
		      
		      for (int i = 0; i < ccmds.size(); i++) {
		        String c = (String)ccmds.get(i);
		        // An empty enPassword still sends a line break here.
		        if (c.trim().equals("en")){
		        	out.print(c+"\n"); 
		        	out.println(enPassword+"\n");
		        }
		        else
		         out.println(c+"\n");       
		      }

		      out.println("exit");

		      out.flush();
		    }
		    catch (Exception e) {
				e.printStackTrace();
				System.out.println(entity + "," +
					"Error while sending commands: "+e.toString()+","+"for host-"+targetHost);
			}
		  }
	  /**
	   * Opens the shell without a pseudo-terminal. Failures are only logged and the field is
	   * returned as it is, so it may be null or a channel that is not connected.
	   */
	  private ChannelShell getChannel() {
		    try {
		      if ( (channel == null) || (!channel.isConnected())) {
		        try {
		        Channel channel1 = getSession().openChannel("shell");
		    	channel = (ChannelShell) channel1;
		        channel.setPty(false);
		        channel.connect();
		        }
		        catch (Exception e) {
					e.printStackTrace();
					System.out.println(entity + "," +
						"Error while opening channel: "+e.toString()+","+"for host-"+targetHost);
				}
		      }
		    }

		    catch (Exception e) {
				e.printStackTrace();
				System.out.println(entity + "," +
					"Exception occur in channel creation,"+ e.toString()+","+"for host-"+targetHost );
			}
		    return channel;
		  }
	  /**
	   * connect also stores its session in the field, so a failed connect can leave an unconnected
	   * session there; the next call sees it as not connected and tries again.
	   */
	  private Session getSession() {
		  
		    try {
		     
		      if ( (session == null) || (!session.isConnected())) {
		        session = connect(targetHost, userName, password);
		           
		      }
		    }
		    catch (Exception e) {
				e.printStackTrace();
				System.out.println(entity + "," +
			 "Exception occur in session creation:" + e.toString()+","+"for host-"+targetHost);
			}
		    return this.session;
		  }
	  /**
	   * Uses password authentication on the configured port and loads known_hosts from the user's
	   * home directory. The host key is looked up under host for port 22 and under the bracketed
	   * "[host]:port" form otherwise, which is the form known_hosts files use for other ports.
	   * Errors are logged, and the session, possibly unconnected, is still returned.
	   */
	  private Session connect(String host,String user, String passwd) {
		  JSch jsch = new JSch();
		    try {
		    	jsch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
		    	session =  jsch.getSession(user, host, port);
		    	java.util.Properties property = new Properties();
	    		// a host listed in known_hosts must show the key listed there; a host not listed yet is accepted, and added when the file exists
	    		property.put("StrictHostKeyChecking", jsch.getHostKeyRepository().getHostKey(port == 22 ? host : "[" + host + "]:" + port, null).length > 0 ? "yes" : "no");
	    		session.setConfig(property);
		    	session.setPassword(passwd);
		    	System.out.println("Connecting SSH to " + host + " - Please wait for few seconds... ");
		    	session.connect();
		    	System.out.println("Connected!");
		   
			} catch(Exception e) {
				e.printStackTrace();
				System.out.println(entity+","+"An Error occurred while connecting to " + host+": " + e.toString());
			}
		    return session;
	  }
	  
	  /**
	   * Runs a single poll with an empty table, which computeMeasures does not read. With only one
	   * call, preHash is still empty, so the only value filled in is the requested rate.
	   */
	  public static void main(String[] args){
		  ANLBSSLStatTest objSSL = new ANLBSSLStatTest(args);
		  Hashtable arg1 = new Hashtable();
		  try{
			  objSSL.computeMeasures(arg1);
		  } catch (Exception ex) {
		      ex.printStackTrace();
		      System.out.println("Exception occur in the main method of SSL statistics:"+ ex.toString());
		    }
	  }
	  
	 
}
