/*
 * Reports, per VimInventoryEvents bean, how much its totalInvocations counter rose since the
 * previous poll. collectMbeanData names each bean from the quoted text in the third
 * comma-separated piece of its string form and keeps the bean's non-empty lines. computeMeasures
 * finds the "totalInvocations = n" line, differences it against the value stored in preHash,
 * reports the result and stores the raw value back. A measure is sent for every named instance on
 * every successful poll, -5 when there is no usable previous value.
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

public class vCldVimInvEveTest extends EgJMXBase {

	public vCldVimInvEveTest(String[] args) {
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
				// token without any quote skips the bean.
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
				deployStatusInfo.put(value, tmpBean);
			}
		} catch (Exception e) {
			System.out.println(e);
		}
		return deployStatusInfo;
	}

	public void computeMeasures(Hashtable hashMeasure) {

		double totalInvocations = -5;
		double preTotalInvocations = -5;
		double diffTotal = -5;

		Hashtable eventInfo;
		try {

			// connect
			if (!connect())
			{
				return;
			}

			eventInfo = collectMbeanData("com.vmware.vcloud.diagnostics:type=VimInventoryEvents,*");
			if (eventInfo == null || eventInfo.size() == 0) {
				return;
			}
			// compute the measure for each collected instance.
			for (Enumeration enumReps = eventInfo.keys(); enumReps.hasMoreElements();) {
				String instanceName = (String) enumReps.nextElement();
				if (instanceName == null || instanceName.length() == 0) {
					continue;
				}

				ArrayList values = (ArrayList) eventInfo.get(instanceName.trim());
				if (values == null || values.size() == 0) {
					continue;
				}

				int valSize = values.size();
				// Reset for each instance, so a bean without a totalInvocations line reports -5
				// rather than the previous instance's total.
				totalInvocations = -5;

				for (int i = 0; i < valSize; i++) {
					String value = (String) values.get(i);

					if (value == null || value.length() == 0) {
						continue;
					}

					if (value.indexOf("totalInvocations") != -1) {
						int n = value.indexOf("=");
						if (n < 0) {
							continue;
						}
						value = value.substring(n + 1).trim();
						if (value == null || value.length() == 0) {
							continue;
						}
						try {
							totalInvocations = Double.parseDouble(value.trim());
						} catch (Exception e) {
							// An unparseable number becomes 0, and since only positive totals are
							// differenced, that instance reports -5 this poll.
							totalInvocations = 0;
						}
					}
				}
				preTotalInvocations = -5;
				diffTotal = -5;

				// preHash holds one Double per instance. On an instance's first poll,
				// preTotalInvocations stays -5, so diffTotal stays -5.
				if (preHash != null && preHash.containsKey(instanceName)) {
					Double t = (Double) preHash.get(instanceName);
					if (t != null) {
						preTotalInvocations = t.doubleValue();
					}
				}

				// For example, 40 now and 25 before gives 15; a current total of 0 or -5 leaves
				// -5.
				if (totalInvocations > 0 && preTotalInvocations >= 0) {
					diffTotal = totalInvocations - preTotalInvocations;
				}

				ArrayList tmpBean = new ArrayList();
				tmpBean.add(new Double(diffTotal));
				addNewMeasure(instanceName, tmpBean);

				// preHash is updated per instance, storing -5 when no total was found, and entries
				// for instances that no longer appear are kept.
				preHash.put(instanceName, new Double(totalInvocations));
			}
		} catch (Exception ex) {
			System.out.println(ex);
		} finally {
			disconnect();

		}
	}

	public static void main(String[] args) throws Exception {
		vCldVimInvEveTest obj = new vCldVimInvEveTest(args);
		obj.computeMeasures(new Hashtable());
	}

	/**
	 * Raw totalInvocations from the previous poll, one Double per instance name.
	 */
	private Hashtable preHash = new Hashtable();

}
