/*
 * Counts TCP connection states and queue sizes from netstat data, once for each target spec listed
 * in the "targetAppPorts" entry of the hashtable. computeMeasures runs netstat, filter splits the
 * comma-separated specs, and parsePorts handles each spec in turn. split parses one spec into the
 * str_* fields, removeUnwanted marks the entries that do not match, and populateMeasures counts
 * the remaining entries and reports nine values under the spec's info. The nine netstat lists are
 * parallel, so index i in each describes the same connection. The str_* fields and the counters
 * are shared, and they are overwritten for every spec.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class TcpPortTest extends RunNetstat {
    private Double d1;
    private Double d2 = null;
    /**
     * Parts of the current spec, set by split and read by parsePorts. A value of "*" means that
     * part is not filtered.
     */
    private String str_Ip = null;
    private String str_Port = null;
    private String str_RIp = null;
    private String str_RP = null;
    private String str_info = null;

    /*Measures*/
    private double i_syn_sent = 0;
    private double i_syn_received = 0;
    private double i_established = 0;
    private double i_close_wait = 0;
    private double i_fin_wait_1 = 0;
    private double i_fin_wait_2 = 0;
    private double i_time_wait = 0;
    private double i_sendq = 0;
    private double i_reciveq = 0;

    private String info = null;
    private String str_cmd = null;

    /**
     * Sums of the send-queue and receive-queue values over the matching entries. They are reset
     * for each spec.
     */
    private double send = 0;
    private double rcv = 0;
    /**
     * Separates specs in targetAppPorts, so "a,b" yields two specs, each reported on its own.
     */
    private String argsSeparator = ",";
    
    /**
     * constructor
     *
     *
     * @param args String[]
     *
     */
    public TcpPortTest ( String[] args ) {
	super(args);
	setMeasureCount (9);
	real_sid = getValueForParam("info");
    }

    

    /**
     * computeMeasures
     *
     *
     * @param ten Hashtable
     *
     */
    public void computeMeasures (Hashtable ten ) {
	// With an agent, runNetstat fills the inherited lists that filter(ten) reads. Agentless, it
	// returns the nine lists in filter's parameter order. If it returns fewer than nine, nothing
	// is reported.
	if (!meAgentless) {
	    runNetstat();
	    filter(ten);
	} else {
	    ArrayList alist=runNetstat();
	    if(alist!=null&&alist.size()>=9)
		filter(ten, (ArrayList)alist.get(0),
		       (ArrayList)alist.get(1),
		       (ArrayList)alist.get(2),
		       (ArrayList)alist.get(3),
		       (ArrayList)alist.get(4),
		       (ArrayList)alist.get(5),
		       (ArrayList)alist.get(6),
		       (ArrayList)alist.get(7),
		       (ArrayList)alist.get(8)  );
	}
    }
    

    public void filter (Hashtable ten ) {
	filter(ten,al_local, al_remote, al_sendQ, al_receiveQ,
	       al_state_local, al_localIps, al_localPorts, al_remoteIps, al_remotePorts);
    }

    public void filter (Hashtable ten, ArrayList al_local, ArrayList al_remote, ArrayList al_sendQ,
			ArrayList al_receiveQ, ArrayList al_state_local,  ArrayList alls_localIps,
			ArrayList alls_localPorts, ArrayList alls_remoteIps,
			ArrayList  alls_remotePorts) {
	StringTokenizer st = null;
	String cmd = null;
	// Without a "targetAppPorts" entry, no spec is parsed and nothing is reported.
	String targetAppPorts = (String)ten.get ("targetAppPorts");
	if(targetAppPorts != null) {
	    st = new StringTokenizer(targetAppPorts,argsSeparator);
	    while (st.hasMoreTokens()) {
		int i_protocol = 0;
		parsePorts (st.nextToken(), al_local, al_remote,
			    al_sendQ, al_receiveQ, al_state_local,
			    alls_localIps, alls_localPorts,
			    alls_remoteIps, alls_remotePorts );
	    }
	}	
    }

    public void parsePorts (String sPort, ArrayList al_local, ArrayList al_remote, ArrayList al_sendQ,
			    ArrayList al_receiveQ, ArrayList al_state_local,  ArrayList alls_localIps,
			    ArrayList alls_localPorts, ArrayList alls_remoteIps,
			    ArrayList  alls_remotePorts) {

	// Holds one Boolean per connection, where true means excluded. It is sized from alls_localIps,
	// so if that list is null or empty, populateMeasures counts nothing and reports zeros.
	ArrayList al_remFiltered = new ArrayList();

	if(alls_localIps != null && alls_localIps.size() > 0){
	    int arSize = alls_localIps.size();
	    for (int i = 0; i < arSize; i ++)
		al_remFiltered.add (new Boolean (false));
	}
	// Each removeUnwanted call only adds exclusions, so an entry is kept only if it matches every
	// part that is not "*".
	if (split (sPort)) {
	    if (!str_Ip.equals ("*")) {
		// removeUnwanted Ips
		al_remFiltered = removeUnwanted (alls_localIps, al_remFiltered,str_Ip );
	    }
	    if (!str_Port.equals ("*")) {
		// removeUnwanted Ports
		al_remFiltered = removeUnwanted (alls_localPorts, al_remFiltered, str_Port);
	    }
	    if (!str_RIp.equals ("*")) {
		// removeUnwanted RIps
		al_remFiltered = removeUnwanted (alls_remoteIps, al_remFiltered, str_RIp );
	    }
	    if (!str_RP.equals ("*")) {
		// removeUnwanted RPort
		al_remFiltered = removeUnwanted (alls_remotePorts, al_remFiltered, str_RP );
	    }
	}
	
	// A spec that split cannot read is not filtered, and without an info of its own it is not
	// reported.
	populateMeasures (al_remFiltered, str_info, al_local, al_remote, al_sendQ,
			  al_receiveQ, al_state_local, alls_localIps, alls_localPorts, 
			  alls_remoteIps, alls_remotePorts );
    }

    // Marks as filtered out every entry whose value does not match sMatch
    private ArrayList removeUnwanted (ArrayList al, ArrayList al_remFiltered, String sMatch) {
	// Entries already marked are not tested again. If an exception occurs, for example because al
	// is shorter than al_remFiltered, it is printed and the marks set so far are returned.
	try {
	    if (al_remFiltered != null && al_remFiltered.size () > 0 && al != null && al.size () > 0) {
		for (int i = 0, arSize=al_remFiltered.size(); i < arSize; i++)
		    if (!((Boolean) al_remFiltered.get (i)).booleanValue ())
			if (!isMatch ((String) al.get (i), sMatch))
			    al_remFiltered.set (i, new Boolean (true));
	    }
	}
	catch (Exception e) {
	    e.printStackTrace ();
	}
	return al_remFiltered;
    }

    public boolean split (String params) {
	try {
	    // Resetting first keeps one spec from inheriting another's parts when parsing fails
	    // partway.
	    str_info = null;
	    str_Ip = null;
	    str_Port = null;
	    str_RIp = null;
	    str_RP = null;
	    if (params.indexOf (":") != -1) {
		// A spec with a colon but no '@' makes this substring throw. The catch then returns false
		// with every field still null.
		String params1 = params.substring (0, params.lastIndexOf ("@"));
		int index = params1.indexOf (":");
		if(index!=-1){
		   str_info = params1.substring (0, index);
		 
		    String target = params1.substring (index+1);
		    // The last colon splits IP from port, so an IP part containing colons stays whole.
		    int ind = target.lastIndexOf (":");
		    if (ind >= 0) {
			str_Ip = target.substring (0, ind);
			str_Port = target.substring (ind+1);
		    }
		}
	    }
	    // The remote part is taken after the first '@', and split at its last colon.
	    int ind = params.indexOf ("@");
	    if (ind != -1) {
		String str = params.substring (ind+1);
		int i = str.lastIndexOf (":");
		if (i >= 0) {
		    str_RIp = str.substring (0, i);
		    str_RP  = str.substring (i+1);
		}
	    }
	    return str_Ip != null && str_Port != null && str_RIp != null && str_RP != null;
	}
	catch (Exception e) {
	    System.out.println("Caught in split : "+e);
	    e.printStackTrace ();
	    return false;
	}

    }

    // Counts the connection states and queue sizes of the entries not filtered out
    // and reports them for the given info

    public void populateMeasures (ArrayList al,String info,ArrayList al_local, ArrayList al_remote, ArrayList al_sendQ,
				  ArrayList al_receiveQ, ArrayList al_state_local,  ArrayList alls_localIps,
				  ArrayList alls_localPorts, ArrayList alls_remoteIps, ArrayList  alls_remotePorts )  {
	
	// The counters are fields kept between calls, so they are zeroed to start each spec's counts
	// from nothing.
	i_syn_sent = 0;
	i_syn_received = 0;
	i_established = 0;
	i_close_wait = 0;
	i_fin_wait_1 = 0;
	i_fin_wait_2 = 0;
	i_time_wait = 0;
	i_sendq = 0;
	i_reciveq = 0;
	send = 0;
	rcv = 0;


	// State labels are looked up by key, and both "fin_wait_1" and "fin_wait1" forms are accepted
	// for FIN_WAIT_1, and likewise for FIN_WAIT_2.
	String syn_sent = EgLangInfo.getAgentCommandSearch("netstat", "syn_sent");
	String syn_received = EgLangInfo.getAgentCommandSearch("netstat", "syn_received");
	String established = EgLangInfo.getAgentCommandSearch("netstat", "established");
	String close_wait = EgLangInfo.getAgentCommandSearch("netstat", "close_wait");
	String fin_wait_11 = EgLangInfo.getAgentCommandSearch("netstat", "fin_wait_1");
	String fin_wait_12 = EgLangInfo.getAgentCommandSearch("netstat", "fin_wait1");
	String fin_wait_21 = EgLangInfo.getAgentCommandSearch("netstat", "fin_wait_2");
	String fin_wait_22 = EgLangInfo.getAgentCommandSearch("netstat", "fin_wait2");
	String time_wait = EgLangInfo.getAgentCommandSearch("netstat", "time_wait");

	double d_val;
	if(al!=null&&al.size()>0){
	    int arSize=al.size();
	    for (int i = 0; i < arSize; i++) {
		if (((Boolean) al.get (i)).booleanValue ())
		    continue;
		// States are compared without regard to case. A state matching no label is counted in no
		// state total, but its queues are still summed.
		String state = (String) al_state_local.get (i);
		if (state.equalsIgnoreCase(syn_sent)) {
		    i_syn_sent ++;
		}
		else if (state.equalsIgnoreCase(syn_received)) {
		    i_syn_received ++;
		}
		else if (state.equalsIgnoreCase(established)){
		    i_established ++;
		}
		else if (state.equalsIgnoreCase(close_wait)){
		    i_close_wait ++;
		}
		else if (state.equalsIgnoreCase(fin_wait_11)||state.equalsIgnoreCase(fin_wait_12)){
		    i_fin_wait_1 ++;
		}
		else if (state.equalsIgnoreCase(fin_wait_21)||state.equalsIgnoreCase(fin_wait_22)){
		    i_fin_wait_2 ++;
		}
		else if (state.equalsIgnoreCase(time_wait)){
		    i_time_wait ++;
		}
		// Queue values must parse as numbers, or NumberFormatException escapes and this spec is
		// not reported.
		d_val = Double.parseDouble ((String) al_sendQ.get (i));
		send+=d_val;
		d_val = Double.parseDouble ((String) al_receiveQ.get (i));
		rcv+=d_val;
	    }
	}
	ArrayList measures=new ArrayList();
	measures.add(new Double (i_syn_sent));
	measures.add(new Double (i_syn_received));
	measures.add(new Double (i_established));
	measures.add(new Double (i_close_wait));
	measures.add(new Double (i_fin_wait_1));
	measures.add(new Double (i_fin_wait_2));
	measures.add(new Double (i_time_wait));
	 // The seven state counts come first, then send and receive queue totals, nine in all,
	 // matching setMeasureCount(9). On Windows both queue values are reported as 0.
	 if(!isWindows){
	     measures.add(new Double (send));
	     measures.add(new Double (rcv));
	 }else{
	     measures.add(new Double (0));
	     measures.add(new Double (0));
	 }
	 addNewMeasure (info,measures);
    }
}
