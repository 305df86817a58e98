/*
 * Polls one SNMP table of VPN sessions and reports, for each active session's user, the connect
 * time, the MB sent and the MB received since the previous poll. discIds runs first. It keeps only
 * rows whose status column reads "1" and maps those row keys to user names. computeMeasures then
 * reads each further column, keeping only those keys. The previous octet counts are kept in fields
 * between calls, so the first poll of a session reports -5 for traffic. The IP, protocol, group,
 * encryption and start-time maps are rebuilt on every call and are read afterwards by
 * VpnThroughputTest_DD.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VpnThroughputTest extends EgSnmpGenericTest {
	public static String status = ".1.3.6.1.4.1.3076.2.1.2.17.3.1.1";
	public static String user = ".1.3.6.1.4.1.3076.2.1.2.17.3.1.3";
	public static String ip = ".1.3.6.1.4.1.3076.2.1.2.17.3.1.4";
	public static String protocol = ".1.3.6.1.4.1.3076.2.1.2.17.3.1.5";
	public static String encryption = ".1.3.6.1.4.1.3076.2.1.2.17.3.1.6";
	public static String starttime = ".1.3.6.1.4.1.3076.2.1.2.17.3.1.7";
	public static String connecttime = ".1.3.6.1.4.1.3076.2.1.2.17.3.1.8";
	public static String octetssent = ".1.3.6.1.4.1.3076.2.1.2.17.3.1.9";
	public static String octetsrcvd = ".1.3.6.1.4.1.3076.2.1.2.17.3.1.10";
	public static String groupname = ".1.3.6.1.4.1.3076.2.1.2.17.3.1.12";
	public static String publicip = ".1.3.6.1.4.1.3076.2.1.2.17.3.1.14";
	public static String logintime = ".1.3.6.1.4.1.3076.2.1.2.17.3.1.16";
	
	
	/**
	 * Divisor that turns octets into MB: 1048576 octets gives 1.0.
	 */
	private static double bToMb = 1024 * 1024;
	/**
	 * Matches the three values added per user: connect time, MB sent, MB received.
	 */
	private static int numMeasures = 3;
	
	/**
	 * Row keys of active sessions from the last discIds call; VpnThroughputTest_DD walks this list
	 * in order.
	 */
	public ArrayList validIndexes = new ArrayList();
	public Hashtable validUser = new Hashtable();
	/**
	 * Per-key connect time divided by 60. It is never cleared, so a key whose value later fails to
	 * parse keeps its earlier entry.
	 */
	public Hashtable connectTime = new Hashtable();
	/**
	 * Raw octet counts from the previous poll, keyed by row; they are needed to turn a running
	 * counter into a per-poll amount.
	 */
	public Hashtable prevOctetsSent = new Hashtable();
	public Hashtable prevOctetsRcvd = new Hashtable();
	
	//Hash tables for storing current values
	public Hashtable ipHash = new Hashtable();
	public Hashtable protoHash = new Hashtable();
	public Hashtable groupHash = new Hashtable();
	public Hashtable encryptHash = new Hashtable();
	public Hashtable startTimeHash = new Hashtable();
	
	/**
	 * Count of active keys; zero makes both computeMeasures and the uploader stop early.
	 */
	public int numIds = 0;
	
	public VpnThroughputTest(String[] iargs) {
		super(iargs);
		setMeasureCount(numMeasures);
		
		isDynamicInfoTest = true;
	}
	
	/**
	 * One poll with empty previous-octet maps, so the sent and received values printed for every
	 * user are -5.
	 */
	public static void main(String[] args){
		String sampleArgs[] = new String[8];
		sampleArgs[0] = "-host";
		sampleArgs[1] = "10.178.82.17";
		sampleArgs[2] = "-port";
		sampleArgs[3] = "NULL";
		sampleArgs[4] = "-snmpCommunity";
		sampleArgs[5] = "<snmp-community>";
		sampleArgs[6] = "-snmpPort";
		sampleArgs[7] = "161";
		
		VpnThroughputTest t = new VpnThroughputTest(sampleArgs);
		
		t.computeMeasures(new Hashtable());
	}
	
	/**
	 * Returns -1 for any string that does not parse, so callers can treat negatives as "no value".
	 */
	private double getValue(String str){
		double val = -1.0;
		
		try{
			val = Double.parseDouble(str);
		}catch(Exception ex){
		}
		
		return val;
	}
	
	private void discIds(){
		numIds = 0;
		
		validIndexes = new ArrayList();
		if(runSnmpCmdForOid(status)){
			for(int i = 0;i < lhs.length;i ++){
				// The code reads lhs and rhs as parallel arrays of row key and value. A key is
				// kept only when its value is exactly "1", and repeated keys are added once.
				if(rhs[i].equals("1") && !validIndexes.contains(lhs[i])){
					validIndexes.add(lhs[i]);
				}
			}
		}
		numIds = validIndexes.size();
		System.out.println("Valid Indexes " + validIndexes );
		
		validUser = new Hashtable();
		// The user column is queried only when at least one active key exists.
		if(numIds > 0 && runSnmpCmdForOid(user)){
			for(int i = 0;i < lhs.length;i ++){
				if(validIndexes.contains(lhs[i])){
					validUser.put(lhs[i] , rhs[i]);
				}
			}
		}
		System.out.println("Valid User " + validUser);
	}
	
	public void computeMeasures(Hashtable tmpHash){
		Double dValue = null;
		ArrayList tmpList = null;
		
		double value = -1.0;
		
		String id, userName;
		
		discIds();
		// Returning here also leaves the previous-octet maps untouched until a later poll finds
		// sessions.
		if(numIds == 0){
			return;
		}
		
		System.out.println("Num IDs " + numIds);
		
		Hashtable newPrevOctetsSent = new Hashtable();
		Hashtable newPrevOctetsRcvd = new Hashtable();
		
		Hashtable currSent = new Hashtable();
		Hashtable currRcvd = new Hashtable();
		
		ipHash = new Hashtable();
		protoHash = new Hashtable();
		groupHash = new Hashtable();
		encryptHash = new Hashtable();
		startTimeHash = new Hashtable();
		
		//Get the connect time
		if(runSnmpCmdForOid(connecttime)){
			if(lhs != null && lhs.length > 0){
				for(int i = 0;i < lhs.length;i ++){
					if(validIndexes.contains(lhs[i])){
						value = getValue(rhs[i]);
						if(value >= 0){
							// Example: a raw 300 becomes 5.0. Negative values, including -1 from a
							// failed parse, are not stored.
							value = value / 60 ;
							connectTime.put(lhs[i] , new Double(value));
						}
					}
				}
			}
		}

		System.out.println("Connect time " + connectTime);
		
		//Compute MB sent since the previous run
		if(runSnmpCmdForOid(octetssent)){
			if(lhs != null && lhs.length > 0){
				for(int i = 0;i < lhs.length;i ++){
					if(validIndexes.contains(lhs[i])){
						value = getValue(rhs[i]);
						
						// -5 marks "no earlier sample", which keeps the difference from being
						// computed below.
						double prevVal = -5;
						
						System.out.println("PrevOctets = " + prevOctetsSent);
						System.out.println("LHS " + lhs[i]);
						
						if(prevOctetsSent.containsKey(lhs[i])){
							prevVal = ((Double)prevOctetsSent.get(lhs[i])).doubleValue();
							System.out.println("Prev is " + prevVal);
						}
						
						double currVal = -5;
						if(value >= 0 && prevVal >= 0){
							double diffValue = value - prevVal ;
							
							// If the counter went down, for example from 5000 to 100, the result
							// is -5 rather than a negative amount.
							if(diffValue < 0){
								diffValue = -5;
							}
							
							// Example: previous 1048576 and now 3145728 gives 2097152 / 1048576 =
							// 2.0 MB. A difference of zero stays 0.
							if(diffValue > 0){
								diffValue /= bToMb;
							}
							
							currVal = diffValue;
						}
						
						//Update the new hash table
						if(value >= 0){
							// Only parseable counts are kept for the next poll. Keys missing this
							// time drop out once the new map replaces the old one.
							newPrevOctetsSent.put(lhs[i] , new Double(value));
						}
						
						// Every active key gets an entry, -5 when no difference could be formed,
						// so the result loop does not skip it for lack of one.
						currSent.put(lhs[i] , new Double(currVal));
					}
				}
			}
		}
		System.out.println("Curr Sent " + currSent);
		
		
		//Compute MB received since the previous run
		if(runSnmpCmdForOid(octetsrcvd)){
			
			if(lhs != null && lhs.length > 0){
				for(int i = 0;i < lhs.length;i ++){
					if(validIndexes.contains(lhs[i])){
						value = getValue(rhs[i]);
						
						double prevVal = -5.0;
						
						if(prevOctetsRcvd.containsKey(lhs[i])){
							prevVal = ((Double)prevOctetsRcvd.get(lhs[i])).doubleValue();
						}
						
						double currVal = -5;
						if(value >= 0 && prevVal >= 0){
							
							double diffValue = value - prevVal ;
							
							if(diffValue < 0){
								diffValue = -5;
							}
							
							
							if(diffValue > 0){
								diffValue /= bToMb;
							}
							
							currVal = diffValue;
						}
						
						//Update the new hash table
						if(value  >= 0 ){
							newPrevOctetsRcvd.put(lhs[i] , new Double(value));
						}
						
						currRcvd.put(lhs[i] , new Double(currVal));
					}
				}
			}
		}
		
		
		
		//Update the prevOctet
		prevOctetsSent = newPrevOctetsSent;
		// The maps built on this poll replace the previous ones only after both traffic columns
		// are processed.
		prevOctetsRcvd = newPrevOctetsRcvd;
		
		//Store the IP addresses
		if(runSnmpCmdForOid(ip)){
			if(lhs != null && lhs.length > 0){
				for(int i=0; i < lhs.length; i++){
					if(validIndexes.contains(lhs[i])){
						ipHash.put(lhs[i],rhs[i]);
					}
				}
			}
		}
		
		System.out.println("IPs " + ipHash);
		
		//Store the proto values
		if(runSnmpCmdForOid(protocol)){
			if(lhs != null && lhs.length > 0){
				for(int i=0; i < lhs.length; i++){
					if(validIndexes.contains(lhs[i])){
						protoHash.put(lhs[i],rhs[i]);
					}
				}
			}
		}
		
		System.out.println("protos " + protoHash);
		
		//Store the group names
		if(runSnmpCmdForOid(groupname)){
			if(lhs != null && lhs.length > 0){
				for(int i=0; i < lhs.length; i++){
					if(validIndexes.contains(lhs[i])){
						groupHash.put(lhs[i],rhs[i]);
					}
				}
			}
		}
		
		System.out.println("groups " + groupHash);
		
		//Store the  encryption 
		if(runSnmpCmdForOid(encryption)){
			if(lhs != null && lhs.length > 0){
				for(int i=0; i < lhs.length; i++){
					if(validIndexes.contains(lhs[i])){
						encryptHash.put(lhs[i],rhs[i]);
					}
				}
			}
		}
		//Store the  start time
		if(runSnmpCmdForOid(starttime)){
			if(lhs != null && lhs.length > 0){
				for(int i=0; i < lhs.length; i++){
					if(validIndexes.contains(lhs[i])){
						startTimeHash.put(lhs[i],rhs[i]);
					}
				}
			}
		}
		//Generate results
		for(int i = 0;i < validIndexes.size();i ++){
			// A key with no user, connect time, sent or received entry gets no measure. The list
			// order of minutes, MB sent, MB received must stay in step with the measure count.
			id	= (String) validIndexes.get(i);
			
			userName = (String)validUser.get(id);
			if(userName == null){
				continue;
			}
			dValue = (Double)connectTime.get(id);
			if(dValue == null){
				continue;
			}
			double t = dValue.doubleValue();
			
			dValue = (Double)currSent.get(id);
			if(dValue == null){
				continue;
			}
			double s = dValue.doubleValue();
			
			dValue = (Double)currRcvd.get(id);
			if(dValue == null){
				continue;
			}
			double r = dValue.doubleValue();
			
			tmpList = new ArrayList();
			tmpList.add(new Double(t));
			tmpList.add(new Double(s));
			tmpList.add(new Double(r));
			
			System.out.println(userName + " " + tmpList);
			addNewMeasure(userName , tmpList);
		}
	}
}
