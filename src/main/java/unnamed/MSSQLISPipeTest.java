/*
 * Reads the twelve SSIS pipeline performance counters for one SSIS version and turns them into
 * eighteen measures. Byte and memory counters are converted to MB, and free and percent-used
 * figures are derived for the main, flat and private buffer pools. The constructor fixes the
 * shared counter object name from the SSIS_Version parameter. Each debugComputeMeasures call then
 * reads all counters through egPerfUtil, either with no host or against nbtName in perfmon mode,
 * and hands the list to addNewMeasure. A missing or short result stops the test, which releases
 * egPerfUtil so that the next call creates it again.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

class MSSQLISPipeTest extends GenericTest {
	/**
	 * Counter object name passed to every getCounterValue call; for example, an SSIS_Version of
	 * "12" is parsed to 12.0 and gives "SQLServer:SSIS Pipeline 12.0".
	 */
	private static String object = "";
	private double ssisVersion = 0;
	private static String fistObject = "SQLServer:SSIS Pipeline ";
	/**
	 * Order matters: debugComputeMeasures reads the returned values by position, so index 0 is
	 * BLOB bytes read and index 11 is Rows written.
	 */
	private static String[] counters = { "BLOB bytes read", "BLOB bytes written", "BLOB files in use", "Buffer memory",
			"Buffers in use", "Buffers spooled", "Flat buffer memory", "Flat buffers in use", "Private buffer memory",
			"Private buffers in use", "Rows read", "Rows written" };
	/**
	 * Created on the first read and set back to null by stopTest, so a read after a stop opens a
	 * new one.
	 */
	private EgJNIUtil egPerfUtil = null;

	public MSSQLISPipeTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		String ssisVersionStr = getValueForParam("SSIS_Version");
		// With no usable SSIS_Version, ssisVersion becomes 11.0 and object is built from it. The
		// field is static, so each instance sets it here rather than keeping an earlier name.
		if ((ssisVersionStr == null) || (ssisVersionStr.equalsIgnoreCase("NULL"))
				|| (ssisVersionStr.equalsIgnoreCase("none")) || (ssisVersionStr.trim().length() == 0)) {
			ssisVersion = 11.0;
		} else {
			// A value that is not a number makes parseDouble throw NumberFormatException out of
			// the constructor.
			ssisVersion = Double.parseDouble(ssisVersionStr);
		}
		object = fistObject + ssisVersion;

		System.out.println("object :" + object);
	}

	public void debugComputeMeasures(Hashtable params, boolean local) {

		double[] values = null;
		// measureList gets exactly eighteen Doubles in the order of the numbered locals below;
		// each local starts at -5 and keeps it unless a counter value replaces it.
		ArrayList measureList = new ArrayList();

		// variables
		double bytesRead = -5; // 1
		double bytesWritten = -5; // 2
		double blobFiles = -5; // 3
		double totalBufferMem = -5; // 4
		double usedBufferMemInBytes = -5; // 5
		double freeBufferMemSize = -5; // 6
		double usedBufferMemPct = -5; // 7
		double buffersSpooled = -5; // 8
		double flatBufferMemTotalInBytes = -5; // 9
		double flatBufferMemUsedInBytes = -5; // 10
		double flatBufferMemFreeInBytes = -5; // 11
		double flatBufferMemUsedInPct = -5; // 12
		double privateBufferMemTotalInBytes = -5; // 13
		double privateBufferMemUsedInBytes = -5; // 14
		double privateBufferMemFreeInBytes = -5; // 15
		double privateBufferMemUsedInPct = -5; // 16
		double rowsRead = -5; // 17
		double rowsWritten = -5; // 18

		// If neither branch applies, values stays null and the final else stops the test.
		if (!meAgentless) {
			if (egPerfUtil == null) {
				egPerfUtil = new EgJNIUtil();
			}
			values = egPerfUtil.getCounterValue(object, counters);
		} else if (isPerfmon) {
			checkNbt();
			// If checkNbt leaves nbtName null, the call returns with no measures and without
			// stopping the test.
			if (nbtName == null) {
				return;
			}
			if (egPerfUtil == null) {
				// The host check runs only before the first remote reader is created, and its
				// result is not used here.
				EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtil = new EgJNIUtil();
			}
			values = egPerfUtil.getCounterValue(object, counters, nbtName, "perfmon");
		}

		// At least twelve values are needed, one per counter; any extra entries are ignored.
		if ((values != null) && (values.length >= 12)) {
			bytesRead = values[0];
			// Only positive readings are converted, so 0 stays 0 and a negative reading is kept as
			// read.
			if (bytesRead > 0)
				bytesRead = convertBytesToMB(bytesRead);

			bytesWritten = values[1];
			if (bytesWritten > 0)
				bytesWritten = convertBytesToMB(bytesWritten);

			blobFiles = values[2];
			totalBufferMem = values[3];
			if (totalBufferMem > 0)
				totalBufferMem = convertBytesToMB(totalBufferMem);

			usedBufferMemInBytes = values[4];
			if (usedBufferMemInBytes > 0)
				usedBufferMemInBytes = convertBytesToMB(usedBufferMemInBytes);

			// Worked case: a total of 2097152 bytes and 524288 used become 2.0 MB and 0.5 MB, so
			// free is 1.5 MB and the percentage below is 25.0.
			freeBufferMemSize = (totalBufferMem - usedBufferMemInBytes);
			usedBufferMemPct = 0.0;
			// The percentage stays 0.0 unless both figures are positive, which also keeps the
			// division away from a zero total.
			if ((totalBufferMem > 0) && (usedBufferMemInBytes > 0)) {
				usedBufferMemPct = (usedBufferMemInBytes / totalBufferMem) * 100;
			}

			buffersSpooled = values[5];
			flatBufferMemTotalInBytes = values[6];
			if (flatBufferMemTotalInBytes > 0)
				flatBufferMemTotalInBytes = convertBytesToMB(flatBufferMemTotalInBytes);

			flatBufferMemUsedInBytes = values[7];
			if (flatBufferMemUsedInBytes > 0)
				flatBufferMemUsedInBytes = convertBytesToMB(flatBufferMemUsedInBytes);

			// The flat and private pools follow the same MB conversion and free/percent rule as
			// the main buffer figures.
			flatBufferMemFreeInBytes = (flatBufferMemTotalInBytes - flatBufferMemUsedInBytes);

			flatBufferMemUsedInPct = 0.0;
			if ((flatBufferMemTotalInBytes > 0) && (flatBufferMemUsedInBytes > 0)) {
				flatBufferMemUsedInPct = (flatBufferMemUsedInBytes / flatBufferMemTotalInBytes) * 100;
			}

			privateBufferMemTotalInBytes = values[8];
			if (privateBufferMemTotalInBytes > 0)
				privateBufferMemTotalInBytes = convertBytesToMB(privateBufferMemTotalInBytes);

			privateBufferMemUsedInBytes = values[9];
			if (privateBufferMemUsedInBytes > 0)
				privateBufferMemUsedInBytes = convertBytesToMB(privateBufferMemUsedInBytes);

			privateBufferMemFreeInBytes = (privateBufferMemTotalInBytes - privateBufferMemUsedInBytes);

			privateBufferMemUsedInPct = 0.0;
			if ((privateBufferMemTotalInBytes > 0) && (privateBufferMemUsedInBytes > 0)) {
				privateBufferMemUsedInPct = (privateBufferMemUsedInBytes / privateBufferMemTotalInBytes) * 100;
			}

			// Row counts pass through unconverted, as do blobFiles and buffersSpooled.
			rowsRead = values[10];
			rowsWritten = values[11];

			measureList.add(new Double(bytesRead));
			measureList.add(new Double(bytesWritten));
			measureList.add(new Double(blobFiles));
			measureList.add(new Double(totalBufferMem));
			measureList.add(new Double(usedBufferMemInBytes));
			measureList.add(new Double(freeBufferMemSize));
			measureList.add(new Double(usedBufferMemPct));
			measureList.add(new Double(buffersSpooled));
			measureList.add(new Double(flatBufferMemTotalInBytes));
			measureList.add(new Double(flatBufferMemUsedInBytes));
			measureList.add(new Double(flatBufferMemFreeInBytes));
			measureList.add(new Double(flatBufferMemUsedInPct));
			measureList.add(new Double(privateBufferMemTotalInBytes));
			measureList.add(new Double(privateBufferMemUsedInBytes));
			measureList.add(new Double(privateBufferMemFreeInBytes));
			measureList.add(new Double(privateBufferMemUsedInPct));
			measureList.add(new Double(rowsRead));
			measureList.add(new Double(rowsWritten));

			addNewMeasure(measureList);

		} else {
			System.out.println("[" + entity + "] Test is Stopped");
			// stopTest releases the reader; the next call builds a new one because egPerfUtil is
			// then null.
			stopTest();
			return;
		}

	}

	public void computeMeasures(Hashtable cgiParams) {
		debugComputeMeasures(cgiParams, false);
	}

	public void stopTest() {
		if (egPerfUtil != null) {
			egPerfUtil.stop();
		}
		egPerfUtil = null;
	}

	/**
	 * Divides positive input by 1048576 (1024 × 1024), so 3145728 gives 3.0; zero or negative
	 * input returns -5.
	 */
	public double convertBytesToMB(double value) {
		double oneMB = 1024 * 1024;
		double MB = -5;
		if (value > 0) {
			MB = value / oneMB;
		}
		return MB;
	}

	// Just for testing....
	public static void main(String args[]) {

		MSSQLISPipeTest test = new MSSQLISPipeTest(args);
		// i never changes, so this reads every 3000 ms until the process ends; an interrupted
		// sleep is ignored.
		for (int i = 0; i > -1;) {
			try {
				Thread.sleep(3000);
			} catch (Exception e) {
			}
			test.debugComputeMeasures((new Hashtable()), true);
		}
	}

}
