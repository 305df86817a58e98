package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.management.ObjectName;

/**
 ***********************************************************************
 * To collect hinted handoff data from the Cassandra agent (JMX).
 */

/**
 * <table>
 * <tr>
 * <td><b>Measure</b></td>
 * <td><b>Unit</b></td>
 * <td><b>DD</b></td>
 * <td><b>Description</b></td>
 * </tr>
 * <tr>
 * <td> HintedHandOff Enabled</td>
 * <td>Number</td>
 * <td>No</td>
 * <td>This measure particular instances of Hinted Handoff feature is On or Off.</td>
 * </tr>
 * 
 * <tr>
 * <td> Hints in Progress</td>
 * <td>Number</td>
 * <td>No</td>
 * <td>This measure shows Number of Hint tasks that are actively being performed by this node for re-inserting hinted data to a dead node.</td>
 * </tr>
 * 
 * <tr>
 * <td> Total Hints</td>
 * <td>Number</td>
 * <td>No</td>
 * <td>This measure shows Total hints that have been delivered to the current node.</td>
 * </tr>
 * 
 * </table>
 */

public class CassHintTest extends CassandraBase {

	public CassHintTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
	}

	/**
	 * Opens a JMX connection and reads the StorageProxy MBean. On no connection, nothing is added
	 * for this run. Otherwise exactly three values go in, in table order.
	 */
	public void computeMeasures(Hashtable measuredHash) {
		connect();
		if (beanServerConnection == null) {
			printOut("beanServerConnection  is null "
					+ ",Connection to JMX Agent is not established ");
			putErrorMessageToLogfile("beanServerConnection  is null "
					+ ",Connection to JMX Agent is not established ");
			// Called even though the connection is null, so any partial setup is torn down before
			// returning.
			disconnect();
			return;
		}
		try {

			String objName = "org.apache.cassandra.db:type=StorageProxy";
			ObjectName objectNameObj = new ObjectName(objName);
			Object Mbean = null;
			ArrayList mbeanAttri = new ArrayList();
			mbeanAttri.add("HintedHandoffEnabled");
			mbeanAttri.add("HintsInProgress");
			mbeanAttri.add("TotalHints");
			Hashtable Mbeandata = getData(objectNameObj, mbeanAttri);
			// The connection is closed as soon as the attributes are read, and again in finally.
			// The close must tolerate being called twice.
			disconnect();
			if (Mbeandata == null || Mbeandata.isEmpty()
					|| Mbeandata.size() == 0) {
				printOut("Mbean Data hash is null. ObjectName : " + objName
						+ " might not exists");
				putInfoMessageToLogfile("Mbean Data hash is null. ObjectName : "
						+ objName + " might not exists");
				ArrayList measureList = new ArrayList();
				for (int i = 0; i < measureCount; i++) {
					// With no data, every measure is reported as -5, one per measureCount, so the
					// row still has the expected width.
					measureList.add(new Double(-5));
				}
				addNewMeasure(measureList);
			} else {

				if (Mbeandata != null && !Mbeandata.isEmpty()
						&& Mbeandata.size() > 0) {

					double hintedhandoffEnabled = 0.0;
					double HintsInProgres = 0.0;
					double totalints = 0.0;
					String hitedHoff_Enabled ="false";
					String hintsInProgres = "0.0";
					String totalHints = "0.0";
					Enumeration keys = Mbeandata.keys();

					// Each entry overwrites the values from the one before. With several entries,
					// only the last one read is reported, except that enabled stays 1 once any
					// entry says true.
					while (keys != null && keys.hasMoreElements()) {
						String mbeanAttriHash = (String) keys.nextElement();
						System.out.println("mbeanAttri::" + mbeanAttriHash);
						Hashtable attri = (Hashtable) Mbeandata
								.get(mbeanAttriHash);
						hitedHoff_Enabled = (String) attri
								.get("HintedHandoffEnabled");
						// A missing HintedHandoffEnabled attribute makes this throw. The catch
						// below then drops the whole run's measures.
						if (hitedHoff_Enabled.equalsIgnoreCase("true"))
							hintedhandoffEnabled = 1;
						hintsInProgres = (String) attri.get("HintsInProgress");
						totalHints = (String) attri.get("TotalHints");
						HintsInProgres = getDoubleValue(hintsInProgres);
						totalints = getDoubleValue(totalHints);
					}

					ArrayList measureList = new ArrayList();
					measureList.add(new Double(hintedhandoffEnabled));
					measureList.add(new Double(HintsInProgres));
					measureList.add(new Double(totalints));
					addNewMeasure(measureList);
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
			String message = entity + " ComputeMeasures() exception while uploading targetHost:"
					+ targetHost + " reportingName :" + reportingName
					+ " Port :" + portNo;

			logToErrorFile("Error  :", message, e.toString());
		} finally {
			disconnect();
		}
	}


	/**
	 * Runs five collections 30 seconds apart, about 2.5 minutes in all.
	 */
	public static void main(String [] args){
		CassHintTest  cassK=new CassHintTest(args);
		try{
			for(int i=0;i<5;i++){
			cassK.computeMeasures(new Hashtable());
			Thread.sleep(30000L);
			}
		}catch(Exception e){}
	}
}
