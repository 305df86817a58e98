package unnamed;

import com.egurkha.util.EgSorter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Uploads the detailed diagnosis rows collected by PrintJobStatTest.
 * For every measure the test collects, this class has a matching ..._dd(...) method.
 */
public class PrintJobStatTest_DD extends EgTest_DD {	

	boolean uploadStatus = false;
	
	public PrintJobStatTest_DD(String entity) {
		super(entity);
	}

	public void OK_status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, 
							String siteName, String info, String msmtHost, 
							String msmtTime, String state, EgTest parentTest) {

		try {
			//get the complete set of data for this attribute as keyed out by the Test:
			PrintJobStatTest loadedTest = (PrintJobStatTest)parentTest;
			// The bucket key must match the key PrintJobStatTest used when filing the job. A
			// missing or empty bucket returns early, so nothing is uploaded for this measure.
			ArrayList tmpDataList = (ArrayList)loadedTest.ddHash.get("OK");
			if ((tmpDataList == null) || (tmpDataList.size() == 0)) {
				return;
			}
		
			processData("OK", tmpDataList);
			
		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", "PrintJobStatTest_DD", errMsg);
		}
		
		try {
			// This upload still runs if processData failed. In that case it sends whatever lines
			// were added before the failure.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, 
												siteName, info, msmtHost, 
												msmtTime, state);
	
			if (uploadStatus) {
				//upload succeeded
			} else {
				//upload failed
			}
		
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading Print Job Status Test");
		}
		
	}	

	public void Error_status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, 
								String siteName, String info, String msmtHost, 
								String msmtTime, String state, EgTest parentTest) {

		try {
			//get the complete set of data for this attribute as keyed out by the Test:
			PrintJobStatTest loadedTest = (PrintJobStatTest)parentTest;
			// Reads the "Error" bucket. An empty bucket returns before the upload, so nothing is
			// uploaded for this measure.
			ArrayList tmpDataList = (ArrayList)loadedTest.ddHash.get("Error");
			if ((tmpDataList == null) || (tmpDataList.size() == 0)) {
				return;
			}
		
			processData("Error", tmpDataList);
			
		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", "PrintJobStatTest_DD", errMsg);
		}
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, 
												siteName, info, msmtHost, 
												msmtTime, state);
	
			if (uploadStatus) {
				//upload succeeded
			} else {
				//upload failed
			}
		
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading Print Job Status Test");
		}
		
	}	

	public void Degraded_status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, 
									String siteName, String info, String msmtHost, 
									String msmtTime, String state, EgTest parentTest) {

		try {
			//get the complete set of data for this attribute as keyed out by the Test:
			PrintJobStatTest loadedTest = (PrintJobStatTest)parentTest;
			// Reads the "Degraded" bucket; an empty one means no upload.
			ArrayList tmpDataList = (ArrayList)loadedTest.ddHash.get("Degraded");
			if ((tmpDataList == null) || (tmpDataList.size() == 0)) {
				return;
			}
		
			processData("Degraded", tmpDataList);
			
		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", "PrintJobStatTest_DD", errMsg);
		}
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, 
												siteName, info, msmtHost, 
												msmtTime, state);
	
			if (uploadStatus) {
				//upload succeeded
			} else {
				//upload failed
			}
		
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading Print Job Status Test");
		}
		
	}	

	public void Unknown_status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, 
									String siteName, String info, String msmtHost, 
									String msmtTime, String state, EgTest parentTest) {

		try {
			//get the complete set of data for this attribute as keyed out by the Test:
			PrintJobStatTest loadedTest = (PrintJobStatTest)parentTest;
			// Reads the "Unknown" bucket; an empty one means no upload.
			ArrayList tmpDataList = (ArrayList)loadedTest.ddHash.get("Unknown");
			if ((tmpDataList == null) || (tmpDataList.size() == 0)) {
				return;
			}
		
			processData("Unknown", tmpDataList);
			
		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", "PrintJobStatTest_DD", errMsg);
		}
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, 
												siteName, info, msmtHost, 
												msmtTime, state);
	
			if (uploadStatus) {
				//upload succeeded
			} else {
				//upload failed
			}
		
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading Print Job Status Test");
		}
		
	}	

	public void Pred_fail_status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, 
									String siteName, String info, String msmtHost, 
									String msmtTime, String state, EgTest parentTest) {

		try {
			//get the complete set of data for this attribute as keyed out by the Test:
			PrintJobStatTest loadedTest = (PrintJobStatTest)parentTest;
			// The key "Pred Fail" contains a space and must match the test's key exactly as
			// written.
			ArrayList tmpDataList = (ArrayList)loadedTest.ddHash.get("Pred Fail");
			if ((tmpDataList == null) || (tmpDataList.size() == 0)) {
				return;
			}
		
			processData("Pred Fail", tmpDataList);
			
		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", "PrintJobStatTest_DD", errMsg);
		}
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, 
												siteName, info, msmtHost, 
												msmtTime, state);
	
			if (uploadStatus) {
				//upload succeeded
			} else {
				//upload failed
			}
		
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading Print Job Status Test");
		}
		
	}	

	public void Starting_status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, 
									String siteName, String info, String msmtHost, 
									String msmtTime, String state, EgTest parentTest) {

		try {
			//get the complete set of data for this attribute as keyed out by the Test:
			PrintJobStatTest loadedTest = (PrintJobStatTest)parentTest;
			// Reads the "Starting" bucket; an empty one means no upload.
			ArrayList tmpDataList = (ArrayList)loadedTest.ddHash.get("Starting");
			if ((tmpDataList == null) || (tmpDataList.size() == 0)) {
				return;
			}
		
			processData("Starting", tmpDataList);
			
		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", "PrintJobStatTest_DD", errMsg);
		}
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, 
												siteName, info, msmtHost, 
												msmtTime, state);
	
			if (uploadStatus) {
				//upload succeeded
			} else {
				//upload failed
			}
		
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading Print Job Status Test");
		}
		
	}	

	public void Stopping_status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, 
									String siteName, String info, String msmtHost, 
									String msmtTime, String state, EgTest parentTest) {

		try {
			//get the complete set of data for this attribute as keyed out by the Test:
			PrintJobStatTest loadedTest = (PrintJobStatTest)parentTest;
			// Reads the "Stopping" bucket; an empty one means no upload.
			ArrayList tmpDataList = (ArrayList)loadedTest.ddHash.get("Stopping");
			if ((tmpDataList == null) || (tmpDataList.size() == 0)) {
				return;
			}
		
			processData("Stopping", tmpDataList);
			
		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", "PrintJobStatTest_DD", errMsg);
		}
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, 
												siteName, info, msmtHost, 
												msmtTime, state);
	
			if (uploadStatus) {
				//upload succeeded
			} else {
				//upload failed
			}
		
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading Print Job Status Test");
		}
		
	}	

	public void Service_status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, 
									String siteName, String info, String msmtHost, 
									String msmtTime, String state, EgTest parentTest) {

		try {
			//get the complete set of data for this attribute as keyed out by the Test:
			PrintJobStatTest loadedTest = (PrintJobStatTest)parentTest;
			// Reads the "Service" bucket; an empty one means no upload.
			ArrayList tmpDataList = (ArrayList)loadedTest.ddHash.get("Service");
			if ((tmpDataList == null) || (tmpDataList.size() == 0)) {
				return;
			}
		
			processData("Service", tmpDataList);
			
		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", "PrintJobStatTest_DD", errMsg);
		}
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, 
												siteName, info, msmtHost, 
												msmtTime, state);
	
			if (uploadStatus) {
				//upload succeeded
			} else {
				//upload failed
			}
		
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading Print Job Status Test");
		}
		
	}	

	public void Stressed_status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, 
									String siteName, String info, String msmtHost, 
									String msmtTime, String state, EgTest parentTest) {

		try {
			//get the complete set of data for this attribute as keyed out by the Test:
			PrintJobStatTest loadedTest = (PrintJobStatTest)parentTest;
			// Reads the "Stressed" bucket; an empty one means no upload.
			ArrayList tmpDataList = (ArrayList)loadedTest.ddHash.get("Stressed");
			if ((tmpDataList == null) || (tmpDataList.size() == 0)) {
				return;
			}
		
			processData("Stressed", tmpDataList);
			
		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", "PrintJobStatTest_DD", errMsg);
		}
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, 
												siteName, info, msmtHost, 
												msmtTime, state);
	
			if (uploadStatus) {
				//upload succeeded
			} else {
				//upload failed
			}
		
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading Print Job Status Test");
		}
		
	}	

	public void Non_recover_status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, 
										String siteName, String info, String msmtHost, 
										String msmtTime, String state, EgTest parentTest) {

		try {
			//get the complete set of data for this attribute as keyed out by the Test:
			PrintJobStatTest loadedTest = (PrintJobStatTest)parentTest;
			// The key here is "NonRecover", not the method's spelling, because it has to match the
			// test's key.
			ArrayList tmpDataList = (ArrayList)loadedTest.ddHash.get("NonRecover");
			if ((tmpDataList == null) || (tmpDataList.size() == 0)) {
				return;
			}
		
			processData("NonRecover", tmpDataList);
			
		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", "PrintJobStatTest_DD", errMsg);
		}
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, 
												siteName, info, msmtHost, 
												msmtTime, state);
	
			if (uploadStatus) {
				//upload succeeded
			} else {
				//upload failed
			}
		
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading Print Job Status Test");
		}
		
	}	

	public void No_contact_status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, 
									String siteName, String info, String msmtHost, 
									String msmtTime, String state, EgTest parentTest) {

		try {
			//get the complete set of data for this attribute as keyed out by the Test:
			PrintJobStatTest loadedTest = (PrintJobStatTest)parentTest;
			// "No Contact" contains a space and must match the test's key.
			ArrayList tmpDataList = (ArrayList)loadedTest.ddHash.get("No Contact");
			if ((tmpDataList == null) || (tmpDataList.size() == 0)) {
				return;
			}
		
			processData("No Contact", tmpDataList);
			
		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", "PrintJobStatTest_DD", errMsg);
		}
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, 
												siteName, info, msmtHost, 
												msmtTime, state);
	
			if (uploadStatus) {
				//upload succeeded
			} else {
				//upload failed
			}
		
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading Print Job Status Test");
		}
		
	}	

	public void Lost_Comm_status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, 
									String siteName, String info, String msmtHost, 
									String msmtTime, String state, EgTest parentTest) {

		try {
			//get the complete set of data for this attribute as keyed out by the Test:
			PrintJobStatTest loadedTest = (PrintJobStatTest)parentTest;
			// "Lost Comm" contains a space and must match the test's key.
			ArrayList tmpDataList = (ArrayList)loadedTest.ddHash.get("Lost Comm");
			if ((tmpDataList == null) || (tmpDataList.size() == 0)) {
				return;
			}
		
			processData("Lost Comm", tmpDataList);
			
		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", "PrintJobStatTest_DD", errMsg);
		}
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, 
												siteName, info, msmtHost, 
												msmtTime, state);
	
			if (uploadStatus) {
				//upload succeeded
			} else {
				//upload failed
			}
		
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading Print Job Status Test");
		}
		
	}	

	public void Jobs_over_config_limit_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, 
											String siteName, String info, String msmtHost, 
											String msmtTime, String state, EgTest parentTest) {

		try {
			//get the complete set of data for this attribute as keyed out by the Test:
			PrintJobStatTest loadedTest = (PrintJobStatTest)parentTest;
			// This bucket holds jobs at or over the configured size. Those jobs also sit in their
			// own status bucket.
			ArrayList tmpDataList = (ArrayList)loadedTest.ddHash.get("JobsOverConfigLimit");
			if ((tmpDataList == null) || (tmpDataList.size() == 0)) {
				return;
			}
		
			processData("JobsOverConfigLimit", tmpDataList);
			
		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", "PrintJobStatTest_DD", errMsg);
		}
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, 
												siteName, info, msmtHost, 
												msmtTime, state);
	
			if (uploadStatus) {
				//upload succeeded
			} else {
				//upload failed
			}
		
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading Print Job Status Test");
		}
		
	}	


	/**
	 * Builds one output line per job, sorts the lines by size from largest to smallest and adds
	 * them in that order. Any exception drops the remaining work for this key.
	 */
	private void processData(String inKey, ArrayList tmpDataList) {

		try {

			int numVal = tmpDataList.size();
			ArrayList listOfLines = new ArrayList();
			for (int k = 0; k < numVal; k++) {
				ArrayList tmpList = (ArrayList)tmpDataList.get(k);
				// Every job needs at least 12 tokens, because index 11 is read below.
				if ((tmpList == null) || (tmpList.size() < 12)) {
					//atleast 12 tokens expected = should never happen.
					continue;
				}

				String tmp0 = (String)tmpList.get(0);
				String tmp1 = (String)tmpList.get(1);
				String tmp2 = (String)tmpList.get(2);
				String tmp3 = (String)tmpList.get(3);
				String tmp4 = (String)tmpList.get(4);
				String tmp5 = (String)tmpList.get(5);
				String tmp6 = (String)tmpList.get(6);
				String tmp7 = (String)tmpList.get(7);
				String tmp8 = (String)tmpList.get(8);
				String tmp9 = (String)tmpList.get(9);
				String tmp10 = (String)tmpList.get(10);
				String tmp11 = (String)tmpList.get(11);
				
				// A time that cannot be parsed comes back as -5 ms and is still formatted as a
				// date.
				long jobTS = getMilliSecsFromString(tmp11);
				Date jobDate = new Date(jobTS);
				// The pattern gives a 12-hour clock with an AM/PM marker, and the date is
				// formatted in this JVM's default time zone.
				SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
				String jobDateStr = formatter.format(jobDate);	

				//convert print size value (from KB) to MB; it is rounded to 4 decimals in the line
				double printSizeInMB = Double.parseDouble(tmp7);
				// Example: 3072 KB becomes 3.0 MB.
				printSizeInMB = printSizeInMB / 1024.0;

				// The status (token 4) is left out of the middle of the line. The size column
				// carries the MB value in place of the raw KB value.
				String printLine = (tmp0 + fieldSep + tmp1 + fieldSep + tmp2 +
									fieldSep + tmp3 + fieldSep +
									tmp5 + fieldSep + tmp6 + fieldSep + round(printSizeInMB, 4) +
									fieldSep + tmp8 + fieldSep + tmp9 + fieldSep +
									tmp10 + fieldSep + jobDateStr
									);
				
				//always add printSizeInMB to column for sorting:
				//Now set the status toward the end:

				if (inKey.equalsIgnoreCase("JobsOverConfigLimit")) {
					// Only the over-limit list shows each job's status, because it mixes statuses.
					// The per-status lists put "-" in that column so every line keeps the same
					// number of fields.
					printLine = (printLine + fieldSep + tmp4);
				} else {
					printLine = (printLine + fieldSep + "-");
				}

				ArrayList linePlusVal = new ArrayList();
				linePlusVal.add(printLine);
				// The numeric size sits next to the text line so the sort compares numbers, not
				// text.
				linePlusVal.add(new Double(printSizeInMB));

				listOfLines.add(linePlusVal);

			} //for k
			
			//sort on the print size column, descending
			EgSorter eSorter = new EgSorter(listOfLines, 2);
			listOfLines = (ArrayList)eSorter.sort(2, "Double", "desc");

			if ((listOfLines != null) && (listOfLines.size() > 0)) {
				int numLines = listOfLines.size();
				//pass one printLine at a time for uplink:
				for (int m = 0; m < numLines; m++) {
					ArrayList tmpLine = (ArrayList)listOfLines.get(m);
					addLine((String)tmpLine.get(0));
				}				
			}

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}		


	}

	/**
	 * Converts a datetime string of the form yyyyMMddHHmmss.ffffff followed by a signed zone offset in minutes
	 * into milliseconds; returns -5 if the string cannot be parsed.
	 */
	private long getMilliSecsFromString(String inStg) {
		
		// -5 is the value returned for every input that cannot be parsed.
		long currTimeInMsec = -5;

		if ((inStg == null) || (inStg.trim().length() == 0)) {
			return currTimeInMsec;
		}

		// A time starting with 00010101000000 marks a missing time and is returned as -5.
		if (inStg.startsWith("00010101000000")) {
			return (-5);
		}

		//the date part runs up to the "+" or "-"; what follows is the zone offset in minutes
		int zoneInd = 0; // 0:postive; 1:negative
		int plusPos = inStg.indexOf("+");
		if (plusPos < 0) {
			// A minus sign is accepted only after the first character, so a leading sign is never
			// taken as the zone separator. The search runs only when there is no "+".
			int minusPos = inStg.indexOf("-");
			if (minusPos > 0) {
				plusPos = minusPos;
				zoneInd = 1;
			}
		}

		if (plusPos < 0) {
			//did not get strings in expected format
			return (-5);
		}

		// From "20100125124847.500000+330", dateStr is "20100125124847.500000" and timeZoneStr is
		// "330".
		String dateStr = inStg.substring(0,plusPos);
		String timeZoneStr = inStg.substring(plusPos+1);

		int separator = dateStr.indexOf(".");
		if (separator < 0) {
			separator = dateStr.indexOf(",");
		}

		if (separator < 0) {
			//could not extract date
			return (-5);
		}
		
		//example: 20100125124847.500000
		String pureDate = dateStr.substring(0, separator);
		// "500000" microseconds becomes 500 ms below. A fraction that does not parse adds nothing.
		String microSecs = dateStr.substring(separator+1);
		
		try {
			//extract date part
			SimpleDateFormat remoteFormatter = new SimpleDateFormat("yyyyMMddHHmmss");	
			// The date part is parsed in this JVM's default time zone.
			Date remoteDate = remoteFormatter.parse(pureDate);
			if (remoteDate == null) {
				return (-5);
			}

			//if we are here, we have some value:
			long currTimeUzCfmt = 0;
			long microSecsLong = 0;

			try {
				currTimeUzCfmt = remoteDate.getTime();

				if (microSecs.length() > 0) {
					microSecsLong = Long.parseLong(microSecs);
				}
				//convert from micro seconds to millisecs
				if (microSecsLong > 0) {
					microSecsLong = microSecsLong/1000L;
				}
			} catch (Exception e) {
			}

			currTimeInMsec = currTimeUzCfmt + microSecsLong;

			long msecLong = 0;

			try {
				if (timeZoneStr.length() > 0) {
					// An offset that does not parse counts as 0, leaving the time unshifted.
					msecLong = Long.parseLong(timeZoneStr);
				}

				if (msecLong > 0) {
					// Example: 330 minutes is 330 * 60 * 1000 = 19,800,000 ms.
					msecLong = msecLong * 60L * 1000L; //convert from mins to millisecs
				}

			} catch (Exception e) {
				msecLong = 0;
			}
			
			// A "+" offset is subtracted and a "-" offset is added. With "+330", the 19,800,000 ms
			// is taken off the parsed time.
			if (zoneInd != 0) {
				currTimeInMsec = currTimeInMsec + msecLong;
			} else {
				currTimeInMsec = currTimeInMsec - msecLong;
			}

		} catch (Exception e) {
			return (-5);
		} //end try-catch

		return currTimeInMsec;

	}


}
