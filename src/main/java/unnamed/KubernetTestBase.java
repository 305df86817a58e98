/*
 * Polls a Kubernetes API server over HTTP(S) for one configured target and shares the raw
 * responses with other tests in the same JVM. The constructor reads the connection parameters
 * (candidate addresses, scheme, port, bearer token, proxy). It also ties each instance to a lock
 * and a last-run time shared by every instance with the same reportingName. collectMeasures
 * throttles fetching to about once per measure period; connectHttpClientAndExecuteCmd then queries
 * the namespaces path and, only on status 200, fetches the other resource paths into the static
 * measureHashTable under keys such as "PodsOutput:"+reportingName. Requests go through
 * executeCommands, which reuses a cached reachable address and falls back to getValidIp to probe
 * the address list in order, while the remaining helpers turn Kubernetes quantities, timestamps
 * and JSON members into values for subclasses.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.eg.EgSSL;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLContextBuilder;
import org.apache.http.conn.ssl.TrustStrategy;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

public class KubernetTestBase extends GenericTest{
	/**
	 * Raw comma-separated value of the address parameter; the constructor splits it into
	 * kuber_IpList.
	 */
	String kuber_ip=null;
	String AutherizationToken=null;
	/**
	 * URL scheme handed to every HttpHost, set by the constructor to "https" or "http".
	 */
	String isKuberSslBased="";
	/**
	 * Lock that serializes creation of the per-reportingName lock objects kept in syncHash.
	 */
	private static String globalSync = new String("KuberServer");
	/**
	 * Lock for collectMeasures; replaced by the String held in syncHash so that all instances with
	 * the same reportingName lock the same object.
	 */
	public String sync = new String("Kuber");
	/**
	 * Static tables are shared by all instances in the JVM; their keys are, or end with,
	 * reportingName so separate targets don't overwrite each other.
	 */
	public static Hashtable syncHash = new Hashtable();
	/**
	 * Holds the HTTP status of the latest namespaces request under
	 * "ApiAccessOutput:"+reportingName; connectHttpClientAndExecuteCmd reads it to decide whether
	 * to fetch the other paths.
	 */
	public static Hashtable apiConnectivity_Hash = new Hashtable();
	/**
	 * Published responses, read by consumers through the same prefix+reportingName keys; values
	 * are Strings except MetricsOutput, which is an ArrayList of lines.
	 */
	public static Hashtable measureHashTable = new Hashtable();
	/**
	 * Time in milliseconds of the last completed collection per reportingName, shared so the
	 * throttle applies across instances.
	 */
	private static Hashtable lastTimeHash=new Hashtable();
	/**
	 * Caches, under reportingName, the first address that answered in getValidIp; once it has an
	 * entry, requests go straight to that address.
	 */
	private Hashtable kubernetIp_Hash=new Hashtable(); 
	/**
	 * Candidate addresses in configured order, trimmed, with blank entries dropped.
	 */
	private ArrayList kuber_IpList=new ArrayList();
	/**
	 * Stays 0 when the port parameter cannot be parsed.
	 */
	int kuberPortNo;
	/**
	 * Local copy of the shared time in lastTimeHash, loaded by getObjects and written back by
	 * fillObjects.
	 */
	private long lastTime=0;
	
	public boolean isDebugOn=false;
	private boolean isAutherizationMode=false;
	private static boolean isSslDone=false;
	public boolean isSystemNameSpace=false;
	private boolean isProxyEnabled=false;
	private String strProxyHost="";
	private String strProxyPort="";
	private String strProxyUser="";
	private String strProxyPass="";
	
	public KubernetTestBase(String[] args) {
		super(args);
		needAgentlessDD=true;
		
		// Only the first instance for a reportingName creates its lock and seeds its time with 0;
		// later instances reuse both. new String yields a distinct object, so the lock is never
		// the interned literal of the same text.
		synchronized (globalSync) {
			if((String)syncHash.get(reportingName)==null){
				String newSync = new String(reportingName);
				syncHash.put(reportingName, newSync);
				lastTimeHash.put(reportingName, new Long(lastTime));
			}
			sync=(String)syncHash.get(reportingName);
		}
		
		kuber_ip=getValueForParam("Load_balancer/Master_node_ip");
		if(kuber_ip!=null && kuber_ip.trim().length()>0){
			kuber_ip=kuber_ip.trim();
			// Example: "a, ,b" yields the list [a, b], since blank tokens are skipped.
			StringTokenizer strArr=new StringTokenizer(kuber_ip,",");
			while (strArr.hasMoreTokens()) {
				String istArr=strArr.nextToken();
				if(istArr!=null && istArr.trim().length()!=0){
					istArr=istArr.trim();
					kuber_IpList.add(istArr);
				}
			}
		}
		
		
		// Only "true" or "yes" in any case select https; any other value, or none, selects http.
		String isSsl=getValueForParam("ssl");
		if(isSsl!=null && isSsl.trim().length()>0){
			if(isSsl.equalsIgnoreCase("true") || isSsl.equalsIgnoreCase("yes")){
				isKuberSslBased="https";
				// installSSL changes JVM-wide HttpsURLConnection defaults, so it is guarded by a
				// static flag rather than run for each instance.
				if(!isSslDone){
					installSSL();
				}
			}else{
				isKuberSslBased="http";
			}
		}else{
			isKuberSslBased="http";
		}
		
		// Only "true" or "yes" set isAutherizationMode; any other non-blank value leaves it at its
		// initial false.
		String authenticatioEnabled=getValueForParam("Authentication_mode");
		if(authenticatioEnabled!=null && authenticatioEnabled.trim().length()>0){
			if(authenticatioEnabled.equalsIgnoreCase("true") || authenticatioEnabled.equalsIgnoreCase("yes")){
				isAutherizationMode=true;
			}
		}else{
			isAutherizationMode=false;
		}
		
		AutherizationToken=getValueForParam("Authentication_token");
		if(AutherizationToken!=null && AutherizationToken.trim().length()>0){
			AutherizationToken=AutherizationToken.trim();
		}
		
		
		// portNo comes from the superclass; a blank value or "none" or "null" is reported as an
		// error, and kuberPortNo keeps 0.
		if(portNo!=null && portNo.trim().length()>0 && !portNo.equalsIgnoreCase("none") && !portNo.equalsIgnoreCase("null")){
			portNo=portNo.trim();
			try{
				kuberPortNo=Integer.parseInt(portNo);
			}catch (Exception e) {
				String stBuff=EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile(entity, "ERROR", stBuff);
			}	
		}else{
			String stBuffer="You are not giving correct port number for Kubernetes. Please give correct port number..";
			System.err.println("You have given the port number ["+portNo+"] for Kubernetes in ["+entity+"]");
			logToErrorFile(entity, "Error", stBuffer);
		}
		
		// Only "true" or "yes" make isSystemNameSpace true; everything else, including a missing
		// value, gives false.
		String reportSystemNamespace=getValueForParam("Report_system_namespace");
		if(reportSystemNamespace!=null && reportSystemNamespace.trim().length()>0){
			if(reportSystemNamespace.equalsIgnoreCase("true") || reportSystemNamespace.equalsIgnoreCase("yes")) {
				isSystemNameSpace=true;
			}else{
				isSystemNameSpace=false;
			}
		}else{
			isSystemNameSpace=false;
		}
		
		strProxyHost=getValueForParam("proxyHost");
		strProxyPort=getValueForParam("proxyPort");
		strProxyUser=getValueForParam("proxyUsername");
		strProxyPass=getValueForParam("proxyPassword");
		// The proxy is used only when both host and port are set and neither is "none"; user name
		// and password are optional and passed on as they are.
		if(strProxyHost!=null && strProxyHost.trim().length()>0 && !strProxyHost.equalsIgnoreCase("none") && strProxyPort!=null && strProxyPort.trim().length()>0 && !strProxyPort.equalsIgnoreCase("none")){
			isProxyEnabled=true;
		}else{
			isProxyEnabled=false;
		}
		
	}
	
	/**
	 * Publishes this instance's lastTime to the shared table so other instances with the same
	 * reportingName see it.
	 */
	private void fillObjects(){
		lastTimeHash.put(reportingName, new Long(lastTime));
    }
    
    /**
     * Loads the shared time and lock for reportingName; called while holding the lock, so the
     * throttle check sees the latest stored value.
     */
    private void getObjects(){
    	Long obj=(Long)lastTimeHash.get(reportingName);
    	if(obj!=null){
		 lastTime=obj.longValue();
 	  	}
		sync=(String)syncHash.get(reportingName);
    }
	
	/**
	 * Runs at most one fetch per period for each reportingName, because all such instances share
	 * the lock and the last time.
	 */
	public void collectMeasures() {
		synchronized (sync) {
			try{
				getObjects();
				long curTime=System.currentTimeMillis();
				// With measurePeriod 300000 the threshold is 270000, so a call arriving slightly
				// early still fetches, while another instance calling right after a fetch does
				// not.
				if((curTime-lastTime)>=(long)(0.9*measurePeriod)){
					if(isDebugOn){
						System.err.println("["+reportingName+"] [KubernetTestBase] connectHttpClientAndExecuteCmd start time ->"+new Date());
					}
					connectHttpClientAndExecuteCmd();
					if(isDebugOn){
						System.err.println("["+reportingName+"] [KubernetTestBase] connectHttpClientAndExecuteCmd end time ->"+new Date());
					}
					// lastTime advances only after a fetch returns; on an exception the catch
					// stores the unchanged value, so the next call tries again.
					lastTime=curTime;
					fillObjects();
				}
			}catch (Exception ioe) {
				logToErrorFile("ERROR","KubernetTestBase",EgInstallInfo.getStackTraceAsString(ioe));
				fillObjects();
			}
		}
	}
	
	/**
	 * The namespaces path is fetched first because executeCommands records the HTTP status only
	 * for paths containing "namespaces", and that status gates every other request.
	 */
	public void connectHttpClientAndExecuteCmd(){
		try{
			String NameSpaceApi="/api/v1/namespaces";
			String LimitRangeApi="/api/v1/limitranges";
			String ResourceQuotaApi="/api/v1/resourcequotas";
			String NodeApi="/api/v1/nodes";
			String PersisVolumApi="/api/v1/persistentvolumes";
			String PodsApi="/api/v1/pods";
			String DaemonsApi="/apis/apps/v1/daemonsets";
			String DeploymentApi="/apis/apps/v1/deployments";
			String ServicesApi="/api/v1/services";
			String EventsApi="/api/v1/events";
			String ComponentStatusesApi="/api/v1/componentstatuses";
			String MetricsApi="/metrics";
			String NodesUsageApi="/apis/metrics.k8s.io/v1beta1/nodes";
			String PodsUsageApi="/apis/metrics.k8s.io/v1beta1/pods";
			String JobApi="/apis/batch/v1/jobs";
			String CronJobApi="/apis/batch/v1beta1/cronjobs";
			String HPAApi="/apis/autoscaling/v1/horizontalpodautoscalers";
			String ClusterHealthApi="/healthz";
			
			String nameSpaceOutput=executeCommands(NameSpaceApi);
			if(apiConnectivity_Hash!=null){
				Integer intObj=(Integer)apiConnectivity_Hash.get("ApiAccessOutput:"+reportingName);
				// Status 200 is required; any other code, or no code at all when no address
				// answered, leads to clear, so consumers don't read responses left from an earlier
				// cycle.
				if(intObj!=null && intObj.intValue()==200){
					String limitRangOutput=executeCommands(LimitRangeApi);
					String resourceQuotOutput=executeCommands(ResourceQuotaApi);
					String nodeOutput=executeCommands(NodeApi);
					String persisVolumeOutput=executeCommands(PersisVolumApi);
					String podsoutput=executeCommands(PodsApi);
					String daemonsOutput=executeCommands(DaemonsApi);
					String deploymentOutput=executeCommands(DeploymentApi);
					String serviceoutput=executeCommands(ServicesApi);
					String eventsoutput=executeCommands(EventsApi);
					String componentOutput=executeCommands(ComponentStatusesApi);
					String nodesUsageOutput=executeCommands(NodesUsageApi);
					String podsUsageOutput=executeCommands(PodsUsageApi);
					String jobsOutput=executeCommands(JobApi);
					String cronJobsOutput=executeCommands(CronJobApi);
					String hpaOutput=executeCommands(HPAApi);
					String clusterHealthOutput=executeCommands(ClusterHealthApi);
					// The metrics path is read as a list of lines through executeCommandsMetrics
					// rather than as one joined string.
					ArrayList metricsOutput=executeCommandsMetrics(MetricsApi);
					
					// Each body is stored, possibly as an empty string, under a fixed prefix plus
					// reportingName; consumers must use the same keys.
					measureHashTable.put("NameSpaceOutput:"+reportingName, nameSpaceOutput);
					measureHashTable.put("LimitRangeOutput:"+reportingName, limitRangOutput);
					measureHashTable.put("ResourceQuotaOutput:"+reportingName, resourceQuotOutput);
					measureHashTable.put("NodesOutput:"+reportingName, nodeOutput);
					measureHashTable.put("PersisVolumeOutput:"+reportingName, persisVolumeOutput);
					measureHashTable.put("PodsOutput:"+reportingName, podsoutput);
					measureHashTable.put("ComponentStatusesOutput:"+reportingName, componentOutput);
					measureHashTable.put("DaemonsOutput:"+reportingName, daemonsOutput);
					measureHashTable.put("DeploymentOutput:"+reportingName, deploymentOutput);
					measureHashTable.put("ServicesOutput:"+reportingName, serviceoutput);
					measureHashTable.put("EventsOutput:"+reportingName, eventsoutput);
					measureHashTable.put("MetricsOutput:"+reportingName, metricsOutput);
					measureHashTable.put("NodesUsageOutput:"+reportingName, nodesUsageOutput);
					measureHashTable.put("PodsUsageOutput:"+reportingName, podsUsageOutput);
					measureHashTable.put("JobsOutput:"+reportingName, jobsOutput);
					measureHashTable.put("CronJobsOutput:"+reportingName, cronJobsOutput);
					measureHashTable.put("HPAOutput:"+reportingName, hpaOutput);
					measureHashTable.put("ClusterHealth:"+reportingName, clusterHealthOutput);
					if(isDebugOn){
						System.out.println("[KubernetTestBase] reportingName ==> "+reportingName+" measureHashTable ==> "+measureHashTable);	
					}
				}else{
					clear();
				}
			}
		}catch (Exception e) {
			String errStr=EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", errStr);
		}
	}
	
	/**
	 * Removes every key written by connectHttpClientAndExecuteCmd plus the stored status for this
	 * reportingName, so the next cycle starts without a status.
	 */
	private void clear(){
		try{
			measureHashTable.remove("NameSpaceOutput:"+reportingName);
			measureHashTable.remove("LimitRangeOutput:"+reportingName);
			measureHashTable.remove("ResourceQuotaOutput:"+reportingName);
			measureHashTable.remove("NodesOutput:"+reportingName);
			measureHashTable.remove("PersisVolumeOutput:"+reportingName);
			measureHashTable.remove("PodsOutput:"+reportingName);
			measureHashTable.remove("ComponentStatusesOutput:"+reportingName);
			measureHashTable.remove("DaemonsOutput:"+reportingName);
			measureHashTable.remove("DeploymentOutput:"+reportingName);
			measureHashTable.remove("ServicesOutput:"+reportingName);
			measureHashTable.remove("EventsOutput:"+reportingName);
			measureHashTable.remove("MetricsOutput:"+reportingName);
			measureHashTable.remove("NodesUsageOutput:"+reportingName);
			measureHashTable.remove("PodsUsageOutput:"+reportingName);
			measureHashTable.remove("JobsOutput:"+reportingName);
			measureHashTable.remove("CronJobsOutput:"+reportingName);
			measureHashTable.remove("HPAOutput:"+reportingName);
			measureHashTable.remove("ClusterHealth:"+reportingName);
			apiConnectivity_Hash.remove("ApiAccessOutput:"+reportingName);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the body of ApiCmd as one trimmed string with line breaks removed, or "" when no
	 * address answers.
	 */
	public String executeCommands(String ApiCmd){
		String responseStr="";
	    try{
			HttpResponse response=null;
			HttpClient client = null;
			HttpGet httpget = null;
			HttpHost target = null;
			BufferedReader reader = null;
			HttpEntity entity = null;
			// Until an address is cached, every request probes kuber_IpList through getValidIp;
			// afterwards the cached address is used directly.
			if(kubernetIp_Hash!=null && kubernetIp_Hash.size()>0){
				String validIp=(String)kubernetIp_Hash.get(reportingName);
				if(validIp==null || validIp.trim().length()==0){
					return responseStr;
				}
				 
				try{
					// Through a proxy, the proxy credentials are scoped to its host and port, and
					// the request's RequestConfig routes it via the proxy to target.
					if(isProxyEnabled){
						SSLContextBuilder builder = new SSLContextBuilder();
						builder.loadTrustMaterial(null, new TrustStrategy() {
							@Override 
							public boolean isTrusted(X509Certificate[] chain, String authType) {
								return false; // the default trust managers decide
							}
						});
						X509HostnameVerifier x509HostnameVerifierObj = SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
						SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(builder.build(),x509HostnameVerifierObj);
						
						CredentialsProvider credsProvider = new BasicCredentialsProvider();
				        credsProvider.setCredentials(new AuthScope(strProxyHost, Integer.parseInt(strProxyPort)),
				                     new UsernamePasswordCredentials(strProxyUser, strProxyPass));
				        client=HttpClients.custom().setDefaultCredentialsProvider(credsProvider).setSSLSocketFactory(sslsf).build();
				        
				        HttpHost proxy = new HttpHost(strProxyHost, Integer.parseInt(strProxyPort));  
				        target=new HttpHost(validIp,kuberPortNo,isKuberSslBased);
					        
				        RequestConfig config = RequestConfig.custom().setProxy(proxy).build();
						httpget = new HttpGet(ApiCmd);
						httpget.setConfig(config);
						
					}else{
						// Without a proxy, the registry maps the "http" and "https" schemes to
						// socket factories, so the scheme stored in target picks plain or TLS
						// sockets.
						target=new HttpHost(validIp,kuberPortNo,isKuberSslBased);
						HttpClientBuilder clientobj=HttpClientBuilder.create();
						SSLContext sslContext=new SSLContextBuilder().loadTrustMaterial(null, new TrustStrategy() {
						                @Override
						                public boolean isTrusted(X509Certificate[] chain, String authType) {
						                    return false; // the default trust managers decide
						                }
						            }).build();
						clientobj.setSslcontext(sslContext);
						X509HostnameVerifier x509HostnameVerifierObj = SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
						SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(sslContext, x509HostnameVerifierObj);
						Registry<ConnectionSocketFactory> socketFactoryRegistry = RegistryBuilder.<ConnectionSocketFactory> create().register("http", PlainConnectionSocketFactory.getSocketFactory()).register("https", sslsf).build();
						PoolingHttpClientConnectionManager cm = new PoolingHttpClientConnectionManager(socketFactoryRegistry);
						clientobj.setConnectionManager(cm);
						client=clientobj.build();
						httpget = new HttpGet(ApiCmd);
					}
						
					
					if(!isAutherizationMode){
						httpget.setHeader("Authorization", "Bearer " + AutherizationToken);
					}
					// target carries the scheme, address and port; ApiCmd supplies only the path.
					response = client.execute(target,httpget);
					if(ApiCmd!=null && ApiCmd.trim().length()>0){
						// Only a namespaces request records its status, under the key read by
						// connectHttpClientAndExecuteCmd.
						if(ApiCmd.indexOf("namespaces")>-1){
							int status=response.getStatusLine().getStatusCode();
							apiConnectivity_Hash.put("ApiAccessOutput:"+reportingName, new Integer(status));
						}
					}
					
					entity = response.getEntity();
					if (entity != null) {
						InputStream instream = entity.getContent();
						try {
							reader = new BufferedReader(new InputStreamReader(instream));
							String str = "";
							// Each line is trimmed and joined without a separator; for JSON bodies
							// the joined text still parses.
							while ((str = reader.readLine()) != null) {
								str=str.trim();
								responseStr=responseStr+""+str;
							}
						} catch (IOException e) {
							throw e;
						} catch (RuntimeException e) {
							httpget.abort();
							throw e;
						} finally {
							reader.close();
							instream.close();
							// The connection manager is shut down after each request, so every
							// call builds a fresh client.
							client.getConnectionManager().shutdown();
						}
					}

				}catch (Exception e) {
					// Any failure on the cached address, such as a refused connection, falls back
					// to probing the whole list, which may cache a different address.
					responseStr=getValidIp(kuber_IpList, ApiCmd);
				}
			}else{
				responseStr=getValidIp(kuber_IpList, ApiCmd);
			}
		}catch (Exception e) {
			String stBuffer="You are not giving correct Ip address for Kubernetes. Please give correct Ip address..";
			System.err.println("You have given the Ip address ["+kuber_IpList+"] for Kubernetes in ["+entity+"]");
			logToErrorFile(entity, "Error", stBuffer);
			e.printStackTrace();
		}
		if(responseStr==null || responseStr.trim().length()==0){
			responseStr="";
		}
		return responseStr.trim();
	}
	
	/**
	 * Works like executeCommands but returns each trimmed line as a separate list entry. It uses
	 * only the cached address and never probes kuber_IpList, so it returns an empty list until an
	 * earlier call has cached one, as the namespaces request in connectHttpClientAndExecuteCmd
	 * does.
	 */
	public ArrayList executeCommandsMetrics(String ApiCmd){
		ArrayList resultList=new ArrayList();
	    try{
			HttpResponse response=null;
			HttpClient client = null;
			HttpGet httpget = null;
			HttpHost target = null;
			BufferedReader reader = null;
			HttpEntity entity = null;
			if(kubernetIp_Hash!=null && kubernetIp_Hash.size()>0){
				String validIp=(String)kubernetIp_Hash.get(reportingName);
				if(validIp==null || validIp.trim().length()==0){
					return resultList;
				}
				try{
					if(isProxyEnabled){
						SSLContextBuilder builder = new SSLContextBuilder();
						builder.loadTrustMaterial(null, new TrustStrategy() {
							@Override 
							public boolean isTrusted(X509Certificate[] chain, String authType) {
								return false; // the default trust managers decide
							}
						});
						X509HostnameVerifier x509HostnameVerifierObj = SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
						SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(builder.build(),x509HostnameVerifierObj);
						
						CredentialsProvider credsProvider = new BasicCredentialsProvider();
				        credsProvider.setCredentials(new AuthScope(strProxyHost, Integer.parseInt(strProxyPort)),
				                     new UsernamePasswordCredentials(strProxyUser, strProxyPass));
				        client=HttpClients.custom().setDefaultCredentialsProvider(credsProvider).setSSLSocketFactory(sslsf).build();
				        
				        HttpHost proxy = new HttpHost(strProxyHost, Integer.parseInt(strProxyPort));  
				        target=new HttpHost(validIp,kuberPortNo,isKuberSslBased);
					        
				        RequestConfig config = RequestConfig.custom().setProxy(proxy).build();
						httpget = new HttpGet(ApiCmd);
						httpget.setConfig(config);
						
					}else{
						target=new HttpHost(validIp,kuberPortNo,isKuberSslBased);
						HttpClientBuilder clientobj=HttpClientBuilder.create();
						SSLContext sslContext=new SSLContextBuilder().loadTrustMaterial(null, new TrustStrategy() {
						                @Override
						                public boolean isTrusted(X509Certificate[] chain, String authType) {
						                    return false; // the default trust managers decide
						                }
						            }).build();
						clientobj.setSslcontext(sslContext);
						X509HostnameVerifier x509HostnameVerifierObj = SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
						SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(sslContext, x509HostnameVerifierObj);
						Registry<ConnectionSocketFactory> socketFactoryRegistry = RegistryBuilder.<ConnectionSocketFactory> create().register("http", PlainConnectionSocketFactory.getSocketFactory()).register("https", sslsf).build();
						PoolingHttpClientConnectionManager cm = new PoolingHttpClientConnectionManager(socketFactoryRegistry);
						clientobj.setConnectionManager(cm);
						client=clientobj.build();
						httpget = new HttpGet(ApiCmd);
					}
						
					
					if(!isAutherizationMode){
						httpget.setHeader("Authorization", "Bearer " + AutherizationToken);
					}
					response = client.execute(target,httpget);
				}catch (Exception e) {
					e.printStackTrace();
				}
					
				entity = response.getEntity();
				if (entity != null) {
					InputStream instream = entity.getContent();
					try {
						reader = new BufferedReader(new InputStreamReader(instream));
						String str = "";
						while ((str = reader.readLine()) != null) {
							str=str.trim();
							resultList.add(str);
						}
					} catch (IOException e) {
						throw e;
					} catch (RuntimeException e) {
						httpget.abort();
						throw e;
					} finally {
						reader.close();
						instream.close();
						client.getConnectionManager().shutdown();
					}
				}
			}
		}catch (Exception e) {
			// A failure here is logged together with the address list, and the list read so far,
			// possibly empty, is returned.
			String stBuffer="You are not giving correct Ip address for Kubernetes. Please give correct Ip address..";
			System.err.println("You have given the Ip address ["+kuber_IpList+"] for Kubernetes in ["+entity+"]");
			logToErrorFile(entity, "Error", stBuffer);
			e.printStackTrace();
		}
		if(resultList==null){
			resultList=new ArrayList();
		}
		return resultList;
	}
	
	/**
	 * Tries the addresses in list order and stops at the first one whose request completes.
	 * Example: with [a, b], if a refuses the connection, the exception is printed and b is tried;
	 * if b answers, its status is recorded for a namespaces path, b is cached when the response
	 * has a body, and b's body is returned.
	 */
	private String getValidIp(ArrayList ipList,String ApiCmd){
		String responseStr="";
	    try{
	    	if(ipList==null || ipList.size()==0){
	    		return responseStr;
	    	}
	    	
			HttpResponse response=null;
			HttpClient client = null;
			HttpGet httpget = null;
			HttpHost target = null;
			BufferedReader reader = null;
			HttpEntity entity = null;
			int size=ipList.size();
			for(int i=0; i<size; i++){
				String validIp=(String)ipList.get(i);
				if(validIp==null || validIp.trim().length()==0){
					continue;
				}
				validIp=validIp.trim();
				try{
					if(isProxyEnabled){
						SSLContextBuilder builder = new SSLContextBuilder();
						builder.loadTrustMaterial(null, new TrustStrategy() {
							@Override 
							public boolean isTrusted(X509Certificate[] chain, String authType) {
								return false; // the default trust managers decide
							}
						});
						X509HostnameVerifier x509HostnameVerifierObj = SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
						SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(builder.build(),x509HostnameVerifierObj);
						
						CredentialsProvider credsProvider = new BasicCredentialsProvider();
				        credsProvider.setCredentials(new AuthScope(strProxyHost, Integer.parseInt(strProxyPort)),
				                     new UsernamePasswordCredentials(strProxyUser, strProxyPass));
				        client=HttpClients.custom().setDefaultCredentialsProvider(credsProvider).setSSLSocketFactory(sslsf).build();
				        
				        HttpHost proxy = new HttpHost(strProxyHost, Integer.parseInt(strProxyPort));  
				        target=new HttpHost(validIp,kuberPortNo,isKuberSslBased);
					        
				        RequestConfig config = RequestConfig.custom().setProxy(proxy).build();
						httpget = new HttpGet(ApiCmd);
						httpget.setConfig(config);
					}else{
						target=new HttpHost(validIp,kuberPortNo,isKuberSslBased);
						HttpClientBuilder clientobj=HttpClientBuilder.create();
						SSLContext sslContext=new SSLContextBuilder().loadTrustMaterial(null, new TrustStrategy() {
						                @Override
						                public boolean isTrusted(X509Certificate[] chain, String authType) {
						                    return false; // the default trust managers decide
						                }
						            }).build();
						clientobj.setSslcontext(sslContext);
						X509HostnameVerifier x509HostnameVerifierObj = SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
						SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(sslContext, x509HostnameVerifierObj);
						Registry<ConnectionSocketFactory> socketFactoryRegistry = RegistryBuilder.<ConnectionSocketFactory> create().register("http", PlainConnectionSocketFactory.getSocketFactory()).register("https", sslsf).build();
						PoolingHttpClientConnectionManager cm = new PoolingHttpClientConnectionManager(socketFactoryRegistry);
						clientobj.setConnectionManager(cm);
						client=clientobj.build();
						httpget = new HttpGet(ApiCmd);
					}
					
					if(!isAutherizationMode){
						httpget.setHeader("Authorization", "Bearer " + AutherizationToken);
					}
					response = client.execute(target,httpget);
					if(ApiCmd!=null && ApiCmd.trim().length()>0){
						if(ApiCmd.indexOf("namespaces")>-1){
							int status=response.getStatusLine().getStatusCode();
							apiConnectivity_Hash.put("ApiAccessOutput:"+reportingName, new Integer(status));
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
					// A failed address only moves the loop on; when every address fails, the
					// result is "".
					continue;
				}
					
					
				entity = response.getEntity();
				if (entity != null) {
					// remember the first reachable address for later calls
					kubernetIp_Hash.put(reportingName, validIp);
					InputStream instream = entity.getContent();
					try {
						reader = new BufferedReader(new InputStreamReader(instream));
						String str = "";
						while ((str = reader.readLine()) != null) {
							str=str.trim();
							responseStr=responseStr+""+str;
						}
					} catch (IOException e) {
						throw e;
					} catch (RuntimeException e) {
						httpget.abort();
						throw e;
					} finally {
						reader.close();
						instream.close();
						client.getConnectionManager().shutdown();
					}
				}
				// The loop ends after the first response even when it has no body; then nothing is
				// cached and "" is returned.
				break;
			}
			
		}catch (Exception e) {
			// An error while reading the body lands here, and whatever was read before it is
			// returned.
			e.printStackTrace();
		}
		if(responseStr==null || responseStr.trim().length()==0){
			responseStr="";
		}
		return responseStr.trim();
	}
	
	/**
	 * Replaces the JVM-wide default socket factory and hostname verifier of HttpsURLConnection
	 * with ones built from MyX509TrustManager and MyHostnameVerifier. The HttpClient instances
	 * built in this class set their own SSL context or socket factory, so these defaults reach
	 * only code that uses HttpsURLConnection. Failures are only printed.
	 */
	public void installSSL() {
        try {
        	EgSSL obj=EgSSL.getInstance();
			obj.enableSSL();
			SSLSocketFactory SSF = (SSLSocketFactory) SSLSocketFactory.getDefault();
			TrustManager tm = null;
			MyX509TrustManager xtm = new MyX509TrustManager();
			KeyManager[] keyManagers = null;
			TrustManager[] trustManagers = new TrustManager[] { xtm };
			SSLContext sslContext = SSLContext.getInstance("SSL");
			sslContext.init(keyManagers, trustManagers, new SecureRandom());
			SSLSocketFactory sSF = sslContext.getSocketFactory();
			HttpsURLConnection.setDefaultSSLSocketFactory(sSF);
			HostnameVerifier hV = new MyHostnameVerifier();
			HttpsURLConnection.setDefaultHostnameVerifier(hV);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return ;
	}
	
	/**
	 * Replaces every occurrence of oldString from left to right without rescanning inserted text.
	 * Example: replace("\"x\"", "\"", "") finds the quote at 0 and appends "", continues with
	 * "x\"" and appends "x", then is left with "" and returns "x".
	 */
	public static String replace(String source, String oldString, String newString) {
		StringBuffer output = new StringBuffer();
		while (source.indexOf(oldString) > -1) {
			output.append(source.substring(0, source.indexOf(oldString)) + newString);
			source = source.substring(source.indexOf(oldString) + oldString.length(), source.length());
		}
		if (source.length() > 0)
			output.append(source);
		return output.toString();
	}
	
	/**
	 * Returns whole minutes elapsed since a timestamp of the form yyyy-MM-ddTHH:mm:ssZ, or 0 when
	 * the text cannot be parsed.
	 */
	public long cvtDateToLong(String dateStr){
		long diffTime=0;
		try{
			SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
			// The pattern treats Z as literal text, so the parse reads the time as local
			// wall-clock time; adding the zone offset restores the UTC instant. Example: in a zone
			// 2 hours ahead, the parse gives an instant 2 hours early, and adding 7200000 ms
			// corrects it.
			long millis=formater.parse(dateStr).getTime();
			TimeZone timeZone = TimeZone.getDefault();
	        long currMillis=System.currentTimeMillis();
	        int offset=timeZone.getOffset(currMillis);
	        diffTime=currMillis-(millis+offset);
	        // Integer division truncates: 150000 ms gives 2 minutes.
	        diffTime=diffTime/(1000*60);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return diffTime;
	}
	
	/**
	 * Converts the same timestamp form to local time as dd/MM/yyyy hh:mm:ss with AM/PM, or "" when
	 * parsing fails; as in cvtDateToLong, the zone offset is the one in effect at the current
	 * instant.
	 */
	public String dateFormatter(String dateStr){
		String newDate="";
		try{
			SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
			long millis=formater.parse(dateStr).getTime();
			millis=millis+(TimeZone.getDefault()).getOffset(System.currentTimeMillis());
			formater = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
			newDate=formater.format(new Date(millis));
		}catch (Exception e) {
			e.printStackTrace();
		}
		return newDate;
	}
	
	public double getDoubleValue(String num){
		return getDoubleValue(num, false);
	}
	
	/**
	 * Null or blank input gives 0 in both modes; only a parse failure gives -5 when
	 * isReturnNegativeVal is true, letting callers tell bad text from a real zero.
	 */
	public double getDoubleValue(String num, boolean isReturnNegativeVal){
		double numVal=0;
		if(num==null || num.trim().length()==0){
			return numVal;
		}
		num=num.trim();
		try{
			numVal=EgLangInfo.getDoubleValue(num);
		}catch (Exception e) {
			numVal=0;
			if(isReturnNegativeVal){
				numVal=-5;
			}
		}
		return numVal;
	}
	
	/**
	 * Returns the size in GiB. Binary suffixes divide or multiply by powers of 1024, the decimal G
	 * and M suffixes count 10^9 and 10^6 bytes, and a bare number is taken as bytes. Example:
	 * "2048Mi" gives 2048/1024 = 2.0, and "1G" gives 1e9/1073741824, about 0.93.
	 */
	public double getMemoryValue(String memSize){
		double memory=0;
		if(memSize==null || memSize.trim().length()==0){
			return memory;
		}
		memSize=memSize.trim();
		try{
			// The binary suffixes must be tested before "G" and "M", since "Gi" and "Mi" also
			// contain those letters.
			if(memSize.indexOf("Ki")>-1){
				memSize=memSize.substring(0,memSize.indexOf("Ki"));
				memory=getDoubleValue(memSize)/(1024*1024.0);
			}else if(memSize.indexOf("Mi")>-1){
				memSize=memSize.substring(0,memSize.indexOf("Mi"));
				memory=getDoubleValue(memSize)/(1024.0);
			}else if(memSize.indexOf("Gi")>-1){
				memSize=memSize.substring(0,memSize.indexOf("Gi"));
				memory=getDoubleValue(memSize);
			}else if(memSize.indexOf("Ti")>-1){
				memSize=memSize.substring(0,memSize.indexOf("Ti"));
				memory=getDoubleValue(memSize)*1024;
			}else if(memSize.indexOf("G")>-1){
				memSize=memSize.substring(0,memSize.indexOf("G"));
				memory=getDoubleValue(memSize)*1000000000.0/(1024*1024*1024.0);
			}else if(memSize.indexOf("M")>-1){
				memSize=memSize.substring(0,memSize.indexOf("M"));
				memory=getDoubleValue(memSize)*1000000.0/(1024*1024*1024.0);
			}else{
				// Unparseable text reaches this point as 0 through getDoubleValue rather than
				// through the catch.
				memory=getDoubleValue(memSize)/(1024*1024*1024.0);
			}
		}catch (Exception e) {
			memory=0;
		}
		return memory;
	}
	
	/**
	 * Returns millicores for suffixed values: "m" as is, "n" divided by 10^6, "u" divided by 10^3;
	 * a value with none of these letters, or a blank one, stays -5. Example: "250000000n" gives
	 * 250.
	 */
	public double getCPUValue(String cpu){
		double cpuUsage=-5;
		if(cpu==null || cpu.trim().length()==0){
			return cpuUsage;
		}
		cpu=cpu.trim();
		try{
			// "m" is checked first, so any text containing an m takes this branch whatever else it
			// holds.
			if(cpu.indexOf("m")>-1){
				cpu=cpu.substring(0,cpu.indexOf("m"));
				cpuUsage=getDoubleValue(cpu, true);
			}else if(cpu.indexOf("n")>-1){
				cpu=cpu.substring(0,cpu.indexOf("n"));
				cpuUsage=getDoubleValue(cpu, true);
				// A parse failure yields -5 from getDoubleValue, and this positive check keeps it
				// from being scaled; 0 also stays 0.
				if(cpuUsage>0){
					cpuUsage=(cpuUsage/1000000.0);
				}
			}else if(cpu.indexOf("u")>-1){
				cpu=cpu.substring(0,cpu.indexOf("u"));
				cpuUsage=getDoubleValue(cpu, true);
				if(cpuUsage>0){
					cpuUsage=(cpuUsage/1000.0);
				}
			}
		}catch (Exception e) {
			cpuUsage=-5;
		}
		return cpuUsage;
	}
	
	/**
	 * Maps condition text to 1 for true, 0 for false and 2 for unknown; any other text, or blank,
	 * also gives 0.
	 */
	public double getStatusValue(String status){
		double statVal=0;
		if(status==null || status.trim().length()==0){
			return statVal;
		}
		status=status.trim();
		try{
			if(status.equalsIgnoreCase("true")){
				statVal=1;
			}else if(status.equalsIgnoreCase("false")){
				statVal=0;
			}else if(status.equalsIgnoreCase("unknown")){
				statVal=2;
			}
		}catch (Exception e) {
			statVal=0;
		}
		return statVal;
	}
	
	/**
	 * Returns the top-level JSON object, or null when the input is blank, is not an object, or
	 * fails to parse; lenient parsing accepts some malformed JSON. Input starting with "Error" is
	 * logged but still parsed, and each call prints the full input to standard output.
	 */
	public JsonObject getParsedJsonObject(String inputStr){
		if(inputStr==null || inputStr.trim().length()==0){
			return null;
		}
		System.out.println("[entity] "+" ==> "+entity+" inputStr ==> "+inputStr);
		if(inputStr.startsWith("Error")){
			logToErrorFile("ERROR", entity, inputStr);
		}
		JsonObject gsonObject=null;
		try{
			JsonReader rd=new JsonReader(new StringReader(inputStr));
			rd.setLenient(true);
			JsonParser parser=new JsonParser();
			JsonElement element=parser.parse(rd);
			if(element!=null && element.isJsonObject()){
				gsonObject=element.getAsJsonObject();
			}
		}catch (Exception e) {
			String stBuff=EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, stBuff);
		}
		return gsonObject;
	}
	
	/**
	 * Same as getParsedJsonObject, but only a top-level JSON array is returned.
	 */
	public JsonArray getParsedJsonArray(String inputStr){
		if(inputStr==null || inputStr.trim().length()==0){
			return null;
		}
		System.out.println("[entity] "+" ==> "+entity+" inputStr ==> "+inputStr);
		if(inputStr.startsWith("Error")){
			logToErrorFile("ERROR", entity, inputStr);
		}
		JsonArray gsonObject=null;
		try{
			JsonReader rd=new JsonReader(new StringReader(inputStr));
			rd.setLenient(true);
			JsonParser parser=new JsonParser();
			JsonElement element=parser.parse(rd);
			if(element!=null && element.isJsonArray()){
				gsonObject=element.getAsJsonArray();
			}
		}catch (Exception e) {
			String stBuff=EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, stBuff);
		}
		return gsonObject;
	}
	

	/**
	 * An image of the node is used when a container of its pods names it, with or without the
	 * registry and tag the node lists it by.
	 */
	protected boolean isUsed(String imageName, HashSet usedImages) {
		// An exact match is checked first; the loop then accepts the extra registry prefix and the
		// default tag. Example: imageName "repo/app:latest" matches the used entry "app" through
		// the "/app:latest" suffix.
		if (usedImages.contains(imageName)) {
			return true;
		}
		for (Iterator it = usedImages.iterator(); it.hasNext();) {
			String used = (String) it.next();
			// Blank entries are skipped, since "/" plus an empty string would match any name
			// ending in a slash, and ":latest" alone would match through equals.
			if (used.length() == 0) {
				continue;
			}
			if (imageName.endsWith("/" + used) || imageName.endsWith("/" + used + ":latest") || imageName.equals(used + ":latest")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A CPU quantity ("2", "500m", "123456n", "10u") in millicores; -5 when there is none.
	 */
	protected double toMilliCores(String cpu) {
		if (cpu == null || cpu.trim().length() == 0) {
			return -5;
		}
		cpu = cpu.trim();
		// Only the last character decides the unit, so a bare number counts as cores and is
		// multiplied: "2" gives 2000 and "1.5" gives 1500, while "500m" goes to getCPUValue and
		// gives 500.
		char unit = cpu.charAt(cpu.length() - 1);
		if (unit == 'm' || unit == 'n' || unit == 'u') {
			return getCPUValue(cpu);
		}
		return getDoubleValue(cpu, true) * 1000.0;
	}

	/**
	 * Rounds to two decimals, half up: 3.14159 becomes 314.159, rounds to 314, and 3.14 is
	 * returned.
	 */
	protected double round(double value) {
		return Math.round(value * 100.0) / 100.0;
	}

	/**
	 * A missing date shows as "-"; text that fails to parse shows as "" from dateFormatter.
	 */
	protected String formatDate(String date) {
		if (date == null || date.length() == 0) {
			return "-";
		}
		return dateFormatter(date);
	}

	/**
	 * Returns null when the object is null, lacks the member, or the member isn't an object, so
	 * calls can be nested, as in getObject(getObject(item, "a"), "b"), without null checks between
	 * them.
	 */
	protected JsonObject getObject(JsonObject object, String member) {
		if (object == null || !object.has(member)) {
			return null;
		}
		JsonElement element = object.get(member);
		return element.isJsonObject() ? element.getAsJsonObject() : null;
	}

	/**
	 * Follows the same null rules as getObject, for array members.
	 */
	protected JsonArray getArray(JsonObject object, String member) {
		if (object == null || !object.has(member)) {
			return null;
		}
		JsonElement element = object.get(member);
		return element.isJsonArray() ? element.getAsJsonArray() : null;
	}

	/**
	 * Returns "" for a missing or JSON-null member and the plain value for a primitive; anything
	 * else is serialized with every double quote removed, so {"k":"v"} becomes {k:v}.
	 */
	protected String getText(JsonObject object, String member) {
		if (object == null || !object.has(member)) {
			return "";
		}
		JsonElement element = object.get(member);
		if (element == null || element.isJsonNull()) {
			return "";
		}
		if (element.isJsonPrimitive()) {
			return element.getAsString();
		}
		return replace(element.toString(), "\"", "");
	}
}
