package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class LtmClientSubNetTest extends GenericTest {
	/**
	 * Raw summed lists per subnet from the last run that produced metrics; slot 4 is read for the
	 * transaction delta.
	 */
	Hashtable prevHash = new Hashtable();

	EgUtilities egutil = EgUtilities.createInstance();

	public LtmClientSubNetTest(String[] args) {
		super(args);

		setMeasureCount(measureCount);
		

		isNewDynamicInfoTest = true;
	}

	public static void main(String[] args) {
		LtmClientSubNetTest lco = new LtmClientSubNetTest(args);

		while (true) {
			try {
				lco.computeMeasures(new Hashtable());

				// Standalone loop that collects every 5 seconds; the Hashtable argument is never
				// read.
				Thread.sleep(5000);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void computeMeasures(Hashtable hm) {

		try {
			String data = null;
			Hashtable metricHash = null;

			ArrayList outputAL = new ArrayList();
			// Agentless mode needs SSH or rexec and a linux os; any other setup leaves outputAL
			// empty, and the method returns at the empty check.
			if (!meAgentless) {

				outputAL = egutil
						.getCommandOutputLines(
								"echo \"show analytics http report view-by client-ip measures { average-server-latency average-page-load-time average-request-throughput average-response-throughput transactions average-tps client-side-sampled-transactions  }\" | tmsh",
								true, true);

			} else {
				if (isSSH || isRexec) {

					if (alos.equalsIgnoreCase("none")
							|| aluser.equalsIgnoreCase("NONE")) {
						errorMsg = "LtmClientSubNetTest "
								+ " is configured in Agentless "
								+ "and os/aluser can't  be NONE "
								+ "for " + targetHost;

						logToErrorFile("ERROR", entity, errorMsg);

					}

					if (alos.equalsIgnoreCase("linux")) {

						EgJavaSSH ssh = new EgJavaSSH(targetHost, sshPort,
								aluser, alpassword);

						String command = "echo \"show analytics http report view-by client-ip measures { average-server-latency average-page-load-time average-request-throughput average-response-throughput transactions average-tps client-side-sampled-transactions  }\" | tmsh";
						outputAL = ssh.executeCommand(command);
					}
				}
			}
			System.out
					.println("[LtmClientSubNetTest]ReportingName :"
							+ reportingName
							+ " output------------:" + outputAL);

			if (outputAL == null || outputAL.size() == 0 || outputAL.isEmpty()) {

				return;
			}

			metricHash = new Hashtable();
			String keyStr = null;
			ArrayList measureAL1 = new ArrayList();

			// The first element holds the report lines, and parsing begins at index 7.
			outputAL = (ArrayList) outputAL.get(0);
			if (outputAL != null && outputAL.size() > 0) {
				for (int i = 7; i < outputAL.size(); i++) {
					data = (String) outputAL.get(i);

					keyStr = null;
					int rowCount = 0;
					if (data != null) {

						StringTokenizer st = new StringTokenizer(data, "|");

						while (st.hasMoreTokens()) {
							ArrayList measureAL = new ArrayList();
							String clientIP = st.nextToken().trim();
							
							// Rows labelled "Aggregated" or "N/A", or whose address has no dot (an
							// IPv6 client), end the scan of the line, since they carry no IPv4
							// client address.
							if(clientIP == null || clientIP.equalsIgnoreCase("Aggregated") || clientIP.equalsIgnoreCase("N/A") || clientIP.lastIndexOf(".") < 0)
								break;

							clientIP = clientIP
									.substring(
											0,
											clientIP.lastIndexOf("."));

							keyStr = clientIP + ".0/24";

							// Seven metric fields follow the address. A short row throws from
							// nextToken, and the outer catch ends the run before prevHash is
							// saved.
							double servLatency = getDoubleValue(st.nextToken()
									.trim());
							double pageLoadTime = getDoubleValue(st.nextToken()
									.trim());
							double requestTps = getDoubleValue(st.nextToken()
									.trim());
							double resposeThp = getDoubleValue(st.nextToken()
									.trim());

							double transactions = getDoubleValue(st.nextToken()
									.trim());
							double avgTPS = getDoubleValue(st.nextToken()
									.trim());
							double clientSampledTrans = getDoubleValue(st
									.nextToken().trim());

							
							measureAL.add(new Double(servLatency));

							measureAL.add(new Double(pageLoadTime));

							measureAL.add(new Double(requestTps));

							measureAL.add(new Double(resposeThp));


							measureAL.add(new Double(transactions));
							measureAL.add(new Double(avgTPS));

							measureAL.add(new Double(clientSampledTrans));

							// rowCount counts rows within the current line and goes in slot 7;
							// summed across merged rows, it becomes the divisor for the averages.
							rowCount++;

							measureAL.add(new Double(rowCount));

							// Merging adds the earlier sums into the new list slot by slot, so
							// transactions of 200 and 50 give 250. A negative value on either side
							// makes that slot 0.
							if (metricHash.containsKey(keyStr)) {
								ArrayList al = (ArrayList) metricHash
										.get(keyStr);

								for (int cnt = 0; cnt < al.size(); cnt++) {

									double prevVal = (Double) al
											.get(cnt);
									double curVal = (Double) measureAL
											.get(cnt);
									double finalVal = 0.0D;
									if (prevVal < 0 || curVal < 0)
										finalVal = 0.0D;
									else
										finalVal = prevVal + curVal;

									measureAL.set(cnt, new Double(
											finalVal));
								}
								metricHash.put(keyStr, measureAL);

							} else {
								metricHash.put(keyStr, measureAL);
							}

						}

					}

				}

			}

			System.out
					.println("[LtmClientSubNetTest]ReportingName :"
							+ reportingName
							+ " metricHash:::"
							+ metricHash);

			if (metricHash != null && metricHash.size() > 0) {

				Enumeration keys = metricHash.keys();

				while (keys.hasMoreElements()) {
					keyStr = (String) keys.nextElement();

					ArrayList al = (ArrayList) metricHash.get(keyStr);
					double servLatency = (Double) al.get(0);
					double pageLoadTime = (Double) al.get(1);
					double requestTps = (Double) al.get(2);
					double resposeThp = (Double) al.get(3);
					double avgTPS = (Double) al.get(5);
					double rowCount = (Double) al.get(7);

					//Latencies are expressed in milliseconds; convert them to seconds
					if (servLatency > 0)
						servLatency = servLatency / 1000;

					if (pageLoadTime > 0)
						pageLoadTime = pageLoadTime / 1000;

					// Throughputs are only divided by 1024; unlike latencies, they are not
					// averaged by rowCount, so they report the group's scaled total.
					if (requestTps > 0)
						requestTps = requestTps / 1024;

					if (resposeThp > 0)
						resposeThp = resposeThp / 1024;

					double diffTransactions = -5;

					ArrayList measureAL = new ArrayList();

					if (prevHash != null && prevHash.size() > 0) {

						ArrayList prevAL = (ArrayList) prevHash.get(keyStr);

						if (prevAL != null && prevAL.size() > 0) {

							// The delta compares raw transaction sums for the same subnet, so 250
							// now and 200 last run give 50. A drop gives a negative value, which
							// is reported as -5 below. Unlike latency, the delta is not divided by
							// rowCount.
							double curTransactions = (Double) al.get(4);

							double prevTransactions = (Double) prevAL.get(4);
							diffTransactions = curTransactions
									- prevTransactions;

						}
					}

					//calcuate avg values from aggregated rows
					if (rowCount > 0) {

						// Example: two merged rows with latencies of 30 and 50 ms sum to 80, scale
						// to 0.08 and average to 0.04 seconds.
						servLatency = servLatency / rowCount;
						pageLoadTime = pageLoadTime / rowCount;

					}

					diffTransactions = (diffTransactions < 0) ? -5
							: diffTransactions;

					// Six values are reported: latency, load time, request and response
					// throughput, transaction delta and avgTPS, the last as the group's summed
					// value.
					measureAL.add(new Double(servLatency));
					measureAL.add(new Double(pageLoadTime));
					measureAL.add(new Double(requestTps));

					measureAL.add(new Double(resposeThp));

					measureAL.add(new Double(diffTransactions));
					measureAL.add(new Double(avgTPS));


					System.out
							.println("[LtmClientSubNetTest]key:::"
									+ keyStr
									+ " meaureList::" + measureAL);

					addNewMeasure(keyStr, measureAL);

				}

				// Saved only when at least one subnet was found; the clone shares the per-subnet
				// lists with metricHash.
				prevHash = (Hashtable) metricHash.clone();

			}

		} catch (Exception exc) {
			exc.printStackTrace();
		}

	}

	/**
	 * Unparsable fields count as 0.0.
	 */
	private double getDoubleValue(String val) {

		double doubleVal = 0.0d;
		try {
			doubleVal = Double.parseDouble(val);
		} catch (Exception e) {
			doubleVal = 0.0d;
		}
		return doubleVal;
	}

}
