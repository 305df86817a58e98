/*
 * Collects storage device counters for every instance, either by a local native query or, in
 * perfmon mode, from a remote host reached by its NetBIOS name, and reports one measure row per
 * instance. Byte rates are divided by 1024, and four cumulative counters are turned into
 * differences against the counts saved in prevMeasureHash on the previous run. After a failure,
 * stopTest clears that saved state, so the next run reports -1 for each difference.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class VrtlStrDevTest extends GenericTest {
	private static final String object = "Hyper-V Virtual Storage Device";
	/**
	 * The order of this array fixes the column indexes 0 to 7 that computeMeasures reads from each
	 * instance row.
	 */
	private static final String[] counters = {

		"Read Bytes/sec",
		"Write Bytes/sec",
		"Error Count",
		"Flush Count",
		"Read Count",
		"Write Count",
		"Read Operations/sec",
		"Write Operations/sec"
	};

	private EgJNIUtil egutil = null;

	/**
	 * Maps a trimmed instance name to the four raw counts of the last run, in the order error,
	 * flush, read, write.
	 */
	private Hashtable prevMeasureHash = new Hashtable();

	public VrtlStrDevTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void stopTest() {
		prevMeasureHash = new Hashtable();
		if (egutil != null) {
			egutil.stop();
			egutil = null;
		}
	}

	@Override
	public void computeMeasures(Hashtable measures) {
		try {
			double[][] instancevals = null;
			
			String[] constantinstances = null;
			// When meAgentless is true and isPerfmon is false, neither branch runs and
			// instancevals stays null, so the empty-data check below ends the run.
			if (!meAgentless) {
				if (egutil == null) {
					egutil = new EgJNIUtil();
				}
				constantinstances = EgJNIUtil.discoverInstances(object);

				if (constantinstances == null) {
					System.out.println(" [VrtlStrDevTest] instance values are null");
					stopTest();
					return;
				}

				instancevals = egutil.getCounterValue(object, constantinstances,
						counters);

			} 
			else if (isPerfmon) {
				checkNbt();
				if (nbtName == null) {
					errorMsg = "[VrtlStrDevTest]  Failed to get the NETBios name for  "
							+ targetHost;
					setErrorMessage(errorMsg);
					stopTest();
					return;
				}
				if (egutil == null) {
					EgJNIUtil.isHostAvailable(nbtName);
					egutil = new EgJNIUtil();
				}
				constantinstances = EgJNIUtil.discoverPdhInstancesWithTotal(object,nbtName);
				
				if( constantinstances == null || constantinstances.length == 0) {
					System.out.println("[VrtlStrDevTest] Perfmon InstanceValues are null");
					stopTest();
					return;
				}
				
				instancevals = egutil.getCounterValue(object, constantinstances, counters, nbtName,"perfmon");

			}

			if (instancevals == null || instancevals.length == 0) {
				setErrorMessage("No counter values are available in "
						+ "[VrtlStrDevTest]" + " for " + targetHost);
				stopTest();
				return;
			}
			String modifiedName = null;
			int instSize = constantinstances.length;
			// Row positions in instancevals must match positions in constantinstances; a short or
			// missing row throws, and the catch then skips every later instance.
			for (int index = 0; index < instSize; index++) {
				modifiedName = constantinstances[index];
				
				// Cuts the name at the last ".vhd", so "disk1.vhd" becomes "disk1"; this one key
				// is used both for the saved counts and for the reported row.
				if (modifiedName.lastIndexOf(".vhd") > -1)
					modifiedName = modifiedName.substring(0, modifiedName
							.lastIndexOf(".vhd"));
				modifiedName = modifiedName.trim();	
				// Dividing 2048 by 1024 gives 2.0; the total adds only positive parts, so read 2.0
				// and write -1.0 give 2.0.
				double readbytes = instancevals[index][0] / 1024;
				double writebytes = instancevals[index][1] / 1024;
				double totalbytes = 0.00;
				if (readbytes > 0.00)
					totalbytes = totalbytes + readbytes;
				if (writebytes > 0.00)
					totalbytes = totalbytes + writebytes;

				// -1 marks that no earlier count was saved for this name; lists shorter than four
				// entries keep these markers.
				double preverrorcount = -1.00;
				double prevflushcount = -1.00;
				double prevreadcount = -1.00;
				double prevwritecount = -1.00;

				double readoperationssec = -5.00;
				double writeoperationssec = -5.00;
				double totaloperationssec = -5.00;

				// differences of the cumulative counters since the previous run
				double toteredbytes = 0.00;
				double towribytes = 0.00;
				double torstbytes = 0.00;
				double toreadbytes = 0.00;

				ArrayList list = (ArrayList) prevMeasureHash.get(modifiedName);
				if (list != null && list.size() >= 4) {
					preverrorcount = ((Double) list.get(0)).doubleValue();
					prevflushcount = ((Double) list.get(1)).doubleValue();
					prevreadcount = ((Double) list.get(2)).doubleValue();
					prevwritecount = ((Double) list.get(3)).doubleValue();
				}
				
				double errorcount = instancevals[index][2];
				double flushcount = instancevals[index][3];
				double readcount = instancevals[index][4];
				double writecount = instancevals[index][5];

				list = new ArrayList();
				list.add(new Double(errorcount));
				list.add(new Double(flushcount));
				list.add(new Double(readcount));
				list.add(new Double(writecount));
				
				// Each difference is -1 when timeSinceLastTest is negative or there is no earlier
				// count; otherwise it is current minus previous, so 150 and 120 give 30.
				if ((timeSinceLastTest < 0) || (preverrorcount < 0)) {
					toteredbytes = -1;
				} else {
					toteredbytes = (errorcount - preverrorcount);
				}
				if ((timeSinceLastTest < 0) || (prevflushcount < 0)) {
					torstbytes = -1;
				} else {
					torstbytes = (flushcount - prevflushcount);
				}
				if ((timeSinceLastTest < 0) || (prevreadcount < 0)) {
					toreadbytes = -1;
				} else {
					toreadbytes = (readcount - prevreadcount);
				}
				if ((timeSinceLastTest < 0) || (prevwritecount < 0)) {
					towribytes = -1;
				} else {
					towribytes = writecount - prevwritecount;
				}
				
				
				// These per-second values are operation counts and are reported as read.
				if (instancevals[index][6] >= 0)
					readoperationssec = (instancevals[index][6]);

				if (instancevals[index][7] >= 0)
					writeoperationssec = (instancevals[index][7]);

				// Only positive rates are summed, so read 3 and write -5 give 3; when both rates
				// are negative the total falls back to -5.
				totaloperationssec = 0.00;
				if (readoperationssec > 0.00)
					totaloperationssec = totaloperationssec + readoperationssec;
				if (writeoperationssec > 0.00)
					totaloperationssec = totaloperationssec + writeoperationssec;

				if (writeoperationssec < 0.00 && readoperationssec < 0.00)
					totaloperationssec = -5.00;

					// The raw counts must be stored before list is reassigned below; otherwise the
					// next run would have no baseline.
					prevMeasureHash.put(modifiedName, list);
				
				list = new ArrayList();
				list.add(new Double(readbytes));
				list.add(new Double(writebytes));
				// With a measure count of 2 or less, only the two KB rates are reported; otherwise
				// eight more values follow in this fixed order.
				if(measureCount>2){
					list.add(new Double(toteredbytes));
					list.add(new Double(torstbytes));
					list.add(new Double(toreadbytes));
					list.add(new Double(towribytes));
				
					list.add(new Double(totalbytes));
					list.add(new Double(readoperationssec));
					list.add(new Double(writeoperationssec));
					list.add(new Double(totaloperationssec));
				}
				 addNewMeasure(modifiedName, list);
			}

		} catch (Exception ex) {
			// Exceptions are only printed and the saved counts stay in place, unlike the error
			// returns above.
			ex.printStackTrace();
		}
	}

	public static void main(String[] args) throws Exception {
		new VrtlStrDevTest(args).computeMeasures(new Hashtable());
	}
}
