/*
 * Turns the collected output of a local-machine DNS lookup into one availability measure for a
 * host name, and keeps a detail line when that lookup fails. computeMeasures reads the lines
 * stored under reportingName + ":DNSLkUpChkTest" and takes the host name from the "Host Name  :"
 * line. It then scores the first "Address" line that names that host as 1.0 when its bracketed
 * status is "ok" and 0.0 otherwise. On 0.0, the joined header, host and address text goes into
 * htDD_DNSLkUpChkTest under the host name, where DNSLkUpChkTest_DD reads it. Both freeTest and
 * each computeMeasures run start that table empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * The Class DNSLkUpChkTest is used to check name resolution for the
 * local machine by querying the DNS server
 */
public class DNSLkUpChkTest extends DDCXDPingBase {
	/**
	 * Holds detail text by host name; an entry is stored only for a lookup scored 0.0.
	 */
	public Hashtable htDD_DNSLkUpChkTest = new Hashtable();

    public static void main(String[] args) {
        new DNSLkUpChkTest(args).computeMeasures(new Hashtable());
    }

    public DNSLkUpChkTest(String[] args) {
        super(args);
        setMeasureCount(1);
    }

    public void freeTest() {
    	htDD_DNSLkUpChkTest = new Hashtable();
    }

    public void computeMeasures(Hashtable unused) {
        try 
        {
        	htDD_DNSLkUpChkTest = new Hashtable();
        	ArrayList allLines = null;
        	ArrayList retLst = null;
        	Object msg1 = null;
        	Object msg2 = null;
        	String hostname = null;
        	
        	String DisplayLine = null;
        	
        	int header = 0;

        	// Stays -5.0 unless a matching Address line is reached, so no detail is stored when no
        	// such line exists.
        	double value = -5.0;        	
        	int s_count = 0;
        	// Fills totalOutputHash, so it must run before the lookup below.
        	collectMetrics();
        	
        	if (totalOutputHash != null) 
        	{
        		if (totalOutputHash.containsKey(reportingName +
        				":DNSLkUpChkTest")){
            		allLines = (ArrayList)totalOutputHash.get(reportingName +
            		":DNSLkUpChkTest");
        		} 
        		        		
        	}
        	if ((allLines == null) || (allLines.size() == 0)) {
        		return;
        	}

        	int count = allLines.size();
      
        	for (int r = 0; r < count; r++) 
        	{
        		String line = (String)(allLines.get(r));
        		if ((line == null) || (line.length() == 0)) {
        			continue;
        		}
        		line = line.trim();
        		
        		// Starts the detail text; header 1 lets the later Host Name and Address lines be
        		// appended to it.
        		if (line.startsWith("DNS Lookups for Local Machine::")){
        			DisplayLine = line;
        			header = 1;
        		}
        		else if (line.startsWith("Host Name  :")){
                	retLst = new ArrayList();            	
                	// the host name is the last ':' separated token
                	StringTokenizer st = new StringTokenizer(line,":");
                	// Keeps only the last token, e.g. "Host Name  : myhost" gives " myhost", which
                	// is trimmed to "myhost".
                	while(st.hasMoreTokens())
                	{
                		hostname = st.nextToken();
                	}
                	if (hostname != null){
                		hostname = hostname.trim();
                	}

                	if (header == 1){
                		DisplayLine = DisplayLine + " " + line;
                		}
            		}
        		else if (line.startsWith("Address")  && 
            			(hostname != null) && 
            			 (line.indexOf(hostname) > 0)){
        			// Only an Address line that contains the host name after its first character
        			// is scored; a non-null hostname also means the Host Name branch has already
        			// created retLst.
        			int status = -1;
            		String backMsg = "ok";
            		
            		// the lookup status is given within the last [...]
            		int pos = line.lastIndexOf("[");
            		// Takes the text between the last '[' and the final character, so a line
            		// ending in "[ OK ]" yields " OK ", which matches "ok" after trimming and
            		// ignoring case.
            		String substr = line.substring(pos + 1,line.length()-1);
            		
            		status = (substr.trim().equalsIgnoreCase(backMsg) ? 1 : 0);
            			
            		if (status == 1) {
            			value = 1.0;
            		}
            		else {
            			value = 0.0;
            			}
            	    		
            		retLst.add(new Double(value));
            		
            		
            		if (header == 1){
                		// Drops the bracketed status and the one character before '['.
                		String addressLine = line.substring(0,pos -1);
                		DisplayLine = DisplayLine + " " + addressLine;
            		}
            		addNewMeasure(hostname,retLst);
            		// Only the first matching Address line is scored; the rest of the output is
            		// ignored.
            		break;
            		}
        		}
        	// Detail is kept only for a failed lookup that has a non-empty host name and display
        	// text.
        	if ((value == 0.0) && (hostname != null) && (hostname.length() > 0) && (DisplayLine != null) && (DisplayLine.length() > 0)){
        		htDD_DNSLkUpChkTest.put(hostname, DisplayLine);
        	}
        	return;
        	
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println("Error: " + e.getMessage());
        }
        return;
    }    
}
