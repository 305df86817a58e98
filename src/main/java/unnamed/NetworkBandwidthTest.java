package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Test class for interface statistics.
 * This test extends from EgSnmpTest class. 
 * This class executes SNMP get to get the device properties such as speed, name etc. and 
 * calculates the input and output rates in Mb/s and the percentage of bandwidth used.
 ***********************************************************************************************
 */
public class NetworkBandwidthTest extends EgSnmpTest {

    /**
     * rhs values from the oper-status walk are matched against "1" or, case-insensitively, "up",
     * so either numeric or textual status output marks an interface as operational.
     */
    private String s_operable           = "1";//indicates the operational status is up
    private String s_upoperable         = "up";
    /**
     * Bytes per megabit divisor; rates are reported in Mb/s using 1024*1024 rather than 1,000,000,
     * so 10,485,760 bits over 10 seconds gives 1.0.
     */
    private double MbTob                = 1024.0 * 1024.0;
    private String nwIfdevOid           = ".1.3.6.1.2.1.2.2.1.1";
    private String nwIfdevnameOid       = ".1.3.6.1.2.1.2.2.1.2";
    private String nwIfdevOperStatOid   = ".1.3.6.1.2.1.2.2.1.8";
    private String nwIfdevSpeedOid      = ".1.3.6.1.2.1.2.2.1.5";
    private String nwIfdevInoctOid      = ".1.3.6.1.2.1.2.2.1.10";
    private String nwIfdevOutoctOid     = ".1.3.6.1.2.1.2.2.1.16";
    /**
     * Column positions passed to addValueToResultSet; numOutputFields in the constructor must stay
     * equal to the count of these indexes (3).
     */
    private int inputRateIndex          = 0;//MEASUREMENT NUMBERS
    private int outputRateIndex         = 1;
    private int pctBandwidthIndex       = 2;
  
    /**
     * Counts down once per executeTest; when it reaches 0 the interface list is walked again. Set
     * to 2 after a failed discovery so the retry comes sooner than the normal 12.
     */
    private int reRun                   = 12;//Number of runs left before rediscovery
    private int reDiscoveryCount        = 12;
    private Vector v_idOfInterfaces     = new Vector();
    private Hashtable h_name            = new Hashtable();
    private Hashtable h_speed           = new Hashtable();
    private Hashtable h_previnOcts      = new Hashtable();
    private Hashtable h_prevoutOcts     = new Hashtable();
    private Hashtable h_inOcts          = new Hashtable();
    private Hashtable h_outOcts         = new Hashtable();
    long              l_inocts          = 0;
    long              l_outocts         = 0;
    long              l_speed           = 0;
    double            d_pctbwidth          = 0;
    Long              L_inocts          = new Long(l_inocts);
    Long              L_outocts         = new Long(l_outocts);
    Long              L_speed           = new Long(l_speed);
    String            s_if_id           = "";
    String            s_if_name         = "";
    String            index             = "";
    
/**
 * Constructor of this class
 *
 * @param args Command line arguments
 */
    public NetworkBandwidthTest(String args[]){
	super(args);
	numOutputFields     = 3;
	// Arguments must start with "-host <targetHost>"; any other layout exits the process before
	// targetHost is set.
	if (args.length < 2 || !args[0].equalsIgnoreCase("-host")) {
	    System.err.println("Usage: NetworkBandwidthTest -host <targetHost> -snmpPort <snmpPort> -snmpCommunity <community>");
	    System.exit(-1);
        }
        targetHost = new String(args[1]);
	if (args.length>2){
	    for (int i = 2; i < args.length; i++) {
		if (args[i].equalsIgnoreCase("-snmpPort")) {
		    // A flag given as the last argument has no value, so the constructor returns early and
		    // skips discovery; the test then runs with no interfaces until rediscovery.
		    if (++i >= args.length) {
			System.err.println("Usage:NetworkBandwidthTest -host <targetHost> -snmpPort <snmpPort> -snmpCommunity <community>");
			return;
		    }
		    snmpPortNo = new String(args[i]);
		} else if (args[i].equalsIgnoreCase("-snmpCommunity")) {
		    if (++i >= args.length) {
			System.err.println("Usage:NetworkBandwidthTest -host <targetHost> -snmpPort <snmpPort> -snmpCommunity <community>");
			return;
		    }
		    community = new String(args[i]);
		}
	    }
	}
	// Discovery runs once at construction so the first executeTest already has an interface list,
	// speeds and names.
	discNetworkInterfaces();
    }

/**
 * To execute the test from command-line
 */
    public static void main(String args[]) {
	NetworkBandwidthTest test = new NetworkBandwidthTest(args);
	for (int i = 0; i < test.lhs.length; i++) {
	}
	// The first run only records octet baselines and reports no rates; rates appear from the
	// second run, since each needs a previous counter value.
	test.executeTest();
	test.executeTest();
	test.executeTest();
	test.executeTest();
	test.executeTest();
    }

/**
 * Method to discover network interfaces available
 *
 * @return boolean status If successful, returns true; otherwise, false
 */
    private boolean discNetworkInterfaces() {
	// runSnmpCmdForOid leaves the walked instance ids in lhs and their values in rhs; every later
	// use of lhs/rhs reads the arrays from the most recent call.
	if (!runSnmpCmdForOid(nwIfdevOperStatOid)) return false;
	if (lhs.length > 0) {
	    Vector tempInterfaceList = new Vector();
	    for (int i = 0; i < lhs.length; ++i) {
		if (rhs[i].equals(s_operable) || rhs[i].equalsIgnoreCase(s_upoperable)){
		    tempInterfaceList.addElement(lhs[i]);
		}
	    }

	    // Baselines are reset to -1 only when the set of up interfaces changes, so counters of an
	    // unchanged list keep their history across rediscovery.
	    if (v_idOfInterfaces.size() == 0 || !tempInterfaceList.equals(v_idOfInterfaces)){
		v_idOfInterfaces = (Vector)tempInterfaceList.clone();
		results = new Hashtable();
		initHashtables("Prev");
	    }
	    if (v_idOfInterfaces.size() > 0) {
		// Discovery fails unless every listed interface has both a speed and a name (see
		// getSpeed).
		if(!getSpeed()) return false;
		return true;
	    } else {
		return false;
	    }
	}
	return false;
    }

/**
 * Implementation of the abstract method in the base class.
 */
    @Override
    public boolean executeTest(){
	initTest();
	if (reRun <= 0) {
	    //Lets try discovery again.
	    if (!discNetworkInterfaces()) {
		//Discovery failed. Lets push out -5 values.
		updateAllResultSets();
		// After a failed discovery reRun is 2; the decrement below is skipped by the return, so
		// rediscovery is tried again two runs later.
		reRun = 2;
		return true;
	    } else {
		//Discovery successful. Lets do the normal processing.
		reRun = reDiscoveryCount;
	    }
	}
	reRun --;
	//*******************************************
	int itmp = v_idOfInterfaces.size();
	if (itmp < 1) {
	    //We have no interfaces to process. Update results with -5 values
	    updateAllResultSets();
	    // With no interfaces, force rediscovery on the very next run.
	    reRun = 0;
	    return true;
	}
	//*******************************************
	int i, j;
	h_inOcts.clear();
	h_outOcts.clear();
	//*******************************************
	//Fill -1 so that interfaces without a valid delta are reported as problem values
	initHashtables("Curr");
        if (!runSnmpCmdForOid(nwIfdevInoctOid)) {
	    // A failed counter walk resets all baselines to -1, so the next run only re-establishes
	    // baselines instead of computing a delta over two intervals.
	    initHashtables("Prev");
	    updateAllResultSets();
	    return true;
	}
	if (lhs.length <= 0) {
	    initHashtables("Prev");
	    updateAllResultSets();
	    return true;
	}
	boolean bTInitFailed = false;
	//*******************************************
	if (h_previnOcts.size() > 0){
	    for (i = 0; i < lhs.length; ++i) {
		if(v_idOfInterfaces.contains(lhs[i])){
		    //check change in value if PrevinOcts exists for the IF name
		    L_inocts = (Long)h_previnOcts.get(lhs[i]);
		    //Problem value, we had a problem in the last change
		    //i.e: init hash..
		    if (L_inocts == null) {
			// A missing baseline for any listed interface aborts delta computation for all
			// interfaces this run.
			bTInitFailed = true;
			break;
		    }
		    l_inocts = L_inocts.longValue();
		    // -1 marks a baseline that was reset; a delta against it would be meaningless.
		    if (l_inocts == -1) {
			bTInitFailed = true;
			break;
		    }
		    l_inocts = (new Long(rhs[i])).longValue();
		    l_inocts = l_inocts - L_inocts.longValue();
		    // A negative delta means the counter wrapped or the device restarted; the run is
		    // treated as a baseline refresh.
		    if (l_inocts < 0) {
			bTInitFailed = true;
			break;
		    }
		    // Baseline is advanced only after a valid delta, so entries after a break keep their
		    // old baseline and are overwritten by the failure loop below.
		    h_previnOcts.put(lhs[i], new Long(rhs[i]));
		    h_inOcts.put(lhs[i], new Long(l_inocts));
		}
	    }
	} else {
	    //Valid case, we run this for the first time...
	    bTInitFailed = true;
	}
	if (bTInitFailed) {
	    //In failed case, just store the current values as the baseline for the next run
	    for (i = 0; i < lhs.length; ++i) {
		// Every walked id, listed or not, receives the current counter as its new baseline.
		h_previnOcts.put(lhs[i], new Long(rhs[i]));
	    }
	    // Discards deltas already stored for interfaces processed before the break, so no partial
	    // results are reported.
	    initHashtables("Curr");
	}
	//*******************************************
	//to calculate the LinkRate for output interface
        if (!runSnmpCmdForOid(nwIfdevOutoctOid)) {
	    initHashtables("Prev");
	    updateAllResultSets();
	    return true;
	}
	if (lhs.length <= 0) {
            initHashtables("Prev");
	    updateAllResultSets();
	    return true;
	}
	// bTInitFailed may already be true from the inbound pass; the outbound deltas are still
	// computed but then discarded by the check below.
	if (h_prevoutOcts.size() > 0){
	    for (i = 0; i < lhs.length; ++i) {
		if(v_idOfInterfaces.contains(lhs[i])){
		    L_outocts = (Long)h_prevoutOcts.get(lhs[i]);
		    if (L_outocts == null) {
			bTInitFailed = true;
			break;
		    }
		    l_outocts = L_outocts.longValue();
		    if (l_outocts == -1) {
			bTInitFailed = true;
			break;
		    }
		    l_outocts = (new Long(rhs[i])).longValue();
		    l_outocts = l_outocts - L_outocts.longValue();
		    if (l_outocts < 0) {
			bTInitFailed = true;
			break;
		    }
		    h_prevoutOcts.put(lhs[i], new Long(rhs[i]));
		    h_outOcts.put(lhs[i], new Long(l_outocts));
		}
	    }
	} else {
	    bTInitFailed = true;
	}
	if (bTInitFailed) {
	    //In failed case, just store the current values as the baseline for the next run
	    for (i = 0; i < lhs.length; ++i) {
		h_prevoutOcts.put(lhs[i], new Long(rhs[i]));
	    }	    
	    initHashtables("Curr");
	    // Any failure in either direction reports the prefilled result sets without rates for this
	    // run.
	    updateAllResultSets();
	    return true;
	}
        String k = "";
	index = siteName+siteAndInfoSeparator+ infoFieldSeparator;
	double linkRate, pctBwidth;
        for (i = 0; i < v_idOfInterfaces.size(); i++) {
            s_if_id= (String)v_idOfInterfaces.elementAt(i);
            if (s_if_id != null) {
                L_speed = (Long)h_speed.get(s_if_id);
                // Interfaces with speed 0 are skipped entirely, since the percentage would divide
                // by zero; they get no result row.
                if (L_speed != null && L_speed.longValue() != 0) {
                    s_if_name = (String)h_name.get(s_if_id);
                    if(s_if_name!=null){
                        s_if_name = s_if_name.trim();
                        L_inocts = (Long)h_inOcts.get(s_if_id);
                        L_outocts = (Long)h_outOcts.get(s_if_id);
                        if (((s_if_id != null) && (L_inocts != null)) && (L_outocts !=null && L_speed !=null)) {
                            double dl_inocts = L_inocts.doubleValue();
                            double dl_outocts = L_outocts.doubleValue();
                            // Speed from the device is in bits per second; dividing by MbTob puts
                            // it in the same Mb/s unit as the rates.
                            double dl_speed = L_speed.doubleValue()/MbTob;
                            if (dl_speed <= 0 || dl_inocts < 0 || dl_outocts < 0 || timeSinceLastTest <= 0) {
                                //Counter problem: reset the baseline and report -5 values
                                initHashtables("Prev");
                                d_pctbwidth = -5;
                                pctBwidth = -5;
                                linkRate = -5;
                            } else {
                                //linkRate holds the input rate, pctBwidth the output rate
                                linkRate = (dl_inocts*8)/timeSinceLastTest/MbTob;
                                pctBwidth = (dl_outocts*8)/timeSinceLastTest/MbTob;
                                // In plus out rate as a share of speed; on a 10 Mb/s link with 3
                                // in and 4 out this is 70, clamped to 0..100.
                                d_pctbwidth = (((linkRate + pctBwidth)*100)/dl_speed);
                                if (d_pctbwidth < 0) {
                                    d_pctbwidth = 0;
                                } else if (d_pctbwidth > 100) {
                                    d_pctbwidth = 100;
                                                                }
                            }
                            k = index+s_if_name;
                            // The result key is siteName, separators and the trimmed interface
                            // name, so two interfaces with the same name write to the same key.
                            addValueToResultSet(k,outputRateIndex,pctBwidth);
                            addValueToResultSet(k,inputRateIndex,linkRate);
                            addValueToResultSet(k,pctBandwidthIndex,d_pctbwidth);
                        } else {
                            System.out.println("ERROR in NETWORK BANDWIDTH TEST " + s_if_id + " " + L_inocts + " " + L_outocts + " " + L_speed);
                            System.out.println("\tDebugging ...");
                            for (int a = 0; a < v_idOfInterfaces.size(); a++) {
                                String s_id= (String)v_idOfInterfaces.elementAt(a);
                                System.out.println("\tIf[" + a + "]=" + s_id);
                                System.out.println("\t\t" + (Long)h_inOcts.get(s_id));
                                System.out.println("\t\t" + (Long)h_outOcts.get(s_id));
                                System.out.println("\t\t" + (Long)h_speed.get(s_id));
                            }							
                        }
                    }
                }
            }
        }
	updateAllResultSets();
	return true;
    }        
    
/**
 * This method collects the speed and name of each discovered interface
 *
 * @return boolean status If successful, returns true; otherwise, false
 */
    public boolean getSpeed(){
	// Cleared before each walk so interfaces dropped from v_idOfInterfaces leave no stale speed or
	// name.
	h_speed.clear();
	if (!runSnmpCmdForOid(nwIfdevSpeedOid)) return false;
	for ( int i = 0; i < lhs.length; ++i){
	    if(v_idOfInterfaces.contains(lhs[i])){
		h_speed.put(lhs[i], new Long(rhs[i]));
	    }
	}
	h_name.clear();
	if (!runSnmpCmdForOid(nwIfdevnameOid)) return false;
	for ( int i = 0; i < lhs.length; ++i){
	    if(v_idOfInterfaces.contains(lhs[i])){
		h_name.put(lhs[i], rhs[i]);
	    }
	}
	// Success requires one speed and one name for the same number of interfaces, and at least one.
	if (h_speed.size() == h_name.size() && h_speed.size() > 0){
	    return true;
	}
	return false;
    }
    
/**    
 * This method initializes the containers:previous in and out octets, current in and out octets to -1
 *
 * @param type Represents previous or current measures
 */
    public void initHashtables(String type) {
	//"Prev" initializes the previous in and out octets to -1,
	//anything else initializes the current in and out octets to -1
	int i ;
	// Any type other than "Prev" resets the current delta tables.
	if (type.equals("Prev")) {
	    for ( i = 0; i < v_idOfInterfaces.size(); ++i) {
		h_previnOcts.put(v_idOfInterfaces.elementAt(i), new Long(-1));
		h_prevoutOcts.put(v_idOfInterfaces.elementAt(i), new Long(-1));
	    }
	} else {
	    for ( i = 0; i < v_idOfInterfaces.size(); ++i) {
		h_inOcts.put(v_idOfInterfaces.elementAt(i), new Long(-1));
		h_outOcts.put(v_idOfInterfaces.elementAt(i), new Long(-1));
	    }
	}
    }
    
}
