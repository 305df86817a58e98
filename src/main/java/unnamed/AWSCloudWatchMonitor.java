/*
 * Collects CloudWatch metric values for one region and one configured service, grouped first by
 * dimension value and then by metric name. fetchAndGetMetrics looks up the region's endpoint,
 * opens a client through CloudConnection and hands it to gatherMetrics. gatherMetrics lists every
 * metric in the namespace through the paged getMetrics call and picks a time window for the
 * service. For each metric it requests the one statistic configured for that metric name, then
 * reduces the returned datapoints to a single Double, either their sum or the latest value. The
 * metricType table is filled in gatherMetrics and read later by getValue, so getValue depends on
 * gatherMetrics having run first.
 */
package unnamed;

import com.amazonaws.services.cloudwatch.AmazonCloudWatchClient;
import com.amazonaws.services.cloudwatch.model.Datapoint;
import com.amazonaws.services.cloudwatch.model.Dimension;
import com.amazonaws.services.cloudwatch.model.DimensionFilter;
import com.amazonaws.services.cloudwatch.model.GetMetricStatisticsRequest;
import com.amazonaws.services.cloudwatch.model.GetMetricStatisticsResult;
import com.amazonaws.services.cloudwatch.model.ListMetricsRequest;
import com.amazonaws.services.cloudwatch.model.ListMetricsResult;
import com.amazonaws.services.cloudwatch.model.Metric;
import com.amazonaws.services.ec2.AmazonEC2;
import com.amazonaws.services.ec2.model.DescribeInstancesRequest;
import com.amazonaws.services.ec2.model.DescribeInstancesResult;
import com.amazonaws.services.ec2.model.Instance;
import com.amazonaws.services.ec2.model.InstanceState;
import com.amazonaws.services.ec2.model.Reservation;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;

public class AWSCloudWatchMonitor {

    CloudInfo cInfo = null;

    private Hashtable metricType = null;     // contains metric name and its
									 // time series export type(sum, avg etc..)

    private String serviceName = null;

    Hashtable ht_serviceWithDimValue = null;

    String regionName = "";

    String reportingName = "";

    String index = "";
   
    CloudConnection cloudConn = null;

    /**
     * Only stores its arguments; no connection is made until fetchAndGetMetrics is called.
     */
    public AWSCloudWatchMonitor(CloudInfo cInfo, String regionName) {
	this.cInfo = cInfo;
	this.regionName = regionName;

    }

    /**
     * Returns null when the region has no entry in CloudConstants.ht_CloudwatchEndPoint or when no
     * client could be created; otherwise it returns gatherMetrics' table and disconnects the
     * client afterwards.
     */
    public Hashtable fetchAndGetMetrics() {
	cloudConn = new CloudConnection(cInfo);
	String epURL = (String) (CloudConstants.ht_CloudwatchEndPoint)
					.get(regionName);
	String nameSpace = cInfo.getNameSpace();
	serviceName = cInfo.getServiceName();
	
	reportingName = cInfo.getReportingName();
	
	if (epURL == null)
	    return (null);

	AmazonCloudWatchClient client = cloudConn.getAWSCloudWatchConnection(epURL);
	if (client == null)
	    return (null);
	Hashtable ht_data = gatherMetrics(client, regionName, nameSpace);
	cloudConn.disconnectWebClient(client);
	return (ht_data);
    }
 
    /**
     * Builds a table that maps each dimension key to an inner table, and each inner table maps a
     * metric name to a Double. Returns null when no metrics are listed. A dimension key can map to
     * an empty inner table when none of its metrics returned datapoints.
     */
    public Hashtable gatherMetrics(AmazonCloudWatchClient client,
				   String regionName, String nameSpace) {
	List<Datapoint> list_dataPoints = null;
	double double_value = -5;
	Date date = null;
	Hashtable ht_out = new Hashtable();
	List list_metrics = getMetrics(client);
	metricType = cInfo.getMetricType();
	
	ArrayList filterNames = cInfo.getFilterNames();
	if (list_metrics == null || list_metrics.size() == 0)
	    return (null);
	if (list_metrics != null && list_metrics.size() > 0) {
	    Date maxDate = null;
	    Date minDate = null;
	    // The clock is moved back by its seconds field so the window ends on a whole minute:
	    // 10:15:42 UTC becomes 10:15:00, and the default window then runs from 10:05:00 to
	    // 10:15:00.
	    GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone("UTC")); 
	    gc.add(GregorianCalendar.SECOND, -1*gc.get(GregorianCalendar.SECOND));
	    
	    // Window length depends on the service: Billing uses 6 hours, S3 and WorkSpaces use 5
	    // minutes, S3_24hrs uses 24 hours, and every other service uses 10 minutes.
	    if(serviceName.equalsIgnoreCase("Billing")){
	    	maxDate = gc.getTime();
	    	gc.add(GregorianCalendar.HOUR,-6);
	    	minDate = gc.getTime();
	    }	    
	    else if(serviceName.equalsIgnoreCase("S3") || serviceName.equalsIgnoreCase("WorkSpaces")){
	    	maxDate = gc.getTime();
	    	gc.add(GregorianCalendar.MINUTE,-5);
	    	minDate = gc.getTime();
	    }
	    else if(serviceName.equalsIgnoreCase("S3_24hrs")){
	    	maxDate = gc.getTime();
	    	gc.add(GregorianCalendar.HOUR,-24);
	    	minDate = gc.getTime();
	    }
	    else{
	    	maxDate = gc.getTime();
	    	gc.add(GregorianCalendar.MINUTE, -10);
	    	minDate = gc.getTime();
	    } 	

	    for (int i = 0; i < list_metrics.size(); i++) {
		list_dataPoints = null;
		Metric metric = (Metric) list_metrics.get(i);
		List<Dimension> list_Dim = metric.getDimensions();

		// The key is built from the metric's dimensions. One dimension gives its value. Two
		// dimensions give "first:second", except that a target group and load balancer pair is
		// written as "loadbalancer:targetgroup". Any other count leaves the key empty, and the
		// metric is then skipped below.
		String dimValue = "";
		double begin = -5;
		if (list_Dim.size() == 1) {
			   // For elb_network, per-load-balancer metrics are kept only when the metric is
			   // ConsumedLCUs.
			   if(serviceName.equalsIgnoreCase("elb_network") && list_Dim.get(0).getName().equalsIgnoreCase("loadbalancer") && !metric.getMetricName().equalsIgnoreCase("consumedlcus")){
				   continue;
			   }
			dimValue = list_Dim.get(0).getValue();
		}else if (list_Dim.size() == 2){
			if((serviceName.equalsIgnoreCase("elb_network") || serviceName.equalsIgnoreCase("elb_application")) && list_Dim.get(0).getName().equalsIgnoreCase("targetgroup") && list_Dim.get(1).getName().equalsIgnoreCase("loadbalancer")){
				 dimValue = list_Dim.get(1).getValue()+":"+list_Dim.get(0).getValue();
			 }else if((serviceName.equalsIgnoreCase("elb_application")) && list_Dim.get(0).getName().equalsIgnoreCase("loadbalancer") && list_Dim.get(1).getName().equalsIgnoreCase("AvailabilityZone")){
				 continue;
			 }
			 else{
				 dimValue = list_Dim.get(0).getValue()+":"+list_Dim.get(1).getValue();
			 }
		}else if(list_Dim.size() >= 3){
			if(serviceName.equalsIgnoreCase("elb_network") || serviceName.equalsIgnoreCase("elb_application")){
				 continue;
			  }
		}

		if (dimValue == null || dimValue.length() == 0)
		    continue;          

		// If the same metric name turns up again under one dimension key, the first occurrence
		// wins and later ones are skipped.
		if (!ht_out.containsKey(dimValue))
		    ht_out.put(dimValue, new Hashtable());
		Hashtable ht = (Hashtable) ht_out.get(dimValue);
		if (ht.containsKey(metric.getMetricName()))
		    continue;
		String metricName = metric.getMetricName();
		
		// EC2 instances whose key matches any excluded pattern are dropped before any statistics
		// are requested. The check reads filterNames.get(0), so at least one filter name must be
		// configured.
		if(serviceName.equalsIgnoreCase("EC2") && ((String)filterNames.get(0)).equalsIgnoreCase("InstanceId") && (cInfo != null)){
			ArrayList alExcludeInstance = cInfo.getExcludedInstances();
			if(alExcludeInstance != null && alExcludeInstance.size() > 0){
				int alExcSize = alExcludeInstance.size();
				boolean isSkip = false;
				for(int nbr = 0; nbr < alExcSize; nbr++){
					String excludeRegionName = (String)alExcludeInstance.get(nbr);
					if(excludeRegionName != null && isPaternMatch(dimValue, excludeRegionName)){
						System.out.println(reportingName + " [AWSCloudWatchMonitor] " + dimValue + " is in exclude list");
						isSkip = true;
						break;
					}
				}
				if(isSkip)
					continue;
			}
			
		}
		if (metricName == null || metricName.length() <= 0)
		    continue;
		try {
		    ArrayList al_metricName = new ArrayList();
		    // Only metrics that have a statistic configured in metricType are queried; all others
		    // are silently left out.
		    String ServicemetricType = (String)metricType.get(metricName);
		    if(ServicemetricType != null && !ServicemetricType.equalsIgnoreCase("") && ServicemetricType.length() !=0){
		    	al_metricName.add(ServicemetricType);
		    	// Only one statistic is requested per call, so getValue can read exactly that
		    	// field from each datapoint.
		    	GetMetricStatisticsRequest get_request = createGetMetricStatisticsRequest(
			    nameSpace, metricName, al_metricName, list_Dim, maxDate,
			    minDate);
		    	GetMetricStatisticsResult result = client
				.getMetricStatistics(get_request);
		    	if (result == null) {
		    		System.out.println(regionName + " : " + list_Dim
				    + "result is null for " + metricName);
		    	}
		    	list_dataPoints = result.getDatapoints();
		    	if (list_dataPoints != null && !list_dataPoints.isEmpty()) {
		    		Datapoint minDpoint = null;
		    		double temp = -5;
		    		// counter-like metrics are summed over the window, the rest take the latest value
		    		if((serviceName.equalsIgnoreCase("S3") && metricName.endsWith("Requests")) || (serviceName.equalsIgnoreCase("WorkSpaces") && (metricName.endsWith("Available") || metricName.endsWith("Unhealthy") || metricName.endsWith("Stopped") || metricName.endsWith("Maintenance") || metricName.endsWith("ConnectionAttempt") || metricName.endsWith("ConnectionSuccess") || metricName.endsWith("ConnectionFailure") || metricName.endsWith("SessionLaunchTime") || metricName.endsWith("InSessionLatency") || metricName.endsWith("SessionDisconnect") || metricName.endsWith("UserConnected")))){
		    			temp = getSumOfDatapoints(metricName,list_dataPoints);
		    		}else{
		    			temp = getLatestDatapoint(metricName,list_dataPoints);
		    		}
		    		ht.put(metricName, new Double(temp));
		    	}
		    	// ht is already the object stored under dimValue, so putting it again does not
		    	// change the contents of ht_out.
		    	if (ht != null && ht.size() > 0)
		    		ht_out.put(dimValue, ht);
		    }
		} catch (Exception ex) {
		    System.out.println("ERROR : while Collecting Datapoints..."+ex);
		    ex.printStackTrace();
		}
	    }
	}        
	return (ht_out);
    }

    /**
     * Asks CloudWatch for the namespace's metrics, filtered by dimension name only. A metric is
     * listed whenever it carries the configured dimensions, whatever their values. Returns null if
     * cInfo or the client is null, or if any call throws.
     */
    protected List getMetrics(AmazonCloudWatchClient client) {
	try {
	    if (cInfo == null || client == null)
		return (null);
	    
	    ArrayList filterNamesMets = cInfo.getFilterNames();
	    String nameSpace = cInfo.getNameSpace();
	    
	    ListMetricsRequest listMetricsRequest = new ListMetricsRequest();
	    List<DimensionFilter> dimFil = new ArrayList<DimensionFilter>();
	    int filterSizeMets = filterNamesMets.size();
	    
	    if (filterNamesMets != null && filterSizeMets > 0 ) {
	    	for(int index = 0; index < filterSizeMets; index++) {
       			String strDimName = (String)filterNamesMets.get(index);	
       			DimensionFilter dimFilter = new DimensionFilter();
       			dimFilter.withName(strDimName);	
       			dimFil.add(dimFilter);
	    	}	
	    }
	    
	    listMetricsRequest.withNamespace(nameSpace);
	    listMetricsRequest.withDimensions(dimFil);
	    
	    listMetricsRequest.getDimensions();
	    List list_metrics = new ArrayList();
	    // listMetrics returns one page at a time, and later pages are appended to the list from
	    // the first call.
	    ListMetricsResult listMetricsResult = client
				.listMetrics(listMetricsRequest);
        list_metrics = listMetricsResult.getMetrics();
        // follow the pagination tokens until all metrics are fetched
        while(listMetricsResult.getNextToken() != null)
        {
             listMetricsRequest.setNextToken(listMetricsResult.getNextToken());
             listMetricsResult = client.listMetrics(listMetricsRequest);
             list_metrics.addAll(listMetricsResult.getMetrics());
       
        }
	    return (list_metrics);
	} catch (Exception ex) {
	    System.out.println(" Execution Exception in getMetrics Method "+ex);
	}
	return (null);
    }

    /**
     * Each datapoint covers a 60-second period, so the default 10-minute window gives up to ten
     * datapoints.
     */
    protected GetMetricStatisticsRequest createGetMetricStatisticsRequest(
	    String nameSpace, String metricName, ArrayList stasticsType_avg,
	    List<Dimension> list_Dim, Date maxD, Date minD) {
	GetMetricStatisticsRequest get_request = null;
	try {
	    get_request = new GetMetricStatisticsRequest()
				.withStartTime(minD)
				.withNamespace(nameSpace)
				.withDimensions(list_Dim)
				.withPeriod(new Integer(60))
				.withMetricName(metricName)
				.withStatistics(stasticsType_avg).withEndTime(maxD);
	    return (get_request);
	} catch (Exception ex) {
	    System.out
				.println(" Exception while request to GetMetricStatisticsRequest Method "+ex);
	}
	return (null);
    }
    /**
     * Looks up the state code of the given EC2 instance.
     * 
     * @param client
     * @param instanceId
     * @return the instance state code, or null if it could not be determined
     */

    public Integer getInstanceStatus(AmazonEC2 client, String instanceId) {
	Integer instanceStatus = null;
	try {	
	    if(client == null || instanceId == null)
		return(null);
	    ArrayList list_instancesId = new ArrayList();
	    list_instancesId.add(instanceId);
	    String instanceName = "";
	    DescribeInstancesRequest request = new DescribeInstancesRequest()
				.withInstanceIds(list_instancesId);
	    if (request != null) {
		DescribeInstancesResult result = client
					.describeInstances(request);
		if (result != null) {
		    List<Reservation> list_reservation = result
						.getReservations();
		    if (list_reservation != null && !list_reservation.isEmpty()) {
			Reservation reservation = list_reservation
						.get(0);
			List<Instance> list_instance = reservation
						.getInstances();
			if (list_instance != null && !list_instance.isEmpty()) {
			    Instance instance = list_instance
						.get(0);
			    InstanceState state = instance.getState();
			    if (state != null) {
			    	instanceName = (state).getName();
				instanceStatus = state.getCode();
			    }
			}
		    }
		}
	    }
	} catch (Exception e) {
		System.out
					.println(instanceId
							+ " Exception while getting instance state ...."+e);
	}
	return (instanceStatus);
    }

    /**
     * this method is called for each metric to determine what's final output of
     * this metric
     * 
     * @param metricName
     * @param metric
     * @return double
     */
    protected double getValue(String metricName, Datapoint metric)  {
	String value = (String) metricType.get(metricName);
	double double_value = -5;
	Double temp = null;
	if (value.equalsIgnoreCase("average"))
	    temp = (metric).getAverage();
	else if (value.equalsIgnoreCase("sum"))
	    temp = (metric).getSum();
	else if (value.equalsIgnoreCase("maximum"))
		temp = (metric).getMaximum();
	else if(value.equalsIgnoreCase("minimum"))
		temp = (metric).getMinimum();
	else if(value.equalsIgnoreCase("SampleCount"))
		temp = (metric).getSampleCount();
	

	if (temp != null) {
	    double_value = (temp);
	}
	return (double_value);
    }

    /**
     * Keeps the datapoint with a strictly later timestamp than the current best. On ties the
     * earlier entry in the list wins, and a datapoint with a null timestamp never replaces or is
     * replaced. The caller passes only non-empty lists.
     */
    protected double getLatestDatapoint(String metricName,
					List<Datapoint> metric) {
	Datapoint latestDpoint = null; 
	Date timerstamp = null;
	if(metric != null && metric.size() > 0){
		for(int nbr=0; nbr < metric.size(); nbr++){
			if(latestDpoint == null){
				latestDpoint = metric.get(nbr);
				timerstamp = latestDpoint.getTimestamp();
			}else{
				
				Datapoint latestDpoint2 = metric.get(nbr);
				Date timerstamp2 = latestDpoint2.getTimestamp();

				if(timerstamp != null && timerstamp2 != null && timerstamp2.compareTo(timerstamp) == 1){
					latestDpoint = latestDpoint2;
					timerstamp = timerstamp2;
				}
			}
		}
	}
	
	return getValue(metricName, latestDpoint);
    }

    /**
     * Negative results are left out, which includes the -5 returned by getValue; values 3, -5 and
     * 4 give 7.
     */
    protected double getSumOfDatapoints(String metricName,List<Datapoint> metrics){
    	double sumDpoint = 0.0;
    	if(metrics != null && metrics.size() > 0){
    		for(int nbr=0; nbr < metrics.size(); nbr++){
    			double temp = getValue(metricName,metrics.get(nbr));
    			if(temp >= 0.0){
    				sumDpoint = sumDpoint + temp;
    			}
    		}
    	}
    	return sumDpoint;
    }

    /**
     * Strips one leading or trailing asterisk and then tests plain containment. So "*web" and
     * "web*" both match "mywebhost", and a pattern without an asterisk matches as a substring.
     */
    private boolean isPaternMatch(String regionName, String patern) {
    	
		if (regionName != null && patern != null) {
		    String new_patern = "";
		    if (patern.startsWith("*"))
		    	new_patern = patern.substring(patern.indexOf("*") + 1);
		    else if (patern.endsWith("*"))
		    	new_patern = patern.substring(0, patern.indexOf("*"));
		    else
		    	new_patern = patern;
		    if (regionName.indexOf(new_patern) != -1) {
				System.out
					.println(" [AWSCLOUDWatchMonitor] paternMatch true : "
						+ this.regionName + " : " + new_patern);
				return true;
		    }
		}

		return false;

    }

    public static void main(String args[]) {

    }

}
