package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class HCPBase extends EgSnmpGenericTest {
	
	/**
	 * Initialize the parameters required for data collection
	 * 
	 * @param agrgs
	 *            This is string array type
	 */
	public HCPBase(String[] agrgs) {
		super(agrgs);
		/*
		 * Marks this test as a configuration information test.
		 */
		setConfigInfoTestFlag(true);
		/*
		 * get parameter values for snmpPort, snmpVersion and snmpCommunity
		 */
		needAgentlessDD = true;
		this.snmpPortNo = getValueForParam("snmpPort");
		this.snmpVersion = getValueForParam("snmpVersion");
		this.community = getValueForParam("snmpCommunity");
		
		// Double-checked so the separator is fetched once per process and shared by all instances.
		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					// Assigning the shared static string under the lock ensures only one thread
					// initializes it.
					fieldSep = (new EgTesterInfo("agent")).getDDSeparator1();
				}
				
			}
		}
	}// end of constructor
	
	protected static final String DEBUG_COMPUTE_MEASURE_METHOD_NAME = "[debugComputeMeasures] :";
	protected static final double DEFAULT_MINUS_FIVE = -5.0;
	protected static final double DEFAULT_MINUS_ONE = -1.0;
	protected static final double BYTES_TO_KB = 1024d;
	protected static final double BYTES_TO_MB = 1024d * 1024d;
	protected static final double BYTES_TO_GB = 1024d * 1024d * 1024d;
	protected static final double BYTES_TO_TB = 1024d * 1024d * 1024d * 1024d;
	
	protected static final double KB_TO_MB = 1024d;
	protected static final double MB_TO_GB = 1024d;
	
	private static final String HCP_TIME_FORMAT = "EEE MMM d HH:mm:ss yyyy";
	private static final String EG_TIME_FORMAT = "MM/dd/yyyy HH:mm:ss";
	
	protected static final String TEMPERATURE = "Temp_";
	protected static final String CELCIOUS = "C";
	protected static final String VOLT = "Volt_";
	protected static final String VOLTS = "Volts";
	protected static final String FAN = "Fan_";
	protected static final String RPM = "RPM";
	protected static final String CAPCITY_BALANCING = "Capcity balancing";
	protected static final String COMPRESSION = "Compression";
	protected static final String CONTENT_VERIFICATION = "Content verification";
	protected static final String DUPLICATE_ELIMINATION = "Duplicate elimination";
	protected static final String GARBAGE_COLLECTION = "Garbage collection";
	protected static final String PROTECTION = "Protection";
	protected static final String SCAVENGING = "Scavenging";
	protected static final String STORAGE_TIERING = "Storage tiering";
	protected static final String DISPOSITION = "Disposition";
	
	/**
	 * String variable which will be hold the log messages
	 *
	 */
	protected String logMessage = null;
	
	protected static String fieldSep = new String("");
	protected static String sync0 = new String("x");
	
	protected double WARNING_DAYS = 100.0;
	
	/**
	 * This method runs the SNMP query for the given OID and frames the hash table with the returned key and value
	 * pairs
	 * 
	 * @param oidValue
	 *            the OID to query
	 * @return dataHash This is hashtable type
	 * 
	 */
	protected Hashtable getMeasures(String oidValue) {
		String methodName = methodNameTemplate("getMeasures");
		Hashtable dataHash = new Hashtable(); // Creating a Hash table
		String mOrignalKey = "";
		String mKey = "";
		String lineText = "";
		boolean flag = false;
		
		flag = runSnmpCmdForOid(oidValue);
		// Runs the snmpwalk for the particular oidvalue
		try {
			if (flag) {
				// Each left-hand side becomes a key, so duplicate keys keep the last value; blank
				// right-hand sides are stored as "-".
				for (int i = 0; i < lhs.length; i++) {
					mKey = lhs[i].trim();
					if (rhs[i] != null && rhs[i].trim().length() > 0) {
						lineText = rhs[i].trim();
					} else {
						lineText = "-";
					}
					dataHash.put(mKey, lineText);
				}
			}
		} catch (Exception ex) {
			printOutStackTrace(methodName + "Exception occured ", ex);
		}
		return dataHash;
	}// end of getMeasures() method
	
	/**
	 * This is the generic method which will be returning string after removing double quotes. Used for variable of type
	 * java.lang.String
	 *
	 * @param inputString
	 *            This is the String type
	 * @return outString This is string type
	 * 
	 */
	protected String removeDoubleQuotes(String inputString) {
		String methodName = methodNameTemplate("removeDoubleQuotes");
		String outString = "";
		
		if (inputString != null && inputString.trim().length() != 0) {
			// This is a token-based replace, so leading and trailing quotes disappear and runs of
			// quotes collapse; an all-quote input is returned unchanged.
			outString = replaceAll(inputString, "\"", "");
		} else {
			outString = "";
		}
		return outString;
	}// end of removeDoubleQuotes() method
	
	/**
	 * This is the generic method which will be returning UTC milliseconds of the time string provided in the string
	 * format i.e. "EEE MMM d HH:mm:ss yyyy"
	 */
	protected long getHCPNodeBootTime(String hcpNodeBootTime) {
		String methodName = methodNameTemplate("getHCPNodeBootTime");
		long bootTime = getHCPTimeConvertToMilliSeconds(hcpNodeBootTime);
		return bootTime;
	}// end of getHCPNodeBootTime() method
	
	/**
	 * This is the generic method which will be returning UTC milliseconds of the time string provided in the string
	 * format i.e. "EEE MMM d HH:mm:ss yyyy"
	 */
	protected long getHCPLicenseExpireDateTime(String hcpLicenseExpireTime) {
		String methodName = methodNameTemplate("getHCPLicenseExpireDateTime");
		long expireTime = getHCPTimeConvertToMilliSeconds(hcpLicenseExpireTime);
		return expireTime;
	}// end of getHCPLicenseExpireDateTime() method
	
	/**
	 * This is the generic method which will be returning UTC milliseconds of the time string provided in the string
	 * format i.e. "EEE MMM d HH:mm:ss yyyy"
	 */
	protected long getHCPTimeConvertToMilliSeconds(String hcpLicenseExpireTime) {
		String methodName = methodNameTemplate("getHCPTimeConvertToMilliSeconds");
		long time = 0L;
		Date date = null;
		
		// The time string is parsed as GMT
		SimpleDateFormat sdf = new SimpleDateFormat(HCP_TIME_FORMAT, Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		printOut(methodName + "Current time in GMT : " + sdf.format(new Date()));
		
		try {
			date = sdf.parse(hcpLicenseExpireTime);
		} catch (ParseException e) {
			logMessage = methodName + "Exception happened while  parsing the time string  ";
			printOutStackTrace(logMessage, e);
			logMessage = "";
		}
		// On a parse failure the result is 0, i.e. the epoch, not an error.
		if (date != null) {
			try {
				time = date.getTime();
			} catch (Exception e) {
				logMessage = methodName + "Exception happened while  getTime()  ";
				printOutStackTrace(logMessage, e);
				logMessage = "";
			}
		}
		
		return time;
	}// end of getHCPTimeConvertToMilliSeconds() method
	
	/**
	 * A shared SimpleDateFormat is not thread-safe, so every use of it is synchronized on it.
	 * It also uses the host time zone, unlike the GMT parse above.
	 */
	private static final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);
	
	private static String formatEgTime(Date date) {
		synchronized (MY_SDF) {
			return MY_SDF.format(date);
		}
	}
	
	/**
	 * Converts the specified milliseconds to a "MM/dd/yyyy HH:mm:ss" string
	 */
	protected String getHCPTimeForEG(long expireTime) {
		String methodName = methodNameTemplate("getHCPTimeForEG");
		String formattedDate = "-";
		try {
			Date dt = new Date(expireTime);
			formattedDate = formatEgTime(dt);
		} catch (Exception e) {
			logMessage = methodName + "Exception happened while  formattedDate   ";
			printOutStackTrace(logMessage, e);
			logMessage = "";
		}
		return formattedDate;
	}// end of getHCPTimeForEG() method
	
	/**
	 * This is the generic method which will be returning bytes to any other format
	 */
	protected double getHCPBytesToConverter(double bytes, double convertFactor) {
		String methodName = methodNameTemplate("getHCPBytesToConverter");
		double roundvalue = bytes;
		// Zero and negative byte counts are returned as they are, so -1 or -5 markers pass through
		// unconverted.
		if (bytes > 0) {
			// For example, 1572864 bytes with BYTES_TO_MB gives 1.5.
			roundvalue = roundDouble(bytes / convertFactor, 2);
		}
		return roundvalue;
	}// end of getHCPBytesToConverter() method
	
	/**
	 * This is the generic method which will be returning String after removing prefix string. Used for variable of type
	 * java.lang.String
	 *
	 * @param inputString
	 *            This is the String type
	 * @return outString This is string type
	 * 
	 */
	protected String removePrefixString(String inputString, String replaceString) {
		String methodName = methodNameTemplate("removePrefixString");
		String outString = "";
		String inString = removeDoubleQuotes(inputString);
		// The prefix is cut by length wherever it occurs, so it is only correct when the input
		// really starts with it; "xab" with "ab" yields "b".
		if (inString.indexOf(replaceString) > -1) {
			outString = inString.substring(replaceString.length());
		} else {
			outString = inString;
		}
		return outString;
	}// end of removePrefixString() method
	
	/**
	 * This is the generic method which will be returning the part of the String before the given string. Used for
	 * variable of type java.lang.String
	 *
	 * @param inputString
	 *            This is the String type
	 * @return outString This is string type
	 * 
	 */
	protected String removeMiddleString(String inputString, String replaceString) {
		String methodName = methodNameTemplate("removeMiddleString");
		String outString = "";
		String inString = removeDoubleQuotes(inputString);
		if (inString.indexOf(replaceString) > -1) {
			// Keeps the text before the first match, e.g. "10 GB" with " " gives "10".
			outString = inString.substring(0, inString.indexOf(replaceString));
		} else {
			outString = inString;
		}
		return outString;
	}// end of removeMiddleString() method
	
	/**
	 * This is the generic method which will get the POWER supply status
	 *
	 * @param powerStatusStr
	 *            This is the String type
	 * @return double This is double type
	 * 
	 */
	protected double getHCPPowerSupplyStatus(String powerStatusStr) {
		String methodName = methodNameTemplate("getHCPPowerSupplyStatus");
		double status = -1.0;
		if (powerStatusStr == null || powerStatusStr.trim().length() == 0 || powerStatusStr.equalsIgnoreCase("null") || powerStatusStr.equalsIgnoreCase("none")) {
			return status;
		}
		
		String powerStatus = powerStatusStr.trim();
		if (powerStatus.equalsIgnoreCase("Presence detected")) {
			status = 0.0;
		} else {
			status = DEFAULT_MINUS_ONE;
			printOut(methodName + " Found new status \"" + powerStatus + "\"");
			putInfoMessageToLogfile(methodName + " Found new status \"" + powerStatus + "\"");
		}
		
		return status;
	}// end of getHCPPowerSupplyStatus() method
	
	/**
	 * This is the generic method which will get the REPLICATION status
	 *
	 * @param replicationStatusStr
	 *            This is the String type
	 * @return double This is double type
	 * 
	 */
	protected double getHCPReplicationStatus(String replicationStatusStr) {
		String methodName = methodNameTemplate("getHCPReplicationStatus");
		double status = -1.0;
		
		if (replicationStatusStr == null || replicationStatusStr.trim().length() == 0 || replicationStatusStr.equalsIgnoreCase("null") || replicationStatusStr.equalsIgnoreCase("none")) {
			return status;
		}
		
		/** TODO not known what would be the other options. */
		if (replicationStatusStr.equalsIgnoreCase("Replicating")) {
			status = 0.0d;
		} else {
			status = DEFAULT_MINUS_ONE;
			printOut(methodName + " Found new status \"" + replicationStatusStr + "\"");
			putInfoMessageToLogfile(methodName + " Found new status \"" + replicationStatusStr + "\"");
		}
		return status;
	}// end of getHCPReplicationStatus() method
	
	/**
	 * This is the generic method which maps a service status code to "Yes", "No" or "Unknown"
	 *
	 * @param uSCSIHCIprotocolStatusStr
	 *            This is the String type
	 * @return String This is String type
	 * 
	 */
	protected String getHCPServiceStatusForCF(String uSCSIHCIprotocolStatusStr) {
		String methodName = methodNameTemplate("getHCPServiceStatusForCF");
		String status = uSCSIHCIprotocolStatusStr;
		if (getHCPNullNoneCheck(uSCSIHCIprotocolStatusStr)) {
			// Code 1 maps to "Yes", 2 to "No", any other text to "Unknown"; blank, "null" or
			// "none" are returned unchanged.
			if (uSCSIHCIprotocolStatusStr.equalsIgnoreCase("1")) {
				status = "Yes";
			} else if (uSCSIHCIprotocolStatusStr.equalsIgnoreCase("2")) {
				status = "No";
			} else {
				status = "Unknown";
			}
		}
		return status;
	}// end of getHCPServiceStatusForCF() method
	
	/**
	 * This is the generic method which will get the NULL / NONE status
	 *
	 * @param statusStr
	 *            This is the String type
	 * @return This is boolean type
	 * 
	 */
	protected boolean getHCPNullNoneCheck(String statusStr) {
		String methodName = methodNameTemplate("getHCPNullNoneCheck");
		if ((statusStr != null) && (statusStr.trim().length() > 0) && !statusStr.equalsIgnoreCase("none") && !statusStr.equalsIgnoreCase("null")) {
			return true;
		} else {
			return false;
		}
		
	}// end of getHCPNullNoneCheck() method
	
	/**
	 * This is the generic method which will get the MIGRATION status
	 *
	 * @param migrationStatusStr
	 *            This is the String type
	 * @return double - This is double type
	 * 
	 */
	protected double getHCPMigrationStatus(String migrationStatusStr) {
		String methodName = methodNameTemplate("getHCPMigrationStatus");
		double status = -1.0d; // Need to provide another value as 0.0 is the valid status.
		if (getHCPNullNoneCheck(migrationStatusStr)) {
			if (migrationStatusStr.equalsIgnoreCase("Not Migrating")) {
				status = 0.0d;
			} else {
				status = DEFAULT_MINUS_ONE;
				printOut(methodName + " Found new status \"" + migrationStatusStr + "\"");
				putInfoMessageToLogfile(methodName + " Found new status \"" + migrationStatusStr + "\"");
			}
		}
		return status;
	}// end of getHCPMigrationStatus() method
	
	/**
	 * This is the generic method which maps a service status code to its measure index
	 *
	 * @param servStatus
	 *            This is the double type
	 * @return double - This is double type
	 * 
	 */
	protected double getHCPServiceStatus(double servStatus) {
		String methodName = methodNameTemplate("getHCPServiceStatus");
		double servStatMesurIndx = -1.0;
		
		// The codes map to measure indexes in a fixed order, e.g. 7 gives 0 and 3 gives 8; the
		// exact double comparison assumes integral codes.
		if (servStatus == 7) {
			servStatMesurIndx = 0.0;
		} else if (servStatus == 5) {
			servStatMesurIndx = 1.0;
		} else if (servStatus == 0) {
			servStatMesurIndx = 2.0;
		} else if (servStatus == 6) {
			servStatMesurIndx = 3.0;
		} else if (servStatus == 4) {
			servStatMesurIndx = 4.0;
		} else if (servStatus == -1) {
			servStatMesurIndx = 5.0;
		} else if (servStatus == 2) {
			servStatMesurIndx = 6.0;
		} else if (servStatus == 1) {
			servStatMesurIndx = 7.0;
		} else if (servStatus == 3) {
			servStatMesurIndx = 8.0;
		} else {
			servStatMesurIndx = DEFAULT_MINUS_ONE;
			printOut(methodName + " Found new status \"" + servStatus + "\"");
			putInfoMessageToLogfile(methodName + " Found new status \"" + servStatus + "\"");
		}
		return servStatMesurIndx;
	}// end of getHCPServiceStatus() method
	
	/**
	 * This is the generic method which maps a volume status code to its measure index
	 *
	 * @param volStatus
	 *            This is the double type
	 * @return double - This is double type
	 * 
	 */
	protected double getHCPVolumeStatus(double volStatus) {
		String methodName = methodNameTemplate("getHCPVolumeStatus");
		double volMesurIndx = -1.0;
		
		// Codes 0 to 5 map to indexes 0 to 5 except that 5 goes to 1 and 1 to 4 shift up by one.
		if (volStatus == 0) {
			volMesurIndx = 0.0;
		} else if (volStatus == 5) {
			volMesurIndx = 1.0;
		} else if (volStatus == 1) {
			volMesurIndx = 2.0;
		} else if (volStatus == 2) {
			volMesurIndx = 3.0;
		} else if (volStatus == 3) {
			volMesurIndx = 4.0;
		} else if (volStatus == 4) {
			volMesurIndx = 5.0;
		} else {
			volMesurIndx = DEFAULT_MINUS_ONE;
			printOut(methodName + " Found new status \"" + volStatus + "\"");
			putInfoMessageToLogfile(methodName + " Found new status \"" + volStatus + "\"");
		}
		return volMesurIndx;
	}// end of getHCPVolumeStatus() method
	
	/**
	 * This is the generic method which will calculate the difference between two values
	 *
	 * @param hcpKey
	 *            key used in the log message
	 * @param diffValues
	 *            the current value
	 * @param oldValue
	 *            the previous value
	 * @return double - This is double type
	 * 
	 */
	protected double getHCPDiffValuesFromString(String hcpKey, String diffValues, String oldValue) {
		String methodName = methodNameTemplate("getHCPDiffValuesFromString");
		double retVal = DEFAULT_MINUS_FIVE;
		double differ = 0d;
		double oldVal = 0d;
		double newVal = 0d;
		
		if (diffValues == null || diffValues.trim().length() == 0 || oldValue == null || oldValue.length() == 0) {
			return retVal;
		}
		
		newVal = convertToDouble(diffValues);
		
		oldVal = convertToDouble(oldValue);
		
		/* If the new value is less than the old value, the new value itself is taken as the difference */
		if (newVal >= oldVal) {
			differ = newVal - oldVal;
		} else {
			differ = newVal;
			putInfoMessageToLogfile(methodName + "KEY  :" + hcpKey + ", Current value  :" + newVal + " is less than Previous value :" + oldVal);
		}
		
		retVal = differ;
		return retVal;
	}// end of getHCPDiffValuesFromString() method
	
	protected String replaceAll(String str, String pattern, String replacement) {
		String methodName = methodNameTemplate("replaceAll");
		
		String outStr = "";
		// StringTokenizer treats each character of pattern as a delimiter, so a multi-character
		// pattern is not matched as a whole.
		StringTokenizer st = new StringTokenizer(str, pattern);
		try {
			outStr = st.nextToken();
		} catch (NoSuchElementException ex) {
			// No token means the string holds only delimiter characters or is empty; it is
			// returned untouched.
			return str;
		}
		while (st.hasMoreTokens()) {
			outStr += replacement + st.nextToken();
		}
		return outStr;
	}// end of replaceAll() method	
	
	protected double convertToDouble(String val) {
		String methodName = methodNameTemplate("convertToDouble");
		double newValue = 0d;
		if (getHCPNullNoneCheck(val)) {
			val = val.trim();
			try {
				newValue = Double.parseDouble(val);
			} catch (Exception e) {
				newValue = 0d;
			}
		}
		return newValue;
	}// end of convertToDouble() method	
	
	/**
	 * this is the generic method for rounding the double value
	 * 
	 * @param doub
	 *            This is double type
	 * @return double - This is double type
	 */
	protected double roundDouble(double doub) {
		double retVal = 0.0;
		retVal = roundDouble(doub, 2);
		return retVal;
	}
	
	/*
	 * Rounds d to w decimal places; when w <= 0 it is rounded to an integer
	 */
	protected double roundDouble(double d, int w) {
		String methodName = methodNameTemplate("roundDouble");
		double result = 0.0d;
		try {
			String ds = null;
			String ws;
			if (w <= 0) {
				// Half away from zero, e.g. 2.5 gives 3 and -2.5 gives -3; values beyond int range
				// are clamped.
				ws = "" + (int) (d + (d > 0 ? 0.5 : -0.5));
			} else {
				ws = "";
				if (d < 0.0) {
					ws += "-";
					d = -d;
				}
				// Adds half a unit in the last place so the truncation below rounds, e.g. 1.236
				// with w=2 becomes 1.241.
				d = d + 0.5 * Math.pow(10, -w);
				if (d >= 1.0) {
					int i1 = (int) d;
					ws += i1;
					d -= (double) i1;
				} else {
					ws += "0";
				}
				if (d > 0.0) {
					// Adding 1.0 before scaling keeps leading zeros in the fraction, e.g. 0.051
					// gives "1051", then substring(1) leaves "051".
					String tempS = "" + (int) ((1.0 + d) * Math.pow(10, w));
					ws += "." + tempS.substring(1);
				}
				ds = EgDbInfo.formatValue(ws);
			}
			if (ds != null && ds.trim().length() != 0) {
				Double dNum = new Double(ds);
				// Any failure is logged and returns 0.
				if (dNum.isNaN()) {
					result = 0;
				} else {
					result = dNum.doubleValue();
				}
			} else {
				Double dNum = new Double(ws);
				if (dNum.isNaN()) {
					result = 0;
				} else {
					result = dNum.doubleValue();
				}
			}
		} catch (Exception rd) {
			printOut(methodName + "Error in method :" + rd.toString());
			this.putErrorMessageToLogfile("Error in method :" + rd.toString());
		}
		
		return result;
	}// end of roundDouble() method	
	
	/**
	 * This is the generic method which builds the method name prefix for messages
	 * 
	 * @return String - This is method name type
	 */
	protected String methodNameTemplate(String methodName) {
		return "[" + methodName + "] :";
	}// end of methodNameTemplate() method	
	
	/**
	 * This is the generic method which prints the message to the console
	 */
	public void printOut(String mesg) {
		printOut(mesg, true);
	}
	
	/**
	 * This is override method for printOut() method. Can make boolean flag while using this method to display the message
	 */
	public void printOut(String mesg, boolean printFlag) {
		if (printFlag) {
			System.out.println(" >> [ " + reportingName + " ] : [ " + entity + " ] : [ " + formatEgTime(new Date()) + " ] : >> " + mesg);
		}
	}// end of printOut() method	
	
	/**
	 * This is the generic method which will display the error message of Error Message
	 *
	 * @param errMesg
	 *            Logger error message
	 */
	public void putErrorMessageToLogfile(String errMesg) {
		logToErrorFile("ERROR :", reportingName + " : " + entity, errMesg);
	}
	
	/**
	 * This is the generic method which will display the error message of Information
	 *
	 * @param infoMesg
	 *            Logger info message
	 */
	public void putInfoMessageToLogfile(String infoMesg) {
		logToErrorFile("INFO :", reportingName + " : " + entity, infoMesg);
	}
	
	/**
	 * This is the generic method which will display the error message of Warning
	 *
	 * @param warningMesg
	 *            Logger warning message
	 */
	public void putWarningMessageToLogfile(String warningMesg) {
		logToErrorFile("WARNING :", reportingName + " : " + entity, warningMesg);
	}
	
	/**
	 * This method will print the StackTrace of an Exception and Output Printer also prints in calling class
	 * 
	 * @param errMesg
	 *            This is string type
	 * @param e
	 *            This is exception type
	 */
	public void printOutStackTrace(String errMesg, Exception e) {
		String methodName = methodNameTemplate("StackTrace");
		String mesg = methodName + errMesg + " :";
		
		String trace = null;
		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			trace = sw.toString();
			// The full trace goes both to the console and the error log; if building it fails,
			// only the exception text is used.
			pw.close();
		} catch (Exception e2) {
			trace = e.toString();
		}
		printOut(mesg + trace);
		putErrorMessageToLogfile(mesg + trace);
		
	}// end of printOutStackTrace() method	
	
	@Override
	public void computeMeasures(Hashtable hashTab) {
		// Subclasses override this method.
	}
	
}// end of HCPBase class
