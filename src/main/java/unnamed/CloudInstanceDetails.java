/*
 * Runs one background thread per account-and-region pair. The thread connects to that region's EC2
 * endpoint, collects the instances and volume states the describe calls return, and leaves the
 * results in public fields for the caller to read. The constructor stores the region, builds the
 * key "reportingName:regionName" and starts the thread at once, so callers poll isDone and may use
 * hasToKill to judge whether the run has gone past twice currTimeout. run first claims the key in
 * the static processingRegion list under a per-key lock, so a second object for the same key that
 * starts while the first is still working returns without fetching anything. It then records
 * connection availability and timing on the CloudRegions object, fills outResult through
 * findAndSetInstanceDetails and getInstanceDetails, and fills ht_EBS_Data through getVolumeState,
 * releasing the key when it finishes or an Exception is thrown.
 */
package unnamed;

import com.amazonaws.services.ec2.AmazonEC2;
import com.amazonaws.services.ec2.model.DescribeInstancesRequest;
import com.amazonaws.services.ec2.model.DescribeInstancesResult;
import com.amazonaws.services.ec2.model.DescribeVolumeStatusRequest;
import com.amazonaws.services.ec2.model.DescribeVolumeStatusResult;
import com.amazonaws.services.ec2.model.DescribeVolumesRequest;
import com.amazonaws.services.ec2.model.DescribeVolumesResult;
import com.amazonaws.services.ec2.model.EbsInstanceBlockDevice;
import com.amazonaws.services.ec2.model.GroupIdentifier;
import com.amazonaws.services.ec2.model.Instance;
import com.amazonaws.services.ec2.model.InstanceBlockDeviceMapping;
import com.amazonaws.services.ec2.model.InstanceMonitoring;
import com.amazonaws.services.ec2.model.InstanceState;
import com.amazonaws.services.ec2.model.MonitorInstancesRequest;
import com.amazonaws.services.ec2.model.MonitorInstancesResult;
import com.amazonaws.services.ec2.model.Monitoring;
import com.amazonaws.services.ec2.model.Placement;
import com.amazonaws.services.ec2.model.ProductCode;
import com.amazonaws.services.ec2.model.Reservation;
import com.amazonaws.services.ec2.model.StateReason;
import com.amazonaws.services.ec2.model.Tag;
import com.amazonaws.services.ec2.model.Volume;
import com.amazonaws.services.ec2.model.VolumeAttachment;
import com.amazonaws.services.ec2.model.VolumeStatusItem;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class CloudInstanceDetails extends Thread {

    /**
     * Account settings read here for the reporting name, the CloudWatch flag, the excluded
     * instance patterns and the connection built in run.
     */
    private CloudInfo cInfo = null;

    /**
     * Region whose name and endpoint drive the run, and on which this thread sets availability,
     * response time, the VM flag, zones and instance types.
     */
    private CloudRegions cldRegions = null;


    /**
     * Milliseconds. hasToKill allows twice this value, so the default of 30000 gives a limit of
     * 60000 ms counted from startTime.
     */
    public int currTimeout = 30000;

    /**
     * Key for the shared lock table and the busy list. For example, reporting name prod and region
     * us-west-2 give "prod:us-west-2". Two objects built with the same reporting name and region
     * share one key, so they cannot fetch at the same time.
     */
    private String str_Index = null;

    /**
     * Copy of the region name, returned by getRegName and stamped on each CloudInstances built in
     * getInstanceDetails.
     */
    private String str_RegionName = "";

    /**
     * Set at construction and set again when run begins, so hasToKill measures from the start of
     * the thread's own work.
     */
    private long startTime = System.currentTimeMillis();

    /**
     * Set as the first step of run. It lets a caller tell a thread that has not been scheduled yet
     * from one that is already working.
     */
    public boolean _isThreadStarted = false;

    /**
     * Set true on each return from run, including the early return for a busy key and the
     * caught-Exception path. outResult and ht_EBS_Data may still be null when it is true.
     */
    public boolean _isDone = false;

    /**
     * CloudInstances objects for the region. It stays null if the key was busy, the region name or
     * endpoint was empty, no connection was made, or instance collection threw.
     */
    public ArrayList outResult = null;

    /**
     * Map from volume id to a two-element list, built by getVolumeState. It is null when that
     * method fails or the run never reaches it.
     */
    public Hashtable ht_EBS_Data = null;

    /**
     * Class-wide lock held only while a missing per-key lock Vector is created, so two threads
     * with the same key cannot end up holding different lock objects.
     */
    private static java.util.Vector syncV = new java.util.Vector();

    /**
     * Keys whose fetch is in progress in any instance of this class. In run, a key is added and
     * removed only while that key's lock from syncVecs is held.
     */
    public static Vector processingRegion = new Vector();

    /**
     * Maps each key to an empty Vector used purely as a monitor. Entries are created once in run
     * and never removed in this class.
     */
    public static Hashtable syncVecs = new Hashtable();


    /**
     * Captures the account and region, derives the key and starts the thread, so the object begins
     * fetching as soon as it is built. Both arguments are dereferenced here, so neither may be
     * null.
     */
    public CloudInstanceDetails(CloudInfo cInfo, CloudRegions cldRegions) {
        this.cInfo = cInfo;

        this.cldRegions = cldRegions;

        str_Index = this.cInfo.getReportingName() + ":" + this.cldRegions.getRegionName();

        str_RegionName = this.cldRegions.getRegionName();

        // Called last, so every field is assigned before run can read it. Thread.start makes those
        // earlier writes visible to the new thread.
        start();

    }

    /**
     * Polled by callers after construction. True means run has returned, whether or not it
     * produced data.
     */
    public boolean isDone() {
        return _isDone;
    }

    /**
     * Returns the region name captured at construction, even before the thread has started.
     */
    public String getRegName() {
        return str_RegionName;
    }

    public boolean isThreadStarted() {
        return _isThreadStarted;
    }


    /**
     * Claims the key, connects, records availability and timing, collects instances and then
     * volumes, and clears the key. All outcomes are reported through fields and the region object,
     * never by a thrown exception.
     */
    public void run() {
        AmazonEC2 svcEC2 = null;

        _isThreadStarted = true;


        // Double-checked lookup. The unlocked get is the fast path. The second get under syncV
        // stops two threads that both saw null from each storing a different Vector, which would
        // let them lock separate monitors and both pass the busy check below.
        Vector regAWSec2Sync = (Vector) syncVecs.get(str_Index);
        if (regAWSec2Sync == null) {
            synchronized (syncV) {
                regAWSec2Sync = (Vector) syncVecs.get(str_Index);

                if (regAWSec2Sync == null) {
                    regAWSec2Sync = new Vector();
                    syncVecs.put(str_Index, regAWSec2Sync);
                }
            }
        }

        // Restarted here so that time spent waiting to be scheduled does not count against
        // hasToKill.
        startTime = System.currentTimeMillis();


        try {
            // The contains check and the add run under the same per-key lock, so of two threads
            // with one key only the first claims it. The other sets _isDone and returns without
            // removing the key, because it does not own it.
            synchronized (regAWSec2Sync) {

                if (processingRegion.contains(str_Index)) {
                    _isDone = true;
                    return;
                }

                processingRegion.add(str_Index);


            }

            // Read again from the region rather than from str_RegionName, so both values are
            // checked for emptiness just before use.
            String rgName = cldRegions.getRegionName();
            String rgEpoint = cldRegions.getRegionEndPoint();

            // With an empty name or endpoint nothing is fetched and the region's availability is
            // left as it was, but the key is still released further down.
            if (rgName != null && rgName.length() > 0
                    && rgEpoint != null && rgEpoint.length() > 0) {

                // Only the connection setup is timed. For example, 120 ms between these two
                // readings is stored as the region's response time.
                long startMillis = System.currentTimeMillis();
                CloudConnection cloudConnection = new CloudConnection(cInfo);
                svcEC2 = cloudConnection.getAWSConnectionWithURL(rgEpoint);
                long endMillis = System.currentTimeMillis();


                // No connection means the region is marked unavailable with a response time of 0.
                // The key is released here before returning, because the release further down is
                // skipped by this return.
                if (svcEC2 == null) {

                    System.out.println(str_Index + " [CloudInstanceDetails] service is null so return...");
                    cldRegions.setAvailability(false);
                    cldRegions.setResponseTime(0);
                    synchronized (regAWSec2Sync) {
                        processingRegion.remove(str_Index);
                    }
                    _isDone = true;
                    return;
                }

                long finalTime = endMillis - startMillis;
                cldRegions.setAvailability(true);
                cldRegions.setResponseTime(finalTime);

                // Instances are collected before volumes. Each step returns null on its own
                // failure without stopping the other.
                outResult = findAndSetInstanceDetails(svcEC2);

                ht_EBS_Data = getVolumeState(svcEC2);

            }

            // regAWSec2Sync cannot be null at this point, since it was created or fetched above.
            // The lock guards the removal against a concurrent busy check for the same key.
            if (regAWSec2Sync != null) {
                synchronized (regAWSec2Sync) {
                    processingRegion.remove(str_Index);
                }
            }

            _isDone = true;

            return;
        } catch (Exception ex) {
            // Any Exception after the claim, such as one from the connection step, still frees the
            // key, so later threads for this account and region are not turned away.
            synchronized (regAWSec2Sync) {
                processingRegion.remove(str_Index);
            }
            _isDone = true;
            ex.printStackTrace();
        }


    }

    /**
     * Compares the time since startTime with 2 * currTimeout. With the default of 30000 it returns
     * true once more than 60000 ms have passed, for example 60001. It only reports; it does not
     * stop the thread, and it keeps counting after run has finished.
     */
    public boolean hasToKill() {

        int allowance = 2 * currTimeout;
        long timeSpent = System.currentTimeMillis() - startTime;
        if (timeSpent > allowance) {
            return true;
        }

        return false;
    }


    // Collects the instances of the region and updates the region's VM, zone and instance type info
    private ArrayList findAndSetInstanceDetails(AmazonEC2 service) {
        // Returned as built when the fetch yields nothing, so a region without instances gives an
        // empty list, while an exception gives null.
        ArrayList outArrList = new ArrayList();
        try {
            cldRegions.getRegionName();
            cldRegions.getRegionEndPoint();

            // The result is a list of three lists: instances, distinct zones and distinct instance
            // types, read below by position. Null means getInstanceDetails failed, and then no
            // region setter is called.
            ArrayList data = getInstanceDetails(service, cldRegions);

            if (data != null && data.size() >= 3) {

                ArrayList listData = null, zoneList = null, helper = null;

                listData = (ArrayList) data.get(0);
                zoneList = (ArrayList) data.get(1);
                helper = (ArrayList) data.get(2);

                // setVms records whether the region has at least one instance in this fetch.
                if (listData != null && listData.size() > 0) {
                    outArrList.addAll(listData);
                    cldRegions.setVms(true);
                } else
                    cldRegions.setVms(false);

                // Zones and instance types are passed on only when non-empty. With an empty list
                // the setter is not called, so this call does not change those values.
                if (zoneList != null && zoneList.size() > 0)
                    cldRegions.setZoneWithInstance(zoneList);

                if (helper != null && helper.size() > 0)
                    cldRegions.setVmInstanceType(helper);
            }

            return outArrList;

        } catch (Exception e1) {
            System.out.println(str_Index + " [CloudInstanceDetails] Exception occured in findAndSetInstanceDetails ");
            e1.printStackTrace();
            return null;
        }
    }

    //To fetch Instance details and update in CloudInstances object
    private ArrayList getInstanceDetails(AmazonEC2 service, CloudRegions region) {
        try {
            // A single unfiltered describeInstances request. Each reservation's instances are
            // turned into CloudInstances objects in the order the service returned them.
            DescribeInstancesRequest request = new DescribeInstancesRequest();

            ArrayList outArr = new ArrayList();
            ArrayList zoneArr = new ArrayList();
            ArrayList hlpArr = new ArrayList();


            // Read once before the loop. Together they decide whether instances with monitoring
            // off get it switched on below.
            boolean isCwEnabledAtSrcProps = cInfo.isCloudWatchEnabled();
            ArrayList excludeInstances = cInfo.getExcludedInstances();


            if (request == null) {
                System.out.println(str_Index + " [CloudInstanceDetails] DescribeInstancesRequest is null");
                return null;
            }

            // Stamped on every CloudInstances built here. A null endpoint becomes the empty
            // string.
            String regionEndPoint = region.getRegionEndPoint();

            if (regionEndPoint == null) regionEndPoint = "";

            DescribeInstancesResult result = null;


            result = service.describeInstances(request);

            java.util.List reservations = null;

            if (result != null)
                reservations = result.getReservations();

            if (reservations != null && reservations.size() > 0) {
                for (int resvCount = 0, resvLength = reservations.size(); resvCount < resvLength; resvCount++) {
                    Reservation resv = (Reservation) reservations.get(resvCount);

                    String reservationId = "";
                    String ownerId = "";

                    ArrayList grpNamesList = new ArrayList();
                    if (resv.getReservationId() == null) reservationId = "";
                    if (resv.getOwnerId() == null) ownerId = "";

                    java.util.List grpNames = resv.getGroupNames();

                    if (grpNames != null) {
                        for (int gpCount = 0; gpCount < grpNames.size(); gpCount++) {
                            String gpName = (String) grpNames.get(gpCount);

                            if (gpName != null)
                                grpNamesList.add(gpName);
                        }
                    }

                    java.util.List instanceList = resv.getInstances();

                    if (instanceList != null) {
                        for (int insCount = 0, insLen = instanceList.size(); insCount < insLen; insCount++) {
                            Instance instance = (Instance) instanceList.get(insCount);

                            if (instance != null) {
                                // A fresh object for each non-null instance, tagged with the
                                // account's reporting name. Each value below is read from the SDK
                                // Instance and normalised before the setters run.
                                CloudInstances cInst = new CloudInstances(cInfo.getReportingName());
                                String name = "";
                                String instanceId = "";
                                String imageId = "";
                                Integer intInt = null;
                                Integer amiLaunchIndexInt = null;
                                String privateDnsName = "";
                                String publicDnsName = "";
                                String solutionMessage = "";
                                String keyName = "";
                                ArrayList productCode = new ArrayList();

                                java.util.Hashtable tags = new java.util.Hashtable();

                                String instanceType = "";
                                java.util.Date launchTime = null;
                                String availabilityZone = "";
                                String kernelId = "";
                                String ramdiskId = "";
                                String platform = "";
                                String monitoringState = "";
                                String subnetId = "";
                                String vpcId = "";
                                String privateIpAddress = "";
                                String ipAddress = "";
                                String stateReason = "";
                                String architecture = "";
                                String rootDeviceType = "";
                                String rootDeviceName = "";
                                String instanceLifeCycle = "";
                                String spotInstReqId = "";
                                String hypervisor = "";
                                String virtualizationType = "";

                                // Most string fields follow one pattern: null becomes the empty
                                // string and is then trimmed, so their setters never receive null.
                                instanceId = instance.getInstanceId();
                                if (instanceId == null)
                                    instanceId = "";
                                instanceId = instanceId.trim();

                                // Hypervisor and virtualization type use "-" instead of the empty
                                // string when missing or empty.
                                hypervisor = instance.getHypervisor();
                                if (hypervisor == null || hypervisor.length() == 0)
                                    hypervisor = "-";
                                hypervisor = hypervisor.trim();

                                virtualizationType = instance.getVirtualizationType();
                                if (virtualizationType == null || virtualizationType.length() == 0)
                                    virtualizationType = "-";
                                virtualizationType = virtualizationType.trim();

                                imageId = instance.getImageId();

                                if (imageId == null)
                                    imageId = "";
                                imageId = imageId.trim();

                                InstanceState state = instance.getState();

                                // Without a state object, the name stays "" and the code stays
                                // null, so the code setter is skipped later.
                                if (state != null) {

                                    intInt = state.getCode();
                                    name = state.getName();
                                    if (name == null)
                                        name = "";
                                    name = name.trim();
                                }

                                privateDnsName = instance.getPrivateDnsName();
                                if (privateDnsName == null)
                                    privateDnsName = "";
                                privateDnsName = privateDnsName.trim();

                                publicDnsName = instance.getPublicDnsName();
                                if (publicDnsName == null)
                                    publicDnsName = "";
                                publicDnsName = publicDnsName.trim();

                                solutionMessage = instance.getStateTransitionReason();
                                if (solutionMessage == null)
                                    solutionMessage = "";
                                solutionMessage = solutionMessage.trim();

                                keyName = instance.getKeyName();
                                if (keyName == null)
                                    keyName = "";
                                keyName = keyName.trim();

                                // May be null. In that case the launch-index setter is skipped
                                // later.
                                amiLaunchIndexInt = instance.getAmiLaunchIndex();

                                // Product code ids are trimmed. Null entries and null ids are
                                // dropped, so the list can be shorter than the service's list.
                                java.util.List prodCodes = instance.getProductCodes();
                                if (prodCodes != null) {

                                    int prodSize = prodCodes.size();

                                    for (int i = 0; i < prodSize; i++) {
                                        ProductCode prodCode = (ProductCode) prodCodes.get(i);

                                        if (prodCode != null) {
                                            String product_code = prodCode.getProductCodeId();
                                            if (product_code != null) {
                                                productCode.add(product_code.trim());
                                            }
                                        }
                                    }
                                }

                                // Tags go into a Hashtable, which cannot hold null keys or values,
                                // so a pair with either part missing is skipped. A repeated key
                                // keeps the last value read.
                                java.util.List tagList = instance.getTags();

                                if (tagList != null) {
                                    int tagSize = tagList.size();

                                    for (int i = 0; i < tagSize; i++) {
                                        Tag tempTag = (Tag) tagList.get(i);
                                        if (tempTag != null) {
                                            String key = tempTag.getKey();
                                            String value = tempTag.getValue();
                                            if (key != null && value != null)
                                                tags.put(key, value);
                                        }
                                    }
                                }


                                // Security group names are joined with commas in list order; for
                                // example, web and db give "web,db". With no named group the value
                                // becomes "-".
                                String gpStr = "";

                                java.util.List secGroups = instance.getSecurityGroups();
                                if (secGroups != null) {
                                    for (int g = 0; g < secGroups.size(); g++) {
                                        GroupIdentifier gId = (GroupIdentifier) secGroups.get(g);

                                        if (gId != null) {
                                            String gpName = gId.getGroupName();

                                            if (gpName != null) {
                                                if (gpStr == null || gpStr.length() == 0)
                                                    gpStr = gpName;
                                                else
                                                    gpStr += "," + gpName;
                                            }

                                            gId.getGroupId();

                                        }
                                    }
                                }

                                if (gpStr == null || gpStr.length() == 0)
                                    gpStr = "-";


                                // Also feeds the distinct instance-type list once the object is
                                // added.
                                instanceType = instance.getInstanceType();

                                if (instanceType == null)
                                    instanceType = "";

                                instanceType = instanceType.trim();

                                launchTime = instance.getLaunchTime();

                                // Only the availability zone is read from the placement. Without a
                                // placement it stays "".
                                Placement placement = instance.getPlacement();

                                if (placement != null) {
                                    availabilityZone = placement.getAvailabilityZone();
                                    if (availabilityZone == null)
                                        availabilityZone = "";
                                    availabilityZone = availabilityZone.trim();
                                }

                                kernelId = instance.getKernelId();
                                if (kernelId == null)
                                    kernelId = "";
                                kernelId = kernelId.trim();

                                ramdiskId = instance.getRamdiskId();
                                if (ramdiskId == null)
                                    ramdiskId = "";
                                ramdiskId = ramdiskId.trim();

                                platform = instance.getPlatform();
                                if (platform == null)
                                    platform = "";
                                platform = platform.trim();

                                // monitoringState stays "" when there is no Monitoring object.
                                // When CloudWatch is off in cInfo, a null state reaches the setter
                                // unchanged.
                                Monitoring monitoring = instance.getMonitoring();

                                if (monitoring != null) {
                                    monitoringState = monitoring.getState();

                                    if (monitoringState == null || monitoringState.equalsIgnoreCase("disabled")) {
                                        //check whether this instance is configured in the excluded instances
                                        if (isCwEnabledAtSrcProps) {

                                            // Both the id and each exclusion pattern are
                                            // lower-cased first, so matching ignores case. The
                                            // first match ends the scan.
                                            String instanceId_lower = instanceId.toLowerCase();

                                            boolean excludeFlag = false;

                                            if (excludeInstances != null && excludeInstances.size() > 0) {
                                                int exInstSize = excludeInstances.size();

                                                for (int i = 0; i < exInstSize; i++) {
                                                    String excludeInstance = (String) excludeInstances.get(i);

                                                    excludeInstance = (excludeInstance != null) ? excludeInstance.toLowerCase() : excludeInstance;

                                                    if (excludeInstance != null) {
                                                        if (isPatternMatch(instanceId_lower, excludeInstance)) {
                                                            excludeFlag = true;
                                                            break;
                                                        }
                                                    }
                                                }
                                            }

                                            // An excluded instance with a null state gets "", and
                                            // no excluded instance reaches the enable call below.
                                            if (excludeFlag && monitoringState == null) {
                                                monitoringState = "";
                                            }

                                            // Only instances that are not excluded reach the
                                            // enable call, whether their state is null or
                                            // "disabled".
                                            if (!excludeFlag) {

                                                try {
                                                    // Requests monitoring for this one instance. The
                                                    // state in the reply whose id equals this id,
                                                    // ignoring case, replaces monitoringState. If the
                                                    // reply has no entry for this id, the earlier null
                                                    // or "disabled" value is kept.
                                                    MonitorInstancesRequest memMornitorInstances = new MonitorInstancesRequest();

                                                    java.util.List instances = new java.util.ArrayList();
                                                    instances.add(instanceId);

                                                    memMornitorInstances.setInstanceIds(instances);

                                                    MonitorInstancesResult memMonitorResult = service.monitorInstances(memMornitorInstances);

                                                    if (memMonitorResult != null) {
                                                        java.util.List instanceMonitoringList = memMonitorResult.getInstanceMonitorings();

                                                        if (instanceMonitoringList != null && instanceMonitoringList.size() > 0) {

                                                            for (int i = 0, instSize = instanceMonitoringList.size(); i < instSize; i++) {
                                                                InstanceMonitoring instMonitoring = (InstanceMonitoring) instanceMonitoringList.get(i);

                                                                if (instMonitoring != null) {
                                                                    String instId = instMonitoring.getInstanceId();

                                                                    if (instId != null && instId.equalsIgnoreCase(instanceId)) {
                                                                        Monitoring enMonitoring = instMonitoring.getMonitoring();

                                                                        if (enMonitoring != null) {
                                                                            monitoringState = enMonitoring.getState();
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                } catch (Exception excep) {
                                                    // A failure here is only logged. The instance is
                                                    // still added with its earlier monitoring state.
                                                    System.out.println(" Exception occured while enabling monitoring for " + instanceId);
                                                    excep.printStackTrace();
                                                }
                                            }

                                        }
                                    }
                                }


                                subnetId = instance.getSubnetId();
                                if (subnetId == null)
                                    subnetId = "";
                                subnetId = subnetId.trim();

                                vpcId = instance.getVpcId();
                                if (vpcId == null)
                                    vpcId = "";
                                vpcId = vpcId.trim();

                                privateIpAddress = instance.getPrivateIpAddress();
                                if (privateIpAddress == null)
                                    privateIpAddress = "";
                                privateIpAddress = privateIpAddress.trim();

                                ipAddress = instance.getPublicIpAddress();

                                if (ipAddress == null)
                                    ipAddress = "";
                                ipAddress = ipAddress.trim();

                                StateReason stReason = instance.getStateReason();

                                if (stReason != null) {
                                    stateReason = stReason.getMessage();
                                    if (stateReason == null)
                                        stateReason = "";
                                    stateReason = stateReason.trim();
                                }

                                architecture = instance.getArchitecture();

                                if (architecture == null)
                                    architecture = "";
                                architecture = architecture.trim();

                                rootDeviceType = instance.getRootDeviceType();
                                if (rootDeviceType == null)
                                    rootDeviceType = "";
                                rootDeviceType = rootDeviceType.trim();

                                rootDeviceName = instance.getRootDeviceName();
                                if (rootDeviceName == null)
                                    rootDeviceName = "";
                                rootDeviceName = rootDeviceName.trim();

                                instanceLifeCycle = instance.getInstanceLifecycle();

                                if (instanceLifeCycle == null)
                                    instanceLifeCycle = "";
                                instanceLifeCycle = instanceLifeCycle.trim();

                                spotInstReqId = instance.getSpotInstanceRequestId();
                                if (spotInstReqId == null)
                                    spotInstReqId = "";
                                spotInstReqId = spotInstReqId.trim();

                                // Volume ids of the instance's EBS mappings are gathered first,
                                // then resolved together in one describeVolumes call.
                                java.util.List blockDevices = instance.getBlockDeviceMappings();
                                ArrayList ebsInsList = new ArrayList();
                                ArrayList volToZoneList = new ArrayList();

                                if (blockDevices != null && blockDevices.size() > 0) {
                                    for (int i = 0, size = blockDevices.size(); i < size; i++) {
                                        // A failing mapping is skipped silently, so the remaining
                                        // mappings are still read.
                                        try {
                                            InstanceBlockDeviceMapping ibdm = (InstanceBlockDeviceMapping) blockDevices.get(i);
                                            if (ibdm != null) {
                                                EbsInstanceBlockDevice ebs = ibdm.getEbs();
                                                if (ebs != null)
                                                    ebsInsList.add(ebs.getVolumeId());
                                            }
                                        } catch (Exception e) {
                                        }
                                    }

                                    if (ebsInsList != null && ebsInsList.size() > 0) {
                                        try {
                                            // Any failure of this call is swallowed, leaving
                                            // volToZoneList empty or partly filled, and the
                                            // instance is still reported.
                                            DescribeVolumesResult volResult = service.describeVolumes(new DescribeVolumesRequest().withVolumeIds(ebsInsList));
                                            java.util.List volumesList = null;
                                            if (volResult != null) {
                                                volumesList = volResult.getVolumes();

                                                if (volumesList != null) {
                                                    for (int i = 0; i < volumesList.size(); i++) {
                                                        Volume volObj = (Volume) volumesList.get(i);

                                                        if (volObj != null) {
                                                            String azStr = volObj.getAvailabilityZone();
                                                            // The zone is cut one character after its last
                                                            // hyphen. For example, us-east-1a has its last
                                                            // hyphen at index 7, so substring(0, 9) gives
                                                            // us-east-1. A zone with no hyphen after index 0 is
                                                            // kept as is.
                                                            if (azStr != null && azStr.lastIndexOf("-") > 0)
                                                                azStr = azStr.substring(0, azStr.lastIndexOf("-") + 2);

                                                            String vol = volObj.getVolumeId();

                                                            // A missing or empty zone is stored as "-", so each
                                                            // entry reads "volumeId~!~zonePrefix".
                                                            if (azStr == null || azStr.length() == 0)
                                                                azStr = "-";

                                                            volToZoneList.add(vol + "~!~" + azStr);
                                                        }
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                }

                                cInst.setEBSVolumeForEC2(volToZoneList);

                                cInst.setInstanceId(instanceId);
                                cInst.setImageId(imageId);
                                cInst.setInstanceState(name);
                                // State code, AMI launch index and launch time have no
                                // placeholder, so their setters are not called when the value is
                                // null.
                                if (intInt != null)
                                    cInst.setInstanceStateCode(intInt);

                                if (amiLaunchIndexInt != null)
                                    cInst.setAmiLaunchIndex(amiLaunchIndexInt);

                                cInst.setPrivateDnsName(privateDnsName);
                                cInst.setPublicDnsName(publicDnsName);
                                cInst.setStateTransionReason(solutionMessage);
                                cInst.setKeyName(keyName);
                                cInst.setProductCodeId(productCode);
                                cInst.setInstanceType(instanceType);
                                if (launchTime != null)
                                    cInst.setLaunchTime(launchTime);
                                cInst.setAvailabilityZone(availabilityZone);
                                cInst.setKernelId(kernelId);
                                cInst.setRamDiskId(ramdiskId);
                                cInst.setPlatform(platform);
                                cInst.setMonitoringState(monitoringState);
                                cInst.setSubnetId(subnetId);
                                cInst.setVpcId(vpcId);
                                cInst.setPrivateIpAddress(privateIpAddress);
                                cInst.setIpAddress(ipAddress);
                                cInst.setStateReason(stateReason);
                                cInst.setArchitecture(architecture);
                                cInst.setRootDeviceType(rootDeviceType);
                                cInst.setRootDeviceName(rootDeviceName);
                                cInst.setInstanceLifeCycle(instanceLifeCycle);
                                cInst.setSpotInstanceRequestId(spotInstReqId);
                                cInst.setRegionEndPoint(regionEndPoint);
                                cInst.setTagKeyPairValue(tags);
                                cInst.setInstRegName(str_RegionName);
                                cInst.setHyperviserType(hypervisor);
                                cInst.setVirtualizationType(virtualizationType);
                                cInst.setSecurityGroup(gpStr);

                                // Each instance is added to outArr. The zone and type lists get
                                // each non-empty value only once, in first-seen order, and
                                // ArrayList.contains scans the whole list on each check.
                                outArr.add(cInst);

                                if (availabilityZone != null && availabilityZone.length() > 0 && !zoneArr.contains(availabilityZone))
                                    zoneArr.add(availabilityZone);
                                if (instanceType != null && instanceType.length() > 0 && !hlpArr.contains(instanceType))
                                    hlpArr.add(instanceType);

                            }
                        }
                    }
                }
            }

            // Positions 0, 1 and 2 hold the instances, zones and types that
            // findAndSetInstanceDetails reads by index. The capacity of 2 only sizes the initial
            // backing array; the list still grows to three.
            ArrayList outList = new ArrayList(2);
            outList.add(outArr);
            outList.add(zoneArr);
            outList.add(hlpArr);

            return outList;
        } catch (Exception e1) {
            // Any Exception from the describe call or the loop discards everything collected so
            // far, and the method returns null.
            System.out.println(str_Index + " [CloudInstanceDetails] exception oocured in getInstanceDetails");
            e1.printStackTrace();

        }
        return null;
    }

    /**
     * Exclusion checks in getInstanceDetails go through this method, with both arguments already
     * lower-cased there.
     */
    public boolean isPatternMatch(String sourStr, String pStr) {
        return EgUtilities.isMatch(sourStr, pStr);
    }

    /**
     * Builds a map from volume id to [stateList, obtainList] for each volume that one unfiltered
     * describeVolumes call returns, with one extra describeVolumeStatus call per volume.
     */
    private Hashtable getVolumeState(AmazonEC2 svcEC2) {
        try {

            // A null service gives null rather than an empty map, the same result as a failure.
            if (svcEC2 == null)
                return null;

            DescribeVolumesRequest descVResqt = new DescribeVolumesRequest();

            Hashtable attState = new Hashtable();
            java.util.List vList = null;

            if (descVResqt != null)
                vList = svcEC2.describeVolumes(descVResqt).getVolumes();

            if (vList != null && vList.size() > 0) {
                Volume vol = null;
                int loop = 0;
                for (loop = 0; loop < vList.size(); loop++) {
                    vol = (Volume) vList.get(loop);

                    String status = null;
                    if (vol != null) {
                        String volume = vol.getVolumeId();
                        // A one-id list, so the status request asks only about this volume.
                        ArrayList volId = new ArrayList();
                        volId.add(volume);
                        String state = vol.getState();
                        ArrayList<String> attInfo = new ArrayList<String>();
                        // -5.0 marks a value that could not be read: no iops, no size, or a status
                        // or state that is not listed below.
                        double iops = -5.0;
                        double size = -5.0;
                        Integer iops_Value = vol.getIops();
                        if (iops_Value != null)
                            iops = iops_Value.doubleValue();
                        Integer size_Value = vol.getSize();
                        if (size_Value != null)
                            size = size_Value.doubleValue();
                        Boolean encrypted = vol.getEncrypted();
                        java.util.Date createTime = vol.getCreateTime();
                        String az = vol.getAvailabilityZone();
                        String vType = vol.getVolumeType();

                        // Each attachment becomes "instanceId~!~state~!~device", with "-" for any
                        // missing part. For example, i-1 attached on /dev/sda1 gives
                        // "i-1~!~attached~!~/dev/sda1".
                        ArrayList attList = (ArrayList) vol.getAttachments();
                        if (attList != null && attList.size() > 0) {
                            for (int count = 0; count < attList.size(); count++) {
                                VolumeAttachment attachment = (VolumeAttachment) attList.get(count);
                                if (attachment != null) {
                                    String device = attachment.getDevice();
                                    String instance = attachment.getInstanceId();
                                    String attState1 = attachment.getState();
                                    if (device == null || device.length() == 0)
                                        device = "-";
                                    if (instance == null || instance.length() == 0)
                                        instance = "-";
                                    if (attState1 == null || attState1.length() == 0)
                                        attState1 = "-";

                                    attInfo.add(instance + "~!~" + attState1 + "~!~" + device);
                                }
                            }
                        }

                        if (volume != null) {
                            DescribeVolumeStatusRequest request = new DescribeVolumeStatusRequest().withVolumeIds(volId);
                            if (request != null) {
                                DescribeVolumeStatusResult response = svcEC2.describeVolumeStatus(request);
                                java.util.List vStatusList = null;
                                if (response != null) {
                                    vStatusList = response.getVolumeStatuses();
                                    if (vStatusList != null && vStatusList.size() > 0) {
                                        // Only the first status item is used. If the service
                                        // returns none, status stays null and its code stays -5.0.
                                        VolumeStatusItem volumests = (VolumeStatusItem) vStatusList.get(0);
                                        status = volumests.getVolumeStatus().getStatus();
                                    }
                                }
                            }
                        }

                        double val = -5.0;
                        double state_Val = -5.0;

                        // Matching ignores case, so "Impaired" gives 1.0. Any other text, or no
                        // status, keeps -5.0.
                        if (status != null) {
                            if (status.equalsIgnoreCase("ok"))
                                val = 0;
                            else if (status.equalsIgnoreCase("impaired"))
                                val = 1;
                            else if (status.equalsIgnoreCase("insufficient-data"))
                                val = 2;
                            else if (status.equalsIgnoreCase("warning"))
                                val = 3;
                        }

                        // State codes run from creating at 0 to error at 5; for example, in-use
                        // gives 2.0. An unlisted or null state keeps -5.0.
                        if (state != null) {
                            if (state.equalsIgnoreCase("creating"))
                                state_Val = 0;
                            else if (state.equalsIgnoreCase("available"))
                                state_Val = 1;
                            else if (state.equalsIgnoreCase("in-use"))
                                state_Val = 2;
                            else if (state.equalsIgnoreCase("deleting"))
                                state_Val = 3;
                            else if (state.equalsIgnoreCase("deleted"))
                                state_Val = 4;
                            else if (state.equalsIgnoreCase("error"))
                                state_Val = 5;
                        }
                        // The order is fixed and read by position: status code, state code, size,
                        // iops, attachment strings, then the encrypted flag, which may be null.
                        ArrayList stateList = new ArrayList();
                        stateList.add(new Double(val));
                        stateList.add(new Double(state_Val));
                        stateList.add(new Double(size));
                        stateList.add(new Double(iops));
                        stateList.add(attInfo);
                        stateList.add(encrypted);

                        // Descriptive values in fixed order: volume type, creation time and
                        // availability zone, each possibly null.
                        ArrayList obtainList = new ArrayList();
                        obtainList.add(vType);
                        obtainList.add(createTime);
                        obtainList.add(az);

                        ArrayList finalList = new ArrayList();
                        finalList.add(stateList);
                        finalList.add(obtainList);

                        // Hashtable rejects a null key, so a volume without an id throws here.
                        // Like any other Exception in the loop, that makes the whole method return
                        // null instead of a partial map.
                        attState.put(volume, finalList);
                    }
                }
            }

            return attState;
        } catch (Exception ex) {
            // Only the exception's text is printed, and the method falls through to return null.
            System.out.println("ERROR : CloudInstanceDetails While collecting state of a volume....." + ex);
        }

        return null;
    }

    /**
     * Manual entry point that needs at least seven arguments. The first two pass through
     * EgCrypt.decrypt before being stored, and the region name picks the endpoint.
     */
    public static void main(String[] args) {

        if (args.length < 7) {
            System.out.println("Format :java CloudConnection <accesskey>  <secretkey> <region> <proxyHost> <proxyPort> <proxyUser> <proxyPass>");
            return;
        }

        CloudInfo cdInfo = new CloudInfo("test");
        cdInfo.setAWSAccessKey(EgCrypt.decrypt(args[0]));
        cdInfo.setAWSSecretKey(EgCrypt.decrypt(args[1]));
        String region = args[2];
        cdInfo.setEc2RegionName(region);
        cdInfo.setProxyHost(args[3]);
        cdInfo.setProxyPort(args[4]);
        cdInfo.setProxyPassword(args[5]);
        cdInfo.setProxyPassword(args[6]);

        // The region object is built by hand, with its endpoint looked up from CloudConstants for
        // the given name.
        CloudRegions cldRegions = new CloudRegions("Test");
        cldRegions.setRegionName(region);
        cldRegions.setRegionEndPoint(CloudConstants.getAWSEC2RegionEndPoint(region));

        // Construction starts the fetching thread; its results appear in outResult once run has
        // set them.
        CloudInstanceDetails details = new CloudInstanceDetails(cdInfo, cldRegions);

        System.out.println(" outResult =" + details.outResult);

    }

}
