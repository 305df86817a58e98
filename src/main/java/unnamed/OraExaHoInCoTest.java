/*
 * Collects interconnect traffic rates for each node from the lines returned by
 * getHostInterconnectMetricCurrentDetails and reports them as five Doubles per node.
 * getHostInterconnectMeasures groups each recognised metric line into a table keyed by node,
 * holding metric names mapped to value strings. iterateHostInterconnectInfoAndMeasures then turns
 * each node's table into a list through arrangeHostInterconnectMeasures, which fixes the order and
 * converts to Double. debugComputeMeasures drives this chain and passes each node's list to
 * addNewMeasure, or only prints it in debug mode.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OraExaHoInCoTest extends OraExaBase {

	/**
	 * Logged by both helper methods when the table they are given fails isHashtableNull.
	 */
	protected final String OUTPUT_NULL_OR_EMPTY_INFO_MESSAGE = "Output is null or size is zero or empty";
	
	public OraExaHoInCoTest(String[] p_args) {
		super(p_args);
	}
	
	/**
	 * Reporting entry point: debug is off, so each node's list is passed to addNewMeasure.
	 */
	public void computeMeasures(Hashtable prevResults) {
	    boolean debugFlag = false;
	    debugComputeMeasures(prevResults, debugFlag);
	}

	public void debugComputeMeasures(Hashtable prevResults, boolean debugFlag) {
	    
        String mName = methodNameTemplate("debugComputeMeasures");
		
	    ArrayList alHostInterconnectInfo = new ArrayList();
	    Hashtable hostInterconnectMeasures = new Hashtable();
	    Hashtable gridDiskStatusMeasuresHashTable = new Hashtable();

	    // Null when there is no metric data; otherwise maps each node name to an inner table of
	    // metric name to raw value string.
	    Hashtable hostInterconnectMeasuresHastable  = getHostInterconnectMeasures();
	    
	    printOut(mName + "cellNameHashTable :" + hostInterconnectMeasuresHastable);        
	    
	    
	    // Two checks are needed, because iterateHostInterconnectInfoAndMeasures itself returns
	    // null when its input fails isHashtableNull.
	    if(!isHashtableNull(hostInterconnectMeasuresHastable)) {
	        
	        hostInterconnectMeasures = iterateHostInterconnectInfoAndMeasures(hostInterconnectMeasuresHastable);
	        if(!isHashtableNull(hostInterconnectMeasures)) {
		        Enumeration hostInterconnectMeasuresEnum = hostInterconnectMeasures.keys();
		        
		        if(hostInterconnectMeasuresEnum != null && hostInterconnectMeasuresEnum.hasMoreElements()) {
	
	                // One addNewMeasure call is made per node, each with five Doubles. Hashtable
	                // key order is unspecified, so nodes are reported in no fixed order.
	                while(hostInterconnectMeasuresEnum != null && hostInterconnectMeasuresEnum.hasMoreElements()) {
	                    
	                    String hostInterconnectInfo = (String) hostInterconnectMeasuresEnum.nextElement();
	                    ArrayList hostInterconnectMeasuresList = (ArrayList) hostInterconnectMeasures.get(hostInterconnectInfo);
	
	                    // Only the non-debug branch reports the node's list; both branches print
	                    // it.
	                    if(!debugFlag) {
		                	addNewMeasure(hostInterconnectInfo, hostInterconnectMeasuresList);
		                	printOut(mName + "info :" + hostInterconnectInfo + " : MeasureArrayList :" + hostInterconnectMeasuresList);
	                    }
	                    else {
	                    	printOut(mName + "info :" + hostInterconnectInfo + " : MeasureArrayList :" + hostInterconnectMeasuresList);
	                    	
	                    }
	                    
	                }
		        }
	        }
	            
	    }
	    else {
	        printOut(mName + " Measures for the Host Interconnects test is null or not available");
	    }
	}
	

	
	/////////////////////////////////////////////////////////////////////////////
	// Provides information of a measures
	//
	// Info                       (String)    = Host Interconnect node name
	// measures[0]                (Double)    = N_MB_DROP_SEC for the node
	// measures[1]                (Double)    = N_MB_RDMA_DROP_SEC for the node
	// measures[2]                (Double)    = N_MB_RECEIVED_SEC for the node
	// measures[3]                (Double)    = N_MB_RESENT_SEC for the node
	// measures[4]                (Double)    = N_MB_SENT_SEC for the node
	/////////////////////////////////////////////////////////////////////////////
	protected Hashtable getHostInterconnectMeasures() {
		
		// Returns null when no metric data comes back; data with no recognised lines yields an
		// empty table.
		String mName = methodNameTemplate("getHostInterconnectMeasures");

		// The trailing space means a prefix matches only a whole metric name followed by a space.
		// A name followed directly by a tab matches nothing, and the line is skipped. The space is
		// trimmed off before the name becomes an inner key, so the keys equal the plain names
		// looked up in arrangeHostInterconnectMeasures.
		final String NODE_RATE_DROP_STRING            = "N_MB_DROP_SEC ";
		final String NODE_RDMA_RATE_DROP_STRING       = "N_MB_RDMA_DROP_SEC ";
		final String NODE_RATE_RECEIVED_STRING        = "N_MB_RECEIVED_SEC ";
		final String NODE_RATE_RESENT_STRING          = "N_MB_RESENT_SEC ";
		final String NODE_RATE_SENT_STRING            = "N_MB_SENT_SEC ";
		
		
		final String SINGLE_SPACE_STRING = " "; 
		final String TAB = "\t"; 

		int dataElementsLength = 0;
		
        String dataElement = "";
	    String executionCode = "";

        String value = "";
		String nodeName = "";
		
		
		ArrayList alTokenizedString = new ArrayList();
		ArrayList alMeasure = new ArrayList();
	    Hashtable hostInterconnectHashTable = new Hashtable();
		
		//////////////////////////////////
		// List of attribute-value pairs
		//////////////////////////////////
		
	    ArrayList alMetricCurrentData = getHostInterconnectMetricCurrentDetails();

        if (isArrayListNull(alMetricCurrentData)) {
            printOut(mName + "Data for Exadata Host Interconnect test is null, so returning ");
        	return null;
        }
        else {    
	        
	        printOut(mName + "Data for Exadata Host Interconnect test is :" + alMetricCurrentData);
	        
	        dataElementsLength = alMetricCurrentData.size();
	        printOut(mName + "Size of metricData ArrayList :" + dataElementsLength);

	        ////////////////////////////////////////////////////////////////////////////
	        // Each metric line holds: metric name, node name, value.
	        // Values are grouped per node name into a Hashtable keyed by metric name.
	        ////////////////////////////////////////////////////////////////////////////

	        for(int i=0; i<dataElementsLength; i++) {
	        	
	        	// A line that starts with none of the five prefixes, including a blank line,
	        	// leaves the table untouched.
	        	nodeName = "";
	        	alMeasure = new ArrayList();

	            dataElement = (String) alMetricCurrentData.get(i);
	            dataElement = dataElement.trim();
	            value = "";
	            nodeName = "";
	            
	        	if(dataElement.startsWith(NODE_RATE_DROP_STRING)) {

                    // The code takes the node from token 1 and the value from token 2, so a
                    // matching line must split into at least three tokens or get(2) throws. For
                    // example, N_MB_SENT_SEC node1 0.52 puts N_MB_SENT_SEC=0.52 into node1's inner
                    // table.
                    alTokenizedString = getTokenString(dataElement, TAB + SINGLE_SPACE_STRING);

                    nodeName = (String) alTokenizedString.get(1);
                    value = (String) alTokenizedString.get(2);

                    // The stored inner table is updated in place, so putting it back stores the
                    // same object. A second line for the same metric and node overwrites the
                    // earlier value.
                    if(hostInterconnectHashTable.containsKey(nodeName)) {
                    	Hashtable h = new Hashtable();
                    	h = (Hashtable) hostInterconnectHashTable.get(nodeName);
                    	h.put(NODE_RATE_DROP_STRING.trim(), value);
                    	hostInterconnectHashTable.put(nodeName, h);
                    	
                    }
                    else {
                    	// The first metric seen for a node creates that node's inner table with
                    	// one entry, so no inner table built here is ever empty.
                    	Hashtable h = new Hashtable();
                    	h.put(NODE_RATE_DROP_STRING.trim(), value);
                    	hostInterconnectHashTable.put(nodeName, h);

                    }
	        		
	        	}
	        	else if(dataElement.startsWith(NODE_RDMA_RATE_DROP_STRING)) {

                    alTokenizedString = getTokenString(dataElement, TAB + SINGLE_SPACE_STRING);

                    nodeName = (String) alTokenizedString.get(1);
                    value = (String) alTokenizedString.get(2);

                    if(hostInterconnectHashTable.containsKey(nodeName)) {
                    	Hashtable h = new Hashtable();
                    	h = (Hashtable) hostInterconnectHashTable.get(nodeName);
                    	h.put(NODE_RDMA_RATE_DROP_STRING.trim(), value);
                    	hostInterconnectHashTable.put(nodeName, h);
                    	
                    }
                    else {
                    	Hashtable h = new Hashtable();
                    	h.put(NODE_RDMA_RATE_DROP_STRING.trim(), value);
                    	hostInterconnectHashTable.put(nodeName, h);

                    }
	                
	        	}
	        	else if(dataElement.startsWith(NODE_RATE_RECEIVED_STRING)) {

                    alTokenizedString = getTokenString(dataElement, TAB + SINGLE_SPACE_STRING);

                    nodeName = (String) alTokenizedString.get(1);
                    value = (String) alTokenizedString.get(2);

                    if(hostInterconnectHashTable.containsKey(nodeName)) {
                    	Hashtable h = new Hashtable();
                    	h = (Hashtable) hostInterconnectHashTable.get(nodeName);
                    	h.put(NODE_RATE_RECEIVED_STRING.trim(), value);
                    	hostInterconnectHashTable.put(nodeName, h);
                    	
                    }
                    else {
                    	Hashtable h = new Hashtable();
                    	h.put(NODE_RATE_RECEIVED_STRING.trim(), value);
                    	hostInterconnectHashTable.put(nodeName, h);

                    }
	        		
	        	}
	        	else if(dataElement.startsWith(NODE_RATE_RESENT_STRING)) {

                    alTokenizedString = getTokenString(dataElement, TAB + SINGLE_SPACE_STRING);

                    nodeName = (String) alTokenizedString.get(1);
                    value = (String) alTokenizedString.get(2);

                    if(hostInterconnectHashTable.containsKey(nodeName)) {
                    	Hashtable h = new Hashtable();
                    	h = (Hashtable) hostInterconnectHashTable.get(nodeName);
                    	h.put(NODE_RATE_RESENT_STRING.trim(), value);
                    	hostInterconnectHashTable.put(nodeName, h);
                    	
                    }
                    else {
                    	Hashtable h = new Hashtable();
                    	h.put(NODE_RATE_RESENT_STRING.trim(), value);
                    	hostInterconnectHashTable.put(nodeName, h);
                    }
	        		
	        	}
	        	else if(dataElement.startsWith(NODE_RATE_SENT_STRING)) {

                    alTokenizedString = getTokenString(dataElement, TAB + SINGLE_SPACE_STRING);

                    nodeName = (String) alTokenizedString.get(1);
                    value = (String) alTokenizedString.get(2);

                    if(hostInterconnectHashTable.containsKey(nodeName)) {
                    	Hashtable h = new Hashtable();
                    	h = (Hashtable) hostInterconnectHashTable.get(nodeName);
                    	h.put(NODE_RATE_SENT_STRING.trim(), value);
                    	hostInterconnectHashTable.put(nodeName, h);
                    	
                    }
                    else {
                    	Hashtable h = new Hashtable();
                    	h.put(NODE_RATE_SENT_STRING.trim(), value);
                    	hostInterconnectHashTable.put(nodeName, h);

                    }
	        		
	        	}
	        }

	        printOut(mName + "Host Interconnects HashTable value :" + hostInterconnectHashTable);	        
	        
        }
        
		return hostInterconnectHashTable;
    }
	
	

	/**
	 * Maps each node to the five-Double list made by arrangeHostInterconnectMeasures. Returns
	 * null, not an empty table, when the input fails isHashtableNull.
	 */
	protected Hashtable iterateHostInterconnectInfoAndMeasures(Hashtable hostInterconnectMeasuresHashTable) {
		String mName = methodNameTemplate("iterateHostInterconnectInfoAndMeasures");
		ArrayList alHostInterconnectMeasures = new ArrayList();

		Hashtable measuresHashTable = new Hashtable();
		
		Hashtable hostInterconnectMeasuresHashTable_internal = new Hashtable();

		if(!isHashtableNull(hostInterconnectMeasuresHashTable)) {
			
			Enumeration hostInterconnectNames = hostInterconnectMeasuresHashTable.keys();

			if(hostInterconnectNames != null && hostInterconnectNames.hasMoreElements()) {
	
	            while(hostInterconnectNames != null && hostInterconnectNames.hasMoreElements()) {
	                
	            	String hostInterconnectInfo = (String) hostInterconnectNames.nextElement();
	            	Hashtable hostInterconnectMeasures = new Hashtable();  
	            	hostInterconnectMeasures = (Hashtable) hostInterconnectMeasuresHashTable.get(hostInterconnectInfo);
	
	                printOut(mName + " info :" + hostInterconnectInfo + " : MeasureHashtable :" + hostInterconnectMeasures );
	                
	                alHostInterconnectMeasures = arrangeHostInterconnectMeasures(hostInterconnectMeasures);
	                
	                // Node names are kept unchanged, so the result has exactly one entry for each
	                // node in the input.
	                measuresHashTable.put(hostInterconnectInfo, alHostInterconnectMeasures);

	            }
			}
		}
		else {
			printOut(mName + OUTPUT_NULL_OR_EMPTY_INFO_MESSAGE);
			measuresHashTable = null;
		}
		return measuresHashTable;
	}

	/**
	 * The index order is fixed as drop, RDMA drop, received, resent and sent, matching the layout
	 * described above getHostInterconnectMeasures.
	 */
	protected ArrayList arrangeHostInterconnectMeasures(Hashtable hostInterconnectMeasures) {
		String mName = methodNameTemplate("arrangeHostInterconnectMeasures");

    	String N_MB_DROP_SEC = "";
    	String N_MB_RDMA_DROP_SEC = "";
    	String N_MB_RECEIVED_SEC = "";
    	String N_MB_RESENT_SEC = "";
    	String N_MB_SENT_SEC = "";

    	// -5 is only a starting value; each double is overwritten by convertToDouble whenever the
    	// table passes the check below.
    	double dDroppedDuringTransmission = -5;
    	double dDroppedDuringRDMA = -5;
    	double dReceiveRate = -5;
    	double dReTransmitRate = -5;
    	double dTransmitRate = -5;
    	
    	ArrayList alHostInterconnectMeasures = new ArrayList();
		
		if(!isHashtableNull(hostInterconnectMeasures)) {
			

        	// A metric with no line for this node gives null here, and that null is passed on to
        	// convertToDouble as it is.
        	N_MB_DROP_SEC = (String) hostInterconnectMeasures.get("N_MB_DROP_SEC");
        	N_MB_RDMA_DROP_SEC = (String) hostInterconnectMeasures.get("N_MB_RDMA_DROP_SEC");
        	N_MB_RECEIVED_SEC = (String) hostInterconnectMeasures.get("N_MB_RECEIVED_SEC");
        	N_MB_RESENT_SEC = (String) hostInterconnectMeasures.get("N_MB_RESENT_SEC");
        	N_MB_SENT_SEC = (String) hostInterconnectMeasures.get("N_MB_SENT_SEC");

			printOut(mName + "Dropped during transmission       : " + N_MB_DROP_SEC );
			printOut(mName + "Dropped during RDMA transmission  : " + N_MB_RDMA_DROP_SEC );
			printOut(mName + "Received rate                     : " + N_MB_RECEIVED_SEC );
			printOut(mName + "Retransmitted rate                : " + N_MB_RESENT_SEC );
			printOut(mName + "Transmitted rate                  : " + N_MB_SENT_SEC );
			
			dDroppedDuringTransmission = convertToDouble(N_MB_DROP_SEC);
			dDroppedDuringRDMA = convertToDouble(N_MB_RDMA_DROP_SEC);
			dReceiveRate = convertToDouble(N_MB_RECEIVED_SEC);
			dReTransmitRate = convertToDouble(N_MB_RESENT_SEC);
			dTransmitRate = convertToDouble(N_MB_SENT_SEC);

			alHostInterconnectMeasures.add(new Double(dDroppedDuringTransmission)); 	
			alHostInterconnectMeasures.add(new Double(dDroppedDuringRDMA)); 
			alHostInterconnectMeasures.add(new Double(dReceiveRate)); 
			alHostInterconnectMeasures.add(new Double(dReTransmitRate)); 
			alHostInterconnectMeasures.add(new Double(dTransmitRate)); 

		}
		else {
			printOut(mName + OUTPUT_NULL_OR_EMPTY_INFO_MESSAGE);
			// The fallback still adds five values, so the list has the same length as on the
			// normal path. Inner tables from getHostInterconnectMeasures always hold an entry, so
			// only other input reaches this branch.
			for(int i=0; i<5; i++) {
				alHostInterconnectMeasures.add(DEFAULT_MINUS_FIVE); 	
			}
		}
		
		return alHostInterconnectMeasures;
	}



		
	
	/**
	 * Rewrites the argument after the first -password flag, matched ignoring case, to its
	 * EgCrypt.decrypt result, then runs a pass that only prints. The flag must be followed by a
	 * value, because p_args[i + 1] is read directly.
	 */
	public static void main(String[] p_args) {

	    for (int i = 0; i < p_args.length; i++) {
			if (p_args[i].equalsIgnoreCase("-password")) {
				String encPasswd = p_args[i + 1];
				String plainTextPassword = EgCrypt.decrypt(encPasswd);
				int index = plainTextPassword.indexOf("~EG~");
				if (index != -1) {
					// Keeps only the text before the first ~EG~: abc~EG~xyz becomes abc, and text
					// without the marker is kept whole before trimming.
					plainTextPassword = plainTextPassword.substring(0, plainTextPassword.indexOf("~EG~"));
				}
				p_args[i + 1] = plainTextPassword.trim();
				break;
			}
		}
	    
	    OraExaHoInCoTest test = new OraExaHoInCoTest(p_args);
	    // Debug pass: each node's list is printed and never passed to addNewMeasure.
	    boolean debugFlag = true;
	    Hashtable prevResults = new Hashtable();
        test.debugComputeMeasures(prevResults, debugFlag);
	}
}
