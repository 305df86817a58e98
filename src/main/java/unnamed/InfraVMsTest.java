package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Runs a PowerShell script and groups its listed virtual desktops by the endpoint named in each
 * allocated row, keeping one list of all matches, one for same-group matches and one for
 * other-group matches.
 */
public class InfraVMsTest extends GenericTest {

	/**
	 * 
	 * Command to collect the vm info for eG parser
	 */
	private String cmd = null; 

	/**
	 * 
	 * Rows of allocated and available virtual desktops read from the command output
	 */
	private ArrayList allocatedVDsList = null;
	private ArrayList availableVDsList = null;
	private ArrayList groupList = null;

	/**
	 * Total vm hashtable which stores all VMs found for every allocated endpoint.
	 */
	public Hashtable totVmHash = null;

	/**
	 * Allocated vm hashtable which stores VMs of the same group for every endpoint.
	 */
	public Hashtable allocVmHash = null;

	/**
	 * available vm hashtable which stores VMs of a different group for every endpoint.
	 */
	public Hashtable availVmHash = null;


	public InfraVMsTest(String[] args) {
		super(args);
		this.setMeasureCount(3);
		this.isNewDynamicInfoTest = true;
		// The signed-script copy takes precedence when signed PowerShell scripts are enabled.
		cmd = EgInstallInfo.getInstallDir() + "/lib/XenVMInfra.ps1";
		if(EgMainAgent.isPSSignedScriptEnabled) {
			cmd = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/XenVMInfra.ps1";
		}


	}


	/**
	 * Frees the objects allocated during computeMeasures so that memory is returned
	 */
	public void freeTest()
	{

		// Fresh empty tables replace the previous results, so later lookups find no keys rather
		// than stale ones.
		totVmHash = new Hashtable();

		allocVmHash = new Hashtable();

		availVmHash = new Hashtable();

	}

	/**
	 * This function parses the VMs info 
	 * @param val hashtable is for saving particular test data
	 *  
	 */

	public void computeMeasures(Hashtable val) {


		ArrayList vmInfraList = null;

		ArrayList rows = EgUtilities.createInstance().getExecOutputLinesForPSCommand(cmd);
		if (rows != null && rows.size() > 0) {
			vmInfraList = (ArrayList) rows.get(0);
		}
		// No output leaves the three tables as they were and adds no measures.
		if (vmInfraList == null || vmInfraList.size() == 0) {
			return;
		}



		//	Create Total VM hashtable which stores all VMs for every endpoint.
		totVmHash = new Hashtable();

		//	 Allocated vm hashtable which stores VMs of the same group.
		allocVmHash = new Hashtable();

		//	available vm hashtable which stores VMs of a different group.
		availVmHash = new Hashtable();

		int listSize = vmInfraList.size();

		// These header strings must match the script output exactly, including its spelling;
		// indexOf returns -1 when one is missing, which shifts the slice bounds below.
		int allocIndex = vmInfraList.indexOf("Allocated virtaul Desktops");
		int availIndex = vmInfraList.indexOf("Available Virtual Desktops");

		allocatedVDsList = new ArrayList();
		// The +2 skips the header line and the line that follows it; allocated rows run up to the
		// available header.
		for (int k = allocIndex+2; k < availIndex; k++) {
			allocatedVDsList.add(vmInfraList.get(k));
		}

		availableVDsList = new ArrayList();
		for (int j = availIndex+2  ; j < listSize; j++) {
			availableVDsList.add(vmInfraList.get(j));
		}

		// Reading Allocated Virtual Desktops
		int gSize = allocatedVDsList.size();
		// Endpoint size
		int eSize = availableVDsList.size();

		// These -5 values are never read; the per-row counters below are what get reported.
		double noOfAllocVDs = -5;
		double noInDifPool = -5;
		double noInSamGrp = -5;

		for (int i = 0; i < gSize; i++) {

			double noVMsAllocatedToEnd = 0;
			double noSameGrpVDs = 0;
			double noDifPoolVDs = 0;


			String allocGrName = "";
			String allocEndName = "";
			String poolName = "";

			ArrayList totalvdList = new ArrayList();
			ArrayList sameGrpVDsList = new ArrayList();
			ArrayList difGrpVDsList = new ArrayList();



			String groupRow = ((String)allocatedVDsList.get(i)).trim();
			if ((groupRow != null) && (groupRow.length() > 0)) {
				StringTokenizer st = new StringTokenizer(groupRow, ";");
				// Rows with fewer than three ';' fields keep empty names, so every available row
				// whose name is empty matches them.
				if (st.countTokens() >= 3) {
					allocGrName = st.nextToken().trim();
					allocEndName = st.nextToken().trim();
					poolName = st.nextToken().trim();
				}


				for (int j = 0; j < eSize; j++) {

					String endpointRow = ((String)availableVDsList.get(j)).trim();	

					if ((endpointRow != null) && (endpointRow.length() > 0)) {
						StringTokenizer st1 = new StringTokenizer(endpointRow, ";");
						int tokens = st1.countTokens();
						String name = "";
						String endpoint = "";
						String grpname = "";
						if (tokens >= 2) {
							name = st1.nextToken().trim();
							endpoint = st1.nextToken().trim();
							if (tokens >= 3) {
								grpname = st1.nextToken().trim();
							}

						}

						// An available row is "name;endpoint[;group]"; it counts toward this
						// allocated row when the name matches the allocated endpoint name,
						// ignoring case.
						if (allocEndName.equalsIgnoreCase(name)) {
							noVMsAllocatedToEnd++;
							totalvdList.add(endpoint);

							// A missing group field leaves grpname empty, so the row counts as a
							// different pool unless the allocated group is empty too.
							if (allocGrName.equalsIgnoreCase(grpname)) {
								noSameGrpVDs++;
								sameGrpVDsList.add(endpoint);

							} else {
								noDifPoolVDs++;
								difGrpVDsList.add(endpoint);
							}

						}

					}
				}
				// A later allocated row with the same endpoint name replaces the earlier lists in
				// all three tables.
				totVmHash.put(allocEndName,totalvdList);

				allocVmHash.put(allocEndName,sameGrpVDsList);

				availVmHash.put(allocEndName,difGrpVDsList);

			}
			ArrayList allocVDlist = new ArrayList();

			// Measure order is total, same group, different pool; it must match the measure count
			// of 3 set in the constructor.
			allocVDlist.add(new Double(noVMsAllocatedToEnd));
			allocVDlist.add(new Double(noSameGrpVDs));
			allocVDlist.add(new Double(noDifPoolVDs));

			this.addNewMeasure(allocEndName, allocVDlist);

		}
	}

	public static void main(String args[]) {

		InfraVMsTest net = new InfraVMsTest(args);

		Hashtable val = new Hashtable();

		net.computeMeasures(val);




	}

}
