/*
 * Turns the bgRFC monitor overview rows fetched by a JCo 2 or JCo 3 helper into measures. Each row
 * is reported under its description, and a SUMMARY row holds the column-wise sums. Error counts
 * are reported as increases since the previous call. errMeasList keeps the last error counts from
 * one call to the next, while ddQueueNameListTbl and ddMeasList are rebuilt on each
 * computeMeasures call and hold the dates and queue name that BgrfcMonitorOVTest_DD reads to build
 * its lines. The constructor must pick the helper before computeMeasures runs, and main runs that
 * helper's own main before computing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class BgrfcMonitorOVTest extends GenericTest {

	/**
	 * Maps a description to the queue name of the row whose dates were kept in ddMeasList; it is
	 * emptied at the start of every computeMeasures call.
	 */
	protected Hashtable ddQueueNameListTbl = new Hashtable();
	protected Hashtable ddMeasList = new Hashtable();
	/**
	 * Holds the last accepted Trfc and Qrfc error counts, keyed by description plus "TrfcError" or
	 * "QrfcError". It is never reset, so values carry from one call to the next and increases can
	 * be computed.
	 */
	protected Hashtable errMeasList = new Hashtable();
	BgrfcMonJco2Test jco2Support = null;
	BgrfcMonJco3Test jco3Support = null;
	private ArrayList measureArrayList = new ArrayList();
	public ArrayList errMsgList = new ArrayList();
	String jcoVersion = null;

	/**
	 * Constructor.
	 */
	public BgrfcMonitorOVTest(String args[]) {
		super(args);
		// A version starting with "2", or no version at all, selects the JCo 2 helper, and one
		// starting with "3" selects the JCo 3 helper. Any other value creates neither, so
		// computeMeasures then finds no rows and reports nothing.
		jcoVersion = getValueForParam("Jco_version");
		if (jcoVersion != null) {
			if (jcoVersion.startsWith("2")) {
				jco2Support = new BgrfcMonJco2Test(args);
			} else if (jcoVersion.startsWith("3")) {
				jco3Support = new BgrfcMonJco3Test(args);
			}
		} else {
			jco2Support = new BgrfcMonJco2Test(args);
		}

	}

	/**
	 * Calculate measures for given object
	 * 
	 * @param htTemp
	 *            Hashtable
	 */
	@Override
	public void computeMeasures(Hashtable htTemp) {
		try {
			// Emptied on every call so the DD tables hold only this poll's rows; errMeasList is
			// not cleared, and the increase calculation below depends on that.
			ddQueueNameListTbl = new Hashtable();
			ddMeasList = new Hashtable();
			ArrayList arrListParent = null;
			ArrayList vHashTemp = null;
			if (jcoVersion != null) {
				if (jcoVersion.startsWith("2")) {
					arrListParent = jco2Support.getBGRFCMonitorOverview();
				} else if (jcoVersion.startsWith("3")) {
					arrListParent = jco3Support.getBGRFCMonitorOverview();
				}
			} else {
				arrListParent = jco2Support.getBGRFCMonitorOverview();
			}
			// Each row must hold at least 23 values, and most of them must parse as numbers. A
			// failure jumps to the catch below and skips the remaining rows, while measures
			// already added stay in place.
			if (arrListParent != null && arrListParent.size() > 0) {

				ArrayList vcompVec1 = null;
				ArrayList totalArray = new ArrayList();
				for (int i = 0; i < arrListParent.size(); i++) {
					double noneErrDiff = 0;
					double qrfcErrDiff = 0;
					vHashTemp = (ArrayList) arrListParent.get(i);
					String description = vHashTemp.get(0).toString();
					String noneErr = vHashTemp.get(1).toString();
					String totalStr = vHashTemp.get(2).toString();
					String oKStr = vHashTemp.get(3).toString();
					String noneOKStr = vHashTemp.get(4).toString();
					String runningStr = vHashTemp.get(5).toString();
					String stopStr = vHashTemp.get(6).toString();
					String oKErr = vHashTemp.get(7).toString();
					String totalStrSinceLastCheck = vHashTemp.get(8)
							.toString();
					String oKStrSinceLastCheck = vHashTemp.get(9).toString();
					String noneOKStrSinceLastCheck = vHashTemp.get(10)
							.toString();
					String runningStrSinceLastCheck = vHashTemp.get(11)
							.toString();
					String qrfcErr = vHashTemp.get(12).toString();
					String qrfcTotalStr = vHashTemp.get(13).toString();
					String qrfcOKStr = vHashTemp.get(14).toString();
					String qrfcNotOKStr = vHashTemp.get(15).toString();
					String qrfcRunningStr = vHashTemp.get(16).toString();
					String qrfcWaitingStr = vHashTemp.get(17).toString();
					String firstEntryDate = vHashTemp.get(18).toString();
					String lastEntryDate = vHashTemp.get(19).toString();
					String firstEntryDateDD = vHashTemp.get(20).toString();
					String lastEntryDateDD = vHashTemp.get(21).toString();
					String queueName = vHashTemp.get(22).toString();

					vcompVec1 = new ArrayList();
					vcompVec1.add(Double.valueOf(noneErr));
					vcompVec1.add(Double.valueOf(totalStr));
					vcompVec1.add(Double.valueOf(oKStr));
					vcompVec1.add(Double.valueOf(noneOKStr));
					vcompVec1.add(Double.valueOf(runningStr));
					vcompVec1.add(Double.valueOf(stopStr));
					// Turns the cumulative error counts into increases. On first sight of a
					// description the increase is 0 and the count is stored. Later, a previous 10
					// and a current 14 give 4 and store 14, while a current 8 gives 0, keeps 10
					// and logs an error.
					if(errMeasList.size() == 0)	{
					    errMeasList.put(description + "TrfcError", oKErr);
					    errMeasList.put(description + "QrfcError", qrfcErr);
					
					}else if(errMeasList.size() > 0)	{
						 if(errMeasList.get(description + "TrfcError") != null)	{				 				  		
							 String prvRecord = ""+errMeasList.get(description + "TrfcError");
							 double prvNum = Double.valueOf(prvRecord).doubleValue();
							 double currNum = Double.valueOf(oKErr).doubleValue();
							 noneErrDiff = currNum - prvNum;
							 if(noneErrDiff < 0 ){
								 	errMeasList.put(description + "TrfcError", String.valueOf(prvNum));
						 			noneErrDiff = (double) 0;
						 			logToErrorFile("ERROR", entity + " : " + reportingName,"negative value for Trfc error in BGRFC_MONITOR_OVERVIEW ");
						 	}else if(noneErrDiff > 0){
					 			errMeasList.put(description + "TrfcError", String.valueOf(currNum));
					 		}
						 }else if(errMeasList.get(description + "TrfcError") == null)	{
				 			errMeasList.put(description + "TrfcError", oKErr);
						 }
					  	 						
						if(errMeasList.get(description + "QrfcError") != null)	{				 				  		
							String prvRecord = ""+errMeasList.get(description + "QrfcError");
							double prvNum = Double.valueOf(prvRecord).doubleValue();
							double currNum = Double.valueOf(qrfcErr).doubleValue();
							qrfcErrDiff = currNum - prvNum;
							if(qrfcErrDiff < 0 ){
							 	errMeasList.put(description + "QrfcError", String.valueOf(prvNum));
					 			qrfcErrDiff = (double) 0;
					 			logToErrorFile("ERROR", entity + " : " + reportingName,"negative value for Qrfc error in BGRFC_MONITOR_OVERVIEW ");
					 		}else if(qrfcErrDiff > 0){
					 			errMeasList.put(description + "QrfcError", String.valueOf(currNum));
					 		}
							
					 	 }else if(errMeasList.get(description + "QrfcError") == null)	{
					 		 errMeasList.put(description + "QrfcError", String.valueOf(qrfcErr));
						 }
					 	 						  		
				   }
					// From here the list has 19 positions: 0-5 overall counts, 6 the Trfc error
					// increase, 7-10 since-last-check counts, 11 the Qrfc error increase, 12-16
					// Qrfc counts, and 17-18 the first and last entry dates.
					vcompVec1.add(noneErrDiff);
					vcompVec1.add(Double.valueOf(totalStrSinceLastCheck));
					vcompVec1.add(Double.valueOf(oKStrSinceLastCheck));
					vcompVec1.add(Double.valueOf(noneOKStrSinceLastCheck));
					vcompVec1.add(Double.valueOf(runningStrSinceLastCheck));

					vcompVec1.add(qrfcErrDiff);
					vcompVec1.add(Double.valueOf(qrfcTotalStr));
					vcompVec1.add(Double.valueOf(qrfcOKStr));
					vcompVec1.add(Double.valueOf(qrfcNotOKStr));
					vcompVec1.add(Double.valueOf(qrfcRunningStr));
					vcompVec1.add(Double.valueOf(qrfcWaitingStr));

					vcompVec1.add(Double.valueOf(firstEntryDate));
					vcompVec1.add(Double.valueOf(lastEntryDate));

					// The first row's list becomes the running total itself. Each later row builds
					// a new list of position-wise sums, so totals of 5 and 7 give 12.
					if (i == 0) {
						totalArray = vcompVec1;
					} else if (i > 0) {
						ArrayList tempArray = new ArrayList();
						for (int j = 0; j < vcompVec1.size(); j++) {
							Double obj1 = (Double) totalArray.get(j);
							Double obj2 = (Double) vcompVec1.get(j);
							tempArray.add(new Double(obj1
									+ obj2));
						}
						totalArray = tempArray;
					}

					System.out.println("BgrfcMonitorOVTest descName : "
							+ description + " ,value: " + vcompVec1);
					addMeasures(description, vcompVec1);
					// After the last row, positions 16 and 18 of the summed list are replaced by
					// -5, so SUMMARY carries -5 there instead of a sum. With a single row, the
					// summed list is that row's own list object.
					if ((arrListParent.size() - 1) == i) {
						totalArray.set(16, new Double(-5));
						totalArray.set(18, new Double(-5));
						addMeasures("SUMMARY", totalArray);
						System.out.println("BgrfcMonitorOVTest descName : "
								+ "SUMMARY" + ",value: " + totalArray);
					}

					// DD messages preparation as per last entry
					if (Double.valueOf(firstEntryDate).doubleValue() > 0) {
						String dateSeqTemp = firstEntryDateDD;
						String dateSeqTemp1 = lastEntryDateDD;

						// reformat the raw date sequence to MM/DD/20YY hh:mm:ss
						if (firstEntryDateDD.length() > 13) {
							dateSeqTemp = firstEntryDateDD.substring(5, 7)
									+ "/"
									+ firstEntryDateDD.substring(3, 5)
									+ "/20"
									+ firstEntryDateDD.substring(1, 3)
									+ " "
									+ firstEntryDateDD.substring(7, 9)
									+ ":"
									+ firstEntryDateDD.substring(9, 11)
									+ ":"
									+ firstEntryDateDD.substring(11, 13);
						}
						if (lastEntryDateDD.length() > 13) {
							dateSeqTemp1 = lastEntryDateDD.substring(5, 7)
									+ "/"
									+ lastEntryDateDD.substring(3, 5)
									+ "/20"
									+ lastEntryDateDD.substring(1, 3)
									+ " "
									+ lastEntryDateDD.substring(7, 9)
									+ ":"
									+ lastEntryDateDD.substring(9, 11)
									+ ":"
									+ lastEntryDateDD.substring(11, 13);
						}

						// Within one call, a description's dates are stored on first sight. They
						// are replaced only when a later row with the same description has a
						// different queue name, ignoring case; a repeat with the same queue name
						// keeps the earlier entry. The empty-table branch acts the same as the
						// null lookup below.
						if (ddQueueNameListTbl.size() == 0) {
							ddQueueNameListTbl.put(description, queueName);
							ArrayList ddDataList = new ArrayList();
							ddDataList.add(dateSeqTemp);
							ddDataList.add(dateSeqTemp1);
							ddDataList.add(queueName);
							ddMeasList.put(description, ddDataList);
						} else if (ddQueueNameListTbl.size() > 0) {

							String tempDesName = "";
							tempDesName = (String) ddQueueNameListTbl
									.get(description);
							if (tempDesName != null
									&& !tempDesName
											.equalsIgnoreCase(queueName)) {

								ddQueueNameListTbl
										.put(description, queueName);
								ArrayList ddDataList = new ArrayList();
								ddDataList.add(dateSeqTemp);
								ddDataList.add(dateSeqTemp1);
								ddDataList.add(queueName);
								ddMeasList.put(description, ddDataList);
							} else if (tempDesName == null) {
								ddQueueNameListTbl
										.put(description, queueName);
								ArrayList ddDataList = new ArrayList();
								ddDataList.add(dateSeqTemp);
								ddDataList.add(dateSeqTemp1);
								ddDataList.add(queueName);
								ddMeasList.put(description, ddDataList);
							}
						}
					}

				}
				System.out.println("BgrfcMonitorOVTest ddMeasList : "
						+ ddMeasList);
				System.out
						.println("BgrfcMonitorOVTest ddQueueNameListTbl : "
								+ ddQueueNameListTbl);
			}
		} catch (Exception ex) {
			System.out
					.println("Exception in BgrfcMonitorOVTest computeMeasure method "
							+ ex.getMessage());
			logToErrorFile("ERROR", entity + " : " + reportingName,
					"Exception in BgrfcMonitorOVTestcomputeMeasure method "
							+ ex.getMessage());
		}

	}

	/**
	 * main method
	 * 
	 */
	public static void main(String args[]) {

		// Replaces the value after -password with its EgCrypt.decrypt result before anything reads
		// the arguments; only the first occurrence is handled.
		for (int t = 0; t < args.length; t++) {
			if (args[t].equalsIgnoreCase("-password")) {
				args[t + 1] = EgCrypt.decrypt(args[t + 1]);
				break;
			}
		}
		BgrfcMonitorOVTest obj = new BgrfcMonitorOVTest(args);
		
		// Runs the chosen helper's own main with the same arguments, using the same version rule
		// as the constructor, then computes measures once with an empty Hashtable.
		if (obj.jcoVersion != null) {
			if (obj.jcoVersion.startsWith("2")) {
				BgrfcMonJco2Test.main(args);
			} else if (obj.jcoVersion.startsWith("3")) {
				BgrfcMonJco3Test.main(args);
			}
		} else {
			BgrfcMonJco2Test.main(args);
		}

		obj.computeMeasures(new Hashtable());
	}

}
