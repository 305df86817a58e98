package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
* This class is a package containing detailed information of a Regions.
*/


public class CloudRegions{

/**
 * reportingName identifies the monitored cloud that this region belongs to.
 */
public CloudRegions(String reportingName){
	this.reportingName = reportingName;
}

public String reportingName = "";

/*
 * Relationship I
 * AvailablityZoneDetails and Region (entities at single level will be tagged to corresponding region)
 */

	private String strRegionName = "";

	public void setRegionName(String strRegionName){
		this.strRegionName = strRegionName;
	}

	public String getRegionName(){
		return strRegionName;
	}


	private String strRegionEndPoint = "";

	public void setRegionEndPoint(String strRegionEndPoint){
		this.strRegionEndPoint = strRegionEndPoint;
	}

	public String getRegionEndPoint(){
		return strRegionEndPoint;
	}


	private boolean isAvailable = false;

	public void setAvailability(boolean isAvailable){
		this.isAvailable = isAvailable;
	}

	public boolean getAvailability(){
		return isAvailable;
	}

	/**
	 * Response time is stored in milliseconds, as set by CloudRegionDetails; 0 is used when the
	 * region could not be reached.
	 */
	private double responseTime = 0.0;

	public void setResponseTime(double responseTime){
		this.responseTime = responseTime;
	}

	public double getResponseTime(){
		return responseTime;
	}


	/**
	 * The setters store the given collections by reference, so a later change by the caller shows
	 * through here. They can also be set to null, replacing the empty defaults.
	 */
	private Hashtable ht_AvailableZoneDetails = new Hashtable(); // k = name of the Available Zone , v = state of the Zone

	public void setAvailableZones(Hashtable ht_AvailableZoneDetails){
		this.ht_AvailableZoneDetails = ht_AvailableZoneDetails;
	}

	public Hashtable getAvailableZones(){
		return ht_AvailableZoneDetails;
	}

/*
 * Relationship II
 * CloudDetails relationship is with AvailablityZone instance.
 */

	private ArrayList al_ZoneWithInstance = new ArrayList(); // it has the list of available zones having such instances

	public void setZoneWithInstance(ArrayList al_ZoneWithInstance){
		this.al_ZoneWithInstance = al_ZoneWithInstance;
	}

	public ArrayList getZoneWithInstance(){
		return al_ZoneWithInstance;
	}

	private boolean hasVms = false; 	// to show that we have the Virtual Machines(Instances) in this region

	public void setVms(boolean hasVms){
		this.hasVms = hasVms;
	}

	public boolean isHavingVm(){
		return hasVms;
	}

	private ArrayList al_VmInstanceType = new ArrayList(); // CloudDetails sort of objects are added here

	public void setVmInstanceType(ArrayList al_VmInstanceType){
		this.al_VmInstanceType = al_VmInstanceType;
	}

	public ArrayList getVmInstanceType(){
		return al_VmInstanceType;
	}



	public static void main(String[] args){

	}


}
