package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Holds the settings of one monitored AWS cloud (credentials, region, exclusions, proxy and
 * CloudWatch metric settings) as handed to CloudConnection, CloudRegionDetails and the AWS tests.
 * List settings are given as comma separated strings and kept as ArrayLists of trimmed entries.
 */
public class CloudInfo {

	private String reportingName = "";
	private String entityName = "";
	private String cloudProviderName = "";

	private String awsAccessKey = null;
	private String awsSecretKey = null;
	private String ec2RegionName = null;

	private boolean cloudWatchEnabled = false;
	private ArrayList excludedInstances = new ArrayList();
	private ArrayList excludeRegion = new ArrayList();

	private String proxyHost = null;
	private int proxyPort = -1;
	private String proxyUsername = null;
	private String proxyPassword = null;
	private String proxyDomain = null;
	private String proxyWorkstation = null;

	// configured measure period of the test, in milliseconds
	private long measureTime = 300000;
	private int topInfoDisplayValue = -5;

	private Hashtable metricType = new Hashtable();
	private String nameSpace = null;
	private ArrayList filterNames = new ArrayList();
	private String serviceName = null;

	public CloudInfo(String reportingName) {
		this.reportingName = reportingName;
	}

	/**
	 * Splits a comma separated value into a list of trimmed, non empty entries.
	 */
	private ArrayList toList(String value) {
		ArrayList list = new ArrayList();
		if (value == null) {
			return list;
		}
		StringTokenizer st = new StringTokenizer(value, ",");
		while (st.hasMoreTokens()) {
			String token = st.nextToken().trim();
			if (token.length() > 0) {
				list.add(token);
			}
		}
		return list;
	}

	public String getReportingName() {
		return reportingName;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public void setCloudProviderName(String cloudProviderName) {
		this.cloudProviderName = cloudProviderName;
	}

	public String getAWSAccessKey() {
		return awsAccessKey;
	}

	public void setAWSAccessKey(String awsAccessKey) {
		this.awsAccessKey = awsAccessKey;
	}

	public String getAWSSecretKey() {
		return awsSecretKey;
	}

	public void setAWSSecretKey(String awsSecretKey) {
		this.awsSecretKey = awsSecretKey;
	}

	public String getEc2RegionName() {
		return ec2RegionName;
	}

	public void setEc2RegionName(String ec2RegionName) {
		this.ec2RegionName = ec2RegionName;
	}

	public boolean isCloudWatchEnabled() {
		return cloudWatchEnabled;
	}

	/**
	 * "true" or "yes" (any case) turns CloudWatch on; any other value turns it off.
	 */
	public void setCloudWatchEnabled(String cloudWatchEnabled) {
		this.cloudWatchEnabled = cloudWatchEnabled != null
				&& (cloudWatchEnabled.trim().equalsIgnoreCase("true") || cloudWatchEnabled.trim().equalsIgnoreCase("yes"));
	}

	public ArrayList getExcludedInstances() {
		return excludedInstances;
	}

	public void setExcludedInstances(String excludedInstances) {
		this.excludedInstances = toList(excludedInstances);
	}

	public ArrayList getExcludeRegion() {
		return excludeRegion;
	}

	public void setExcludedRegion(String excludeRegion) {
		this.excludeRegion = toList(excludeRegion);
	}

	public String getProxyHost() {
		return proxyHost;
	}

	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}

	public int getProxyPort() {
		return proxyPort;
	}

	/**
	 * A port that is not a number leaves the port unset (-1).
	 */
	public void setProxyPort(String proxyPort) {
		try {
			this.proxyPort = Integer.parseInt(proxyPort.trim());
		} catch (Exception e) {
			System.out.println(reportingName + " [CloudInfo] invalid proxy port : " + proxyPort);
			this.proxyPort = -1;
		}
	}

	public String getProxyUsername() {
		return proxyUsername;
	}

	public void setProxyUsername(String proxyUsername) {
		this.proxyUsername = proxyUsername;
	}

	public void setProxyUserName(String proxyUsername) {
		setProxyUsername(proxyUsername);
	}

	public String getProxyPassword() {
		return proxyPassword;
	}

	public void setProxyPassword(String proxyPassword) {
		this.proxyPassword = proxyPassword;
	}

	public String getProxyDomain() {
		return proxyDomain;
	}

	public void setProxyDomain(String proxyDomain) {
		this.proxyDomain = proxyDomain;
	}

	public String getProxyWorkstation() {
		return proxyWorkstation;
	}

	public void setProxyWorkStation(String proxyWorkstation) {
		this.proxyWorkstation = proxyWorkstation;
	}

	public long getMeasureTime() {
		return measureTime;
	}

	public void setMeasureTime(long measureTime) {
		this.measureTime = measureTime;
	}

	public int getTopInfoDisplayValue() {
		return topInfoDisplayValue;
	}

	public void setTopInfoDisplayValue(int topInfoDisplayValue) {
		this.topInfoDisplayValue = topInfoDisplayValue;
	}

	public Hashtable getMetricType() {
		return metricType;
	}

	public void setMetricType(Hashtable metricType) {
		this.metricType = metricType;
	}

	public String getNameSpace() {
		return nameSpace;
	}

	public void setNameSpace(String nameSpace) {
		this.nameSpace = nameSpace;
	}

	public ArrayList getFilterNames() {
		return filterNames;
	}

	public void setFilterNames(String filterNames) {
		this.filterNames = toList(filterNames);
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
}
