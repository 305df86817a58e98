/*
 * Collects averaged S3 bucket metrics through the base class and turns them into per-group and
 * per-entity measures. computeMeasures takes the table from getAWSMonitor (entity → key → metric
 * name → Double) and passes each entity's table to getGroupS3Data, which groups keys by the text
 * after their first colon. It then hands those groups to getExtractS3Data, which converts sizes to
 * GB and reports one measure per group plus one total per entity. ht_bucketSize is rebuilt on
 * every computeMeasures call and holds the detail lines that AWSAmazon24HrS3Test_DD reads
 * afterwards; -5 marks a missing value throughout.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AWSAmazon24HrS3Test extends AWSEc2CloudBase {
	private String nameSpace = "AWS/S3";

	/**
	 * Metric names handed to setTestMetrics, each mapped to the statistic "Average"; being static,
	 * it is filled once per class load and shared by every instance.
	 */
	private static Hashtable measureType = null;

	static {
		if (measureType == null) {
			measureType = new Hashtable();

			measureType.put("BucketSizeBytes", "Average");
			measureType.put("NumberOfObjects", "Average");

		}
	}

	private String filterName = "BucketName";

	/**
	 * Maps "entity:group" to a list of "prefix~!~sizeInGB" strings; public so the detail class can
	 * read it after computeMeasures has run.
	 */
	public Hashtable ht_bucketSize;

	private String serviceName = "S3_24hrs";

	public AWSAmazon24HrS3Test(String args[]) {
		super(args);
		ht_bucketSize = new Hashtable();
		isNewDynamicInfoTest = true;
		setTestMetrics(nameSpace, serviceName, measureType, filterName);
	}

	public void computeMeasures(Hashtable ht) {	
		Hashtable test_Val = getAWSMonitor();
		// Replaced before any data is read, so detail lines from an earlier run never remain, even
		// when this run finds nothing.
		ht_bucketSize = new Hashtable();

		if (test_Val == null || (test_Val != null && test_Val.size() == 0)) {
			System.out.println(reportingName + " [AWSAmazon24HrS3Test] value : "
					+ test_Val);
		} else {

			if (test_Val != null && test_Val.size() > 0) {
				Enumeration enmrementity = test_Val.keys();

				while (enmrementity.hasMoreElements()) {
					String instanceName = (String) enmrementity.nextElement();

					Hashtable ht_finallVal = (Hashtable) test_Val
							.get(instanceName);

					// A null entity table returns from the whole method, so entities not yet
					// enumerated are not processed in this pass.
					if (ht_finallVal == null) {
						return;
					}

					Hashtable ht_s3Volume = getGroupS3Data(ht_finallVal);

					if (ht_s3Volume != null && ht_s3Volume.size() > 0) {
						getExtractS3Data(instanceName, ht_s3Volume);
					}
				}
			}
		}

	}

	/**
	 * Groups one entity's keys by the text after the first colon, so "a:logs" and "b:logs" both
	 * land under "logs", and a key without a colon groups under itself. Each group is a list of
	 * one-entry tables {original key → metric table}; keys whose metric table is null or empty are
	 * dropped, and null or empty input gives null.
	 */
	private Hashtable getGroupS3Data(Hashtable ht_bucketData) {

		if (ht_bucketData == null || (ht_bucketData.size() == 0)) {
			return null;
		}

		String bucketNm = "";
		Hashtable ht_groupData = new Hashtable();

		Enumeration enmrss3 = ht_bucketData.keys();

		while (enmrss3.hasMoreElements()) {
			bucketNm = "";
			String bucketName = (String) enmrss3.nextElement();
			String finalStoreage = "";
			if (bucketName != null && bucketName.indexOf(":") != -1) {
				bucketNm = bucketName.substring(bucketName.indexOf(":") + 1);
			} else {
				bucketNm = bucketName;
			}

			Hashtable tmpBucketSize = (Hashtable) ht_bucketData.get(bucketName);
			

			if (tmpBucketSize != null && tmpBucketSize.size() != 0) {

				if (ht_groupData != null && ht_groupData.containsKey(bucketNm)) {
					ArrayList arlDta = (ArrayList) ht_groupData.get(bucketNm);
					Hashtable tempht = new Hashtable();
					tempht.put(bucketName, tmpBucketSize);
					arlDta.add(tempht);	

					ht_groupData.put(bucketNm, arlDta);
				} else {
					ArrayList arlDta = new ArrayList();
					Hashtable tempht = new Hashtable();
					tempht.put(bucketName, tmpBucketSize);
					arlDta.add(tempht);						
					ht_groupData.put(bucketNm, arlDta);
				}
			}
		}

		return ht_groupData;
	}

	private void getExtractS3Data(String instanceName, Hashtable ht_s3Volume) {
		if (ht_s3Volume == null || (ht_s3Volume != null && ht_s3Volume.size() == 0)) {
			return;
		}

		// Entity totals start at -5 so the first group with data replaces them instead of adding
		// to the sentinel: -5 then 10 gives 10, then 5 more gives 15.
		double combineBucketObjectVal = -5, conbinedbucketSize = -5;

		Enumeration enmvolume = ht_s3Volume.keys();

		while (enmvolume.hasMoreElements()) {
			String bucketName = (String) enmvolume.nextElement();
			String VolumeBuckName = "";
			ArrayList tempars = new ArrayList();

			VolumeBuckName = instanceName + ":" + bucketName;

			// 1024 * 1024 * 1024 = 1073741824 bytes per GB; the int product still fits below
			// Integer.MAX_VALUE.
			double valOfSize = 1024 * 1024 * 1024;

			ArrayList arVal = ((ArrayList) ht_s3Volume.get(bucketName));

			if (arVal != null && arVal.size() > 0) {
				double sumBucketSize = -5;
				double totalBucketObjects = -5;
				double bucketSize;

				for (int ai = 0; ai < arVal.size(); ai++) {

					Hashtable ht_bucMet = (Hashtable) arVal.get(ai);

					if (ht_bucMet != null && ht_bucMet.size() != 0) {	
						Enumeration enm_bucketname = ht_bucMet.keys();
						while (enm_bucketname.hasMoreElements()) {
							String tmpkey = (String) enm_bucketname
									.nextElement();
							String temString = "";

							// The prefix is the key's text before its first colon; it stays empty
							// when the key has no colon or starts with one.
							if (tmpkey != null && tmpkey.indexOf(":") > 0) {
								temString = tmpkey.substring(0, tmpkey
										.indexOf(":"));
							}

							Hashtable tmphtVal = (Hashtable) ht_bucMet
									.get(tmpkey);

							if (tmphtVal != null && tmphtVal.size() > 0) {

								if (tmphtVal.containsKey("NumberOfObjects")) {
									Double objectVal = (Double) tmphtVal
											.get("NumberOfObjects");			
									
									if (objectVal != null) {
										// Assigned, not summed, so when a group holds several keys
										// the object count of the last one enumerated is reported.
										totalBucketObjects = (double) objectVal;
									}
								}				
								
								if (tmphtVal.containsKey("BucketSizeBytes")) {
									Double objectVal = (Double) tmphtVal
											.get("BucketSizeBytes");			
									
									if (objectVal != null) {
										bucketSize = (double) objectVal;
										// Only positive sizes count: 2147483648 bytes / 1073741824
										// gives 2.0 GB, which is added to sumBucketSize, while a
										// zero size adds no detail line.
										if (bucketSize > 0) {
											// bytes to GB
											double totalBkSize = bucketSize / valOfSize;
											if (sumBucketSize >= 0) {
												sumBucketSize += totalBkSize;
											} else {
												sumBucketSize = totalBkSize;
											}

											BigDecimal bd_toAppend = new BigDecimal(
													totalBkSize);
											// Rounding mode 4 is ROUND_HALF_UP with four decimals,
											// so 2.0 becomes "2.0000".
											String toAppendDbltoStr = bd_toAppend
													.setScale(4, 4).toString();
									
											tempars.add(temString + "~!~"
													+ toAppendDbltoStr);
										}
									}
								}
							}
						}
					}
				}
				
				if (tempars != null && tempars.size() > 0) {
					ht_bucketSize.put(VolumeBuckName, tempars);
				}

				// add this bucket's values to the instance totals
				if (combineBucketObjectVal >= 0 && totalBucketObjects >= 0) {
					combineBucketObjectVal = combineBucketObjectVal + totalBucketObjects;
				} else if (totalBucketObjects >= 0) {
					combineBucketObjectVal = totalBucketObjects;
				}

				if (conbinedbucketSize >= 0 && sumBucketSize >= 0) {
					conbinedbucketSize = conbinedbucketSize + sumBucketSize;
				} else if (sumBucketSize >= 0) {
					conbinedbucketSize = sumBucketSize;
				}

				// Per-group measure: object count first, size in GB second, each -5 when no value
				// was found.
				ArrayList arlValues = new ArrayList();
				arlValues.add(new Double(totalBucketObjects));
				arlValues.add(new Double(sumBucketSize));
				
				addNewMeasure(VolumeBuckName, arlValues);
			}

		}

		// The entity total is reported even when no group had data, in which case both values are
		// -5.
		ArrayList tmpBuckNumberObj = new ArrayList();
		tmpBuckNumberObj.add(new Double(combineBucketObjectVal));
		tmpBuckNumberObj.add(new Double(conbinedbucketSize));

		String buckVol = "";
		if (instanceName != null) {

			buckVol = instanceName + ":Total";

		}	

		addNewMeasure(buckVol, tmpBuckNumberObj);
		
	}

	public static void main(String arg[]) {
		AWSAmazon24HrS3Test awsam = new AWSAmazon24HrS3Test(arg);
		awsam.computeMeasures(new Hashtable());
	}
}
