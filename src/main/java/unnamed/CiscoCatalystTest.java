/*
 * Computes per-port traffic rates and link utilisation for a Cisco switch from SNMP interface
 * counters. discInterfaces refreshes the interface list, speeds and port names on the first call
 * and then every twelfth call, and resets the stored counters when the interface set changes. Each
 * computeMeasures call reads operational status and in/out octet counters. It turns the counters
 * into deltas against the values kept in h_previnOcts and h_prevoutOcts, then into rates scaled by
 * 2^20. For each port it produces input rate, output rate and utilisation percent, and hands them
 * to addNewMeasure or puts them in a returned table when a report target is given.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class CiscoCatalystTest extends EgSnmpGenericTest {

	/**
	 * Operational status values counted as up; a port matches on either the numeric or the text
	 * form.
	 */
	private static String s_operable = "1";
	private static String s_upoperable = "up";
	/**
	 * 2^20, used to scale both link speed and traffic rates, so utilisation compares like units.
	 */
	private static double MbTob = 1024.0*1024.0;
	private static String nwIfdevOid   	   = ".1.3.6.1.2.1.2.2.1.1";
	private static String nwIfdevnameOid   = ".1.3.6.1.2.1.2.2.1.2";
	private static String nwIfdevAdminStatOid = ".1.3.6.1.2.1.2.2.1.7";
	private static String nwIfdevOperStatOid = ".1.3.6.1.2.1.2.2.1.8";
	private static String nwIfdevSpeedOid  = ".1.3.6.1.2.1.2.2.1.5";
	private static String nwIfdevInoctOid  = ".1.3.6.1.2.1.2.2.1.10";
	private static String nwIfdevOutoctOid = ".1.3.6.1.2.1.2.2.1.16";
	/**
	 * The row index of this walk gives the "a/b" port name, and the row value is the interface key
	 * that name is stored under.
	 */
	private String ciscoPortIfIndex = ".1.3.6.1.4.1.9.5.1.4.1.1.11";
	private Hashtable h_name 	= new Hashtable();
	private Hashtable h_speed	= new Hashtable();
	/**
	 * Last raw octet readings per interface, carried across calls; initPrev replaces them when the
	 * interface set changes or a poll fails.
	 */
	private Hashtable h_previnOcts	= new Hashtable();
	private Hashtable h_prevoutOcts	= new Hashtable();
	private Hashtable h_inOcts	= new Hashtable();
	private Hashtable h_outOcts	= new Hashtable();
	/**
	 * Rediscovery runs when rediscCount wraps to 0, which is on the first call and then once every
	 * 12 calls.
	 */
	private int  maxRediscPeriod = 12;
	private Vector ifList = new Vector();
	private boolean fullDuplex = true;
	private boolean reportDownIf = true;
	private static  int numMeasures = 3;
	/**
	 * Starts at -1 so the first discInterfaces call raises it to 0 and discovers at once.
	 */
	private int rediscCount = -1;
	
	public CiscoCatalystTest(String[] params) {
		super(params);
		setMeasureCount(numMeasures);
		// Options start at index 2; each flag consumes the next argument as its value, and a
		// trailing flag with no value is ignored.
		if(params.length > 2) {
			for(int count=2; count<params.length; count++) {
				if(params[count].equalsIgnoreCase("-fullduplex")) {
					if((++count)<params.length) {
						String flag = params[count];
						if(flag.equalsIgnoreCase("True") || flag.equalsIgnoreCase("Yes")) {
							fullDuplex = true;
						}else{
							// Any value other than True or Yes turns full duplex off, which
							// switches utilisation to the summed formula.
							fullDuplex = false;
						}
					}
				}else if(params[count].equalsIgnoreCase("-onlyUp")) {
					if((++count)<params.length) {
						String flag = params[count];
						if(flag.equalsIgnoreCase("True") || flag.equalsIgnoreCase("Yes")) {
							// True or Yes makes computeMeasures skip ports that are not up; any
							// other value leaves the default.
							reportDownIf = false;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns true only when both walks succeed and at least one speed was kept for a known
	 * interface.
	 */
	public boolean getSpeed() {
		h_speed.clear();
		boolean status = runSnmpCmdForOid(nwIfdevSpeedOid);
		if (status) {
			for (int i = 0; i < lhs.length; i++){
				if(ifList.contains(lhs[i])){
					h_speed.put(lhs[i], new Long(rhs[i]));
				}
			}
			h_name.clear();
			status = runSnmpCmdForOid(ciscoPortIfIndex);
			if (status) {
				for (int i = 0; i < lhs.length; i++){
					String str = lhs[i];
					StringTokenizer st = new StringTokenizer(str, ".");
					// A name is built from the first two dot-separated parts of the row index,
					// e.g. index "3.12" gives "3/12", and stored under the row's value; rows with
					// fewer than two parts are skipped.
					if(st.countTokens() >= 2){
						String portName = "";
						String nw = st.nextToken();
						String mod = st.nextToken();
						portName = nw+"/"+mod;
						h_name.put(rhs[i], portName);
					}
				}
				if(h_speed.size() > 0)
					return true;
				return false;
			}else
				return false;
		}
		return false;
	}
	private void initPrev(){
		h_previnOcts = new Hashtable();
		h_prevoutOcts = new Hashtable();
	}
	/**
	 * Most calls return at once; on a discovery call, the admin-status walk defines the interface
	 * list.
	 */
	private void discInterfaces(){
		rediscCount++;
		if(rediscCount >= maxRediscPeriod)
			rediscCount = 0 ;
		if(rediscCount != 0){
			return;
		}
		boolean status = runSnmpCmdForOid(nwIfdevAdminStatOid);
		if (status && lhs != null && lhs.length > 0) {
			boolean diff = false;
			Vector vec = new Vector();
			for (int i = 0; i < lhs.length; i++){
				vec.add(lhs[i]);
			}
			// The lists are compared as sets in both directions; they count as different if the
			// sizes differ or if either has an entry the other lacks.
			if(vec.size() == ifList.size()){
				for(int i=0; i<vec.size(); i++){
					String ifName = (String) vec.get(i);
					if(!ifList.contains(ifName)){
						diff = true;
						break;
					}
				}
				if(!diff){
					for(int i=0; i<ifList.size(); i++){
						if(!vec.contains(ifList.get(i))){
							diff = true;
							break;
						}
					}
				}
			}else{
				diff = true;
			}
			// A changed set clears the baselines, so no delta is taken against a counter from a
			// different interface set.
			if(diff){
				initPrev();
			}
			ifList = vec;
			getSpeed();
		}else{
			// A failed walk resets the counter to -1, so the next call tries discovery again
			// instead of waiting twelve calls.
			rediscCount = -1;
		}
		return;
	}
	/**
	 * Unparseable text becomes -5, which the delta code treats as no reading.
	 */
	private double getValue(String rhs){
		double val = -5.0;
		try{
			val = Double.parseDouble(rhs);
		}catch(Exception e){
		}
		return val;
	}
	/**
	 * Besides printing, clears the baselines, so the next successful poll after a failure reports
	 * -5 deltas and real values start one poll later.
	 */
	private void error(String msg){
		System.out.println(msg);
		initPrev();
		return;
	}
	/**
	 * Unlike getSpeed, replaces h_speed with a new table and leaves the port names alone; it is
	 * called on every poll, so speed changes show up without rediscovery.
	 */
	private boolean getSpeedOnly(){
		h_speed = new Hashtable();
		boolean status = runSnmpCmdForOid(nwIfdevSpeedOid);
		if (status) {
			for (int i = 0; i < lhs.length; i++){
				if(ifList.contains(lhs[i])){
					h_speed.put(lhs[i], new Long(rhs[i]));
				}
			}
			return true;
		}
		return false;
	}
	
	public void computeMeasures(Hashtable epochHash){
		computeMeasures(epochHash, null);
	}
	/**
	 * Returns null when there is nothing to monitor or a walk fails; with repTarget null, measures
	 * go to addNewMeasure and the returned table stays empty.
	 */
	public Hashtable computeMeasures(Hashtable epochHash, String repTarget){
		discInterfaces();
		if(ifList.size() == 0){
			System.out.println("NOTHING TO MONITOR ... OOoops "+targetHost);
			return null;
		}
		h_inOcts = new Hashtable();
		h_outOcts = new Hashtable();
		Hashtable ht_opsta = new Hashtable();
		boolean status = runSnmpCmdForOid(nwIfdevOperStatOid);
		if (status && lhs.length > 0) {
			for (int i = 0; i < lhs.length; i++){
				if (rhs[i].equals(s_operable) || rhs[i].equalsIgnoreCase(s_upoperable)){
					// Kept as 100 for up and 0 otherwise, and used only to filter ports.
					ht_opsta.put(lhs[i], new Long(100));
				}else{
					ht_opsta.put(lhs[i], new Long(0));
				}
			}
		}else{
	    	error("In ifAvail Check");
			return null;
		}
		status = runSnmpCmdForOid(nwIfdevInoctOid);
		if (status && lhs.length > 0) {
			for (int i = 0; i < lhs.length; i++){
				double ri = getValue(rhs[i]);
				double ai = -5.0;
				double ao = -5.0;
				// Delta against the stored reading, e.g. 5000 after 3000 gives 2000; no stored
				// reading, an unparseable value or a drop such as a counter wrap gives -5.
				if(h_previnOcts.containsKey(lhs[i])){
					ai = ((Double)h_previnOcts.get(lhs[i])).doubleValue();
				}
				ao = -5.0;
				if(ri >= 0 && ai >= 0){
					double oi = ri-ai;
					if(oi >=0)
						ao = oi;
				}
				// The baseline is updated only with a valid reading, so a bad sample leaves the
				// older value for the next delta.
				if(ri >= 0){
					h_previnOcts.put(lhs[i], new Double(ri));
				}
				h_inOcts.put(lhs[i], new Double(ao));
			}
		}else{
			error("Getting nwIfdevInOctOid");
			return null;
		}
		
		status = runSnmpCmdForOid(nwIfdevOutoctOid);
		if (status && lhs.length > 0) {
			for (int i = 0; i < lhs.length; i++){
				double ri = getValue(rhs[i]);
				double ai = -5.0;
				double ao = -5.0;
				if(h_prevoutOcts.containsKey(lhs[i])){
					ai = ((Double)h_prevoutOcts.get(lhs[i])).doubleValue();
				}
				ao = -5.0;
				if(ri >= 0 && ai >= 0){
					double oi = ri-ai;
					if(oi >=0)
						ao = oi;
				}
				if(ri >= 0){
					h_prevoutOcts.put(lhs[i], new Double(ri));
				}
				h_outOcts.put(lhs[i], new Double(ao));
			}
			//measurement is happening here 
			boolean gst = getSpeedOnly();
			Hashtable returnHashtable = new Hashtable();
			// Walks ifList in order; a port is skipped when it lacks a status, speed, name or
			// either octet delta, or when it is down and only up ports are wanted.
			for(int i=0; i<ifList.size(); i++){
				String locIf = (String) ifList.get(i);
				if(locIf==null)
					continue;
				Long upDown = (Long)ht_opsta.get(locIf);
				if(upDown == null){
					continue;
				}
				long locUpDown = upDown.longValue();
				if(!reportDownIf && (locUpDown==0)){
					continue;
				}
				Long speed = (Long)h_speed.get(locIf);
				if (speed == null) {
					continue ;
				}
				long spe = speed.longValue();
				String nm = (String)h_name.get(locIf);
				if(nm == null)
					continue;
				nm = nm.trim();
				
				Double valobj = (Double)h_inOcts.get(locIf);
				Double valoutobj = (Double)h_outOcts.get(locIf);
				if(valobj == null || valoutobj == null)
					continue;
				double val = valobj.doubleValue();
				double valout = valoutobj.doubleValue();
				// ifSpeed in bits/s, divided by 2^20 like the throughput below, e.g. 100000000 gives
				// about 95.37.
				double nspeed = speed.doubleValue()/MbTob;
				double inutil = -5.0;
				double oututil = -5.0;
				double averutil = -5.0;
				// Rates need both deltas valid and a positive interval; otherwise all three values
				// stay -5.
				if(val >= 0 && valout >= 0 && timeSinceLastTest > 0 ){
					// Octet delta times 8 over timeSinceLastTest, scaled by 2^20, e.g. 75000000
					// bytes with an interval of 60 gives 10000000, about 9.54.
					inutil = val*8/timeSinceLastTest;
					inutil = inutil/MbTob;
					oututil = valout*8/timeSinceLastTest;
					oututil = oututil/MbTob;
					if(nspeed == 0)
						averutil = -5.0;
					else{
						// In half duplex both directions share the link, so in and out are added;
						// full duplex uses the busier direction, e.g. in 9.54 and out 2 on a 95.37
						// link gives 10 percent.
						if(!fullDuplex){
							averutil = (inutil+oututil)*100/nspeed;
						}else{
							double maxvalue = inutil;
							if(maxvalue < oututil)
								maxvalue = oututil;
							averutil = maxvalue*100/nspeed;
						}
						// Clamped to the range 0..100, so bursts or counter skew never report more
						// than full load.
						if(averutil < 0)
							averutil = 0;
						if(averutil > 100)
							averutil = 100;
					}
				}
	
				ArrayList inlis = new ArrayList();
				inlis.add(new Double(inutil));
				inlis.add(new Double(oututil));
				inlis.add(new Double(averutil));
				// With a report target the values are returned keyed by port name instead of being
				// recorded, and a repeated name overwrites the earlier entry.
				if(repTarget == null)
					addNewMeasure(nm, inlis);
				else
					returnHashtable.put(nm, inlis);
			}
			return returnHashtable;
		}else{
			error("Getting nwIfdevOutOctOid");
			return null;
		}
	}
	
	
}
