package com.eg.apm;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Reads pods and services from the Kubernetes API server (the master found by ContainersService)
 * to name the service of a discovered pod. Labels are handled as "key=value"; a service matches a
 * label when its selector holds that key and value. The services of each namespace are cached per
 * instance. Like the Kubernetes tests, the server certificate is not verified.
 */
public class KubernetesAPI {

	private static final String logPrefix = "[KubernetesAPI] ";
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 30000;

	private String ip;
	private int port;
	private String token;
	private boolean ssl;

	/**
	 * namespace -> (label "key=value" -> service name)
	 */
	private Hashtable<String, HashMap<String, String>> serviceCache = new Hashtable<String, HashMap<String, String>>();

	public KubernetesAPI(String ip, int port, String token, boolean ssl) {
		this.ip = ip;
		this.port = port;
		this.token = token;
		this.ssl = ssl;
	}

	/**
	 * True when the API server answers its version request with HTTP 200.
	 */
	public boolean isKubeMasterReachable() {
		HttpURLConnection connection = null;
		try {
			connection = openConnection("/version");
			int responseCode = connection.getResponseCode();
			APMDiscoveryLogger.discoveryLogger.debug("{} Kubernetes master {}:{} response code : {}", new Object[] { logPrefix, ip, port, responseCode });
			return responseCode == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn("{} Kubernetes master {}:{} is not reachable : {}", new Object[] { logPrefix, ip, port, e });
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * A copy of the services cached for the namespace by getServicename, or null when none are
	 * cached yet.
	 */
	public HashMap<String, String> getCachedServiceCopy(String namespace) {
		HashMap<String, String> cached = serviceCache.get(namespace);
		if (cached == null) {
			return null;
		}
		return new HashMap<String, String>(cached);
	}

	/**
	 * The labels of the pod as "key=value", in the order the API server lists them; empty when the
	 * pod has no labels, null when the pod can't be read.
	 */
	public ArrayList<String> getLabelNameFromPod(String namespace, String pod) {
		try {
			JSONObject podJson = getJson("/api/v1/namespaces/" + encode(namespace) + "/pods/" + encode(pod));
			if (podJson == null) {
				return null;
			}
			ArrayList<String> labelList = new ArrayList<String>();
			JSONObject metadata = (JSONObject) podJson.get("metadata");
			if (metadata != null) {
				JSONObject labels = (JSONObject) metadata.get("labels");
				if (labels != null) {
					Iterator itr = labels.entrySet().iterator();
					while (itr.hasNext()) {
						Map.Entry entry = (Map.Entry) itr.next();
						labelList.add(entry.getKey() + "=" + entry.getValue());
					}
				}
			}
			APMDiscoveryLogger.discoveryLogger.debug("{} Labels of pod {} in namespace {} : {}", new Object[] { logPrefix, pod, namespace, labelList });
			return labelList;
		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn("{} Unable to read the labels of pod {} in namespace {} : {}", new Object[] { logPrefix, pod, namespace, e });
			return null;
		}
	}

	/**
	 * Reads the services of the namespace again, caches them and returns the name of the service
	 * whose selector holds the label; "" when there is none.
	 */
	public String getServicename(String namespace, String labelName) {
		HashMap<String, String> services = new HashMap<String, String>();
		try {
			JSONObject serviceList = getJson("/api/v1/namespaces/" + encode(namespace) + "/services");
			if (serviceList != null) {
				JSONArray items = (JSONArray) serviceList.get("items");
				if (items != null) {
					for (int i = 0; i < items.size(); i++) {
						JSONObject item = (JSONObject) items.get(i);
						JSONObject metadata = (JSONObject) item.get("metadata");
						JSONObject spec = (JSONObject) item.get("spec");
						if (metadata == null || spec == null) {
							continue;
						}
						String serviceName = (String) metadata.get("name");
						JSONObject selector = (JSONObject) spec.get("selector");
						if (serviceName == null || selector == null) {
							continue;
						}
						Iterator itr = selector.entrySet().iterator();
						while (itr.hasNext()) {
							Map.Entry entry = (Map.Entry) itr.next();
							services.put(entry.getKey() + "=" + entry.getValue(), serviceName);
						}
					}
				}
				serviceCache.put(namespace, services);
			}
		} catch (Exception e) {
			APMDiscoveryLogger.discoveryLogger.warn("{} Unable to read the services of namespace {} : {}", logPrefix, namespace, e);
		}
		String serviceName = services.get(labelName);
		APMDiscoveryLogger.discoveryLogger.debug("{} Service of label {} in namespace {} : {}", new Object[] { logPrefix, labelName, namespace, serviceName });
		return serviceName == null ? "" : serviceName;
	}

	/**
	 * Null when the API server answers with anything but HTTP 200.
	 */
	private JSONObject getJson(String path) throws Exception {
		HttpURLConnection connection = null;
		BufferedReader reader = null;
		try {
			connection = openConnection(path);
			int responseCode = connection.getResponseCode();
			if (responseCode != HttpURLConnection.HTTP_OK) {
				APMDiscoveryLogger.discoveryLogger.warn("{} {} returned HTTP {}", new Object[] { logPrefix, path, responseCode });
				return null;
			}
			reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder response = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				response.append(line);
			}
			return (JSONObject) new JSONParser().parse(response.toString());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private HttpURLConnection openConnection(String path) throws Exception {
		String url = (ssl ? "https" : "http") + "://" + ip + ":" + port + path;
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		if (connection instanceof HttpsURLConnection) {
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, new TrustManager[] { new X509TrustManager() {
				public void checkClientTrusted(X509Certificate[] chain, String authType) {
				}

				public void checkServerTrusted(X509Certificate[] chain, String authType) {
				}

				public X509Certificate[] getAcceptedIssuers() {
					return new X509Certificate[0];
				}
			} }, null);
			((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
			((HttpsURLConnection) connection).setHostnameVerifier(new HostnameVerifier() {
				public boolean verify(String hostname, SSLSession session) {
					return true;
				}
			});
		}
		connection.setConnectTimeout(CONNECT_TIMEOUT);
		connection.setReadTimeout(READ_TIMEOUT);
		connection.setRequestMethod("GET");
		connection.setRequestProperty("Accept", "application/json");
		if (token != null && token.length() > 0) {
			connection.setRequestProperty("Authorization", "Bearer " + token);
		}
		return connection;
	}

	private static String encode(String value) throws Exception {
		return URLEncoder.encode(value, "UTF-8");
	}
}
