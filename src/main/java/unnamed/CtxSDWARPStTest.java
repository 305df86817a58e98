/*
 * Turns the lines that the inherited collectMeasures stores under "ArpList" in totalHash for this
 * reportingName into one two-value measure per entry. Each measure holds a state score and a
 * number divided by 1000. Header, separator and command-echo lines are dropped first. Whitespace
 * columns of each remaining line give the descriptor, the state and the number, and three more
 * columns are joined into a detail line. That detail line is stored in ddHash, which
 * CtxSDWARPStTest_DD reads by descriptor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxSDWARPStTest extends CitrixSDWANBase {
	private boolean isFirst = true;
	/**
	 * Set once per JVM from the agent's first detail separator, under sync0, by the first
	 * constructor that finds it empty.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	/**
	 * Maps a descriptor to a one-element list holding its detail line. It is not cleared in
	 * computeMeasures, so a key from an earlier run keeps its line until the same key is written
	 * again.
	 */
	public Hashtable ddHash = new Hashtable();

	public CtxSDWARPStTest(String[] args) {
	    super(args); 
	    this.setMeasureCount(2);
	    this.isNewDynamicInfoTest = true;
        if (CtxSDWARPStTest.fieldSep.length() == 0) {
        	synchronized (CtxSDWARPStTest.sync0) {
        		if (CtxSDWARPStTest.fieldSep.length() == 0) {
                	EgTesterInfo eti = new EgTesterInfo("agent");
        		    CtxSDWARPStTest.fieldSep = eti.getDDSeparator1();
        		}
        	}
        }
	}

    public void computeMeasures(Hashtable paramHash) {
    	try {
    		collectMeasures();
    		// If totalHash has no entry for reportingName, the resulting exception is caught
    		// below, logged, and nothing is reported.
    		Hashtable h = ((Hashtable)totalHash.get(reportingName));
    		ArrayList lines = (ArrayList)h.get("ArpList");
    		ArrayList dataLines = new ArrayList();
    		int sz = 0;
    		String line = "";
    		if (lines != null && lines.size() > 0) {
    			sz = lines.size();
    			for(int l = 0; l < sz; l++) {
    				line = ((String)lines.get(l)).trim();
    	    		// Skips blank lines, lines starting "Gateway", "Num" or "==", and any line
    	    		// containing "command".
    	    		if (line != null && line.trim().length() > 0 && ! line.startsWith("Gateway") && ! line.startsWith("Num") && ! line.startsWith("==") && line.indexOf("command") < 0) {
        				dataLines.add(line);
    	    		}
    			}
    		
        		if (dataLines != null && dataLines.size() > 0) {
        			sz = dataLines.size();
        	    	
        			for(int l = 0; l < sz; l++) {
        				line = (String)dataLines.get(l);
    	    		    String cMgmt = "";
    	    		    String virtWANIPStr = "";
    	    		    String itf = "";
    	    		    String key = "";
    	    		    String state = "";
    	    		    String valStr = "";
    	    		    // columns 2 to 7 of each whitespace separated line are used
    	    		    int wCnt = 1;
    	        		StringTokenizer wtz =  new StringTokenizer(line);
    	        		while(wtz.hasMoreTokens() ) {
    	        				String wrd = wtz.nextToken();
    	        				if (wCnt == 2) {
    	        					cMgmt = wrd;
    	        				}
    	        				if (wCnt == 3) {
    	        					virtWANIPStr = wrd;
    	        				}
    	        				if (wCnt == 4) {
    	        					key = wrd;
    	        				}
    	        				if (wCnt == 5) {
    	        					itf = wrd;
    	        				}
    	        				if (wCnt == 6) {
        	        				state = wrd;
    	        				}
    	        				if (wCnt == 7) {
    	        					valStr = wrd;
    	        				}
    	        				wCnt += 1;
        	        	}
        	    		String ddLine = null;
        	    		ArrayList dataList = null;
        	    	    // The detail line joins columns 2, 3 and 5, in that order.
        	    	    ddLine = cMgmt+fieldSep+virtWANIPStr+fieldSep+itf;
        	    	    if (ddLine != null) {
        	    	    	dataList = new ArrayList();
        	    	    	dataList.add(ddLine);
        	    	        ddHash.put(key, dataList);
        	    	    }
    	    	    	double num = -5.0;
        	    		double num0 = getDoubleValue(valStr);
    	    		    // The state maps to a score: DEAD 20, BAD 40, PENDING 60, INACTIVE 80,
    	    		    // GOOD 100, plus their REPLY_/READY_ variants. Any other or empty state
    	    		    // gives -5.
    	    		    if (state != null && state.trim().length() > 0) {
    	    		        if (state.equalsIgnoreCase("DEAD")) {
    	    		        	num = 20.0;
    	    		        } else if (state.equalsIgnoreCase("BAD")) {
    	    		        	num = 40.0;
    	    		        } else if (state.equalsIgnoreCase("PENDING") || state.equalsIgnoreCase("REPLY_PENDING")) {
    	    		        	num = 60.0;
    	    		        } else if (state.equalsIgnoreCase("INACTIVE") || state.equalsIgnoreCase("READY_INACTIVE")) {
    	    		        	num = 80.0;
    	    		        } else if (state.equalsIgnoreCase("GOOD") || state.equalsIgnoreCase("READY_ACTIVE")) {
    	    		        	num = 100.0;
    	    		        } else {
        	    		    	num = -5.0;
    	    		        }
    	    		    }
    	    		    // Only positive values are scaled, so 2500 becomes 2.5, while 0 and the -5
    	    		    // sentinel pass through unchanged.
    	    		    if (num0 > 0) {
    	    		    	num0 /= (1000.0);
    	    		    }
                 		   ArrayList al = new ArrayList();
    		    		   // The order, score then scaled number, matches the two measures set in
    		    		   // the constructor.
    		    		   al.add(new Double(num));
    		    		   al.add(new Double(num0));
    		    		   System.out.println(entity+" Info :"+key+" MeasureList :"+al);
    		    		   this.addNewMeasure(key, al);
    	    	    }
    	    	}
    	    }
    	} catch (Exception e) {
    		logToErrorFile("Exception :", "CtxSDWARPStTest Exception occured in computeMeasures() for "+this.targetHost, e.toString());
    	}
	}

    /**
     * Returns -5 for null, blank, "-" or "N/A". Text that fails to parse is logged and also gives
     * -5.
     */
    private double getDoubleValue(String str) {
    	double num = -5.0;
    	try {
        	if (str != null && str.trim().length() > 0 && ( ! (str.equals("-") || str.equalsIgnoreCase("N/A")))) {
        		num = Double.parseDouble(str);
        	}
    	} catch (Exception e) {
    		logToErrorFile("Exception :", "CtxSDWClassStTest Exception occured in getDoubleValue() for "+this.targetHost, e.toString());
    		num = -5.0;
    	}
    	return num;
    }
    
    /**
     * Runs one collection with the command-line arguments.
     */
    public static void main(String args[]) {
    	CtxSDWARPStTest ct = new CtxSDWARPStTest(args);
    	ct.computeMeasures(new Hashtable());
    }
	
}
