/*
 * Tracks the first "DNS Servers" line of ipconfig /all output between runs and reports one
 * measure. It is -5 on the first run or when timeSinceLastTest is negative, 0 when the value
 * matches the previous run ignoring case, and 1 when it differs. The old and new values are kept
 * in ddInfoList for DnsInfoTest_DD to read after computeMeasures. The command runs locally through
 * EgUtilities, or on targetHost through XCmdGeneric when meAgentless is set.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 Generic Dynamic Info Test for configuration changes of the DNS Server
 */

public class DnsInfoTest extends GenericTest {

	/**
	 * Holds the value seen on the previous run; every run that gets output replaces it, even with
	 * null.
	 */
	private String prevDnsName                    = null;
	public ArrayList ddInfoList                   = null;

	public DnsInfoTest(String [] args){
		super(args);
		setMeasureCount(1);
		isDynamicInfoTest       = true;
	}

	public void freeTest(){
		ddInfoList = new ArrayList();
	}
	
	public void computeMeasures(Hashtable t){

		try
		{
			ArrayList rl = null;

			double myValue = -5;

			if (!meAgentless) {
			rl = methodForCmdExec("ipconfig /all");
		 }
		 else {
			rl = new XCmdGeneric(targetHost).executeRemoteCommand("ipconfig /all");
				// The remote result is a pair of output and error lists. Any error line discards
				// the output, so no measure is added.
				if ( (rl != null) && (rl.size() == 2)) {
					ArrayList resultList = (ArrayList)rl.get(0);
					ArrayList errorList = (ArrayList)rl.get(1);
					if ( (errorList != null) && (errorList.size() > 0)) {
					rl = null;
				} else {
					rl = resultList;
				}
			 }
		   }

			if ((rl != null) && (rl.size() > 0))
			{
				String dnsname = null;
				for(int i=0,j=rl.size();i<j;i++){
					String s1 = (String)rl.get(i);
					s1 = s1.trim();
					// Only the first matching line counts. If no line matches, dnsname stays null:
					// it compares as a change (1), and the stored null makes the next run report
					// -5.
					if ((s1.startsWith("DNS Servers")) && ((s1.indexOf(":")) != -1)) {
						dnsname= s1.substring(s1.indexOf(":")+1);
						dnsname = dnsname.trim();
						if(dnsname == null || dnsname.length() == 0){
							dnsname = "N/A";
						}
						break;
					}
				}

				// ddInfoList is replaced here, so the empty list set by freeTest survives only
				// runs that get no output.
				ddInfoList = new ArrayList();
				if((prevDnsName == null) || (timeSinceLastTest < 0)){
					myValue = -5;
					ddInfoList.add("N/A");
					ddInfoList.add("N/A");
					prevDnsName = dnsname;
				}else if(prevDnsName.equalsIgnoreCase(dnsname)){
					myValue = 0;
					ddInfoList.add(prevDnsName);
					ddInfoList.add(dnsname);
					prevDnsName = dnsname;
				}else{
					myValue = 1;
					ddInfoList.add(prevDnsName);
					ddInfoList.add(dnsname);
					prevDnsName = dnsname;
				}
				ArrayList tmp = new ArrayList();
				tmp.add(new Double(myValue));
				addNewMeasure(tmp);
			}
		}
		catch (Exception ex)	{
			System.out.println("[DnsInfoTest] Exception occured while calling computeMeasure: "+ex);
		}
	}
	
	/**
	 * Returns the first element of getExecOutputLines' result when that result has at least two
	 * elements and the first is non-empty; otherwise returns null.
	 */
	private ArrayList methodForCmdExec(String cmd){

	 ArrayList Obj = EgUtilities.createInstance().getExecOutputLines(cmd);
		 if(Obj != null && Obj.size() >= 2){
			
			 //geting resultList from ArrayList
			ArrayList resultList =(ArrayList) Obj.get(0);
			if(resultList!=null && resultList.size() > 0){
				return resultList;
			}else{
				System.out.println("The command  "+cmd+" is not in expected format");
			
				return null;
			}
		 }else{
		 	System.out.println(cmd+"command failed to execute");
			return null;
		}
			
	}
	
	
	
	public static void main( String args[] ){
		DnsInfoTest t1 = new DnsInfoTest(args);
		t1.computeMeasures(new Hashtable());
	}
}
