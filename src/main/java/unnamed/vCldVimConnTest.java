/*
 * Polls the JMX beans matching the VimConnection diagnostics pattern and reports, for each
 * instance, how much four counters grew since the previous poll. collectMbeanData turns each
 * matching bean into an instance name, taken from a quoted key property, and the bean's text split
 * into lines. computeMeasures scans those lines for "name = number" entries and subtracts the
 * values kept in preHash from the last call. Each call connects first and disconnects in finally.
 * preHash is replaced at the end of a call that gets that far, so the first successful poll only
 * seeds preHash and reports no measures.
 */
package unnamed;

import com.eg.JmxMBeanData;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import javax.management.ObjectName;

public class vCldVimConnTest extends EgJMXBase {

	public vCldVimConnTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	/**
	 * Returns a map from instance name to the non-empty trimmed lines of the bean's text form. It
	 * returns null when no bean matches. If an exception is caught, it returns whatever was
	 * gathered so far, because the catch only prints the trace.
	 */
	public Hashtable collectMbeanData(String rootPattern) {
		JmxMBeanData beanData;
		// a data structure for the positive response.
		Hashtable deployStatusInfo = new Hashtable();
		ArrayList tmpBean = null;
		try {

			// create a JmxMBeanData with the beanserver connection
			beanData = new JmxMBeanData(beanServerConnection, "agent");
			// convert request string to object name format
			ObjectName queryObjectName = new ObjectName(rootPattern);
			if (queryObjectName == null) {
				return null;
			}

			// query for all objects matching the provided name
			Set beanObjectNames = beanServerConnection.queryNames(queryObjectName, null);
			if (beanObjectNames == null || beanObjectNames.size() == 0) {
				return null;
			}

			// for each object obtained through the query, extract the info that we want to monitor
			for (Iterator it = beanObjectNames.iterator(); it.hasNext();) {
				ObjectName obName = (ObjectName) it.next();
				if (obName == null) {
					continue;
				}
				// Convert object name to string
				String deployName = beanData.toString(obName);
				if (deployName == null || deployName.length() == 0) {
					continue;
				}

				// key properties of the object name
				Hashtable bodKeyPropertyList = obName.getKeyPropertyList();
				if (bodKeyPropertyList == null || bodKeyPropertyList.size() == 0) {
					continue;
				}

				for (Enumeration enumKeyName = bodKeyPropertyList.keys(); enumKeyName.hasMoreElements();) {
					String key = (String) enumKeyName.nextElement();
					if (key == null || key.length() == 0) {
						continue;
					}
					String keyValue = (String) bodKeyPropertyList.get(key.trim());
					if (keyValue == null || keyValue.length() == 0) {
						continue;
					}

					keyValue = keyValue.trim();
					// only quoted property values are used as instance names
					String value = "";
					// Only a property value that starts with a quote yields a name, cut at its
					// last quote: "\"abc\"" gives abc, while an unquoted value is skipped.
					if (keyValue.startsWith("\"")) {
						if (keyValue.lastIndexOf("\"") != -1) {
							value = keyValue.substring(1, keyValue.lastIndexOf("\""));
						}
					}
					if (value == null || value.length() == 0) {
						continue;
					}

					// add a new entry to the structure
					StringTokenizer str = new StringTokenizer(deployName.trim(), "\n");
					tmpBean = new ArrayList();
					while (str.hasMoreTokens()) {
						String line = str.nextToken().trim();
						if (line != null && line.length() > 0) {
							tmpBean.add(line);
						}
					}
					deployStatusInfo.put(value.trim(), tmpBean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deployStatusInfo;
	}

	public void computeMeasures(Hashtable hashMeasure) {

		// -5 marks an unavailable value; it is what gets reported when a counter line is missing
		// or a delta can't be formed.
		double connectCount = -5;
		double disconnectCount = -5;
		double startCount = -5;
		double uiVimReconnectCount = -5;
		double preConnectCount = -5;
		double preDisconnectCount = -5;
		double preStartCount = -5;
		double preUiVimReconnectCount = -5;

				
		Hashtable connectorInfo;
		try {
			// connect
			if (!connect())
			{
				return;
			}

			connectorInfo = collectMbeanData("com.vmware.vcloud.diagnostics:type=VimConnection,*");
			if (connectorInfo == null || connectorInfo.size() == 0) {
				return;
			}
			Hashtable hs = new Hashtable();
			// collect the current counter values per instance.
			for (Enumeration enumReps = connectorInfo.keys(); enumReps.hasMoreElements();) {
				String instanceName = (String) enumReps.nextElement();
				if (instanceName == null || instanceName.length() == 0) {
					continue;
				}

				ArrayList values = (ArrayList) connectorInfo.get(instanceName.trim());
				if (values == null || values.size() == 0) {
					continue;
				}

				int valSize = values.size();
				// The current counters are reset for each instance, so a line missing from one
				// bean doesn't carry over the previous instance's value.
				connectCount = -5;
				disconnectCount = -5;
				startCount = -5;
				uiVimReconnectCount = -5;

				for (int i = 0; i < valSize; i++) {
					String value = (String) values.get(i);
					if (value == null || value.length() == 0) {

					} else if (value.indexOf("Connected Count") != -1) {
						int n = value.indexOf("=");
						if (n < 0) {
						} else {
							value = value.substring(n + 1);
							if (value == null || value.length() == 0) {

							} else {
								try {
									connectCount = Double.parseDouble(value.trim());
								} catch (Exception e) {
									connectCount = 0;
								}
							}
						}

					} else if (value.indexOf("Disconnected Count") != -1) {
						int n = value.indexOf("=");
						if (n < 0) {
						} else {
							value = value.substring(n + 1);
							if (value == null || value.length() == 0) {

							} else {
								try {
									disconnectCount = Double.parseDouble(value.trim());
								} catch (Exception e) {
									disconnectCount = 0;
								}
							}
						}
					} else if (value.indexOf("Start Count") != -1) {
						int n = value.indexOf("=");
						if (n < 0) {
						} else {
							value = value.substring(n + 1);
							if (value == null || value.length() == 0) {
								continue;
							}
							try {
								startCount = Double.parseDouble(value.trim());
							} catch (Exception e) {
								startCount = 0;
							}
						}
					} else if (value.indexOf("UI Vim Reconnect Count") != -1) {
						int n = value.indexOf("=");
						if (n < 0) {
						} else {
							value = value.substring(n + 1);
							if (value == null || value.length() == 0) {
								continue;
							}
							try {
								uiVimReconnectCount = Double.parseDouble(value.trim());
							} catch (Exception e) {
								uiVimReconnectCount = 0;
							}
						}
					}
				}
				// The order connect, disconnect, start, UI reconnect is the positional layout that
				// is read back by index from preHash on the next poll and passed to addNewMeasure.
				ArrayList tmpBean = new ArrayList();
				tmpBean.add(new Double(connectCount));
				tmpBean.add(new Double(disconnectCount));
				tmpBean.add(new Double(startCount));
				tmpBean.add(new Double(uiVimReconnectCount));
				hs.put(instanceName, tmpBean);
			}

			// Deltas are formed only when a previous poll left data; an instance that is new since
			// then is reported with all four values -5.
			if (preHash != null && preHash.size() > 0 && hs != null && hs.size() > 0) {
				for (Enumeration<String> enumKeyName = hs.keys(); enumKeyName.hasMoreElements();) {
					String key_InfoBean = enumKeyName.nextElement();
					if (key_InfoBean == null || key_InfoBean.length() == 0) {
						continue;
					}

					connectCount = -5;
					disconnectCount = -5;
					startCount = -5;
					uiVimReconnectCount = -5;
					if (preHash.containsKey(key_InfoBean)) {
						ArrayList preTmpBean = (ArrayList) preHash.get(key_InfoBean);
						ArrayList tmpBean = (ArrayList) hs.get(key_InfoBean);

						if (preTmpBean == null || tmpBean == null) {
							continue;
						} else if (tmpBean.size() < 4 && preTmpBean.size() < 4) {
							continue;
						} else {
							connectCount = (Double) tmpBean.get(0);
							disconnectCount = (Double) tmpBean.get(1);
							startCount = (Double) tmpBean.get(2);
							uiVimReconnectCount = (Double) tmpBean.get(3);
							preConnectCount = (Double) preTmpBean.get(0);
							preDisconnectCount = (Double) preTmpBean.get(1);
							preStartCount = (Double) preTmpBean.get(2);
							preUiVimReconnectCount = (Double) preTmpBean.get(3);
							// A counter is differenced only when its current value is positive and
							// its previous value is non-negative. For example, 12 now after 9
							// gives 3, 0 now or -5 before gives -5, and 5 after 9 gives -4.
							if (connectCount > 0 && preConnectCount >= 0) {
								connectCount = connectCount - preConnectCount;
							} else {
								connectCount = -5;
							}
							if (disconnectCount > 0 && preDisconnectCount >= 0) {
								disconnectCount = disconnectCount - preDisconnectCount;
							} else {
								disconnectCount = -5;
							}
							if (startCount > 0 && preStartCount >= 0) {
								startCount = startCount - preStartCount;
							} else {
								startCount = -5;
							}
							if (uiVimReconnectCount > 0 && preUiVimReconnectCount >= 0) {
								uiVimReconnectCount = uiVimReconnectCount - preUiVimReconnectCount;
							} else {
								uiVimReconnectCount = -5;
							}
						}
					}
					// add the formulated 'collected' data to the grid.
					ArrayList tmpBeanAdd = new ArrayList();
					tmpBeanAdd.add(new Double(connectCount));
					tmpBeanAdd.add(new Double(disconnectCount));
					tmpBeanAdd.add(new Double(startCount));
					tmpBeanAdd.add(new Double(uiVimReconnectCount));
					addNewMeasure(key_InfoBean, tmpBeanAdd);
				}
			}
			// The raw snapshot replaces preHash as a whole, so instances absent from this poll are
			// forgotten. An exception earlier in the try leaves preHash as it was.
			preHash = (Hashtable) hs.clone();

		} catch (Exception ex) {
			System.out.println(ex);
		} finally {
			// Runs on every path, including the early returns after connect() fails or no beans
			// are found.
			disconnect();
		}
	}

	/**
	 * Runs one poll; because preHash starts empty, this single call reports no measures.
	 */
	public static void main(String[] args) throws Exception {

		vCldVimConnTest obj = new vCldVimConnTest(args);
		obj.computeMeasures(new Hashtable());
	}

	/**
	 * Raw counters from the last poll, keyed by instance name, each a four-Double list in the
	 * order built in computeMeasures.
	 */
	public Hashtable preHash = new Hashtable();
}
