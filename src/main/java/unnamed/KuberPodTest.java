package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reports one measure row per pod of the cluster, keyed "namespace:pod" (the pods of kube-system
 * only when Report_system_namespace is set), from the pods output that KubernetTestBase
 * collects:
 * status (Running 1, Succeeded 2, Pending 3, Failed 4, anything else 0), containers, containers
 * without a CPU limit, without a CPU request, without a memory limit, without a memory request,
 * running, waiting and failed (terminated with a non-zero exit code) containers, the Initialized,
 * PodScheduled and Ready conditions (true 1, false 0, unknown 2), the age in minutes and the
 * restarts of the containers. The detail tables are rebuilt on every run and read by
 * KuberPodTest_DD.
 */
public class KuberPodTest extends KubernetTestBase {

	private static final String SEP = "~!~";

	/** pod to "phase~!~reason~!~message~!~node~!~pod IP" */
	public Hashtable status_DDHash = new Hashtable();
	/** pod to the containers (with their image) missing a CPU limit, CPU request, memory limit or memory request */
	public Hashtable nonCpu_Limit_DDHash = new Hashtable();
	public Hashtable nonCpu_Request_DDHash = new Hashtable();
	public Hashtable nonMemory_Limit_DDHash = new Hashtable();
	public Hashtable nonMemory_Request_DDHash = new Hashtable();
	/** pod to the containers in that state, with reason, message / exit code and time */
	public Hashtable terminate_Status_DDHash = new Hashtable();
	public Hashtable waiting_Status_DDHash = new Hashtable();
	public Hashtable running_Status_DDHash = new Hashtable();
	/** pod to the condition "status~!~reason~!~message~!~last transition" */
	public Hashtable podInit_DDHash = new Hashtable();
	public Hashtable podSchdule_DDHash = new Hashtable();
	/** pod to "created~!~node~!~host IP~!~pod IP" */
	public Hashtable pods_Details_DDHash = new Hashtable();
	/** pod to the restarts per container */
	public Hashtable cntnerRestart_DDHash = new Hashtable();

	public KuberPodTest(String[] args) {
		super(args);
		setMeasureCount(14);
		isNewDynamicInfoTest = true;
	}

	public void freeTest() {
		clearTables();
	}

	private void clearTables() {
		status_DDHash = new Hashtable();
		nonCpu_Limit_DDHash = new Hashtable();
		nonCpu_Request_DDHash = new Hashtable();
		nonMemory_Limit_DDHash = new Hashtable();
		nonMemory_Request_DDHash = new Hashtable();
		terminate_Status_DDHash = new Hashtable();
		waiting_Status_DDHash = new Hashtable();
		running_Status_DDHash = new Hashtable();
		podInit_DDHash = new Hashtable();
		podSchdule_DDHash = new Hashtable();
		pods_Details_DDHash = new Hashtable();
		cntnerRestart_DDHash = new Hashtable();
	}

	public void computeMeasures(Hashtable map) {
		clearTables();
		try {
			collectMeasures();
			String podsOutput = (String) measureHashTable.get("PodsOutput:" + reportingName);
			if (podsOutput == null || podsOutput.trim().length() == 0) {
				System.out.println("[KuberPodTest] no pods output for " + reportingName);
				return;
			}
			JsonObject podsJson = getParsedJsonObject(podsOutput.trim());
			if (podsJson == null || !podsJson.has("items")) {
				return;
			}
			JsonArray items = podsJson.getAsJsonArray("items");
			for (int i = 0; i < items.size(); i++) {
				try {
					addPod(items.get(i).getAsJsonObject());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			logToErrorFile("ERROR", entity, EgInstallInfo.getStackTraceAsString(e));
		}
	}

	private void addPod(JsonObject pod) {
		JsonObject metadata = getObject(pod, "metadata");
		JsonObject spec = getObject(pod, "spec");
		JsonObject status = getObject(pod, "status");
		String name = getText(metadata, "name");
		String namespace = getText(metadata, "namespace");
		if (name.length() == 0) {
			return;
		}
		if (!isSystemNameSpace && namespace.equalsIgnoreCase("kube-system")) {
			return;
		}
		String key = namespace + ":" + name;

		// resources of the containers
		double containers = 0, noCpuLimit = 0, noCpuRequest = 0, noMemLimit = 0, noMemRequest = 0;
		ArrayList noCpuLimitList = new ArrayList();
		ArrayList noCpuRequestList = new ArrayList();
		ArrayList noMemLimitList = new ArrayList();
		ArrayList noMemRequestList = new ArrayList();
		JsonArray specContainers = getArray(spec, "containers");
		for (int i = 0; specContainers != null && i < specContainers.size(); i++) {
			JsonObject container = specContainers.get(i).getAsJsonObject();
			containers++;
			String line = getText(container, "name") + SEP + getText(container, "image");
			JsonObject resources = getObject(container, "resources");
			JsonObject limits = getObject(resources, "limits");
			JsonObject requests = getObject(resources, "requests");
			if (getText(limits, "cpu").length() == 0) {
				noCpuLimit++;
				noCpuLimitList.add(line);
			}
			if (getText(requests, "cpu").length() == 0) {
				noCpuRequest++;
				noCpuRequestList.add(line);
			}
			if (getText(limits, "memory").length() == 0) {
				noMemLimit++;
				noMemLimitList.add(line);
			}
			if (getText(requests, "memory").length() == 0) {
				noMemRequest++;
				noMemRequestList.add(line);
			}
		}

		// states of the containers
		double running = 0, waiting = 0, failed = 0, restarts = 0;
		ArrayList runningList = new ArrayList();
		ArrayList waitingList = new ArrayList();
		ArrayList failedList = new ArrayList();
		StringBuffer restartLine = new StringBuffer();
		JsonArray containerStatuses = getArray(status, "containerStatuses");
		for (int i = 0; containerStatuses != null && i < containerStatuses.size(); i++) {
			JsonObject cs = containerStatuses.get(i).getAsJsonObject();
			String containerName = getText(cs, "name");
			double restartCount = getDoubleValue(getText(cs, "restartCount"));
			restarts += restartCount;
			if (restartLine.length() > 0) {
				restartLine.append(", ");
			}
			restartLine.append(containerName).append(":").append((long) restartCount);
			JsonObject state = getObject(cs, "state");
			if (state == null) {
				continue;
			}
			if (state.has("running")) {
				running++;
				runningList.add(containerName + SEP + formatDate(getText(getObject(state, "running"), "startedAt")));
			} else if (state.has("waiting")) {
				waiting++;
				JsonObject w = getObject(state, "waiting");
				waitingList.add(containerName + SEP + getText(w, "reason") + SEP + getText(w, "message"));
			} else if (state.has("terminated")) {
				JsonObject t = getObject(state, "terminated");
				if (getDoubleValue(getText(t, "exitCode")) != 0) {
					failed++;
					failedList.add(containerName + SEP + getText(t, "reason") + SEP + getText(t, "exitCode") + SEP + formatDate(getText(t, "finishedAt")));
				}
			}
		}

		String phase = getText(status, "phase");
		double phaseValue = 0;
		if (phase.equalsIgnoreCase("Running")) {
			phaseValue = 1;
		} else if (phase.equalsIgnoreCase("Succeeded")) {
			phaseValue = 2;
		} else if (phase.equalsIgnoreCase("Pending")) {
			phaseValue = 3;
		} else if (phase.equalsIgnoreCase("Failed")) {
			phaseValue = 4;
		}

		double initialized = -5, scheduled = -5, ready = -5;
		JsonArray conditions = getArray(status, "conditions");
		for (int i = 0; conditions != null && i < conditions.size(); i++) {
			JsonObject condition = conditions.get(i).getAsJsonObject();
			String type = getText(condition, "type");
			String conditionStatus = getText(condition, "status");
			String line = conditionStatus + SEP + getText(condition, "reason") + SEP + getText(condition, "message") + SEP + formatDate(getText(condition, "lastTransitionTime"));
			if (type.equalsIgnoreCase("Initialized")) {
				initialized = getStatusValue(conditionStatus);
				podInit_DDHash.put(key, line);
			} else if (type.equalsIgnoreCase("PodScheduled")) {
				scheduled = getStatusValue(conditionStatus);
				podSchdule_DDHash.put(key, line);
			} else if (type.equalsIgnoreCase("Ready")) {
				ready = getStatusValue(conditionStatus);
			}
		}

		String created = getText(metadata, "creationTimestamp");
		double age = -5;
		if (created.length() > 0) {
			age = cvtDateToLong(created);
		}

		ArrayList statusList = new ArrayList();
		statusList.add(phase + SEP + getText(status, "reason") + SEP + getText(status, "message") + SEP + getText(spec, "nodeName") + SEP + getText(status, "podIP"));
		status_DDHash.put(key, statusList);
		nonCpu_Limit_DDHash.put(key, noCpuLimitList);
		nonCpu_Request_DDHash.put(key, noCpuRequestList);
		nonMemory_Limit_DDHash.put(key, noMemLimitList);
		nonMemory_Request_DDHash.put(key, noMemRequestList);
		running_Status_DDHash.put(key, runningList);
		waiting_Status_DDHash.put(key, waitingList);
		terminate_Status_DDHash.put(key, failedList);
		pods_Details_DDHash.put(key, formatDate(created) + SEP + getText(spec, "nodeName") + SEP + getText(status, "hostIP") + SEP + getText(status, "podIP"));
		cntnerRestart_DDHash.put(key, restartLine.length() > 0 ? restartLine.toString() : "-");

		ArrayList values = new ArrayList();
		values.add(new Double(phaseValue));
		values.add(new Double(containers));
		values.add(new Double(noCpuLimit));
		values.add(new Double(noCpuRequest));
		values.add(new Double(noMemLimit));
		values.add(new Double(noMemRequest));
		values.add(new Double(running));
		values.add(new Double(waiting));
		values.add(new Double(failed));
		values.add(new Double(initialized));
		values.add(new Double(scheduled));
		values.add(new Double(ready));
		values.add(new Double(age));
		values.add(new Double(restarts));
		addNewMeasure(key, values);
	}
}
