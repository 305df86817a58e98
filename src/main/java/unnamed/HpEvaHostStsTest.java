/*
 * Builds one status measure per host from the helper's "key: value" lines. computeMeasures calls
 * setData and then getHostData, and walks the lines as a small state machine. A HOSTNAME line
 * opens a host. LUN numbers and disk names are joined with commas, and OPERATIONALSTATE sets the
 * status. A DIRECTEVENTING line closes the host: the measure is added and the two joined strings
 * go into ddHost, which HpEvaHostStsTest_DD reads.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HpEvaHostStsTest extends GenericTest
{
	/**
	 * Maps host name to a two-element list of comma-joined LUN numbers and disk names; entries are
	 * not cleared between runs.
	 */
	public Hashtable ddHost = new Hashtable();
	EgHpEvaSanHelper hpCntlr = null;
	
	public HpEvaHostStsTest(String[] argv) 
	{
		super(argv);
		hpCntlr = new EgHpEvaSanHelper(argv);
		setMeasureCount(1);
	}

	public void computeMeasures(Hashtable hashtable)
    {
		hpCntlr.setData();
		ArrayList al = hpCntlr.getHostData();
		if(al == null || al.size() < 1) {
			logToErrorFile("Error", "HpEvaHostStsTest.computeMeasures", "Controller Status data not available");
			return;
		}
		
		ArrayList retList = new ArrayList();
		ArrayList ddList = new ArrayList();
		String podd = "";
		String vdisks = "";
		String host = "";
		String tmp = "";
		double status = -5;
		boolean isHost = false;
		for(int i = 0; i < al.size(); i++) {
		
			tmp = (String)al.get(i);
			
			if(tmp == null || tmp.trim().length() == 0) continue;
			String upper = tmp.toUpperCase().trim();
			
			// Keys are matched on the trimmed, upper-cased line, so their case does not matter.
			if(upper.startsWith("HOSTNAME")) {
				host = getRHS(tmp);
				isHost = true;
			}else if(isHost && upper.startsWith("LUNNUMBER")) {
				String lnum = getRHS(tmp);
				if(podd.length() > 0){
					podd = podd + "," + lnum;
				}else{
					podd = lnum;
				}
			}else if(isHost && upper.startsWith("VIRTUALDISKNAME")) {
				String vdname = getRHS(tmp);
				if(vdisks.length() > 0){
					vdisks = vdisks + "," + vdname;
				}else{
					vdisks = vdname;
				}
			}else if(isHost && upper.startsWith("OPERATIONALSTATE ")) {		
				String stStr = getRHS(upper);
				// GOOD, ATTENTION or NORMAL give 1, FAILED or BAD give 0, any other text gives 2,
				// and a host with no state line keeps -5.
				if(stStr.equals("GOOD") || stStr.equals("ATTENTION") || stStr.equals("NORMAL")){
					status = 1;
				}else if(stStr.equals("FAILED") || stStr.equals("BAD")){
					status = 0;
				}else{
					status = 2; // Fail Safe
				}
			}else if(isHost && upper.startsWith("DIRECTEVENTING")) {
				retList = new ArrayList();
				retList.add(new Double(status));
				ddList.add(podd);
				ddList.add(vdisks);						
				ddHost.put(host, ddList);
				if(hpCntlr.debug){
					System.out.println("[HpEvaHostStsTest] DD Measures ==> "+ddHost);
					System.out.println("[HpEvaHostStsTest] ==> "+host+" ==> "+retList);
				} 
				addNewMeasure(host, retList);
				// Reset so the next host starts with no status, LUNs or disks carried over.
				status = -5;
				ddList = new ArrayList();
				podd = "";
				vdisks = "";
				isHost = false;
			}			
		}
	}

	/**
	 * Returns the trimmed text between the first and second colon, e.g. "Host: h1" gives "h1" and
	 * "time: 10:30" gives "10"; a line with no value gives "".
	 */
	private	String getRHS(String data)
	{
		try {
			StringTokenizer st = new StringTokenizer(data, ":");
			String lhs = st.nextToken();
			String rhs = st.nextToken().trim();
			return rhs;
		}catch(Exception ex) {
			return "";
		}
	}
	
	public static void main (String[] args)
    {
		HpEvaHostStsTest obj = new HpEvaHostStsTest(args);
		obj.computeMeasures(new Hashtable());
    }
	
}
