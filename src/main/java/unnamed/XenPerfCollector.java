/*
 * Fetches host-level performance readings from a Xen host's rrd_updates endpoint and returns them
 * as a map from legend name to Double. getPerfMetrics first reads the host's clock through
 * getTimeInSecs and builds a request with Basic authentication. It hands the connection to a
 * ConnectionThread, which checkForTimeout polls until that thread finishes or the time limit runs
 * out. parseRrdXportData then parses the returned text and keeps only the first data row. Failures
 * are printed and give an empty or partial map rather than an exception.
 */
package unnamed;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XenPerfCollector {
	
	private String hostIP = null;
    private String username = null;
    private String password = null;
    private boolean isSSL = false;
    private boolean meAgentless = false;
    /**
     * Timeout in seconds; it bounds the SSH command in getTimeInSecs and, multiplied by 1000, the
     * polling in checkForTimeout.
     */
    private long timeout = 0;
    
    /** Creates a new instance of XenPerfCollector
     */
    public XenPerfCollector(String hostIP, String username, String password, boolean isSSL, boolean meAgentless, long timeout) 
    {
    	this.hostIP = hostIP;
        this.username = username;
        this.password = password;
        this.isSSL = isSSL;
        this.meAgentless = meAgentless;
        this.timeout = timeout;
    }
    
    public HashMap getPerfMetrics() 
    {
    	HashMap perfHash = new HashMap();
    	try {
    		// The start time comes from the host's clock, not the local one, and is 0 when that
    		// lookup fails.
    		long time_in_secs = getTimeInSecs();
    		
    		System.out.println("[XenPerfCollector] Performance start time for this host "+hostIP+" is "+time_in_secs + " in secs");
    		
    		String hostURL = "";
    		String protocol = "http://";
    		if(isSSL) {
    			protocol = "https://";
    		}
    		// Example: with SSL off and a start of 1000, the query string is
    		// start=1000&host=true&cf=AVERAGE over plain HTTP.
    		hostURL = protocol + hostIP + "/rrd_updates?start=" + time_in_secs + "&host=true&cf=AVERAGE";
            java.net.URL url = new java.net.URL(hostURL);
            java.net.HttpURLConnection conn = (java.net.HttpURLConnection)url.openConnection();
            // The stored password is decrypted only here, to form the user:password pair that
            // Basic authentication Base64-encodes.
            String s = username+":"+EgCrypt.decrypt(password);
            String encodedauth = com.eg.Base64Coder.encodeString(s);
            conn.setRequestProperty ("Authorization", "Basic "+encodedauth);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setDefaultUseCaches(false);
            conn.setRequestProperty("Content-Type","application/octet-stream");
            conn.setRequestProperty("Content-length",""+0);
            conn.setRequestMethod("GET");
            conn.connect();
            // The thread's data is read only after checkForTimeout sees its done flag, so a slow
            // host cannot hold this method past the timeout.
            ConnectionThread thrCon = new ConnectionThread(conn, false);        
            ArrayList dataList = null;
            boolean gotVMData = true;
            if(gotVMData) {
            	gotVMData = checkForTimeout(thrCon);
            	if(gotVMData) {
            		int code = thrCon.code;
            		dataList = thrCon.data;
            	}
            }
            conn.disconnect();
			if(dataList != null && dataList.size() > 0){
				String rrdXportData = null;
				// With more than one entry the second is taken as the response text; a single
				// entry is used as is.
				if(dataList.size() > 1) {
					rrdXportData = dataList.get(1).toString();
				}else{
					rrdXportData = dataList.get(0).toString();
				}
				if(rrdXportData != null && rrdXportData.trim().length() > 0){
					perfHash = parseRrdXportData(rrdXportData.trim());
				}else{
					System.out.println("[XenPerfCollector] rrdXportData is NULL or Length is Zero "+hostIP+"  "+new Date());
				}
			}else{
				System.out.println("[XenPerfCollector] data is NULL or size is Zero "+hostIP+"  "+new Date());
			}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return perfHash;
    }
    /**
     * Parses the rrd_updates XML into a map of legend name to value
     * @param rrdXportData
     */
    private HashMap parseRrdXportData(String rrdXportData){
    	
    	// Walks the root's children. A meta element supplies step, start, end and the ordered
    	// legend names, and a data element supplies rows; position i in a row matches legend i.
    	HashMap perfHash = new HashMap();
    	try{
    		int step = 0;
    		int start = 0;
    		int last_update_int = 0;
    		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
    		docBuilderFactory.setNamespaceAware(true);
    		// Any DOCTYPE declaration makes the parse throw, which leaves this method returning an
    		// empty map.
    		docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    		DocumentBuilder builder = docBuilderFactory.newDocumentBuilder();
    		StringReader reader = new StringReader(rrdXportData);
    		Document document = builder.parse(new org.xml.sax.InputSource(reader));
    		reader.close();
    		// Nodes within the root
    		Node curr;
    		// Loop-variables
    		int i, j, k;
    		// Collect the batch of readings
    		Node parent = document.getDocumentElement();
    		ArrayList data = new ArrayList();
    		ArrayList legends = new ArrayList();

    		NodeList children = parent.getChildNodes();
    		for(i = 0; i < children.getLength(); i++){
    			curr = children.item(i);
    			if(curr.getNodeName().equals("meta")){
    				NodeList metaAttrs = curr.getChildNodes();
    				for(j = 0; j < metaAttrs.getLength(); j++){
    					curr = metaAttrs.item(j);
    					if(curr.getNodeName().equals("step")){
    						step = new Integer(curr.getTextContent()).intValue();
    					}else if(curr.getNodeName().equals("start")){
    						start = new Integer(curr.getTextContent()).intValue();
    					}else if(curr.getNodeName().equals("end")){
    						last_update_int = new Integer(curr.getTextContent()).intValue();
    					}else if(curr.getNodeName().equals("legend")){
    						NodeList legendList = curr.getChildNodes();
    						for(k = 0; k < legendList.getLength(); k++){
    							legends.add(k, legendList.item(k).getTextContent());
    						}
    					}
    				}
    			}else if(curr.getNodeName().equals("data")){
    				NodeList rows = curr.getChildNodes();
    				for(j = 0; j < rows.getLength(); j++){
    					NodeList currRow = rows.item(j).getChildNodes();
    					ArrayList row = new ArrayList();
    					// Starts at 1, skipping each row's first child, so the value at k lands at
    					// position k-1 in line with the legends.
    					for(k = 1; k < currRow.getLength(); k++){
    						row.add(k - 1, currRow.item(k).getTextContent());
    					}
    					data.add(row);
    				}
    			}   			    			
    		}
    		int datasets = data.size();
    		int sets = legends.size();
    		HashMap readings = new HashMap();
    		double averages[] = null;
    		//Allocate space since the size of these arrays is known
    		for(i = 0; i < sets; i++){
    			readings.put(legends.get(i), new double[datasets]);
    		}
    		//Transcribe data to the particular set; only the first row is used
    		for(i = 0; i < sets; i++){
    			// Only data row 0 is read, and with no rows the map stays empty. Example: legends
    			// [a, b] and a first row ["1.5", "2"] give {a=1.5, b=2.0}.
    			if(datasets > 0){
    				averages = (double[])readings.get(legends.get(i));
    				averages[0] = new Double((String)((ArrayList)data.get(0)).get(i)).doubleValue();
    				perfHash.put(legends.get(i),new Double(averages[0]));
    			}
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}   	
    	return perfHash;
    }
    
    /**
     * Runs date +%s locally through XenHelper, or over SSH on port 22 when agentless. It returns
     * the host's Unix time minus 15 seconds, or 0 on any failure.
     */
    private long getTimeInSecs() {
    	
    	ArrayList outList = null;
    	long time_in_secs = 0;
    	String command = "date +%s";
    	try {
	    	try {
	        	if(!meAgentless) {
	        		outList = XenHelper.getInstance().getCommandOutput(command);
	        	} else {
	        		outList = new EgJavaSSH(hostIP, 22, username, password, timeout).executeCommand(command);
	        	}
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
	    	// An output list of exactly two entries is treated as a pair whose first entry is the
	    	// list of output lines.
	    	if(outList != null && outList.size()==2) {
				outList = (ArrayList)outList.get(0);
			}
	    	if(outList != null && outList.size()>0) {
				String timestr = outList.get(0).toString();
				time_in_secs = Long.parseLong(timestr);
				// Example: an output of 1000 gives a start of 985.
				time_in_secs = time_in_secs - 15;
			} else {
				time_in_secs = 0;
			}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return time_in_secs;
    }
    
	/**
	 * Polls every 250 ms, or every EgAgentCommon.minimumSleep if that is larger, and returns true
	 * once the thread reports done. Example: a 30 s timeout allows 30000 ms, about 120 polls at
	 * 250 ms. After that the thread is interrupted and stopped and false is returned.
	 */
	private boolean checkForTimeout(ConnectionThread thr)
    {
    	long timeBetween = 0;
    	long curDelay = 250;
        long timeToWait = timeout*1000;
    	do {
    		if (curDelay < EgAgentCommon.minimumSleep) {
    		    curDelay = EgAgentCommon.minimumSleep;
    		}
    		suspendForPeriod(curDelay);
    		if (thr.done) {
    		    return true;
    		}
    		timeBetween += curDelay;
    		if (timeBetween >= timeToWait) {
    		    thr.interrupt();
    		    Thread.currentThread().yield();
    		    thr.stop();
    		    return false;
    		    }
    		// Shrinks the last wait to the time still remaining before the limit.
    		curDelay = curDelay < (timeToWait-timeBetween) ? 
    			   curDelay : (timeToWait-timeBetween);
    	} while (curDelay > 0);
    	thr.interrupt();
    	Thread.currentThread().yield();
    	thr.stop();
        return false;
    }
	
	//suspend the current thread for the given period
    private void suspendForPeriod(long milliseconds) {
        // Sleeps toward a fixed target time, so an early wake-up, such as one from an interrupt,
        // is followed by a sleep for the time still left.
        long targetTime = System.currentTimeMillis() + milliseconds;
        while (milliseconds > 0) {
        try {
        Thread.currentThread().sleep(milliseconds);
        } catch (Exception e) {System.out.println(e);}
        milliseconds = targetTime - System.currentTimeMillis();
        }
    }
    
    public static void main(String args[]) {
		new XenPerfCollector("192.168.10.165","root","password",false,true,30).getPerfMetrics();
	}

}
