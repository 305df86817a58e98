/*
 * Computes Docker container count measures on each collection cycle, and keeps per-container
 * detail tables for detailed diagnosis. The helper supplies all, running, crashed and paused
 * containers. Running containers are first enriched with IP, pod and start-time data, and matched
 * to an application type by probing their ports with discovery classes set up in the agent ini
 * file. Each call compares the current container set with the one kept from the previous call
 * (prev_tab) to count added and removed containers. It also flags containers over a size limit in
 * MB and stopped containers older than a limit in weeks.
 */
package unnamed;

import com.eg.IniFile;
import com.eg.PortDiscovery;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class DockContainerStTest extends DockerBase {

	/**
	 * Detailed-diagnosis tables keyed by container id, each holding that container's data table;
	 * most are rebuilt on every computeMeasures call, but sizeDD and longtimeDD are only replaced
	 * when some container passes their limit.
	 */
	Hashtable tot_tabDD = new Hashtable();
	Hashtable run_tabDD = new Hashtable();
	Hashtable stop_tabDD = new Hashtable();
	Hashtable longtimeDD = new Hashtable();
	Hashtable sizeDD = new Hashtable();

	/**
	 * add_tab and rm_tab hold containers that appeared or vanished since the previous call;
	 * prev_tab is the container set from the previous call and is the baseline for that
	 * comparison.
	 */
	Hashtable add_tab = new Hashtable();
	Hashtable rm_tab = new Hashtable();
	Hashtable prev_tab = new Hashtable();
	Hashtable pause_tabDD = new Hashtable();

	/**
	 * Stays true until the first call that sees at least one container, so the first real sample
	 * sets a baseline instead of counting every container as added.
	 */
	boolean first_time = true;
	/**
	 * Limit strings from the test parameters, parsed as doubles by getLargestCounts when each
	 * cycle runs.
	 */
	public String size = "";
	public String time_limit = "";
	public boolean showDDForTotal_Containers = true;
	public boolean showDDForStopped_Containers = true;
	/**
	 * Static, so shared by every instance: maps "containerId#port" to the discovered component
	 * type, letting a restarted container reuse an earlier discovery result.
	 */
	public static Hashtable ht_containerAppTypes = new Hashtable();
	/**
	 * Static map from container id to the IP used for discovery; a non-empty pod IP is preferred
	 * over the container IP.
	 */
	public static Hashtable ht_continerIdAndIpMap = new Hashtable();
	/**
	 * Discovery timeout read by getSelectedCompTypes; discoverComponent puts it into the probe
	 * arguments, so it is only set after getSelectedCompTypes has run.
	 */
	String timeOut;
	/**
	 * Static map from container id to the last parsed StartedAt time in epoch milliseconds, used
	 * to tell whether a container has started again since it was last seen.
	 */
	public static Hashtable ht_prevContainerUpTime = new Hashtable();

	public DockContainerStTest(String args[]) {
		super(args);

		needAgentlessDD = true;
		setMeasureCount(measureCount);
		size = getValueForParam("size_limit_in_MB");
		time_limit = getValueForParam("time_limit_in_Weeks");
		String showTotalContainersinDD = getValueForParam("Show_Total_Containers_in_dd");
		// A missing parameter keeps the default of true; any value other than yes or true,
		// case-insensitively, turns the flag off.
		if (showTotalContainersinDD != null) {
			if (showTotalContainersinDD.equalsIgnoreCase("yes") || showTotalContainersinDD.equalsIgnoreCase("true")) {
				showDDForTotal_Containers = true;
			} else {
				showDDForTotal_Containers = false;
			}
		}
		String showStoppedContainersinDD = getValueForParam("Show_Stopped_Containers_in_dd");
		if (showStoppedContainersinDD != null) {
			if (showStoppedContainersinDD.equalsIgnoreCase("yes") || showStoppedContainersinDD.equalsIgnoreCase("true")) {
				showDDForStopped_Containers = true;
			} else {
				showDDForStopped_Containers = false;
			}
		}

	}

	@Override
	public void computeMeasures(Hashtable data) {
		// Per-cycle tables start empty so a branch that returns early does not report containers
		// from an earlier cycle.
		tot_tabDD = new Hashtable();
		run_tabDD = new Hashtable();
		stop_tabDD = new Hashtable();
		add_tab = new Hashtable();
		rm_tab = new Hashtable();
		pause_tabDD = new Hashtable();
		//here you create tables for all measures and then fill in all tables at once, each iteration save them as prev and creates the measurse list for all measures

		Hashtable allContainers = helper.getAllContainers();
		Hashtable runningContainers = helper.getRunningContainers();
		Hashtable crashedContainers = helper.getCrashedContainers();
		// Adds Container_IP, PodIPAddr, PodName, Comp_type and Container_AppPort to each running
		// container's data table, in place.
		runningContainers = updateRunningContainersIpDetails(runningContainers, getRunningContainerInfo());
		Hashtable pausedContainers = helper.getPausedContainers();

		// No measures are reported while the agent has not yet collected any containers;
		// first_time stays true so the next call tries again.
		if (first_time &&
				(allContainers == null || allContainers.size() == 0)) {	// Agent is just starting up
			System.out.println(reportingName + " [DockContainerStTest] first_time container details are not collected " + (new Date()));
			return;
		}
		// -5 is the value reported on the first sample for a measure whose source table is null;
		// the added and removed counts always stay -5 on the first sample because there is no
		// baseline yet.
		double totCount = -5;
		double statCount = -5;
		double stopExCount = -5;
		double stopCrCount = -5;
		double stopCount = -5;
		double sizCount = -5;
		double timCount = -5;
		double pauseCount = -5;


		if (first_time) {
			if (allContainers != null) {
				totCount = allContainers.size();
				tot_tabDD = (Hashtable) allContainers.clone();
				// Builds a table of container id to size in MB, and keeps those at or above
				// size_limit_in_MB; sizeDD gets their full data.
				Hashtable notStarted = getnotStartedContainer(allContainers);
				Hashtable largest = getLargestCounts(size, notStarted);
				if (largest != null && largest.size() > 0) {
					sizCount = largest.size();
					sizeDD = getMatchedContainers(allContainers, largest);
				}
			}
			if (runningContainers != null) {
				statCount = runningContainers.size();
				run_tabDD = (Hashtable) runningContainers.clone();
			}
			if (crashedContainers != null) {
				stopCount = crashedContainers.size();
				stop_tabDD = (Hashtable) crashedContainers.clone();
				// Only crashed containers whose status reads in weeks are measured against
				// time_limit_in_Weeks.
				Hashtable statusOfContainers = getStatusofContainers(crashedContainers);
				Hashtable largest = getLargestCounts(time_limit, statusOfContainers);
				if (largest != null && largest.size() > 0) {
					timCount = largest.size();
					longtimeDD = getMatchedContainers(crashedContainers, largest);
				}
			}
			if (pausedContainers != null) {
				pauseCount = pausedContainers.size();
				pause_tabDD = (Hashtable) pausedContainers.clone();
			}

			// Measure order: total, running, stopped, added, removed, over size limit, stopped
			// past time limit, then paused as an eighth value only when that many measures are
			// configured.
			ArrayList valuesForThis = new ArrayList();
			valuesForThis.add(new Double(totCount));
			valuesForThis.add(new Double(statCount));
			valuesForThis.add(new Double(stopCount));
			valuesForThis.add(new Double(stopExCount));
			valuesForThis.add(new Double(stopCrCount));
			valuesForThis.add(new Double(sizCount));
			valuesForThis.add(new Double(timCount));
			if (measureCount >= 8)	// Paused Containers value only when that measure is configured
				valuesForThis.add(new Double(pauseCount));
			addNewMeasure(valuesForThis);

			// Sets the baseline for the next call's added/removed comparison.
			if (allContainers != null)
				prev_tab = (Hashtable) allContainers.clone();
			else
				prev_tab = null;

			first_time = false;
			return;
		}

		// After the first sample, counts default to 0 instead of -5.
		double totCountNow = 0;
		double statCountNow = 0;
		double stopExAddCount = 0;
		double stopExRmCount = 0;
		double stopCountNow = 0;
		double sizCountNow = 0;
		double timCountNow = 0;
		double pauseCountNow = 0;

		if (prev_tab != null && prev_tab.size() > 0) {

			// Every container known last time has vanished, so the removed count is the previous
			// set's size; for example, 4 containers last time and none now reports 0 added and 4
			// removed.
			if ((allContainers == null || allContainers.size() == 0)) {//docker stop case
				double prevVal = prev_tab.size();
				ArrayList valuesForThis = new ArrayList();
				valuesForThis.add(new Double(totCountNow));
				valuesForThis.add(new Double(statCountNow));
				valuesForThis.add(new Double(stopCountNow));
				valuesForThis.add(new Double(stopExAddCount));
				valuesForThis.add(new Double(prevVal));
				valuesForThis.add(new Double(sizCountNow));
				valuesForThis.add(new Double(timCountNow));

				if (measureCount >= 8)	// Paused Containers value only when that measure is configured
					valuesForThis.add(new Double(pauseCountNow));
				addNewMeasure(valuesForThis);
				// All previous containers go into the removed table; prev_tab then becomes an
				// empty clone or null, which sends the next call to the start case.
				rm_tab = (Hashtable) prev_tab.clone();
				if (allContainers != null)
					prev_tab = (Hashtable) allContainers.clone();
				else
					prev_tab = null;
				return;
			}
			totCountNow = allContainers.size();
			Hashtable notStarted = getnotStartedContainer(allContainers);
			Hashtable largest = getLargestCounts(size, notStarted);
			if (largest != null && largest.size() > 0) {
				sizCountNow = largest.size();
				sizeDD = getMatchedContainers(allContainers, largest);
			}
			if (runningContainers != null)
				statCountNow = runningContainers.size();
			if (crashedContainers != null) {
				stopCountNow = crashedContainers.size();
				Hashtable statusOfContainers = getStatusofContainers(crashedContainers);
				largest = getLargestCounts(time_limit, statusOfContainers);
				if (largest != null && largest.size() > 0) {
					timCountNow = largest.size();
					longtimeDD = getMatchedContainers(crashedContainers, largest);
				}
			}
			if (pausedContainers != null) {
				pauseCountNow = pausedContainers.size();
			}

			// Set difference in both directions; for example, prev {a,b,c} and now {b,c,d,e} gives
			// removed 1 (a) and added 2 (d,e).
			Enumeration keyEnum = prev_tab.keys();
			double stopExAdd = 0;
			double stopExRm = 0;
			while (keyEnum.hasMoreElements()) {
				String containerId = (String) keyEnum.nextElement();
				if (!allContainers.containsKey(containerId)) {
					stopExRmCount++;
					Hashtable containerData = (Hashtable) prev_tab.get(containerId);
					rm_tab.put(containerId, containerData);
				}
			}
			keyEnum = allContainers.keys();
			while (keyEnum.hasMoreElements()) {
				String containerId = (String) keyEnum.nextElement();
				if (!prev_tab.containsKey(containerId)) {
					stopExAddCount++;
					Hashtable containerData = (Hashtable) allContainers.get(containerId);
					add_tab.put(containerId, containerData);
				}
			}

		} else if (allContainers != null && allContainers.size() >= 0) {//docker start case
			totCountNow = allContainers.size();
			Hashtable notStarted = getnotStartedContainer(allContainers);
			Hashtable largest = getLargestCounts(size, notStarted);
			if (largest != null && largest.size() > 0) {
				sizCountNow = largest.size();
				sizeDD = getMatchedContainers(allContainers, largest);
			}
			if (runningContainers != null)
				statCountNow = runningContainers.size();
			if (crashedContainers != null) {
				stopCountNow = crashedContainers.size();
				Hashtable statusOfContainers = getStatusofContainers(crashedContainers);
				largest = getLargestCounts(time_limit, statusOfContainers);
				if (largest != null && largest.size() > 0) {
					timCountNow = largest.size();
					longtimeDD = getMatchedContainers(crashedContainers, largest);
				}
			}
			if (pausedContainers != null) {
				pauseCountNow = pausedContainers.size();
			}
			stopExAddCount = allContainers.size();
			add_tab = (Hashtable) allContainers.clone();
		}

		// Detail tables are filled only at this point, so each matches the counts reported in this
		// cycle.
		if (allContainers != null)
			tot_tabDD = (Hashtable) allContainers.clone();
		if (runningContainers != null)
			run_tabDD = (Hashtable) runningContainers.clone();
		if (crashedContainers != null)
			stop_tabDD = (Hashtable) crashedContainers.clone();
		if (pausedContainers != null)
			pause_tabDD = (Hashtable) pausedContainers.clone();

		// Same measure order as the first-sample list, with real added and removed counts.
		ArrayList valuesForThis = new ArrayList();
		valuesForThis.add(new Double(totCountNow));
		valuesForThis.add(new Double(statCountNow));
		valuesForThis.add(new Double(stopCountNow));
		valuesForThis.add(new Double(stopExAddCount));
		valuesForThis.add(new Double(stopExRmCount));
		valuesForThis.add(new Double(sizCountNow));
		valuesForThis.add(new Double(timCountNow));
		if (measureCount >= 8)	// Paused Containers value only when that measure is configured
			valuesForThis.add(new Double(pauseCountNow));
		addNewMeasure(valuesForThis);

		// Replaces the baseline for the next call; a null table here sends the next call to the
		// start case or the all-zero path.
		if (allContainers != null)
			prev_tab = (Hashtable) allContainers.clone();
		else
			prev_tab = null;
	}

	@Override
	public void freeTest() {
		// Only the per-cycle tables are cleared; sizeDD, longtimeDD, prev_tab and the static maps
		// keep their contents.
		tot_tabDD.clear();
		run_tabDD.clear();
		stop_tabDD.clear();
		add_tab.clear();
		rm_tab.clear();
		pause_tabDD.clear();
	}


	/**
	 * Enriches each running container's data table with fields from the detail table for the same
	 * id, and returns the same table it was given. Null input gives null, and missing detail data
	 * returns the input unchanged.
	 */
	public Hashtable updateRunningContainersIpDetails(Hashtable ht_allContainers, Hashtable ht_allCntDetails) {
		if (ht_allContainers == null)
			return null;
		if (ht_allCntDetails == null || ht_allCntDetails.size() == 0)
			return ht_allContainers;

		Hashtable allContInfoHt;

		String containerId, ipAdds;

		String finalPort1 = "";
		String finalPort2 = "";
		String finalIpAdds = "";
		String finalpodIp = "";
		String ip_tmp = "";
		ArrayList allportsL = null;
		String finalCompType = "";
		long currentUptime = 0;

		// Also sets timeOut, which discoverComponent needs below; it is null for agentless
		// components.
		Hashtable ht_componentsWithPortKey = getSelectedCompTypes();

		for (Enumeration ef = ht_allContainers.keys(); ef.hasMoreElements(); ) {
			containerId = (String) ef.nextElement();
			if (containerId == null)
				continue;
			Hashtable containerData = (Hashtable) ht_allContainers.get(containerId);
			if (containerData == null)
				continue;

			allContInfoHt = (Hashtable) ht_allCntDetails.get(containerId);	// All detail info about container
			// Reset for each container so values from the previous container do not carry over.
			finalCompType = finalPort1 = finalPort2 = finalIpAdds = finalpodIp = ip_tmp = "";
			allportsL = null;
			currentUptime = 0;
			if (allContInfoHt != null) {
				// Container_IP is stored even when blank, but only a non-blank value becomes the
				// discovery address.
				if (allContInfoHt.containsKey("IPAddress")) {
					ipAdds = (String) allContInfoHt.get("IPAddress");
					if (ipAdds != null) {
						containerData.put("Container_IP", ipAdds);	// Add IP Address info. into container data.
						if (ipAdds.trim().length() > 0) {
							finalIpAdds = ipAdds;
						}
					}
				}
				// currentUptime is the container's start instant in epoch milliseconds, not a
				// duration; it stays 0 when StartedAt is absent or unparsable.
				if (allContInfoHt.containsKey("StartedAt")) {
					String timeString = (String) allContInfoHt.get("StartedAt");	// Get Started At time String value
					if (timeString != null)
						currentUptime = getUptimeOfContainer(timeString);
				}

				// A non-blank pod IP replaces the container IP as the discovery address.
				if (allContInfoHt.containsKey("PodIPAddr")) {
					ip_tmp = (String) allContInfoHt.get("PodIPAddr");
					if (ip_tmp != null) {
						containerData.put("PodIPAddr" ,ip_tmp);
						if (ip_tmp.trim().length() > 0) {
							finalpodIp = ip_tmp;	// pod IP takes precedence over the container IP
							finalIpAdds = finalpodIp;
						}
					}
				}
				if (allContInfoHt.containsKey("PodName")) {
					String podNameKeyValue = (String) allContInfoHt.get("PodName");
					if (podNameKeyValue != null)
						containerData.put("PodName", podNameKeyValue );
				}
				if (allContInfoHt.containsKey("Port")) {
					allportsL = (ArrayList) allContInfoHt.get("Port");
				}
			}
			// Port matching runs only for containers with a port list, and never for agentless
			// components.
			if (allportsL != null && allportsL.size() > 0 && !isItAgentLessComp) {
				String tempComponentType = null;
				// -1 marks a container with no recorded start time, which sends every port down
				// the discovery path.
				Long prevContainerUpTime = (Long) ht_prevContainerUpTime.get(containerId);
				long prevUpTime = -1;
				if (prevContainerUpTime != null)
					prevUpTime = prevContainerUpTime.longValue();

				int allportsLsize = allportsL.size();
				for (int i = 0; i < allportsLsize; i++) {
					finalPort1 = (String) allportsL.get(i);
					tempComponentType = null;
					// A later start time than the recorded one means the container has started
					// again, so the cached type for this id and port is reused without probing. An
					// equal start time falls through to discovery.
					if (prevUpTime > 0 && currentUptime > prevUpTime) {    //Not first time agent started and up time has changed
						tempComponentType = (String) ht_containerAppTypes.get(containerId + "#" + finalPort1);
					} else if (ht_componentsWithPortKey != null && ht_componentsWithPortKey.size() > 0
							&& finalIpAdds != null && finalIpAdds.length() > 0 && finalPort1 != null && finalPort1.length() > 0 && !finalPort1.trim().equalsIgnoreCase("null")) {
						finalPort1 = finalPort1.trim();
						tempComponentType = discoverComponent(ht_componentsWithPortKey, finalIpAdds, finalPort1);	// Try to discover component type
						if (tempComponentType != null && tempComponentType.length() > 0)
							ht_containerAppTypes.put(containerId + "#" + finalPort1, tempComponentType);

						System.out.println(reportingName + " [DockContainerStTest]22 discoverCompIp =" + finalIpAdds + "\tdiscoverCompPort =" + finalPort1 + "\ttempComponentType =" + tempComponentType);
					}
					// No type for this port, so try the next one; if no port matches, Comp_type
					// and Container_AppPort end up as empty strings.
					if (tempComponentType == null) {
						System.out.println(reportingName + " [DockContainerStTest] discoverCompIp =" + finalIpAdds + "\tdiscoverCompPort =" + finalPort2 + "\tcomponentType =" + finalCompType);
						continue;
					}
					//break at first found matching
					if (finalCompType != null && finalCompType.length() > 0)
						finalCompType = finalCompType + "," + tempComponentType;
					else
						finalCompType = tempComponentType;
					// The first port that yields a type wins, so at most one type and one port are
					// recorded per container.
					finalPort2 = finalPort1;
					break;
				}

				if (containerData != null) {
					if (finalCompType != null)
						containerData.put("Comp_type", finalCompType);
					if (finalPort2 != null)
						containerData.put("Container_AppPort", finalPort2);
				}
			}

			// Recording only positive times keeps unparsed start times from replacing a good
			// value.
			if (currentUptime > 0) {
				ht_prevContainerUpTime.put(containerId, new Long(currentUptime));
			}

			// finalIpAdds starts as "" and is only given non-null values, so every container gets
			// an entry, possibly blank.
			if (finalIpAdds != null)
				ht_continerIdAndIpMap.put(containerId, finalIpAdds);
		}
		return ht_allContainers;
	}


	/**
	 * Returns the component type for a port, or null. The map is keyed by port, and each entry
	 * maps component names to a [className, portsString] list as built by getComponentWithPort.
	 */
	public String discoverComponent(Hashtable ht_cmpsWithPortKey, String discoverCompIp, String discoverCompPort) {
		String application = null;
		if (ht_cmpsWithPortKey.containsKey(discoverCompPort)) {
			Hashtable ht_comp = (Hashtable) ht_cmpsWithPortKey.get(discoverCompPort);
			PortDiscovery ports = new PortDiscovery();

			if (ht_comp != null) {
				String compName;
				int possibleCompsCount = ht_comp.size();

				for (Enumeration e = ht_comp.keys(); e.hasMoreElements(); ) {
					String output[] = {""};
					compName = (String) e.nextElement();
					if (compName == null)
						continue;
					ArrayList alPortAndClass = (ArrayList) ht_comp.get(compName);
					if (alPortAndClass != null && alPortAndClass.size() >= 2) {
						// Only one component is configured for this port, so its name is returned
						// without probing; this needs the entry's list to hold at least two items.
						if (possibleCompsCount == 1)        // Single component matched to discovered port. No further discovery required.
						{
							return compName;
						}
						String className = (String) alPortAndClass.get(0);    // Get class name for further discovery operation for this port
						String port = (String) alPortAndClass.get(1);            // Discover on this port
						// The port passed is the component's full port string from the ini line,
						// which can hold several colon-separated ports, not just the port that
						// matched.
						if (className.equalsIgnoreCase("PortDiscovery")) {
							String args = "";
							String discOptions = "-timeout " + timeOut + " -server " + compName + " -hostIp " + discoverCompIp + " -hostName " + discoverCompIp + " -port " + port ;

							String otherOptions = " -fromAgentDiscovery true -isPortBased true -isNonPortBased true -isDependencyBased false";
							args = discOptions + otherOptions;
							String[] argsArray = {compName, args};
							output = ports.startTest(argsArray[1]);
						} else {
							String args = "-timeout " + timeOut + " -server " + compName + " -hostIp " + discoverCompIp + " -hostName " + discoverCompIp + " -port " + port;
							String otherOptions = " -fromAgentDiscovery true -isPortBased true -isNonPortBased true -isDependencyBased false";
							args = args + " " + otherOptions;
							String[] temp = {"com.eg." + className, args};
							output = loadDiscoverClass(temp);
						}
						// The first element of the output is skipped, so fewer than two elements
						// (including the {""} returned on failure) means no answer.
						if (output == null || output.length < 2)
							continue;

						// The first non-null result line gives the type as the text before its
						// first colon; a line with no colon at a positive index leaves the type
						// unchanged. The outer loop keeps going, so a later candidate with a
						// result replaces an earlier one.
						for (int jj = 1; jj < output.length; jj++) {

							if (output[jj] != null) {
								int firstColon = output[jj].indexOf(":");
								if (firstColon > 0)
									application = output[jj].substring(0, firstColon);
								break;
							}
						}
					} else {
						continue;
					}
				}
			}
		}
		return application;
	}

	/**
	 * Loads the class named in dis[0], creates it with its no-argument constructor and calls its
	 * startTest with dis[1] as the single argument. Any failure, including no startTest method, is
	 * swallowed and returns {""}.
	 */
	public String[] loadDiscoverClass(String dis[]) {
		String output[] = {""};

		Class loadedClass = null;
		Object myObject = null;

		try {
			loadedClass = Class.forName(dis[0]);

			myObject = loadedClass.newInstance();

			String[] myArgs = {dis[1]};
			Method MyMethod = findDiscoverMethod(loadedClass);
			output = (String[]) MyMethod.invoke(myObject, myArgs);

		} catch (Exception e) {

		}
		return output;

	}

	/**
	 * Returns the first public method named startTest in the order getMethods gives, or null if
	 * there is none; parameter types are not checked.
	 */
	public Method findDiscoverMethod(Class myClass) {
		try {
			Method[] allMethods = myClass.getMethods();

			for (int count = 0; count < allMethods.length; count++) {
				String methodName = allMethods[count].getName();
				if (methodName.equals("startTest"))

					return allMethods[count];
			}


			return null;
		} catch (Exception e) {
			System.out.println("Exception Occured in DockeContainerStTest.findDiscoverMethod():" + e.toString());
			return null;
		}
	}

	/**
	 * Reads the AGENT_DISCOVERY lines of the agent's discovery ini and turns them into the port
	 * lookup used by discoverComponent.
	 */
	public Hashtable getSelectedCompTypes() {
		if (isItAgentLessComp)
			return null;
		IniFile config = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_agentTests.ini");
		String disLines[] = config.getLinesUnderSubject("AGENT_DISCOVERY");
		// Side effect: sets the timeout that discoverComponent uses.
		timeOut = config.getValue("AGENT_SETTINGS", "DiscTimeout");
		ArrayList al = new ArrayList(Arrays.asList(disLines));
		return getComponentWithPort(al);
	}

	/**
	 * Parses lines like "WebServer=PortDiscovery,-port 8080:8443" into a map from each port
	 * ("8080", "8443") to a table of component name to [className, "8080:8443"]. Several
	 * components on one port share that port's table. Returns null for an empty list.
	 */
	private Hashtable getComponentWithPort(ArrayList disLines) {
		Hashtable htLines = null;
		if (disLines != null && disLines.size() != 0) {
			htLines = new Hashtable();
			String line = null;
			for (int i = 0; i < disLines.size(); i++) {
				line = (String) disLines.get(i);
				// Blank lines, lines starting with "format" in any case, and "#" comments are
				// skipped.
				if (line == null || line.length() == 0 || line.toLowerCase().startsWith("format") || line.startsWith("#"))
					continue;
				if (line != null && (line.indexOf("=") > 0)) {
					String portString = "-port";
					int indxofEquals = line.indexOf("=");
					String compName, className, portWithStrings;
					ArrayList portAndClass = new ArrayList();
					compName = line.substring(0, indxofEquals);
					// The class name is the text between '=' and the first comma on the line.
					className = line.substring(indxofEquals + 1, line.indexOf(","));
					// The port string is everything after the first "-port", found
					// case-insensitively, so it also holds any text that follows it on the line.
					portWithStrings = line.substring(line.toLowerCase().indexOf("-port") + portString.length());
					if (className == null || className.equalsIgnoreCase("NoDiscovery") || portWithStrings == null || portWithStrings.equalsIgnoreCase("null"))
						continue;
					portWithStrings = portWithStrings.trim();
					// Colon-separated ports are split so each port maps to the component, while
					// the stored string keeps the full list.
					if (portWithStrings.indexOf(":") > 0) {    // Find if there are multiple ports for one component
						StringTokenizer stoken = new StringTokenizer(portWithStrings, ":");
						while (stoken.hasMoreTokens()) {
							String individualPort = stoken.nextToken();
							if (individualPort == null)
								continue;

							if (htLines.containsKey(individualPort)) { //There are other components listening on same port.
								Hashtable ht = (Hashtable) htLines.get(individualPort);    // Existing hash table of components
								if (ht == null)
									ht = new Hashtable();
								ArrayList alTemp = new ArrayList(2);
								alTemp.add(className);
								alTemp.add(portWithStrings);    // Add same port field string to store all ports of same component as above
								ht.put(compName, alTemp);    // add this component to existing hash table
								htLines.put(individualPort, ht);    // put same hash table object back with newly added component
							} else {
								Hashtable ht = new Hashtable();
								ArrayList alTemp = new ArrayList(2);
								alTemp.add(className);
								alTemp.add(portWithStrings);    // Add all ports of same component as above
								ht.put(compName, alTemp);    // add this component to hash table
								htLines.put(individualPort, ht);
							}
						}
					} else {
						if (htLines.containsKey(portWithStrings)) { //There are other components listening on same port.
							Hashtable ht = (Hashtable) htLines.get(portWithStrings);    // Existing hash table of components
							if (ht == null) {
								ht = new Hashtable();
							}
							ArrayList alTemp = new ArrayList(2);
							alTemp.add(className);
							alTemp.add(portWithStrings);
							ht.put(compName, alTemp);    // add this component to existing hash table
							htLines.put(portWithStrings, ht);    // put same hash table object back with newly added component
						} else {
							Hashtable ht = new Hashtable();
							ArrayList alTemp = new ArrayList(2);
							alTemp.add(className);
							alTemp.add(portWithStrings);
							ht.put(compName, alTemp);    // add this component to hash table
							htLines.put(portWithStrings, ht);
						}
					}
				}
			}
		}
		return htLines;
	}

	/**
	 * Maps each container id to its size in MB, parsed from the first two tokens of its Size
	 * field; a missing field, fewer than two tokens or an unparsable number gives 0.
	 */
	public Hashtable getnotStartedContainer(Hashtable allContainersTable) {
		Hashtable timeoutCont = new Hashtable();
		String contId = "";
		for (Enumeration e = allContainersTable.keys(); e.hasMoreElements(); ) {
			contId = (String) e.nextElement();
			Hashtable contDetails = (Hashtable) allContainersTable.get(contId);
			double diff = 0;
			if (contDetails.containsKey("Size")) {
				String sizeString = (String) contDetails.get("Size");
				StringTokenizer st = new StringTokenizer(sizeString);
				if (st.countTokens() >= 2) {
					String tString = st.nextToken().trim();
					try {
						String tString1 = "";
						if (tString != null && tString.length() > 0) {
							// Only digits and the decimal point are kept, so "1.5" is read
							// as 1.5.
							for (int i = 0; i < tString.length(); i++) {
								if (Character.isDigit(tString.charAt(i)) || tString.charAt(i) == '.') {
									tString1 = tString1 + tString.charAt(i);
								}
							}
							tString = tString1;
						}
						diff = Double.parseDouble(tString);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					// Units are matched case-insensitively: "512 kB" becomes 0.5 MB and "2 GB"
					// becomes 2048 MB; any other second token, "MB" included, leaves the number as
					// it is.
					String format = st.nextToken().toLowerCase().trim();
					if (format.equalsIgnoreCase("b"))
						diff = diff / (1024 * 1024);    // Shrink it to MB
					if (format.equalsIgnoreCase("kb"))
						diff = diff / 1024;    // Shrink it to MB
					if (format.equalsIgnoreCase("gb"))
						diff = diff * 1024;    // Expand it to MB
				}
			}
			Double diff1 = new Double(diff);
			timeoutCont.put(contId, diff1);

		}
		return timeoutCont;
	}

	/**
	 * Maps crashed container ids to an age in weeks, parsed from a Status such as "Exited (0) 3
	 * weeks ago", which gives 3.
	 */
	public Hashtable getStatusofContainers(Hashtable crashedContainers) {
		Hashtable timeoutCont = new Hashtable();
		String contId = "";
		for (Enumeration e = crashedContainers.keys(); e.hasMoreElements(); ) {
			contId = (String) e.nextElement();
			Hashtable contDetails = (Hashtable) crashedContainers.get(contId);
			double diff = 0;
			if (contDetails.containsKey("Status")) {
				String statusString = (String) contDetails.get("Status");
				StringTokenizer st = new StringTokenizer(statusString);
				// Statuses with fewer than four tokens are left out.
				if (st.countTokens() < 4)
					continue;
				st.nextToken();
				st.nextToken();
				// The third token is the number and the fourth the unit, after skipping the state
				// word and the exit code.
				String tString = st.nextToken().trim();
				String weekString = st.nextToken().toLowerCase().trim();
				try {
					diff = Integer.parseInt(tString);
				} catch (Exception ex) {
					if (statusString.toLowerCase().indexOf("about an hour ago") >= 0)
						diff = 1;
				}
				// Only statuses whose unit is exactly "weeks" go into the result; ages in hours,
				// days or other units are not included.
				if (weekString.equalsIgnoreCase("weeks")) {

					Double diff1 = new Double(diff);
					timeoutCont.put(contId, diff1);
				}
			}
		}
		return timeoutCont;
	}

	/**
	 * Keeps entries whose value is at or above the limit; for example, limit "100" with {a:150,
	 * b:100, c:20} keeps a and b.
	 */
	public Hashtable getLargestCounts(String sizeorlimit, Hashtable compTable) {
		Hashtable sizetabDD = new Hashtable();
		double size_time = 0;
		String contId = "";
		try {
			// A null or unparsable limit leaves the threshold at 0, so every entry with a
			// non-negative value passes.
			size_time = Double.parseDouble(sizeorlimit);
		} catch (Exception e) {
			e.printStackTrace();
		}
		double currentDouble = 0;
		for (Enumeration e = compTable.keys(); e.hasMoreElements(); ) {
			contId = (String) e.nextElement();
			currentDouble = ((Double) compTable.get(contId)).doubleValue();
			if (currentDouble >= size_time) {
				sizetabDD.put(contId, new Double(currentDouble));
			}
		}
		return sizetabDD;
	}

	/**
	 * Maps ids back to full container data, keeping only those present in compTable, for the
	 * detailed-diagnosis tables.
	 */
	public Hashtable getMatchedContainers(Hashtable allContainersTable, Hashtable compTable) {
		Hashtable matchedContainers = new Hashtable();
		String contId = "";
		for (Enumeration e = allContainersTable.keys(); e.hasMoreElements(); ) {
			contId = (String) e.nextElement();
			Hashtable containerData = (Hashtable) allContainersTable.get(contId);
			if (compTable.containsKey(contId)) {
				matchedContainers.put(contId, containerData);
			}

		}
		return matchedContainers;
	}

	/**
	 * Returns the start instant in epoch milliseconds, not an elapsed time, or 0 if the string
	 * does not parse.
	 */
	public long getUptimeOfContainer(String startTimeString) {
		SimpleDateFormat simpdf;
		Date d;
		// The pattern expects a literal trailing Z with three fraction digits, and the time zone
		// is set to UTC to match that Z.
		simpdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		simpdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		d = null;
		try {
			d = simpdf.parse(startTimeString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (d != null)
			return d.getTime();
		return 0;
	}


}
