/*
 * Collects one region's AWS inventory for a reporting job: classic load balancers, application and
 * network load balancers, WorkSpaces, and EC2 networking resources. Each public method gets its
 * own client from the passed CloudConnection, calls describe APIs, and flattens the results into
 * Hashtables of strings and lists. Records use "~!~" between fields and "-" for missing values.
 * Exceptions are caught at the call level and at the item level, so a failing call or a bad item
 * leaves out only its part and a partial result is still returned. A finally block hands each
 * client back to the connection, and the two instance fields only label or gate console tracing.
 */
package unnamed;

import com.amazonaws.services.ec2.AmazonEC2Client;
import com.amazonaws.services.ec2.model.Address;
import com.amazonaws.services.ec2.model.CustomerGateway;
import com.amazonaws.services.ec2.model.DescribeAddressesRequest;
import com.amazonaws.services.ec2.model.DescribeAddressesResult;
import com.amazonaws.services.ec2.model.DescribeCustomerGatewaysRequest;
import com.amazonaws.services.ec2.model.DescribeCustomerGatewaysResult;
import com.amazonaws.services.ec2.model.DescribeDhcpOptionsRequest;
import com.amazonaws.services.ec2.model.DescribeDhcpOptionsResult;
import com.amazonaws.services.ec2.model.DescribeEgressOnlyInternetGatewaysRequest;
import com.amazonaws.services.ec2.model.DescribeEgressOnlyInternetGatewaysResult;
import com.amazonaws.services.ec2.model.DescribeInternetGatewaysRequest;
import com.amazonaws.services.ec2.model.DescribeInternetGatewaysResult;
import com.amazonaws.services.ec2.model.DescribeNatGatewaysRequest;
import com.amazonaws.services.ec2.model.DescribeNatGatewaysResult;
import com.amazonaws.services.ec2.model.DescribeNetworkAclsRequest;
import com.amazonaws.services.ec2.model.DescribeNetworkAclsResult;
import com.amazonaws.services.ec2.model.DescribeRouteTablesRequest;
import com.amazonaws.services.ec2.model.DescribeRouteTablesResult;
import com.amazonaws.services.ec2.model.DescribeSecurityGroupsRequest;
import com.amazonaws.services.ec2.model.DescribeSecurityGroupsResult;
import com.amazonaws.services.ec2.model.DescribeSubnetsRequest;
import com.amazonaws.services.ec2.model.DescribeSubnetsResult;
import com.amazonaws.services.ec2.model.DescribeVpcEndpointServiceConfigurationsRequest;
import com.amazonaws.services.ec2.model.DescribeVpcEndpointServiceConfigurationsResult;
import com.amazonaws.services.ec2.model.DescribeVpcEndpointsRequest;
import com.amazonaws.services.ec2.model.DescribeVpcEndpointsResult;
import com.amazonaws.services.ec2.model.DescribeVpcPeeringConnectionsRequest;
import com.amazonaws.services.ec2.model.DescribeVpcPeeringConnectionsResult;
import com.amazonaws.services.ec2.model.DescribeVpcsRequest;
import com.amazonaws.services.ec2.model.DescribeVpcsResult;
import com.amazonaws.services.ec2.model.DescribeVpnConnectionsRequest;
import com.amazonaws.services.ec2.model.DescribeVpnConnectionsResult;
import com.amazonaws.services.ec2.model.DescribeVpnGatewaysRequest;
import com.amazonaws.services.ec2.model.DescribeVpnGatewaysResult;
import com.amazonaws.services.ec2.model.DhcpConfiguration;
import com.amazonaws.services.ec2.model.DhcpOptions;
import com.amazonaws.services.ec2.model.EgressOnlyInternetGateway;
import com.amazonaws.services.ec2.model.InternetGateway;
import com.amazonaws.services.ec2.model.InternetGatewayAttachment;
import com.amazonaws.services.ec2.model.NatGateway;
import com.amazonaws.services.ec2.model.NatGatewayAddress;
import com.amazonaws.services.ec2.model.NetworkAcl;
import com.amazonaws.services.ec2.model.NetworkAclAssociation;
import com.amazonaws.services.ec2.model.RouteTable;
import com.amazonaws.services.ec2.model.RouteTableAssociation;
import com.amazonaws.services.ec2.model.SecurityGroup;
import com.amazonaws.services.ec2.model.ServiceConfiguration;
import com.amazonaws.services.ec2.model.Subnet;
import com.amazonaws.services.ec2.model.Tag;
import com.amazonaws.services.ec2.model.Vpc;
import com.amazonaws.services.ec2.model.VpcAttachment;
import com.amazonaws.services.ec2.model.VpcEndpoint;
import com.amazonaws.services.ec2.model.VpcPeeringConnection;
import com.amazonaws.services.ec2.model.VpcPeeringConnectionStateReason;
import com.amazonaws.services.ec2.model.VpcPeeringConnectionVpcInfo;
import com.amazonaws.services.ec2.model.VpnConnection;
import com.amazonaws.services.ec2.model.VpnGateway;
import com.amazonaws.services.elasticloadbalancing.AmazonElasticLoadBalancingClient;
import com.amazonaws.services.elasticloadbalancing.model.DescribeInstanceHealthRequest;
import com.amazonaws.services.elasticloadbalancing.model.DescribeInstanceHealthResult;
import com.amazonaws.services.elasticloadbalancing.model.DescribeLoadBalancerAttributesRequest;
import com.amazonaws.services.elasticloadbalancing.model.DescribeLoadBalancerAttributesResult;
import com.amazonaws.services.elasticloadbalancing.model.DescribeLoadBalancersRequest;
import com.amazonaws.services.elasticloadbalancing.model.DescribeLoadBalancersResult;
import com.amazonaws.services.elasticloadbalancing.model.InstanceState;
import com.amazonaws.services.elasticloadbalancing.model.LoadBalancerAttributes;
import com.amazonaws.services.elasticloadbalancing.model.LoadBalancerDescription;
import com.amazonaws.services.elasticloadbalancingv2.model.AvailabilityZone;
import com.amazonaws.services.elasticloadbalancingv2.model.DescribeTargetGroupsRequest;
import com.amazonaws.services.elasticloadbalancingv2.model.DescribeTargetGroupsResult;
import com.amazonaws.services.elasticloadbalancingv2.model.DescribeTargetHealthRequest;
import com.amazonaws.services.elasticloadbalancingv2.model.DescribeTargetHealthResult;
import com.amazonaws.services.elasticloadbalancingv2.model.LoadBalancer;
import com.amazonaws.services.elasticloadbalancingv2.model.TargetDescription;
import com.amazonaws.services.elasticloadbalancingv2.model.TargetGroup;
import com.amazonaws.services.elasticloadbalancingv2.model.TargetHealth;
import com.amazonaws.services.elasticloadbalancingv2.model.TargetHealthDescription;
import com.amazonaws.services.workspaces.AmazonWorkspacesClient;
import com.amazonaws.services.workspaces.model.DescribeWorkspacesConnectionStatusRequest;
import com.amazonaws.services.workspaces.model.DescribeWorkspacesConnectionStatusResult;
import com.amazonaws.services.workspaces.model.DescribeWorkspacesRequest;
import com.amazonaws.services.workspaces.model.DescribeWorkspacesResult;
import com.amazonaws.services.workspaces.model.Workspace;
import com.amazonaws.services.workspaces.model.WorkspaceConnectionStatus;
import com.amazonaws.services.workspaces.model.WorkspaceProperties;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps no AWS state between calls, because every method takes the connection and region as
 * arguments and releases its client before returning. The result tables are raw Hashtables, so
 * callers must cast keys and values, and no key or value may be null.
 */
class AWSClientApiHelper {

    /**
     * Used only as a prefix on the console trace lines, so output from several helpers running at
     * once can be told apart.
     */
    private String reportingName = "";

    /**
     * Gates every System.out trace in the class; it starts false and the shown methods only read
     * it.
     */
    private boolean debugenable = false;
    //this class will have all the methods to gather the AWS data from the AWS client apis in a common structure
    //output from all the methods will be collected in Hashtable 

    //initialized the class with reporting name
    public AWSClientApiHelper(String reportingName) {
        // The name is used as given and is never checked; a null name just prints as the text null
        // in trace lines.
        this.reportingName = reportingName;
    }

    /**
     * Returns the classic ELB data running in the profile region.
     *
     * @param awsconnection CloudConnection object to obtain the web client
     *
     * @param profileRegionName current region using which thread is authorized
     *
     * @return a Hashtable keyed by load balancer name whose values hold the
     * data of that load balancer
     *
     */
    public Hashtable getClasicElbAPIData(CloudConnection awsconnection, String profileRegionName) {

        // Tracing happens only when debugenable is true, both here and after the table is built,
        // so the normal path writes nothing to the console.
        if (debugenable) {
            System.out.println(reportingName + " AWSClientApiHelper classic elb region : " + profileRegionName);
        }
        // Maps each load balancer name to a Hashtable of that balancer's details. It stays empty
        // when the connection is null, the client cannot be made, or the describe call fails.
        Hashtable ht_elbData = new Hashtable();

        // Declared outside the try so the finally block can release the client even if a describe
        // call throws.
        AmazonElasticLoadBalancingClient elbClient = null;
        try {
            // A null connection skips all calls and the method returns the empty table.
            if (awsconnection != null) {
                // The classic client is built per region, so one call to this method covers
                // exactly one region.
                elbClient = awsconnection.getAWSClasicELBConnection(profileRegionName);
                //gets ELB name and its corresponding healthy instances information
                if (elbClient != null) {
                    //describe load balancers
                    DescribeLoadBalancersResult describeLoadBalancersResult = elbClient.describeLoadBalancers(new DescribeLoadBalancersRequest());
                    // Each level of the response is null-checked in turn, so a missing list yields
                    // an empty result instead of an exception.
                    if (describeLoadBalancersResult != null) {
                        List loadBalancerDescriptions = describeLoadBalancersResult.getLoadBalancerDescriptions();
                        if (loadBalancerDescriptions != null) {
                            // The SDK list is walked with a raw Iterator, so each element is cast
                            // to LoadBalancerDescription by hand.
                            for (Iterator iterator = loadBalancerDescriptions.iterator(); iterator.hasNext();) {
                                LoadBalancerDescription loadBalancerDescription = (LoadBalancerDescription) iterator.next();
                                // A per-balancer try: any exception while reading one balancer,
                                // including a Hashtable rejecting a null value below, drops only
                                // that balancer and the loop moves on to the next.
                                try {
                                    //get the name of load Balancer
                                    String loadBalancerName = loadBalancerDescription.getLoadBalancerName();
                                    // The name is the result key and the argument to the two later
                                    // describe calls, so a balancer without one is skipped.
                                    if (loadBalancerName == null) {
                                        continue;
                                    }
                                    //get availability zones
                                    List availabilityZones = loadBalancerDescription.getAvailabilityZones();
                                    // Zones are joined with a leading comma that is stripped
                                    // afterwards; for example a zone list of us-east-1a and
                                    // us-east-1b builds ",us-east-1a,us-east-1b" and then
                                    // "us-east-1a,us-east-1b". Null entries are skipped, and an
                                    // empty list leaves "".
                                    String availZone = "";
                                    if (availabilityZones != null) {
                                        for (Iterator iterator1 = availabilityZones.iterator(); iterator1.hasNext();) {
                                            String availZones = (String) iterator1.next();
                                            if (availZones != null) {
                                                availZone = availZone + "," + availZones;
                                            }
                                        }
                                    }
                                    // Only one leading comma can exist, because every appended
                                    // zone is prefixed by a single comma, so removing the first
                                    // character is enough.
                                    if (availZone != null && availZone.startsWith(",")) {
                                        availZone = availZone.substring(1);
                                    }
                                    //get DNS name
                                    String dnsName = loadBalancerDescription.getDNSName();
                                    //create list to store the information about the healthy and unhealthy instances
                                    ArrayList al_healthyInstances = new ArrayList();
                                    // Three buckets split the instances by health state; they are
                                    // stored even when empty, so readers always find all three
                                    // keys.
                                    ArrayList al_UnhealthyInstances = new ArrayList();
                                    // Receives instances whose state is neither InService nor
                                    // OutOfService, such as Unknown.
                                    ArrayList al_OtherInstances = new ArrayList();
                                    List listOfInstances = loadBalancerDescription.getInstances();
                                    // The health call is made only when the balancer has
                                    // registered instances, which saves a request for empty
                                    // balancers and leaves all three buckets empty.
                                    if (listOfInstances != null && listOfInstances.size() > 0) {
                                        // Health is asked for this balancer only and for its own
                                        // registered instances, so each state returned belongs to
                                        // this balancer.
                                        DescribeInstanceHealthResult describeInstanceHealthResult = elbClient.describeInstanceHealth(new DescribeInstanceHealthRequest(loadBalancerName).withInstances(listOfInstances));
                                        if (describeInstanceHealthResult != null) {
                                            List listofInstanceStates = describeInstanceHealthResult.getInstanceStates();
                                            if (listofInstanceStates != null) {
                                                for (Iterator iterator2 = listofInstanceStates.iterator(); iterator2.hasNext();) {
                                                    InstanceState instanceState = (InstanceState) iterator2.next();
                                                    // Records without an instance id are skipped, since
                                                    // the id is the first field of every entry.
                                                    String instanceId = instanceState.getInstanceId();
                                                    //gets the instance id
                                                    if (instanceId == null) {
                                                        continue;
                                                    }
                                                    String reasonCode = instanceState.getReasonCode();
                                                    //gets the state of the instance
                                                    String strState = instanceState.getState();
                                                    String strDesc = instanceState.getDescription();
                                                    // Unhealthy and other entries use the form
                                                    // id~!~state~!~description, for example
                                                    // "i-0abc~!~OutOfService~!~Instance has failed at
                                                    // least the UnhealthyThreshold".
                                                    String instanceDetails = instanceId + "~!~" + strState + "~!~" + strDesc;
                                                    if (strState != null) {
                                                        // States are compared without case. Healthy entries
                                                        // keep only id and state, for example
                                                        // "i-0abc~!~InService", while the other two buckets
                                                        // also carry the description. An instance whose
                                                        // state is null goes into no bucket at all.
                                                        if (strState.equalsIgnoreCase("InService")) {
                                                            //add to healthy list of instances
                                                            al_healthyInstances.add(instanceId + "~!~" + strState);
                                                        } else if (strState.equalsIgnoreCase("OutOfService")) {
                                                            //add to unhealthy instances list
                                                            al_UnhealthyInstances.add(instanceDetails);
                                                        } else {
                                                            //add to other instances list
                                                            al_OtherInstances.add(instanceDetails);
                                                        }
                                                    }//if strState not null
                                                }//for listofInstanceStates
                                            }//if listofInstanceStates not null
                                        }//if describeInstanceHealthResult != null                                    
                                    }
                                    //get if the cross zone is enabled
                                    Boolean cz = null;
                                    // A second request per balancer reads its attributes, so the
                                    // number of calls grows with the number of balancers in the
                                    // region.
                                    DescribeLoadBalancerAttributesResult describeLoadBalAttribute = elbClient.describeLoadBalancerAttributes(new DescribeLoadBalancerAttributesRequest().withLoadBalancerName(loadBalancerName));
                                    if (describeLoadBalAttribute != null) {
                                        LoadBalancerAttributes LBattributes = describeLoadBalAttribute.getLoadBalancerAttributes();
                                        if (LBattributes != null) {
                                            // If the attributes carry no cross-zone setting, this
                                            // chained call throws and the per-balancer catch
                                            // leaves the whole balancer out.
                                            cz = LBattributes.getCrossZoneLoadBalancing().getEnabled();
                                        }
                                    }
                                    //get scheme
                                    String scheme = loadBalancerDescription.getScheme();
                                    //store all ELB values per ELB name instance
                                    Hashtable ht_singleStats = new Hashtable();
                                    // Hashtable rejects null values, so a null DNS name, a null
                                    // scheme, or a cross-zone flag still null because the
                                    // attribute call returned nothing throws here and this
                                    // balancer is dropped. Keys are AvailabilityZone, DnsName,
                                    // HealthyHost, UnHealthyHost, OtherHost, crossZone and scheme.
                                    ht_singleStats.put("AvailabilityZone", availZone);
                                    ht_singleStats.put("DnsName", dnsName);
                                    ht_singleStats.put("HealthyHost", al_healthyInstances);
                                    ht_singleStats.put("UnHealthyHost", al_UnhealthyInstances);
                                    ht_singleStats.put("OtherHost", al_OtherInstances);
                                    ht_singleStats.put("crossZone", cz);
                                    ht_singleStats.put("scheme", scheme);
                                    //put all data in hashtable : Key is loadbalancer name and value as the hashtable of all related data
                                    ht_elbData.put(loadBalancerName, ht_singleStats);
                                } catch (Exception e1) {
                                }

                            }//for loadBalancerDescriptions                    
                        }
                    }//if describeLoadBalancersResult                
                }//client not null
            }
        } catch (Exception e) {
        } finally {
            //clean up the client once the methods gets complete. 
            if (elbClient != null) {
                // A non-null client can only come from a non-null connection, so this call needs
                // no extra check. It runs whether the try finished normally or threw.
                awsconnection.disconnectWebClient(elbClient);
            }
        }

        // The dump is printed after the finally block, so it shows exactly what the caller
        // receives.
        if (debugenable) {
            System.out.println(reportingName + " AWSClientApiHelper classic ht_elbData : " + ht_elbData);
        }
        //return the Hashtable containing the the ELB data
        return ht_elbData;

    }

    //method for application Load balancer and Network load Balancer
    /**
     * Returns the Application and Network load balancer data running in the
     * profile region.
     *
     * @param awsconnection CloudConnection object to obtain the web client
     *
     * @param profileRegionName current region using which thread is authorized
     *
     * @return a Hashtable holding the application load balancer data under
     * "ApplicationELB" and the network load balancer data under "NetworkELB"
     *
     */
    public Hashtable getElbAPIData(CloudConnection awsconnection, String profileRegionName) {

        // Same trace gating as the classic method; the region is printed before any call is made.
        if (debugenable) {
            System.out.println(reportingName + " AWSClientApiHelper Application/Network ELB regionName : " + profileRegionName);
        }
        // The version 2 client class is written in full because its simple name matches the
        // imported classic client.
        com.amazonaws.services.elasticloadbalancingv2.AmazonElasticLoadBalancingClient elbClient = null;
        // Holds at most two keys, ApplicationELB and NetworkELB. Each maps a balancer name to that
        // balancer's detail table.
        Hashtable ht_elbData = new Hashtable();
        try {
            if (awsconnection != null) {
                // The version 2 connection is made per region, just like the classic one, and the
                // same disconnect call releases it.
                elbClient = awsconnection.getAWSELBConnection(profileRegionName);
                //gets the type of ELB, scheme, DNS name, securty group, availability zones and all instances (healthy, unhealthy, other)
                if (elbClient != null) {
                    // An inner try around the whole listing: if describeLoadBalancers fails,
                    // nothing is added and the empty table is returned.
                    try {
                        com.amazonaws.services.elasticloadbalancingv2.model.DescribeLoadBalancersResult describeLBResult = elbClient.describeLoadBalancers(new com.amazonaws.services.elasticloadbalancingv2.model.DescribeLoadBalancersRequest());
                        // The result is not null-checked, so a null response throws here and the
                        // inner catch leaves the table empty.
                        List loadBalancers = describeLBResult.getLoadBalancers();
                        // Application and network balancers are gathered apart and joined into the
                        // result only at the end.
                        Hashtable ht_aplnData = new Hashtable();
                        Hashtable ht_ntwkData = new Hashtable();
                        if (loadBalancers != null) {
                            for (Iterator iterator = loadBalancers.iterator(); iterator.hasNext();) {
                                //inside loop start
                                try {
                                    // next() is called inside the per-balancer try, so an element
                                    // that fails to cast is skipped like any other bad balancer
                                    // and the loop still moves forward.
                                    LoadBalancer loadBalancer = (LoadBalancer) iterator.next();
                                    //get loadBalancer Name
                                    String loadBalancerName = loadBalancer.getLoadBalancerName();
                                    //get the loadBalancerArn
                                    String loadBalancerArn = loadBalancer.getLoadBalancerArn();
                                    //get the type of loadbalancer APPLICATION/ NETWORK
                                    String str_type = loadBalancer.getType();
                                    //get scheme
                                    String scheme = loadBalancer.getScheme();
                                    //get load Balancer state
                                    String str_lbState = loadBalancer.getState().getCode().toString();
                                    // The short ARN keeps everything after the first slash that
                                    // follows the last colon. For
                                    // arn:aws:elasticloadbalancing:region:acct:loadbalancer/app/web/abc
                                    // the first step gives ":loadbalancer/app/web/abc" and the
                                    // second gives "app/web/abc".
                                    String loadbalancerArn = "";
                                    if (loadBalancerArn != null && loadBalancerArn.indexOf(":") != -1) {
                                        loadbalancerArn = loadBalancerArn.substring(loadBalancerArn.lastIndexOf(":"));
                                    }
                                    // The first step keeps the colon itself, so any slash sits
                                    // after index zero and the > 0 test holds whenever a slash is
                                    // present. If no slash is present, the value keeps its leading
                                    // colon.
                                    if (loadbalancerArn != null && loadbalancerArn.indexOf("/") > 0) {
                                        loadbalancerArn = loadbalancerArn.substring(loadbalancerArn.indexOf("/") + 1);
                                    }
                                    // The state text is turned into a number: active 0,
                                    // active_impaired 1, provisioning 2, failed 3, compared
                                    // without case. Any other or missing code stays -5.
                                    double lbState = -5;
                                    if (str_lbState != null) {
                                        if (str_lbState.equalsIgnoreCase("Active")) {
                                            lbState = 0;
                                        } else if (str_lbState.equalsIgnoreCase("Active_impaired")) {
                                            lbState = 1;
                                        } else if (str_lbState.equalsIgnoreCase("Provisioning")) {
                                            lbState = 2;
                                        } else if (str_lbState.equalsIgnoreCase("Failed")) {
                                            lbState = 3;
                                        }
                                    }
                                    //get DNS Name
                                    String str_DNSname = loadBalancer.getDNSName();
                                    //gets the vpcId
                                    String str_vpcId = loadBalancer.getVpcId();
                                    //get security groups
                                    ArrayList securityGroup = (ArrayList) loadBalancer.getSecurityGroups();
                                    // Group ids are joined with a trailing comma that is then cut
                                    // off, for example "sg-1,sg-2". A balancer with no groups,
                                    // such as a network balancer, gets "-".
                                    String str_secturityGrp = "";
                                    if (securityGroup != null) {
                                        for (Iterator iterator1 = securityGroup.iterator(); iterator1.hasNext();) {
                                            String str_sgName = (String) iterator1.next();
                                            str_secturityGrp = str_secturityGrp + str_sgName + ",";
                                        }
                                        if (str_secturityGrp.endsWith(",")) {
                                            str_secturityGrp = str_secturityGrp.substring(0, str_secturityGrp.length() - 1);
                                        }
                                    }
                                    if (str_secturityGrp == null || str_secturityGrp.length() == 0) {
                                        str_secturityGrp = "-";
                                    }

                                    //gets the availability zones
                                    List availabilityZone = loadBalancer.getAvailabilityZones();
                                    // Zone names are joined the same trailing-comma way, for
                                    // example "us-east-1a,us-east-1b", and fall back to "-" when
                                    // there are none.
                                    String availZone = "";
                                    if (availabilityZone != null) {
                                        for (Iterator iterator2 = availabilityZone.iterator(); iterator2.hasNext();) {
                                            AvailabilityZone azs = (AvailabilityZone) iterator2.next();
                                            String str_azone = azs.getZoneName();
                                            availZone = availZone + str_azone + ",";
                                        }
                                        if (availZone.endsWith(",")) {
                                            availZone = availZone.substring(0, availZone.length() - 1);
                                        }
                                    }
                                    if (availZone == null || availZone.length() == 0) {
                                        availZone = "-";
                                    }
                                    // Traced per balancer before the target group calls, so the
                                    // state and zones show even if those later calls fail.
                                    if (debugenable) {
                                        System.out.println(reportingName + " : " + loadBalancerName + " AWSClientApiHelper Applicn/Network str_lbState : " + str_lbState + " availZone : " + availZone);
                                    }
                                    // These four lists collect target health and group names from
                                    // every target group of this balancer, merged together.
                                    ArrayList healthyIns = new ArrayList();
                                    ArrayList unHealthyIns = new ArrayList();
                                    ArrayList others = new ArrayList();
                                    ArrayList al_targetGroup = new ArrayList();
                                    // Target groups are looked up only for named balancers;
                                    // unnamed ones keep empty lists and are later lost anyway,
                                    // when the null name fails as a Hashtable key.
                                    if (loadBalancerName != null) {
                                        //gets target group
                                        DescribeTargetGroupsResult describeTGResult = elbClient.describeTargetGroups(new DescribeTargetGroupsRequest().withLoadBalancerArn(loadBalancerArn));
                                        if (describeTGResult != null) {
                                            List targetGroups = describeTGResult.getTargetGroups();
                                            if (targetGroups != null) {
                                                for (Iterator iterator3 = targetGroups.iterator(); iterator3.hasNext();) {
                                                    TargetGroup targetGroup = (TargetGroup) iterator3.next();
                                                    String targetGroupArn = targetGroup.getTargetGroupArn();
                                                    // A target group with no ARN cannot be queried for
                                                    // health, so it is skipped entirely, name included.
                                                    if (targetGroupArn == null || targetGroupArn.length() == 0) {
                                                        continue;
                                                    }
                                                    String targetgrpName = targetGroup.getTargetGroupName();
                                                    if (targetgrpName != null) {
                                                        al_targetGroup.add(targetgrpName);
                                                    }
                                                    //gets the information related to the target Groups
                                                    DescribeTargetHealthResult describeTGHealthResult = elbClient.describeTargetHealth(new DescribeTargetHealthRequest().withTargetGroupArn(targetGroupArn));
                                                    TargetHealth targetHealth = null;
                                                    if (describeTGHealthResult != null) {
                                                        List targetHealthDescriptions = describeTGHealthResult.getTargetHealthDescriptions();
                                                        // The description list is not null-checked; a null
                                                        // list throws and the per-balancer catch drops the
                                                        // whole balancer, including groups already read.
                                                        for (Iterator iterator4 = targetHealthDescriptions.iterator(); iterator4.hasNext();) {
                                                            //get the details of the target Group instances
                                                            TargetHealthDescription targetHealthDesc = (TargetHealthDescription) iterator4.next();
                                                            // Id and description default to "-" when the target
                                                            // or its health object is missing. The state
                                                            // defaults to "", so a target with no health object
                                                            // is filed under others with an empty state field.
                                                            String str_targetId = "-";
                                                            String str_tDesc = "-";
                                                            String str_tState = "";
                                                            TargetDescription tren = targetHealthDesc.getTarget();
                                                            if (tren != null) {
                                                                str_targetId = tren.getId();
                                                            }
                                                            TargetHealth targetHealth1 = targetHealthDesc.getTargetHealth();
                                                            if (targetHealth1 != null) {
                                                                str_tDesc = targetHealth1.getDescription();
                                                                str_tState = targetHealth1.getState();
                                                            }
                                                            // Each entry reads
                                                            // group~!~target~!~state~!~description, for example
                                                            // "web-tg~!~i-0abc~!~unhealthy~!~Health checks
                                                            // failed".
                                                            String targetDetails = targetgrpName + "~!~" + str_targetId + "~!~" + str_tState + "~!~" + str_tDesc;
                                                            // Healthy and unhealthy are matched without case and
                                                            // any other state, such as initial or draining, goes
                                                            // to others. A health object whose state is null
                                                            // adds the target to no list.
                                                            if (str_tState != null) {
                                                                if (str_tState.equalsIgnoreCase("Healthy")) {
                                                                    healthyIns.add(targetDetails);
                                                                } else if (str_tState.equalsIgnoreCase("UnHealthy")) {
                                                                    unHealthyIns.add(targetDetails);
                                                                } else {
                                                                    others.add(targetDetails);
                                                                }
                                                            }
                                                        }//for iterator4
                                                    }
                                                }//for iterator3
                                            }//if targetGroups != null
                                        }//if describeTGResult != null 
                                    }//if loadBalancerName != null
                                    //gather all data and store in hashtable
                                    Hashtable ht_lbData = new Hashtable();
                                    // Hashtable rejects null values, so a null scheme, DNS name or
                                    // VPC id throws here and this balancer is dropped. The state
                                    // is boxed as a Double, with -5 for unknown.
                                    ht_lbData.put("state", new Double(lbState));
                                    ht_lbData.put("loadbalancerArn", loadbalancerArn);
                                    ht_lbData.put("scheme", scheme);
                                    ht_lbData.put("DNSName", str_DNSname);
                                    ht_lbData.put("VPCId", str_vpcId);
                                    ht_lbData.put("securityGrp", str_secturityGrp);
                                    ht_lbData.put("AvailabilityZone", availZone);
                                    // The size test never fails, so HealthyIns and UnHealthyIns
                                    // are stored for every balancer, even when empty, while Others
                                    // and TargetGroups appear only when non-empty. Readers must
                                    // allow for those two keys being absent.
                                    if (healthyIns != null && healthyIns.size() >= 0) {
                                        ht_lbData.put("HealthyIns", healthyIns);
                                    }
                                    if (unHealthyIns != null && unHealthyIns.size() >= 0) {
                                        ht_lbData.put("UnHealthyIns", unHealthyIns);
                                    }
                                    if (others != null && others.size() > 0) {
                                        ht_lbData.put("Others", others);
                                    }
                                    if (al_targetGroup != null && al_targetGroup.size() > 0) {
                                        ht_lbData.put("TargetGroups", al_targetGroup);
                                    }
                                    //fill the application and network data
                                    if (str_type.equalsIgnoreCase("application")) {
                                        ht_aplnData.put(loadBalancerName, ht_lbData);
                                    } else {
                                        ht_ntwkData.put(loadBalancerName, ht_lbData);
                                    }
                                } catch (Exception e) {}
                            }//for inside loop
                        }//if loadBalancers not null
                        //fill only if network and application data hashtable is having some data
                        if (ht_aplnData != null && ht_aplnData.size() > 0) {
                            ht_elbData.put("ApplicationELB", ht_aplnData);
                        }
                        if (ht_ntwkData != null && ht_ntwkData.size() > 0) {
                            ht_elbData.put("NetworkELB", ht_ntwkData);
                        }
                    } catch (Exception e) {}//catch inside region
                }//client not null
            }
        } catch (Exception e) {
        } finally {
            //clean up the client once the methods gets complete. 
            if (elbClient != null) {
                // Same release rule as the classic method: it runs after both the inner and the
                // outer catch.
                awsconnection.disconnectWebClient(elbClient);
            }
        }
        if (debugenable) {
            System.out.println(reportingName + " AWSClientApiHelper Applicn/Network ht_elbData : " + ht_elbData);
        }

        // On any failure before the loop, this is an empty table, never null.
        return ht_elbData;
    }

    /**
     * Returns a Hashtable keyed by workspace id in two passes. The first pass stores each
     * workspace's state, user, volumes and running mode; the second merges connection state and
     * the last user connection time into the same entries.
     */
    public Hashtable getWorkspaceIdData(CloudConnection awsconnection, String profileRegionName) {
        // Traces the region only; the gathered table is traced just before the return.
        if (debugenable) {
            System.out.println(reportingName + " AWSClientApiHelper WorkspaceId " + profileRegionName);
        }
        // Shared by both passes, so the second pass can add to entries the first pass created.
        Hashtable ht_stats = new Hashtable();

        // Held outside the try so the finally block can release it after either pass.
        AmazonWorkspacesClient workspaceClient = null;
        try {
            // Only the region is checked here; a null connection throws on the next line and the
            // outer catch returns the empty table.
            if (profileRegionName != null) {
                workspaceClient = awsconnection.getAWSWorkspacesConection(profileRegionName);
                //workspace API data 
                if (workspaceClient != null) {
                    //describe workspace
                    DescribeWorkspacesResult describeWorkSpaceResult = workspaceClient.describeWorkspaces(new DescribeWorkspacesRequest());
                    if (describeWorkSpaceResult != null) {
                        List workspaces = describeWorkSpaceResult.getWorkspaces();
                        if (workspaces != null) {
                            // An index loop is used because each element is fetched by position
                            // and cast to Workspace.
                            for (int index = 0; index < workspaces.size(); index++) {
                                // A per-workspace try: a failure on one item, such as a null id
                                // used as a Hashtable key, leaves out only that workspace.
                                try {
                                    Workspace workspace = (Workspace) workspaces.get(index);
                                    if (workspace != null) {
                                        String bundleId = workspace.getBundleId();
                                        String computerName = workspace.getComputerName();
                                        String directoryId = workspace.getDirectoryId();
                                        String errorCode = workspace.getErrorCode();
                                        String errorMessage = workspace.getErrorMessage();
                                        String ipAddress = workspace.getIpAddress();
                                        String state = workspace.getState();
                                        String subnetId = workspace.getSubnetId();
                                        String userName = workspace.getUserName();
                                        String workspaceId = workspace.getWorkspaceId();
                                        WorkspaceProperties workspaceProperties = workspace.getWorkspaceProperties();
                                        // Volumes and running mode stay unset when the workspace
                                        // has no properties, and are then replaced by the
                                        // fallbacks below.
                                        Integer rootVolume = null;
                                        Integer userVolume = null;
                                        String str_runningMode = "";
                                        if (workspaceProperties != null) {
                                            rootVolume = workspaceProperties.getRootVolumeSizeGib();
                                            str_runningMode = workspaceProperties.getRunningMode();
                                            userVolume = workspaceProperties.getUserVolumeSizeGib();
                                        }
                                        // Empty or null text fields become "-" so they can be
                                        // stored; Hashtable rejects null values and the dash keeps
                                        // the record readable.
                                        if (state == null || state.length() == 0) {
                                            state = "-";
                                        }
                                        if (userName == null || userName.length() == 0) {
                                            userName = "-";
                                        }
                                        if (computerName == null || computerName.length() == 0) {
                                            computerName = "-";
                                        }
                                        if (ipAddress == null || ipAddress.length() == 0) {
                                            ipAddress = "-";
                                        }
                                        if (directoryId == null || directoryId.length() == 0) {
                                            directoryId = "-";
                                        }
                                        // Missing volume sizes become -5, a number that cannot be
                                        // a real size, so the value stays numeric.
                                        if (rootVolume == null) {
                                            rootVolume = -5;
                                        }
                                        if (userVolume == null) {
                                            userVolume = -5;
                                        }
                                        if (str_runningMode == null || str_runningMode.length() == 0) {
                                            str_runningMode = "-";
                                        }
                                        // Computer name, IP address and directory id are packed
                                        // into one field, for example "WSAMZN-1~!~-~!~d-123" when
                                        // the IP address is missing.
                                        String str_computerName_ip = computerName + "~!~" + ipAddress + "~!~" + directoryId;
                                        //create hash table whose key is workspaceid and value is the hashtable of data related to it
                                        if (ht_stats != null && ht_stats.containsKey(workspaceId)) {
                                            Hashtable ht_valData = (Hashtable) ht_stats.get(workspaceId);
                                            ht_valData.put("Status", state);
                                            ht_valData.put("UserData", userName);
                                            ht_valData.put("DD_data_status", str_computerName_ip);
                                            ht_valData.put("RootVolume", rootVolume);
                                            ht_valData.put("UserVolume", userVolume);
                                            ht_valData.put("RunMode", str_runningMode);
                                            // The directory id gets its own key only when a real
                                            // id is present; otherwise readers find it only inside
                                            // DD_data_status.
                                            if (!directoryId.equalsIgnoreCase("-")) {
                                                ht_valData.put("Directory_Id", directoryId);
                                            }
                                            // Put back under the same key; the map is the one
                                            // already stored, so this changes nothing further.
                                            ht_stats.put(workspaceId, ht_valData);
                                        } else {
                                            // A first-seen workspace gets a fresh table with the
                                            // same keys as the update branch.
                                            Hashtable ht_data = new Hashtable();
                                            ht_data.put("Status", state);
                                            ht_data.put("UserData", userName);
                                            ht_data.put("DD_data_status", str_computerName_ip);
                                            ht_data.put("RootVolume", rootVolume);
                                            ht_data.put("UserVolume", userVolume);
                                            ht_data.put("RunMode", str_runningMode);
                                            if (!directoryId.equalsIgnoreCase("-")) {
                                                ht_data.put("Directory_Id", directoryId);
                                            }
                                            ht_stats.put(workspaceId, ht_data);

                                        }
                                    }//if workspace not null               
                                } catch (Exception e6) {

                                }
                            }//for loop
                        }
                    }//if describeWorkSpaceResult !=null    
                    //get the connection status
                    //workspace connection status
                    try {
                        // Returns connection data for workspaces in the region, matched to the
                        // first pass by workspace id.
                        DescribeWorkspacesConnectionStatusResult describeWorkSpaceCSResult = workspaceClient.describeWorkspacesConnectionStatus(new DescribeWorkspacesConnectionStatusRequest());
                        if (describeWorkSpaceCSResult != null) {
                            List workspacesConnectionStatus = describeWorkSpaceCSResult.getWorkspacesConnectionStatus();
                            if (workspacesConnectionStatus != null) {
                                for (int index = 0; index < workspacesConnectionStatus.size(); index++) {
                                    try {
                                        WorkspaceConnectionStatus workspaceConnectionStatus = (WorkspaceConnectionStatus) workspacesConnectionStatus.get(index);
                                        if (workspaceConnectionStatus != null) {
                                            String str_connectionState = workspaceConnectionStatus.getConnectionState();
                                            Date d_connectionStateCheckTimestamp = workspaceConnectionStatus.getConnectionStateCheckTimestamp();
                                            Date d_lastknownUserConnTimeStamp = workspaceConnectionStatus.getLastKnownUserConnectionTimestamp();
                                            // The id is again the key, so a null id throws in
                                            // containsKey and only that status record is skipped.
                                            String workspaceId = workspaceConnectionStatus.getWorkspaceId();
                                            //update state and last known user connection time
                                            if (ht_stats != null && ht_stats.containsKey(workspaceId)) {
                                                Hashtable ht_valData = (Hashtable) ht_stats.get(workspaceId);
                                                ht_valData.put("State", str_connectionState);
                                                ht_valData.put("LastKnownUser", d_lastknownUserConnTimeStamp);
                                                ht_stats.put(workspaceId, ht_valData);
                                            } else {
                                                // A connection record with no matching workspace
                                                // still creates an entry, holding only State and
                                                // LastKnownUser.
                                                Hashtable ht_data = new Hashtable();
                                                ht_data.put("State", str_connectionState);
                                                ht_data.put("LastKnownUser", d_lastknownUserConnTimeStamp);
                                                ht_stats.put(workspaceId, ht_data);
                                            }
                                        }
                                    } catch (Exception e6) {

                                    }
                                }//for loop
                            }
                        }//if describeWorkSpaceCSResult !=null
                    } catch (Exception e3) {
                    }//catch connection status inside region
                }//workspace client not null
            }
        } catch (Exception e) {
        } finally {
            //clean up the client once the methods gets complete. 
            if (workspaceClient != null) {
                // Released after both passes, whether they finished or threw.
                awsconnection.disconnectWebClient(workspaceClient);
            }
        }
        if (debugenable) {
            System.out.println(reportingName + " AWSClientApiHelper workspaceID ht_stats : " + ht_stats);
        }
        // Keyed by workspace id, and empty when the region is null or the first call fails.
        return ht_stats;
    }

    //vpc data
    public Hashtable getEC2VPCData(CloudConnection awsconnection, String profileRegionName) {
        // Unlike the other methods, a null region returns null below instead of an empty table, so
        // callers must check for both.
        Hashtable ht_vpcData = new Hashtable();
        // Checked before the endpoint is built, because the string calls below would throw on
        // null.
        if (profileRegionName == null) {
            return null;
        }

        // The region is turned into an EC2 endpoint: a bare name such as us-east-1 gets both the
        // ec2 prefix and the amazonaws.com domain added. A value already starting with https: and
        // ending in .com is used unchanged.
        String endpointRegion = profileRegionName;
        if (!endpointRegion.startsWith("https:")) {
            endpointRegion = "https://ec2." + endpointRegion;
        }
        if (!endpointRegion.endsWith(".com")) {
            endpointRegion = endpointRegion + ".amazonaws.com";
        }
        // Declared outside the try so the finally block can release it.
        AmazonEC2Client ec2Client = null;
        try {
            // The connection returns a general client that is cast to the EC2 type; if the cast or
            // the call fails, the outer catch returns the empty table and nothing is released.
            ec2Client = (AmazonEC2Client) awsconnection.getAWSConnectionWithURL(endpointRegion);
            if (ec2Client != null) {
                //VPC
                ArrayList al_vpc = new ArrayList();
                try {
                    // Each section follows the same pattern: one describe call, null checks on the
                    // response and its list, a per-item try, "-" for empty fields, then one record
                    // string.
                    DescribeVpcsResult describeVpcResult = ec2Client.describeVpcs(new DescribeVpcsRequest());
                    if (describeVpcResult != null) {
                        List vpcs = describeVpcResult.getVpcs();
                        if (vpcs != null) {
                            for (Iterator iterator = vpcs.iterator(); iterator.hasNext();) {
                                Vpc vpc = (Vpc) iterator.next();
                                if (vpc != null) {
                                    try {
                                        String str_cidrBlock = vpc.getCidrBlock();
                                        String str_dhcpOptions = vpc.getDhcpOptionsId();
                                        String str_insTenancy = vpc.getInstanceTenancy();
                                        // A null IsDefault flag throws here, and the per-VPC catch
                                        // leaves that VPC out of the list.
                                        String isDefaultVpc = vpc.getIsDefault().toString();
                                        String str_state = vpc.getState();
                                        String str_vpcId = vpc.getVpcId();
                                        if (str_vpcId == null || str_vpcId.length() == 0) {
                                            str_vpcId = "-";
                                        }
                                        if (str_state == null || str_state.length() == 0) {
                                            str_state = "-";
                                        }
                                        if (str_cidrBlock == null || str_cidrBlock.length() == 0) {
                                            str_cidrBlock = "-";
                                        }
                                        if (str_dhcpOptions == null || str_dhcpOptions.length() == 0) {
                                            str_dhcpOptions = "-";
                                        }
                                        if (str_insTenancy == null || str_insTenancy.length() == 0) {
                                            str_insTenancy = "-";
                                        }
                                        // The fields are id, state, CIDR, DHCP options id, tenancy
                                        // and the default flag, for example
                                        // "vpc-1a~!~available~!~cidr~!~dopt-9z~!~default~!~true".
                                        String vpcDetails = str_vpcId + "~!~" + str_state + "~!~" + str_cidrBlock + "~!~" + str_dhcpOptions + "~!~" + str_insTenancy + "~!~" + isDefaultVpc;
                                        al_vpc.add(vpcDetails);
                                    } catch (Exception e7) {
                                    }
                                }//if vpc not null
                            }//for iterator
                        }//if vpcs not null
                    }//if describeVpc not null
                } catch (Exception e2) {
                }//catch for vpc inside region
                // The key is added only for a non-empty list, so a region with no VPCs has no vpc
                // key.
                if (al_vpc != null && al_vpc.size() > 0) {
                    ht_vpcData.put("vpc", al_vpc);
                }
                if (debugenable) {
                    // al_vpc is never null, so the size print cannot throw.
                    System.out.println(reportingName + " AWSClientApiHelper VPC size : " + al_vpc.size() + " al_vpc : " + al_vpc);
                }
                //SUBNET
                ArrayList al_subnet = new ArrayList();
                try {
                    DescribeSubnetsResult describeSubnetResult = ec2Client.describeSubnets(new DescribeSubnetsRequest());
                    if (describeSubnetResult != null) {
                        List subnets = describeSubnetResult.getSubnets();
                        if (subnets != null) {
                            for (Iterator iterator1 = subnets.iterator(); iterator1.hasNext();) {
                                try {
                                    Subnet subnet = (Subnet) iterator1.next();
                                    // The Boolean and Integer fields are turned into text with
                                    // toString, so a null in any of them throws and the subnet is
                                    // left out. The dash checks below then only catch empty text.
                                    String isAssignIPv6AddrOnCreation = subnet.getAssignIpv6AddressOnCreation().toString();
                                    String str_availZone = subnet.getAvailabilityZone();
                                    String availableIpAddressCount = subnet.getAvailableIpAddressCount().toString();
                                    String str_cidrBlock = subnet.getCidrBlock();
                                    String isDefault = subnet.getDefaultForAz().toString();
                                    String isMapPublicIPOnLaunch = subnet.getMapPublicIpOnLaunch().toString();
                                    String str_state = subnet.getState();
                                    String str_subnetId = subnet.getSubnetId();
                                    String str_vpcId = subnet.getVpcId();
                                    //handle null values
                                    if (str_subnetId == null || str_subnetId.length() == 0) {
                                        str_subnetId = "-";
                                    }
                                    if (str_state == null || str_state.length() == 0) {
                                        str_state = "-";
                                    }
                                    if (str_vpcId == null || str_vpcId.length() == 0) {
                                        str_vpcId = "-";
                                    }
                                    if (str_cidrBlock == null || str_cidrBlock.length() == 0) {
                                        str_cidrBlock = "-";
                                    }
                                    if (availableIpAddressCount == null || availableIpAddressCount.length() == 0) {
                                        availableIpAddressCount = "-";
                                    }
                                    if (str_availZone == null || str_availZone.length() == 0) {
                                        str_availZone = "-";
                                    }
                                    if (isDefault == null || isDefault.length() == 0) {
                                        isDefault = "-";
                                    }
                                    if (isMapPublicIPOnLaunch == null || isMapPublicIPOnLaunch.length() == 0) {
                                        isMapPublicIPOnLaunch = "-";
                                    }
                                    if (isAssignIPv6AddrOnCreation == null || isAssignIPv6AddrOnCreation.length() == 0) {
                                        isAssignIPv6AddrOnCreation = "-";
                                    }
                                    // Nine fields: id, state, VPC id, CIDR, free IP count, zone,
                                    // default-for-zone, map-public-IP and assign-IPv6 flags.
                                    String subnetDetails = str_subnetId + "~!~" + str_state + "~!~" + str_vpcId + "~!~" + str_cidrBlock + "~!~" + availableIpAddressCount + "~!~" + str_availZone + "~!~" + isDefault + "~!~" + isMapPublicIPOnLaunch + "~!~" + isAssignIPv6AddrOnCreation;
                                    al_subnet.add(subnetDetails);
                                } catch (Exception e8) {
                                }//catch inside subnets
                            }//subnet iterator
                        }//subnet !=null)
                    }//if describeSubnetResult !=null
                } catch (Exception e3) {
                }//catch for subnet inside region
                if (al_subnet != null && al_subnet.size() > 0) {
                    ht_vpcData.put("subnet", al_subnet);
                }
                //ROUTETABLE
                ArrayList al_routetable = new ArrayList();
                try {
                    DescribeRouteTablesResult routeTableResult = ec2Client.describeRouteTables(new DescribeRouteTablesRequest());
                    if (routeTableResult != null) {
                        List routeTables = routeTableResult.getRouteTables();
                        if (routeTables != null) {
                            for (Iterator iterator2 = routeTables.iterator(); iterator2.hasNext();) {
                                try {
                                    RouteTable routeTable = (RouteTable) iterator2.next();
                                    // The association list is not null-checked, so a route table
                                    // without it throws and is left out.
                                    List associations = routeTable.getAssociations();
                                    String subnetId = "";
                                    // Stays "-" when the table has no associations, so the flag
                                    // field then holds a dash instead of true or false.
                                    String isMain = "-";
                                    for (Iterator iterator3 = associations.iterator(); iterator3.hasNext();) {
                                        RouteTableAssociation routeTableAssociation = (RouteTableAssociation) iterator3.next();
                                        // Once an association is the main one, the Main flag
                                        // stays "true". Subnet ids from all associations are
                                        // joined with commas.
                                        if (!"true".equals(isMain)) {
                                            // A null Main flag throws here and drops the whole
                                            // route table, unless an earlier association already
                                            // set the flag to true.
                                            isMain = routeTableAssociation.getMain().toString();
                                        }
                                        String strSubnetId = routeTableAssociation.getSubnetId();
                                        if (strSubnetId != null) {
                                            // Subnet ids are joined with a leading comma that is
                                            // stripped next; main-only associations carry no
                                            // subnet and add nothing.
                                            subnetId = subnetId + "," + strSubnetId;
                                        }
                                    }
                                    if (subnetId != null && subnetId.startsWith(",")) {
                                        subnetId = subnetId.substring(1);
                                    }

                                    String str_routeTableId = routeTable.getRouteTableId();
                                    String str_vpcId = routeTable.getVpcId();
                                    //handle null values
                                    if (str_routeTableId == null || str_routeTableId.length() == 0) {
                                        str_routeTableId = "-";
                                    }
                                    if (str_vpcId == null || str_vpcId.length() == 0) {
                                        str_vpcId = "-";
                                    }
                                    if (subnetId == null || subnetId.length() == 0) {
                                        subnetId = "-";
                                    }
                                    // The fields are table id, subnet list, main flag and VPC id,
                                    // for example "rtb-1~!~subnet-a,subnet-b~!~false~!~vpc-1".
                                    String routetableDetails = str_routeTableId + "~!~" + subnetId + "~!~" + isMain + "~!~" + str_vpcId;
                                    al_routetable.add(routetableDetails);
                                } catch (Exception e9) {
                                }//catch inside route table
                            }//for routetable iterator
                        }//if (routeTables !=null)
                    }//if (routeTableResult !=null)
                } catch (Exception e4) {
                }//catch region wise route table
                if (al_routetable != null && al_routetable.size() > 0) {
                    ht_vpcData.put("route", al_routetable);
                }
                //INTERNET GATEWAY
                ArrayList al_internetgateway = new ArrayList();
                try {
                    DescribeInternetGatewaysResult describeIGGatewayResult = ec2Client.describeInternetGateways(new DescribeInternetGatewaysRequest());
                    if (describeIGGatewayResult != null) {
                        List internetGateways = describeIGGatewayResult.getInternetGateways();
                        if (internetGateways != null) {
                            for (Iterator iterator4 = internetGateways.iterator(); iterator4.hasNext();) {
                                try {
                                    InternetGateway internetGateway = (InternetGateway) iterator4.next();
                                    List attachments = internetGateway.getAttachments();
                                    String str_attachState = "-";
                                    String str_igateVpcId = "-";
                                    if (attachments != null) {
                                        // Each attachment overwrites the last, so a gateway with
                                        // several attachments reports only the final one's state
                                        // and VPC.
                                        for (Iterator iterator5 = attachments.iterator(); iterator5.hasNext();) {
                                            InternetGatewayAttachment internetGatewayAttachment = (InternetGatewayAttachment) iterator5.next();
                                            str_attachState = internetGatewayAttachment.getState();
                                            str_igateVpcId = internetGatewayAttachment.getVpcId();
                                        }//for attachments iterator
                                    }
                                    // Read after the attachments so the record starts with the id
                                    // even though it is fetched last.
                                    String str_igateId = internetGateway.getInternetGatewayId();
                                    //handle null values
                                    if (str_igateId == null || str_igateId.length() == 0) {
                                        str_igateId = "-";
                                    }
                                    if (str_attachState == null || str_attachState.length() == 0) {
                                        str_attachState = "-";
                                    }
                                    if (str_igateVpcId == null || str_igateVpcId.length() == 0) {
                                        str_igateVpcId = "-";
                                    }
                                    // The fields are gateway id, attachment state and attached VPC
                                    // id; a detached gateway shows "-" for the last two.
                                    String internetGatewayDetails = str_igateId + "~!~" + str_attachState + "~!~" + str_igateVpcId;
                                    al_internetgateway.add(internetGatewayDetails);
                                } catch (Exception e10) {
                                }//catch inside internetGateways iterator
                            }//for iterator
                        }//if IGGateways !=null
                    }//if describeIGGatewayResult !=null
                } catch (Exception e5) {
                }//catch igw for region
                if (al_internetgateway != null && al_internetgateway.size() > 0) {
                    ht_vpcData.put("internetgateway", al_internetgateway);
                }
                //EGRESSINTERENTGATEWAY
                ArrayList al_egressIPgateway = new ArrayList();
                try {
                    // Egress-only gateways are listed apart from internet gateways but keep the
                    // same three-field layout.
                    DescribeEgressOnlyInternetGatewaysResult describeEIGatewayResult = ec2Client.describeEgressOnlyInternetGateways(new DescribeEgressOnlyInternetGatewaysRequest());
                    if (describeEIGatewayResult != null) {
                        List egressOnlyInternetGateways = describeEIGatewayResult.getEgressOnlyInternetGateways();
                        if (egressOnlyInternetGateways != null) {
                            for (Iterator iterator6 = egressOnlyInternetGateways.iterator(); iterator6.hasNext();) {
                                try {
                                    EgressOnlyInternetGateway egressOnlyInternetGateway = (EgressOnlyInternetGateway) iterator6.next();
                                    String str_egressId = egressOnlyInternetGateway.getEgressOnlyInternetGatewayId();
                                    List eattachments = egressOnlyInternetGateway.getAttachments();
                                    String str_egressattachState = "-";
                                    String str_egressVpcId = "-";
                                    if (eattachments != null) {
                                        // As with internet gateways, only the last attachment's
                                        // state and VPC survive the loop.
                                        for (Iterator eiterator3 = eattachments.iterator(); eiterator3.hasNext();) {
                                            InternetGatewayAttachment egressGatewayAttachment = (InternetGatewayAttachment) eiterator3.next();
                                            str_egressattachState = egressGatewayAttachment.getState();
                                            str_egressVpcId = egressGatewayAttachment.getVpcId();
                                        }
                                    }
                                    //handle null values

                                    if (str_egressattachState == null || str_egressattachState.length() == 0) {
                                        str_egressattachState = "-";
                                    }
                                    if (str_egressId == null || str_egressId.length() == 0) {
                                        str_egressId = "-";
                                    }
                                    if (str_egressVpcId == null || str_egressVpcId.length() == 0) {
                                        str_egressVpcId = "-";
                                    }
                                    // The fields are egress gateway id, attachment state and VPC
                                    // id.
                                    String egressIntGatewayDetails = str_egressId + "~!~" + str_egressattachState + "~!~" + str_egressVpcId;
                                    al_egressIPgateway.add(egressIntGatewayDetails);
                                } catch (Exception e11) {
                                }//egressOnlyInternetGateway catch inside region
                            }//eigateways iterator
                        }//eigatewas!=null
                    }//describe eigateway !=null
                } catch (Exception e6) {
                }//egress igw catch of region
                if (al_egressIPgateway != null && al_egressIPgateway.size() > 0) {
                    ht_vpcData.put("egressinternetgateway", al_egressIPgateway);
                }
                //DHCPOPTIONSET
                ArrayList al_dhcpoptionSet = new ArrayList();
                try {
                    DescribeDhcpOptionsResult describeDHCPSetsResult = ec2Client.describeDhcpOptions(new DescribeDhcpOptionsRequest());
                    if (describeDHCPSetsResult != null) {
                        List dhcpOptions = describeDHCPSetsResult.getDhcpOptions();
                        if (dhcpOptions != null) {
                            for (Iterator dhcpIterator = dhcpOptions.iterator(); dhcpIterator.hasNext();) {
                                try {
                                    DhcpOptions dhcpOption = (DhcpOptions) dhcpIterator.next();
                                    // Each option set becomes one record whose second field lists
                                    // every key with its values.
                                    List dhcpconfig = dhcpOption.getDhcpConfigurations();
                                    String key_value = "";
                                    if (dhcpconfig != null) {
                                        for (Iterator dhcpconfigIt = dhcpconfig.iterator(); dhcpconfigIt.hasNext();) {
                                            DhcpConfiguration dhcpConfig = (DhcpConfiguration) dhcpconfigIt.next();
                                            String dhcpMapKey = dhcpConfig.getKey();
                                            List dhcpValues = dhcpConfig.getValues();
                                            String dhcpMapValues = "";

                                            // The value list is not null-checked, so a
                                            // configuration without values throws and the whole
                                            // option set is left out.
                                            for (Iterator dhcpValuesIt = dhcpValues.iterator(); dhcpValuesIt.hasNext();) {
                                                String dhcpValue = (String) dhcpValuesIt.next();
                                                dhcpMapValues = dhcpMapValues + dhcpValue + ",";
                                            }
                                            // Values are joined with a trailing comma that is then
                                            // cut off, for example "v1,v2".
                                            if (dhcpMapValues.endsWith(",")) {
                                                dhcpMapValues = dhcpMapValues.substring(0, dhcpMapValues.length() - 1);
                                            }
                                            if (dhcpMapKey != null && dhcpMapValues != null) {
                                                // Entries use the same comma as values, so
                                                // "k1=v1,v2,k2=v3" can be split into entries only at
                                                // each "key=" and not at commas alone.
                                                key_value = key_value + dhcpMapKey + "=" + dhcpMapValues + ",";
                                            }
                                        }//for dhcpconfig Iterator
                                        // Drops the final comma added after the last entry.
                                        if (key_value != null && key_value.endsWith(",")) {
                                            key_value = key_value.substring(0, key_value.length() - 1);
                                        }
                                    }
                                    String str_dhcpOptionsId = dhcpOption.getDhcpOptionsId();
                                    //handle null values
                                    if (str_dhcpOptionsId == null || str_dhcpOptionsId.length() == 0) {
                                        str_dhcpOptionsId = "-";
                                    }
                                    if (key_value == null || key_value.length() == 0) {
                                        key_value = "-";
                                    }
                                    // The fields are option set id and the key-value text, or "-"
                                    // when the set has no configurations.
                                    String dhcpDetails = str_dhcpOptionsId + "~!~" + key_value;
                                    al_dhcpoptionSet.add(dhcpDetails);
                                } catch (Exception e12) {
                                }//iteration of iterator
                            }//dhcpoptions iterator
                        }//dhcpoptions !=null
                    }//describeDHCPSetsResult
                } catch (Exception e7) {
                }//catch region
                if (al_dhcpoptionSet != null && al_dhcpoptionSet.size() > 0) {
                    ht_vpcData.put("dhcpoptionset", al_dhcpoptionSet);
                }

                //ELASTICIP
                ArrayList al_elasticIp = new ArrayList();
                try {
                    // Elastic IP addresses allocated in the region, whether or not they are
                    // associated.
                    DescribeAddressesResult describeAddressesResult = ec2Client.describeAddresses(new DescribeAddressesRequest());
                    if (describeAddressesResult != null) {
                        List addresses = describeAddressesResult.getAddresses();
                        if (addresses != null) {
                            for (Iterator elasticIpItr = addresses.iterator(); elasticIpItr.hasNext();) {
                                try {
                                    Address address = (Address) elasticIpItr.next();
                                    String str_allocationId = address.getAllocationId();
                                    String str_associationId = address.getAssociationId();
                                    String str_domain = address.getDomain();
                                    String str_instanceId = address.getInstanceId();
                                    String str_netInterfaceId = address.getNetworkInterfaceId();
                                    String str_privateIP = address.getPrivateIpAddress();
                                    String str_publicip = address.getPublicIp();
                                    //handle null values
                                    if (str_allocationId == null || str_allocationId.length() == 0) {
                                        str_allocationId = "-";
                                    }
                                    if (str_instanceId == null || str_instanceId.length() == 0) {
                                        str_instanceId = "-";
                                    }
                                    if (str_privateIP == null || str_privateIP.length() == 0) {
                                        str_privateIP = "-";
                                    }
                                    if (str_domain == null || str_domain.length() == 0) {
                                        str_domain = "-";
                                    }
                                    if (str_associationId == null || str_associationId.length() == 0) {
                                        str_associationId = "-";
                                    }
                                    if (str_netInterfaceId == null || str_netInterfaceId.length() == 0) {
                                        str_netInterfaceId = "-";
                                    }
                                    if (str_publicip == null || str_publicip.length() == 0) {
                                        str_publicip = "-";
                                    }
                                    // The public IP comes first, then allocation id, instance id,
                                    // private IP, domain, association id and network interface id;
                                    // an unassociated address shows "-" for the association
                                    // fields.
                                    String eipadressDetails = str_publicip + "~!~" + str_allocationId + "~!~" + str_instanceId + "~!~" + str_privateIP + "~!~" + str_domain + "~!~" + str_associationId + "~!~" + str_netInterfaceId;
                                    al_elasticIp.add(eipadressDetails);
                                } catch (Exception e13) {
                                }//iterator
                            }//elaticIpIterator
                        }//address !=null
                    }//describeaddressResult

                } catch (Exception e8) {
                    //catch region
                }
                if (al_elasticIp != null && al_elasticIp.size() > 0) {
                    ht_vpcData.put("elasticip", al_elasticIp);
                }
                //ENDPOINT
                //gets the data related to the endpoints
                ArrayList al_endpoint = new ArrayList();
                try {
                    // Interface and gateway endpoints are both listed here, with their type kept
                    // as one field.
                    DescribeVpcEndpointsResult describeVpcEndpointsResult = ec2Client.describeVpcEndpoints(new DescribeVpcEndpointsRequest());
                    if (describeVpcEndpointsResult != null) {
                        List vpcEndpoints = describeVpcEndpointsResult.getVpcEndpoints();
                        //iterate over the vpcEndpoints 
                        if (vpcEndpoints != null) {
                            for (Iterator endpointIt = vpcEndpoints.iterator(); endpointIt.hasNext();) {
                                try {
                                    VpcEndpoint vpcEndpoint = (VpcEndpoint) endpointIt.next();
                                    // A null creation time throws here and drops the endpoint. The
                                    // Date is rendered with its default toString form.
                                    String str_creationTimeStamp = vpcEndpoint.getCreationTimestamp().toString();
                                    List netIntfId = vpcEndpoint.getNetworkInterfaceIds();
                                    String strNetworkInterfaceId = "";
                                    if (netIntfId != null) {
                                        for (Iterator netIntfIdIt = netIntfId.iterator(); netIntfIdIt.hasNext();) {
                                            String netIntfld = (String) netIntfIdIt.next();
                                            if (netIntfld != null) {
                                                // Network interface ids are joined with a leading
                                                // comma, stripped below; gateway endpoints usually
                                                // have none and end up with "-".
                                                strNetworkInterfaceId = strNetworkInterfaceId + "," + netIntfld;
                                            }
                                        }
                                    }
                                    if (strNetworkInterfaceId != null && strNetworkInterfaceId.startsWith(",")) {
                                        strNetworkInterfaceId = strNetworkInterfaceId.substring(1);
                                    }

                                    // Despite its name, this holds the endpoint's service name and
                                    // fills the third record field.
                                    String strPrivateDnsEnabled = vpcEndpoint.getServiceName();
                                    String strState = vpcEndpoint.getState();
                                    List subIds = vpcEndpoint.getSubnetIds();
                                    String strSubnetId = "";
                                    if (subIds != null) {
                                        for (Iterator subIdsIt = subIds.iterator(); subIdsIt.hasNext();) {
                                            String subIds1 = (String) subIdsIt.next();
                                            if (subIds1 != null) {
                                                // Subnet ids use the same leading-comma join and the
                                                // same stripping.
                                                strSubnetId = strSubnetId + "," + subIds1;
                                            }
                                        }
                                    }
                                    if (strSubnetId != null && strSubnetId.startsWith(",")) {
                                        strSubnetId = strSubnetId.substring(1);
                                    }
                                    String strEndpointId = vpcEndpoint.getVpcEndpointId();
                                    String strEndpointtype = vpcEndpoint.getVpcEndpointType();
                                    String strVpcId = vpcEndpoint.getVpcId();
                                    if (strNetworkInterfaceId == null || strNetworkInterfaceId.length() == 0) {
                                        strNetworkInterfaceId = "-";
                                    }
                                    if (strSubnetId == null || strSubnetId.length() == 0) {
                                        strSubnetId = "-";
                                    }
                                    if (strEndpointId == null || strEndpointId.length() == 0) {
                                        strEndpointId = "-";
                                    }
                                    if (strVpcId == null || strVpcId.length() == 0) {
                                        strVpcId = "-";
                                    }
                                    if (strPrivateDnsEnabled == null || strPrivateDnsEnabled.length() == 0) {
                                        strPrivateDnsEnabled = "-";
                                    }
                                    if (strEndpointtype == null || strEndpointtype.length() == 0) {
                                        strEndpointtype = "-";
                                    }
                                    if (strState == null || strState.length() == 0) {
                                        strState = "-";
                                    }
                                    if (str_creationTimeStamp == null || str_creationTimeStamp.length() == 0) {
                                        str_creationTimeStamp = "-";
                                    }
                                    // Eight fields: endpoint id, VPC id, service name, type,
                                    // state, creation time, network interface ids and subnet ids.
                                    String endpointDetails = strEndpointId + "~!~" + strVpcId + "~!~" + strPrivateDnsEnabled + "~!~" + strEndpointtype + "~!~" + strState + "~!~" + str_creationTimeStamp + "~!~" + strNetworkInterfaceId
                                            + "~!~" + strSubnetId;
                                    al_endpoint.add(endpointDetails);
                                } catch (Exception e14) {
                                } //vpcendpoint iterator
                            }//vpcendpoints iterator
                        }//vpcendpoints !=null
                    }//describeVpcEndpontResult !=null
                } catch (Exception e9) {
                }//catch region data
                if (al_endpoint != null && al_endpoint.size() > 0) {
                    ht_vpcData.put("endpoint", al_endpoint);
                }
                //ENDPOINT SERVICE
                ArrayList al_endpointservice = new ArrayList();
                try {
                    // Lists endpoint services offered from this account in the region, not the
                    // services it connects to.
                    DescribeVpcEndpointServiceConfigurationsResult describeVECResult = ec2Client.describeVpcEndpointServiceConfigurations(new DescribeVpcEndpointServiceConfigurationsRequest());
                    if (describeVECResult != null) {
                        List serviceConfigs = describeVECResult.getServiceConfigurations();
                        if (serviceConfigs != null) {
                            for (Iterator serviceConfigIt = serviceConfigs.iterator(); serviceConfigIt.hasNext();) {
                                try {
                                    ServiceConfiguration serviceConfiguration = (ServiceConfiguration) serviceConfigIt.next();
                                    if (serviceConfiguration != null) {
                                        // A null acceptance flag throws here and the service
                                        // configuration is left out.
                                        String str_acceptanceReq = serviceConfiguration.getAcceptanceRequired().toString();
                                        List availabilityZones = serviceConfiguration.getAvailabilityZones();
                                        String str_avilibilityZone = "";
                                        if (availabilityZones != null) {
                                            for (Iterator availZoneIt = availabilityZones.iterator(); availZoneIt.hasNext();) {
                                                String availabilityZone = (String) availZoneIt.next();
                                                if (availabilityZone != null) {
                                                    // Zones are joined with a leading comma that is
                                                    // stripped below, and the result falls back to "-".
                                                    str_avilibilityZone = str_avilibilityZone + "," + availabilityZone;
                                                }
                                            }//availZoneIt
                                        }
                                        if (str_avilibilityZone != null && str_avilibilityZone.startsWith(",")) {
                                            str_avilibilityZone = str_avilibilityZone.substring(1);
                                        }
                                        if (str_avilibilityZone == null || str_avilibilityZone.length() == 0) {
                                            str_avilibilityZone = "-";
                                        }

                                        List baseEpDNSNames = serviceConfiguration.getBaseEndpointDnsNames();
                                        String str_baseEpDNSNames = "";
                                        if (baseEpDNSNames != null) {
                                            for (Iterator DNSit = baseEpDNSNames.iterator(); DNSit.hasNext();) {
                                                String strDNSName = (String) DNSit.next();
                                                if (strDNSName != null) {
                                                    // Base endpoint DNS names use the same leading-comma
                                                    // join, with "-" when there are none.
                                                    str_baseEpDNSNames = str_baseEpDNSNames + "," + strDNSName;
                                                }
                                            }//DNSit
                                        }
                                        if (str_baseEpDNSNames != null && str_baseEpDNSNames.startsWith(",")) {
                                            str_baseEpDNSNames = str_baseEpDNSNames.substring(1);
                                        }
                                        if (str_baseEpDNSNames == null || str_baseEpDNSNames.length() == 0) {
                                            str_baseEpDNSNames = "-";
                                        }
                                        List nwLoadbalancerArns = serviceConfiguration.getNetworkLoadBalancerArns();
                                        String strNwLoadBalancerArns = "";
                                        if (nwLoadbalancerArns != null) {
                                            for (Iterator nwArnIt = nwLoadbalancerArns.iterator(); nwArnIt.hasNext();) {
                                                String nwLoadBalancerArn = (String) nwArnIt.next();
                                                if (nwLoadBalancerArn != null) {
                                                    //keep only the load balancer name out of the ARN
                                                    String servicename = nwLoadBalancerArn;
                                                    if (nwLoadBalancerArn.indexOf(":") > 0) {
                                                        servicename = nwLoadBalancerArn.substring(nwLoadBalancerArn.lastIndexOf(":") + 1);
                                                        if (servicename.indexOf("/") > 0) {
                                                            servicename = servicename.substring(servicename.indexOf("/") + 1);
                                                            if (servicename.indexOf("/") > 0) {
                                                                servicename = servicename.substring(0, servicename.indexOf("/"));
                                                            }
                                                        }
                                                    }//nwLBarn
                                                    strNwLoadBalancerArns = strNwLoadBalancerArns + "," + servicename;
                                                }
                                            }//nwArnIt
                                        }
                                        if (strNwLoadBalancerArns != null && strNwLoadBalancerArns.startsWith(",")) {
                                            strNwLoadBalancerArns = strNwLoadBalancerArns.substring(1);
                                        }
                                        if (strNwLoadBalancerArns == null || strNwLoadBalancerArns.length() == 0) {
                                            strNwLoadBalancerArns = "-";
                                        }

                                        String str_pvtDNSName = serviceConfiguration.getPrivateDnsName();
                                        String str_serviceId = serviceConfiguration.getServiceId();
                                        String str_serviceName = serviceConfiguration.getServiceName();
                                        String str_serviceState = serviceConfiguration.getServiceState();
                                        //handle null values
                                        if (str_pvtDNSName == null || str_pvtDNSName.length() == 0) {
                                            str_pvtDNSName = "-";
                                        }
                                        if (str_serviceId == null || str_serviceId.length() == 0) {
                                            str_serviceId = "-";
                                        }
                                        if (str_serviceName == null || str_serviceName.length() == 0) {
                                            str_serviceName = "-";
                                        }
                                        if (str_serviceState == null || str_serviceState.length() == 0) {
                                            str_serviceState = "-";
                                        }

                                        // Seven fields: service id, name, state, zones, acceptance
                                        // flag, base DNS names and private DNS name.
                                        String serviceDetails = str_serviceId + "~!~" + str_serviceName + "~!~" + str_serviceState + "~!~" + str_avilibilityZone + "~!~" + str_acceptanceReq
                                                + "~!~" + str_baseEpDNSNames + "~!~" + str_pvtDNSName;
                                        al_endpointservice.add(serviceDetails);
                                    }//serviceConfiguration !=null
                                } catch (Exception e15) {
                                }//witin serviceconfigits
                            }//serviceconfigit
                        }//servicecofngs !=null
                    }//describevecresult !=null
                } catch (Exception e9) {
                }//catch region data end point service
                if (al_endpointservice != null && al_endpointservice.size() > 0) {
                    ht_vpcData.put("endpointservice", al_endpointservice);
                }
                //NATGATEWAYS
                ArrayList al_natGateways = new ArrayList();
                try {
                    DescribeNatGatewaysResult describeNatGatewayResult = ec2Client.describeNatGateways(new DescribeNatGatewaysRequest());
                    if (describeNatGatewayResult != null) {
                        List natGateways = describeNatGatewayResult.getNatGateways();
                        //iterate over the NatGateways
                        if (natGateways != null) {
                            for (Iterator natGatewayIt = natGateways.iterator(); natGatewayIt.hasNext();) {
                                try {
                                    NatGateway natgatewayData = (NatGateway) natGatewayIt.next();
                                    // Each address fills three comma lists in parallel, but empty
                                    // parts are skipped on their own, so the nth item of one list
                                    // need not match the nth item of another.
                                    List natGatewaysAddress = natgatewayData.getNatGatewayAddresses();
                                    String str_PvtAddresses = "";
                                    String str_PublicAddresses = "";
                                    String str_netintIds = "";
                                    if (natGatewaysAddress != null) {
                                        for (Iterator natGatewayAdrIt = natGatewaysAddress.iterator(); natGatewayAdrIt.hasNext();) {
                                            NatGatewayAddress natatewayAdr = (NatGatewayAddress) natGatewayAdrIt.next();
                                            //check for netIntfId
                                            String strNetworkAdrId = natatewayAdr.getNetworkInterfaceId();
                                            if (strNetworkAdrId != null && strNetworkAdrId.length() > 0) {
                                                str_netintIds = str_netintIds + "," + strNetworkAdrId;
                                            }
                                            //check for private Id
                                            String strPvtIp = natatewayAdr.getPrivateIp();
                                            if (strPvtIp != null && strPvtIp.length() > 0) {
                                                str_PvtAddresses = str_PvtAddresses + "," + strPvtIp;
                                            }
                                            String strPublicIp = natatewayAdr.getPublicIp();
                                            if (strPublicIp != null && strPublicIp.length() > 0) {
                                                str_PublicAddresses = str_PublicAddresses + "," + strPublicIp;
                                            }
                                        }//natGatewayAdrIt
                                    }
                                    if (str_PvtAddresses != null && str_PvtAddresses.startsWith(",")) {
                                        str_PvtAddresses = str_PvtAddresses.substring(1);
                                    }
                                    if (str_PublicAddresses != null && str_PublicAddresses.startsWith(",")) {
                                        str_PublicAddresses = str_PublicAddresses.substring(1);
                                    }
                                    if (str_netintIds != null && str_netintIds.startsWith(",")) {
                                        str_netintIds = str_netintIds.substring(1);
                                    }
                                    String str_natgatewayId = natgatewayData.getNatGatewayId();
                                    String str_natgatewayState = natgatewayData.getState();
                                    String str_subnetId = natgatewayData.getSubnetId();
                                    String str_vpcId = natgatewayData.getVpcId();
                                    // A null creation time throws here and drops the NAT gateway;
                                    // otherwise the Date default text form is used.
                                    String str_createTimeStamp = natgatewayData.getCreateTime().toString();
                                    if (str_natgatewayId == null || str_natgatewayId.length() == 0) {
                                        str_natgatewayId = "-";
                                    }
                                    if (str_natgatewayState == null || str_natgatewayState.length() == 0) {
                                        str_natgatewayState = "-";
                                    }
                                    if (str_subnetId == null || str_subnetId.length() == 0) {
                                        str_subnetId = "-";
                                    }
                                    if (str_PublicAddresses == null || str_PublicAddresses.length() == 0) {
                                        str_PublicAddresses = "-";
                                    }
                                    if (str_PvtAddresses == null || str_PvtAddresses.length() == 0) {
                                        str_PvtAddresses = "-";
                                    }
                                    if (str_netintIds == null || str_netintIds.length() == 0) {
                                        str_netintIds = "-";
                                    }
                                    if (str_vpcId == null || str_vpcId.length() == 0) {
                                        str_vpcId = "-";
                                    }
                                    if (str_subnetId == null || str_subnetId.length() == 0) {
                                        str_subnetId = "-";
                                    }
                                    if (str_createTimeStamp == null || str_createTimeStamp.length() == 0) {
                                        str_createTimeStamp = "-";
                                    }

                                    // Eight fields: gateway id, state, public IPs, private IPs,
                                    // network interface ids, VPC id, subnet id and creation time.
                                    String natGatewayDetails = str_natgatewayId + "~!~" + str_natgatewayState + "~!~" + str_PublicAddresses + "~!~" + str_PvtAddresses + "~!~" + str_netintIds
                                            + "~!~" + str_vpcId + "~!~" + str_subnetId + "~!~" + str_createTimeStamp;
                                    al_natGateways.add(natGatewayDetails);
                                } catch (Exception e17) {
                                }//natgatewayIts                            
                            }//natgatways iterator
                        } //natgatways != null

                    }//describeNatGatewayResult !=null
                } catch (Exception e10) {
                } //nat gatways for regions                    
                if (al_natGateways != null && al_natGateways.size() > 0) {
                    ht_vpcData.put("natgateway", al_natGateways);
                }
                //VPCPEERCONNECTION                              
                ArrayList al_vpcPeers = new ArrayList();
                try {
                    DescribeVpcPeeringConnectionsResult describeVPCPeerConnResult = ec2Client.describeVpcPeeringConnections(new DescribeVpcPeeringConnectionsRequest());
                    if (describeVPCPeerConnResult != null) {
                        List vpcPeerConnections = describeVPCPeerConnResult.getVpcPeeringConnections();
                        if (vpcPeerConnections != null) {
                            for (Iterator vpcPeerConfigItr = vpcPeerConnections.iterator(); vpcPeerConfigItr.hasNext();) {
                                try {
                                    VpcPeeringConnection vpcPeeringConnection = (VpcPeeringConnection) vpcPeerConfigItr.next();
                                    // These start as "-" but are overwritten by whatever the info
                                    // object returns, so a null CIDR or VPC id then appears as the
                                    // text null in the record.
                                    String str_accepterVpcId = "-";
                                    String str_accepterCidrBlock = "-";
                                    String str_requesterCidrBlock = "-";
                                    String str_requesterVpcId = "-";
                                    VpcPeeringConnectionVpcInfo accepterVpcInfo = vpcPeeringConnection.getAccepterVpcInfo();
                                    if (accepterVpcInfo != null) {
                                        str_accepterCidrBlock = accepterVpcInfo.getCidrBlock();
                                        str_accepterVpcId = accepterVpcInfo.getVpcId();
                                    }
                                    Date d_expirTime = vpcPeeringConnection.getExpirationTime();
                                    VpcPeeringConnectionVpcInfo requesterVpcInfo = vpcPeeringConnection.getRequesterVpcInfo();
                                    if (requesterVpcInfo != null) {
                                        str_requesterCidrBlock = requesterVpcInfo.getCidrBlock();
                                        str_requesterVpcId = requesterVpcInfo.getVpcId();
                                    }
                                    VpcPeeringConnectionStateReason vpcPeeringconnStateReason = vpcPeeringConnection.getStatus();
                                    // The status code and message keep "-" only when there is no
                                    // status object at all.
                                    String str_code = "-";
                                    String str_message = "-";

                                    if (vpcPeeringconnStateReason != null) {
                                        str_code = vpcPeeringconnStateReason.getCode();
                                        str_message = vpcPeeringconnStateReason.getMessage();
                                    }
                                    String vpcPeerConnnectionId = vpcPeeringConnection.getVpcPeeringConnectionId();
                                    //handle null values
                                    if (vpcPeerConnnectionId == null || vpcPeerConnnectionId.length() == 0) {
                                        vpcPeerConnnectionId = "-";
                                    }
                                    // The field order is peering id, accepter VPC, requester CIDR,
                                    // accepter CIDR, requester VPC, status code and message, which
                                    // does not pair the requester and accepter fields side by
                                    // side.
                                    String vpcpeerDetails = vpcPeerConnnectionId + "~!~" + str_accepterVpcId + "~!~" + str_requesterCidrBlock + "~!~" + str_accepterCidrBlock + "~!~" + str_requesterVpcId + "~!~" + str_code
                                            + "~!~" + str_message;
                                    al_vpcPeers.add(vpcpeerDetails);
                                } catch (Exception e18) {
                                }//inside request                            
                            }//vpcpeerConfig iterator
                        }//vpcpeerConfigs !=null
                    }//describeVPCPeerConnresult !=nul
                } catch (Exception e11) {
                }//inside region
                if (al_vpcPeers != null && al_vpcPeers.size() > 0) {
                    ht_vpcData.put("vpcpeerconnection", al_vpcPeers);
                }
                //NETWORKACL
                ArrayList al_networkAcl = new ArrayList();
                try {
                    DescribeNetworkAclsResult describeNetwAclResult = ec2Client.describeNetworkAcls(new DescribeNetworkAclsRequest());
                    if (describeNetwAclResult != null) {
                        List networkAcls = describeNetwAclResult.getNetworkAcls();
                        if (networkAcls != null) {
                            for (Iterator networkAclIt = networkAcls.iterator(); networkAclIt.hasNext();) {
                                try {
                                    NetworkAcl networkAcl = (NetworkAcl) networkAclIt.next();
                                    List networkAclAssociations = networkAcl.getAssociations();
                                    String str_subnet = "";
                                    if (networkAclAssociations != null) {
                                        for (Iterator assoIt = networkAclAssociations.iterator(); assoIt.hasNext();) {
                                            NetworkAclAssociation networkAclAssociation = (NetworkAclAssociation) assoIt.next();
                                            String str_subnetId = networkAclAssociation.getSubnetId();
                                            // Subnet ids are joined with a trailing comma that is
                                            // then cut off; an ACL with no associations falls back
                                            // to "-".
                                            str_subnet = str_subnet + str_subnetId + ",";
                                        }//assoIT
                                        if (str_subnet.endsWith(",")) {
                                            str_subnet = str_subnet.substring(0, str_subnet.length() - 1);
                                        }
                                    }//network ACL association
                                    // A null default flag throws here and drops the ACL.
                                    String isDefaultNetworkAcl = networkAcl.getIsDefault().toString();
                                    String str_networkAclId = networkAcl.getNetworkAclId();
                                    String str_vpcId = networkAcl.getVpcId();
                                    //handle null values
                                    if (str_networkAclId == null || str_networkAclId.length() == 0) {
                                        str_networkAclId = "-";
                                    }
                                    if (str_subnet == null || str_subnet.length() == 0) {
                                        str_subnet = "-";
                                    }
                                    if (str_vpcId == null || str_vpcId.length() == 0) {
                                        str_vpcId = "-";
                                    }
                                    // The fields are ACL id, subnet list, default flag and VPC id,
                                    // stored under the key networkACLs.
                                    String networkACLDetails = str_networkAclId + "~!~" + str_subnet + "~!~" + isDefaultNetworkAcl + "~!~" + str_vpcId;
                                    al_networkAcl.add(networkACLDetails);
                                } catch (Exception e19) {
                                }//inside network acl iterator
                            }//networkAclIt
                        }//all networks !=null
                    }//response !=null
                } catch (Exception e12) {
                }//inside region network ACL                    
                if (al_networkAcl != null && al_networkAcl.size() > 0) {
                    ht_vpcData.put("networkACLs", al_networkAcl);
                }
                //SECURITYGROUPS
                ArrayList al_securityGroups = new ArrayList();
                try {
                    DescribeSecurityGroupsResult describeSecGrpResult = ec2Client.describeSecurityGroups(new DescribeSecurityGroupsRequest());
                    if (describeSecGrpResult != null) {
                        List securityGroups = describeSecGrpResult.getSecurityGroups();
                        if (securityGroups != null) {
                            for (Iterator securityGrpIt = securityGroups.iterator(); securityGrpIt.hasNext();) {
                                try {
                                    SecurityGroup securityGroup = (SecurityGroup) securityGrpIt.next();
                                    String str_desc = securityGroup.getDescription();

                                    String strGrpId = securityGroup.getGroupId();
                                    String strGrpName = securityGroup.getGroupName();
                                    String strVpcId = securityGroup.getVpcId();
                                    //handle null values
                                    if (strGrpId == null || strGrpId.length() == 0) {
                                        strGrpId = "-";
                                    }
                                    if (strGrpName == null || strGrpName.length() == 0) {
                                        strGrpName = "-";
                                    }
                                    if (strVpcId == null || strVpcId.length() == 0) {
                                        strVpcId = "-";
                                    }
                                    if (str_desc == null || str_desc.length() == 0) {
                                        str_desc = "-";
                                    }
                                    // The fields are group id, name, VPC id and description; only
                                    // identity data is kept, not rules.
                                    String securityGroupDetails = strGrpId + "~!~" + strGrpName + "~!~" + strVpcId + "~!~" + str_desc;
                                    al_securityGroups.add(securityGroupDetails);
                                } catch (Exception e20) {
                                }//security iterator
                            }//security Iterator
                        }//security grps !=null
                    }//responsee
                } catch (Exception e) {
                }
                if (al_securityGroups != null && al_securityGroups.size() > 0) {
                    ht_vpcData.put("securitygroups", al_securityGroups);
                }
                //CUSTOMERGATEWAY
                ArrayList al_customerGatewayData = new ArrayList();
                try {
                    DescribeCustomerGatewaysResult describeCustGateResult = ec2Client.describeCustomerGateways(new DescribeCustomerGatewaysRequest());
                    if (describeCustGateResult != null) {
                        List customerGateways = describeCustGateResult.getCustomerGateways();
                        if (customerGateways != null) {
                            for (Iterator customerGatewayIt = customerGateways.iterator(); customerGatewayIt.hasNext();) {
                                try {
                                    CustomerGateway customerGateway = (CustomerGateway) customerGatewayIt.next();
                                    String strCustomergatewayId = customerGateway.getCustomerGatewayId();
                                    String strIpAddress = customerGateway.getIpAddress();
                                    String strState = customerGateway.getState();
                                    String strType = customerGateway.getType();
                                    //handle null values
                                    if (strCustomergatewayId == null || strCustomergatewayId.length() == 0) {
                                        strCustomergatewayId = "-";
                                    }
                                    if (strIpAddress == null || strIpAddress.length() == 0) {
                                        strIpAddress = "-";
                                    }
                                    if (strState == null || strState.length() == 0) {
                                        strState = "-";
                                    }
                                    if (strType == null || strType.length() == 0) {
                                        strType = "-";
                                    }
                                    // The fields are gateway id, IP address, state and type.
                                    String customerGatewayDetails = strCustomergatewayId + "~!~" + strIpAddress + "~!~" + strState + "~!~" + strType;
                                    al_customerGatewayData.add(customerGatewayDetails);
                                } catch (Exception e21) {
                                }//custiterator
                            }//customergatewayiterator
                        }
                    }//describeCustGateResult  
                } catch (Exception e14) {
                }//inside region
                if (al_customerGatewayData != null && al_customerGatewayData.size() > 0) {
                    ht_vpcData.put("customergateways", al_customerGatewayData);
                }
                //VIRTUALPRIVATEGATEWAY
                ArrayList al_vpnGateWay = new ArrayList();
                try {
                    DescribeVpnGatewaysResult describeVPNResult = ec2Client.describeVpnGateways(new DescribeVpnGatewaysRequest());
                    if (describeVPNResult != null) {
                        List vpnGateways = describeVPNResult.getVpnGateways();
                        if (vpnGateways != null) {
                            for (Iterator vpnGateWayIt = vpnGateways.iterator(); vpnGateWayIt.hasNext();) {
                                try {
                                    VpnGateway vpnGateway = (VpnGateway) vpnGateWayIt.next();
                                    String strVpnGatewayState = vpnGateway.getState();
                                    String strVpnGatewatType = vpnGateway.getType();
                                    List vpcAttachments = vpnGateway.getVpcAttachments();
                                    String vpcAttachId = "";
                                    // A gateway with no attachments reports Detached; otherwise
                                    // the last attachment's state wins.
                                    String vpcAttachState = "Detached";
                                    if (vpcAttachments != null) {
                                        for (Iterator vpcAttachIt = vpcAttachments.iterator(); vpcAttachIt.hasNext();) {
                                            VpcAttachment vpcAttachment = (VpcAttachment) vpcAttachIt.next();
                                            String strVpcId = vpcAttachment.getVpcId();
                                            vpcAttachState = vpcAttachment.getState();
                                            if (strVpcId != null) {
                                                // VPC ids are joined with a trailing comma that is
                                                // cut off below, or replaced by "-".
                                                vpcAttachId += strVpcId + ",";
                                            }
                                        }
                                    }
                                    if (vpcAttachId != null && vpcAttachId.endsWith(",")) {
                                        vpcAttachId = vpcAttachId.substring(0, vpcAttachId.length() - 1);
                                    }
                                    if (vpcAttachId == null || vpcAttachId.length() == 0) {
                                        vpcAttachId = "-";
                                    }

                                    String strVpnGatewayId = vpnGateway.getVpnGatewayId();
                                    List tags = vpnGateway.getTags();
                                    String strAddedBy = "-";
                                    String strVpnName = "-";
                                    // The first tag whose key is name, in any case, gives the
                                    // display name; without one the name stays "-".
                                    if (tags != null) {
                                        for (Iterator tagIt = tags.iterator(); tagIt.hasNext();) {
                                            Tag tag = (Tag) tagIt.next();
                                            String tagKey = tag.getKey();
                                            if (tagKey != null && tagKey.equalsIgnoreCase("name")) {
                                                strVpnName = tag.getValue();

                                                break;
                                            }
                                        }
                                    }
                                    //handle null values
                                    if (strVpnGatewayId == null || strVpnGatewayId.length() == 0) {
                                        strVpnGatewayId = "-";
                                    }
                                    if (strVpnGatewayState == null || strVpnGatewayState.length() == 0) {
                                        strVpnGatewayState = "-";
                                    }
                                    if (strVpnGatewatType == null || strVpnGatewatType.length() == 0) {
                                        strVpnGatewatType = "-";
                                    }
                                    if (vpcAttachId == null || vpcAttachId.length() == 0) {
                                        vpcAttachId = "-";
                                    }
                                    // The name tag comes first, then gateway id, state, type,
                                    // attachment state and attached VPC ids.
                                    String vpngatewayDetails = strVpnName + "~!~" + strVpnGatewayId + "~!~" + strVpnGatewayState + "~!~" + strVpnGatewatType + "~!~" + vpcAttachState + "~!~" + vpcAttachId;
                                    al_vpnGateWay.add(vpngatewayDetails);
                                } catch (Exception e22) {
                                }//vpngatewatiterator
                            }//vpngatewayit
                        }//describe vpngateways !=null
                    }//describeVPnresult !=null
                } catch (Exception e15) {
                }//region data for vpngatway                    
                if (al_vpnGateWay != null && al_vpnGateWay.size() > 0) {
                    ht_vpcData.put("virtualprivategateway", al_vpnGateWay);
                }

                //SITETOSITEVPNCONNHO
                ArrayList al_sitetositeVpnConn = new ArrayList();
                try {
                    DescribeVpnConnectionsResult describeVPNConnResult = ec2Client.describeVpnConnections(new DescribeVpnConnectionsRequest());
                    if (describeVPNConnResult != null) {
                        List vpnConnections = describeVPNConnResult.getVpnConnections();
                        if (vpnConnections != null) {
                            for (Iterator sitewpnConnectionIt = vpnConnections.iterator(); sitewpnConnectionIt.hasNext();) {
                                try {
                                    VpnConnection vpnConnection = (VpnConnection) sitewpnConnectionIt.next();
                                    String strState = vpnConnection.getState();
                                    String strVpncId = vpnConnection.getVpnConnectionId();
                                    //handle null values
                                    if (strVpncId == null || strVpncId.length() == 0) {
                                        strVpncId = "-";
                                    }
                                    if (strState == null || strState.length() == 0) {
                                        strState = "-";
                                    }
                                    // Only the connection id and state are kept for each
                                    // site-to-site VPN connection.
                                    String vpnConnectionDetails = strVpncId + "~!~" + strState;
                                    al_sitetositeVpnConn.add(vpnConnectionDetails);
                                } catch (Exception e23) {
                                }
                            }
                        }
                    }//describe result

                } catch (Exception e16) {
                }
                if (al_sitetositeVpnConn != null && al_sitetositeVpnConn.size() > 0) {
                    ht_vpcData.put("sitetositevpn", al_sitetositeVpnConn);
                }

            }//ec2client not null
        } catch (Exception e2) {
        } finally {
            //clean up the client once the methods gets complete. 
            if (ec2Client != null) {
                // Runs after every section, so a failure in a late section still releases the
                // client.
                awsconnection.disconnectWebClient(ec2Client);
            }
        }
        if (debugenable) {
            // Prints the whole table, including every record string, when tracing is on.
            System.out.println(reportingName + " AWSClientApiHelper ht_vpcData : " + ht_vpcData);
        }
        // An empty table here means the client could not be made or every section came back empty
        // or failed.
        return ht_vpcData;
    }//method close

    public static void main(String[] args) {
        System.out.println("Hello World!");
    }//method
}//class
