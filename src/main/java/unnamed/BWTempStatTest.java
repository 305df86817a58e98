/*
 * Turns the TEMPLATE records of one measure period into fourteen statistics per session and into
 * two sets of detailed-diagnosis rows. debugComputeMeasures scans each template's records, adds up
 * run times by record type and builds one 17-entry row under the session id taken from that
 * template's 000019910 records. While doing so it fills sessTbl, stepTbl and invocationsTbl, and
 * getQueryVals fills queryDDTbl with matching query records. The per-session counts and averages
 * read the original row layout. makeDDForm then reorders the rows, and processingOnDD sorts them,
 * joins them and keeps at most four per key in ddTbl and ddTblQuery.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class BWTempStatTest extends SapBWTblBase {

	Hashtable invocationsTbl = null;
	/**
	 * Maps a session id to its rows, each holding seven strings (indices 0 to 6) followed by ten
	 * Doubles (7 to 16). findNumOfInvoc and findAvgOfMeas depend on that layout until makeDDForm
	 * rewrites it.
	 */
	Hashtable finalMainObjNameTbl = null;
	Hashtable sessTbl = null;
	Hashtable stepTbl = null;
	Hashtable ddTbl = new Hashtable();
	Hashtable ddTblSort = new Hashtable();

	// Query level for a Template
	Hashtable ddTblQuery = new Hashtable();
	/**
	 * Query records matched by getQueryVals, keyed by session id. debugComputeMeasures does not
	 * reset this table; only freeTest does.
	 */
	Hashtable queryDDTbl = new Hashtable();

	public BWTempStatTest(String[] args) {
		super(args);
		// Fourteen equals the values built per session below: four counts plus ten column
		// averages.
		setMeasureCount(14);
	}

	public void computeMeasures(Hashtable params) {
		debugComputeMeasures(params, true);
	}

	public void debugComputeMeasures(Hashtable params, boolean isAddMeasures) {

		invocationsTbl = new Hashtable();
		// final table which contains the set of measures we want add
		finalMainObjNameTbl = new Hashtable();
		sessTbl = new Hashtable();
		stepTbl = new Hashtable();
		Hashtable CompleteRecord = getData("TEMPLATE");
		ArrayList detailsList = new ArrayList();

		printOut("Current template table is : " + CompleteRecord);

		// With no templates, one unnamed measure of measureCount values of -5.0 is added whatever
		// isAddMeasures says, and no DD table is rebuilt.
		if (CompleteRecord == null || CompleteRecord.size() == 0) {
			printOut("No template running for this measure period.... so adding -5.0");
			for (int i = 0; i < measureCount; i++)
				detailsList.add(new Double(-5.0));
			addNewMeasure(detailsList);
		} else {
			Enumeration tempPrep = CompleteRecord.keys();

			while (tempPrep.hasMoreElements()) {

				String templatePrep = (String) tempPrep.nextElement();

				// These accumulators start again for each template; loopVal and totalObjMemory
				// keep adding over all of a template's 000019910 records.
				double count19911 = 0.0;
				double totalRunTime19911 = 0.0;
				String entityID = null;
				detailsList = new ArrayList();
				double runTime19912 = 0.0;
				double runTime19919 = 0.0;
				double runTime = 0.0;
				double totalStrtDeltRunTime = 0.0;
				double srno = 0.0;
				double loopVal = 0.0;
				double totalObjMemory = 0.0;

				ArrayList mainObjectList = (ArrayList) CompleteRecord.get(templatePrep);
				// A missing record list ends the whole method, which skips the remaining templates
				// and every DD step.
				if (mainObjectList == null)
					return;
				// All records of this template
				for (int i = 0; i < mainObjectList.size(); i++) {
					ArrayList arrList = (ArrayList) mainObjectList.get(i);

					String sessionId = (String) arrList.get(0);
					String objectName = (String) arrList.get(1);
					String step = (String) arrList.get(2);
					String invocationId = (String) arrList.get(3);
					// not used further
					String primryQueryId = (String) arrList.get(4);
					String recordType = (String) arrList.get(5);
					// not used further
					String timestampId = (String) arrList.get(6);
					String timestampVal = (String) arrList.get(7);
					String dbRecords = (String) arrList.get(8);
					String dmBlocks = (String) arrList.get(9);
					String olapBlocks = (String) arrList.get(10);
					String strRunTime = (String) arrList.get(12);

					// The raw timestamp must contain a "."; everything from it on is dropped.
					// After the "20" prefix, the first eight characters become the date part and
					// the rest the time part, joined by "_" before the conversion to local time.
					timestampVal = replaceSymbol(timestampVal);
					timestampVal = "20" + timestampVal;
					timestampVal = timestampVal.substring(0, timestampVal
							.indexOf("."));
					String stdDate = timestampVal.substring(0, 8);
					String stdTime = timestampVal.substring(8,
							timestampVal.length());

					stdDate = stdDate + "_" + stdTime;

					// let's convert date time into the local timestamp
					timestampVal = converToLocalTimeStamp(timeStampToMillsecond(stdDate));

					// Records with a blank session id add nothing to any total or table.
					if (sessionId != null && sessionId.trim().length() != 0) {
						String invocationKey = sessionId + fieldSep + objectName
								+ fieldSep + step;
						String innerQueryLog = (objectName + fieldSep + step);

						// Records of type 000019911 are counted, and their run times are summed
						// over the whole template.
						if (recordType.equals("000019911")) {
							count19911 += 1.0;
							totalRunTime19911 += Double.parseDouble(strRunTime);
						}
						if (recordType.equals("000019910")) {
							if (sessionId == null
									|| sessionId.trim().length() == 0)
								continue;

							entityID = sessionId;
							totalStrtDeltRunTime = new Double(round(Double
									.parseDouble(strRunTime), 3)).doubleValue();

							// Each inner query entry returns two numbers through getQueryVals; the
							// first adds to loopVal and the second to totalObjMemory.
							ArrayList innerQueryTable = getInnerQuery(innerQueryLog);
							if (innerQueryTable != null) {
								srno = innerQueryTable.size();

								for (int m1 = 0; m1 < innerQueryTable.size(); m1++) {
									String innerQValStr = getQueryVals(
											(String) innerQueryTable.get(m1),
											objectName, step, entityID);

									// two values separated by fieldSep
									StringTokenizer st = new StringTokenizer(
											innerQValStr, fieldSep);

									String record_indicatorStr = (String) st
											.nextElement();
									String memStr = (String) st.nextElement();
									loopVal += new Double(record_indicatorStr)
											.doubleValue();
									totalObjMemory += new Double(memStr)
											.doubleValue();
								}
							}
							// Because loopVal and totalObjMemory are cumulative, runTime after the
							// last 000019910 record covers all of them.
							runTime = loopVal + totalObjMemory;

							// Clearing on every such record leaves only the last 000019910
							// record's seven fields in the row.
							detailsList.clear();
							detailsList.add(objectName);
							detailsList.add(step);
							detailsList.add(invocationId);
							detailsList.add(timestampVal);
							detailsList.add(dbRecords);
							detailsList.add(dmBlocks);
							detailsList.add(olapBlocks);

							addValue(invocationsTbl, invocationKey, recordType
									+ fieldSep + invocationId);
							// add objectName to the table with sessionId as key
							addValue(sessTbl, sessionId, objectName);
							// add objectName and step to the table with
							// sessionId as key
							addValue(stepTbl, sessionId, objectName + fieldSep
									+ step);
						}
						if (recordType.equals("000019912")) {
							runTime19912 = new Double(round(Double
									.parseDouble(strRunTime), 3)).doubleValue();
						}
						if (recordType.equals("000019919")) {
							runTime19919 = new Double(round(Double
									.parseDouble(strRunTime), 3)).doubleValue();
						}
					}
				}

				// Example: runTime 1.5, start/delete 0.25, 000019911 total 2.0, 000019912 0.5 and
				// 000019919 0.75 give 5.0.
				double totalValue = Double.parseDouble(round(runTime
						+ totalStrtDeltRunTime + totalRunTime19911
						+ runTime19912 + runTime19919, 2));
				double roundedRunTime19911 = Double.parseDouble(round(
						totalRunTime19911, 2));

				// These ten values take indices 7 to 16, after the seven strings added above.
				detailsList.add(new Double(totalValue));
				detailsList.add(new Double(runTime19912));
				detailsList.add(new Double(runTime));
				detailsList.add(new Double(roundedRunTime19911));
				detailsList.add(new Double(totalStrtDeltRunTime));
				detailsList.add(new Double(runTime19919));
				detailsList.add(new Double(count19911));
				detailsList.add(new Double(srno));
				detailsList.add(new Double(loopVal));
				detailsList.add(new Double(totalObjMemory));

				// A template without a 000019910 record leaves entityID null, so its row is
				// dropped.
				if (entityID != null)
					addValue(finalMainObjNameTbl, entityID, detailsList);
			}

			printOut("invocations Table ---->" + invocationsTbl);
			printOut("session Table ---->" + sessTbl);
			printOut("step objName Table ---->" + stepTbl);
			printOut("Final invocations details table -------> "
					+ finalMainObjNameTbl);
			printOut("Final invocations details table -------> "
					+ finalMainObjNameTbl);

			double sessionCount = 0.0, stepCount = 0.0, invocationCount = 0.0, invocationsPerMinute = 0.0;
			double avgOfVar8, avgOfVar9, avgOfVar10, avgOfVar11, avgOfVar12, avgOfVar13, avgOfVar14, avgOfVar15, avgOfVar16, avgOfVar17;

			// Keys are session ids, so the session, step and invocation counts are the sizes of
			// the lists stored under that id.
			Enumeration qKeys = finalMainObjNameTbl.keys();
			// Integer division before the cast: a period under one minute gives 0 and invocationsPerMinute becomes
			// Infinity or NaN.
			double measurePeriodInMin = measurePeriod / (60 * 1000);
			while (qKeys.hasMoreElements()) {

				// Initialize the details List for Every New Query

				detailsList = new ArrayList();
				String keyq = (String) qKeys.nextElement();
				// number of sessions
				sessionCount = findNumOfSessions(keyq);
				// number of steps
				stepCount = findNumOfSteps(keyq);
				// number of invocations
				invocationCount = findNumOfInvoc(keyq);
				// invocations per minute
				invocationsPerMinute = invocationCount / measurePeriodInMin;

				// averages of the columns 7 to 16 of the invocation records
				avgOfVar8 = findAvgOfMeas(keyq, 7);
				avgOfVar9 = findAvgOfMeas(keyq, 8);
				avgOfVar10 = findAvgOfMeas(keyq, 9);
				avgOfVar11 = findAvgOfMeas(keyq, 10);
				avgOfVar12 = findAvgOfMeas(keyq, 11);
				avgOfVar13 = findAvgOfMeas(keyq, 12);
				avgOfVar14 = findAvgOfMeas(keyq, 13);
				avgOfVar15 = findAvgOfMeas(keyq, 14);
				avgOfVar16 = findAvgOfMeas(keyq, 15);
				avgOfVar17 = findAvgOfMeas(keyq, 16);

				// /Adding details to details list
				detailsList.add(new Double(sessionCount));// no of sessions
				detailsList.add(new Double(stepCount));
				detailsList.add(new Double(invocationCount));
				detailsList.add(new Double(invocationsPerMinute));

				// Measure order by column: 7 total, 11 start/delete time, 10 000019911 time, 8
				// 000019912 time, 12 000019919 time, 13 000019911 count, 14 inner query count, 9
				// runTime, 15 loopVal, 16 total object memory.
				detailsList.add(new Double(avgOfVar8));
				detailsList.add(new Double(avgOfVar12));
				detailsList.add(new Double(avgOfVar11));
				detailsList.add(new Double(avgOfVar9));
				detailsList.add(new Double(avgOfVar13));
				detailsList.add(new Double(avgOfVar14));
				detailsList.add(new Double(avgOfVar15));
				detailsList.add(new Double(avgOfVar10));
				detailsList.add(new Double(avgOfVar16));
				detailsList.add(new Double(avgOfVar17));

				printOut("final measures for INFO : " + keyq
						+ "  and it's MEASURE : " + detailsList);

				if (isAddMeasures)
					addNewMeasure(keyq, detailsList);
			} // End of while

			// makeDDForm replaces the rows in finalMainObjNameTbl, so it has to run after the
			// measure loop, which reads the original columns 7 to 16.
			makeDDForm(finalMainObjNameTbl);
			processingOnDD(finalMainObjNameTbl, ddTbl, "TEMP");
			makeColumnAdjustmentForQuery(queryDDTbl, "TEMP");
			processingOnDD(queryDDTbl, ddTblQuery, "QUERY");
		}
	}

	/**
	 * ddTblSort is not reset here, unlike the three tables below.
	 */
	public void freeTest() {
		ddTbl = new Hashtable();
		ddTblQuery = new Hashtable();
		queryDDTbl = new Hashtable();

	}

	// reorders every invocation record into the column order of the detailed
	// diagnosis
	private void makeDDForm(Hashtable hashTable) {

		Enumeration ce = hashTable.keys();
		while (ce.hasMoreElements()) {
			String keystr = (String) ce.nextElement();
			ArrayList detList = (ArrayList) hashTable.get(keystr);
			ArrayList arrList = new ArrayList();

			if (detList != null) {
				for (int i = 0; i < detList.size(); i++) {
					ArrayList obj = new ArrayList();

					ArrayList mDList = (ArrayList) detList.get(i);
					String objectName = (String) mDList.get(0);
					String step = (String) mDList.get(1);
					String invocationId = (String) mDList.get(2);
					String timestampDate = (String) mDList.get(3);
					String dbRecords = (String) mDList.get(4);
					String dmBlocks = (String) mDList.get(5);
					String olapBlocks = (String) mDList.get(6);

					double totalValue = ((Double) mDList.get(7)).doubleValue();
					double runTime19912 = ((Double) mDList.get(8)).doubleValue();
					double runTime = ((Double) mDList.get(9)).doubleValue();
					double runTime19911 = ((Double) mDList.get(10)).doubleValue();
					double totalStrtDeltRunTime = ((Double) mDList.get(11)).doubleValue();
					double runTime19919 = ((Double) mDList.get(12)).doubleValue();
					double count19911 = ((Double) mDList.get(13)).doubleValue();
					double srno = ((Double) mDList.get(14)).doubleValue();
					double loopVal = ((Double) mDList.get(15)).doubleValue();
					double totalObjMemory = ((Double) mDList.get(16)).doubleValue();

					totalValue = Double.parseDouble(round(totalValue, 2));
					runTime19911 = Double.parseDouble(round(runTime19911, 2));

					// New DD column order: dbRecords, timestamp, dmBlocks, the nine run-time
					// values, the 000019911 count, then objectName, step, invocationId and
					// olapBlocks.
					obj.add(dbRecords);
					obj.add(timestampDate);
					obj.add(dmBlocks);
					obj.add(new Double(totalValue));
					obj.add(new Double(runTime19912));
					obj.add(new Double(runTime));
					obj.add(new Double(runTime19911));
					obj.add(new Double(totalStrtDeltRunTime));
					obj.add(new Double(runTime19919));
					obj.add(new Double(srno));
					obj.add(new Double(loopVal));
					obj.add(new Double(totalObjMemory));
					obj.add(new Double(count19911));
					obj.add(objectName);
					obj.add(step);
					obj.add(invocationId);
					obj.add(olapBlocks);

					arrList.add(obj);
				}
			}
			hashTable.put(keystr, arrList);
		}
	}

	/**
	 * Counts the entries stored in sessTbl under the session id; an unknown id gives 0.
	 */
	protected double findNumOfSessions(String key) {
		double noOfSsn = 0.0;
		ArrayList tempList = (ArrayList) sessTbl.get(key);
		if (tempList != null)
			noOfSsn = tempList.size();
		return noOfSsn;
	}

	protected double findNumOfSteps(String key) {
		double noOfSteps = 0.0;
		ArrayList tempList = (ArrayList) stepTbl.get(key);
		if (tempList != null)
			noOfSteps = tempList.size();
		return noOfSteps;
	}

	/**
	 * Invocations are the rows stored for the session id in finalMainObjNameTbl.
	 */
	protected double findNumOfInvoc(String key) {
		double noOfInvoc = 0.0;
		ArrayList tempList = (ArrayList) finalMainObjNameTbl.get(key);
		if (tempList != null)
			noOfInvoc = tempList.size();
		return noOfInvoc;
	}

	/**
	 * Averages column msCount over the session's rows and rounds with round(…, 3); an unknown key
	 * yields the rounded 0.0.
	 */
	protected double findAvgOfMeas(String key, int msCount) {
		double ans = 0.0;
		ArrayList mainList = null;
		if (finalMainObjNameTbl.containsKey(key)) {
			mainList = (ArrayList) finalMainObjNameTbl.get(key);
			for (int i = 0; i < mainList.size(); i++)
				ans = ans + ((Double) ((ArrayList) mainList.get(i)).get(msCount))
						.doubleValue();
			ans = ans / mainList.size();
		}
		return (new Double(round(ans, 3)).doubleValue());

	}

	public static void main(String[] args) {

		BWTempStatTest temp = new BWTempStatTest(args);
		Hashtable params = new Hashtable();
		temp.debugComputeMeasures(params, false);

	}// End of main

	/**
	 * The "QUERY" tag selects 6 and any other tag selects 3 as the second argument to
	 * addToSortedList. The sorted rows are then joined with fieldSep.
	 */
	protected void processingOnDD(Hashtable inputHashTable, Hashtable hashDD,
			String queryOrMainType) {
		Enumeration dkeys = inputHashTable.keys();
		while (dkeys.hasMoreElements()) {
			String dt = (String) dkeys.nextElement();
			ArrayList arrList = (ArrayList) inputHashTable.get(dt);
			ArrayList sortedList = new ArrayList();
			for (int i = 0; i < arrList.size(); i++) {
				if (queryOrMainType.equals("QUERY"))
					addToSortedList(sortedList, 6, (ArrayList) arrList.get(i),
							5);
				else
					addToSortedList(sortedList, 3, (ArrayList) arrList.get(i),
							5);
			}

			ArrayList finalList = new ArrayList();
			StringBuffer str = null;
			for (int j = 0; j < sortedList.size(); j++) {
				ArrayList tempAr = (ArrayList) sortedList.get(j);
				str = new StringBuffer();
				for (int i = 0; i < tempAr.size(); i++) {
					str.append(tempAr.get(i));
					if (i != tempAr.size() - 1)
						str.append(fieldSep);
				}
				// The test allows adding while the list holds 0 to 3 entries, so at most four rows
				// are kept per key.
				if (finalList.size() <= 3)
					finalList.add(str.toString());
			}
			hashDD.put(dt, finalList);

		}
		printOut("Final DD table : " + ddTbl);
	}// End of processingOnDD

	// returns the sum of columns 9 and 10 and the value of column 11 of the
	// last matching query record, separated by fieldSep
	protected String getQueryVals(String queryKey, String stepName,
			String innerQName, String primId) {
		ArrayList queryValTable = null;
		double measure1 = 0;
		double measure2 = 0;
		double measure3 = 0;
		queryValTable = getQueryValsFromBase(queryKey);

		if (queryValTable != null) {
			for (int i = 0; i < queryValTable.size(); i++) {
				ArrayList tempList = (ArrayList) queryValTable.get(i);
				// Callers pass objectName and step as the last two names, so a record matches when
				// it contains both values; every match is also stored in queryDDTbl under the
				// session id.
				if ((tempList.contains(stepName))
						&& (tempList.contains(innerQName))) {
					// add the entries to table in some format if we need it
					addValue(queryDDTbl, primId, tempList);
					measure1 = ((Double) tempList.get(9)).doubleValue();
					measure2 = ((Double) tempList.get(10)).doubleValue();
					measure3 = ((Double) tempList.get(11)).doubleValue();
				}

			}
			measure1 += measure2;
		}
		// With no match both numbers stay 0.0. If the last match holds 1.0, 2.0 and 4.0 in columns
		// 9 to 11, the result is "3.0", fieldSep, "4.0", which the caller splits with a
		// StringTokenizer.
		return measure1 + fieldSep + measure3;
	}// End of getQueryVals

}

//      End    	of 	class
