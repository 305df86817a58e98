/*
 * Formats the virtual-machine snapshot detail rows held by a VmSnapShotTest into ranked,
 * field-separated output lines, then uploads a result for each measure. Each public *_dd method
 * selects one per-key table on the test object, using the instance key formed by dropping the
 * first character of ig. It passes that key's rows to getData, which builds one line per snapshot
 * and has getTopFileSize order the lines by size or by age and cut them to the configured top
 * count. The caller adds each kept line with addLine before calling uploadResults. The upload runs
 * even when building the lines fails, because each step has its own try block.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.xml.datatype.XMLGregorianCalendar;

public class VmSnapShotTest_DD extends EgTest_DD
{
	/**
	 * Holds the return value of the most recent uploadResults call.
	 */
	boolean uploadStatus = false;
	
	/**
	 * Reassigned on every *_dd call from the EgTest argument, so it always refers to the test of
	 * the latest call.
	 */
	private VmSnapShotTest obj = null;

	public VmSnapShotTest_DD(String testName)
	{
		super(testName);
	}

	
	/**
	 * Ranks snapshots by size (isSnapShotSize true). Any exception while building lines, such as a
	 * ClassCastException from a detail value of an unexpected type, is swallowed, so no lines are
	 * added but the upload still happens.
	 */
	public void Number_of_snapshot_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String ig, String msmtHost, String msmtTime, String state, EgTest newObj)
	{
		try
		{
			// The table is keyed by ig without its first character, so an ig of "/vm1" looks up
			// "vm1"; an empty ig throws here and skips straight to the upload.
			String key = ig.substring(1);

			obj = (VmSnapShotTest) newObj;
			Hashtable htSnapShotDetails = obj.htSnapShotDetails;

			String top = obj.showTop;

			ArrayList rawData = null;

			if (htSnapShotDetails != null)
			{
				rawData = (ArrayList) htSnapShotDetails.get(key);
			}

			// A missing table or key leaves rawData null, and getData then returns an empty list,
			// so nothing is added.
			ArrayList dataSnapShot = getData(rawData, top, true);

			if ((dataSnapShot != null) && (dataSnapShot.size() > 0))
			{
				for (int count = 0; count < dataSnapShot.size(); count++)
				{
					addLine((String) dataSnapShot.get(count));
				}
			}
		}
		catch (Exception th)
		{

		}

		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, ig, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	
	/**
	 * Same flow as Number_of_snapshot_dd, but reads the large-snapshot table and also ranks by
	 * size.
	 */
	public void Num_Large_snapshot_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String ig, String msmtHost, String msmtTime, String state, EgTest newObj)
	{
		try
		{
			String key = ig.substring(1);

			obj = (VmSnapShotTest) newObj;
			Hashtable htLargeSizedSnapShotDetails = obj.htLargeSizedSnapShotDetails;

			String top = obj.showTop;

			ArrayList rawData = null;

			if (htLargeSizedSnapShotDetails != null)
			{
				rawData = (ArrayList) htLargeSizedSnapShotDetails.get(key);
			}

			ArrayList dataSnapShot = getData(rawData, top, true);

			if ((dataSnapShot != null) && (dataSnapShot.size() > 0))
			{
				for (int count = 0; count < dataSnapShot.size(); count++)
				{
					addLine((String) dataSnapShot.get(count));
				}
			}
		}
		catch (Exception th)
		{

		}

		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, ig, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	
	/**
	 * Same flow, but reads the aged-snapshot table and passes false so rows are ranked by age
	 * instead of size.
	 */
	public void Num_Aged_snapshot_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String ig, String msmtHost, String msmtTime, String state, EgTest newObj)
	{
		try
		{
			String key = ig.substring(1);

			obj = (VmSnapShotTest) newObj;
			Hashtable htAgedSnapShotDetails = obj.htAgedSnapShotDetails;

			String top = obj.showTop;

			ArrayList rawData = null;

			if (htAgedSnapShotDetails != null)
			{
				rawData = (ArrayList) htAgedSnapShotDetails.get(key);
			}

			ArrayList dataSnapShot = getData(rawData, top, false);

			if ((dataSnapShot != null) && (dataSnapShot.size() > 0))
			{
				for (int count = 0; count < dataSnapShot.size(); count++)
				{
					addLine((String) dataSnapShot.get(count));
				}
			}
		}
		catch (Exception th)
		{

		}

		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, ig, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	
	/**
	 * Builds one line per non-empty detail Hashtable and keeps three parallel lists: lines, sizes
	 * and ages, all at the same index. It returns an empty list for null or empty input, and null
	 * when every row was empty.
	 */
	public ArrayList getData(ArrayList rawData, String topX, boolean isSnapShotSize)
	{
		ArrayList _data = new ArrayList();

		if (topX == null)
		{
			// A null top count defaults to ten rows.
			topX = "10";
		}

		if ((rawData != null) && (rawData.size() > 0))
		{
			ArrayList snapShotList = new ArrayList();
			ArrayList sizeList = new ArrayList();
			ArrayList ageList = new ArrayList();

			for (int i = 0; i < rawData.size(); i++)
			{
				// Each of the nine output fields starts as "-", so a key missing from the row
				// still yields a placeholder in its position.
				String snapShotId = "-";
				String createTime = "-";
				String parentName = "-";
				String size = "-";
				String quiesced = "-";
				String sizeStr = "-";
				String sName = "-";
				String dataStore = "-";
				String lun = "-";

				double sizeVal = 0;
				long ageTime = 0;

				Hashtable htDetails = (Hashtable) rawData.get(i);

				// Null or empty rows are skipped before anything is added, which keeps the three
				// lists aligned.
				if ((htDetails != null) && (htDetails.size() > 0))
				{
					if (htDetails.containsKey("SnapShot_id"))
					{
						String struuid = (String) htDetails.get("SnapShot_id");

						snapShotId = struuid;
					}

					if (htDetails.containsKey("SnapShot_quiesced"))
					{
						Boolean quiescedVal = (Boolean) htDetails.get("SnapShot_quiesced");

						if (quiescedVal != null)
						{
							quiesced = quiescedVal + "";
						}
					}

					if (htDetails.containsKey("SnapShot_Age"))
					{
						Long age = (Long) htDetails.get("SnapShot_Age");

						if (age != null)
						{
							ageTime = age.longValue();
						}
					}

					if (htDetails.containsKey("SnapShot_createTime"))
					{
						try
						{
							XMLGregorianCalendar gc = (XMLGregorianCalendar) htDetails.get("SnapShot_createTime");
							
							if(gc != null)
							{
								// SimpleDateFormat formats in the JVM's default time zone, and a
								// fresh instance is created for each row.
								java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
								createTime = sdf.format(gc.toGregorianCalendar().getTime());
							}
						}
						catch (Exception e)
						{
							// A bad create-time value is only logged, so the row keeps "-" and
							// processing continues.
							System.out.println(" VmSnapShotTest_DD getData exception in createTime : " + e);
						}
					}

					if (htDetails.containsKey("SnapShot_ssSize"))
					{
						Double sizeObj = (Double) htDetails.get("SnapShot_ssSize");

						if (sizeObj != null)
						{
							sizeVal = sizeObj.doubleValue();
							sizeStr = sizeVal + "";
						}
					}

					if (htDetails.containsKey("SnapShot_ssParentName"))
					{
						String pName = (String) htDetails.get("SnapShot_ssParentName");

						if (pName != null)
						{
							parentName = pName;
						}

						// Only when this key is present, a null or "-" parent becomes "Root
						// SnapShot"; without the key, the field stays "-".
						if (parentName.equals("-"))
						{
							parentName = "Root SnapShot";
						}
					}

					if (htDetails.containsKey("SnapShot ssName"))
					{
						String name = (String) htDetails.get("SnapShot ssName");

						if (name != null)
						{
							sName = name;
						}
					}

					if (htDetails.containsKey("SnapShot_Datastore"))
					{
						String ds = (String) htDetails.get("SnapShot_Datastore");

						if (ds != null)
						{
							dataStore = ds;
						}
					}

					if (htDetails.containsKey("SnapShot_Lun"))
					{
						ArrayList alLUNDetails = (ArrayList) htDetails.get("SnapShot_Lun");

						if ((alLUNDetails != null) && (alLUNDetails.size() > 0))
						{
							int size1 = alLUNDetails.size();

							// Joins all LUN entries with commas, for example ["L1","L2"] becomes
							// "L1,L2".
							for (int x = 0; x < size1; x++)
							{
								if (x == 0)
								{
									lun = (String) alLUNDetails.get(0);
								}
								else
								{
									lun = lun + "," + (String) alLUNDetails.get(x);
								}
							}
						}
					}

					String age = String.valueOf(ageTime);

					// Field order is id, create time, name, parent, quiesced, size, age,
					// datastore, LUNs, separated by the inherited fieldSep.
					snapShotList.add(snapShotId + fieldSep + createTime + fieldSep + sName + fieldSep + parentName + fieldSep + quiesced + fieldSep + sizeStr + fieldSep + age
									+ fieldSep + dataStore + fieldSep + lun);

					sizeList.add(new Double(sizeVal));
					ageList.add(new Double(ageTime));
				}
			}

			int topToShow = 10;

			// "all", compared without case, maps to -1, which getTopFileSize treats as no limit.
			// Text that is not a number falls back to 10, and "0" also shows every row.
			if (topX.equalsIgnoreCase("all"))
			{
				topToShow = -1;
			}
			else
			{
				try
				{
					topToShow = Integer.parseInt(topX);
				}
				catch (Exception e)
				{
					topToShow = 10;
				}
			}

			if (isSnapShotSize)
			{
				_data = getTopFileSize(snapShotList, sizeList, topToShow);
			}
			else
			{
				_data = getTopFileSize(snapShotList, ageList, topToShow);
			}
		}

		return _data;
	}

	
	/**
	 * Returns null for a null or empty list. It assumes IntList holds a Double at every index of
	 * resultList.
	 */
	private ArrayList getTopFileSize(ArrayList resultList, ArrayList IntList, int topX)
	{
		if ((resultList != null) && (resultList.size() != 0))
		{
			double value = 0;

			String topInfo = "";

			ArrayList topInfoList = new ArrayList();

			int length = resultList.size();

			double[] ranking = new double[length];

			String[] ob_value = new String[length];

			for (int i = 0; i < length; i++)
			{
				ob_value[i] = (String) resultList.get(i);
				ranking[i] = ((Double) IntList.get(i)).doubleValue();
			}

			// sort descending by ranking, keeping the result lines aligned
			for (int j = 0; j < ranking.length; j++)
			{
				// Each element is compared with every earlier one and swapped when larger. For
				// [1,3,2] this gives [3,1,2] and then [3,2,1].
				for (int k = 0; k < j; k++)
				{
					if (ranking[j] > ranking[k])
					{
						double tt = ranking[j];

						ranking[j] = ranking[k];
						ranking[k] = tt;

						String tt_val = ob_value[j];

						ob_value[j] = ob_value[k];
						ob_value[k] = tt_val;
					}
				}
			}

			String tmpString = "";

			for (int k = 0; k < ranking.length; k++)
			{
				// With topX 2 only the two highest-ranked lines are kept, while topX of zero or
				// below keeps them all.
				if ((topX <= 0) || (k < topX))
				{
					tmpString = "";

					if (tmpString.indexOf("*") == -1)
					{
						topInfoList.add(ob_value[k]);
					}
				}
			}

			return topInfoList;
		}

		return null;
	}
}
