/*
 * Turns the inventory that the base class collects for each data center into nine counts per data
 * center. It also keeps the detail vectors in public tables, which VCDataCenterTest_DD reads
 * afterwards to build list rows. computeMeasures first replaces every table with a new one. For
 * each data center name from getVCDataCenterInfo, it copies each non-null detail vector into the
 * matching table under that name and records the vector's size. It then adds direct and clustered
 * hosts, and direct and clustered VMs, and passes the nine values to addNewMeasure. A DD call
 * therefore sees only the latest pass, and freeTest empties the tables the same way.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class VCDataCenterTest extends VCTestBase {

	/**
	 * Matches the nine values added per data center in computeMeasures, at indexes 0 to 8, and is
	 * passed to setMeasureCount in the constructor.
	 */
	int measureCount = 9;


	/**
	 * Each table maps a data center name to that kind of detail vector from the latest
	 * computeMeasures pass, and the DD class looks rows up by the same name.
	 */
	public Hashtable ht_DatastoreDt = new Hashtable();
	public Hashtable ht_NetworkDt = new Hashtable();
	public Hashtable ht_ClusterDt = new Hashtable();
	public Hashtable ht_VmDt = new Hashtable();
	public Hashtable ht_HostDt = new Hashtable();
	public Hashtable ht_DirectHostDt = new Hashtable();
	public Hashtable ht_DirectVms = new Hashtable();
	public boolean showDDForVM = false;

	public VCDataCenterTest(String[] args) {
		super(args);
		
		this.isNewDynamicInfoTest = true;
		
		setMeasureCount(measureCount);
		
		// Only yes or true, in any case, turns the VM detail rows on, and any other value turns
		// them off. A missing parameter keeps the default false, which makes the two VM methods of
		// VCDataCenterTest_DD return without uploading.
		String show_vms_in_dd = getValueForParam("Show_vms_in_dd");
		if(show_vms_in_dd != null)
		{
			if(show_vms_in_dd.equalsIgnoreCase("yes") || show_vms_in_dd.equalsIgnoreCase("true"))
				showDDForVM =true;
			else
				showDDForVM= false;			
		}
	}

	@Override
	public void freeTest() {
		ht_DatastoreDt = new Hashtable();
		ht_NetworkDt = new Hashtable();
		ht_ClusterDt = new Hashtable();
		ht_VmDt = new Hashtable();
		ht_HostDt = new Hashtable();
		ht_DirectHostDt = new Hashtable();
		ht_DirectVms = new Hashtable();
	}



	@Override
	public void computeMeasures(Hashtable ht) {

		// The tables are reset before the data check, so a pass with no data leaves the DD methods
		// with empty tables rather than the previous pass's rows.
		ht_DatastoreDt = new Hashtable();
		ht_NetworkDt = new Hashtable();
		ht_ClusterDt = new Hashtable();
		ht_VmDt = new Hashtable();
		ht_HostDt = new Hashtable();
		ht_DirectHostDt = new Hashtable();
		ht_DirectVms = new Hashtable();




		if (!isDataCollected()) {
			return;
		}

		Hashtable echDt = getVCDataCenterInfo();

		if (echDt == null) {
			return;
		}

		Enumeration newEnum = echDt.keys();
		while (newEnum.hasMoreElements()) {
			String eclUniqueName = (String) newEnum.nextElement();
			// -5 stays in any count whose vector is absent, and the totals below only use counts
			// of zero or more.
			double total_host_count = -5;
			double host_count = -5;
			double directhost_count = -5;
			double total_vm_count = -5;
			double vm_count = -5;
			double directvms_count = -5;
			double cluster_count = -5;
			double network_count = -5;
			double datastore_count = -5;



			Vector vCenterInfo = null;
			Vector dataStoreDetails = null;
			Vector networkDetails = null;
			Vector hostDetails = null;
			Vector vMDetails = null;
			Vector clusterDetails = null;
			Vector directHostDetails = null;
			Vector directVmDetails = null;

			// The details are only read when all seven vectors are present;
			// otherwise the counts stay at -5.
			vCenterInfo = (Vector) echDt.get(eclUniqueName);
			if (vCenterInfo != null && vCenterInfo.size() >= 7) {

				dataStoreDetails = (Vector) vCenterInfo.get(0);// 0
				networkDetails = (Vector) vCenterInfo.get(1);// 1
				hostDetails = (Vector) vCenterInfo.get(2);// 2
				vMDetails = (Vector) vCenterInfo.get(3);// 3
				clusterDetails = (Vector) vCenterInfo.get(4);// 4
				directHostDetails = (Vector) vCenterInfo.get(5);// 5
				directVmDetails = (Vector) vCenterInfo.get(6);// 6



				// A null vector leaves its count at -5 and puts no entry in its table, so the DD
				// method for that count finds no rows.
				if (hostDetails != null) {
					host_count = hostDetails.size();
					ht_HostDt.put(eclUniqueName, hostDetails);
				}

				if (vMDetails != null) {
					vm_count = vMDetails.size();
					ht_VmDt.put(eclUniqueName, vMDetails);
				}

				if (clusterDetails != null) {
					cluster_count = clusterDetails.size();
					ht_ClusterDt.put(eclUniqueName, clusterDetails);
				}

				if (networkDetails != null) {
					network_count = networkDetails.size();				
					ht_NetworkDt.put(eclUniqueName, networkDetails);
				}

				if (dataStoreDetails != null) {
					datastore_count = dataStoreDetails.size();				
					ht_DatastoreDt.put(eclUniqueName, dataStoreDetails);
				}

				if (directHostDetails != null) {
					directhost_count = directHostDetails.size();				
					ht_DirectHostDt.put(eclUniqueName, directHostDetails);
				}

				if (directVmDetails != null) {
					directvms_count = directVmDetails.size();				
					ht_DirectVms.put(eclUniqueName, directVmDetails);
				}
			}


			// For example, 2 direct hosts and 3 clustered hosts give 5. With the clustered vector
			// missing, 2 direct hosts give 2, and with both missing the total stays -5. VMs are
			// totalled the same way below.
			if (directhost_count >= 0 ) {
				if( host_count >= 0 ) {
					total_host_count = directhost_count + host_count;
				}
				else {
					total_host_count = directhost_count;
				}
			}
			else if ( host_count >= 0 ) {
				total_host_count = host_count;
			}


			if (directvms_count >= 0 ) {
				if( vm_count >= 0 ) {
					total_vm_count = directvms_count + vm_count;
				}
				else {
					total_vm_count = directvms_count;
				}
			}
			else if ( vm_count >= 0 ) {
				total_vm_count = vm_count;
			}

	

			ArrayList data = null;
			data = new ArrayList(measureCount);

			// The order of these adds fixes the measure index that each value lands at, so
			// reordering them moves values between measures.
			data.add(new Double(total_host_count));//0
			data.add(new Double(directhost_count));//1
			data.add(new Double(host_count));//2	

			data.add(new Double(total_vm_count));//3
			data.add(new Double(directvms_count));//4
			data.add(new Double(vm_count));//5			


			data.add(new Double(cluster_count));//6

			data.add(new Double(network_count));//7	
			data.add(new Double(datastore_count));//8

			addNewMeasure(eclUniqueName, data);


		}// end while has elements

	}

}
