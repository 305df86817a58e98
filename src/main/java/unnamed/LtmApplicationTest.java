/*
 * Runs a tmsh HTTP analytics report viewed by application, locally or over SSH in agentless mode,
 * and reports eleven values per application row. Each row is scaled and stored raw in metricHash.
 * Its transaction and client-side sampled counts are then replaced by deltas against prevHash, the
 * table saved from the previous run. The first run, or an application new since the last run,
 * reports -5 for those two deltas.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class LtmApplicationTest extends GenericTest {
	/**
	 * Per-application lists from the last run; slots 6 and 8 hold cumulative counts rather than
	 * deltas.
	 */
	Hashtable prevHash = new Hashtable();

	EgUtilities egutil = EgUtilities.createInstance();

	public LtmApplicationTest(String[] args) {
		super(args);

		setMeasureCount(measureCount);
		
		isNewDynamicInfoTest = true;
	}

	public static void main(String[] args) {
		LtmApplicationTest lco = new LtmApplicationTest(args);

		// Standalone loop that collects every 1000 seconds; the Hashtable argument is never read.
		while (true) {
			try {
				lco.computeMeasures(new Hashtable());

				Thread.sleep(1000000);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void computeMeasures(Hashtable hash) {

		try {
			String data = null;

			ArrayList outputAL = new ArrayList();
			// Agentless mode needs SSH or rexec and a linux os; any other setup leaves outputAL
			// empty, and the method returns at the empty check.
			if (!meAgentless) {

				outputAL = egutil
						.getCommandOutputLines(
								"echo \"show analytics http report view-by application measures {average-concurrent-sessions average-new-sessions average-server-latency average-page-load-time average-request-throughput average-response-throughput transactions average-tps client-side-sampled-transactions max-server-latency max-page-load-time  }\" | tmsh",
								true, true);

			} else {
				if (isSSH || isRexec) {

					if (alos.equalsIgnoreCase("none")
							|| aluser.equalsIgnoreCase("NONE")) {
						errorMsg = "LtmApplicationTest "
								+ " is configured in Agentless "
								+ "and os/aluser can't  be NONE "
								+ "for " + targetHost;

						logToErrorFile("ERROR", entity, errorMsg);

					}

					if (alos.equalsIgnoreCase("linux")) {

						EgJavaSSH ssh = new EgJavaSSH(targetHost, sshPort,
								aluser, alpassword);

						String command = "echo \"show analytics http report view-by application measures {average-concurrent-sessions average-new-sessions average-server-latency average-page-load-time average-request-throughput average-response-throughput transactions average-tps client-side-sampled-transactions max-server-latency max-page-load-time  }\" | tmsh";

						outputAL = ssh.executeCommand(command);
					}
				}
			}
			System.out
					.println("[LtmApplicationTest ]ReportingName :"
							+ reportingName
							+ " output------------:" + outputAL);

			if (outputAL == null || outputAL.size() == 0 || outputAL.isEmpty()) {

				return;
			}

			Hashtable metricHash = new Hashtable();
			String keyStr = null;

			// The result's first element holds the report lines, and parsing starts at index 7.
			outputAL = (ArrayList) outputAL.get(0);
			if (outputAL != null && outputAL.size() > 0) {
				for (int i = 7; i < outputAL.size(); i++) {
					ArrayList measureAL = new ArrayList();
					data = (String) outputAL.get(i);

					keyStr = null;

					if (data != null && data.length() > 0) {

						StringTokenizer st = new StringTokenizer(data, "|");

						// Each row is an application name followed by eleven pipe-separated
						// metrics. A short row throws from nextToken, and the outer catch ends the
						// run before prevHash is saved.
						while (st.hasMoreTokens()) {
							keyStr = st.nextToken();

							double concurrentSessions = getDoubleValue(st
									.nextToken().trim());
							double newSessions = getDoubleValue(st
									.nextToken().trim());
							double servLatency = getDoubleValue(st
									.nextToken().trim());
							double pageLoadTime = getDoubleValue(st
									.nextToken().trim());
							double requestTps = getDoubleValue(st
									.nextToken().trim());
							double resposeThp = getDoubleValue(st.nextToken()
									.trim());

							double transactions = getDoubleValue(st
									.nextToken().trim());
							double avgTPS = getDoubleValue(st.nextToken()
									.trim());
							double clientSampledTrans = getDoubleValue(st
									.nextToken().trim());
							
							
							double maxservLatency = getDoubleValue(st
									.nextToken().trim());
							
							double maxpageLoadTime = getDoubleValue(st
									.nextToken().trim());
							
							// Latencies are divided by 1000 and throughputs by 1024 only when
							// positive, so zero and negative values pass through unchanged.
							if (servLatency > 0)
								servLatency = servLatency / 1000;

							if (pageLoadTime > 0)
								pageLoadTime = pageLoadTime / 1000;

							if (requestTps > 0)
								requestTps = requestTps / 1024;

							if (resposeThp > 0)
								resposeThp = resposeThp / 1024;
							
							if (maxservLatency> 0)
								maxservLatency = maxservLatency/1000;

							if (maxpageLoadTime > 0)
								maxpageLoadTime = maxpageLoadTime/1000;

							// New sessions go first and concurrent sessions second, the reverse of
							// the parse order.
							measureAL.add(new Double(newSessions));
							measureAL.add(new Double(
									concurrentSessions));
							
							measureAL.add(new Double(servLatency));
							measureAL.add(new Double(pageLoadTime));
							measureAL.add(new Double(requestTps));

							measureAL.add(new Double(resposeThp));

							measureAL.add(new Double(transactions));
							measureAL.add(new Double(avgTPS));

							measureAL.add(new Double(clientSampledTrans));
							measureAL.add(new Double(maxservLatency));

							measureAL.add(new Double(maxpageLoadTime));
							// A clone is stored so that the later set calls on slots 6 and 8 do
							// not overwrite the cumulative counts that become the next run's
							// prevHash.
							metricHash.put(keyStr, (ArrayList) measureAL
									.clone());

							double diffTransactions = -5;

							double diffClientSampledTrans = -5;

							if (prevHash != null && prevHash.size() > 0) {

								ArrayList prevAL = (ArrayList) prevHash
										.get(keyStr);

								if (prevAL != null && prevAL.size() > 0) {

									double prevTransactions = (Double) prevAL
											.get(6);
									double prevclientSampledTrans = (Double) prevAL
											.get(8);

									// Example: 500 transactions last run and 530 now report 30. A
									// drop such as 530 to 500 gives -30, which is reported as -5.
									if (transactions >= 0 && prevTransactions >= 0)
										diffTransactions = transactions
												- prevTransactions;

									if (clientSampledTrans >= 0
											&& prevclientSampledTrans >= 0)
										diffClientSampledTrans = clientSampledTrans
												- prevclientSampledTrans;

								}
							}

							diffTransactions = (diffTransactions < 0) ? -5
									: diffTransactions;

							diffClientSampledTrans = (diffClientSampledTrans < 0) ? -5
									: diffClientSampledTrans;

							measureAL.set(6, new Double(diffTransactions));
							measureAL.set(8, new Double(
									diffClientSampledTrans));

						}

						System.out
								.println("[LtmApplicationTest ] desc "
										+ keyStr + " al::" + measureAL);

						// Called once per line after its rows are parsed, with the last key and
						// list built for that line.
						addNewMeasure(keyStr, measureAL);

					}

				}

				System.out.println("[LtmApplicationTest]ReportingName :"
						+ reportingName + " metricHash::" + metricHash);
				// Replaced only after every line parses; a run with no output keeps the older
				// table.
				prevHash = (Hashtable) metricHash.clone();

			}

		} catch (Exception exc) {
			exc.printStackTrace();
		}

	}

	/**
	 * Any unparsable field becomes 0.0.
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
