package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * One shared entry point for the EC2 tests to the region, instance and EBS volume details of a
 * cloud. The collection itself is done (and cached per reporting name, refreshed once per measure
 * period) by CloudRegionDetails; this helper hands out its results.
 */
public class CloudEc2Helper {

	private static CloudEc2Helper cloudEc2Helper = null;
	private static String sync = new String("ec2");

	private CloudEc2Helper() {
	}

	public static CloudEc2Helper getCloudEc2Helper() {
		if (cloudEc2Helper == null) {
			synchronized (sync) {
				if (cloudEc2Helper == null) {
					cloudEc2Helper = new CloudEc2Helper();
				}
			}
		}
		return cloudEc2Helper;
	}

	/**
	 * Returns the CloudRegions of the cloud described by cInfo (all regions, or the one region
	 * named in cInfo), or null when they could not be had.
	 */
	public ArrayList getRegionDetails(CloudInfo cInfo) {
		if (cInfo == null) {
			return null;
		}
		try {
			CloudRegionDetails regionDetails = new CloudRegionDetails(cInfo);
			return regionDetails.getRegions();
		} catch (Exception e) {
			System.out.println(cInfo.getReportingName() + " [CloudEc2Helper] exception in getRegionDetails");
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns region name -> ArrayList of CloudInstances, for the regions in regionList (all
	 * collected regions when regionList is null), or null when no instance data could be had.
	 */
	public Hashtable getInstanceDetails(CloudInfo cInfo, ArrayList regionList) {
		if (cInfo == null) {
			return null;
		}
		try {
			CloudRegionDetails regionDetails = new CloudRegionDetails(cInfo);
			return selectRegions(regionDetails.getInstanceData(), regionList);
		} catch (Exception e) {
			System.out.println(cInfo.getReportingName() + " [CloudEc2Helper] exception in getInstanceDetails");
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns region name -> Hashtable of the EBS volume details of that region, for the regions in
	 * regionList (all collected regions when regionList is null), or null when no volume data could
	 * be had.
	 */
	public Hashtable getEBSVolumeData(CloudInfo cInfo, ArrayList regionList) {
		if (cInfo == null) {
			return null;
		}
		try {
			CloudRegionDetails regionDetails = new CloudRegionDetails(cInfo);
			return selectRegions(regionDetails.getVolumeData(), regionList);
		} catch (Exception e) {
			System.out.println(cInfo.getReportingName() + " [CloudEc2Helper] exception in getEBSVolumeData");
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Keeps only the entries of data whose key is the name of one of the CloudRegions in
	 * regionList.
	 */
	private Hashtable selectRegions(Hashtable data, ArrayList regionList) {
		if (data == null || regionList == null) {
			return data;
		}
		ArrayList names = new ArrayList();
		for (int i = 0; i < regionList.size(); i++) {
			CloudRegions region = (CloudRegions) regionList.get(i);
			if (region != null && region.getRegionName() != null) {
				names.add(region.getRegionName());
			}
		}
		Hashtable selected = new Hashtable();
		Enumeration keys = data.keys();
		while (keys.hasMoreElements()) {
			Object regionName = keys.nextElement();
			if (names.contains(regionName)) {
				selected.put(regionName, data.get(regionName));
			}
		}
		return selected;
	}
}
