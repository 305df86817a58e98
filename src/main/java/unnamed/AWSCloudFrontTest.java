/*
 * Collects CloudFront metrics per distribution and reports one measure row for each.
 * computeMeasures takes the per-metric statistics returned by getAWSMonitor and finds a
 * distribution id in each metric key. It joins those statistics with the distribution details that
 * getCloudFrontDistData reads from the CloudFront list-distributions call. Along the way it
 * refills the three public ht_dd tables, keyed by distribution id, which the detailed-diagnosis
 * class reads after a run; freeTest empties them. Measure names and their statistics come from the
 * static measureType table, which the constructor hands to the base class.
 */
package unnamed;

import com.amazonaws.services.cloudfront.AmazonCloudFrontClient;
import com.amazonaws.services.cloudfront.model.Aliases;
import com.amazonaws.services.cloudfront.model.DistributionList;
import com.amazonaws.services.cloudfront.model.DistributionSummary;
import com.amazonaws.services.cloudfront.model.ListDistributionsRequest;
import com.amazonaws.services.cloudfront.model.ListDistributionsResult;
import com.amazonaws.services.cloudfront.model.Origin;
import com.amazonaws.services.cloudfront.model.Origins;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Monitors AWS CloudFront 
 */
class AWSCloudFrontTest extends AWSEc2CloudBase {
	private String nameSpace = "AWS/CloudFront";
	/**
	 * Maps each CloudFront metric name to the statistic requested for it: counts and byte totals
	 * are summed, and error rates are averaged. The table is shared by all instances and filled
	 * once when the class loads.
	 */
	private static Hashtable measureType = null;
	private String filterName = "DistributionId";	
	private String serviceName = "CloudFront";
	/**
	 * Maps a distribution id to its list of alias names; only distributions whose aliases are
	 * non-null get an entry. Like the two tables below, it is replaced at the start of every
	 * computeMeasures call, so it holds only the latest run.
	 */
	public Hashtable ht_ddAliase = new Hashtable();
	/**
	 * Maps a distribution id to its origins, each stored as a "domainName~!~originId" string.
	 */
	public Hashtable ht_ddOrgins = new Hashtable();
	/**
	 * Maps a distribution id to that distribution's domain name.
	 */
	public Hashtable ht_ddState = new Hashtable();

	static{
		if (measureType == null) {
			measureType = new Hashtable();
			measureType.put("Requests", "Sum");
			measureType.put("BytesDownloaded", "Sum");
			measureType.put("BytesUploaded", "Sum");
			measureType.put("TotalErrorRate", "Average");
			measureType.put("4xxErrorRate", "Average");
			measureType.put("5xxErrorRate", "Average");
		}
		
	}

	/**
	 * Drops the previous run's detail data by swapping in new empty tables; any reference still
	 * held to an old table keeps seeing the old entries.
	 */
	public void freeTest() {
		ht_ddAliase = new Hashtable();
		ht_ddOrgins = new Hashtable();
		ht_ddState = new Hashtable();
	}


	/**
	 * @param args Command line arguments
	 */
	public AWSCloudFrontTest(String[] args) {
        // Field initializers run only after super(args) returns, so nameSpace, serviceName and
        // filterName already hold their values when setTestMetrics is called below.
        super(args);
        this.isNewDynamicInfoTest = true;
        setTestMetrics(nameSpace, serviceName, measureType, filterName);
	}

	/**
	 * The early return below fires only when both sources are empty. If only the metric table is
	 * empty, nothing is reported either, because rows are made only while walking it.
	 */
	public void computeMeasures(Hashtable dynamicMeasureTable) {
		Hashtable value = getAWSMonitor();
		ht_ddAliase = new Hashtable();
		ht_ddOrgins = new Hashtable();
		ht_ddState = new Hashtable();
		Hashtable nameTable = getCloudFrontDistData();
		if ((value == null || value.size() == 0) && (nameTable == null || nameTable.size() == 0)) {        
			System.out.println(reportingName + " [AWSCloudFrontTest] value : " + value);
			return;
		}
		
		if(value != null && value.size() > 0) {
			
		
			Enumeration dpMapNamesEnum = value.keys();
			String metricName = "";
			while(dpMapNamesEnum.hasMoreElements()) {
	
				// Each outer entry maps metric keys to a table from statistic name to Double
				// value.
				Hashtable dpMap = (Hashtable)value.get((String)dpMapNamesEnum.nextElement());
				Enumeration metricNamesEnum = dpMap.keys();		
	
					while(metricNamesEnum.hasMoreElements()) 
				    {
						 String dpId = "";
						 metricName = (String)metricNamesEnum.nextElement();
						
							if(metricName != null) 
							{
								 // Metric keys are either "<type>:<distributionId>" or the distribution id itself
								 if (metricName.indexOf(":") != -1) {
									 StringTokenizer st = new StringTokenizer(metricName,":");
									 // Only a key with exactly one colon yields an id, e.g.
									 // "Requests:E1ABC" gives "E1ABC". A key like "a:b:c" leaves
									 // dpId empty, so no details match and the row is added under
									 // the empty id.
									 if(st.countTokens() == 2) {
										 st.nextToken();
										 dpId = st.nextToken();
									 }
								 }else {
									 dpId = metricName;
								 }			 
							}
					 
					 info = info.trim();
					 
					 // -5 marks a value with no data; it is reported as is when the statistic or
					 // the distribution details are missing.
					 double requests=-5;
					 double bytesDownloaded=-5;		
					 double bytesUploaded=-5;
					 double totalErrorRate=-5;		
					 double errorRate4XX=-5;
					 double errorRate5XX=-5;
					 double cldFrontEnabled=-5;
					 double cldFrontStatus=-5;
					 double cldFrontalianCnt=-5;
					 double cldFrontOrginsCnt=-5;
					 // Details exist only for distributions returned by getCloudFrontDistData; for
					 // any other id the four detail values stay -5.
					 if(nameTable != null && nameTable.containsKey(dpId)) {
						ArrayList al = (ArrayList)nameTable.get(dpId);
						
						// getCloudFrontDistData builds this list as [enabled, status, domainName,
						// aliases, origins].
						if(al != null && al.size() >= 4) {
							Boolean enabled = (Boolean)al.get(0);
							if(enabled)
								cldFrontEnabled = 1;
							else
								cldFrontEnabled = 0;
							
							String status = (String)al.get(1);
							if(status != null) {
								// Deployed maps to 1 and InProgress to 0; any other status leaves
								// -5.
								if(status.equalsIgnoreCase("Deployed")) {
									cldFrontStatus = 1;
								}else if(status.equalsIgnoreCase("InProgress")) {
									cldFrontStatus = 0;
								}
							}
								
							String domainName = (String)al.get(2);
							ArrayList aliaseNames = (ArrayList)al.get(3);
							// Aliases may be null when the distribution has none; that counts as
							// zero aliases.
							cldFrontalianCnt = aliaseNames == null ? 0 : aliaseNames.size();
							if(aliaseNames != null)
								ht_ddAliase.put(dpId, aliaseNames);
							
							ArrayList orgins = (ArrayList)al.get(4);
							// This list is never null here, because getCloudFrontDistData always
							// stores a list, possibly an empty one.
							cldFrontOrginsCnt = orgins.size();
							ht_ddOrgins.put(dpId, orgins);
							ht_ddState.put(dpId, domainName);
						}
					
					 }
					Hashtable metricNameMap = (Hashtable)dpMap.get(metricName);
					Enumeration metricTypes = metricNameMap.keys();
				
					while(metricTypes.hasMoreElements()) 
				    {
						double metricValue = -5;
	
						String metricTypeName = (String)metricTypes.nextElement();
						if(metricTypeName == null)
							continue;
	
						Double metricValueObj = (Double)metricNameMap.get(metricTypeName);
						
						if(metricValueObj != null)
							metricValue = metricValueObj.doubleValue();
	
						if(metricTypeName.equalsIgnoreCase("Requests"))
							requests = metricValue;
						else if(metricTypeName.equalsIgnoreCase("BytesDownloaded")) {
							// Byte totals are reported in KB, e.g. 2048 bytes becomes 2.0. The >=
							// 0 check keeps the -5 marker from turning into -0.0048828125.
							if(metricValue >= 0)
								bytesDownloaded = metricValue/1024;
						}else if(metricTypeName.equalsIgnoreCase("BytesUploaded")) {
							if(metricValue >= 0)
								bytesUploaded = metricValue/1024;
						}else if(metricTypeName.equalsIgnoreCase("TotalErrorRate")) {
							totalErrorRate = metricValue;
						}else if(metricTypeName.equalsIgnoreCase("4xxErrorRate")) {
							errorRate4XX = metricValue;
						}else if(metricTypeName.equalsIgnoreCase("5xxErrorRate")) {
							errorRate5XX = metricValue;
						}
						
				    }
	
					// Values are positional: the six metric values come first, then the four
					// detail values, which are added only when measureCount is above six.
					ArrayList list = new ArrayList();
					list.add(new Double(requests));
					list.add(new Double(bytesDownloaded));
					list.add(new Double(bytesUploaded));
					list.add(new Double(totalErrorRate));
					list.add(new Double(errorRate4XX));
					list.add(new Double(errorRate5XX));
					if(measureCount > 6) {
						list.add(new Double(cldFrontEnabled));
						list.add(new Double(cldFrontStatus));
						list.add(new Double(cldFrontalianCnt));
						list.add(new Double(cldFrontOrginsCnt));
					}
					addNewMeasure(dpId, list);
	
			  }
			}
		}
	}

	 private Hashtable getCloudFrontDistData() {
		// Returns a map from distribution id to [enabled, status, domainName, alias list or null,
		// origin strings]. The table is empty when no connection is available. Any exception
		// during the call is swallowed, leaving whatever entries were added before it.
		CloudConnection cconn = new CloudConnection(cInfo);
		AmazonCloudFrontClient conn = cconn.getAWSCloudFrontConnection();
		Hashtable nameTable = new Hashtable();
		if(conn != null) {
		try {
			ListDistributionsRequest request = new ListDistributionsRequest();
			ListDistributionsResult result = conn.listDistributions(request);
			if(result != null) {
			DistributionList dl = result.getDistributionList();
			DistributionSummary summary = null;
			if(dl != null) {
				List items = dl.getItems();
				if(items != null && items.size() > 0) {
					for(int i=0;i<items.size();i++) {
						summary = (DistributionSummary)items.get(i);
						if(summary != null) {
							String domainName = summary.getDomainName();
							Boolean enabled = summary.getEnabled();
							summary.getHttpVersion();
							String id = summary.getId();
							summary.getIsIPV6Enabled();
							String status = summary.getStatus();
							
							Aliases aliases = summary.getAliases();
							List actualAliasess = null;
							if(aliases != null) {
								actualAliasess = aliases.getItems();
								aliases.getQuantity();
							}
							summary.getRestrictions();
							summary.getViewerCertificate();
							summary.getWebACLId();
							Origins origins = summary.getOrigins();
							List originsList = null;
							Origin org = null;
							ArrayList orgins = new ArrayList();
							if(origins != null) {
								originsList = origins.getItems();
								origins.getQuantity();
								if(originsList != null) {
									for(int o=0;o<originsList.size();o++) {
										org = (Origin)originsList.get(o);
										if(org != null) {
											String originDomainName = org.getDomainName();
											String originId = org.getId();
											org.getOriginPath();
											// Joins the domain and the origin id into one string,
											// e.g. "originhost~!~origin1".
											String or = originDomainName + "~!~" + originId;
											orgins.add(or);
										}
									}
								}
							}
							ArrayList al = new ArrayList();
							al.add(enabled);
							al.add(status);
							al.add(domainName);
							al.add(actualAliasess);
							al.add(orgins);
							nameTable.put(id, al);
							}
						}
					}
				}
			}
		}catch(Exception e) {
		}
		}	
		return nameTable;
		
	} 

	public static void main(String[] args) {
		// Runs a single collection pass with an empty dynamic measure table.
		AWSCloudFrontTest egt = new AWSCloudFrontTest(args);
		egt.computeMeasures(new Hashtable());
	}
}
