/*
 * Reads three memory-allocation values by SNMP each run, divides each by 1024*1024, and reports
 * them as total, process and shared allocation. When timeSinceLastTest is negative, all three are
 * reported as -1 instead.
 */
package unnamed;

public class DominoMemTest extends EgSnmpTest{
	public static final boolean verbose = false;

	private int totalMemAllocatedIndex = 0;
	private int memAllocProcessIndex = 1;
	private int memAllocSharedIndex = 2;

	private double totalMemAllocated = -1;
	private double memAllocProcess = -1;
	private double memAllocShared = -1;

	private String totalMemAllocatedOid = ".1.3.6.1.4.1.334.72.1.1.9.1";
	private String memAllocProcessOid = ".1.3.6.1.4.1.334.72.1.1.9.2";
	private String memAllocSharedOid = ".1.3.6.1.4.1.334.72.1.1.9.3";


	public DominoMemTest(String[] argv){
		super(argv);
		numOutputFields = 3;
	}

	public static void main(String[] args){
		String[] argv = {"-host","192.168.10.40","-port","25", "-snmpPort", "161", "-snmpCommunity", "public"};

		DominoMemTest dms = new DominoMemTest(argv);
		try{
			for(int i=0; i<5; i++){
				dms.executeTest();
				Thread.sleep(5000);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public boolean executeTest(){
		// setup the test if not set up yet
		initTest();
		// Construct the result set prefix: "siteName separator"
		String prefix = siteName + siteAndInfoSeparator + infoFieldSeparator;
		// For example, a reading of 3145728 becomes 3.0. The division stays in double because
		// getMeasure returns a double.
		totalMemAllocated = getMeasure(totalMemAllocatedOid)/(1024*1024);
		memAllocProcess = getMeasure(memAllocProcessOid)/(1024*1024);
		memAllocShared = getMeasure(memAllocSharedOid)/(1024*1024);

		// Every slot gets -1 in this case, and updateAllResultSets still publishes the row.
		if(timeSinceLastTest < 0){
			addValueToResultSet(prefix, memAllocProcessIndex, -1.0);
			addValueToResultSet(prefix, memAllocSharedIndex, -1.0);
			addValueToResultSet(prefix, totalMemAllocatedIndex, -1.0);
			updateAllResultSets();
		} else {
			addValueToResultSet(prefix, memAllocProcessIndex, memAllocProcess);
			addValueToResultSet(prefix, memAllocSharedIndex, memAllocShared);
			addValueToResultSet(prefix, totalMemAllocatedIndex, totalMemAllocated);
			updateAllResultSets();
		}

		return true;
	}

	/**
	 * Parses the value from the last returned row as a double. Gives -1 when the SNMP call fails
	 * or returns no rows.
	 */
	private double getMeasure(String oid){
		String answer = null;
		if(runSnmpCmdForOid(oid)){
	        for(int i=0;i<lhs.length; i++){
		  answer = rhs[i];
	        }
		}// if
		if(answer != null){
			return Double.parseDouble(answer);
		} else {
		    return -1;
		}
	}
}
