package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reports ten WinSock Proxy Server counters. Byte rates are converted to KB, and failed DNS
 * resolutions are reported as a per-cycle delta.
 */
public class WinSockTest extends GenericTest {

	private double tcp_conn,act_ses,act_tcp_conn,act_udp_conn,avail_worker_thread, by_rd, by_wr, f_dns_rs, p_dns_rs, worker_thread ;
	private double prev_f_dns_rs = 0.0;
	private static String object =  "WinSock Proxy Server" ;
	/**
	 * False until a baseline for failed DNS resolutions has been taken; it is reset after a failed
	 * read or a stop.
	 */
	private boolean initial = false ;
	EgJNIUtil egPerfUtil = new EgJNIUtil();
	/**
	 * The order here fixes the indexes read in computeMeasures; index 7 is the cumulative failed
	 * DNS counter.
	 */
	private static String[] counters = new String[] {
                    			"Accepting TCP Connections",
                    			"Active Sessions",
                    			"Active TCP Connections",
                    			"Active UDP Connections",
                    			"Available Worker Threads",
                    			"Bytes Read/sec",
                    			"Bytes Written/sec",
                    			"Failed DNS Resolutions",
                    			"Pending DNS Resolutions",
                    			"Worker Threads"
                                } ;
    public WinSockTest(String[] arr) {

		super(arr) ;
		// The measure count must match the ten values added per cycle.
		setMeasureCount (10);
    }

    // function which will calculate various test measurements of Winsock test and add them as a new measure.
	public void computeMeasures(Hashtable testList) {

		ArrayList curr = new ArrayList();
		double values [] = egPerfUtil.getCounterValue(object, counters);
		if (values != null ){
			tcp_conn = values[0] ; 		//"Accepting TCP Connections",
			act_ses = values[1] ;		//"Active Sessions",
			act_tcp_conn = values[2] ; //"Active TCP Connections",
			act_udp_conn = values[3] ; //"Active UDP Connections",
			avail_worker_thread = values[4] ; //"Available Worker Threads",
			by_rd = values[5] ;			//"Bytes Read/sec",
			by_wr = values[6] ;			//"Bytes Written/sec",
			p_dns_rs = values[8] ;		//"Pending DNS Resolutions",
			worker_thread = values[9] ;	//"Worker Threads",
			// The first good read only records a baseline, so its delta is -1.
			if (!initial ) {
				f_dns_rs = -1.0; //"Failed DNS Resolutions" delta
				prev_f_dns_rs =  values[7] ;
				initial = true;
			}else {
				// Example: previous 40 and current 43 give 3. A counter that resets, say 43 to 2,
				// gives -1.
				f_dns_rs  = values[7] - prev_f_dns_rs ;
				f_dns_rs = f_dns_rs < 0 ? -1 : f_dns_rs;
				prev_f_dns_rs = values[7] ;
				initial = true;
			}
			curr.add(new Double(tcp_conn));
			curr.add(new Double (act_ses));
			curr.add(new Double (act_tcp_conn));
			curr.add(new Double (act_udp_conn));
			curr.add(new Double (avail_worker_thread));
			// Bytes per second to KB per second, for example 2048 becomes 2.0.
			curr.add(new Double (by_rd/1024.0));
			curr.add(new Double (by_wr/1024.0));
			curr.add(new Double (f_dns_rs));
			curr.add(new Double (p_dns_rs));
			curr.add(new Double (worker_thread));
		} else {
			// On a failed read all ten measures are -1, with no KB scaling applied.
			setToDefaultValues();
			curr.add(new Double(tcp_conn));
			curr.add(new Double (act_ses));
			curr.add(new Double (act_tcp_conn));
			curr.add(new Double (act_udp_conn));
			curr.add(new Double (avail_worker_thread));
			curr.add(new Double (by_rd));
			curr.add(new Double (by_wr));
			curr.add(new Double (f_dns_rs));
			curr.add(new Double (p_dns_rs));
			curr.add(new Double (worker_thread));
			// Forces a new baseline, so the next good read does not report a delta across the gap.
			initial = false ;
	 	 }
	 	 addNewMeasure(curr);
	}

	// function to stop the WinSock proxy test.
	public void stopTest ()  {
		egPerfUtil.stop();
		initial = false;
	 }

	// default values incase of test failed whenever called.
	public void setToDefaultValues () {
		tcp_conn = -1.0 ; 		 	//"Accepting TCP Connections",
		act_ses = -1.0 ;			//"Active Sessions",
		act_tcp_conn = -1.0 ;		//"Active TCP Connections",
		act_udp_conn = -1.0 ;		//"Active UDP Connections",
		avail_worker_thread = -1.0 ;//"Available Worker Threads",
		by_rd = -1.0 ;				//"Bytes Read/sec",
		by_wr = -1.0 ;				//"Bytes Written/sec",
		f_dns_rs = -1.0 ; 			//"Failed DNS Resolutions"
		p_dns_rs = -1.0 ;			//"Pending DNS Resolutions",
		worker_thread = -1.0 ;		//"Worker Threads",
	}
}
