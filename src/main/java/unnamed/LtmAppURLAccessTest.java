/*
 * Runs a tmsh HTTP analytics report viewed by URL, either locally or over SSH in agentless mode.
 * It parses each pipe-separated row into nine metrics plus a row count, and merges rows whose URLs
 * share the same first urlFilterCount path segments by summing them slot by slot. A second pass
 * turns each merged group into reported values: averages per merged row, unit scaling, and
 * transaction deltas against prevHash, which holds the raw sums kept from the previous run.
 * computeMeasures must run repeatedly for deltas to exist, and the first run reports -5 for them.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class LtmAppURLAccessTest extends GenericTest {
	/**
	 * Raw summed lists from the last run that produced metrics, keyed by grouped URL; they are
	 * read for transaction deltas and replaced at the end of each such run.
	 */
	Hashtable prevHash = new Hashtable();

	EgUtilities egutil = EgUtilities.createInstance();

	/**
	 * Number of leading path segments that define a URL group; it stays 3 if the
	 * url_grouping_count parameter cannot be parsed. When nonzero, it also makes the max latency
	 * and max load time report -5.
	 */
	int urlFilterCount = 3;
	String rootURLCount = "3";

	public LtmAppURLAccessTest(String[] args) {
		super(args);

		setMeasureCount(measureCount);
		
		try
		{
			// Any exception here is only printed, so the default of 3 remains.
			urlFilterCount = Integer.parseInt(this.getValueForParam("url_grouping_count"));
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		isNewDynamicInfoTest = true;
	}

	public static void main(String[] args) {
		LtmAppURLAccessTest lco = new LtmAppURLAccessTest(args);

		// Standalone loop that runs a collection every 10 seconds forever; computeMeasures never
		// reads the Hashtable passed to it.
		while (true) {
			try {
				lco.computeMeasures(new Hashtable());

				Thread.sleep(10000);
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
			// Agent mode runs tmsh on the local host. Agentless mode needs SSH or rexec and a
			// linux os; otherwise outputAL stays empty and the method returns at the empty check
			// below.
			if (!meAgentless) {

				outputAL = egutil.getCommandOutputLines(
						"echo \"show analytics http report view-by url measures { average-server-latency average-page-load-time average-request-throughput average-response-throughput transactions average-tps client-side-sampled-transactions max-server-latency max-page-load-time  }\" | tmsh",
						true, true);

			} else {
				if (isSSH || isRexec) {

					// A none os or user is logged as an error, but execution still falls through
					// to the linux check.
					if (alos.equalsIgnoreCase("none")
							|| aluser.equalsIgnoreCase("NONE")) {
						errorMsg = "LtmAppURLAccessTest "
								+ " is configured in Agentless "
								+ "and os/aluser can't  be NONE "
								+ "for " + targetHost;

						logToErrorFile("ERROR", entity, errorMsg);

					}

					if (alos.equalsIgnoreCase("linux")) {

						EgJavaSSH ssh = new EgJavaSSH(targetHost, sshPort,
								aluser, alpassword);

						String command = "echo \"show analytics http report view-by url measures { average-server-latency average-page-load-time average-request-throughput average-response-throughput transactions average-tps client-side-sampled-transactions max-server-latency max-page-load-time  }\" | tmsh";
						outputAL = ssh.executeCommand(command);
					}
				}
			}
			System.out
					.println("[LtmAppURLAccessTest] output------------:" + outputAL);

			// With no output, no measures are added and prevHash keeps the previous run's sums.
			if (outputAL == null || outputAL.size() == 0 || outputAL.isEmpty()) {

				return;
			}

			metricHash = new Hashtable();
			String keyStr = null;
			ArrayList measureAL1 = new ArrayList();

			// The command result's first element is the list of report lines, and it replaces
			// outputAL; lines before index 7 are never parsed.
			outputAL = (ArrayList) outputAL.get(0);
			if (outputAL != null && outputAL.size() > 0) {
				for (int i = 7; i < outputAL.size(); i++) {

					data = (String) outputAL.get(i);

					System.out.println("[LtmAppURLAccessTest] Data::" + data);

					keyStr = null;
					int rowCount = 0;
					StringBuffer sb = null;
					if (data != null) {

						// Each pass of the inner loop consumes one row of ten pipe-separated
						// fields, a URL followed by nine metrics.
						StringTokenizer st = new StringTokenizer(data, "|");

						while (st.hasMoreTokens()) {
							ArrayList measureAL = new ArrayList();
							String url = st.nextToken();
							
							// group the URL by its first urlFilterCount path segments
							StringTokenizer st1 = new StringTokenizer(url, "/");
							// A URL with no more segments than urlFilterCount ends the scan of
							// this line, so that row is dropped rather than grouped. Example with
							// a count of 3: /a/b/c gives three tokens and is skipped, while
							// /a/b/c/d builds the key a/b/c/, without the leading slash.
							if(st1.countTokens() <= urlFilterCount)
								break;
							
							int idx = 0;
							sb = new StringBuffer();
							while(idx < urlFilterCount)
							{
								idx++;
								String tempURL =  st1.nextToken().trim();
								sb.append(tempURL+"/");
							}
							
							// Fields are read in the order the tmsh command lists its measures. A
							// missing field throws from nextToken, and the outer catch then ends
							// the whole run without updating prevHash.
							double servLatency = getDoubleValue(st.nextToken()
									.trim());
							double pageLoadTime = getDoubleValue(st.nextToken()
									.trim());
							double requestThp = getDoubleValue(st.nextToken()
									.trim());
							double resposeThp = getDoubleValue(st.nextToken()
									.trim());

							double transactions = getDoubleValue(st.nextToken()
									.trim());
							double avgTPS = getDoubleValue(st.nextToken()
									.trim());
							double clientSampledTrans = getDoubleValue(st
									.nextToken().trim());
							
							double maxservLatency = getDoubleValue(st.nextToken()
									.trim());
							
							double maxpageLoadTime = getDoubleValue(st.nextToken()
									.trim());
							
							

							measureAL.add(new Double(servLatency));

							measureAL.add(new Double(pageLoadTime));

							measureAL.add(new Double(requestThp));

							measureAL.add(new Double(resposeThp));


							measureAL.add(new Double(transactions));
							measureAL.add(new Double(avgTPS));

							measureAL.add(new Double(clientSampledTrans));
							
							measureAL.add(new Double(maxservLatency));
							measureAL.add(new Double(maxpageLoadTime));

							// rowCount counts rows within the current line and is stored in slot
							// 9; summed across merged rows, it becomes the divisor for the
							// averages in the second pass.
							rowCount++;

							measureAL.add(new Double(rowCount));

							// With a count of 0, the raw URL is kept as the key, so no grouping
							// happens.
							if(urlFilterCount != 0)
							{
								url = sb.toString();
							}

							// Merging adds each slot of the earlier entry into the new list, so
							// latencies of 40 and 60 give 100. If either value is negative, the
							// slot becomes 0.
							if (metricHash.containsKey(url)) {
								ArrayList al = (ArrayList) metricHash
										.get(url);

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
								metricHash.put(url, measureAL);

							} else {
								metricHash.put(url, measureAL);
							}

						}

					}

				}

			}

			System.out
					.println("[LtmAppURLAccessTest]ReportingName :"
							+ reportingName
							+ " metricHash:::"
							+ metricHash);

			// The second pass only reads each group's summed list and builds a new one, so
			// metricHash is left unchanged and can be saved as prevHash.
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
					double maxservLatency = (Double) al.get(7);
					double maxpageLoadTime = (Double) al.get(8);
					double rowCount = (Double) al.get(9);

					//Latencies are expressed in milliseconds; convert them to seconds
					if (servLatency > 0)
						servLatency = servLatency / 1000;

					if (pageLoadTime > 0)
						pageLoadTime = pageLoadTime / 1000;

					// Throughput sums are divided by 1024 before averaging.
					if (requestTps > 0)
						requestTps = requestTps / 1024;

					if (resposeThp > 0)
						resposeThp = resposeThp / 1024;
					
					// With grouping on, the max values are set to -5; the positive checks below
					// leave them as is, so they are reported as -5 rather than as sums of maxima.
					if(urlFilterCount != 0)
					{
						maxservLatency = -5.0d;
						maxpageLoadTime = -5.0d;
						
					}

					if (maxservLatency > 0)
						maxservLatency = maxservLatency / 1000;

					if (maxpageLoadTime > 0)
						maxpageLoadTime = maxpageLoadTime / 1000;

					double diffTransactions = -5;

					double diffClientSampledTrans = -5;

					ArrayList measureAL = new ArrayList();

					// A delta needs the same key in the previous run and non-negative values on
					// both sides; otherwise it stays -5. Slot 4 holds transactions and slot 6
					// holds client-side sampled transactions, both as raw sums.
					if (prevHash != null && prevHash.size() > 0) {

						ArrayList prevAL = (ArrayList) prevHash.get(keyStr);

						if (prevAL != null && prevAL.size() > 0) {

							double curTransactions = (Double) al.get(4);
							double curclientSampledTrans = (Double) al
									.get(6);

							double prevclientSampledTrans = (Double) prevAL
									.get(6);

							double prevTransactions = (Double) prevAL.get(4);
							if (curTransactions >= 0 && prevTransactions >= 0)
								diffTransactions = curTransactions
										- prevTransactions;

							if (curclientSampledTrans >= 0
									&& prevclientSampledTrans >= 0)
								diffClientSampledTrans = curclientSampledTrans
										- prevclientSampledTrans;

						}
					}

					//calcuate avg values from aggregated rows
					if (rowCount > 0) {
						
						System.out
						.println("count::"+rowCount);

						// Example: two merged rows with latencies of 40 and 60 ms sum to 100,
						// scale to 0.1 and average to 0.05 seconds. A transaction delta of 30 over
						// two rows reports 15, and avgTPS is averaged without scaling.
						servLatency = servLatency / rowCount;
						pageLoadTime = pageLoadTime / rowCount;
						requestTps = requestTps / rowCount;
						resposeThp = resposeThp / rowCount;
						diffTransactions = diffTransactions / rowCount;
						avgTPS = avgTPS / rowCount;

						diffClientSampledTrans = diffClientSampledTrans
								/ rowCount;

					}

					// Any negative delta, including one left at -5 and then divided by rowCount,
					// is reported as -5.
					diffTransactions = (diffTransactions < 0) ? -5
							: diffTransactions;

					diffClientSampledTrans = (diffClientSampledTrans < 0) ? -5
							: diffClientSampledTrans;

					measureAL.add(new Double(servLatency));
					measureAL.add(new Double(pageLoadTime));
					measureAL.add(new Double(requestTps));

					measureAL.add(new Double(resposeThp));

					measureAL.add(new Double(diffTransactions));
					measureAL.add(new Double(avgTPS));

					measureAL.add(new Double(diffClientSampledTrans));
					
					measureAL.add(new Double(maxservLatency));
					measureAL.add(new Double(maxpageLoadTime));


					System.out
							.println("[ LtmAppURLAccessTest]key:::"
									+ keyStr
									+ " meaureList::" + measureAL);

					addNewMeasure(keyStr, measureAL);

				}

				// The clone keeps this run's raw sums but shares its lists with metricHash, which
				// is built fresh on the next run.
				prevHash = (Hashtable) metricHash.clone();

			}

		} catch (Exception exc) {
			exc.printStackTrace();
		}

	}

	/**
	 * Returns 0.0 for any value Double.parseDouble rejects, so a non-numeric field counts as zero
	 * instead of failing the row.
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
