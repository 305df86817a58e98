/*
 * Reports EBS volume metrics per volume and as one summary per group of volumes. computeMeasures
 * joins two tables by key: averaged metrics from getAWSMonitor (group → volume → metric name →
 * Double) and configuration from CloudEc2Helper (group → volume → [numeric list, info list]). Only
 * groups and volumes present in the configuration table are reported. Each volume gets a
 * "group:volume" measure and each group a "group:Summary" measure, with -5 marking a missing value
 * and getTotalValue building the group totals. The public dd_ tables are rebuilt on every run, and
 * by freeTest, to feed detail output.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AWSAmazonEBSTest extends AWSEc2CloudBase {
	/**
	 * Maps "group:volume" to "type~!~size~!~attachment" taken from the info list.
	 */
	public Hashtable dd_List = new Hashtable();
	/**
	 * Maps "group:volume" to the attachment list found at index 4 of the numeric list.
	 */
	public Hashtable dd_attachInst = new Hashtable();
	/**
	 * Maps "group:Summary" to "volume~!~type~!~size~!~attachment" lines for every volume in the
	 * group that had an info list.
	 */
	public Hashtable dd_TotalVol = new Hashtable();

	private String nameSpace = "AWS/EBS";

	/**
	 * Metric names for setTestMetrics, each mapped to the statistic "Average"; filled once per
	 * class load.
	 */
	private static Hashtable measureType = null;

	static {
		if (measureType == null) {
			measureType = new Hashtable();

			measureType.put("VolumeReadBytes", "Average");
			measureType.put("VolumeWriteBytes", "Average");
			measureType.put("VolumeReadOps", "Average");
			measureType.put("VolumeWriteOps", "Average");
			measureType.put("VolumeTotalReadTime", "Average");
			measureType.put("VolumeTotalWriteTime", "Average");
			measureType.put("VolumeIdleTime", "Average");
			measureType.put("VolumeQueueLength", "Average");
			measureType.put("VolumeThroughputPercentage", "Average");
			measureType.put("VolumeConsumedReadWriteOps", "Average");
			measureType.put("BurstBalance", "Average");

		}
	}

	private String filterName = "VolumeId";

	private String serviceName = "EBS";

	private String excldRegion = "";
	
	private boolean isCollectData = false;

	/**
	 * Drops the detail tables by replacing them; computeMeasures does the same at its start.
	 */
	public void freeTest() {
		dd_List = new Hashtable();
		dd_attachInst = new Hashtable();
		dd_TotalVol = new Hashtable();
	}

	public AWSAmazonEBSTest(String[] args) {
		super(args);
		isNewDynamicInfoTest = true;
		setTestMetrics(nameSpace, serviceName, measureType, filterName);

	}

	public void computeMeasures(Hashtable ht) {
		Hashtable test_Val = getAWSMonitor();
		dd_List = new Hashtable();
		dd_attachInst = new Hashtable();
		dd_TotalVol = new Hashtable();

		CloudEc2Helper cloudEc2Helper = CloudEc2Helper.getCloudEc2Helper();

		ArrayList arlregns = cloudEc2Helper.getRegionDetails(cInfo);
		Hashtable ebsVolume = cloudEc2Helper.getEBSVolumeData(cInfo, arlregns);

		// Only when both tables are null or empty is the value printed and nothing reported;
		// metrics alone, without configuration, still produce no measures.
		if ((test_Val == null || (test_Val != null && test_Val.size() == 0))
				&& (ebsVolume == null || (ebsVolume != null && ebsVolume.size() == 0))) {
			System.out.println(reportingName
					+ " [AWSAmazonEBSTest] value : " + test_Val);
		} else {

			if (ebsVolume != null && ebsVolume.size() > 0) {
				Enumeration enms = ebsVolume.keys();

				while (enms.hasMoreElements()) {
					String volName = (String) enms.nextElement();
					Hashtable volConfgDetalis = (Hashtable) ebsVolume
							.get(volName);
					ArrayList arattachhst = new ArrayList();

					Hashtable ht_finallVal = null;
					if (test_Val != null && test_Val.containsKey(volName)) {
						ht_finallVal = (Hashtable) test_Val.get(volName);
					}

					if (volConfgDetalis != null && volConfgDetalis.size() > 0) {

						// Per-group counters and totals: counts start at 0, while totals start at
						// -5 so getTotalValue replaces the sentinel with the first real value
						// instead of adding to it.
						double gp2Count = 0, io1Count = 0, st1Count = 0, otherCount = 0, valCount = 0;
						double utilizations = -5, groupProvisionedIops = -5;
						double grpReadBytes = -5, grpwriteBytes = -5, grpreadOpsTotal = -5, avgWriteOpsTotal = -5, grpReadTime = -5, grpWriteTime = -5, grpIdleTime = -5, grpQueueLength = -5, grpThrou_Per = -5, grpConsumedOptotal = -5;
						double grpProvisIops = -5, groupbarstBalance = -5, grpAttchments = -5, grp_iops = -5, grp_throu = -5;

						Enumeration enmvolume = volConfgDetalis.keys();

						while (enmvolume.hasMoreElements()) {
							String volumeSize = "";
							String Volume = (String) enmvolume.nextElement();
							String VolumeName = "";

							if (volName != null && Volume != null)
								VolumeName = volName + ":" + Volume;

							// first entry holds the numeric values, second the descriptive ones
							ArrayList ebsConfige = (ArrayList) volConfgDetalis.get(Volume);
							ArrayList ebsMetrics = null;
							ArrayList ebsInfo = null;
							// Configuration lists are read only when at least two are present:
							// index 0 holds numeric values, index 1 descriptive ones.
							if (ebsConfige != null && ebsConfige.size() >= 2) {
								ebsMetrics = (ArrayList) ebsConfige.get(0);
								ebsInfo = (ArrayList) ebsConfige.get(1);
							}

							Hashtable ht_bucMet = null;
							
							// ht_bucMet stays null when the metrics table lacks this group or
							// volume, and then every metric value below stays -5.
							if (ht_finallVal != null
									&& ht_finallVal.containsKey(Volume)) {
								ht_bucMet = (Hashtable) ht_finallVal.get(Volume);		
								
							}

							String volType = "";
						
							// A non-empty info list is read at indexes 0, 1 and 2 as type, size
							// and attachment; a null type or attachment becomes "-" before the
							// line is built.
							if (ebsInfo != null && ebsInfo.size() > 0) {
								volType = (String) ebsInfo.get(0);			
								
								volumeSize = ebsInfo.get(1)
										.toString();
								String atachmnt = (String) ebsInfo.get(2);
								if (volType == null) {
									volType = "-";
								}
								if (volumeSize == null) {
									volumeSize = "-";
								}
								if (atachmnt == null) {
									atachmnt = "-";
								}
								String tmpness = volType + "~!~" + volumeSize
										+ "~!~" + atachmnt;
								dd_List.put(VolumeName, tmpness);
								arattachhst.add(Volume + "~!~" + tmpness);

							}

							double volumeReadBytes = -5, volumeWriteBytes = -5, volumeTotalReadTime = -5, volumeTotalWriteTime = -5, VolumeIdleTime = -5, volumeQueueLength = -5, volumeThroughput_per = -5, volumeConsumedOptotal = -5, valueThroughput = -5;
							double readOpsTotal = -5, WriteOpsTotal = -5, volumeSztotal = -5, volumeType = -5, opsTotal = -5, provisnIops = -5, provisIops = -5, volutilization = -5, barstBlnce = -5, attachments = -5, unvailbl = -5, encryption = -5;
							double putType = -5;

							// Type code for the extended measures, compared ignoring case: gp2
							// gives 0, io1 1, st1 2, sc1 3, "-" gives -5, and any other text gives
							// 4.
							if (volType.equalsIgnoreCase("gp2")) {

								putType = 0; // gp2

							} else if (volType.equalsIgnoreCase("io1")) {

								putType = 1; // io1
							} else if (volType.equalsIgnoreCase("st1")) {

								putType = 2;// st1
							} else if (volType.equalsIgnoreCase("sc1")) {

								putType = 3;// sc1
							} else if (volType.equalsIgnoreCase("-")) {

								putType = unvailbl;// unavailable
							} else {

								putType = 4;// others(standard)
							}			
							
							if (ebsMetrics != null && ebsMetrics.size() > 0
									&& ebsMetrics.size() >= 2) {

								Double volType_val = (Double) ebsMetrics.get(0);

								// Index 0 of the numeric list drives the group type counts: 0, 1
								// and 2 go to gp2Count, io1Count and st1Count, and anything else
								// goes to otherCount.
								if (volType_val != null) {
									volumeType = (double) volType_val;
									if (volumeType == 0) {
										gp2Count++;
									} else if (volumeType == 1) {
										io1Count++;
									} else if (volumeType == 2) {
										st1Count++;
									} else {
										otherCount++;
									}
								}

								Double volTypes = (Double) ebsMetrics.get(1);

								if (volTypes != null) {

									volumeSztotal = (double) volTypes;

								}
							

								// Indexes 2 and 3 are optional; only index 3 (provisIops) is later
								// used as the divisor for utilization.
								Double volPro = ebsMetrics.size() > 2 ? (Double) ebsMetrics.get(2) : null;

								if (volPro != null) {
									provisnIops = (double) volPro;

									groupProvisionedIops = getTotalValue(
											groupProvisionedIops,
											provisnIops);
								}	
							
								Double provision_Iops = ebsMetrics.size() > 3 ? (Double) ebsMetrics.get(3) : null;

								if (provision_Iops != null) {
									provisIops = (double) provision_Iops;

									grpProvisIops = getTotalValue(grpProvisIops, provisIops);
								}	
								
								Double encryType = null;
								ArrayList arltypes = null;
								// When present, index 4 must be a list; its size is the attachment
								// count and the list itself goes to dd_attachInst.
								if (ebsMetrics.size() > 4) {
									arltypes = (ArrayList) ebsMetrics.get(4);

									attachments = arltypes.size();

									dd_attachInst.put(VolumeName, arltypes);
									grpAttchments = getTotalValue(grpAttchments, attachments);
								}
								// Index 5 is a Boolean flag reported as 1 or 0; without it the
								// value is -5.
								if (ebsMetrics.size() > 5) {
									boolean encryptv = (Boolean) ebsMetrics
											.get(5);
									if (encryptv) {
										encryption = 1;
									} else {
										encryption = 0;
									}
								} else {
									encryption = unvailbl;
								}

							}

							if (ht_bucMet != null && ht_bucMet.size() > 0) {
								Enumeration enm_bucketmetrics = ht_bucMet
										.keys();
						
								while (enm_bucketmetrics.hasMoreElements()) {
									// Starts at -5 so a metric whose value is null is treated as
									// missing.
									double tval = -5;				
									
									String string_val = (String) enm_bucketmetrics
											.nextElement();

									if (string_val == null) {
										continue;
									}
									Double getvalu = (Double) ht_bucMet
											.get(string_val);

									if (getvalu != null) {
										tval = (double) getvalu;
									}

									if (string_val
											.equalsIgnoreCase("VolumeReadBytes")) {
										// Per-volume bytes are divided by 1024 here (2048 → 2.0),
										// but the group total sums raw bytes and is divided once
										// after the loop.
										if (tval >= 0) {
											volumeReadBytes = tval / 1024;
											grpReadBytes = getTotalValue(
													grpReadBytes, tval);
										}

									} else if (string_val
											.equalsIgnoreCase("VolumeWriteBytes")) {
										if (tval >= 0) {
											volumeWriteBytes = tval / 1024;
											grpwriteBytes = getTotalValue(
													grpwriteBytes, tval);
										}

									} else if (string_val
											.equalsIgnoreCase("VolumeReadOps")) {
										if (tval >= 0) {
											// Ops are divided by 300 per volume (600 → 2.0); the
											// group total again sums raw values for a single
											// division later.
											readOpsTotal = tval / 300;
											grpreadOpsTotal = getTotalValue(
													grpreadOpsTotal, tval);
										}

									} else if (string_val
											.equalsIgnoreCase("VolumeWriteOps")) {
										if (tval >= 0) {
											WriteOpsTotal = tval / 300;
											avgWriteOpsTotal = getTotalValue(
													avgWriteOpsTotal, tval);
										}

									} else if (string_val
											.equalsIgnoreCase("VolumeTotalReadTime")) {
										// The remaining metrics are stored unscaled; a -5 from a
										// missing value is ignored by getTotalValue.
										volumeTotalReadTime = tval;
										grpReadTime = getTotalValue(grpReadTime,
												volumeTotalReadTime);

									} else if (string_val
											.equalsIgnoreCase("VolumeTotalWriteTime")) {
										volumeTotalWriteTime = tval;
										grpWriteTime = getTotalValue(
												grpWriteTime, volumeTotalWriteTime);

									} else if (string_val
											.equalsIgnoreCase("VolumeIdleTime")) {
										VolumeIdleTime = tval;
										grpIdleTime = getTotalValue(grpIdleTime,
												VolumeIdleTime);

									} else if (string_val
											.equalsIgnoreCase("VolumeQueueLength")) {
										volumeQueueLength = tval;
										grpQueueLength = getTotalValue(
												grpQueueLength, volumeQueueLength);

									} else if (string_val
											.equalsIgnoreCase("VolumeThroughputPercentage")) {

										volumeThroughput_per = tval;
										grpThrou_Per = getTotalValue(grpThrou_Per,
												volumeThroughput_per);

									} else if (string_val
											.equalsIgnoreCase("VolumeConsumedReadWriteOps")) {
										volumeConsumedOptotal = tval;
										grpConsumedOptotal = getTotalValue(
												grpConsumedOptotal,
												volumeConsumedOptotal);
									} else if (string_val
											.equalsIgnoreCase("BurstBalance")) {
										barstBlnce = tval;
										groupbarstBalance = getTotalValue(
												groupbarstBalance, barstBlnce);
									}

								}
								double tmpvolumeRead=0, tmpvolumeWrite=0;
		
								// Missing read or write ops count as 0 here, so read 2.0 with no
								// write gives opsTotal 2.0, and both missing gives 0 rather than
								// -5.
								if (readOpsTotal == -5) {
									tmpvolumeRead = (double) 0;
								} else {
									tmpvolumeRead = readOpsTotal;
								}

								if (WriteOpsTotal == -5) {
									tmpvolumeWrite = (double) 0;
								} else {
									tmpvolumeWrite = WriteOpsTotal;
								}

								if (tmpvolumeWrite >= 0 && tmpvolumeRead >= 0) {
									opsTotal = tmpvolumeWrite + tmpvolumeRead;
								} else {
									opsTotal = -5;
								}
								// grp_iops sums per-volume opsTotal values that are already
								// scaled, so it is not divided by 300 again after the loop.
								grp_iops = getTotalValue(grp_iops, opsTotal);						
								
								double tp_write=0, tp_read=0;

								// Throughput adds the scaled write and read bytes the same way,
								// with a missing side counting as 0.
								if (volumeWriteBytes == -5) {
									tp_write = (double) 0;
								} else {
									tp_write = volumeWriteBytes;
								}

								if (volumeReadBytes == -5) {
									tp_read = (double) 0;
								} else {
									tp_read = volumeReadBytes;
								}

								if (tp_write >= 0 && tp_read >= 0) {
									valueThroughput = tp_write + tp_read;
								} else {
									valueThroughput = -5;
								}

								// grp_throu likewise sums already-scaled throughput, so after the
								// loop it is only averaged, not rescaled.
								grp_throu = getTotalValue(grp_throu, valueThroughput);						
								
								// Utilization is opsTotal / provisIops * 100, capped at 100: 50
								// ops against 200 gives 25, and 300 against 200 gives 100. With no
								// positive provisIops it stays -5 and getTotalValue skips it.
								if (opsTotal >= 0 && provisIops > 0) {
									volutilization = opsTotal
											/ provisIops * 100;
								}
								if (volutilization > 100) {
									volutilization = 100;
								}
								utilizations = getTotalValue(utilizations,
										volutilization);						
								
							}
							// Measure order must match the test's metric list: 17 values always,
							// then burst balance when measureCount exceeds 17, attachments above
							// 18, and above 19 five -5 values, the type code and the encryption
							// flag, 26 in all.
							ArrayList arlValues = new ArrayList();
							arlValues.add(new Double(volumeSztotal));
							arlValues.add(new Double(volumeType));
							arlValues.add(new Double(volumeConsumedOptotal));
							arlValues.add(new Double(VolumeIdleTime));
							arlValues.add(new Double(volumeQueueLength));
							arlValues.add(new Double(volumeReadBytes));
							arlValues.add(new Double(readOpsTotal));
							arlValues.add(new Double(volumeThroughput_per));
							arlValues.add(new Double(volumeTotalReadTime));
							arlValues.add(new Double(volumeTotalWriteTime));
							arlValues.add(new Double(volumeWriteBytes));
							arlValues.add(new Double(WriteOpsTotal));
							arlValues.add(new Double(provisnIops));
							arlValues.add(new Double(opsTotal));
							arlValues.add(new Double(provisIops));

							arlValues.add(new Double(volutilization));
							arlValues.add(new Double(valueThroughput));
						
							if (measureCount > 17) {
								arlValues.add(new Double(barstBlnce));
							}
												
							if (measureCount > 18) {
								arlValues.add(new Double(attachments));
							}
							
							if (measureCount > 19) {
								arlValues.add(new Double(-5));
								arlValues.add(new Double(-5));
								arlValues.add(new Double(-5));
								arlValues.add(new Double(-5));
								arlValues.add(new Double(-5));
								arlValues.add(new Double(putType));
								arlValues.add(new Double(encryption));
							}
							addNewMeasure(VolumeName, arlValues);
							
						
							// Counts every volume in the group's configuration, including ones
							// without metrics, and is the divisor for the group averages.
							valCount++;

						}
						// Applies the per-volume scaling once to the raw group sums, so group and
						// volume values share units.
						if(grpReadBytes >= 0) {
							grpReadBytes = grpReadBytes / 1024;
						}
						if(grpwriteBytes >= 0) {
							grpwriteBytes = grpwriteBytes / 1024;
						}
						if(grpreadOpsTotal >= 0) {
						grpreadOpsTotal = grpreadOpsTotal / 300;
						}
						if(avgWriteOpsTotal >= 0) {
						avgWriteOpsTotal = avgWriteOpsTotal / 300;
						}

						// With more than one volume most totals become averages: reads of 4096 and
						// 2048 bytes give 6144 / 1024 = 6, then 6 / 2 = 3. Queue length, both
						// provisioned IOPS totals, grp_iops, burst balance and attachments stay
						// sums.
						if (valCount > 1) {
							if(grpReadBytes >= 0) {
								grpReadBytes = grpReadBytes / valCount;
							}
							if(grpwriteBytes >= 0) {
								grpwriteBytes = grpwriteBytes / valCount;
							}
							if(grpreadOpsTotal >= 0) {
							grpreadOpsTotal = grpreadOpsTotal / valCount;
							}
							if(avgWriteOpsTotal >= 0) {
							avgWriteOpsTotal = avgWriteOpsTotal / valCount;
							}
							if (grpReadTime >= 0) {
								grpReadTime = grpReadTime / valCount;
							}

							if (grpWriteTime >= 0) {
								grpWriteTime = grpWriteTime / valCount;
							}

							if (grpIdleTime >= 0) {
								grpIdleTime = grpIdleTime / valCount;
							}

							if (grpThrou_Per >= 0) {
								grpThrou_Per = grpThrou_Per / valCount;
							}

							if (grpConsumedOptotal >= 0) {
								grpConsumedOptotal = grpConsumedOptotal / valCount;
							}
							if (grp_throu >= 0) {
								grp_throu = grp_throu / valCount;
							}
							if (utilizations >= 0) {
								utilizations = utilizations / valCount;
							}

						}

						// Summary order mirrors the per-volume measure, with -5 in the first two
						// slots; above 19 the extras are the volume count, the four type counts
						// and two -5 values.
						ArrayList arlst = new ArrayList();

						arlst.add(new Double(-5));
						arlst.add(new Double(-5));

						arlst.add(new Double(grpConsumedOptotal));
						arlst.add(new Double(grpIdleTime));

						arlst.add(new Double(grpQueueLength));
						arlst.add(new Double(grpReadBytes));
						arlst.add(new Double(grpreadOpsTotal));
						arlst.add(new Double(grpThrou_Per));

						arlst.add(new Double(grpReadTime));
						arlst.add(new Double(grpWriteTime));

						arlst.add(new Double(grpwriteBytes));

						arlst.add(new Double(avgWriteOpsTotal));

						arlst.add(new Double(groupProvisionedIops));

						arlst.add(new Double(grp_iops));
						arlst.add(new Double(grpProvisIops));
						arlst.add(new Double(utilizations));
						arlst.add(new Double(grp_throu));
						if (measureCount > 17) {
							arlst.add(new Double(groupbarstBalance));
						}
						if (measureCount > 18) {
							arlst.add(new Double(grpAttchments));
						}
						if (measureCount > 19) {

							arlst.add(new Double(valCount));
							arlst.add(new Double(gp2Count));
							arlst.add(new Double(io1Count));
							arlst.add(new Double(st1Count));
							arlst.add(new Double(otherCount));
							arlst.add(new Double(-5));							
							
							arlst.add(new Double(-5));				
						}

						String totalVoumne = "";
						if (volName != null) {
							totalVoumne = volName + ":" + "Summary";
						}
						
					
						// Stored and reported even when no volume in the group had an info list,
						// in which case the line list is empty.
						dd_TotalVol.put(totalVoumne, arattachhst);
						addNewMeasure(totalVoumne, arlst);
					}

				}
			}
		}

	}

	/**
	 * Adds newVal to a running total, treating a negative total as empty. A negative newVal
	 * leaves the total unchanged, for example (10, -5) gives 10 and (-5, 7) gives 7.
	 */
	private double getTotalValue(double totalVal, double newVal) {
		double fal = totalVal;
		if (newVal >= 0) {
			if (totalVal < 0) {
				fal = newVal;
			} else {
				fal = newVal + totalVal;
			}
		}
		return fal;
	}

	/**
	 * Runs one pass; computeMeasures never reads the table it is given.
	 */
	public static void main(String[] args) {

		AWSAmazonEBSTest awsam = new AWSAmazonEBSTest(args);
		awsam.computeMeasures(new Hashtable());
	}

}
