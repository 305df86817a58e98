package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
 * Details of one EC2 instance of a monitored cloud, as collected by CloudInstanceDetails from
 * DescribeInstances: ids, state, network addresses, launch data, tags (key to value) and the ids of
 * the EBS volumes attached to it.
 */
public class CloudInstances {

	private String reportingName = null;

	private String instanceId = null;
	private String imageId = null;
	private String instanceState = null;
	private Integer instanceStateCode = null;
	private Integer amiLaunchIndex = null;
	private String privateDnsName = null;
	private String publicDnsName = null;
	private String stateTransionReason = null;
	private String keyName = null;
	private ArrayList productCodeId = null;
	private String instanceType = null;
	private Date launchTime = null;
	private String availabilityZone = null;
	private String kernelId = null;
	private String ramDiskId = null;
	private String platform = null;
	private String monitoringState = null;
	private String subnetId = null;
	private String vpcId = null;
	private String privateIpAddress = null;
	private String ipAddress = null;
	private String stateReason = null;
	private String architecture = null;
	private String rootDeviceType = null;
	private String rootDeviceName = null;
	private String instanceLifeCycle = null;
	private String spotInstanceRequestId = null;
	private String regionEndPoint = null;
	private Hashtable tagKeyPairValue = null;
	private String instRegName = null;
	private String hyperviserType = null;
	private String virtualizationType = null;
	private String securityGroup = null;
	private ArrayList ebsVolumeForEC2 = null;

	public CloudInstances(String reportingName) {
		this.reportingName = reportingName;
	}

	public String getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getInstanceState() {
		return instanceState;
	}

	public void setInstanceState(String instanceState) {
		this.instanceState = instanceState;
	}

	public void setInstanceStateCode(Integer instanceStateCode) {
		this.instanceStateCode = instanceStateCode;
	}

	public void setAmiLaunchIndex(Integer amiLaunchIndex) {
		this.amiLaunchIndex = amiLaunchIndex;
	}

	public String getPrivateDnsName() {
		return privateDnsName;
	}

	public void setPrivateDnsName(String privateDnsName) {
		this.privateDnsName = privateDnsName;
	}

	public String getPublicDnsName() {
		return publicDnsName;
	}

	public void setPublicDnsName(String publicDnsName) {
		this.publicDnsName = publicDnsName;
	}

	public void setStateTransionReason(String stateTransionReason) {
		this.stateTransionReason = stateTransionReason;
	}

	public String getKeyName() {
		return keyName;
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}

	public void setProductCodeId(ArrayList productCodeId) {
		this.productCodeId = productCodeId;
	}

	public String getInstanceType() {
		return instanceType;
	}

	public void setInstanceType(String instanceType) {
		this.instanceType = instanceType;
	}

	public Date getLaunchTime() {
		return launchTime;
	}

	public void setLaunchTime(Date launchTime) {
		this.launchTime = launchTime;
	}

	public String getAvailabilityZone() {
		return availabilityZone;
	}

	public void setAvailabilityZone(String availabilityZone) {
		this.availabilityZone = availabilityZone;
	}

	public void setKernelId(String kernelId) {
		this.kernelId = kernelId;
	}

	public void setRamDiskId(String ramDiskId) {
		this.ramDiskId = ramDiskId;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getMonitoringState() {
		return monitoringState;
	}

	public void setMonitoringState(String monitoringState) {
		this.monitoringState = monitoringState;
	}

	public String getSubnetId() {
		return subnetId;
	}

	public void setSubnetId(String subnetId) {
		this.subnetId = subnetId;
	}

	public String getVpcId() {
		return vpcId;
	}

	public void setVpcId(String vpcId) {
		this.vpcId = vpcId;
	}

	public String getPrivateIpAddress() {
		return privateIpAddress;
	}

	public void setPrivateIpAddress(String privateIpAddress) {
		this.privateIpAddress = privateIpAddress;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public void setStateReason(String stateReason) {
		this.stateReason = stateReason;
	}

	public void setArchitecture(String architecture) {
		this.architecture = architecture;
	}

	public String getRootDeviceType() {
		return rootDeviceType;
	}

	public void setRootDeviceType(String rootDeviceType) {
		this.rootDeviceType = rootDeviceType;
	}

	public void setRootDeviceName(String rootDeviceName) {
		this.rootDeviceName = rootDeviceName;
	}

	public String getInstanceLifeCycle() {
		return instanceLifeCycle;
	}

	public void setInstanceLifeCycle(String instanceLifeCycle) {
		this.instanceLifeCycle = instanceLifeCycle;
	}

	public void setSpotInstanceRequestId(String spotInstanceRequestId) {
		this.spotInstanceRequestId = spotInstanceRequestId;
	}

	public String getRegionEndPoint() {
		return regionEndPoint;
	}

	public void setRegionEndPoint(String regionEndPoint) {
		this.regionEndPoint = regionEndPoint;
	}

	public Hashtable getTagKeyPairValue() {
		return tagKeyPairValue;
	}

	public void setTagKeyPairValue(Hashtable tagKeyPairValue) {
		this.tagKeyPairValue = tagKeyPairValue;
	}

	public String getInstRegName() {
		return instRegName;
	}

	public void setInstRegName(String instRegName) {
		this.instRegName = instRegName;
	}

	public void setHyperviserType(String hyperviserType) {
		this.hyperviserType = hyperviserType;
	}

	public void setVirtualizationType(String virtualizationType) {
		this.virtualizationType = virtualizationType;
	}

	public String getSecurityGroup() {
		return securityGroup;
	}

	public void setSecurityGroup(String securityGroup) {
		this.securityGroup = securityGroup;
	}

	public ArrayList getEBSVolumeForEC2() {
		return ebsVolumeForEC2;
	}

	public void setEBSVolumeForEC2(ArrayList ebsVolumeForEC2) {
		this.ebsVolumeForEC2 = ebsVolumeForEC2;
	}
}
