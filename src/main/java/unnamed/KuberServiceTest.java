/*
 * Turns Kubernetes service and pod listings in JSON into per-service measures and detail-diagnosis
 * maps. computeMeasures first calls collectMeasures. It then parses the services output, which
 * fills service_DDHash and the label map serviceHash. Only after that does it parse the pods
 * output, which uses serviceHash to attach each pod to a service and fills pod_DDHash and
 * service_state_DDHash. Finally it emits four values per service plus a Summary row through
 * addNewMeasure. The public maps are rebuilt on every run and are later read by
 * KuberServiceTest_DD, so lookups reflect only the latest run.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class KuberServiceTest extends KubernetTestBase 
{		
	/**
	 * Maps namespace:serviceName to one detail string:
	 * clusterIP~!~name:port:protocol[,name:nodePort:protocol]~!~external IPs or load balancer
	 * hostname~!~labels.
	 */
	public Hashtable service_DDHash = new Hashtable();
	/**
	 * Each value is a list of pod strings name~!~podIP~!~nodeName~!~hostIP~!~reason~!~message.
	 * Pods whose labels match no service are filed under the key namespace: with an empty service
	 * name.
	 */
	public Hashtable pod_DDHash = new Hashtable();	// podHash key [namespace:serviceName]
	/**
	 * Uses the same key as pod_DDHash but lists only pods whose phase is Pending. The mere
	 * presence of a key is what gives a service state 0 in computeMeasures.
	 */
	public Hashtable service_state_DDHash = new Hashtable();
	/**
	 * Filled by the services parser and read by the pod parser, so services must be parsed before
	 * pods.
	 */
	private Hashtable serviceHash = new Hashtable();	// namespace:service label -> service name
	
	
	public KuberServiceTest(String[] pArgs)
	{
		super(pArgs); 		 
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	
	/**
	 * Drops all four maps so the data from the last run can be released; a later computeMeasures
	 * builds them again.
	 */
	public void freeTest()
	{
		service_DDHash = new Hashtable();
		pod_DDHash = new Hashtable();
		serviceHash = new Hashtable();
		service_state_DDHash = new Hashtable();
	}
			
	/**
	 * Runs one measurement cycle. The maps are recreated first so that services or pods that
	 * disappeared since the previous run are not reported again.
	 */
	public void computeMeasures(Hashtable instanceBuffers)
	{
		service_DDHash = new Hashtable();		
		pod_DDHash = new Hashtable();
		serviceHash = new Hashtable();
		service_state_DDHash = new Hashtable();
				
		try 
		{
			// This local shadows the field. It receives namespace:name -> [type, creation time]
			// from the services parser, while the field of the same name keeps the label map that
			// parsingJsonPodValues reads.
			Hashtable serviceHash = new Hashtable();
			
			collectMeasures();
			// Returns without any measures when neither the services output nor the endpoints
			// output was collected; the pods output alone is not enough to continue.
			if (measureHashTable == null || measureHashTable.size() == 0 || (!measureHashTable.containsKey("ServicesOutput:" + reportingName) && !measureHashTable.containsKey("endPointsOutput:" + reportingName))) {
				System.out.println("[KuberServiceTest] measureHashTable is null so it will return !!!");
				return;
			}
			
			String servicesOut = (String) measureHashTable.get("ServicesOutput:" + reportingName);
			String podsOut = (String) measureHashTable.get("PodsOutput:" + reportingName);
			
			if (servicesOut != null && servicesOut.length() > 0) {
				serviceHash = parsingJsonServicesValues(servicesOut.trim());
			}
			
			// Pods must be parsed after services, because pod-to-service matching reads the label
			// map that the services parser fills.
			if (podsOut != null && podsOut.length() > 0) {
				parsingJsonPodValues(podsOut.trim());
			}
			
			if (serviceHash != null) {
				// Running total of pods over every service key, reported in the Summary row.
				double gTotalPods = 0.0;
				Enumeration sEnum = serviceHash.keys();
				while (sEnum.hasMoreElements()) 
				{
					//  c1 service type
					//  c2 service_created time
					//  c3 total pods
					//  c4 service state
					double c1 = -5, c2 = -5, c3 = 0, c4 = -5;
					
					String value = (String) sEnum.nextElement();
					if (value == null || value.trim().length() == 0) {
						continue;
					}
					ArrayList serviceInfoList = (ArrayList) serviceHash.get(value);					
					// The services parser adds exactly type and creation time to every entry, so
					// every parsed entry passes this check.
					if (serviceInfoList == null || serviceInfoList.size() < 2) {
						continue;
					}
					
					String a1 = (String) serviceInfoList.get(0);
					String a2 = (String) serviceInfoList.get(1);
					
					// Service type code, compared ignoring case: ClusterIP 1, NodePort 2,
					// ExternalName 3, LoadBalancer 4. An empty or any other type leaves -5.
					if (a1 != null && a1.trim().length() > 0) {
						if (a1.equalsIgnoreCase("ClusterIP")) {
							c1 = 1;
						} else if (a1.equalsIgnoreCase("NodePort")) { 
							c1 = 2;
						} else if (a1.equalsIgnoreCase("ExternalName")) { 
							c1 = 3;
						} else if (a1.equalsIgnoreCase("LoadBalancer")) { 
							c1 = 4;
						} 
					}
					
					if (a2 != null && a2.trim().length() > 0) {
						// The creation timestamp is converted by cvtDateToLong; -5 stays when the
						// service had no creationTimestamp.
						c2 = cvtDateToLong(a2);	
					}
					
					// The pod count is the number of pod strings recorded under this
					// namespace:name key, so three matching pods give c3 = 3. Without any it stays
					// 0.
					if (pod_DDHash != null && pod_DDHash.containsKey(value)) {
						ArrayList podInfoList = (ArrayList) pod_DDHash.get(value);
						if (podInfoList != null && podInfoList.size() > 0) {
							c3 = podInfoList.size();
							gTotalPods += c3;
						}
					}
					
					// a service with a pending pod is reported as down
					if (service_state_DDHash != null && service_state_DDHash.containsKey(value)) { 
						// 0 when at least one Pending pod was recorded for this key, otherwise 1,
						// so a service with no pods at all still reports 1.
						c4 = 0;
					} else {
						c4 = 1;
					}
					
					// Services in kube-system are dropped unless isSystemNameSpace is set, and the
					// indexOf test matches the text anywhere in the key. Their pods were already
					// added to gTotalPods, so the Summary total still counts them.
					if (isSystemNameSpace == false && (value.startsWith("kube-system") || value.indexOf("kube-system") > -1)) {
						continue;
					}
					
					// Values go in the fixed order type code, creation time, pod count, state.
					ArrayList serviceResultList = new ArrayList();
					serviceResultList.add(new Double(c1));
					serviceResultList.add(new Double(c2));
					serviceResultList.add(new Double(c3));
					serviceResultList.add(new Double(c4));
					
					if (isDebugOn) {
						System.out.println("[KuberServiceTest] info ==> " + value + " measureList ==> " + serviceResultList);
					}
					addNewMeasure(value, serviceResultList);
				}
				
				// The Summary row carries only three values: -5 in the first two and the pod total
				// as the third.
				ArrayList summaryList = new ArrayList();
				summaryList.add(new Double(-5));		// c1
				summaryList.add(new Double(-5));		// c2
				summaryList.add(new Double(gTotalPods));// c3
				
				if (isDebugOn) {
					System.out.println("[KuberServiceTest] summaryList ==> " + summaryList);
				}				
				addNewMeasure("Summary", summaryList);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Returns namespace:name -> [type, creation time] for each service item. Along the way it
	 * stores the port detail string in service_DDHash and records namespace:label -> name in the
	 * field serviceHash. An unparsable object, or a missing or empty items array, yields an empty
	 * table; an exception midway keeps the services parsed so far.
	 */
	private Hashtable parsingJsonServicesValues(String jsonStr) 
	{
		Hashtable resultHash = new Hashtable();
		
		int serviceCount = -5;
	
		try 
		{
			JsonObject jsonObj = getParsedJsonObject(jsonStr);
			if (jsonObj == null || jsonObj.has("items") == false) {
				return resultHash;
			}
			
			JsonArray jsonArr = (JsonArray) jsonObj.get("items");
			if (jsonArr == null || jsonArr.size() == 0) {
				if (isDebugOn) {	
					System.out.println("[" + entity + "] parseJsonOut(-) Services jsonArr object is null. So return empty hash");
				}
				return resultHash;
			}
			
			ArrayList tmpList = new ArrayList();
			serviceCount = jsonArr.size();
			for (int i = 0; i < serviceCount; i++) {
				String namespace = "";
				String name = "";						//  metadata
				String labels = "";						//  metadata
				String created_time = "";				//  metadata		
				String type = "";
				String cluster_ip = "";
				String portLabeling = "";
				String port_host = "";	//port number and protocol of a service
				String port_node = "";	//nodePort
				String port = ""; 
				String protocol = "";
				String nodePort = "";
				String externalIPList = "";
				
				tmpList = new ArrayList();				
				JsonObject jsonobj = (JsonObject) jsonArr.get(i);

				//metadata tag
				if (jsonobj.has("metadata")) {
					JsonObject tmp_obj = (JsonObject) jsonobj.get("metadata");
					if (tmp_obj.has("name")) {
						// Gson's toString keeps the JSON quotes, so each string value is unquoted
						// with replace before use.
						name = replace(tmp_obj.get("name").toString(), "\"", "");
					} 
					
					if (tmp_obj.has("namespace")) {
						namespace = replace(tmp_obj.get("namespace").toString(), "\"", "");
					}

					if (tmp_obj.has("creationTimestamp")) {
						created_time = replace(tmp_obj.get("creationTimestamp").toString(), "\"", "");
					}

					//Labels 
					if (tmp_obj.has("labels")) {
						// Each check overwrites portLabeling, so the last present key among name,
						// app, k8s-app, kubernetes.io/name and run wins. A service labelled
						// app=web and run=api is registered under namespace:api.
						JsonObject label_obj = (JsonObject) tmp_obj.get("labels");
						if (label_obj.has("name")) {
							portLabeling = replace(label_obj.get("name").toString(), "\"", "");
						} 
						if (label_obj.has("app")) {
							portLabeling = replace(label_obj.get("app").toString(), "\"", "");
						} 
						if (label_obj.has("k8s-app")) {
							portLabeling = replace(label_obj.get("k8s-app").toString(), "\"", "");
						} 
						if (label_obj.has("kubernetes.io/name")) {
							portLabeling = replace(label_obj.get("kubernetes.io/name").toString(), "\"", "");
						}
						if (label_obj.has("run")) {
							portLabeling = replace(label_obj.get("run").toString(), "\"", "");
						}
						
						if (portLabeling != null && portLabeling.trim().length() > 0) {
							serviceHash.put(namespace + ":" + portLabeling, name);
						}
						
						// Builds labels as comma-separated key:value pairs from the raw JSON text.
						// For example, {"app":"web","tier":"db"} loses its braces, splits into
						// "app":"web" and "tier":"db", and each part becomes app:web and tier:db.
						String labelStr = label_obj.toString();
						labelStr = labelStr.substring(1, labelStr.length() - 1);
						
						if (labelStr != null && labelStr.trim().length() > 0) {							
							StringTokenizer lbl_tokens = new StringTokenizer(labelStr, ",");
							while (lbl_tokens.hasMoreTokens()) { 
								String token = lbl_tokens.nextToken();
								if (token == null || token.trim().length() == 0) {
									continue;
								}
								
								token = token.trim();
								token = token.substring(1, token.length() - 1);
								if (token.indexOf("\":\"") > -1) {
									// StringTokenizer treats the delimiter string as a set of
									// characters, so any quote or colon separates tokens. After
									// the outer quotes are cut, app":"web yields key app and value
									// web.
									StringTokenizer st = new StringTokenizer(token, "\":\"");
									String key = st.nextToken();
									String value = st.hasMoreTokens() ? st.nextToken() : "";
									token = key + ":" + value;
								}
								if (labels == null || labels.trim().length() == 0) {
									labels = token;
								} else {
									labels += "," + token;
								}								
							}   
						}						
					}
				}

				//spec tag
				if (jsonobj.has("spec")) { 
					JsonObject spec_obj = (JsonObject) jsonobj.get("spec");
					if (spec_obj.has("type")) {
						type = replace(spec_obj.get("type").toString(), "\"", "");
					} 

					if (spec_obj.has("clusterIP")) {
						cluster_ip = replace(spec_obj.get("clusterIP").toString(), "\"", "");
					}
					
					if (spec_obj.has("externalIPs")) {
						JsonArray jArray = (JsonArray) spec_obj.get("externalIPs");
						String dataStr = jArray.toString();
						// Keeps the JSON array text without its brackets, so the addresses stay
						// quoted and comma-separated.
						externalIPList = dataStr.substring(1, dataStr.length() - 1);
					} 

					if (spec_obj.has("ports")) {
						JsonArray arr = (JsonArray) spec_obj.get("ports");
						if (arr != null && arr.size() > 0) {
							int portCount = arr.size();
							// Each port entry overwrites protocol and port, so only the last entry
							// of the ports array ends up in port_host. A nodePort seen on an
							// earlier entry stays in nodePort and port_node.
							for (int j = 0; j < portCount; j++) {
								JsonObject portObj = (JsonObject) arr.get(j);
								
								//nodePort (port NodePort protocol)
								if (portObj.has("protocol")) {
									protocol = replace(portObj.get("protocol").toString(), "\"", "");
								} 
								//Port
								if (portObj.has("port")) {
									port = replace(portObj.get("port").toString(), "\"", "");
								} 

								if (portObj.has("nodePort")) {  
									nodePort = replace(portObj.get("nodePort").toString(), "\"", "");
									port_node = name + ":" + nodePort + ":" + protocol;
								}

								port_host = name + ":" + port + ":" + protocol;
							}
						}
					}
					
					// The selector is consulted only when no metadata label gave a match value,
					// using the same last-wins precedence.
					if (portLabeling == null || portLabeling.trim().length() == 0) {
						if (spec_obj.has("selector")) {
							JsonObject subObj = (JsonObject) spec_obj.get("selector");
							if (subObj.has("name")) {
								portLabeling = replace(subObj.get("name").toString(), "\"", "");
							} 
							
							if (subObj.has("app")) {
								portLabeling = replace(subObj.get("app").toString(), "\"", "");
							} 
							
							if (subObj.has("k8s-app")) {
								portLabeling = replace(subObj.get("k8s-app").toString(), "\"", "");
							}
							
							if (subObj.has("kubernetes.io/name")) {
								portLabeling = replace(subObj.get("kubernetes.io/name").toString(), "\"", "");
							}
							
							if (subObj.has("run")) {
								portLabeling = replace(subObj.get("run").toString(), "\"", "");
							}
							
							if (portLabeling != null && portLabeling.trim().length() > 0) {
								serviceHash.put(namespace + ":" + portLabeling, name);
							}
						}
					}
				}

				if (jsonobj.has("status")) {
					JsonObject spec_obj = (JsonObject) jsonobj.get("status");
					if (spec_obj.has("loadBalancer")) {
						JsonObject subObj = (JsonObject) spec_obj.get("loadBalancer");

						if (subObj.has("ingress")) {
							JsonArray jsonarr = (JsonArray) subObj.get("ingress");
							if (jsonarr != null && jsonarr.size() > 0) {
								// A load balancer hostname, taken from the first ingress entry
								// only, replaces any externalIPs text.
								JsonObject job = (JsonObject) jsonarr.get(0);
								if (job.has("hostname")) {
									externalIPList = replace(job.get("hostname").toString(), "\"", "");
								}
							}
						}
					} 
				} 

				String Key = namespace + ":" + name;
				String portInfo = "";
				// The node port part is appended after a comma only when some port entry had
				// nodePort, for example web:80:TCP,web:30080:TCP.
				if (nodePort == null || nodePort.trim().length() == 0) {
					portInfo = cluster_ip + "~!~" + port_host + "~!~" + externalIPList + "~!~" + labels;
				} else {
					portInfo = cluster_ip + "~!~" + port_host + "," + port_node + "~!~" + externalIPList + "~!~" + labels;
				}
				tmpList.add(type);
				tmpList.add(created_time);
				
				// resultHash and service_DDHash share the namespace:name key. The pod parser
				// builds the same key from the matched service name, so all the maps line up per
				// service.
				resultHash.put(Key, tmpList);
				service_DDHash.put(Key, portInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultHash;
	}

	/**
	 * Files each pod under namespace:serviceName, where serviceName is looked up in serviceHash
	 * through the pod's label. A pod with no matching service goes under namespace: with an empty
	 * name. An exception is printed and stops parsing at that pod.
	 */
	private void parsingJsonPodValues(String jsonStr) 
	{
		Hashtable podhash = new Hashtable();

		try {
			JsonObject jsonObj = getParsedJsonObject(jsonStr);
			if (jsonObj == null || jsonObj.has("items") == false) {
				return;
			}
			
			JsonArray jsonArr = (JsonArray) jsonObj.get("items");
			if (jsonArr == null || jsonArr.size() == 0) {
				if (isDebugOn) {	
					System.out.println("[" + entity + "] parseJsonOut(-) Pods jsonArr object is null. So it will return empty hash");
				}
				return;
			}
			
			int serviceCount = jsonArr.size();
			for (int i = 0; i < serviceCount; i++) {
				String nodeName = "";
				String nameSpace = "";
				String portLabeling = "";
				String serviceName = "";
				String phase = "";
				String part_name = "";
				String reason = "";
				String message = "";
				String hostIp = "";
				String podIp = "";
				
				JsonObject podObj = (JsonObject) jsonArr.get(i);

				//Metadata tag
				if (podObj.has("metadata")) {
					JsonObject obj = (JsonObject) podObj.get("metadata");
					if (obj.has("name")) {
						part_name = replace(obj.get("name").toString(), "\"", "");
					}
					
					if (obj.has("namespace")) {
						nameSpace = replace(obj.get("namespace").toString(), "\"", "");
					}
					//Labels
					if (obj.has("labels")) {
						JsonObject labels_obj = (JsonObject) obj.get("labels");
						
						// Unlike the services parser, here the first present label wins, in the
						// order app, name, k8s-app, kubernetes.io/name, run. When a pod and its
						// service settle on different label keys, the pod is not matched.
						if (labels_obj.has("app")) {
							portLabeling = replace(labels_obj.get("app").toString(), "\"", "");
						} else if (labels_obj.has("name")) {
							portLabeling = replace(labels_obj.get("name").toString(), "\"", "");
						} else if (labels_obj.has("k8s-app")) {
							portLabeling = replace(labels_obj.get("k8s-app").toString(), "\"", "");
						} else if (labels_obj.has("kubernetes.io/name")) {
							portLabeling = replace(labels_obj.get("kubernetes.io/name").toString(), "\"", "");
						} else if (labels_obj.has("run")) {
							portLabeling = replace(labels_obj.get("run").toString(), "\"", "");
						}
						
						if (portLabeling != null && portLabeling.trim().length() > 0) {
							// A pod maps to a service only when its label value equals a service's
							// match value in the same namespace.
							if (serviceHash.containsKey(nameSpace + ":" + portLabeling)) {
								serviceName = (String) serviceHash.get(nameSpace + ":" + portLabeling);
							}
						}
					}
				
					// spec and status are read only inside the metadata block, so a pod without
					// metadata is not recorded anywhere.
					if (podObj.has("spec")) {
						JsonObject spec_obj = (JsonObject) podObj.get("spec");
						//node name
						if (spec_obj.has("nodeName")) { 
							nodeName = replace(spec_obj.get("nodeName").toString(), "\"", "");
						} 
					}

					if (podObj.has("status")) {
						JsonObject status_obj = (JsonObject) podObj.get("status");

						if (status_obj.has("phase")) {
							phase = replace(status_obj.get("phase").toString(), "\"", "");
						}

						if (status_obj.has("hostIP")) {
							hostIp = replace(status_obj.get("hostIP").toString(), "\"", "");
						}
						if (status_obj.has("podIP")) {
							podIp = replace(status_obj.get("podIP").toString(), "\"", "");
						} 
						if (status_obj.has("containerStatuses")) {
							JsonArray jsonarr2 = (JsonArray) status_obj.get("containerStatuses");
							if (jsonarr2 != null && jsonarr2.size() > 0) { 
								JsonObject containerStObj = null;
								int j = 0;
								int kubePodArraySize = jsonarr2.size();
								// Scans every container, so reason ends as the last one found.
								// Within one container a waiting reason overrides a terminated one
								// because it is checked second, and message comes only from a
								// waiting state.
								while (j < kubePodArraySize) {
									containerStObj = (JsonObject) jsonarr2.get(j);
									if(containerStObj.has("state")) {
										JsonObject stateObj = (JsonObject) containerStObj.get("state");

										if (stateObj.has("terminated")) {
											JsonObject terminatedObj = (JsonObject) stateObj.get("terminated");
											
											if (terminatedObj.has("reason")) {
												reason = replace(terminatedObj.get("reason").toString(), "\"", "");
											}
										}
			
										if (stateObj.has("waiting")) {
											JsonObject waitingObj = (JsonObject) stateObj.get("waiting");
											
											if (waitingObj.has("reason")) {
												reason = replace(waitingObj.get("reason").toString(), "\"", "");
											}
											
											if (waitingObj.has("message")) {
												message = replace(waitingObj.get("message").toString(), "\"", "");
											}
										}
									}	
									j++;
								}
							}
						}//end containerStatus 
					
						// Recording happens inside the status block, so pods without status are
						// skipped. The detail string always has six ~!~-separated fields, with
						// empty strings for missing values.
						String key = nameSpace + ":" + serviceName;
						String podInfo = part_name + "~!~" + podIp + "~!~" + nodeName + "~!~" + hostIp + "~!~" + reason + "~!~" + message;
						
						if (pod_DDHash != null) {
							ArrayList podinfo_List = ((ArrayList) pod_DDHash.get(key));
							if (podinfo_List == null) {
								podinfo_List = new ArrayList();
							}
							
							podinfo_List.add(podInfo);
							pod_DDHash.put(key, podinfo_List);
						}
						
						// Only a Pending phase, compared ignoring case, adds the pod under the
						// service key here; Failed or any other phase does not change c4.
						if (phase != null && phase.trim().length() > 0 && phase.equalsIgnoreCase("Pending") && service_state_DDHash != null) {	
							ArrayList serviceState_List = ((ArrayList) service_state_DDHash.get(key));
							if (serviceState_List == null) {
								serviceState_List = new ArrayList();
							}
							
							serviceState_List.add(podInfo);
							service_state_DDHash.put(key, serviceState_List);
						}
					}//end status
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}
}
