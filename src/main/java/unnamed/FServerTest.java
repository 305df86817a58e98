/*
 * Turns the per-form Forms server counters returned by getServerMetrics into eight measures per
 * form, and fills three drill-down tables that FServerTest_DD reads. computeMeasures passes
 * al_params to collect, fetches the server list, and hands it to getFormsTestMeasures. That method
 * reads the per-form table at index 14, derives rates and averages, and stores parsed detail lines
 * in runningFormDDHT, closedFormDDHT and sqlStatementDDHT. Entries in those tables persist across
 * runs; a form's entry is replaced only when that form reports new details, and freeTest swaps in
 * empty tables.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class FServerTest extends EgOraForms9iPerfCollector {

	private ArrayList al_params;
	/**
	 * Shared by every instance and loaded once from EgTesterInfo. The empty value means not yet
	 * loaded, so the length check is repeated inside the lock on sync0 to stop two constructors
	 * from both loading it.
	 */
	protected static String fieldSep = new String("");
	protected static String sync0 = new String("x");

	/**
	 * Drill-down tables keyed by form name, each holding a list of detail lines. They are public
	 * so that FServerTest_DD can read them from the test object.
	 */
	public Hashtable runningFormDDHT = new Hashtable();
	public Hashtable closedFormDDHT = new Hashtable();
	public Hashtable sqlStatementDDHT = new Hashtable();

	public FServerTest(String[] args) {
		super(args);
		// The order of these four values is fixed: computeMeasures passes index 0 to
		// getServerMetrics.
		al_params = new ArrayList(4);
		al_params.add(getValueForParam("ORAHOMEDIR"));
		al_params.add(getValueForParam("FORMSWORKDIR"));
		al_params.add(getValueForParam("FORMSRUNTIME"));
		al_params.add(getValueForParam("TRCCLEANUPTIME"));

		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					EgTesterInfo tinfo = new EgTesterInfo("agent");
					fieldSep = tinfo.getDDSeparator1();
				}
			}
		}
	}

	public void freeTest() {
		runningFormDDHT = new Hashtable();
		closedFormDDHT = new Hashtable();
		sqlStatementDDHT = new Hashtable();
	}

	public void computeMeasures(Hashtable ht) {
		try {

			al_params.add(new Long(measurePeriod));
			collect(al_params);
			ArrayList al_server = getServerMetrics((String) al_params.get(0));
			System.out.println(entity + "," + reportingName
					+ " al_server " + al_server);

			// With no server data, no measure is sent at all, not even the default list below.
			if ((al_server == null) || (al_server.size() == 0))
				return;

			Hashtable formsMeasureHT = getFormsTestMeasures(al_server);

			if ((formsMeasureHT != null) && (formsMeasureHT.size() > 0)) {
				Enumeration eforms = formsMeasureHT.keys();
				while ((eforms != null) && eforms.hasMoreElements()) {
					String formname = "" + eforms.nextElement();
					ArrayList measureList = (ArrayList) formsMeasureHT
							.get(formname);
					System.out.println(entity + "," + reportingName
							+ " Formname " + formname + ",measureList "
							+ measureList);
					addNewMeasure(formname, measureList);
				}
			} else {
				// Fallback when no form has data: one unnamed row with zero running forms and -5
				// for the other seven measures, keeping the same eight-value shape as the per-form
				// rows.
				ArrayList measureList = new ArrayList();
				measureList.add(new Double(0.0));// Running forms
				measureList.add(new Double(-5.0));
				measureList.add(new Double(-5.0));
				measureList.add(new Double(-5.0));
				measureList.add(new Double(-5.0));
				measureList.add(new Double(-5.0));
				measureList.add(new Double(-5.0));
				measureList.add(new Double(-5.0));
				System.out
						.println(entity
								+ ","
								+ reportingName
								+ " formsMeasureHT is empty, sending default measure "
								+ measureList);
				addNewMeasure(measureList);
			}

		} catch (Exception e) {
			// Any failure is only logged, and no measure is sent for this run.
			System.out.println(entity + "," + reportingName + " Error "
					+ e.getMessage());
			e.printStackTrace();
		}
	}

	public Hashtable getFormsTestMeasures(ArrayList al_server) {
		Hashtable measureHT = new Hashtable();
		try {
			// Index 14 of the server list holds a Hashtable from form name to a list. Entries 0 to
			// 8 of that list are Long counters and entries 9 to 11 are detail lists.
			Hashtable fHT = (Hashtable) al_server.get(14);
			System.out.println(entity + "," + reportingName + " formsHT " + fHT);

			Enumeration eforms = fHT.keys();
			while ((eforms != null) && eforms.hasMoreElements()) {
				String formname = (String) eforms.nextElement();
				ArrayList alvals = (ArrayList) fHT.get(formname);
				double mTmFrm;

				// Rates use the time since the last test when it is known, otherwise measurePeriod
				// divided by 1000, e.g. 60000 gives 60.
				if (timeSinceLastTest > 0.0)
					mTmFrm = timeSinceLastTest;
				else
					mTmFrm = measurePeriod / 1000L;

				double requestCount = ((Long) alvals.get(0)).longValue();
				double requestTime = ((Long) alvals.get(1)).longValue();
				double pageCount = ((Long) alvals.get(2)).longValue();
				double pageTime = ((Long) alvals.get(3)).longValue();
				double sqlCount = ((Long) alvals.get(4)).longValue();
				double sqlTime = ((Long) alvals.get(5)).longValue();
				double runformCount = ((Long) alvals.get(6)).longValue();
				double formCloseCount = ((Long) alvals.get(7)).longValue();
				double requestTimeCount = ((Long) alvals.get(8)).longValue();

				if (runformCount > 0) {

					ArrayList formDetails = (ArrayList) alvals.get(9);
					ArrayList parsedFormDetails = new ArrayList();
					// Each detail entry is made into a string and passed to
					// findAndReplaceInfoString with the "~*~" token and fieldSep.
					for (int i = 0; i < formDetails.size(); i++)
						parsedFormDetails.add(findAndReplaceInfoString(""
								+ formDetails.get(i), "~*~", fieldSep));

					if ((parsedFormDetails != null)
							&& (parsedFormDetails.size() > 0))
						runningFormDDHT.put(formname, parsedFormDetails);
					System.out.println(entity + "," + reportingName
							+ " Running form details " + runningFormDDHT);
				}

				if (formCloseCount > 0) {

					ArrayList formDetails = (ArrayList) alvals.get(10);
					ArrayList parsedFormDetails = new ArrayList();

					for (int i = 0; i < formDetails.size(); i++)
						parsedFormDetails.add(findAndReplaceInfoString(""
								+ formDetails.get(i), "~*~", fieldSep));

					if ((parsedFormDetails != null)
							&& (parsedFormDetails.size() > 0))
						closedFormDDHT.put(formname, parsedFormDetails);
					System.out.println(entity + "," + reportingName
							+ " Closed form details  " + closedFormDDHT);
				}

				// averages are converted from milliseconds to seconds
				double avgRequestTime = ((requestTime > 0) && (requestTimeCount > 0)) ? (requestTime / requestTimeCount) / 1000
						: 0;
				// Worked values: requestTime 3000 over requestTimeCount 6 gives 500 ms, i.e. 0.5
				// above; requestCount 120 over mTmFrm 60 gives a rate of 2.0 here.
				double requestRate = (requestCount > 0) ? requestCount / mTmFrm : 0;
				double avgPageTime = ((pageTime > 0) && (pageCount > 0)) ? (pageTime / pageCount) / 1000
						: 0;
				double pageRate = (pageCount > 0) ? pageCount / mTmFrm : 0;
				double avgSQLStatementExecTime = ((sqlTime > 0) && (sqlCount > 0)) ? (sqlTime / sqlCount) / 1000
						: 0;
				double sqlStatementExecRate = (sqlCount > 0) ? sqlCount / mTmFrm : 0;

				ArrayList sqlDetails = (ArrayList) alvals.get(11);
				// SQL details are kept only when the average SQL time is positive. The list goes
				// through getSortedDDList with 3 before it is stored under the form name.
				if (avgSQLStatementExecTime > 0) {
					ArrayList sortedList = getSortedDDList(sqlDetails, 3);
					sqlStatementDDHT.put(formname, sortedList);
				}

				System.out.println(entity + "," + reportingName
						+ "sqlStatementDDHT " + sqlStatementDDHT);

				// Measure order is running, closed, request rate, page rate and SQL rate, then
				// average request, page and SQL times.
				ArrayList measureList = new ArrayList();
				measureList.add(new Double(runformCount));
				measureList.add(new Double(formCloseCount));
				measureList.add(new Double(requestRate));
				measureList.add(new Double(pageRate));
				measureList.add(new Double(sqlStatementExecRate));// SQL statement exec rate
				measureList.add(new Double(avgRequestTime));
				measureList.add(new Double(avgPageTime));
				measureList.add(new Double(avgSQLStatementExecTime));// SQL statement exec time
				measureHT.put(formname, measureList);
			}
			System.out.println(entity + "," + reportingName + " measureHT : "
					+ measureHT);
		} catch (Exception e) {
			System.out.println(entity + "," + reportingName + " Error "
					+ e.getMessage());
			e.printStackTrace();
		}
		// If an exception occurs, the forms handled before it are still returned.
		return measureHT;
	}

	public static void main(String[] args) {}
}
