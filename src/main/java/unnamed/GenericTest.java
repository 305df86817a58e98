package unnamed;

import com.eg.EgManagerInfo;
import com.eg.EgSpecsInfo;
import com.eg.IniFile;

import java.io.File;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class GenericTest extends EgTest {

// Common member variables to be used by all the tests that run within EG
	protected Hashtable params = new Hashtable();
	public boolean autoInfoTest = true;
	protected int measureCount = 0;
	String databaseType = null;
	protected ArrayList measures = null;
	protected Hashtable descMeasures = null;
	public static String argsSeparator = ",";	
	public boolean setDefaultMeasures = false;
	public boolean nonZeroDefault = true;
	public String real_sid = null;
	protected ArrayList prevInfos = null;
    protected boolean isConfigInfoTest = false;
	protected String[] strConfigMeasures = null;
	protected boolean bLoadConfigMeasureNames = false;
	protected Hashtable getDescriptorDetail = new Hashtable();
	protected Hashtable ht_updateValues = new Hashtable();
	unnamed.EgTesterInfo testerinfo;
	EgSpecsInfo specinfo;
	private String mySync = new String("g");
	private static Hashtable syncVectors = new Hashtable();
	private static boolean configDirCheckDone = false;
	private static String nameSeparator = File.separator;
    private static String directoryPath = new StringBuffer().append(com.eg.EgInstallInfo.getInstallDir()).append(nameSeparator).append("agent").append(nameSeparator).append("configmgmt").append(nameSeparator).append("temp").toString();
    private static File directoryObject = new File(directoryPath);
	protected boolean configError = false;
	public static final int CF_INFO_TEST = 1;

	public GenericTest(String[] argv) {
		super(argv);
		getParams(argv);
	}
	
	/**
	* Sets the information field (sid) reported by this test.
	*/
	public void setSid(String sid) {
	    real_sid = sid;
	}
	
	/**
    * Function to set Config Information Test flag
	*/ 
	public void setConfigInfoTestFlag(boolean flag) {
	    isConfigInfoTest = flag;
	}
	
	/**
    * Function to set Config Information Test flag
	*/ 
	public void setFlag(int flags) {
	    if ( ( flags & CF_INFO_TEST ) == CF_INFO_TEST ) {
		isConfigInfoTest = true;
	    }
	}
	
	/**
	* This function to be overriden by the tests.  This
	* function needs to compute all measures required.
	* @param params contains parameters for the lookup
	*/
	public void computeMeasures(Hashtable params) {
	}
	
	/**
     * This function sends a dummy record of zero values
     * for the dummy information field.
     */
    private void sendKeepAlive() {
		measures = new ArrayList();
		for (int i=0; i<measureCount; i++) measures.add(new Double(0.0));
		addMeasures(dummyInfo, measures);
    } 

	/**
	* This function executes the test.  It does not need
	* to be overriden.
	*/
	public boolean executeTest() {
		toEnd = false;
		try {
			initTest();
			sid = real_sid;
			errorMsg = null;
			measures = new ArrayList();
			descMeasures = new Hashtable();

		// Suspend the test until its resume time has been reached
		if ( isConfigTest ) {
			// A resume time stored for this entity holds back the whole run; once that time has
			// passed the entry is removed so later runs go ahead.
			Long resumeTime = (Long)EgTester.delayTimeHash.get(entity);
			if ( resumeTime != null ) {
				long curTime = System.currentTimeMillis();
				if ( curTime < resumeTime ) {
					System.out.println("Suspending " + entity + " for "  + reportingName
										+ " at " + new Date() + " for " + (resumeTime.longValue() - curTime) + "ms");
					// Reports default values for this suspended run; measures and descMeasures are
					// reset so the next run starts empty.
					updateAllMeasures( true );
					measures = new ArrayList();
					descMeasures = new Hashtable();
					return true;
				} else {
					EgTester.delayTimeHash.remove(entity);
				}
			}
		}

		// The configuration measure names are looked up once and kept for every later run.
		if ( isConfigTest && bLoadConfigMeasureNames ) {
			if ( strConfigMeasures == null ) {
				com.eg.EgThresholdInfo thresholdInfo = new com.eg.EgThresholdInfo("agent");
				strConfigMeasures = thresholdInfo.getMeasurementsForTest(getClass().getName());
			}
		}

		configError = false;
		// When static data was uploaded, computeMeasures is not called for this run.
		if ( !uploadStaticData() ) {
			try {
				computeMeasures(params);
			} catch (Exception e) {
				e.printStackTrace();
				// A failure in computeMeasures marks only configuration information tests;
				// configError keeps stale descriptors from being filled in below.
				if ( isConfigTest && isConfigInfoTest ) {
				    configError = true;
				}
			}
		}

			if (isFpSet) fixedTestPeriod = ftPeriod;
			if (isRuSet) {
				isNewDynamicInfoTest = ruValue;
				isDynamicInfoTest = false;
			}

			// Descriptors reported in an earlier run but absent from this one are filled with
			// ##R## markers ending in ##N##, so the run still reports on them; prevInfos then
			// holds this run's descriptors for the next comparison.
			if ( isConfigInfoTest && isConfigTest && !configError ) {
				if (descMeasures != null) {
					if (prevInfos == null) {
						// prevInfos is fetched from the manager only on the first run; later runs
						// reuse the list built at the end of the previous run.
						prevInfos = getInstalledDescriptorsFromManager ( entity, reportingName, portNo, sid, measurementHost );
					}
                    
					if (prevInfos != null && prevInfos.size() > 0) {
						int jj = prevInfos.size();
						String msmtWord = "";
						for (int i=0; i<jj; i++) {
							String descriptor = (String)prevInfos.get(i);
							// With measureCount 3 a missing descriptor gets [##R##, ##R##, ##N##];
							// with measureCount 0 nothing is added.
							if ( !descMeasures.containsKey(descriptor) &&  measureCount > 0 ) {	
								ArrayList ab = new ArrayList();
								for ( int k=0; k<measureCount; k++ ) {
									if ( k == (measureCount - 1) ) {												
										ab.add("##N##");
									} else {
										ab.add("##R##");
									}
								}
								descMeasures.put(descriptor,ab);	
							}
                        }
						prevInfos.clear();
					}
                    
					if (prevInfos == null) prevInfos = new ArrayList();
					// Descriptors whose measures contain ##R## are left out, so a descriptor
					// filled in above is not carried into the next run's prevInfos.
					ArrayList currInfos = getInstalledDescriptors(descMeasures);
					prevInfos.addAll(currInfos);
				}
			} else if ( isConfigInfoTest || isConfigTest ) {
				if ( isNewDynamicInfoTest ) isNewDynamicInfoTest = false;
				if ( isDynamicInfoTest ) isDynamicInfoTest = false;
			}
					
			// Check if the user has set any measures rather than descriptors
			if ((descMeasures == null) || (descMeasures.size()==0)) {
				if ((measures == null) || (measures.size() == 0)) {
					// With no measures and no descriptors, a non-dynamic test reports defaults and
					// returns false; a dynamic test sends a zero record for dummyInfo instead.
					if (!isDynamicInfoTest && !isNewDynamicInfoTest) {
						if (autoInfoTest) updateAllMeasures(true);
						else updateAllMeasures();
						measures = new ArrayList();
						descMeasures = new Hashtable();
						return false;
					}
					sendKeepAlive();
					updateAllMeasures(true);
					measures = new ArrayList();
					descMeasures = new Hashtable();
					return true;
				} else {
					addMeasures(measures);
					if (!isDynamicInfoTest && !isNewDynamicInfoTest) {
						if (autoInfoTest) updateAllMeasures(true);
						else updateAllMeasures();
					} else {
						updateAllMeasures(true);
					}
					measures = new ArrayList();
					descMeasures = new Hashtable();
					return true;
				}
			} else {
				String desc = null;
				ArrayList descMeasureList = null;
				String arrayKey = null;
				boolean isSuccessfullUpdate = false;;
				for (Enumeration info = descMeasures.keys(); info.hasMoreElements(); ) {
					desc = (String)info.nextElement();
					descMeasureList = (ArrayList)descMeasures.get(desc);
					if ( isConfigTest ) {
						boolean flag = true;
						flag = addMeasures(desc, descMeasureList, flag);
						if (isSuccessfullUpdate == false && flag == true) {
							isSuccessfullUpdate = true;
						}
					} else {
						boolean flag = addMeasures(desc, descMeasureList);
						if (isSuccessfullUpdate == false && flag == true) {
							isSuccessfullUpdate = true;
						}
					}
				}
                // When every descriptor failed to be added, a dynamic test still sends a zero
                // record for dummyInfo.
                if (!isSuccessfullUpdate && (isDynamicInfoTest || isNewDynamicInfoTest)) {
					sendKeepAlive();
					updateAllMeasures(true);
					measures = new ArrayList();
					descMeasures = new Hashtable();
					return true;
                }

				updateAllMeasures(true);
				measures = new ArrayList();
				descMeasures = new Hashtable();
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			updateAllMeasures(true);
			measures = new ArrayList();
			descMeasures = new Hashtable();
			return true;
		}
	}

	/** 
	* This function is used to add a new set of 
	* measures somewhat  automating the reporting
	* process.  This function can be called only
	* if the test is reporting an overall result
	* and not reporting performance information 
	* on specific "descriptors".
	* @param measures is the list of measures to add
	*/
	public final void addNewMeasure(ArrayList measures) {
		if (egPrint) {
			System.out.println("");
			System.out.println("MEASURES : " + measures);
		} else {
		    if ( !isConfigTest ) {
				if(measures!=null && measures.size()>0) {
					this.measures = measures;
				}
			} else {
			    // Configuration tests pad the list with "-" up to measureCount; with 2 of 4
			    // measures given, 2 "-" are appended. A null list with measureCount above 0 throws
			    // here.
			    int numOfMes = 0;
			    if ( measures != null && measures.size() > 0 ) {
				    numOfMes = measures.size();
				}
			    int remainingMea = (measureCount - numOfMes);
			    for (int i=0; i<remainingMea; i++) {
				    // The list passed in is changed and then kept by reference.
				    measures.add(new String("-"));
				}
				this.measures = measures;
			}
		}
	}

	/** 
	* This function is used to add a new set of 
	* measures somewhat  automating the reporting
	* process.  This function can be called only
	* if the test is reporting an overall result
	* and not reporting performance information 
	* on specific "descriptors".
	* @param measures is the list of measures to add
	*/
	public final void addNewMeasure(ArrayList measures, boolean flag) {
		if (egPrint) {
			System.out.println("");
			System.out.println("MEASURES : " + measures);
		} else {
		    if ( !isConfigTest ) {
				if(measures!=null && measures.size()>0) {
					this.measures = measures;
				}
			} else {
			    int numOfMes = 0;
			    if ( measures != null && measures.size() > 0 ) {
				    numOfMes = measures.size();
				}
			    int remainingMea = (measureCount - numOfMes);
			    for (int i=0; i<remainingMea; i++) {
				    measures.add(new String("-"));
				}
				this.measures = measures;
			}
		}
	}

	/** 
	* This function can be called only when 
	* the test is reporting results on individual
	* "descriptors".  This function adds the 
	* measures to a store which is finally transfered
	* to the data collection points.
	* @param descriptor identifies the descriptor being profiled
	* @param measures contains the measures corresponding to this descriptor
	*/
	public final void addNewMeasure(String descriptor, ArrayList measures) {
		if (egPrint) {
			System.out.println("");
			System.out.println("DESCRIPTOR : "+descriptor);
			System.out.println("MEASURES   : "+measures);
		} else {
			// Bypass if descriptor or measures are null
			if (descriptor == null || descriptor.length() == 0 || 
			    measures == null || measures.size() == 0) return;

			// For configuration information tests, skip descriptors
			// without values and pad the measures up to the measure count
			if ( isConfigInfoTest && isConfigTest )
			{

				int size = measures.size();
				String measure = null;
				int isElemntEmpty = 0;

				// if all elements in measures array are null then
				// return from here without adding, from this method
				for (int index = 0; index < size; index++)
				{
					measure = (String)measures.get(index);
					if ( measure == null || measure.equals("-") || measure.length() == 0 )
						isElemntEmpty++;
				}

				if ( isElemntEmpty == size )
					return;

				// The last slot always becomes ##Y##. With measureCount 5 and 2 values, 2 "-" and
				// then ##Y## are appended; lists of measureCount or more values are left as they
				// are.
				if ( size == measureCount -1 ) {
					measures.add("##Y##");
				} else if ( size < measureCount ) {
					int remainingCount = ( measureCount - size );
					for (int j=0; j<remainingCount-1; j++) {
						measures.add(new String("-"));
					}
					measures.add("##Y##");
				}
			}

			// The descriptor is trimmed before it is stored, so " a" and "a" share one entry and
			// the later call wins.
			descriptor = descriptor.trim();
			descMeasures.put(descriptor,measures);
		}
	}

	/** 
	* This function can be called only when 
	* the test is reporting results on individual
	* "descriptors".  This function adds the 
	* measures to a store which is finally transfered
	* to the data collection points.
	* @param descriptor identifies the descriptor being profiled
	* @param measures contains the measures corresponding to this descriptor
	*/
	public final void addNewMeasure(String descriptor, ArrayList measures, boolean isTrue) {
		if (egPrint) {
			System.out.println("");
			System.out.println("DESCRIPTOR : "+descriptor);
			System.out.println("MEASURES   : "+measures);
		} else {
			// Bypass if descriptor or measures are null
			if (descriptor == null || descriptor.length() == 0 || 
			    measures == null || measures.size() == 0) return;

			// For configuration information tests, skip descriptors
			// without values and pad the measures up to the measure count
			if ( isConfigInfoTest && isConfigTest ) {

				int size = measures.size();
				String measure = null;
				int isElemntEmpty = 0;
	
				// if all elements in measures array are null then
				// return from here without adding, from this method
				for (int index = 0; index < size; index++) {
					measure = (String)measures.get(index);
					if ( measure == null || measure.equals("-") || measure.length() == 0 ) 
					    isElemntEmpty++;
				}
	
				if ( isElemntEmpty == size ) return;
				
				if ( size == measureCount -1 ) {
					measures.add("##Y##");
				} else if ( size < measureCount ) {
					int remainingCount = ( measureCount - size );
					for (int j=0; j<remainingCount-1; j++) {
						measures.add(new String("-"));
					}
					measures.add("##Y##");
				}
			}

			descriptor = descriptor.trim();
			descMeasures.put(descriptor,measures);
		}
	}

	/**
	* Same as addNewMeasure(ArrayList), for measures held in any List.
	*/
	public final void addNewMeasure(java.util.List measures) {
		addNewMeasure((measures == null || measures instanceof ArrayList) ? (ArrayList)measures : new ArrayList(measures));
	}

	/**
	* Same as addNewMeasure(String, ArrayList), for measures held in any List.
	*/
	public final void addNewMeasure(String descriptor, java.util.List measures) {
		addNewMeasure(descriptor, (measures == null || measures instanceof ArrayList) ? (ArrayList)measures : new ArrayList(measures));
	}

	/**
	* This function sets the number of measures to be collected.
	*/
	public final void setMeasureCount(int msmtCount) {
		measureCount = msmtCount;
		numOutputFields = measureCount;
	}

	/**
	* This function can be used by tests which extend the
	* GenericTest class to validate arguments provided to 
	* the test.  A parameter is identified as such if it
	* starts with a "-", the length of the string is > 1,
	* it contains no ":" or "~p@ss~" after the first character
	* and it is not changed by decryption.
	*/
	public final boolean isParameter(String arg) {
		if (arg.startsWith("-")) {
			// indexOf(...) > 0 ignores a match at position 0, which is always the leading "-".
			if (arg.indexOf(":") > 0 || arg.indexOf("~p@ss~") > 0) {
				return false;
			}
			// A value changed by EgCrypt.decrypt is taken as an encrypted value, not a parameter
			// name; a lone "-" is never a parameter.
			if (EgCrypt.decrypt(arg).equals(arg) && arg.length() > 1) {
				return true;		
			}	
		}
		return false;
	}

	public final void getParams(String[] argv) {
		if (argv == null || argv.length == 0) return;
		String paramName = null;
		String paramValue = null;
		String strValue = null;

		for (int i=0; i<argv.length; i++) {
			if (argv[i].equalsIgnoreCase("-rptName")) {
				i++;
				if(i < argv.length){
					reportingName = argv[i];
				}else {
				    System.err.println("Error in args");
				}
			} else if (argv[i].equalsIgnoreCase("-host")) {
					// The value after -host is not consumed here; it is then read as a plain
					// argument and skipped.
					params.put("trgtHost",targetHost);
			} else if (argv[i].equalsIgnoreCase("-port")) {
				i++;
				if(i < argv.length){
					portNo = argv[i];
					params.put("port",argv[i]);
				}else{
				    System.err.println("Error in args");
				}
			} else if (argv[i].equalsIgnoreCase("-serverType")) {
				i++;
				if(i < argv.length){
					serverType = argv[i];
					params.put("serverType",argv[i]);
				}else{	
				    System.err.println("Error in args");
				}
			} else if (argv[i].equalsIgnoreCase("-mCount")){
				i++;
				if(i < argv.length){
					// A non-numeric -mCount value throws NumberFormatException out of the
					// constructor.
					numOutputFields = Integer.parseInt(argv[i]);
					measureCount = numOutputFields;
					params.put("mcount",argv[i]);
				}else{
				    System.err.println("Error in args");
				}
			} else if (isParameter(argv[i])) {
				// Values run until the next argument that is a parameter and are joined with
				// single spaces; "-a x y -b z" gives a="x y" and b="z".
				paramName = (argv[i].substring(1));
				paramValue = "";
				int numValues = 0;
				while (true) {
				    i++;
					if (i < argv.length) {
						strValue = argv[i];
						if (strValue != null) {
							if (numValues > 0 && isParameter(argv[i])) {
								// Steps back so the outer loop reads this argument as the next
								// parameter name.
								i--;
								break;
							}
							// The first value is always taken, even if it
							// looks like a parameter name.
							numValues++;
							// In passwords a , is escaped as ~p@ss~, in
							// other values as |.  Both are converted back
							// into , here.
							if (paramName.toLowerCase().endsWith("password")) {
							    if (strValue.indexOf("~p@ss~") >= 0) {
									strValue = findAndReplaceInfoString(strValue, "~p@ss~", ",");
								}
							} else {
							    if (strValue.indexOf("|") != -1) {
								    strValue = strValue.replace('|', ',');
								}
							}

							if (paramValue.length() == 0) {
								paramValue = paramValue + strValue;
							} else {
								paramValue = paramValue + " " + strValue;
							}
						} else break;
					} else break;
				}
				// A parameter with no following value is stored with "".
				params.put(paramName,paramValue);
			}
		}
	}

	/**
	 * Lookup ignores case by scanning every key; if two keys differ only in case, which one is
	 * returned is undefined.
	 */
	public String getValueForParam(String paramStr) {
		Enumeration e = params.keys();
		String key = null;
		String value = null;
		while (e.hasMoreElements()) {
			key = (String)e.nextElement();
			if (key.equalsIgnoreCase(paramStr)) {
				value = (String)params.get(key);
				return value;
			}
		}
		return null;
	}

	public final void initTest() {
		super.initTest();
	}

	/**
	 * Elements are compared with equals; a null element in obj1 throws NullPointerException.
	 */
	private boolean arrayEquals(ArrayList obj1, ArrayList obj2) {
		if(obj1 == null && obj2 == null) return true;
		if(obj1 == null) return false;
		if(obj2 == null) return false;
		int len1 = obj1.size();
		if(len1 != obj2.size()) return false;
		for(int i = 0; i < len1; i++)
		{
		    if(!obj1.get(i).equals(obj2.get(i)))
		        return false;
		}
		return true;
	}

	private boolean arrayEqualsIgnoreCase(ArrayList obj1, ArrayList obj2)
	{
		if(obj1 == null && obj2 == null) return true;
		if(obj1 == null) return false;
		if(obj2 == null) return false;
		int len1 = obj1.size();
		if(len1 != obj2.size()) return false;
		for(int i = 0; i < len1; i++)
		{
			String str1 = (String)obj1.get(i);
			String str2 = (String)obj2.get(i);
			if((str1 == null) && (str2 == null)) continue;
			if( (str1 == null) || (str2 == null) ) return false;
			if(!str1.equalsIgnoreCase(str2)) return false;
		}
		return true;
	}

	/** 
	* Add measures to the measures hash table pending update.
	* @param measures contains the list of measures.  The number
	* of measures is required to be the same as that set via
	* setMeasureCount.
	*/
	public final boolean addMeasures(ArrayList outputMeasures) {
		if (outputMeasures == null || outputMeasures.size() == 0) {
			return false;
		}

		int msmtCount = outputMeasures.size();
		// More measures than measureCount is an error; fewer are padded with -5 for
		// non-configuration tests.
		if (msmtCount > measureCount) {
			setErrorMessage("Wrong number of measures reported !");
			return false;
		}
		int diff = measureCount - msmtCount;
		if (!isConfigTest) {
			for (int i = 0; i < diff; i++) {
				outputMeasures.add(new Double("-5"));
			}
		}

		String lookupInfo;
		// The key is site, separator, optional sid and the info separator, with no descriptor.
		if (real_sid != null) {
			lookupInfo = siteName + siteAndInfoSeparator + real_sid + 
				infoFieldSeparator;
		} else {
			lookupInfo = siteName + siteAndInfoSeparator + infoFieldSeparator;
		}

		// In diff-only mode an unchanged result is only printed to standard output, tab-separated,
		// and not added to the result set; a changed result replaces the stored one.
		if (sendDiffsOnly) {
		    ArrayList oldData = (ArrayList)lastResults.get(lookupInfo);
		    if (oldData != null) {
				boolean areSame = false;
				if (!EgMainAgent.isCaseSensitiveConfigCompare) {
				    if (arrayEqualsIgnoreCase(oldData, outputMeasures)) {
						areSame = true;
					}
				} else {
				    if (arrayEquals(oldData, outputMeasures)) {
						areSame = true;
					}
				}
				if (areSame) {
					StringBuffer buffer = new StringBuffer();
					buffer.append(entity + " " + reportingName+"\t");
					buffer.append(portNo+"\t");
					buffer.append(siteName+"\t");
					if (real_sid != null) {
						buffer.append(real_sid+ infoFieldSeparator+"\t");
					} else {
						buffer.append(infoFieldSeparator+"\t");
					}

					buffer.append(measurementHost+"\t");
					buffer.append(dateInfo.egetDate() + "\t");

                    ArrayList wrkAL = outputMeasures;
					String valBuf = wrkAL.toString();
					// Strips the brackets from ArrayList.toString(); "[1.0, 2.0]" becomes
					// "1.0\t2.0".
					valBuf = valBuf.substring(1, valBuf.length() - 1);
					valBuf = replace(valBuf, ", ", "\t");
					buffer.append(valBuf);
					System.out.println(buffer.toString());
					return true;
				} else {
				    lastResults.put(lookupInfo, outputMeasures);
				}
			} else {
				lastResults.put(lookupInfo, outputMeasures);
			}
		}
        
		String key;
		double outputMeasure = -1;
		int failedMsmtCount = 0;
		String realMeasure = "";
		// A value that is missing or of the wrong type is reported as -1.
		for (int i = 0; i < numOutputFields; i++) {
			if ( isConfigTest ) {
				try {
					realMeasure = (String)outputMeasures.get(i);
				} catch (Exception e) {
					realMeasure = "-1.0";
				}
				boolean isAdded = true;
				isAdded = addValueToResultSet(lookupInfo,i,realMeasure, isAdded);
				if (!isAdded)  {
					failedMsmtCount++;
				}
			} else {
				try {
					outputMeasure = (Double)outputMeasures.get(i);
				} catch (Exception e) {
					outputMeasure = -1.0;
				}
				boolean isAdded = true;
				isAdded = addValueToResultSet(lookupInfo,i,outputMeasure,isAdded);
				if (!isAdded) {
					failedMsmtCount++;
				}
			}
		}

		// Returns false only when every field failed; with numOutputFields 0 this is always false.
		if (failedMsmtCount == numOutputFields) {
			return false;
		} else {
			return true;
		}
	}

	/** 
	* This function can be called only when 
	* the test is reporting results on individual
	* "descriptors".  This function adds the 
	* measures to a store which is finally transfered
	* to the data collection points.
	* @param new_desc identifies the descriptor being profiled
	* @param outputMeasures contains the measures corresponding to this descriptor
	*/
	public final boolean addMeasures(String new_desc, 
												ArrayList outputMeasures) {
		if (outputMeasures == null || outputMeasures.size() == 0)  {
			return false;
		}
		int msmtCount = outputMeasures.size();
		if (msmtCount > measureCount) {
			setErrorMessage("Wrong number of measures reported !");
			return false;
		}
		int diff = measureCount - msmtCount;
		if (!isConfigTest) {
			for (int i = 0; i < diff; i++) {
				outputMeasures.add(new Double("-5"));
			}
		}

		String descName=new_desc;
		String key;
		// "site#~#~#desc" switches siteName to "site" for this and later calls and reports "desc";
		// a marker at position 0 is left in the name.
		int temp = new_desc.lastIndexOf("#~#~#");
		if (temp > 0) {
			siteName = new_desc.substring(0,temp);
			descName = new_desc.substring(temp+5);
		}
			
		String lookupInfo = siteName + siteAndInfoSeparator + 
							infoFieldSeparator + descName;
		if (real_sid != null) {
			lookupInfo = siteName + siteAndInfoSeparator + real_sid + 
				infoFieldSeparator + descName;
		}

		if (sendDiffsOnly) {
			ArrayList oldData = (ArrayList)lastResults.get(lookupInfo);
			if (oldData != null) {
				if(!EgMainAgent.isCaseSensitiveConfigCompare)
			    {
					if (arrayEqualsIgnoreCase(oldData, outputMeasures))
						return true;
					else lastResults.put(lookupInfo, outputMeasures);
				} else {
			        if (arrayEquals(oldData, outputMeasures)) return true;
					else lastResults.put(lookupInfo, outputMeasures);
				}
			} else lastResults.put(lookupInfo, outputMeasures);
		}

		double outputMeasure = -1;
		int failedMsmtCount = 0;
		// Every value is read as a Double, so String values in configuration tests become -1.
		for (int i = 0; i < numOutputFields; i++) {
			try {
				outputMeasure = (Double)outputMeasures.get(i);
			} catch (Exception e) {
				outputMeasure = -1.0;
			}	
			boolean isAdded = true;
			isAdded = addValueToResultSet(lookupInfo, i, outputMeasure, isAdded);
			if (!isAdded) {
				failedMsmtCount++;
			}
		}

		if (failedMsmtCount == numOutputFields) {
			return false;
		} else {
			return true;
		}
	}

	/** 
	* This function can be called only when 
	* the test is reporting results on individual
	* "descriptors".  This function adds the 
	* measures to a store which is finally transfered
	* to the data collection points.
	* @param new_desc identifies the descriptor being profiled
	* @param outputMeasures contains the measures corresponding to this descriptor
	*/
	public final boolean addMeasures(String new_desc, 
												ArrayList outputMeasures, boolean isTrue) {
		if (outputMeasures == null || outputMeasures.size() == 0)  {
			return false;
		}
		int msmtCount = outputMeasures.size();
		if (msmtCount > measureCount) {
			setErrorMessage("Wrong number of measures reported !");
			return false;
		}
		int diff = measureCount - msmtCount;
		if (!isConfigTest) {
			for (int i = 0; i < diff; i++) {
		    	outputMeasures.add(new Double("-5"));
			}
		}

		String descName=new_desc;
		String key;
			
		String lookupInfo = siteName + siteAndInfoSeparator + 
							infoFieldSeparator + descName;
		if (real_sid != null) {
			lookupInfo = siteName + siteAndInfoSeparator + real_sid + 
				infoFieldSeparator + descName;
		}

		if (sendDiffsOnly) {
		    ArrayList oldData = (ArrayList)lastResults.get(lookupInfo);
		    if (oldData != null) {
				boolean areSame = false;
				if(!EgMainAgent.isCaseSensitiveConfigCompare)
			    {
					if (arrayEqualsIgnoreCase(oldData, outputMeasures)) {
						areSame = true;
					}
				} else {
					if (arrayEquals(oldData, outputMeasures)) {
						areSame = true;
					}
				}
				if (areSame) {
					StringBuffer buffer = new StringBuffer();
					buffer.append(entity + " " + reportingName+"\t");
					buffer.append(portNo+"\t");
					buffer.append(siteName+"\t");
					if (real_sid != null) {
						buffer.append(real_sid + infoFieldSeparator + descName+"\t");
					} else {
						buffer.append(infoFieldSeparator + descName+"\t");
					}

					buffer.append(measurementHost+"\t");
					buffer.append(dateInfo.egetDate() + "\t");
					ArrayList wrkAL = outputMeasures;
					String valBuf = wrkAL.toString();
					valBuf = valBuf.substring(1, valBuf.length() - 1);
					valBuf = replace(valBuf, ", ", "\t");
					buffer.append(valBuf);
					System.out.println(buffer.toString());
					return true;
				} else {
				    lastResults.put(lookupInfo, outputMeasures);
				}
			} else {
				lastResults.put(lookupInfo, outputMeasures);
			}
		}

		String realMeasure = "";
		int failedMsmtCount = 0;
		// Values are read as Strings; anything else becomes "-1.0".
		for (int i = 0; i < numOutputFields; i++) {
			try {
				realMeasure = (String)outputMeasures.get(i);
			} catch (Exception e) {
				realMeasure = "-1.0";
			}	
			boolean isAdded = true;
			isAdded = addValueToResultSet(lookupInfo,i,realMeasure, isAdded);
			if (!isAdded) {
				failedMsmtCount++;
			}
		}

		if (failedMsmtCount == numOutputFields) {
			return false;
		} else {
			return true;
		}
	}

	/**
	* Reports -1 for every measure of the test.
	*/
	public final void addUnknownMeasures() {
		String key;
		String lookupInfo;
		if (real_sid != null) {
			lookupInfo = siteName + siteAndInfoSeparator + real_sid + 
				infoFieldSeparator;
		} else {
			lookupInfo = siteName + siteAndInfoSeparator + infoFieldSeparator;
		}

		for (int i = 0; i < numOutputFields; i++) {
			addValueToResultSet(lookupInfo, i, (double) -1, true);
		}
	}

	/**
	* This function performs the actual update of the data in the 
	* measures table to the data sinks.  This function is called
	* after all measures that needed to be reported have been
	* set via addMeasures or addMeasures.  This function 
	* MUST be invoked/done by the developer when using this
	* class.
	*/
	public final void updateAllMeasures() {
		// In diff-only mode nothing is sent by this form.
		if (sendDiffsOnly) return;
		updateAllResultSets();
	}

	/**
	* This function performs the actual update of the data in the 
	* measures table to the data sinks, setting default values
	* for the measures if requested.
	*/
	public final void updateAllMeasures(boolean setDefaults) {
		// Defaults are set at most once per instance; -5 is used for new dynamic tests or when
		// nonZeroDefault is set, otherwise 0.
		if (!setDefaultMeasures && isDefaultSet()) {
			setDefaultMeasures = true;
		}
		if (setDefaults && !setDefaultMeasures) {
			double[] defaultValues = new double[measureCount];
			double defValue = 0.0;
		    if (isNewDynamicInfoTest || nonZeroDefault) defValue = -5;
			for (int i = 0; i < defaultValues.length; i++) {
				defaultValues[i] = defValue;
			}
			setDefaultFinalValues(defaultValues);
			setDefaultMeasures = true;
		}
		updateAllResultSets(setDefaults);
	}

	public final void setErrorMessage(String msg) {
		errorMsg = msg;
	}

	/**
	* Perform a replacement of a sequence of characters by another.
	*/
	private String replace(String str, String pattern, String replace) {
		// Null arguments or an empty pattern return str unchanged.
		if ( ( str == null ) || ( pattern == null ) || ( replace == null ) ) 
			return str;
		if (pattern.length() == 0) return str;
	    int s = 0;
	    StringBuffer result = new StringBuffer();

	    int posStr = str.indexOf(pattern, s);
	    if (posStr < 0) return str;
	    int patLen = pattern.length();
	    int repLen = replace.length() - patLen;
	    if (repLen < 0) repLen = 0;
	    // The buffer leaves room for 16 replacements that grow the text.
	    result = new StringBuffer(str.length() + (16*repLen));
			
	    while ((posStr = str.indexOf(pattern, s)) >= 0) {
	        result.append(str, s, posStr).append(replace);
	        s = posStr + patLen;
	    }
		result.append(str, s, str.length());
	    return result.toString();
	}
	

	public void toMonitorVmPerformance(boolean flag) {
	}

	public boolean getEsxConnection(URL uri, String name, String passwd) {
			return false;
	}

	public void disconnectEsx() {
	}

    /**
	* Collects the descriptor details of this test from the tester info
	* into ht_updateValues.
     */
    public final Hashtable getTestinfoDescriptorDetails()	{
		String splitter = ":";
		String propValue = "";
		String name = "";
		String instance = "";
		// testerinfo and specinfo are created lazily, checked again under mySync so each is built
		// once.
		if ( specinfo == null || testerinfo == null ) {
			synchronized(mySync) {
				if ( testerinfo == null ) {
					testerinfo = new unnamed.EgTesterInfo("agent");
				}
			    if ( specinfo == null ) {
					specinfo = new EgSpecsInfo("agent");
				}
			}
		}
		Hashtable ht = testerinfo.getDescriptorDetailsInTest();
		Enumeration keys = ht.keys();
		String key = "";

		name = reportingName;
		// When the port does not apply to this entity, portNo is set to "NULL" for this object
		// from then on.
		if ( !specinfo.isPortRelevantForTest(entity) ) {
		    portNo = "NULL";
		}

		key = name + ":" + portNo;
		if ( specinfo.isInfoRelevantForTest(entity) ) {
	   	    key += ":" + real_sid;
		}
		
		// Keys look like "name:port[:sid]#entity#descriptor"; everything after the prefix is taken
		// as the descriptor.
		String searchString = key + "#" + entity + "#";
	
		for (; keys.hasMoreElements(); ) {
			key  = (String)keys.nextElement();
			if ( (searchString.length() != 0) && (key.startsWith(searchString))) {
			
				String descriptor = key.substring(searchString.length(), key.length());
				if (descriptor != null) {
					propValue = (String)ht.get(key);
					if (propValue == null) continue;
					ht_updateValues.put(descriptor, propValue);
				}
			}
		}
		// ht_updateValues is never cleared, so entries from earlier calls stay in the table.
		return ht_updateValues;
	}

    /**
	* Looks up a single descriptor detail of this test from the tester info.
     */
    public final String getTestinfoDescriptorDetails(String name , String strResultName) {
		String key = "";
		if ( specinfo == null || testerinfo == null ) {
		    synchronized(mySync) {
				if ( testerinfo == null ) {
					testerinfo = new unnamed.EgTesterInfo("agent");
				}
			    if ( specinfo == null ) {
					specinfo = new EgSpecsInfo("agent");
				}
			}
		}

		if ( !specinfo.isPortRelevantForTest(entity) ) {
		    portNo = "NULL";
		}

		key = reportingName + ":" + portNo;
		if ( specinfo.isInfoRelevantForTest(entity) ) {
		    key += ":" + real_sid;
		}		
		key = key + "#" + entity + "#" + name + "#" + strResultName;
		return testerinfo.getDescriptorDetailsInTest(key);
	}

    /**
     * This function creates a directory, which is located at
	 * <installDir>/agent/configmgmt/temp, if not already created.
     */ 
    private void createTestFile(String strPrevNameInfo, String strPrevPortInfo, String strPrevRealSIdInfo
		, String strEJBName) {

		try {
		    // configDirCheckDone is static, so the directory is checked once per process unless
		    // creating it threw.
		    if ( configDirCheckDone ) return;

			if ( !directoryObject.exists() ) {
				synchronized(syncVectors) {
					if ( !directoryObject.exists() )
					    directoryObject.mkdirs();
				}
			}
    		configDirCheckDone  = true;
		} catch (Exception exc) {
			exc.printStackTrace();
			configDirCheckDone  = false;
	    }
	}

    /**
     * This function loads the Descriptors in the 
     * <installDir>/agent/configmgmt/temp/Eg_<Test_Name>.ini file
	 *
     */ 
    private void loadToTestFile(String strTestName, String strHostName, String strPort, 
			     String strRealSId, ArrayList installedDescriptors, Hashtable descriptorMeasures) {
		Vector ft = (Vector)syncVectors.get(strTestName);
		if ( ft == null ) {
			synchronized(syncVectors) {
				// ft is a local just read as null, so every thread that got here puts a new
				// Vector, and two threads can end up locking different objects.
				if ( ft == null )
					ft = new Vector();
				syncVectors.put(strTestName, ft);
			}
		}

	    synchronized(ft) {
		try {
		    IniFile iniFile = new IniFile(directoryPath 
			+ nameSeparator + "Eg_" + strTestName + ".ini", true);

            String strHostPort = strHostName;
            if ( !strPort.equalsIgnoreCase("NULL") )
                strHostPort += ":" + strPort;
            if ( strRealSId != null )
                strHostPort += ":" + strRealSId;
			
			// The whole section for this host is rewritten; descriptors marked ##R## are left out.
			iniFile.deleteSubject(strHostPort);

			Vector varVector = new Vector();
			Vector valVector = new Vector();
	
			for (int i=0; i<installedDescriptors.size(); i++) {
				String strPrevDescriptor = (String)installedDescriptors.get(i);
				// A descriptor with no entry in descriptorMeasures throws here, and the catch
				// below skips the save.
				ArrayList descriptorMsmts = (ArrayList)descriptorMeasures.get(strPrevDescriptor) ;
				
				if ( descriptorMsmts.contains("##R##") ) continue;
				varVector.add(strPrevDescriptor);
				valVector.add("Yes");
			}
			iniFile.addSubject(strHostPort, varVector, valVector);
			iniFile.saveFile();
		} catch (Exception exc) {
			exc.printStackTrace();
	    }
		}
	}

    /**
     * This function retrieves descriptor names which are 
	 * loaded for this particular test
	 *
     */ 
    private ArrayList loadFromTestFile(String strTestName, String strHostName, String strPort, 
			     String strRealSId) {
		String array[] = null;

		Vector ft = (Vector)syncVectors.get(strTestName);
		if ( ft == null ) {
			synchronized(syncVectors) {
				if ( ft == null )
					ft = new Vector();
				syncVectors.put(strTestName, ft);
			}
		}

	    synchronized(ft) {
		try {
		    IniFile iniFile = new IniFile(directoryPath 
			+ nameSeparator + "Eg_" + strTestName + ".ini", false);

            String strHostPort = strHostName;
            if ( !strPort.equalsIgnoreCase("NULL") )
                strHostPort += ":" + strPort;
            if ( strRealSId != null )
                strHostPort += ":" + strRealSId;

			array = iniFile.getVariables(strHostPort);
			// Returns null if the file or section cannot be read.
			ArrayList installedDescriptors = new ArrayList(Arrays.asList(array));
			return installedDescriptors;
		} catch (Exception exc) {
			exc.printStackTrace();
	    }
		return null;
		}
	}

    /**
     * This function returns the descriptors whose measures
	 * are not marked with ##R##.
	 *
     */ 
    private ArrayList getInstalledDescriptors(Hashtable descriptorMeasures) {
		ArrayList installedDescriptors = new ArrayList();
		// The update clause calls hasMoreElements() only as a check, so each pass takes exactly
		// one key through the nextElement() in the body.
		for (Enumeration keys = descriptorMeasures.keys(); keys.hasMoreElements(); keys.hasMoreElements()) {
			String name = (String)keys.nextElement();
			ArrayList descriptorMsmts = (ArrayList)descriptorMeasures.get(name) ;
			if ( descriptorMsmts.contains("##R##") ) continue;
			installedDescriptors.add(name) ;
		}
		return installedDescriptors;
	}

    protected boolean uploadStaticData() {
		IniFile file = new IniFile(EgInstallInfo.getInstallDir() + 
			"/agent/config/eg_staticdata.ini");
		String upload = file.getValue(	"STATIC_DATA", 
							entity + "-" + reportingName);
		String staticDataDebug = file.getValue("DEBUG",entity);
		if ("true".equalsIgnoreCase(upload) || "yes".equalsIgnoreCase(upload)) {
			StaticTestData sData = null;
			if ("true".equalsIgnoreCase(staticDataDebug) || 
							"yes".equalsIgnoreCase(staticDataDebug)) {
				sData = new StaticTestData(entity,reportingName,true);
			} else {
				sData = new StaticTestData(entity,reportingName,false);
			}
			Hashtable data = sData.getMeasureData();
			if (data != null && data.size() > 0) {
				Iterator iterator = data.keySet().iterator();
				String strVal = null;
				ArrayList values = null;
				while (iterator.hasNext()) {
					strVal = (String)iterator.next();
					// Collect the measured metrics data
					values = (ArrayList)data.get(strVal);
					// A "NO-INFO" entry is reported as the overall result and ends the upload;
					// descriptors not yet visited are not reported.
					if (strVal.equals("NO-INFO")) {
						addNewMeasure(values);
						return true;
					}
					// Add the measured values for this descriptor
					addNewMeasure(strVal,values);
				}	
				return true;
			}
		}
		return false;
	}

	public void setSite(String locationName) {
		siteName = locationName;
	}

	/**
     * Suspend execution for a period of time.
	 * @param suspensionPeriod the time for which this test should 
	 * suspend itself before continuing execution.  This time is 
	 * expressed in milliseconds.
     */
    private void suspendForPeriod(long suspensionPeriod) {
		long endTime = System.currentTimeMillis() + suspensionPeriod;
		// Sleeps again after an interrupt or early wake until the full period has passed.
		while (suspensionPeriod > 0) {
			try {
				Thread.sleep(suspensionPeriod);
			} catch (Exception e) {
			}
			suspensionPeriod = endTime - System.currentTimeMillis();
		}
	}
	
	/**
     * Checks for timeout occurences and waits for checking period.
     */
    private boolean checkForTimeout(ConnectionThread ctc, boolean checkRequired) {
		long time = 0;
		long sleepTime = 250;
		long actualTimeout = timeout;
		// The wait is never shorter than 3 minutes.
		if (actualTimeout < 3 * com.eg.EgConfigInfo.msecPerMin) {
			actualTimeout = 3 * com.eg.EgConfigInfo.msecPerMin;
		}
		while (true) {
			suspendForPeriod(sleepTime);
			if (ctc.done) break;
			time += sleepTime;
			if (time >= actualTimeout) {
				ctc.interrupt();
				Thread.currentThread().yield();
				// Thread.stop is deprecated and is removed in recent JDKs.
				ctc.stop();
				return false;
			}
			// The last sleep is cut down so the total wait stops at actualTimeout.
			sleepTime = (actualTimeout - time) < sleepTime?(actualTimeout-time):sleepTime;
			if (sleepTime > 0) continue;
			ctc.interrupt();
			Thread.currentThread().yield();
			ctc.stop();
			return false;
		}
		return true;
	}

    /**
     * Every failure, timeout or non-200 response yields an empty list, never null.
     */
    private ArrayList getInstalledDescriptorsFromManager(String entity, String reportingName, String portNo, String real_sid, String msmtHost) {
		ObjectOutputStream oos = null;
		URL url = null;
		HttpURLConnection   connection = null;
		boolean uspsFlg = false;
		try {
			ArrayList reData = null;
			EgManagerInfo mgrInfo = null;
			if (EgInstallInfo.isClusterSupported) {
				AgentClusterHelper helper;
				try {
					helper = AgentClusterHelper.getInstance();
					mgrInfo = helper.getManagerToUpload();
					if (mgrInfo == null) {
						// helper is already dereferenced above, so this check does not guard that
						// call.
						if (helper == null) return new ArrayList();
						mgrInfo = helper.getManagerToUpload(helper.getParent());
						if (mgrInfo == null) return new ArrayList();
					}
				} catch (Exception exc) {
					exc.printStackTrace();
					return new ArrayList();
				}
			}

			String tempServlet = "com.eg.EgCMInstalledDescriptorsServlet";
			try {
				if (EgInstallInfo.isClusterSupported) {
					if (mgrInfo == null) return new ArrayList();
					String strURL = mgrInfo.getURL()+tempServlet;
					url = new URL(strURL);
				} else {
					url = new URL(EgInstallInfo.urlPrefix + "//" +
							EgMainAgent.mgrIp+":"+EgMainAgent.port +
							"/final/servlet/"+tempServlet);
				}
			} catch (MalformedURLException iexcp) {
				return new ArrayList();
			}

			if (EgMainAgent.isProxySet) {
				int px = 0;
				try {
					if (EgMainAgent.proxyPort != null) {
						px = Integer.parseInt(EgMainAgent.proxyPort.trim());
					}       
				} catch (Exception txcp) {
				}
				InetSocketAddress socketAddress = new InetSocketAddress
							(EgMainAgent.proxyHost,px);
				final Proxy proxy = new Proxy(Proxy.Type.HTTP, socketAddress);
				connection = (HttpURLConnection)url.openConnection(proxy);
			} else {
				connection = (HttpURLConnection)url.openConnection();
			}

			connection.setRequestMethod("POST");
			connection.setUseCaches(false);
			connection.setDefaultUseCaches(false);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type","application/octet-stream");

			Hashtable params = new Hashtable();
			params.put("testName",entity);
			params.put("trgtHost",reportingName);
			params.put("portNo",portNo);

			if (real_sid != null && real_sid.length()> 0) {
				params.put("sid",real_sid);
			}

			params.put("msmtHost",msmtHost);

			ArrayList mgrDataList = new ArrayList();
			mgrDataList.add(params);    

			int responseCode = 0;

			ConnectionThread connectionThread =  new ConnectionThread(connection, 
										true, null, uspsFlg, null, mgrDataList,true);
			boolean success = checkForTimeout(connectionThread, true);
			if (success) {
				responseCode = connectionThread.code;
				reData = connectionThread.data;
			}

			oos = null;
			if (!success) {
				return new ArrayList();
			} else if (responseCode != 200) {
				return new ArrayList();
			}

			if (reData == null || reData.size() == 0) {
				return new ArrayList();
			}

			// The first element of the response is taken as the descriptor list.
			ArrayList descriptorMsmtList = (ArrayList)reData.get(0);
			return descriptorMsmtList;
		} catch (Exception exc)  {
			exc.printStackTrace();
			try {
				if (oos != null) oos.close();
			} catch (Exception txcp) {
			}
			return new ArrayList();
		}
	}
	
    public boolean isDesktopOperatingSystem(String szOS)  { 
		boolean isDesktopOS = false;
		if ( szOS == null ) return isDesktopOS;
		szOS= szOS.toLowerCase();
		szOS= szOS.trim();
		// Only Windows 10, 8, 7 and XP count; "windows 8" also matches "windows 8.1".
		if (szOS.indexOf("windows 10") >= 0 ) isDesktopOS = true;
		else if (szOS.indexOf("windows 8") >= 0) isDesktopOS = true;
		else if (szOS.indexOf("windows 7") >= 0) isDesktopOS = true;
		else if (szOS.indexOf("windows xp") >= 0) isDesktopOS = true;
		return isDesktopOS;
	}	
}
