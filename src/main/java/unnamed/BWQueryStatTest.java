/*
 * Computes twenty statistics per query from the records returned by getData("QUERY") and turns the
 * same records into detailed-diagnosis text rows. debugComputeMeasures first copies the query
 * table into finalMainQueryTbl. It then counts sessions, steps and invocations for each query from
 * the inherited sessTbl, stepTbl and invocationsTbl, and averages record columns 8 to 23 through
 * findAvgVal. After the loop, sort fills ddTblSort and finalProcessingOnDD joins its rows into
 * ddTbl, which BWQueryStatTest_DD reads. freeTest discards both DD tables between runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class BWQueryStatTest extends SapBWTblBase {

	Hashtable ddTblSort = new Hashtable(); // sorted detail rows per query
	Hashtable ddTbl = new Hashtable(); // detail rows per query joined with fieldSep
	/**
	 * Shallow Hashtable copy of the QUERY table, so the per-query record lists are shared with it;
	 * findAvgVal and sort read those lists from here, so it has to be filled before either of them
	 * runs.
	 */
	Hashtable finalMainQueryTbl = null;

	public BWQueryStatTest(String[] args) {
		super(args);
		// Twenty equals the number of values built per query below: four counts plus sixteen
		// column averages.
		setMeasureCount(20);
		// fieldSep must already be non-null here; an empty separator is replaced by the one
		// EgTesterInfo supplies, since every DD row and invocation key is built with it.
		if (fieldSep.length() == 0)
			fieldSep = new EgTesterInfo("agent").getDDSeparator1();
	}

	public void computeMeasures(Hashtable measureParams) {
		// the inherited params table is handed on, not the argument
		debugComputeMeasures(params, true);
	}

	/**
	 * Fresh tables are needed because ddTbl.put only overwrites the queries seen in a run, so rows
	 * of queries that stopped running would otherwise stay visible.
	 */
	public void freeTest() {
		ddTblSort = new Hashtable();
		ddTbl = new Hashtable();
	}

	public void debugComputeMeasures(Hashtable params, boolean isAddMeasures) {

		double sessionCount = 0.0, stepCount = 0.0, invocationCount = 0.0, invocationsPerMinute = 0.0;
		double avgOfVar8, avgOfVar9, avgOfVar10, avgOfVar11, avgOfVar12, avgOfVar13, avgOfVar14, avgOfVar15, avgOfVar16, avgOfVar17,
				avgOfVar18, avgOfVar19, avgOfVar20, avgOfVar21, avgOfVar22, avgOfVar23;
		// Reset on every run so that averages never mix in records from an earlier measure period.
		finalMainQueryTbl = new Hashtable();

		String queryName = null;
		Hashtable QueryTbl = getData("QUERY");
		ArrayList detailsList = new ArrayList();

		// With no queries, one unnamed measure of measureCount values of -5.0 is added whatever
		// isAddMeasures says, and sort and finalProcessingOnDD are skipped, so the DD tables keep
		// their earlier contents.
		if (QueryTbl == null || QueryTbl.size() == 0) {
			printOut("No queries running for this measure period.... so adding -5.0");
			for (int i = 0; i < measureCount; i++)
				detailsList.add(new Double(-5.0));
			addNewMeasure(detailsList);
		} else {
			printOut("Current Query table is : " + QueryTbl);
			finalMainQueryTbl = (Hashtable) QueryTbl.clone();

			Enumeration qKeys = QueryTbl.keys();

			while (qKeys.hasMoreElements()) {

				// Initialize the details List for Every New Query

				detailsList = new ArrayList();
				// The rate divides by whole minutes: for a 300000 ms period the divisor is 5, and
				// 40 invocations give 8.0.
				queryName = (String) qKeys.nextElement();
				// number of sessions
				sessionCount = findNumberOfSessions(queryName);
				// number of steps
				stepCount = findNumberOfSteps(queryName);
				// number of invocations
				invocationCount = findNumberOfInvocations(queryName);
				// invocations per minute
				invocationsPerMinute = invocationCount / (measurePeriod / (60 * 1000));

				// averages of the columns 8 to 23 of the query records
				avgOfVar8 = findAvgVal(queryName, 8);
				avgOfVar9 = findAvgVal(queryName, 9);
				avgOfVar10 = findAvgVal(queryName, 10);
				avgOfVar11 = findAvgVal(queryName, 11);
				avgOfVar12 = findAvgVal(queryName, 12);
				avgOfVar13 = findAvgVal(queryName, 13);
				avgOfVar14 = findAvgVal(queryName, 14);
				avgOfVar15 = findAvgVal(queryName, 15);
				avgOfVar16 = findAvgVal(queryName, 16);
				avgOfVar17 = findAvgVal(queryName, 17);
				avgOfVar18 = findAvgVal(queryName, 18);
				avgOfVar19 = findAvgVal(queryName, 19);
				avgOfVar20 = findAvgVal(queryName, 20);
				avgOfVar21 = findAvgVal(queryName, 21);
				avgOfVar22 = findAvgVal(queryName, 22);
				avgOfVar23 = findAvgVal(queryName, 23);

				// Adding details to details list
				detailsList.add(new Double(sessionCount));
				detailsList.add(new Double(stepCount));
				detailsList.add(new Double(invocationCount));
				detailsList.add(new Double(invocationsPerMinute));
				// The averages of columns 22 and 23 come right after the four counts, ahead of
				// columns 8 to 21; the measure order depends on this sequence.
				detailsList.add(new Double(avgOfVar22));
				detailsList.add(new Double(avgOfVar23));
				detailsList.add(new Double(avgOfVar8));
				detailsList.add(new Double(avgOfVar9));
				detailsList.add(new Double(avgOfVar10));
				detailsList.add(new Double(avgOfVar11));
				detailsList.add(new Double(avgOfVar12));
				detailsList.add(new Double(avgOfVar13));
				detailsList.add(new Double(avgOfVar14));
				detailsList.add(new Double(avgOfVar15));
				detailsList.add(new Double(avgOfVar16));
				detailsList.add(new Double(avgOfVar17));
				detailsList.add(new Double(avgOfVar18));
				detailsList.add(new Double(avgOfVar19));
				detailsList.add(new Double(avgOfVar20));
				detailsList.add(new Double(avgOfVar21));

				printOut("Final query : " + queryName
						+ "and it's measureList : " + detailsList);
				// main passes false, so a debug run computes, prints and builds the DD tables
				// without reporting any measure.
				if (isAddMeasures)
					addNewMeasure(queryName, detailsList);
			}// End of while

			// sort must run before finalProcessingOnDD, which reads only ddTblSort.
			sort();
			finalProcessingOnDD();
		}

	}

	public static void main(String[] args) {
		BWQueryStatTest temp = new BWQueryStatTest(args);
		Hashtable params = new Hashtable();
		temp.debugComputeMeasures(params, false);
	}

	/**
	 * Sessions are the size of the list under the query name in the inherited sessTbl; an unknown
	 * query counts as 0.
	 */
	private double findNumberOfSessions(String queryName) {
		double totalSessions = 0.0;
		ArrayList sessions = (ArrayList) sessTbl.get(queryName);
		if (sessions == null)
			return totalSessions;

		totalSessions = sessions.size();
		return totalSessions;

	}

	private double findNumberOfSteps(String queryName) {
		double totalSteps = 0.0;
		ArrayList steps = (ArrayList) stepTbl.get(queryName);
		if (steps == null)
			return totalSteps;

		totalSteps = steps.size();
		return totalSteps;
	}

	/**
	 * Adds up the invocation lists stored under each "query, fieldSep, step" key. For example,
	 * steps S1 and S2 with 3 and 2 invocations give 5.0; a step with no entry adds nothing.
	 */
	private double findNumberOfInvocations(String queryName) {
		double totalInvocations = 0.0;
		ArrayList steps = (ArrayList) stepTbl.get(queryName);
		if (steps == null)
			return totalInvocations;

		String currStep = "";
		for (int i = 0; i < steps.size(); i++) {
			currStep = (String) steps.get(i);
			String key = queryName + fieldSep + currStep;
			if (invocationsTbl.containsKey(key)) {
				totalInvocations = totalInvocations
						+ ((ArrayList) invocationsTbl.get(key)).size();
			}
		}
		return totalInvocations;
	}

	/**
	 * Sums column measureIndex over every record of the query and divides by the record count
	 * before rounding with round(…, 2); records holding 2.0, 3.0 and 4.0 give 9.0 / 3 = 3.0.
	 */
	protected double findAvgVal(String queryName, int measureIndex) {

		double var = 0.0;
		double avgOfAllVal = 0.0;
		ArrayList finalQueryTbl = (ArrayList) finalMainQueryTbl.get(queryName);
		for (int i = 0; i < finalQueryTbl.size(); i++) {
			ArrayList tempDetailsList = (ArrayList) finalQueryTbl.get(i);
			var = var + ((Double) tempDetailsList.get(measureIndex)).doubleValue();

		}
		avgOfAllVal = var / finalQueryTbl.size();
		return (new Double(round(avgOfAllVal, 2)).doubleValue());
	}

	/**
	 * Each record of a query is passed to addToSortedList with the literal arguments 8 and 5. The
	 * result goes through makeColumnAdjustmentForQuery with the tag "QUERY", and
	 * finalProcessingOnDD then uses whatever that call leaves in ddTblSort.
	 */
	private void sort() {

		Enumeration qkeys = finalMainQueryTbl.keys();
		while (qkeys.hasMoreElements()) {
			String query = (String) qkeys.nextElement();
			ArrayList finalQueryList = (ArrayList) finalMainQueryTbl.get(query);
			ArrayList sortedObjectsList = new ArrayList();
			for (int i = 0; i < finalQueryList.size(); i++) {
				addToSortedList(sortedObjectsList, 8, (ArrayList) finalQueryList
						.get(i), 5);
			}
			ddTblSort.put(query, sortedObjectsList);
		}// End of while
		printOut("final DD table before : " + ddTblSort);
		makeColumnAdjustmentForQuery(ddTblSort, "QUERY");
		printOut("final DD table after : " + ddTblSort);

	}

	/**
	 * Each row's values are joined with fieldSep and no trailing separator; with ";" as separator,
	 * the row [q1, 2.0, 5] becomes "q1;2.0;5".
	 */
	protected void finalProcessingOnDD() {
		Enumeration dkeys = ddTblSort.keys();
		while (dkeys.hasMoreElements()) {
			String dt = (String) dkeys.nextElement();
			ArrayList sortedArray = (ArrayList) ddTblSort.get(dt);
			ArrayList arrList = new ArrayList();
			StringBuffer str = null;
			for (int j = 0; j < sortedArray.size(); j++) {
				ArrayList tempAr = (ArrayList) sortedArray.get(j);
				str = new StringBuffer();
				for (int i = 0; i < tempAr.size(); i++) {
					str.append(tempAr.get(i));
					if (i != tempAr.size() - 1)
						str.append(fieldSep);
				}
				arrList.add(str.toString());
			}
			ddTbl.put(dt, arrList);
		}
		printOut("modified dd table is : " + ddTbl);

	}// End of finalProcessingOnDD

}// End of class
