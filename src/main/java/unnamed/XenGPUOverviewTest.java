/*
 * Builds per-GPU measures from the gpuOverviewHash entry for reportingName, a table of GPU keys
 * that each map instance keys to lists of eight Long values. Each instance becomes a measure named
 * shortened GPU name plus ":" plus the instance key, holding seven numbers passed to
 * addNewMeasure. For non-passthrough instances it also records a width x height string in
 * ddDetailsHash. XenGPUOverviewTest_DD reads those strings later, so computeMeasures must run
 * before that detail method.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class XenGPUOverviewTest extends XenGuestTestBase {

	/**
	 * Maps instance name to display size string; it is replaced by a new empty table in every
	 * computeMeasures and freeTest, so it holds only the latest run.
	 */
	public Hashtable ddDetailsHash = new Hashtable();

	public XenGPUOverviewTest(String args[]) {

		super(args);

		setMeasureCount(measureCount);

		this.isNewDynamicInfoTest = true;
	}

	@Override
	public void freeTest(){
		ddDetailsHash = new Hashtable();
	}

	@Override
	public void computeMeasures(Hashtable mData) {

		String instanceName = null;
		String gpuName = null;

		Hashtable groupDetailsHash = null;

		try {

			// Cleared before collectMetrics so a failed or empty run leaves no sizes from the
			// previous run.
			ddDetailsHash = new Hashtable();

			if (!collectMetrics()) {

				System.out.println("[" + entity + "]  Error in getting metrics");

				return;
			}

			groupDetailsHash = (Hashtable)gpuOverviewHash.get(reportingName);

			System.out.println("[" + entity + "] groupDetailsHash: " + groupDetailsHash);

			if (groupDetailsHash == null || groupDetailsHash.size() == 0) {

				System.out.println("[" + entity + "] groupDetailsHash object is null or size is zero. So return! ");

				return;
			}

			Enumeration dataKeys = groupDetailsHash.keys();

			while (dataKeys.hasMoreElements()) {

				String keyInstance = (String)dataKeys.nextElement();

				gpuName = keyInstance;

				Hashtable dataHash = (Hashtable)groupDetailsHash.get(keyInstance);

				if (dataHash == null || dataHash.size() == 0)
					continue;

				// A name holding both markers is cut to the text between them: "NVIDIA Corporation
				// GRID K2 GPU" gives substring(19, 27), trimmed to "GRID K2". If "GPU" occurs
				// before position index + 19, substring throws and the outer catch ends the whole
				// run. Other names over 125 characters keep their first 124.
				int index = gpuName.indexOf("NVIDIA Corporation");
				int eIndex = gpuName.indexOf("GPU");

				if (index > -1 && eIndex > -1) {

					gpuName = gpuName.substring(index + 19, eIndex).trim();
				} else if (gpuName.length() > 125) {

					gpuName = gpuName.substring(0, 124).trim();
				}

				Enumeration innerKeys = dataHash.keys();

				while (innerKeys.hasMoreElements()) {

					String key = (String)innerKeys.nextElement();

					ArrayList dataVal = (ArrayList)dataHash.get(key);

					if (dataVal == null || dataVal.size() < 8)
						continue;

					Long totalGpuLoad = (Long)dataVal.get(0);
					Long memory_used = (Long)dataVal.get(1);
					Long max_capacity = (Long)dataVal.get(2);
					Long used_capacity = (Long)dataVal.get(3);
					Long available_capacity = (Long)dataVal.get(4);
					Long video_memory = (Long)dataVal.get(5);
					Long dd_width = (Long)dataVal.get(6);
					Long dd_height = (Long)dataVal.get(7);

					double data[] = new double[6];

					// Null values become -5, which the byte conversion below leaves unchanged
					// because it divides only positive values.
					data[0] = totalGpuLoad != null ? totalGpuLoad.doubleValue() : -5;
					data[1] = memory_used != null ? memory_used.doubleValue() : -5;
					data[2] = max_capacity != null ? max_capacity.doubleValue() : -5;
					data[3] = used_capacity != null ? used_capacity.doubleValue() : -5;
					data[4] = available_capacity != null ? available_capacity.doubleValue() : -5;
					data[5] = video_memory != null ? video_memory.doubleValue() : -5;

					// bytes to MB
					if (data[4] > 0)
						data[4] = data[4]/(1024*1024);

					instanceName = gpuName + ":" + key;

					// Passthrough instances report -5 in the last two data slots and get no
					// ddDetailsHash entry.
					if (instanceName.indexOf(":passthrough") > -1) {

						data[4] = -5;
						data[5] = -5;
					}
					else {

						// Concatenates the Long objects, so 1920 and 1080 give "1920x1080", and a
						// null width or height appears as "null".
						String dd_ouput = dd_width + "x" + dd_height;

						ddDetailsHash.put(instanceName, dd_ouput);
					}
					
					// The order sent is data 0, 2, 1, 3, 4, 5 and then data[3] again, so max
					// capacity comes before memory used and used capacity fills both the fourth
					// and seventh slots.
					ArrayList temp1=new ArrayList();
					temp1.add(new Double(data[0]));
					temp1.add(new Double(data[2]));
					temp1.add(new Double(data[1]));
					temp1.add(new Double(data[3]));
					temp1.add(new Double(data[4]));
					temp1.add(new Double(data[5]));
					temp1.add(new Double(data[3]));

					
					this.addNewMeasure(instanceName, temp1);
				}

			}

		} catch (Exception e) {

			String errDesc = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, errDesc);
			System.out.println("[" + entity + "] Exception occured while calling computeMeasures : " + e);
		}
	}

	public static void main(String args[]) {

		// Runs one computeMeasures from the command line with an empty measure table.
		XenGPUOverviewTest test = new XenGPUOverviewTest(args);
		Hashtable mData = new Hashtable();

		test.computeMeasures(mData);
	}
}
