/*
 * Turns per-client traffic values from the "Security" section into rates and sums them into group
 * totals. computeMeasures divides each client's two values by timeSinceLastTest and reports a
 * download/upload pair per client key. It adds the same pair into resingleHash, keyed by the part
 * before "/", and devinfoHash, keyed by the part before ":". Both tables are local to one call and
 * are reported only after every client, as "<part>/total" and "<part>:Total". getDoubleValue
 * supplies the parsed numbers and isFirst limits the no-clients message to one log entry per
 * instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class MkiSAClintThrptTest extends MerakiClientBase {

	private boolean isFirst = true;

	public MkiSAClintThrptTest(String[] args) {
		super(args);
		// Each measure list below holds exactly two values: download rate first, then upload rate.
		setMeasureCount(2);
		isDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable parameters) {

		try {
			collectMetrics();

			Hashtable totalclientinfo = (Hashtable) totalClientHash.get(reportingName);

			Hashtable Total_clients_Hash = (Hashtable) totalclientinfo.get("Security");

			// With no section or no clients, nothing is measured and the message is logged only on
			// the first such pass.
			if (Total_clients_Hash == null || Total_clients_Hash.size() == 0) {
				if (isFirst) {
					logToErrorFile("Info :",
							"MkiSAClintThrptTest No Clients currently connected with Meraki wireless Device for ",
							targetHost);
					isFirst = false;
				}

				return;
			}

			// Both tables map a key part to a two-element list of running sums, download then
			// upload.
			Hashtable resingleHash = new Hashtable();
			Hashtable devinfoHash = new Hashtable();

			double perInputPckt = 0.0;
			double perOutputPckt = 0.0;

			Enumeration clientInfo_Enum = Total_clients_Hash.keys();

			while (clientInfo_Enum.hasMoreElements()) {
				String interAddKey = (String) clientInfo_Enum.nextElement();

				ArrayList interfaceInfo = (ArrayList) Total_clients_Hash.get(interAddKey);

				ArrayList result = new ArrayList();
				// An entry with a null or empty list reports 0.0 and 0.0 and is left out of both
				// totals.
				double downloadSpeed = 0.0;
				double uploadSpeed = 0.0;

				if (interfaceInfo != null && interfaceInfo.size() > 0) {
					String download = (String) interfaceInfo.get(0);
					String upload = (String) interfaceInfo.get(1);

					// A null, blank or unparsable value comes back as -5.0, which fails the >= 0
					// test below and yields a rate of 0.
					double currDownloadTraffic = getDoubleValue(download);
					double currUploadTraffic = getDoubleValue(upload);

					// A value of 1200 with timeSinceLastTest 60 gives 20.0; a timeSinceLastTest of
					// 0 gives 0 rather than dividing.
					if (currDownloadTraffic >= 0 && timeSinceLastTest > 0) {
						downloadSpeed = currDownloadTraffic / timeSinceLastTest;
					} else {
						downloadSpeed = 0;
					}

					if (currUploadTraffic >= 0 && timeSinceLastTest > 0) {
						uploadSpeed = currUploadTraffic / timeSinceLastTest;
					} else {
						uploadSpeed = 0;
					}

					result.add(new Double(downloadSpeed));
					result.add(new Double(uploadSpeed));

					// "dev:ap1/3" gives interName "dev:ap1" and devName "dev"; a key lacking "/"
					// or ":" makes substring throw, which ends the whole pass with no totals.
					String interName = interAddKey.substring(0, interAddKey.indexOf("/"));
					String devName = interAddKey.substring(0, interAddKey.indexOf(":"));

					/* calculate per wireless interface input and output speeds */
					if (resingleHash.containsKey(interName)) {
						ArrayList tempList = (ArrayList) resingleHash.get(interName);
						double Int_Traffic_InputPckt = (Double) tempList.get(0);
						double Int_Traffic_OutputPckt = (Double) tempList.get(1);

						ArrayList interfaceList = new ArrayList();
						interfaceList.add(new Double(Int_Traffic_InputPckt + downloadSpeed));
						interfaceList.add(new Double(Int_Traffic_OutputPckt + uploadSpeed));
						resingleHash.put(interName, interfaceList);

					} else {
						ArrayList interTrafficList = new ArrayList();
						interTrafficList.add(new Double(downloadSpeed));
						interTrafficList.add(new Double(uploadSpeed));
						resingleHash.put(interName, interTrafficList);
					}

					/* calculate per wireless device input and output speeds */
					if (devinfoHash.containsKey(devName)) {
						ArrayList tempList = (ArrayList) devinfoHash.get(devName);
						double Dev_Traffic_InputPckt = (Double) tempList.get(0);
						double Dev_Traffic_OutputPckt = (Double) tempList.get(1);

						ArrayList devicesList = new ArrayList();
						devicesList.add(new Double(Dev_Traffic_InputPckt + downloadSpeed));
						devicesList.add(new Double(Dev_Traffic_OutputPckt + uploadSpeed));
						devinfoHash.put(devName, devicesList);
					} else {
						ArrayList devTrafficList = new ArrayList();
						devTrafficList.add(new Double(downloadSpeed));
						devTrafficList.add(new Double(uploadSpeed));
						devinfoHash.put(devName, devTrafficList);
					}

				} else {
					result.add(new Double(downloadSpeed));
					result.add(new Double(uploadSpeed));
				}

				// The per-client pair is reported even when the entry was empty, before any
				// totals.
				addNewMeasure(interAddKey, result);
			}

			/* store perWireless interface input and output speeds */
			Enumeration perWirelessInfo_Enum = resingleHash.keys();
			// Hashtable order is not fixed, so totals come out in no set order; key "dev:ap1" is
			// reported as "dev:ap1/total".
			while (perWirelessInfo_Enum.hasMoreElements()) {
				String perWirelessKey = (String) perWirelessInfo_Enum.nextElement();
				ArrayList perWirelessInterfaceInfo = (ArrayList) resingleHash.get(perWirelessKey);
				perInputPckt = (Double) perWirelessInterfaceInfo.get(0);
				perOutputPckt = (Double) perWirelessInterfaceInfo.get(1);
				ArrayList perWirelessTraffic = new ArrayList();
				perWirelessTraffic.add(new Double(perInputPckt));
				perWirelessTraffic.add(new Double(perOutputPckt));

				addNewMeasure(perWirelessKey + "/" + "total", perWirelessTraffic);
			}

			/* store perWireless device input and output speeds */
			Enumeration perWirelessDevInfo_Enum = devinfoHash.keys();
			// Device sums get the suffix ":Total", so "dev" is reported as "dev:Total".
			while (perWirelessDevInfo_Enum.hasMoreElements()) {
				String perWirelessDevKey = (String) perWirelessDevInfo_Enum.nextElement();
				ArrayList perWirelessDevInterfaceInfo = (ArrayList) devinfoHash.get(perWirelessDevKey);
				perInputPckt = (Double) perWirelessDevInterfaceInfo.get(0);
				perOutputPckt = (Double) perWirelessDevInterfaceInfo.get(1);
				ArrayList perWirelessDevTraffic = new ArrayList();
				perWirelessDevTraffic.add(new Double(perInputPckt));
				perWirelessDevTraffic.add(new Double(perOutputPckt));

				addNewMeasure(perWirelessDevKey + ":" + "Total", perWirelessDevTraffic);
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Exception :",
					"MkiSAClintThrptTest Exception occured in computeMeasures for ", targetHost);
		}
	}

	/**
	 * Returns -5.0 for null, blank or unparsable text, logging each parse failure;
	 * Double.parseDouble ignores surrounding whitespace, so " 12 " gives 12.0.
	 */
	private double getDoubleValue(String str) {

		double s = -5.0;
		try {
			s = str != null && str.trim().length() > 0 ? Double.parseDouble(str) : -5.0;
		} catch (Exception e) {
			logToErrorFile("Exception :",
					"MkiSAClintThrptTest Exception occured in getDoubleValue method for ", targetHost);
			s = -5.0;
		}
		return s;
	}

	public static void main(String args[]) {
		MkiSAClintThrptTest obj = new MkiSAClintThrptTest(args);
		obj.computeMeasures(new Hashtable());
	}

}
