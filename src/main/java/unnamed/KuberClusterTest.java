package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TimeZone;

/**
 * Reports one measure row for the whole cluster from the node, pod and metrics outputs that
 * KubernetTestBase collects, in this order:
 * nodes, nodes added and removed since the last run, master and worker nodes, running (ready),
 * not running and unknown nodes, pods, running, pending, failed and zombie pods (left
 * terminating past their grace period), CPU and memory requests (% of the allocatable of all
 * nodes), images used and not used by pods, nodes with disk pressure, memory pressure, out of
 * disk, PID pressure and unavailable network, and the average CPU and memory usage of the nodes
 * (% of allocatable). The detail lists are rebuilt on every run and read by KuberClusterTest_DD.
 */
public class KuberClusterTest extends KubernetTestBase {

	private static final String SEP = "~!~";

	public ArrayList<String> added_Node_DDList = new ArrayList<String>();
	/** removed node names as keys */
	public Hashtable removed_node_DDHash = new Hashtable();
	public ArrayList<String> running_Pod_DDList = new ArrayList<String>();
	/** node to [CPU capacity, CPU allocatable, CPU requests] in cores */
	public Hashtable cluster_CPU_DDHash = new Hashtable();
	/** node to [memory capacity, memory allocatable, memory requests] in GB */
	public Hashtable cluster_Memory_DDHash = new Hashtable();
	public ArrayList<String> master_Node_DDList = new ArrayList<String>();
	public ArrayList<String> worker_Node_DDList = new ArrayList<String>();
	public ArrayList<String> pending_Pod_DDList = new ArrayList<String>();
	public ArrayList<String> failed_Pod_DDList = new ArrayList<String>();
	public ArrayList<String> notrunning_node_DDList = new ArrayList<String>();
	public ArrayList<String> unknown_node_DDList = new ArrayList<String>();
	/** node to its used and not used images, "image~!~size (MB)" */
	public Hashtable usedImages_DDHash = new Hashtable();
	public Hashtable notUsed_Images_DDHash = new Hashtable();
	public ArrayList<String> disk_pressure_DDList = new ArrayList<String>();
	public ArrayList<String> memory_pressure_DDList = new ArrayList<String>();
	public ArrayList<String> outOfDisk_DDList = new ArrayList<String>();
	public ArrayList<String> pid_pressure_DDList = new ArrayList<String>();
	public ArrayList<String> network_unavail_DDList = new ArrayList<String>();
	public ArrayList<String> cpuUtiliz_DDList = new ArrayList<String>();
	public ArrayList<String> memUtiliz_DDList = new ArrayList<String>();
	public ArrayList<String> zombie_pod_DDList = new ArrayList<String>();

	/** the nodes of the last run; null before the first */
	private HashSet previousNodes = null;

	public KuberClusterTest(String[] args) {
		super(args);
		setMeasureCount(24);
	}

	public void freeTest() {
		clearTables();
	}

	private void clearTables() {
		added_Node_DDList = new ArrayList<String>();
		removed_node_DDHash = new Hashtable();
		running_Pod_DDList = new ArrayList<String>();
		cluster_CPU_DDHash = new Hashtable();
		cluster_Memory_DDHash = new Hashtable();
		master_Node_DDList = new ArrayList<String>();
		worker_Node_DDList = new ArrayList<String>();
		pending_Pod_DDList = new ArrayList<String>();
		failed_Pod_DDList = new ArrayList<String>();
		notrunning_node_DDList = new ArrayList<String>();
		unknown_node_DDList = new ArrayList<String>();
		usedImages_DDHash = new Hashtable();
		notUsed_Images_DDHash = new Hashtable();
		disk_pressure_DDList = new ArrayList<String>();
		memory_pressure_DDList = new ArrayList<String>();
		outOfDisk_DDList = new ArrayList<String>();
		pid_pressure_DDList = new ArrayList<String>();
		network_unavail_DDList = new ArrayList<String>();
		cpuUtiliz_DDList = new ArrayList<String>();
		memUtiliz_DDList = new ArrayList<String>();
		zombie_pod_DDList = new ArrayList<String>();
	}

	public void computeMeasures(Hashtable map) {
		clearTables();
		try {
			collectMeasures();
			JsonObject nodesJson = getParsedJsonObject((String) measureHashTable.get("NodesOutput:" + reportingName));
			if (nodesJson == null || !nodesJson.has("items")) {
				System.out.println("[KuberClusterTest] no nodes output for " + reportingName);
				return;
			}
			JsonArray nodes = nodesJson.getAsJsonArray("items");
			JsonArray pods = new JsonArray();
			JsonObject podsJson = getParsedJsonObject((String) measureHashTable.get("PodsOutput:" + reportingName));
			if (podsJson != null && podsJson.has("items")) {
				pods = podsJson.getAsJsonArray("items");
			}
			Hashtable nodeUsage = getNodeUsage((String) measureHashTable.get("NodesUsageOutput:" + reportingName));

			// pods
			double totalPods = 0, runningPods = 0, pendingPods = 0, failedPods = 0, zombiePods = 0;
			Hashtable nodeRequests = new Hashtable();
			Hashtable nodeImages = new Hashtable();
			for (int i = 0; i < pods.size(); i++) {
				JsonObject pod = pods.get(i).getAsJsonObject();
				JsonObject podMeta = getObject(pod, "metadata");
				JsonObject podSpec = getObject(pod, "spec");
				JsonObject podStatus = getObject(pod, "status");
				String podName = getText(podMeta, "name");
				String namespace = getText(podMeta, "namespace");
				String nodeName = getText(podSpec, "nodeName");
				String phase = getText(podStatus, "phase");
				totalPods++;
				if (phase.equalsIgnoreCase("Running")) {
					runningPods++;
					running_Pod_DDList.add(podName + SEP + namespace + SEP + nodeName + SEP + formatDate(getText(podStatus, "startTime")));
				} else if (phase.equalsIgnoreCase("Pending")) {
					pendingPods++;
					pending_Pod_DDList.add(podName + SEP + namespace + SEP + getReason(podStatus) + SEP + getMessage(podStatus));
				} else if (phase.equalsIgnoreCase("Failed")) {
					failedPods++;
					failed_Pod_DDList.add(podName + SEP + namespace + SEP + getText(podStatus, "reason") + SEP + getText(podStatus, "message"));
				}
				String deletion = getText(podMeta, "deletionTimestamp");
				if (deletion.length() > 0) {
					long grace = (long) getDoubleValue(getText(podMeta, "deletionGracePeriodSeconds"));
					long deletedAt = parseDate(deletion);
					if (deletedAt > 0 && System.currentTimeMillis() - deletedAt > grace * 1000) {
						zombiePods++;
						zombie_pod_DDList.add(podName + SEP + namespace + SEP + nodeName + SEP + formatDate(deletion));
					}
				}

				// requests and images of the pods on each node
				HashSet images = (HashSet) nodeImages.get(nodeName);
				if (images == null) {
					images = new HashSet();
					nodeImages.put(nodeName, images);
				}
				double cpuRequest = 0, memRequest = 0;
				JsonArray containers = getArray(podSpec, "containers");
				for (int c = 0; containers != null && c < containers.size(); c++) {
					JsonObject container = containers.get(c).getAsJsonObject();
					images.add(getText(container, "image"));
					JsonObject requests = getObject(getObject(container, "resources"), "requests");
					cpuRequest += Math.max(0, toMilliCores(getText(requests, "cpu"))) / 1000.0;
					memRequest += getMemoryValue(getText(requests, "memory"));
				}
				JsonArray statuses = getArray(podStatus, "containerStatuses");
				for (int c = 0; statuses != null && c < statuses.size(); c++) {
					images.add(getText(statuses.get(c).getAsJsonObject(), "image"));
				}
				if (!(phase.equalsIgnoreCase("Succeeded") || phase.equalsIgnoreCase("Failed")) && nodeName.length() > 0) {
					double[] requested = (double[]) nodeRequests.get(nodeName);
					if (requested == null) {
						requested = new double[2];
						nodeRequests.put(nodeName, requested);
					}
					requested[0] += cpuRequest;
					requested[1] += memRequest;
				}
			}

			// nodes
			HashSet currentNodes = new HashSet();
			double masterNodes = 0, workerNodes = 0, readyNodes = 0, notReadyNodes = 0, unknownNodes = 0;
			double diskPressure = 0, memoryPressure = 0, outOfDisk = 0, pidPressure = 0, networkUnavailable = 0;
			double cpuAllocatableTotal = 0, cpuRequestTotal = 0, memAllocatableTotal = 0, memRequestTotal = 0;
			double cpuUsageTotal = 0, memUsageTotal = 0;
			int usageNodes = 0;
			HashSet usedImageNames = new HashSet();
			HashSet notUsedImageNames = new HashSet();
			for (int i = 0; i < nodes.size(); i++) {
				JsonObject node = nodes.get(i).getAsJsonObject();
				JsonObject metadata = getObject(node, "metadata");
				JsonObject status = getObject(node, "status");
				String nodeName = getText(metadata, "name");
				if (nodeName.length() == 0) {
					continue;
				}
				currentNodes.add(nodeName);

				JsonObject labels = getObject(metadata, "labels");
				boolean master = labels != null && (labels.has("node-role.kubernetes.io/master") || labels.has("node-role.kubernetes.io/control-plane"));
				String nodeLine = nodeName + SEP + getAddress(status) + SEP + getText(getObject(status, "nodeInfo"), "kubeletVersion");
				if (master) {
					masterNodes++;
					master_Node_DDList.add(nodeLine);
				} else {
					workerNodes++;
					worker_Node_DDList.add(nodeLine);
				}

				String readyStatus = "";
				JsonArray conditions = getArray(status, "conditions");
				for (int c = 0; conditions != null && c < conditions.size(); c++) {
					JsonObject condition = conditions.get(c).getAsJsonObject();
					String type = getText(condition, "type");
					String conditionStatus = getText(condition, "status");
					String line = nodeName + SEP + conditionStatus + SEP + getText(condition, "reason") + SEP + getText(condition, "message");
					if (type.equalsIgnoreCase("Ready")) {
						readyStatus = conditionStatus;
						if (conditionStatus.equalsIgnoreCase("False")) {
							notrunning_node_DDList.add(line);
						} else if (!conditionStatus.equalsIgnoreCase("True")) {
							unknown_node_DDList.add(line);
						}
					} else if (conditionStatus.equalsIgnoreCase("True")) {
						if (type.equalsIgnoreCase("DiskPressure")) {
							diskPressure++;
							disk_pressure_DDList.add(line);
						} else if (type.equalsIgnoreCase("MemoryPressure")) {
							memoryPressure++;
							memory_pressure_DDList.add(line);
						} else if (type.equalsIgnoreCase("OutOfDisk")) {
							outOfDisk++;
							outOfDisk_DDList.add(line);
						} else if (type.equalsIgnoreCase("PIDPressure")) {
							pidPressure++;
							pid_pressure_DDList.add(line);
						} else if (type.equalsIgnoreCase("NetworkUnavailable")) {
							networkUnavailable++;
							network_unavail_DDList.add(line);
						}
					}
				}
				if (readyStatus.equalsIgnoreCase("True")) {
					readyNodes++;
				} else if (readyStatus.equalsIgnoreCase("False")) {
					notReadyNodes++;
				} else {
					unknownNodes++;
					if (readyStatus.length() == 0) {
						unknown_node_DDList.add(nodeName + SEP + "-" + SEP + "-" + SEP + "-");
					}
				}

				JsonObject capacity = getObject(status, "capacity");
				JsonObject allocatable = getObject(status, "allocatable");
				double cpuCapacity = toMilliCores(getText(capacity, "cpu")) / 1000.0;
				double cpuAllocatable = toMilliCores(getText(allocatable, "cpu")) / 1000.0;
				double memCapacity = getMemoryValue(getText(capacity, "memory"));
				double memAllocatable = getMemoryValue(getText(allocatable, "memory"));
				double[] requested = (double[]) nodeRequests.get(nodeName);
				if (requested == null) {
					requested = new double[2];
				}
				ArrayList<Double> cpuValues = new ArrayList<Double>();
				cpuValues.add(new Double(round(cpuCapacity)));
				cpuValues.add(new Double(round(cpuAllocatable)));
				cpuValues.add(new Double(round(requested[0])));
				cluster_CPU_DDHash.put(nodeName, cpuValues);
				ArrayList<Double> memValues = new ArrayList<Double>();
				memValues.add(new Double(round(memCapacity)));
				memValues.add(new Double(round(memAllocatable)));
				memValues.add(new Double(round(requested[1])));
				cluster_Memory_DDHash.put(nodeName, memValues);
				if (cpuAllocatable > 0) {
					cpuAllocatableTotal += cpuAllocatable;
					cpuRequestTotal += requested[0];
				}
				if (memAllocatable > 0) {
					memAllocatableTotal += memAllocatable;
					memRequestTotal += requested[1];
				}

				double[] usage = (double[]) nodeUsage.get(nodeName);
				if (usage != null && cpuAllocatable > 0 && memAllocatable > 0) {
					double cpuPercent = Math.min(100, usage[0] / 1000.0 / cpuAllocatable * 100.0);
					double memPercent = Math.min(100, usage[1] / memAllocatable * 100.0);
					cpuUsageTotal += cpuPercent;
					memUsageTotal += memPercent;
					usageNodes++;
					cpuUtiliz_DDList.add(nodeName + SEP + round(cpuPercent));
					memUtiliz_DDList.add(nodeName + SEP + round(memPercent));
				}

				// images of the node: used when a pod on the node names them
				HashSet podImages = (HashSet) nodeImages.get(nodeName);
				ArrayList<String> usedLines = new ArrayList<String>();
				ArrayList<String> notUsedLines = new ArrayList<String>();
				JsonArray images = getArray(status, "images");
				for (int m = 0; images != null && m < images.size(); m++) {
					JsonObject image = images.get(m).getAsJsonObject();
					JsonArray names = getArray(image, "names");
					String displayName = "";
					boolean used = false;
					for (int n = 0; names != null && n < names.size(); n++) {
						String imageName = names.get(n).getAsString();
						if (displayName.length() == 0 || (displayName.indexOf("@sha256") > -1 && imageName.indexOf("@sha256") < 0)) {
							displayName = imageName;
						}
						if (podImages != null && isUsed(imageName, podImages)) {
							used = true;
						}
					}
					String line = displayName + SEP + round(getDoubleValue(getText(image, "sizeBytes")) / (1024.0 * 1024.0));
					if (used) {
						usedLines.add(line);
						usedImageNames.add(displayName);
					} else {
						notUsedLines.add(line);
						notUsedImageNames.add(displayName);
					}
				}
				usedImages_DDHash.put(nodeName, usedLines);
				notUsed_Images_DDHash.put(nodeName, notUsedLines);
			}
			// an image used on one node is not counted as unused on another
			notUsedImageNames.removeAll(usedImageNames);

			double added = 0, removed = 0;
			if (previousNodes != null) {
				for (Iterator it = currentNodes.iterator(); it.hasNext();) {
					String name = (String) it.next();
					if (!previousNodes.contains(name)) {
						added++;
						added_Node_DDList.add(name);
					}
				}
				for (Iterator it = previousNodes.iterator(); it.hasNext();) {
					String name = (String) it.next();
					if (!currentNodes.contains(name)) {
						removed++;
						removed_node_DDHash.put(name, name);
					}
				}
			}
			previousNodes = currentNodes;

			ArrayList values = new ArrayList();
			values.add(new Double(currentNodes.size()));
			values.add(new Double(added));
			values.add(new Double(removed));
			values.add(new Double(masterNodes));
			values.add(new Double(workerNodes));
			values.add(new Double(readyNodes));
			values.add(new Double(notReadyNodes));
			values.add(new Double(unknownNodes));
			values.add(new Double(totalPods));
			values.add(new Double(runningPods));
			values.add(new Double(pendingPods));
			values.add(new Double(failedPods));
			values.add(new Double(zombiePods));
			values.add(new Double(cpuAllocatableTotal > 0 ? cpuRequestTotal / cpuAllocatableTotal * 100.0 : -5));
			values.add(new Double(memAllocatableTotal > 0 ? memRequestTotal / memAllocatableTotal * 100.0 : -5));
			values.add(new Double(usedImageNames.size()));
			values.add(new Double(notUsedImageNames.size()));
			values.add(new Double(diskPressure));
			values.add(new Double(memoryPressure));
			values.add(new Double(outOfDisk));
			values.add(new Double(pidPressure));
			values.add(new Double(networkUnavailable));
			values.add(new Double(usageNodes > 0 ? cpuUsageTotal / usageNodes : -5));
			values.add(new Double(usageNodes > 0 ? memUsageTotal / usageNodes : -5));
			addNewMeasure(values);
		} catch (Exception e) {
			logToErrorFile("ERROR", entity, EgInstallInfo.getStackTraceAsString(e));
		}
	}

	/**
	 * The reason a pending pod gives: its own, or that of the first condition that is not met.
	 */
	private String getReason(JsonObject podStatus) {
		String reason = getText(podStatus, "reason");
		if (reason.length() > 0) {
			return reason;
		}
		JsonObject condition = getFailedCondition(podStatus);
		return condition == null ? "-" : getText(condition, "reason");
	}

	private String getMessage(JsonObject podStatus) {
		String message = getText(podStatus, "message");
		if (message.length() > 0) {
			return message;
		}
		JsonObject condition = getFailedCondition(podStatus);
		return condition == null ? "-" : getText(condition, "message");
	}

	private JsonObject getFailedCondition(JsonObject podStatus) {
		JsonArray conditions = getArray(podStatus, "conditions");
		for (int i = 0; conditions != null && i < conditions.size(); i++) {
			JsonObject condition = conditions.get(i).getAsJsonObject();
			if (!getText(condition, "status").equalsIgnoreCase("True")) {
				return condition;
			}
		}
		return null;
	}

	/**
	 * The internal IP of a node, "-" when it lists none.
	 */
	private String getAddress(JsonObject status) {
		JsonArray addresses = getArray(status, "addresses");
		for (int i = 0; addresses != null && i < addresses.size(); i++) {
			JsonObject address = addresses.get(i).getAsJsonObject();
			if (getText(address, "type").equalsIgnoreCase("InternalIP")) {
				return getText(address, "address");
			}
		}
		return "-";
	}

	/**
	 * Node name to [CPU millicores, memory GB] from the metrics API.
	 */
	private Hashtable getNodeUsage(String output) {
		Hashtable usage = new Hashtable();
		JsonObject json = getParsedJsonObject(output);
		if (json == null || !json.has("items")) {
			return usage;
		}
		JsonArray items = json.getAsJsonArray("items");
		for (int i = 0; i < items.size(); i++) {
			JsonObject item = items.get(i).getAsJsonObject();
			JsonObject nodeUsage = getObject(item, "usage");
			double cpu = Math.max(0, toMilliCores(getText(nodeUsage, "cpu")));
			double memory = getMemoryValue(getText(nodeUsage, "memory"));
			usage.put(getText(getObject(item, "metadata"), "name"), new double[] {cpu, memory});
		}
		return usage;
	}

	private long parseDate(String date) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			return format.parse(date).getTime();
		} catch (Exception e) {
			return -1;
		}
	}
}
