/*
 * Writes the detail rows prepared by CtxCdLoadIdxTest.computeMeasures as separator-joined lines
 * and uploads them. Total_dd takes the test instance and strips a leading "+" from the serialized
 * measure name. setUploadData then picks the matching rows from the test's ddHash, appends a zone
 * from catalogZoneMap and adds each line with addLine. uploadResults sends the lines afterwards,
 * and a failure while building them does not stop the upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxCdLoadIdxTest_DD extends EgTest_DD
{
	/**
	 * Replaced with a new empty list on every setUploadData call.
	 */
	private ArrayList siteDataList;
	/**
	 * The test instance whose ddHash and catalogZoneMap are read. It is set again on every
	 * Total_dd call.
	 */
	private CtxCdLoadIdxTest obj;
	/**
	 * Must be true for the All branch of setUploadData to emit the rows stored under every key.
	 */
	private boolean reportDDForAllInfo;
	boolean uploadStatus;

	public CtxCdLoadIdxTest_DD(String entitytype)
	{
		super(entitytype);
		this.siteDataList = new ArrayList();
		this.obj = null;
		this.reportDDForAllInfo = false;
		this.uploadStatus = false;
	}

	public void Total_dd(String sitename, String enc_sitename, String domname, String entitytype, String targetHost,
			String targetPort, String serializename, String inghrchycoll, String timestr, String timestr_e, EgTest obj)
	{
		try
		{
			// A test that is not a CtxCdLoadIdxTest throws a ClassCastException here. The empty
			// catch below swallows it, and the upload still runs.
			this.obj = (CtxCdLoadIdxTest)obj;

			// Get the data from current measure
			Hashtable ddHash = this.obj.ddHash;
			// A missing or empty ddHash returns from the whole method, so nothing is uploaded for
			// this measure.
			if (ddHash == null || ddHash.size() == 0)
				return;

			String measureName = serializename;
			// A leading "+" is removed so that the name matches a ddHash key; for example,
			// "+Server OS Machines:G1" looks up "Server OS Machines:G1".
			if (serializename.startsWith("+"))
				measureName = serializename.substring(1, serializename.length());
			setUploadData(ddHash, measureName, "Total");
		}
		catch (Exception exception1)
		{
		}

		try
		{
			// Runs even after an exception in the block above, uploading whatever lines were added
			// before it.
			this.uploadStatus = uploadResults(sitename, enc_sitename, entitytype, targetHost, targetPort,
					serializename, inghrchycoll, timestr, timestr_e);

			if (!this.uploadStatus)
				return;
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
			return;
		}
	}

	private void setUploadData(Hashtable dataHash, String serializeName, String type)
	{
		this.siteDataList = new ArrayList();
		try
		{
			// "All", in any case, or a name containing ":All" emits every key's rows only when
			// reportDDForAllInfo is true. Otherwise the exact-key lookup below runs, and for "All"
			// it finds rows only if a key is literally "All".
			if ((serializeName.equalsIgnoreCase("All") || serializeName.indexOf(":All") > -1) && this.reportDDForAllInfo)
			{

				Enumeration enumer = dataHash.keys();
				for (; enumer.hasMoreElements();)
				{
					String tmp = (String)enumer.nextElement();
					ArrayList ddsrcinfoArray = (ArrayList)dataHash.get(tmp);
					if (ddsrcinfoArray == null || ddsrcinfoArray.size() == 0)
						continue;
					int size = ddsrcinfoArray.size();
					for (int i = 0; i < size; i++)
					{
						ArrayList ddsrcinfo2D = (ArrayList)ddsrcinfoArray.get(i);
						// Rows with fewer than 18 entries are skipped; rows built by
						// computeMeasures have exactly 18.
						if (ddsrcinfo2D == null || ddsrcinfo2D.size() < 18)
							continue;
						String machineType = (String)ddsrcinfo2D.get(0);
						String deliveryGroup = (String)ddsrcinfo2D.get(1);
						String deliveryType = (String)ddsrcinfo2D.get(2);
						String maintenanceMode = (String)ddsrcinfo2D.get(3);
						String hypervisorPowerState = (String)ddsrcinfo2D.get(4);
						String powerActionsBlockingProcessId = (String)ddsrcinfo2D.get(5);
						String powerActionsBlockingProcessDescription = (String)ddsrcinfo2D.get(6);
						String hostedMachineName = (String)ddsrcinfo2D.get(7);
						String hypVisorConnectionName = (String)ddsrcinfo2D.get(8);
						String hypervisorUUID = (String)ddsrcinfo2D.get(9);
						String currentIPAddress = (String)ddsrcinfo2D.get(10);
						String currentHostedMachineId = (String)ddsrcinfo2D.get(11);
						String status = (String)ddsrcinfo2D.get(12);
						String registrationState = (String)ddsrcinfo2D.get(13);
						String persistUserChanges = (String)ddsrcinfo2D.get(14);
						String sessionConnectionState = (String)ddsrcinfo2D.get(15);
						String sessionState = (String)ddsrcinfo2D.get(16);
						String sessionUserName = (String)ddsrcinfo2D.get(17);
						// The value at entry 8 is the zone key. A missing or blank zone becomes
						// "-".
						String zone = (String)this.obj.catalogZoneMap.get(hypVisorConnectionName);
						if (zone == null || zone.trim().length() == 0)
							zone = "-";
						// Produces one line of 19 values: the 18 row entries in stored order,
						// followed by the zone, joined with fieldSep.
						String upload = machineType + this.fieldSep + deliveryGroup + this.fieldSep + deliveryType
								+ this.fieldSep + maintenanceMode + this.fieldSep + hypervisorPowerState
								+ this.fieldSep + powerActionsBlockingProcessId + this.fieldSep
								+ powerActionsBlockingProcessDescription + this.fieldSep + hostedMachineName
								+ this.fieldSep + hypVisorConnectionName + this.fieldSep + hypervisorUUID
								+ this.fieldSep + currentIPAddress + this.fieldSep + currentHostedMachineId
								+ this.fieldSep + status + this.fieldSep + registrationState + this.fieldSep
								+ persistUserChanges + this.fieldSep + sessionConnectionState + this.fieldSep
								+ sessionState + this.fieldSep + sessionUserName + this.fieldSep + zone;
						addLine(upload);
					} // end of for (int i = 0; ...)
				} // end of for (; enumer.hasMoreElements();)

				return;
			} // end of if (serializeName.equalsIgnoreCase("All") ...)
			else
			{
				// Exact-name lookup: delivery-group mode stores rows under per-group measure
				// names, and per-machine mode stores them under machine names.
				ArrayList ddsrcinfoArray = (ArrayList)dataHash.get(serializeName);
				if (ddsrcinfoArray == null || ddsrcinfoArray.size() == 0)
					return;

				int size = ddsrcinfoArray.size();
				for (int i = 0; i < size; i++)
				{
					ArrayList ddsrcinfo2D = (ArrayList)ddsrcinfoArray.get(i);
					if (ddsrcinfo2D == null || ddsrcinfo2D.size() < 18)
						continue;

					String machineType = (String)ddsrcinfo2D.get(0);
					String deliveryGroup = (String)ddsrcinfo2D.get(1);
					String deliveryType = (String)ddsrcinfo2D.get(2);
					String maintenanceMode = (String)ddsrcinfo2D.get(3);
					String hypervisorPowerState = (String)ddsrcinfo2D.get(4);
					String powerActionsBlockingProcessId = (String)ddsrcinfo2D.get(5);
					String powerActionsBlockingProcessDescription = (String)ddsrcinfo2D.get(6);
					String hostedMachineName = (String)ddsrcinfo2D.get(7);
					String hypVisorConnectionName = (String)ddsrcinfo2D.get(8);
					String hypervisorUUID = (String)ddsrcinfo2D.get(9);
					String currentIPAddress = (String)ddsrcinfo2D.get(10);
					String currentHostedMachineId = (String)ddsrcinfo2D.get(11);
					String status = (String)ddsrcinfo2D.get(12);
					String registrationState = (String)ddsrcinfo2D.get(13);
					String persistUserChanges = (String)ddsrcinfo2D.get(14);
					String sessionConnectionState = (String)ddsrcinfo2D.get(15);
					String sessionState = (String)ddsrcinfo2D.get(16);
					String sessionUserName = (String)ddsrcinfo2D.get(17);
					String zone = (String)this.obj.catalogZoneMap.get(hypVisorConnectionName);
					if (zone == null || zone.trim().length() == 0)
						zone = "-";

					String upload = machineType + this.fieldSep + deliveryGroup + this.fieldSep + deliveryType
							+ this.fieldSep + maintenanceMode + this.fieldSep + hypervisorPowerState + this.fieldSep
							+ powerActionsBlockingProcessId + this.fieldSep + powerActionsBlockingProcessDescription
							+ this.fieldSep + hostedMachineName + this.fieldSep + hypVisorConnectionName
							+ this.fieldSep + hypervisorUUID + this.fieldSep + currentIPAddress + this.fieldSep
							+ currentHostedMachineId + this.fieldSep + status + this.fieldSep + registrationState
							+ this.fieldSep + persistUserChanges + this.fieldSep + sessionConnectionState
							+ this.fieldSep + sessionState + this.fieldSep + sessionUserName + this.fieldSep + zone;

					addLine(upload);

				} // end of for (int i = 0; ...)
			} // end of else
		} // end of try
		catch (Exception ex)
		{
			// An exception stops adding lines, but the lines already added stay in place for the
			// upload.
			ex.printStackTrace();
		}
	}
}
