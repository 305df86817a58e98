package unnamed;

import com.eg.EgAgentTopoInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * GenericTest for components that are reported by group (EJBs, servlets, COM+ applications, MQ
 * queues ...). The groups a test watches on a server are given by the manager in the agent's
 * topology ([EJB_GROUPS:Test:host:port] group=member1,member2). computeMeasures adds one
 * descriptor per component; unless the components were discovered automatically (isAuto), the
 * test then reports one descriptor per group, whose measures are combined from those of its
 * members:
 *   - positions (1-based) in takeMaxList: the largest value,
 *   - in takeMinList: the smallest value,
 *   - in doNotTakeAverageList: the sum,
 *   - given as the second element of a Vector [weight position, value position] in groupAvgList:
 *     the average of the value weighted by the measure at the weight position,
 *   - any other position: the average.
 * Values below 0 (not available) are left out; a position no member has a value for gets -5.
 * With needToStoreMeasuresForDD set, the members' values of each group are kept for the
 * detailed diagnosis ("member,value1,value2,...", see getMeasuresForDD).
 */
public class FGenericTest extends GenericTest {

	/** Set by the tests when the components were discovered automatically. */
	public boolean isAuto = false;
	/** When true the members' values of each group are kept for detailed diagnosis. */
	public boolean needToStoreMeasuresForDD = false;
	/** Positions (1-based Integer) of the measures that are summed over a group. */
	protected ArrayList doNotTakeAverageList = new ArrayList();
	/** Positions (1-based Integer) of the measures whose smallest value is the group's. */
	protected ArrayList takeMinList = new ArrayList();
	/** Positions (1-based Integer) of the measures whose largest value is the group's. */
	protected ArrayList takeMaxList = new ArrayList();
	/** Vectors [weight position, value position] (1-based Integer) of weighted averages. */
	protected ArrayList groupAvgList = new ArrayList();
	/** Info group -> ArrayList of its members, as read by getInfoGroups. */
	protected Hashtable ht_infos = new Hashtable();
	/** True when info groups are available for the test. */
	protected boolean b_isInfoAvail = false;

	/** group -> Vector of "member,value1,value2,..." of the last run. */
	private Hashtable ddMeasures = new Hashtable();
	private long lastUploadTime = 0;
	private static EgAgentTopoInfo topoInfo = null;
	private static String topoSync = new String("fgtopo");

	public FGenericTest(String[] args) {
		super(args);
	}

	private static EgAgentTopoInfo getTopology() {
		synchronized (topoSync) {
			if (topoInfo == null) {
				topoInfo = new EgAgentTopoInfo("agent");
			} else {
				topoInfo.checkForUpdate();
			}
			return topoInfo;
		}
	}

	/**
	 * The groups of a test on a server "host:port": group name -> ArrayList of members. Empty when
	 * the manager gave none.
	 */
	protected Hashtable readGroups(String test, String server) {
		Hashtable groups = new Hashtable();
		Hashtable topoGroups = null;
		try {
			topoGroups = getTopology().getEjbGroups(test, server);
		} catch (Exception e) {
			logToErrorFile("ERROR", entity, "Could not read the groups of " + server + " : " + e.toString());
		}
		if (topoGroups == null) {
			return groups;
		}
		for (Enumeration e = topoGroups.keys(); e.hasMoreElements();) {
			String group = (String) e.nextElement();
			ArrayList members = new ArrayList();
			StringTokenizer st = new StringTokenizer((String) topoGroups.get(group), ",");
			while (st.hasMoreTokens()) {
				String member = st.nextToken().trim();
				if (member.length() > 0) {
					members.add(member);
				}
			}
			groups.put(group, members);
		}
		return groups;
	}

	/**
	 * The groups of this test on its server: group name -> ArrayList of members.
	 */
	public Hashtable getGroups() {
		return readGroups(entity, reportingName + ":" + portNo);
	}

	/**
	 * Reads the info groups of a test on a server into ht_infos.
	 */
	public void getInfoGroups(String test, String server) {
		ht_infos = readGroups(test, server);
		b_isInfoAvail = ht_infos.size() > 0;
	}

	/**
	 * True every four hours (and at the first call): the time to tell the manager all the
	 * components the server has.
	 */
	protected boolean timeToUpload() {
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastUploadTime >= EgConfigInfo.msecPerHour * 4) {
			lastUploadTime = currentTime;
			return true;
		}
		return false;
	}

	/**
	 * Reports every component found (the descriptors computeMeasures added), so that the manager
	 * knows which ones the groups can be made of.
	 */
	protected void uploadLatestInfos() {
		if (descMeasures != null) {
			for (Enumeration e = descMeasures.keys(); e.hasMoreElements();) {
				String info = (String) e.nextElement();
				addMeasures(info, (ArrayList) descMeasures.get(info));
			}
		}
		updateAllMeasures(true);
	}

	/**
	 * True when the measure at the position (0-based) is averaged over a group.
	 */
	protected boolean needToTakeAverage(int index) {
		Integer position = new Integer(index + 1);
		return !doNotTakeAverageList.contains(position) && !takeMinList.contains(position) && !takeMaxList.contains(position);
	}

	/**
	 * Sends a record of zero values for the dummy information field.
	 */
	protected void sendKeepAlive() {
		measures = new ArrayList();
		for (int i = 0; i < measureCount; i++) {
			measures.add(new Double(0.0));
		}
		addMeasures(dummyInfo, measures);
	}

	/**
	 * "member,value1,value2,..." of the members of a group in the last run.
	 */
	public Vector getMeasuresForDD(String group) {
		if (group == null) {
			return null;
		}
		if (group.startsWith("+")) {
			group = group.substring(1);
		}
		return (Vector) ddMeasures.get(group);
	}

	private static double valueAt(ArrayList list, int k) {
		if (list == null || k >= list.size() || list.get(k) == null) {
			return -5;
		}
		Object value = list.get(k);
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		try {
			return Double.parseDouble(value.toString());
		} catch (Exception e) {
			return -5;
		}
	}

	/**
	 * The measures of a group, combined from the measure lists of its members.
	 */
	protected ArrayList combine(ArrayList memberLists) {
		ArrayList result = new ArrayList();
		for (int k = 0; k < measureCount; k++) {
			Integer position = new Integer(k + 1);
			Vector weighted = null;
			for (int g = 0; g < groupAvgList.size(); g++) {
				Vector v = (Vector) groupAvgList.get(g);
				if (v != null && v.size() >= 2 && position.equals(v.get(1))) {
					weighted = v;
					break;
				}
			}
			double total = 0, weightTotal = 0, weightedTotal = 0;
			double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
			int count = 0;
			for (int m = 0; m < memberLists.size(); m++) {
				ArrayList list = (ArrayList) memberLists.get(m);
				double value = valueAt(list, k);
				if (value < 0) {
					continue;
				}
				count++;
				total += value;
				if (value < min) min = value;
				if (value > max) max = value;
				if (weighted != null) {
					double weight = valueAt(list, ((Integer) weighted.get(0)).intValue() - 1);
					if (weight > 0) {
						weightTotal += weight;
						weightedTotal += weight * value;
					}
				}
			}
			double groupValue = -5;
			if (count > 0) {
				if (takeMaxList.contains(position)) {
					groupValue = max;
				} else if (takeMinList.contains(position)) {
					groupValue = min;
				} else if (doNotTakeAverageList.contains(position)) {
					groupValue = total;
				} else if (weighted != null && weightTotal > 0) {
					groupValue = weightedTotal / weightTotal;
				} else {
					groupValue = total / count;
				}
			}
			result.add(new Double(groupValue));
		}
		return result;
	}

	/**
	 * Runs the test: computeMeasures adds the components; unless they were discovered
	 * automatically, the groups are then reported in their place.
	 */
	public boolean executeTest() {
		toEnd = false;
		try {
			initTest();
			sid = real_sid;
			errorMsg = null;
			measures = new ArrayList();
			descMeasures = new Hashtable();
			configError = false;
			try {
				computeMeasures(params);
			} catch (Exception e) {
				e.printStackTrace();
				if (isConfigTest && isConfigInfoTest) {
					configError = true;
				}
			}

			if (descMeasures != null && descMeasures.size() > 0) {
				Hashtable groups = isAuto ? null : getGroups();
				if (groups == null || groups.size() == 0) {
					// Discovered components, or no groups given: each component is reported
					for (Enumeration e = descMeasures.keys(); e.hasMoreElements();) {
						String desc = (String) e.nextElement();
						ArrayList list = (ArrayList) descMeasures.get(desc);
						if (isConfigTest) {
							addMeasures(desc, list, true);
						} else {
							addMeasures(desc, list);
						}
					}
				} else {
					Hashtable newDD = new Hashtable();
					for (Enumeration e = groups.keys(); e.hasMoreElements();) {
						String group = (String) e.nextElement();
						ArrayList members = (ArrayList) groups.get(group);
						ArrayList memberLists = new ArrayList();
						Vector ddLines = new Vector();
						for (int i = 0; i < members.size(); i++) {
							String member = (String) members.get(i);
							for (Enumeration d = descMeasures.keys(); d.hasMoreElements();) {
								String desc = (String) d.nextElement();
								if (!desc.equalsIgnoreCase(member)) {
									continue;
								}
								ArrayList list = (ArrayList) descMeasures.get(desc);
								memberLists.add(list);
								StringBuffer line = new StringBuffer(desc);
								for (int k = 0; list != null && k < list.size(); k++) {
									line.append(",").append(valueAt(list, k));
								}
								ddLines.add(line.toString());
								break;
							}
						}
						addMeasures(group, combine(memberLists));
						if (ddLines.size() > 0) {
							newDD.put(group, ddLines);
						}
					}
					if (needToStoreMeasuresForDD) {
						ddMeasures = newDD;
					}
				}
				updateAllMeasures(true);
			} else if (measures != null && measures.size() > 0) {
				addMeasures(measures);
				if (isDynamicInfoTest || isNewDynamicInfoTest || autoInfoTest) {
					updateAllMeasures(true);
				} else {
					updateAllMeasures();
				}
			} else {
				if (isDynamicInfoTest || isNewDynamicInfoTest) {
					sendKeepAlive();
					updateAllMeasures(true);
				} else {
					if (autoInfoTest) {
						updateAllMeasures(true);
					} else {
						updateAllMeasures();
					}
					measures = new ArrayList();
					descMeasures = new Hashtable();
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			updateAllMeasures(true);
		}
		measures = new ArrayList();
		descMeasures = new Hashtable();
		return true;
	}
}
