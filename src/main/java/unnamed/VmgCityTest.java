/*
 * Builds one list of 24 summary values for each key in the current reporting name's session rows
 * and registers it with addNewMeasure. computeMeasures first clears ddHash and calls
 * collectMetrics. After that it reads the rows for reportingName from cityDetailsHash and points
 * ddHash at the matching entry of cityDetailsDDHash. Each row is a list holding Double values at
 * indexes 7 through 32. freeTest and computeMeasures both reset the public ddHash, which holds the
 * drill-down data.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <p>Decl: public class VmgCityTest extends VmgGeoTestBase</p>
 */
public class VmgCityTest extends VmgGeoTestBase
{
	/**
	 * Passes the type info to the base class and sets isNewDynamicInfoTest, which the base class
	 * presumably reads.
	 */
	public VmgCityTest(String[] testTypeInfo)
	{
		super(testTypeInfo);

		setMeasureCount(measureCount);

		isNewDynamicInfoTest = true;
	}

	/**
	 * Drops the previous drill-down data by replacing ddHash with an empty table.
	 */
	public void freeTest()
	{
		ddHash = new Hashtable();
	}

	public void computeMeasures(Hashtable contextList)
	{
		try
		{
			// Cleared first, so if no rows exist for reportingName the method returns and ddHash
			// stays empty.
			ddHash = new Hashtable();

			collectMetrics();

			Hashtable currentHash = (Hashtable) cityDetailsHash.get(reportingName);
			if (currentHash == null || currentHash.size() == 0)
			{
				return;
			}

			// This replaces the empty table with the stored entry, which is null when
			// cityDetailsDDHash has no entry for reportingName.
			ddHash = (Hashtable) cityDetailsDDHash.get(reportingName);

			String key;
			Enumeration e = currentHash.keys();
			while (e.hasMoreElements())
			{
				key = (String) e.nextElement();
				// For each key store the sum, max and the average values.
				ArrayList dataList = (ArrayList) currentHash.get(key);

				if (dataList == null || dataList.size() == 0)
				{
					continue;
				}

				// Each key starts again from zero, so no total carries over from one key to the
				// next.
				double slow_sum = 0;
				double realtime_sum = 0;
				double realtime_fairAudio = 0;
				double realtime_fairVideo = 0;
				double jitterAvg = 0;

				double loss = 0;
				double lossMax = 0;
				double lossoverall = 0;
				double lossoverallMax = 0;

				double loss_video = 0;
				double videoMax = 0;
				double delayoverall = 0;

				double metric23 = 0;
				double metric24 = 0;
				double metric25 = 0;
				double metric26 = 0;

				double delay = 0;
				double jitter = 0;
				double metric21_22 = 0;

				double numOfSession = 0;

				double maxDownloadSpeedSum = 0;
				double maxUploadSpeedSum = 0;
				double jitterAvgMos = 0;

				// The row count is the divisor for most averages, and rows with zero or negative
				// values still count in it.
				double sessionCount = dataList.size();

				for (int i = 0; i < sessionCount; i++)
				{
					ArrayList metricList = (ArrayList) dataList.get(i);
					// Columns 7 to 32 of each row hold the metric values.
					double currentSlow = ((Double) metricList.get(7)).doubleValue();
					double currentRealTime = ((Double) metricList.get(8)).doubleValue();
					double currentRealTime_Fair = ((Double) metricList.get(9)).doubleValue();
					double currentRealTime_Good = ((Double) metricList.get(10)).doubleValue();
					double currentRealTime_JitterFair = ((Double) metricList.get(11)).doubleValue();

					double currentLoss = ((Double) metricList.get(12)).doubleValue();
					double currentLossVideo = ((Double) metricList.get(13)).doubleValue();

					double currentVideoMax = ((Double) metricList.get(14)).doubleValue();
					double currentVideo = ((Double) metricList.get(15)).doubleValue();
					double currentAudio = ((Double) metricList.get(16)).doubleValue();
					double currentJitterVideo = ((Double) metricList.get(17)).doubleValue();
					double currentJitterAudio = ((Double) metricList.get(18)).doubleValue();

					double currentJitterMos = ((Double) metricList.get(19)).doubleValue();
					double currentRValue = ((Double) metricList.get(20)).doubleValue();

					double currentMetric21 = ((Double) metricList.get(21)).doubleValue();
					double currentMetric22 = ((Double) metricList.get(22)).doubleValue();
					double currentMetric23 = ((Double) metricList.get(23)).doubleValue();
					double currentMetric24 = ((Double) metricList.get(24)).doubleValue();
					double currentMetric25 = ((Double) metricList.get(25)).doubleValue();
					double currentMetric26 = ((Double) metricList.get(26)).doubleValue();

					double currentOverallLoss = ((Double) metricList.get(27)).doubleValue();
					double currentOverallDelay = ((Double) metricList.get(28)).doubleValue();

					double currentNumOfSession = ((Double) metricList.get(29)).doubleValue();
					double currentMaxDownloadSpeed = ((Double) metricList.get(30)).doubleValue();
					double currentMaxUploadSpeed = ((Double) metricList.get(31)).doubleValue();
					double currentAvgRate = ((Double) metricList.get(32)).doubleValue();

					// Only positive values are added, so a zero or negative value (for example -1)
					// counts as 0 but still counts as a row.
					if (currentSlow > 0)
					{
						slow_sum += currentSlow;
					}
					if (currentRealTime > 0)
					{
						realtime_sum += currentRealTime;
					}
					if (currentRealTime_Fair > 0)
					{
						realtime_fairAudio += currentRealTime_Fair;
					}
					if (currentRealTime_Good > 0)
					{
						realtime_fairVideo += currentRealTime_Good;
					}
					if (currentRealTime_JitterFair > 0)
					{
						jitterAvg += currentRealTime_JitterFair;
					}
					// Each loss maximum is taken only over positive values, so it stays 0 when no
					// row has a positive value; for example, rows of 2 and 0 give loss 2/2 = 1 and
					// lossMax 2.
					if (currentLoss > 0)
					{
						loss += currentLoss;
						if (currentLoss > lossMax)
						{
							lossMax = currentLoss;
						}
					}
					if (currentOverallLoss > 0)
					{
						lossoverall += currentOverallLoss;
						if (currentOverallLoss > lossoverallMax)
						{
							lossoverallMax = currentOverallLoss;
						}
					}
					if (currentLossVideo > 0)
					{
						loss_video += currentLossVideo;
					}
					if (currentVideoMax > 0)
					{
						videoMax += currentVideoMax;
					}
					if (currentOverallDelay > 0 )
					{
						delayoverall += currentOverallDelay;
					}
					if (currentMetric23 > 0)
					{
						metric23 += currentMetric23;
					}
					if (currentMetric24 > 0)
					{
						metric24 += currentMetric24;
					}
					if (currentMetric25 > 0)
					{
						metric25 += currentMetric25;
					}
					if (currentMetric26 > 0)
					{
						metric26 += currentMetric26;
					}
					// Two columns go into one sum; with 10 and 20 in a single row, delay becomes
					// (10+20)/1 = 30.
					if (currentVideo > 0)
					{
						delay += currentVideo;
					}
					if (currentAudio > 0)
					{
						delay += currentAudio;
					}
					// Four columns, 17 through 20, are added into this one jitter total.
					if (currentJitterVideo > 0)
					{
						jitter += currentJitterVideo;
					}
					if (currentJitterAudio > 0)
					{
						jitter += currentJitterAudio;
					}
					if (currentJitterMos > 0)
					{
						jitter += currentJitterMos;
					}
					if (currentRValue > 0)
					{
						jitter += currentRValue;
					}
					if (currentMetric21 > 0)
					{
						metric21_22 += currentMetric21;
					}
					if (currentMetric22 > 0)
					{
						metric21_22 += currentMetric22;
					}
					if (currentNumOfSession > 0 )
					{
						numOfSession += currentNumOfSession;
					}
					if (currentMaxDownloadSpeed > 0)
					{
						maxDownloadSpeedSum += currentMaxDownloadSpeed;
					}
					if (currentMaxUploadSpeed > 0)
					{
						maxUploadSpeedSum += currentMaxUploadSpeed;
					}
					if (currentAvgRate > 0)
					{
						jitterAvgMos += currentAvgRate;
					}
				}

				// slow_sum is never divided and stays a plain total; most other sums become
				// averages over the row count.
				double realtime = realtime_sum / sessionCount;
				realtime_fairAudio = realtime_fairAudio / sessionCount;
				realtime_fairVideo = realtime_fairVideo / sessionCount;
				jitterAvg = jitterAvg / sessionCount;
				// This is a sum of two averages, not an average of a sum; the same holds for
				// lossVideoTotal.
				double realtime_fair = realtime_fairVideo + jitterAvg;

				loss = loss / sessionCount;
				lossoverall = lossoverall / sessionCount;

				loss_video = loss_video / sessionCount;
				videoMax = videoMax / sessionCount;
				double lossVideoTotal = loss_video + videoMax;

				metric23 = metric23 / sessionCount;
				metric24 = metric24 / sessionCount;
				metric25 = metric25 / sessionCount;
				metric26 = metric26 / sessionCount;

				delay = delay / sessionCount;
				jitter = jitter / sessionCount;
				metric21_22 = metric21_22 / sessionCount;

				// Divided by the summed session numbers, not by the row count.
				double maxDownloadSpeed = maxDownloadSpeedSum / numOfSession;
				// This averages the per-row session numbers. If no row has a positive session
				// count, numOfSession is 0, so maxDownloadSpeed above is NaN when its sum is 0 too
				// and Infinity otherwise, and no exception is thrown.
				double sessionsAvg = numOfSession / sessionCount;
				jitterAvgMos = jitterAvgMos / sessionCount;

				// Cap at 100.
				if (realtime > 100)
				{
					realtime = 100;
				}
				if (realtime_fairAudio > 100)
				{
					realtime_fairAudio = 100;
				}
				if (metric23 > 100)
				{
					metric23 = 100;
				}

				// Readers of the measure rely on the order of these 24 values, so adding or moving
				// an entry shifts every later position.
				ArrayList dataBunch = new ArrayList();

				dataBunch.add(new Double(slow_sum));
				dataBunch.add(new Double(realtime));
				dataBunch.add(new Double(realtime_fairAudio));
				dataBunch.add(new Double(realtime_fairVideo));
				dataBunch.add(new Double(jitterAvg));
				dataBunch.add(new Double(realtime_fair));
				dataBunch.add(new Double(loss));
				dataBunch.add(new Double(lossMax));
				dataBunch.add(new Double(lossoverall));
				dataBunch.add(new Double(lossoverallMax));
				dataBunch.add(new Double(loss_video));
				dataBunch.add(new Double(videoMax));
				dataBunch.add(new Double(lossVideoTotal));
				dataBunch.add(new Double(metric23));
				dataBunch.add(new Double(metric24));
				dataBunch.add(new Double(metric25));
				dataBunch.add(new Double(metric26));
				dataBunch.add(new Double(delay));
				dataBunch.add(new Double(jitter));
				dataBunch.add(new Double(metric21_22));
				dataBunch.add(new Double(sessionsAvg));
				dataBunch.add(new Double(maxDownloadSpeed));
				// The upload speed is added as its total, while the download speed beside it is
				// divided by the session count.
				dataBunch.add(new Double(maxUploadSpeedSum));
				dataBunch.add(new Double(jitterAvgMos));

				// Called once per key that has at least one row; keys with an empty or null list
				// add no measure.
				addNewMeasure(key, dataBunch);
			}
		}
		catch (Exception e)
		{
			// Any error, such as a row with fewer than 33 entries or a non-Double value, ends the
			// whole loop; measures added for earlier keys stay in place.
			logToErrorFile("ERROR",
						   "VmgCityTest",
						   EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	}

	public Hashtable ddHash = new Hashtable();
}
