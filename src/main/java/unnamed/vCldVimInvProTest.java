/*
 * Reports, per VimInventoryUpdates bean, how much four counters (totalInvocations, failure,
 * totalCFU, totalWFU) grew since the previous poll. collectMbeanData names each bean from the
 * quoted text in the third comma-separated piece of its string form and keeps its non-empty lines.
 * computeMeasures parses "name = number" lines into a four-value list per instance, differences
 * each list against preHash and then replaces preHash with the new raw lists. The first successful
 * poll therefore only seeds preHash, and later polls report one measure per instance. Each call
 * connects first and disconnects in finally.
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

public class vCldVimInvProTest extends EgJMXBase {

	public vCldVimInvProTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	public Hashtable collectMbeanData(String rootPattern) {
		JmxMBeanData beanData;
		// a data structure for the positive response.
		Hashtable deployStatusInfo = new Hashtable();
		ArrayList tmpBean = null;
		try {
			beanData = new JmxMBeanData(beanServerConnection, "agent");
			ObjectName objName = new ObjectName(rootPattern);
			if (objName == null) {
				return null;
			}
			Set objSet = beanServerConnection.queryNames(objName, null);
			if (objSet == null || objSet.size() == 0) {
				return null;
			}
			for (Iterator it = objSet.iterator(); it.hasNext();) {
				ObjectName obName = (ObjectName) it.next();
				if (obName == null) {
					continue;
				}
				// convert jmx data value to string
				String deployName = beanData.toString(obName);
				if (deployName == null || deployName.length() == 0) {
					continue;
				}

				// The name comes from the third comma-separated token. A token such as name="abc"
				// gives abc; with no closing quote the rest after the opening quote is used; and a
				// token without quotes skips the bean.
				StringTokenizer tokens = new StringTokenizer(deployName.trim(), ",");
				if (tokens.countTokens() < 3) {
					continue;
				}
				// ignore first two tokens
				tokens.nextToken();
				tokens.nextToken();
				String namePart = tokens.nextToken();
				if (namePart == null || namePart.length() == 0) {
					continue;
				}
				String keyValue = "";
				if (namePart.indexOf("\"") != -1) {
					keyValue = namePart.substring(namePart.indexOf("\"") + 1).trim();
				}
				if (keyValue == null || keyValue.length() == 0) {
					continue;
				}
				if (keyValue.indexOf("\"") != -1) {
					keyValue = keyValue.substring(0, keyValue.indexOf("\"")).trim();
					if (keyValue == null || keyValue.length() == 0) {
						continue;
					}
				}

				String value = keyValue;
				if (value == null || value.length() == 0) {
					continue;
				} else {
					value = value.trim();
				}
				// add a new entry to the structure
				StringTokenizer str = new StringTokenizer(deployName.trim(), "\n");
				tmpBean = new ArrayList();

				while (str.hasMoreTokens()) {

					deployName = str.nextToken().trim();
					if (deployName != null && deployName.length() > 0) {
						tmpBean.add(deployName.trim());
					}
				}
				// A later bean yielding the same name overwrites the earlier entry.
				deployStatusInfo.put(value.trim(), tmpBean);
			}
		} catch (Exception e) {
			System.out.println(e);
		}
		return deployStatusInfo;
	}

	public void computeMeasures(Hashtable hashMeasure) {

		double totalInvocations = -5;
		double failure = -5;
		double totalCFU = -5;
		double totalWFU = -5;
		
		double pretotalInvocations = -5;
		double prefailure = -5;
		double pretotalCFU = -5;
		double pretotalWFU = -5;
		

		Hashtable eventInfo;
		try {
			// connect
			if (!connect())
			{
				return;
			}

			eventInfo = collectMbeanData("com.vmware.vcloud.diagnostics:type=VimInventoryUpdates,*");
			if (eventInfo == null || eventInfo.size() == 0) {
				return;
			}


			Hashtable h = new Hashtable();
			// collect the current counter values per instance.
			for (Enumeration enumReps = eventInfo.keys(); enumReps.hasMoreElements();) {
				String instanceName = (String) enumReps.nextElement();
				if (instanceName == null || instanceName.length() == 0) {
					continue;
				}

				ArrayList values = (ArrayList) eventInfo.get(instanceName.trim());
				if (values == null || values.size() == 0) {
					continue;
				}

				
				// Reset for each instance, so counters missing from one bean report -5 instead of
				// another instance's values.
				totalInvocations = -5;
				failure = -5;
				totalCFU = -5;
				totalWFU = -5;
				
				for (int i = 0; i < values.size(); i++) {
					
					String value = (String) values.get(i);
					value = value.trim();

					if (value == null || value.length() == 0) {
						continue;
					}

					// Branches are tried in order with substring matches, so a line containing
					// "totalInvocations" is handled here even if it also contains one of the later
					// names. A number that fails to parse becomes 0.
					if (value.indexOf("totalInvocations") != -1) {
						if (value.indexOf("=") < 0) {
							continue;
						}
						value = value.substring(value.indexOf("=") + 1).trim();
						if (value == null || value.length() == 0) {
							continue;
						}
						try {
							totalInvocations = Double.parseDouble(value.trim());
						} catch (Exception e) {
							totalInvocations = 0;
						}
					} else if (value.indexOf("failure") != -1) {
						if (value.indexOf("=") < 0) {
							continue;
						}
						value = value.substring(value.indexOf("=") + 1).trim();
						if (value == null || value.length() == 0) {
							continue;
						}
						try {
							failure = Double.parseDouble(value.trim());
						} catch (Exception e) {
							failure = 0;
						}
					} else if (value.indexOf("totalCFU") != -1) {
						if (value.indexOf("=") < 0) {
							continue;
						}

						value = value.substring(value.indexOf("=") + 1).trim();
						if (value == null || value.length() == 0) {
							continue;
						}
						try {
							totalCFU = Double.parseDouble(value.trim());
						} catch (Exception e) {
							totalCFU = 0;
						}
					} else if (value.indexOf("totalWFU") != -1) {
						if (value.indexOf("=") < 0) {
							continue;
						}
						value = value.substring(value.indexOf("=") + 1).trim();
						if (value == null || value.length() == 0) {
							continue;
						}
						try {
							totalWFU = Double.parseDouble(value.trim());
						} catch (Exception e) {
							totalWFU = 0;
						}
					}

				}

				// The order totalInvocations, failure, totalCFU, totalWFU is the positional layout
				// read back by index from preHash on the next poll.
				ArrayList tmpBean = new ArrayList();
				tmpBean.add(new Double(totalInvocations));
				tmpBean.add(new Double(failure));
				tmpBean.add(new Double(totalCFU));
				tmpBean.add(new Double(totalWFU));
				h.put(instanceName, tmpBean);

			}

			// if there is previous data, compute the difference from last polling
			if (preHash != null && preHash.size() > 0 && h != null && h.size() > 0) {

				// An instance missing from the previous snapshot is reported with all four values
				// -5.
				for (Enumeration enumKeyName = h.keys(); enumKeyName.hasMoreElements();) {
					String key_InfoBean = ((String) enumKeyName.nextElement()).trim();
					if (key_InfoBean == null || key_InfoBean.length() == 0) {
						continue;
					}

					totalInvocations = -5;
					failure = -5;
					totalCFU = -5;
					totalWFU = -5;

					pretotalInvocations = -5;
					prefailure = -5;
					pretotalCFU = -5;
					pretotalWFU = -5;
					
					if (preHash.containsKey(key_InfoBean)) {
						ArrayList preTmpBean = (ArrayList) preHash.get(key_InfoBean);
						ArrayList tmpBean = (ArrayList) h.get(key_InfoBean);

						// A null list returns from computeMeasures. Later instances then get no
						// measure this poll, and preHash keeps its old snapshot; the finally block
						// still disconnects.
						if (preTmpBean == null || tmpBean == null) {
							return;
						} else if (tmpBean.size() < 4 && preTmpBean.size() < 4) {
							continue;
						} else {
							totalInvocations = (Double) tmpBean.get(0);
							failure = (Double) tmpBean.get(1);
							totalCFU = (Double) tmpBean.get(2);
							totalWFU = (Double) tmpBean.get(3);
							
							pretotalInvocations = (Double) preTmpBean.get(0);
							prefailure = (Double) preTmpBean.get(1);
							pretotalCFU = (Double) preTmpBean.get(2);
							pretotalWFU = (Double) preTmpBean.get(3);
							
							// A counter is differenced only when its current value is positive and
							// its previous value is non-negative. For example, 30 now after 18
							// gives 12, while 0 now or -5 before gives -5.
							if (totalInvocations > 0 && pretotalInvocations >= 0) {
								totalInvocations = totalInvocations - pretotalInvocations;
							} else {
								totalInvocations = -5;
							}
							if (failure > 0 && prefailure >= 0) {
								failure = failure - prefailure;
							} else {
								failure = -5;
							}
							if (totalCFU > 0 && pretotalCFU >= 0) {
								totalCFU = totalCFU - pretotalCFU;
							} else {
								totalCFU = -5;
							}
							if (totalWFU > 0 && pretotalWFU >= 0) {
								totalWFU = totalWFU - pretotalWFU;
							} else {
								totalWFU = -5;
							}
						}
					}
					// add the formulated 'collected' data to the grid.
					ArrayList tmpBeanAdd = new ArrayList();
					tmpBeanAdd.add(new Double(totalInvocations));
					tmpBeanAdd.add(new Double(failure));
					tmpBeanAdd.add(new Double(totalCFU));
					tmpBeanAdd.add(new Double(totalWFU));
					addNewMeasure(key_InfoBean, tmpBeanAdd);
					
				}
			}

			// The raw snapshot replaces preHash as a whole, so instances absent from this poll are
			// dropped. An exception earlier in the try leaves it unchanged.
			preHash = (Hashtable) h.clone();
		} catch (Exception ex) {
			System.out.println(ex);
		} finally {
			disconnect();
		}
	}

	/**
	 * Runs one poll; because preHash starts empty, this call reports no measures.
	 */
	public static void main(String[] args) throws Exception {
		vCldVimInvProTest obj = new vCldVimInvProTest(args);
		obj.computeMeasures(new Hashtable());
	}

	/**
	 * Raw four-value lists from the last poll, keyed by the trimmed instance name.
	 */
	private Hashtable preHash = new Hashtable();
}
