/*
 * Turns report execution rows into per-report status counts. computeMeasures calls
 * getReportMeasures, then reads the rows stored in metricHash under
 * reportingName:targetHost:portNo and groups them by status and report. For each report it adds
 * nine values: success, canceled, internal error, parameter not set, parameter error, timeout,
 * aborted, rendering error and running. A Summary list of the totals follows. While counting,
 * getMeasure and genDDForRunningRprt fill the public dd tables with field-separated detail rows,
 * capped by ddRowCount, and freeTest replaces those tables with empty ones.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Counts the SSRS report executions per report and status, plus the reports
 * currently running, and reports a per-report and a summary measure list.
 * Detailed diagnosis rows are kept in the dd* tables.
 */

public class SSRSStatTest extends SSRSBase {
	/**
	 * Only read by the DD_row_count check in the constructor; it is never assigned elsewhere in
	 * this class.
	 */
	private String reportDuration = "";
	private String prevTimeCondition = "";
	private double duration = 0.0;
	/**
	 * Maximum detail rows per report and status. The loops stop when the row index equals it, so a
	 * whole value like 10 keeps rows 0 to 9.
	 */
	private double ddRowCount = 10.0;
	/**
	 * Detail rows keyed by report name, one table per non-success status plus ddCurrRunning for
	 * running reports. Each value is a list of field-separated strings, overwritten when that
	 * report is processed again and discarded by freeTest.
	 */
	public Hashtable ddErrorRprt = new Hashtable();
	public Hashtable ddCancelRprt = new Hashtable();
	public Hashtable ddRprtParamNotSet = new Hashtable();
	public Hashtable ddParamError = new Hashtable();
	public Hashtable ddTimoutExpired = new Hashtable();
	public Hashtable ddProcessAbort = new Hashtable();
	public Hashtable ddRenderErr = new Hashtable();
	public Hashtable ddCurrRunning = new Hashtable();
	/**
	 * Detail field separator shared by all instances; it stays empty until the first constructor
	 * loads it, and sync0 is the lock guarding that load.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");

	/**
	 * Constructor. Reads the DD_row_count parameter and the detailed
	 * diagnosis field separator.
	 * 
	 * @param args
	 *            The list of arguments passed to this test.
	 */
	public SSRSStatTest(String[] args) {
		super(args);
		setMeasureCount(this.measureCount);
		isNewDynamicInfoTest = true;
		String ddrowCount = getValueForParam("DD_row_count");
		// reportDuration is empty at this point, so the parse is always attempted; a missing or
		// non-numeric value throws, is caught and leaves ddRowCount at 10.
		if(ddrowCount != null&& !reportDuration.equalsIgnoreCase("NULL")||!reportDuration.equalsIgnoreCase("none")){
			try{
				ddRowCount = Double.parseDouble(ddrowCount);
			}catch(Exception e){
		}
		}
		// Double-checked load: the unlocked test skips the lock once the separator is set, and the
		// test inside the lock stops a thread that waited from loading it again.
		if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo tInfo = new EgTesterInfo("agent");
                    fieldSep = tInfo.getDDSeparator1();
                }
            }
        }
		needAgentlessDD = true; 
	}

	/**
	 * Groups the collected report executions by status and adds one measure
	 * list per report and a "Summary" measure list.
	 * 
	 * @param parmHash
	 *            not used
	 */
	@Override
	public void computeMeasures(Hashtable parmHash) {
		try {
			// Runs before the hashes are read; rows are then looked up under
			// reportingName:targetHost:portNo in metricHash and currentRunningHash.
			getReportMeasures();
			double totalsuccess = 0;
			double totalInternalError = 0;
			double totalcanceled = 0;
			double totalrprtParamNotSet = 0;
			double totalParamError = 0;
			double totaltimeoutExpired = 0;
			double totalprocessAborted = 0;
			double totalrenderingError = 0;
			double totalrunning = 0;			
			Hashtable insHash = new Hashtable();
			Hashtable reportHash = (Hashtable) metricHash.get(reportingName + ":" + targetHost + ":" + portNo);
			System.out.println(entity + ":reportHash:" + reportHash);
			// With no rows for this server, no per-report lists are added, but the Summary list is
			// still added with all zeros.
			if (reportHash != null && reportHash.size() > 0) {
				// The status maps live across the whole report loop and are keyed by report name,
				// so each report reads back only its own entry.
				Hashtable rSuccess = new Hashtable();
				Hashtable rInternalError = new Hashtable();
				Hashtable rjobWasCancel = new Hashtable();
				Hashtable rReportParameterValueNotSet = new Hashtable();
				Hashtable rParameterError = new Hashtable();
				Hashtable rReportTimeoutExpired = new Hashtable();
				Hashtable rProcessingAborted = new Hashtable();
				Hashtable rRenderingError = new Hashtable();

				Enumeration eRprt = reportHash.keys();
				while (eRprt.hasMoreElements()) {
					String rprtName = (String) eRprt.nextElement();
					ArrayList rprtList = (ArrayList) reportHash.get(rprtName);
					ArrayList measureList = new ArrayList();
					ArrayList dynamicDetails = new ArrayList();
					if (rprtList != null && rprtList.size() > 0) {

						// Each row is a list whose index 3 holds the status; rows with an empty
						// status, or one not matched below, are not counted.
						for (int k = 0; k < rprtList.size(); k++) {
							ArrayList rprtStatus = (ArrayList) rprtList.get(k);
							String status = (String) rprtStatus.get(3);
							if (status != null && status.length() > 0) {
								String rprtStatusName = status.trim();								
								// Status names match case-insensitively after trimming. Each
								// branch appends the row to this report's list in that status map,
								// creating the list on first use.
								if (rprtStatusName.equalsIgnoreCase("rsSuccess")) {
									if (rSuccess.containsKey(rprtName)) {
										ArrayList success = (ArrayList) rSuccess.get(rprtName);
										success.add(rprtStatus);
										rSuccess.put(rprtName, success);
									} else {
										ArrayList success = new ArrayList();
										success.add(rprtStatus);
										rSuccess.put(rprtName, success);
									}
								} else if (rprtStatusName.equalsIgnoreCase("rsInternalError")) {
									if (rInternalError.containsKey(rprtName)) {
										ArrayList internalError = (ArrayList) rInternalError.get(rprtName);
										internalError.add(rprtStatus);
										rInternalError.put(rprtName, internalError);
									} else {
										ArrayList internalError = new ArrayList();
										internalError.add(rprtStatus);
										rInternalError.put(rprtName, internalError);
									}
								} else if (rprtStatusName.equalsIgnoreCase("rsJobWasCanceled")) {
									if (rjobWasCancel.containsKey(rprtName)) {
										ArrayList jobWasCancel = (ArrayList) rjobWasCancel.get(rprtName);
										jobWasCancel.add(rprtStatus);
										rjobWasCancel.put(rprtName, jobWasCancel);
									} else {
										ArrayList jobWasCancel = new ArrayList();
										jobWasCancel.add(rprtStatus);
										rjobWasCancel.put(rprtName, jobWasCancel);
									}
								} else if (rprtStatusName.equalsIgnoreCase("rsReportParameterValueNotSet")) {
									if (rReportParameterValueNotSet.containsKey(rprtName)) {
										ArrayList reportParameterValueNotSet = (ArrayList) rReportParameterValueNotSet
												.get(rprtName);
										reportParameterValueNotSet.add(rprtStatus);
										rReportParameterValueNotSet.put(rprtName, reportParameterValueNotSet);
									} else {
										ArrayList reportParameterValueNotSet = new ArrayList();
										reportParameterValueNotSet.add(rprtStatus);
										rReportParameterValueNotSet.put(rprtName, reportParameterValueNotSet);
									}
								} else if (rprtStatusName.equalsIgnoreCase("rsParameterError")) {
									if (rParameterError.containsKey(rprtName)) {
										ArrayList parameterError = (ArrayList) rParameterError.get(rprtName);
										parameterError.add(rprtStatus);
										rParameterError.put(rprtName, parameterError);
									} else {
										ArrayList parameterError = new ArrayList();
										parameterError.add(rprtStatus);
										rParameterError.put(rprtName, parameterError);
									}
								} else if (rprtStatusName.equalsIgnoreCase("rsReportTimeoutExpired")) {
									if (rReportTimeoutExpired.containsKey(rprtName)) {
										ArrayList reportTimeoutExpired = (ArrayList) rReportTimeoutExpired.get(rprtName);
										reportTimeoutExpired.add(rprtStatus);
										rReportTimeoutExpired.put(rprtName, reportTimeoutExpired);
									} else {
										ArrayList reportTimeoutExpired = new ArrayList();
										reportTimeoutExpired.add(rprtStatus);
										rReportTimeoutExpired.put(rprtName, reportTimeoutExpired);
									}
								} else if (rprtStatusName.equalsIgnoreCase("rsProcessingAborted")) {
									if (rProcessingAborted.containsKey(rprtName)) {
										ArrayList processingAborted = (ArrayList) rProcessingAborted.get(rprtName);
										processingAborted.add(rprtStatus);
										rProcessingAborted.put(rprtName, processingAborted);
									} else {
										ArrayList processingAborted = new ArrayList();
										processingAborted.add(rprtStatus);
										rProcessingAborted.put(rprtName, processingAborted);
									}
								} else if (rprtStatusName.equalsIgnoreCase("rsRenderingError")) {
									if (rRenderingError.containsKey(rprtName)) {
										ArrayList renderingError = (ArrayList) rRenderingError.get(rprtName);
										renderingError.add(rprtStatus);
										rRenderingError.put(rprtName, renderingError);
									} else {
										ArrayList renderingError = new ArrayList();
										renderingError.add(rprtStatus);
										rRenderingError.put(rprtName, renderingError);
									}
								}
							}
						}
					}

					// For every status, getMeasure returns the report's rows, or an empty list,
					// and fills the matching dd table for each status except rsSuccess.
					ArrayList successList = getMeasure(rprtName, "rsSuccess", rSuccess);
					ArrayList internalErrorList = getMeasure(rprtName, "rsInternalError", rInternalError);
					ArrayList jobWasCancelList = getMeasure(rprtName, "rsJobWasCanceled", rjobWasCancel);
					ArrayList reportParameterValueNotSetList = getMeasure(rprtName, "rsReportParameterValueNotSet", rReportParameterValueNotSet);
					ArrayList parameterErrorList = getMeasure(rprtName, "rsParameterError", rParameterError);
					ArrayList reportTimeoutExpiredList = getMeasure(rprtName, "rsReportTimeoutExpired", rReportTimeoutExpired);
					ArrayList processingAbortedList = getMeasure(rprtName, "rsProcessingAborted", rProcessingAborted);
					ArrayList renderingErrorList = getMeasure(rprtName, "rsRenderingError", rRenderingError);					
					double totalRowProcess = 0.0;
					double totalRowErr = 0.0;
					double totalRowCancel = 0.0;
					double totalRowRprtParamNotset = 0.0;
					double totalRowProcessParamError = 0.0;
					double totalreportTimeoutExpired = 0.0;
					double totalProcessingAborted = 0.0;
					double totalRenderingError = 0.0;
					double totalrowRunning = 0.0;							
					// Counts are the list sizes: three success rows and one rendering error row
					// give 3.0 and 1.0.
					double suceess = successList.size();
					double internalError = internalErrorList.size();
					double jobWasCancel = jobWasCancelList.size();
					double reportParameterValueNotSetErr = reportParameterValueNotSetList.size();
					double parameterError = parameterErrorList.size();
					double reportTimeoutExpired = reportTimeoutExpiredList.size();
					double processingAborted = processingAbortedList.size();
					double renderingError = renderingErrorList.size();	
					
					// Running reports come from currentRunningHash under the same server key; a
					// report without running rows counts 0 and gets no running detail rows.
					Hashtable runnningReportHash = new Hashtable();
					runnningReportHash = (Hashtable) currentRunningHash.get(reportingName + ":"+ targetHost + ":" + portNo);
					if (runnningReportHash != null && runnningReportHash.size() > 0) {
						if (runnningReportHash.containsKey(rprtName)) {
							ArrayList currentReport = (ArrayList) runnningReportHash.get(rprtName);							
							genDDForRunningRprt(rprtName, currentReport);
							totalrowRunning = currentReport.size();
						}
					}

					// Adds this report's counts to the Summary totals.
					totalsuccess += suceess;
					totalInternalError += internalError;
					totalcanceled += jobWasCancel;
					totalrprtParamNotSet += reportParameterValueNotSetErr;
					totalParamError += parameterError;
					totaltimeoutExpired += reportTimeoutExpired;
					totalprocessAborted += processingAborted;
					totalrenderingError += renderingError;
					totalrunning += totalrowRunning;
					

					// Values go in this order: success, canceled, internal error, parameter not
					// set, parameter error, timeout, aborted, rendering error, running. Canceled
					// precedes internal error here, unlike the grouping order above, and the
					// Summary list uses the same order.
					measureList.add(new Double(suceess));
					measureList.add(new Double(jobWasCancel));
					measureList.add(new Double(internalError));
					measureList.add(new Double(reportParameterValueNotSetErr));
					measureList.add(new Double(parameterError));
					measureList.add(new Double(reportTimeoutExpired));
					measureList.add(new Double(processingAborted));
					measureList.add(new Double(renderingError));
					measureList.add(new Double(totalrowRunning));					
					System.out.println(entity + " ReportingName " + reportingName + " MeasureList :" + measureList);
					addNewMeasure(rprtName, measureList);
				}
			}
			ArrayList mlist = new ArrayList();
			mlist.add(new Double(totalsuccess));
			mlist.add(new Double(totalcanceled));
			mlist.add(new Double(totalInternalError));
			mlist.add(new Double(totalrprtParamNotSet));
			mlist.add(new Double(totalParamError));
			mlist.add(new Double(totaltimeoutExpired));
			mlist.add(new Double(totalprocessAborted));
			mlist.add(new Double(totalrenderingError));
			mlist.add(new Double(totalrunning));				
			addNewMeasure("Summary",mlist);			
		} catch (Exception e) {
			// Any exception is logged with the server details and ends the cycle; per-report lists
			// already added remain, and the Summary list is then not added.
			logToErrorFile("Error :", (entity + " computeMeasures targetHost :" + targetHost + " reportingName :"
					+ reportingName + " Port :" + portNo), e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds up to ddRowCount detail rows for a report's running executions from the row indexes 0
	 * to 3. Each row has seven fields: two placeholders, start, end, user, a placeholder and the
	 * count.
	 */
	private void genDDForRunningRprt(String rprtName, ArrayList ruuningRprtList){
		ArrayList rListDD = new ArrayList();
		for (int i = 0; i < ruuningRprtList.size()&& i != ddRowCount; i++) {
			ArrayList reportList = (ArrayList) ruuningRprtList.get(i);
			String ddMsgInfo = "";
	        String ddLocation = "";
	        double dVal = 0;
	        String values = "";
			String timeStart = (String) reportList.get(0);
			String timeEnd = (String) reportList.get(1);
			String userName = (String) reportList.get(2);
			// Index 3 of a running row must hold a Double; any other type makes the cast throw,
			// and the exception reaches the catch in computeMeasures.
			double rowProcessed = (Double) reportList.get(3);
			rListDD.add("-"+fieldSep+ "-"+fieldSep+ timeStart+fieldSep+timeEnd+fieldSep+userName+fieldSep+"-"+fieldSep+rowProcessed);
			// The same list is stored on every pass, so the table entry holds all rows built so
			// far.
			ddCurrRunning.put(rprtName, rListDD);
		}		
	}
	
	/**
	 * Returns the rows stored for reportName in rprtHash, or an empty list when it has none. For
	 * statuses other than rsSuccess, it also turns up to ddRowCount of those rows into detail rows
	 * stored under the report name in that status's dd table.
	 */
	private ArrayList getMeasure(String reportName, String rprtListName, Hashtable rprtHash) {
		ArrayList currentmetricList = new ArrayList();
		try {
			if (rprtHash != null && rprtHash.size() > 0) {				
				Enumeration e = rprtHash.keys();			
				while (e.hasMoreElements()) {
					String rName = (String) e.nextElement();
					if (!rName.equals(reportName)) {
						continue;
					}
					currentmetricList = (ArrayList) rprtHash.get(rName);
					if(!rprtListName.equalsIgnoreCase("rsSuccess")){
					ArrayList rListDD = new ArrayList();						
						for (int i = 0; i < currentmetricList.size()&& i != ddRowCount; i++) {
							ArrayList reportList = (ArrayList) currentmetricList.get(i);
							String ddMsgInfo = "";
					        String ddLocation = "";
					        double dVal = 0;
					        String values = "";
							String timeStart = (String) reportList.get(0);
							String timeEnd = (String) reportList.get(1);
							// Status rows carry report parameters at index 4 and a description at
							// index 5. The detail row holds start, end, two placeholders,
							// parameters, description and a placeholder.
							String reportParameters = (String) reportList.get(4);
							String description = (String) reportList.get(5);
							rListDD.add(timeStart+fieldSep+timeEnd+fieldSep+"-"+fieldSep+"-"+fieldSep+reportParameters+fieldSep+description+fieldSep+"-");						
						}
						if(rprtListName.equalsIgnoreCase("rsInternalError")){
							ddErrorRprt.put(reportName, rListDD);
						}else if(rprtListName.equalsIgnoreCase("rsJobWasCanceled")){
							ddCancelRprt.put(reportName, rListDD);
						}else if(rprtListName.equalsIgnoreCase("rsReportParameterValueNotSet")){
							ddRprtParamNotSet.put(reportName, rListDD);
						}else if(rprtListName.equalsIgnoreCase("rsParameterError")){
							ddParamError.put(reportName, rListDD);
						}else if(rprtListName.equalsIgnoreCase("rsReportTimeoutExpired")){
							ddTimoutExpired.put(reportName, rListDD);
						}else if(rprtListName.equalsIgnoreCase("rsProcessingAborted")){
							ddProcessAbort.put(reportName, rListDD);
						}else if(rprtListName.equalsIgnoreCase("rsRenderingError")){
							ddRenderErr.put(reportName, rListDD);
						}
					}
				}
			}
		} catch (Exception e) {
			// A failure is printed, and the list found before it, or the empty list, is still
			// returned, so the caller counts it.
			e.printStackTrace();
		}
		return currentmetricList;
	}
	
	/**
	 * Discards all collected detail rows by swapping in new empty tables.
	 */
	@Override
	public void freeTest(){
		ddErrorRprt = new Hashtable();
		ddCancelRprt = new Hashtable();
		ddRprtParamNotSet = new Hashtable();
		ddParamError = new Hashtable(); 
		ddTimoutExpired = new Hashtable();
		ddProcessAbort = new Hashtable(); 
		ddRenderErr = new Hashtable(); 
		ddCurrRunning = new Hashtable(); 
	}

	/**
	 * This method is used to convert the string to a double. If the string is
	 * empty, it returns 0 without throwing an exception
	 * 
	 * @param stringIn
	 *            the String containing a double that we want to convert to a
	 *            double
	 * @return the double representation of the string or 0 if the string was
	 *         empty
	 */
	private double stringToDouble(String stringIn) {
		double d = 0.0;
		try {
			// Null, empty and non-numeric input all end in the catch and give 0.
			d = Double.parseDouble(stringIn);
		} catch (Exception e) {
			d = 0;
		}
		return d;
	}

	/**
	 * This is a helper method to make the code less cluttered. It closes a
	 * resultset.
	 * 
	 * @param RS
	 *            the resultset we want to close
	 */
	private void closeRs(ResultSet RS) {
		if (RS != null) {
			try {
				// Failures from close are ignored; setting RS to null only clears the local
				// parameter.
				RS.close();
				RS = null;
			} catch (Exception e) {
				// Ignore this error
			}
		}
	}

	/**
	 * This is a helper method to make the code less cluttered. It closes an
	 * SQL Statement.
	 * 
	 * @param stmt
	 *            the SQL statement we want to close
	 */
	private void closeStmt(Statement stmt) {
		if (stmt != null) {
			try {
				// Failures from close, including Throwables that are not Exceptions, are printed
				// rather than thrown.
				stmt.close();
				stmt = null;
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	/**
	 * This is a helper method to make the code less cluttered. It closes an SQL
	 * Connection.
	 * 
	 * @param conn
	 *            the SQL connection we want to close
	 */
	private void closeConn(Connection conn) {
		if (conn != null) {
			try {
				// Same handling as closeStmt: failures from close are printed rather than thrown.
				conn.close();
				conn = null;
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	/**
	 * Builds the test from the command-line arguments and runs one measurement cycle with an empty
	 * parameter table.
	 */
	public static void main(String args[]) {
		SSRSStatTest cst = new SSRSStatTest(args);
		Hashtable ht = new Hashtable();
		cst.computeMeasures(ht);
	}

}
