package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;

/**
 * Reports one measure row per node of the cluster from the node, pod and metrics outputs that
 * KubernetTestBase collects, in this order:
 * node state (0 not ready, 1 ready, 2 unknown, 3 ready but scheduling disabled), the
 * NetworkUnavailable, OutOfDisk, MemoryPressure, DiskPressure, PIDPressure and Ready conditions
 * (true 1, false 0, unknown 2, -5 when the node does not report it), containers, images on the
 * node, images used by its pods, images not used, CPU capacity and allocatable (cores), CPU
 * requests and limits (% of allocatable), memory capacity and allocatable (GB), memory requests
 * and limits (% of allocatable), pod capacity, running pods, age (minutes), CPU and memory
 * overcommitted (1 when the limits pass the allocatable), CPU and memory usage (% of
 * allocatable, from the metrics API). The detail tables, keyed by node, are rebuilt on every run
 * and read by KuberNodeTest_DD.
 */
public class KuberNodeTest extends KubernetTestBase {

	private static final String SEP = "~!~";

	/** node to its conditions, "type~!~status~!~reason~!~message~!~last transition" */
	public Hashtable status_DDHash = new Hashtable();
	/** node to the condition "status~!~reason~!~message~!~last transition" */
	public Hashtable network_State_DDHash = new Hashtable();
	public Hashtable outOfDisk_State_DDHash = new Hashtable();
	public Hashtable memory_State_DDHash = new Hashtable();
	public Hashtable disk_State_DDHash = new Hashtable();
	public Hashtable pid_State_DDHash = new Hashtable();
	public Hashtable ready_State_DDHash = new Hashtable();
	/** node to "pod~!~namespace~!~container~!~image" */
	public Hashtable container_DDHash = new Hashtable();
	/** node to "image~!~size (MB)": all, used and not used images */
	public Hashtable total_Images_DDHash = new Hashtable();
	public Hashtable images_DDHash = new Hashtable();
	public Hashtable notUsed_Images_DDHash = new Hashtable();
	/** node to "pod~!~namespace~!~value" of the CPU (cores) and memory (MB) requests and limits */
	public Hashtable percentage_CPU_DDHash = new Hashtable();
	public Hashtable percentage_Memory_DDHash = new Hashtable();
	public Hashtable percent_CPU_Limits_DDHash = new Hashtable();
	public Hashtable percent_Memory_Limits_DDHash = new Hashtable();
	/** node to "pod~!~namespace~!~pod IP~!~start time" */
	public Hashtable running_PodDDHash = new Hashtable();
	/** node to "created~!~kubelet version~!~OS image~!~kernel~!~container runtime" */
	public Hashtable node_Status_DDHash = new Hashtable();
	/** node to the pods with CPU (cores) or memory (MB) limits, when the node is overcommitted */
	public Hashtable cpu_overcommit_DDHash = new Hashtable();
	public Hashtable mem_overcommit_DDHash = new Hashtable();
	/** node to [pod, namespace, CPU usage (millicores)] and [pod, namespace, memory usage (MB)] */
	public Hashtable cpuUsageDDHash = new Hashtable();
	public Hashtable memoryUsageDDHash = new Hashtable();

	public KuberNodeTest(String[] args) {
		super(args);
		setMeasureCount(26);
		isNewDynamicInfoTest = true;
	}

	public void freeTest() {
		clearTables();
	}

	private void clearTables() {
		status_DDHash = new Hashtable();
		network_State_DDHash = new Hashtable();
		outOfDisk_State_DDHash = new Hashtable();
		memory_State_DDHash = new Hashtable();
		disk_State_DDHash = new Hashtable();
		pid_State_DDHash = new Hashtable();
		ready_State_DDHash = new Hashtable();
		container_DDHash = new Hashtable();
		total_Images_DDHash = new Hashtable();
		images_DDHash = new Hashtable();
		notUsed_Images_DDHash = new Hashtable();
		percentage_CPU_DDHash = new Hashtable();
		percentage_Memory_DDHash = new Hashtable();
		percent_CPU_Limits_DDHash = new Hashtable();
		percent_Memory_Limits_DDHash = new Hashtable();
		running_PodDDHash = new Hashtable();
		node_Status_DDHash = new Hashtable();
		cpu_overcommit_DDHash = new Hashtable();
		mem_overcommit_DDHash = new Hashtable();
		cpuUsageDDHash = new Hashtable();
		memoryUsageDDHash = new Hashtable();
	}

	public void computeMeasures(Hashtable map) {
		clearTables();
		try {
			collectMeasures();
			JsonObject nodesJson = getParsedJsonObject((String) measureHashTable.get("NodesOutput:" + reportingName));
			if (nodesJson == null || !nodesJson.has("items")) {
				System.out.println("[KuberNodeTest] no nodes output for " + reportingName);
				return;
			}
			JsonArray pods = null;
			JsonObject podsJson = getParsedJsonObject((String) measureHashTable.get("PodsOutput:" + reportingName));
			if (podsJson != null && podsJson.has("items")) {
				pods = podsJson.getAsJsonArray("items");
			}
			Hashtable nodeUsage = getUsage((String) measureHashTable.get("NodesUsageOutput:" + reportingName), false);
			Hashtable podUsage = getUsage((String) measureHashTable.get("PodsUsageOutput:" + reportingName), true);

			JsonArray nodes = nodesJson.getAsJsonArray("items");
			for (int i = 0; i < nodes.size(); i++) {
				try {
					addNode(nodes.get(i).getAsJsonObject(), pods, nodeUsage, podUsage);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			logToErrorFile("ERROR", entity, EgInstallInfo.getStackTraceAsString(e));
		}
	}

	private void addNode(JsonObject node, JsonArray pods, Hashtable nodeUsage, Hashtable podUsage) {
		JsonObject metadata = getObject(node, "metadata");
		JsonObject spec = getObject(node, "spec");
		JsonObject status = getObject(node, "status");
		String nodeName = getText(metadata, "name");
		if (nodeName.length() == 0) {
			return;
		}

		// conditions
		double network = -5, outOfDisk = -5, memoryPressure = -5, diskPressure = -5, pidPressure = -5, ready = -5;
		ArrayList conditionLines = new ArrayList();
		JsonArray conditions = getArray(status, "conditions");
		for (int i = 0; conditions != null && i < conditions.size(); i++) {
			JsonObject condition = conditions.get(i).getAsJsonObject();
			String type = getText(condition, "type");
			String conditionStatus = getText(condition, "status");
			String line = conditionStatus + SEP + getText(condition, "reason") + SEP + getText(condition, "message") + SEP + formatDate(getText(condition, "lastTransitionTime"));
			conditionLines.add(type + SEP + line);
			double value = getStatusValue(conditionStatus);
			if (type.equalsIgnoreCase("NetworkUnavailable")) {
				network = value;
				network_State_DDHash.put(nodeName, line);
			} else if (type.equalsIgnoreCase("OutOfDisk")) {
				outOfDisk = value;
				outOfDisk_State_DDHash.put(nodeName, line);
			} else if (type.equalsIgnoreCase("MemoryPressure")) {
				memoryPressure = value;
				memory_State_DDHash.put(nodeName, line);
			} else if (type.equalsIgnoreCase("DiskPressure")) {
				diskPressure = value;
				disk_State_DDHash.put(nodeName, line);
			} else if (type.equalsIgnoreCase("PIDPressure")) {
				pidPressure = value;
				pid_State_DDHash.put(nodeName, line);
			} else if (type.equalsIgnoreCase("Ready")) {
				ready = value;
				ready_State_DDHash.put(nodeName, line);
			}
		}
		status_DDHash.put(nodeName, conditionLines);
		double nodeState = 0;
		if (ready == 1) {
			nodeState = getText(spec, "unschedulable").equalsIgnoreCase("true") ? 3 : 1;
		} else if (ready == 2 || ready == -5) {
			nodeState = 2;
		}

		// capacity
		JsonObject capacity = getObject(status, "capacity");
		JsonObject allocatable = getObject(status, "allocatable");
		double cpuCapacity = toMilliCores(getText(capacity, "cpu")) / 1000.0;
		double cpuAllocatable = toMilliCores(getText(allocatable, "cpu")) / 1000.0;
		double memCapacity = getMemoryValue(getText(capacity, "memory"));
		double memAllocatable = getMemoryValue(getText(allocatable, "memory"));
		double podCapacity = getDoubleValue(getText(capacity, "pods"));

		// pods of the node
		double containers = 0, runningPods = 0;
		double cpuRequests = 0, cpuLimits = 0, memRequests = 0, memLimits = 0;
		ArrayList containerLines = new ArrayList();
		ArrayList runningLines = new ArrayList();
		ArrayList cpuRequestLines = new ArrayList();
		ArrayList cpuLimitLines = new ArrayList();
		ArrayList memRequestLines = new ArrayList();
		ArrayList memLimitLines = new ArrayList();
		ArrayList cpuUsageRows = new ArrayList();
		ArrayList memUsageRows = new ArrayList();
		HashSet usedImages = new HashSet();
		for (int i = 0; pods != null && i < pods.size(); i++) {
			JsonObject pod = pods.get(i).getAsJsonObject();
			JsonObject podSpec = getObject(pod, "spec");
			if (!nodeName.equals(getText(podSpec, "nodeName"))) {
				continue;
			}
			JsonObject podMeta = getObject(pod, "metadata");
			JsonObject podStatus = getObject(pod, "status");
			String podName = getText(podMeta, "name");
			String namespace = getText(podMeta, "namespace");
			String phase = getText(podStatus, "phase");
			boolean active = !(phase.equalsIgnoreCase("Succeeded") || phase.equalsIgnoreCase("Failed"));
			if (phase.equalsIgnoreCase("Running")) {
				runningPods++;
				runningLines.add(podName + SEP + namespace + SEP + getText(podStatus, "podIP") + SEP + formatDate(getText(podStatus, "startTime")));
			}
			double podCpuRequest = 0, podCpuLimit = 0, podMemRequest = 0, podMemLimit = 0;
			JsonArray specContainers = getArray(podSpec, "containers");
			for (int c = 0; specContainers != null && c < specContainers.size(); c++) {
				JsonObject container = specContainers.get(c).getAsJsonObject();
				containers++;
				String image = getText(container, "image");
				usedImages.add(image);
				containerLines.add(podName + SEP + namespace + SEP + getText(container, "name") + SEP + image);
				JsonObject resources = getObject(container, "resources");
				JsonObject requests = getObject(resources, "requests");
				JsonObject limits = getObject(resources, "limits");
				podCpuRequest += Math.max(0, toMilliCores(getText(requests, "cpu")));
				podCpuLimit += Math.max(0, toMilliCores(getText(limits, "cpu")));
				podMemRequest += getMemoryValue(getText(requests, "memory"));
				podMemLimit += getMemoryValue(getText(limits, "memory"));
			}
			JsonArray containerStatuses = getArray(podStatus, "containerStatuses");
			for (int c = 0; containerStatuses != null && c < containerStatuses.size(); c++) {
				JsonObject cs = containerStatuses.get(c).getAsJsonObject();
				usedImages.add(getText(cs, "image"));
			}
			if (!active) {
				continue;
			}
			cpuRequests += podCpuRequest / 1000.0;
			cpuLimits += podCpuLimit / 1000.0;
			memRequests += podMemRequest;
			memLimits += podMemLimit;
			if (podCpuRequest > 0) {
				cpuRequestLines.add(podName + SEP + namespace + SEP + round(podCpuRequest / 1000.0));
			}
			if (podCpuLimit > 0) {
				cpuLimitLines.add(podName + SEP + namespace + SEP + round(podCpuLimit / 1000.0));
			}
			if (podMemRequest > 0) {
				memRequestLines.add(podName + SEP + namespace + SEP + round(podMemRequest * 1024.0));
			}
			if (podMemLimit > 0) {
				memLimitLines.add(podName + SEP + namespace + SEP + round(podMemLimit * 1024.0));
			}
			double[] usage = (double[]) podUsage.get(namespace + ":" + podName);
			if (usage != null) {
				ArrayList cpuRow = new ArrayList();
				cpuRow.add(podName);
				cpuRow.add(namespace);
				cpuRow.add(String.valueOf(round(usage[0])));
				cpuUsageRows.add(cpuRow);
				ArrayList memRow = new ArrayList();
				memRow.add(podName);
				memRow.add(namespace);
				memRow.add(String.valueOf(round(usage[1] * 1024.0)));
				memUsageRows.add(memRow);
			}
		}

		// images of the node
		ArrayList allImageLines = new ArrayList();
		ArrayList usedImageLines = new ArrayList();
		ArrayList notUsedImageLines = new ArrayList();
		JsonArray images = getArray(status, "images");
		for (int i = 0; images != null && i < images.size(); i++) {
			JsonObject image = images.get(i).getAsJsonObject();
			JsonArray names = getArray(image, "names");
			String displayName = "";
			boolean used = false;
			for (int n = 0; names != null && n < names.size(); n++) {
				String imageName = names.get(n).getAsString();
				if (displayName.length() == 0 || (displayName.indexOf("@sha256") > -1 && imageName.indexOf("@sha256") < 0)) {
					displayName = imageName;
				}
				if (isUsed(imageName, usedImages)) {
					used = true;
				}
			}
			String line = displayName + SEP + round(getDoubleValue(getText(image, "sizeBytes")) / (1024.0 * 1024.0));
			allImageLines.add(line);
			if (used) {
				usedImageLines.add(line);
			} else {
				notUsedImageLines.add(line);
			}
		}

		JsonObject nodeInfo = getObject(status, "nodeInfo");
		node_Status_DDHash.put(nodeName, formatDate(getText(metadata, "creationTimestamp")) + SEP + getText(nodeInfo, "kubeletVersion") + SEP + getText(nodeInfo, "osImage") + SEP + getText(nodeInfo, "kernelVersion") + SEP + getText(nodeInfo, "containerRuntimeVersion"));
		container_DDHash.put(nodeName, containerLines);
		total_Images_DDHash.put(nodeName, allImageLines);
		images_DDHash.put(nodeName, usedImageLines);
		notUsed_Images_DDHash.put(nodeName, notUsedImageLines);
		percentage_CPU_DDHash.put(nodeName, cpuRequestLines);
		percent_CPU_Limits_DDHash.put(nodeName, cpuLimitLines);
		percentage_Memory_DDHash.put(nodeName, memRequestLines);
		percent_Memory_Limits_DDHash.put(nodeName, memLimitLines);
		running_PodDDHash.put(nodeName, runningLines);
		cpuUsageDDHash.put(nodeName, cpuUsageRows);
		memoryUsageDDHash.put(nodeName, memUsageRows);

		double cpuOvercommit = (cpuAllocatable > 0 && cpuLimits > cpuAllocatable) ? 1 : 0;
		double memOvercommit = (memAllocatable > 0 && memLimits > memAllocatable) ? 1 : 0;
		if (cpuOvercommit == 1) {
			cpu_overcommit_DDHash.put(nodeName, cpuLimitLines);
		}
		if (memOvercommit == 1) {
			mem_overcommit_DDHash.put(nodeName, memLimitLines);
		}

		double cpuUsage = -5, memUsage = -5;
		double[] usage = (double[]) nodeUsage.get(nodeName);
		if (usage != null) {
			if (cpuAllocatable > 0) {
				cpuUsage = Math.min(100, usage[0] / 1000.0 / cpuAllocatable * 100.0);
			}
			if (memAllocatable > 0) {
				memUsage = Math.min(100, usage[1] / memAllocatable * 100.0);
			}
		}

		String created = getText(metadata, "creationTimestamp");
		ArrayList values = new ArrayList();
		values.add(new Double(nodeState));
		values.add(new Double(network));
		values.add(new Double(outOfDisk));
		values.add(new Double(memoryPressure));
		values.add(new Double(diskPressure));
		values.add(new Double(pidPressure));
		values.add(new Double(ready));
		values.add(new Double(containers));
		values.add(new Double(allImageLines.size()));
		values.add(new Double(usedImageLines.size()));
		values.add(new Double(notUsedImageLines.size()));
		values.add(new Double(cpuCapacity));
		values.add(new Double(cpuAllocatable));
		values.add(new Double(cpuAllocatable > 0 ? cpuRequests / cpuAllocatable * 100.0 : -5));
		values.add(new Double(cpuAllocatable > 0 ? cpuLimits / cpuAllocatable * 100.0 : -5));
		values.add(new Double(memCapacity));
		values.add(new Double(memAllocatable));
		values.add(new Double(memAllocatable > 0 ? memRequests / memAllocatable * 100.0 : -5));
		values.add(new Double(memAllocatable > 0 ? memLimits / memAllocatable * 100.0 : -5));
		values.add(new Double(podCapacity));
		values.add(new Double(runningPods));
		values.add(new Double(created.length() > 0 ? cvtDateToLong(created) : -5));
		values.add(new Double(cpuOvercommit));
		values.add(new Double(memOvercommit));
		values.add(new Double(cpuUsage));
		values.add(new Double(memUsage));
		addNewMeasure(nodeName, values);
	}

	/**
	 * The usage the metrics API reports: node name (or namespace:pod) to [CPU millicores, memory
	 * GB].
	 */
	private Hashtable getUsage(String output, boolean pods) {
		Hashtable usage = new Hashtable();
		JsonObject json = getParsedJsonObject(output);
		if (json == null || !json.has("items")) {
			return usage;
		}
		JsonArray items = json.getAsJsonArray("items");
		for (int i = 0; i < items.size(); i++) {
			JsonObject item = items.get(i).getAsJsonObject();
			JsonObject metadata = getObject(item, "metadata");
			double cpu = 0, memory = 0;
			if (pods) {
				JsonArray containers = getArray(item, "containers");
				for (int c = 0; containers != null && c < containers.size(); c++) {
					JsonObject containerUsage = getObject(containers.get(c).getAsJsonObject(), "usage");
					cpu += Math.max(0, toMilliCores(getText(containerUsage, "cpu")));
					memory += getMemoryValue(getText(containerUsage, "memory"));
				}
				usage.put(getText(metadata, "namespace") + ":" + getText(metadata, "name"), new double[] {cpu, memory});
			} else {
				JsonObject nodeUsage = getObject(item, "usage");
				cpu = Math.max(0, toMilliCores(getText(nodeUsage, "cpu")));
				memory = getMemoryValue(getText(nodeUsage, "memory"));
				usage.put(getText(metadata, "name"), new double[] {cpu, memory});
			}
		}
		return usage;
	}
}
