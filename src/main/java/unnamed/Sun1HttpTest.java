/*
 * Collects per-virtual-server HTTP request statistics by running the admin command-line tool at
 * asadminPath and turning its name=value output into 11 measures per virtual server. When
 * checkVersion reports true, the tool first lists the virtual servers and then runs one get per
 * server, and removeUnusefulLines with parseMeasures5 parses each result. Otherwise a single get
 * returns every virtual server, and processInputStream splits that output on "Virtual Server:"
 * headers and feeds each line to parseMeasures. Cumulative counters become rates or percentages by
 * differencing against the previous sample. Those samples are held per server in lastMeasures, so
 * populateLastMeasures must run before parsing a server and saveLastMeasures after it. A failure
 * sets needToPopulateAgain so that the next call reads the configuration again.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class Sun1HttpTest extends SunOneAppServerBaseTest {
	/**
	 * Previous cumulative counters for the virtual server now being processed, where -1 means
	 * there is no earlier sample; all servers share these fields, which are reloaded from
	 * lastMeasures for each one.
	 */
	double count_requests_last, 
				 count_bytes_received_last,
				 count_2xx_last,
				 count_3xx_last,
				 count_4xx_last,
				 count_5xx_last,
				 count_other_last;
	/**
	 * Maps a virtual server name to its seven previous counters as one comma-separated string, in
	 * the order saveLastMeasures writes them and populateLastMeasures reads them back.
	 */
	Hashtable lastMeasures = new Hashtable();
	/**
	 * Request delta since the last sample, set only when a previous request count exists; the
	 * Count2xx to CountOther steps divide by it, so requests must be parsed before them.
	 */
	private double count_requests_temp = 0;
	double tmp;
	private String userName=null,password=null,adminPort=null;
	/**
	 * isThisFirstTime triggers the one-time read of credentials and options; needToPopulateAgain
	 * forces that read again after a failed or short collection.
	 */
	private boolean isThisFirstTime=true,needToPopulateAgain=false;
	private Vector virtualServers=new Vector();

	public static void main(String[] args) {
		Sun1HttpTest test = new Sun1HttpTest(args);
		test.executeTest();
	}

	// METRICS
	// - CountRequests
	// - CountBytesReceived
	// - RateBytesTransmitted
	// - MaxByteTransmissionRate
	// - CountOpenConnections
	// - MaxOpenConnections
	// - Count2xx
	// - Count3xx
	// - Count4xx
	// - Count5xx
	// - CountOther

	public Sun1HttpTest(String[] args) {
		super(args);
		// Eleven measures per virtual server, matching the number of values each parse path adds
		// to its measures list.
		setMeasureCount(11);
		// With fewer than ten arguments only the usage text is printed; the object is still
		// constructed.
		if (args.length < 10){
			System.err.println("Usage: Sun1HttpTest -appserverdir <appserver root dir> " +
			                   "-user <userName> -password <password> " + 
			                   "-host <host> -adminport <portNo> -server <instanceName>");
			return;
		}
	}

	/**
	 * Returns one entry per output line, skipping warning lines and the echoed command name; a
	 * result with fewer than two elements, empty output lines, or an exception all give null.
	 */
	private Vector getVirtualServerNames(String serverName) {
		Vector virtualSrvs = new Vector();

		StringBuffer buf = new StringBuffer();
		buf.append(os_specific_option);			
		buf.append(asadminPath);
		buf.append(" list-virtual-servers ");
		buf.append(options);
		try {
			ArrayList v = EgUtilities.createInstance().getExecOutputLines(buf.toString());
			if (v == null || v.size() < 2) return null;
			ArrayList data = (ArrayList)v.get(0);
			if (data == null || data.size() == 0) return null;
			String dataLine = null;
			int size = data.size();
			for(int i=0; i < size; i++) {
				dataLine = (String)data.get(i);
				if (dataLine.indexOf("WARNING:") > -1) continue;
				if (dataLine.indexOf("list-virtual-servers") > -1) continue;
				virtualSrvs.add(dataLine);
			}
			return virtualSrvs;
		} catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Files each output line into a fixed slot by key substring, so parseMeasures5 can read slot 0
	 * as requests, slot 1 as bytes received and so on, whatever order the tool prints.
	 */
	private String[] removeUnusefulLines(ArrayList list){
		String[] cmdData = new String[11];
		String temp;
		if (list == null) return null;
		int len = list.size();
		for(int i=0; i < len ; i++){
			temp = (String)list.get(i);
			// This text means the tool found no statistics, so slot 0 gets a marker that makes
			// parseMeasures5 report every measure as -5.
			if (temp.indexOf("No matches resulted") > -1){
				System.out.println("No output for Http Service!");
				cmdData[0] = "No output"; // marker checked by parseMeasures5
				return cmdData;
			}

			if(temp.indexOf("countrequests-count") > -1)
				cmdData[0] = temp;
			else if(temp.indexOf("countbytesreceived-count") > -1)
				cmdData[1] = temp;
			else if(temp.indexOf("ratebytestransmitted-count") > -1){
				cmdData[2] = temp;
				return cmdData;
			} else if(temp.indexOf("maxbytetransmissionrate-count") > -1)
				cmdData[3] = temp;
			else if(temp.indexOf("countopenconnections-count") > -1)
				cmdData[4] = temp;
			else if(temp.indexOf("maxopenconnections-count") > -1)
				cmdData[5] = temp;
			else if(temp.indexOf("count2xx-count") > -1)
				cmdData[6] = temp;
			else if(temp.indexOf("count3xx-count") > -1)
				cmdData[7] = temp;
			else if(temp.indexOf("count4xx-count") > -1)
				cmdData[8] = temp;
			else if(temp.indexOf("count5xx-count") > -1)
				cmdData[9] = temp;
			else if(temp.indexOf("countother-count") > -1)
				cmdData[10] = temp;
		}
		return cmdData;
	}

	/**
	 * Each slot holds "name=value", and the value is the token after the first '='. Counters are
	 * differenced against the *_last fields, e.g. a previous 2xx count of 100, a current count of
	 * 130 and a request delta of 40 give (30/40)*100 = 75.
	 */
	private void parseMeasures5(String[] lines, ArrayList measures){
		if(lines[0].indexOf("No output") > -1){
			for (int i=0 ; i<11 ; i++)
				measures.add(new Double(-5));
			return;
		}
		//CountRequests
		StringTokenizer tt = new StringTokenizer(lines[0],"=");
		tt.nextToken();
		// tmp is a shared field, overwritten by every measure in turn.
		tmp = Double.parseDouble(tt.nextToken());
		if (count_requests_last == -1)
			measures.add(new Double(-1));
		else {
			// Requests per unit of timeSinceLastTest, e.g. 600 new requests with timeSinceLastTest
			// 60 give 10.
			count_requests_temp = (tmp - count_requests_last);
			measures.add(new Double(count_requests_temp/timeSinceLastTest));
		}
		count_requests_last = tmp;

		//CountBytesReceived;
		tt = new StringTokenizer(lines[1],"=");
		tt.nextToken();
		tmp = Double.parseDouble(tt.nextToken());
		if (count_bytes_received_last == -1)
			measures.add(new Double(-1));
		else {
			double temp = (tmp - count_bytes_received_last);
			// Converted to KB per unit of time, e.g. 20480 more bytes over 10 give 2.0.
			measures.add(new Double(temp/1024.0/timeSinceLastTest));
		}
		count_bytes_received_last = tmp;

		//RateBytesTransmitted
		tt = new StringTokenizer(lines[2],"=");
		tt.nextToken();
		tmp = Double.parseDouble(tt.nextToken());
		// Transmission rates are reported as current values, only scaled from bytes to KB, with no
		// differencing.
		measures.add(new Double(tmp/1024.0));

		//MaxByteTransmissionRate
		tt = new StringTokenizer(lines[3],"=");
		tt.nextToken();
		tmp = Double.parseDouble(tt.nextToken());
		measures.add(new Double(tmp/1024.0));

		//CountOpenConnections
		tt = new StringTokenizer(lines[4],"=");
		tt.nextToken();
		tmp = Double.parseDouble(tt.nextToken());
		// Connection counts are reported unchanged.
		measures.add(new Double(tmp));
		
		//MaxOpenConnections
		tt = new StringTokenizer(lines[5],"=");
		tt.nextToken();
		tmp = Double.parseDouble(tt.nextToken());
		measures.add(new Double(tmp));
		
		//Count2xx
		tt = new StringTokenizer(lines[6],"=");
		tt.nextToken();
		tmp = Double.parseDouble(tt.nextToken());
		if (count_2xx_last == -1)
			measures.add(new Double(-1));
		else if(count_requests_temp == 0)
			measures.add(new Double(0));
		else 
			measures.add(new Double(((tmp - count_2xx_last)/ count_requests_temp) * 100));
		count_2xx_last = tmp;

		//Count3xx
		tt = new StringTokenizer(lines[7],"=");
		tt.nextToken();
		tmp = Double.parseDouble(tt.nextToken());
		if (count_3xx_last == -1)
			measures.add(new Double(-1));
		else if(count_requests_temp == 0)
			measures.add(new Double(0));
		else 
			measures.add(new Double(((tmp - count_3xx_last)/count_requests_temp) * 100));
		count_3xx_last = tmp;

		//Count4xx
		tt = new StringTokenizer(lines[8],"=");
		tt.nextToken();
		tmp = Double.parseDouble(tt.nextToken());
		if (count_4xx_last == -1)
			measures.add(new Double(-1));
		else if(count_requests_temp == 0)
			measures.add(new Double(0));
		else 
			measures.add(new Double(((tmp - count_4xx_last)/count_requests_temp) * 100));
		count_4xx_last = tmp;

		//Count5xx
		tt = new StringTokenizer(lines[9],"=");
		tt.nextToken();
		tmp = Double.parseDouble(tt.nextToken());
		if (count_5xx_last == -1)
			measures.add(new Double(-1));
		else if(count_requests_temp == 0)
			measures.add(new Double(0));
		else 
			measures.add(new Double(((tmp - count_5xx_last)/count_requests_temp) * 100));
		count_5xx_last = tmp;

		//CountOther
		tt = new StringTokenizer(lines[10],"=");
		tt.nextToken();
		tmp = Double.parseDouble(tt.nextToken());
		if (count_other_last == -1)
			measures.add(new Double(-1));
		else if(count_requests_temp == 0)
			measures.add(new Double(0));
		else 
			measures.add(new Double(((tmp - count_other_last)/count_requests_temp) * 100));
		count_other_last = tmp;

	}


	@Override
	public void computeMeasures(Hashtable conf_info) {
		ArrayList list = null;
		ArrayList measures = null;

		// The version is checked only on the first call, and its result selects the collection
		// path on every later call.
		if (isFirstTimeCheckVersion) {
			isSunJavaEnterpriseSystem5 = checkVersion(conf_info);			
			isFirstTimeCheckVersion = false;
		}
		if (isSunJavaEnterpriseSystem5) {
			// Credentials and the admin port are read from conf_info only on the first call or
			// after a failure; the resulting options string is appended to every later command.
			if(isThisFirstTime || needToPopulateAgain){
	    	//Get user name and password and port no from Hashtable
		    	userName=(String)conf_info.get("user");
	    		password=(String)conf_info.get("password");
	    		adminPort=(String)conf_info.get("adminport");
	    		server = (String)conf_info.get("server");
				rootDirName = (String)conf_info.get("appserverdir");
		    	options = " --user " + userName + " --password " + password + 
    	                " --host " + targetHost + " --port " + adminPort; 
  				isThisFirstTime = false;
  				virtualServers = getVirtualServerNames(server);					
				// No virtual server list means nothing can be collected; the flag makes the next
				// call read the configuration and list the servers again.
				if (virtualServers == null) {
					needToPopulateAgain = true;
					return;
				}
				verifyServerName(server);
			}
			String virtualServerName = null;
			StringBuffer buf = new StringBuffer();
			try {
				// For each server, the previous counters are loaded, the tool is run, and the
				// counters are saved only when a full set of 11 measures was added.
				for (Enumeration e = virtualServers.elements(); e.hasMoreElements();) {
					 measures = new ArrayList();
					 virtualServerName = (String)e.nextElement();
					 populateLastMeasures(virtualServerName);
					 buf = new StringBuffer();
					 buf.append(os_specific_option);							
					 buf.append(asadminPath);
					 buf.append(" get "); 
					 buf.append(options);						
					 // Builds the dotted statistics name
					 // <server>.http-service.<virtualServer>.request.* that the get command
					 // queries.
					 buf.append(" -m " + server);
					 buf.append(".http-service.");	
					 buf.append(virtualServerName);						
					 buf.append(".request.* ");	
					 list = EgUtilities.createInstance().getExecOutputLines(buf.toString());
					 // skip this virtual server if no data was gathered
					 if (list != null && list.size() >= 2) {
					 	 ArrayList data = (ArrayList)list.get(0);
						 if (data != null && data.size() != 0) {

							 parseMeasures5(removeUnusefulLines(data), measures);

							 // A short parse ends the whole call, so servers later in the list
							 // report nothing until the next run.
							 if(measures.size() != 11){
								needToPopulateAgain=true;
								return;
							 }

							 addNewMeasure(virtualServerName, measures);
							 saveLastMeasures(virtualServerName);
						 }
					 }
				}						
				return;
			} catch (Exception e) {
				e.printStackTrace();
				needToPopulateAgain = true;
			}
			return;
		} 
		// Path for the other version: the configuration is read once, and collection stops early
		// when verifyServerName rejects the server.
		if(isThisFirstTime || needToPopulateAgain){
    	//Get user name and password and port no from Hashtable
	    	userName=(String)conf_info.get("user");
    		password=(String)conf_info.get("password");
    		adminPort=(String)conf_info.get("adminport");
    		server = (String)conf_info.get("server");
			rootDirName = (String)conf_info.get("appserverdir");
	    	options = " --user " + userName + " --password " + password + 
	                " --host " + targetHost + " --port " + adminPort;
			isThisFirstTime = false;
			if (!verifyServerName(server)) return;
		}

		try {
			StringBuffer buf = new StringBuffer();
			buf.append(os_specific_option);							
			buf.append(asadminPath);
			// One get returns the statistics of every virtual server; processInputStream splits
			// them by header.
			buf.append(" get -m ");
			buf.append(server);
			buf.append(".http-server.virtual-server.*");

			buf.append(options);
			list = EgUtilities.createInstance().getExecOutputLines(buf.toString());

			//if the gathered data is empty, return 
			if (list == null) return;
			if (list.size() < 2) return;
			
			ArrayList data = (ArrayList)list.get(0);
			if (data == null || data.size() == 0) return;
		
			processInputStream(data);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Each "Virtual Server:" line starts a block, and the inner loop parses lines until
	 * parseMeasures reports CountOther. Setting i=j lets the outer loop resume after that line.
	 */
	private void processInputStream(ArrayList lines){
		String line, virtualServerName;

		if (lines == null) return;
		
		for (int i=0 ; i<lines.size() ; i++){
			 line = (String)lines.get(i);
			 if (line.startsWith("Virtual Server:")){
			 	ArrayList measures = new ArrayList();
			 	// After trimming, substring(16) drops the 16-character prefix "Virtual Server: ",
			 	// leaving the name.
			 	virtualServerName = line.trim().substring(16);
			 	populateLastMeasures(virtualServerName);
			 	for (int j=i+1 ; j<lines.size() ; j++){
			 		if(parseMeasures((String)lines.get(j), measures)){
			 			i=j;
			 			break;
			 		}
			 	}
			 	// Fewer than 11 values means the block was incomplete; processing stops and the
			 	// next call repopulates.
			 	if (measures.size() != 11){
			 		needToPopulateAgain=true;
			 		return;
			 	}
			 	addNewMeasure(virtualServerName, measures);
			 	saveLastMeasures(virtualServerName);
			 }
		 }
	}

	private void populateLastMeasures(String virtualServerName){
		// An unseen server, or a stored value without exactly seven parts, resets every counter to
		// -1, so its first sample reports -1 for the differenced measures.
		if(lastMeasures.isEmpty() || !lastMeasures.containsKey(virtualServerName)){
			count_requests_last = -1;
			count_bytes_received_last = -1;
			count_2xx_last = -1;
			count_3xx_last = -1;
			count_4xx_last = -1;
			count_5xx_last = -1;
			count_other_last = -1;
		} else {
				String value = (String)lastMeasures.get(virtualServerName);
				StringTokenizer tt = new StringTokenizer(value, ",");
				if (tt.countTokens() != 7){
					count_requests_last = -1;
					count_bytes_received_last = -1;
					count_2xx_last = -1;
					count_3xx_last = -1;
					count_4xx_last = -1;
					count_5xx_last = -1;
					count_other_last = -1;
				}
				else {
				count_requests_last = Double.parseDouble(tt.nextToken());
				count_bytes_received_last = Double.parseDouble(tt.nextToken());
				count_2xx_last = Double.parseDouble(tt.nextToken());
				count_3xx_last = Double.parseDouble(tt.nextToken());
				count_4xx_last = Double.parseDouble(tt.nextToken());
				count_5xx_last = Double.parseDouble(tt.nextToken());
				count_other_last = Double.parseDouble(tt.nextToken());
			}
		}
	}

	/**
	 * The field order here must match the read order in populateLastMeasures.
	 */
	private void saveLastMeasures(String virtualServerName){
		String value = count_requests_last + "," +
									 count_bytes_received_last + "," +
									 count_2xx_last + "," +
									 count_3xx_last + "," +
									 count_4xx_last + "," +
									 count_5xx_last + "," +
									 count_other_last;
		lastMeasures.put(virtualServerName, value);
	}

	/**
	 * Matches the trimmed key before '=' and adds one measure per recognised key, in the order the
	 * lines arrive. It returns true only for CountOther, which ends a server's block.
	 */
	private boolean parseMeasures(String line, ArrayList measures){
		StringTokenizer tt = new StringTokenizer(line, "=");
		String token = tt.nextToken();
		if (token.trim().equals("CountRequests")) {
			tmp = Double.parseDouble(tt.nextToken());
			if (count_requests_last == -1)
				measures.add(new Double(-1));
			else {
				count_requests_temp = (tmp - count_requests_last);
				measures.add(new Double(count_requests_temp/timeSinceLastTest));
			}
			count_requests_last = tmp;
		} else if (token.trim().equals("CountBytesReceived")) {
			tmp = Double.parseDouble(tt.nextToken());
			if (count_bytes_received_last == -1)
				measures.add(new Double(-1));
			else {
				double temp = (tmp - count_bytes_received_last);
				measures.add(new Double(temp/1024.0/timeSinceLastTest));
			}
			count_bytes_received_last = tmp;
		} else if (token.trim().equals("RateBytesTransmitted")) {
			tmp = Double.parseDouble(tt.nextToken());
			measures.add(new Double(tmp/1024.0));
		} else if (token.trim().equals("MaxByteTransmissionRate")) {
			tmp = Double.parseDouble(tt.nextToken());
			measures.add(new Double(tmp/1024.0));
		} else if (token.trim().equals("CountOpenConnections")) {
			tmp = Double.parseDouble(tt.nextToken());
			measures.add(new Double(tmp));
		} else if (token.trim().equals("MaxOpenConnections")) {
			tmp = Double.parseDouble(tt.nextToken());
			measures.add(new Double(tmp));
		} else if (token.trim().equals("Count2xx")) {
			tmp = Double.parseDouble(tt.nextToken());
			if (count_2xx_last == -1)
				measures.add(new Double(-1));
			else if(count_requests_temp == 0)
				measures.add(new Double(0));
			else 
				measures.add(new Double(((tmp - count_2xx_last)/ count_requests_temp) * 100));
			count_2xx_last = tmp;
		} else if (token.trim().equals("Count3xx")) {
			tmp = Double.parseDouble(tt.nextToken());
			if (count_3xx_last == -1)
				measures.add(new Double(-1));
			else if(count_requests_temp == 0)
				measures.add(new Double(0));
			else 
				measures.add(new Double(((tmp - count_3xx_last)/ count_requests_temp) * 100));
			count_3xx_last = tmp;
		} else if (token.trim().equals("Count4xx")) {
			tmp = Double.parseDouble(tt.nextToken());
			if (count_4xx_last == -1)
				measures.add(new Double(-1));
			else if(count_requests_temp == 0)
				measures.add(new Double(0));
			else 
				measures.add(new Double(((tmp - count_4xx_last)/ count_requests_temp) * 100));
			count_4xx_last = tmp;
		} else if (token.trim().equals("Count5xx")) {
			tmp = Double.parseDouble(tt.nextToken());
			if (count_5xx_last == -1)
				measures.add(new Double(-1));
			else if(count_requests_temp == 0)
				measures.add(new Double(0));
			else
				measures.add(new Double(((tmp - count_5xx_last)/ count_requests_temp) * 100));
			count_5xx_last = tmp;
		} else if (token.trim().equals("CountOther")) {
			tmp = Double.parseDouble(tt.nextToken());
			if (count_other_last == -1)
				measures.add(new Double(-1));
			else if(count_requests_temp == 0)
				measures.add(new Double(0));
			else
				measures.add(new Double(((tmp - count_other_last)/ count_requests_temp) * 100));
			count_other_last = tmp;
			// CountOther is taken as the last line of a block.
			return true;//returning the last value
		}
		return false;
	}
}
