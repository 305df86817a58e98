package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This DD will prints the event log information (application error,crashes,hangs,services) 
 */
public class VmgCrashEventTest_DD extends EgTest_DD {

	/**
	 * Holds the result of the most recent upload, so it is shared by all the detail methods of
	 * this instance.
	 */
	boolean uploadStatus = false;

	public VmgCrashEventTest_DD(String sourceFile) {
		super(sourceFile);
	}

	/**
	 * We use this function to print the application information details for crashed record.
	 */
	public void Crashed_appevt_count_dd(String methodName, String measureName, String targetHost, String reportingName,
					String portNo, String siteName, String descriptor, String msmtHost, String msmtTime,
					String state, EgTest egTest) {

				try {
					//Event lists of all guests, keyed by guest name.
					Hashtable allguesthash = null; 

					//Event lists of this guest, keyed by event category.
					Hashtable guesthash = null;

					//This ArrayList is used to store the application crash data 
					//so that we can pass it directly to the DD File through the buffer
					ArrayList appcrashdata = null;

					// The first character of the descriptor is dropped to get the name used as the
					// key in ht_ddList.
					String realname = descriptor.substring(1);

					// variable to store the individual field data
					String col1="";
					String col2="";	
					String col3="";
					String col18="";	
					String col5="";
					String col6="";
					String col7="";
					String col8="";
					String col9="";
					String col10="";
					String col11="";
					String col12="";
					String col13="";

					String line = "";

					allguesthash = ((VmgCrashEventTest)egTest).ht_ddList;

					if(allguesthash!= null && allguesthash.containsKey(realname))
						guesthash = (Hashtable)allguesthash.get(realname);	

					if(guesthash != null && guesthash.containsKey("Application Crash"))
						appcrashdata = (ArrayList)guesthash.get("Application Crash");

					// This only logs; the method goes on and still calls uploadResults below.
					if(appcrashdata == null || appcrashdata.size() == 0){
						System.out.println("[VmgCrashEventTest_DD] Application Data List is null, So return");
					}

					if(appcrashdata != null && appcrashdata.size() > 0){					
						
						for(String appcrash : (ArrayList<String>)appcrashdata) {
							// An empty entry still reaches addLine below, which repeats the line
							// built for the previous entry, or "" for the first one.
							if(appcrash.length()>0 && appcrash != null){
								ArrayList appcrashdatatable = splitter(appcrash,"~#~");

								if(appcrashdatatable != null){
									int localFlag = appcrashdatatable.size();
									// At least 8 values are needed because indexes 0, 1, 3, 4 and
									// 6 are read here; entries with fewer values repeat the
									// previous line.
									if(localFlag > 0 && localFlag >= 8){
										col1 = (String)appcrashdatatable.get(0);
										col2 = (String)appcrashdatatable.get(1);
										col3 = (String)appcrashdatatable.get(3);
										col18 = (String)appcrashdatatable.get(4);
										col5 = (String)appcrashdatatable.get(6);

										// Indexes 10 and 11 are filled only when present;
										// otherwise they keep the values from an earlier entry, or
										// "".
										for(int i=8;i<localFlag;i++){
											if(i == 8){
												String errorcode = (String)appcrashdatatable.get(8);
												// The value at index 8 is turned from hex into
												// decimal, so "0xc0000005" becomes 3221225477.
												errorcode = convertDecimal(errorcode);
												col6 = errorcode;
											}else if(i == 10){
												col10 = (String)appcrashdatatable.get(10);
											}else if(i == 11){
												col11 = (String)appcrashdatatable.get(11);
											}
										}
										// Eight fields are written in a fixed order: values 0, 1,
										// 3, 4, 6, decimal 8, 10 and 11.
										line	= col1 + fieldSep + col2 + fieldSep + col3 + fieldSep +
											col18+ fieldSep + col5 + fieldSep + col6 + fieldSep +
											col10 + fieldSep + col11;										   										   
									}
								}
							}						
							// Add the Line to the DD Site Buffer
							this.addLine(line);							
						}	
					}
				}catch(Exception e) {
					// Any failure in building the lines is logged, and the lines added so far are
					// still uploaded below.
					logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
				}

				// The upload runs even when no lines were added.
				try{
					uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, 
							siteName, descriptor, msmtHost, msmtTime, state);
					if (uploadStatus) {
						return;
					}
				}catch (Exception e) {
					logToErrorFile("Error","Exception while uploading crashEventTest_DD");
				}
			}

	/**
	 * We use this function to print the System information details for crashed record.
	 */
	public void Crashed_sysevt_count_dd(String methodName, String measureName, String targetHost, String reportingName,
					String portNo, String siteName, String descriptor, String msmtHost, String msmtTime,
					String state, EgTest egTest) {

				try {
					//Event lists of all guests, keyed by guest name.
					Hashtable allguesthash = null; 

					//Event lists of this guest, keyed by event category.
					Hashtable guesthash = null;

					//This ArrayList is used to store the system crash data 
					//so that we can pass it directly to the DD File through the buffer
					ArrayList syscrashdata = null;

					String realname = descriptor.substring(1);

					// variable to store the individual field data
					String col1="";
					String col2="";	
					String col3="";
					String col18="";	
					String col5="";
					String col6="";
					String col7="";
					String col8="";
					String col9="";
					String col10="";
					String col11="";
					String col12="";
					String col13="";

					String line = "";

					allguesthash = ((VmgCrashEventTest)egTest).ht_ddList;

					if(allguesthash!= null && allguesthash.containsKey(realname))
						guesthash = (Hashtable)allguesthash.get(realname);	

					if(guesthash != null && guesthash.containsKey("System Crash"))
						syscrashdata = (ArrayList)guesthash.get("System Crash");

					if(syscrashdata == null || syscrashdata.size() == 0){
						System.out.println("[VmgCrashEventTest_DD] System Data List is null, So return");
					}

					if(syscrashdata != null && syscrashdata.size() > 0){					
						
						for(String syscrash : (ArrayList<String>)syscrashdata) {
							if(syscrash.length()>0 && syscrash != null){
								ArrayList syscrashdatatable = splitter(syscrash,"~#~");

								if(syscrashdatatable != null){
									int localFlag = syscrashdatatable.size();
									// Same layout as the application crash lines: at least 8
									// values, with the value at index 8 converted from hex.
									if(localFlag > 0 && localFlag >= 8){
										col1 = (String)syscrashdatatable.get(0);
										col2 = (String)syscrashdatatable.get(1);
										col3 = (String)syscrashdatatable.get(3);
										col18 = (String)syscrashdatatable.get(4);
										col5 = (String)syscrashdatatable.get(6);

										for(int i=8;i<localFlag;i++){
											if(i == 8){
												String errorcode = (String)syscrashdatatable.get(8);
												errorcode = convertDecimal(errorcode);
												col6 = errorcode;
											}else if(i == 10){
												col10 = (String)syscrashdatatable.get(10);
											}else if(i == 11){
												col11 = (String)syscrashdatatable.get(11);
											}
										}
										line	= col1 + fieldSep + col2 + fieldSep + col3 + fieldSep +
											col18+ fieldSep + col5 + fieldSep + col6 + fieldSep +
											col10 + fieldSep + col11;
									}
								}
							}						
							// Add the Line to the DD Site Buffer
							this.addLine(line);							
						}						
					}				
				}catch(Exception e){
					logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
				}
				try{
					uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, 
							siteName, descriptor, msmtHost, msmtTime, state);
					if (uploadStatus) {
						return;
					}
				}catch (Exception e) {
					logToErrorFile("Error","Exception while uploading crashEventTest_DD");
				}
			}

	/**
	 * We use this function to print the Application Hang information details.
	 */
	public void Hang_count_dd(String methodName, String measureName, String targetHost, String reportingName,
					String portNo, String siteName, String descriptor, String msmtHost, String msmtTime,
					String state, EgTest egTest) {

				try {
					//Event lists of all guests, keyed by guest name.
					Hashtable allguesthash = null; 

					//Event lists of this guest, keyed by event category.
					Hashtable guesthash = null;

					//This ArrayList is used to store the application hang data 
					//so that we can pass it directly to the DD File through the buffer
					ArrayList hangdata = null;

					String realname = descriptor.substring(1);

					// variable to store the individual field data
					String col1="";
					String col2="";	
					// Fields that the hang event does not supply are written as "-", so the row
					// keeps the same number of columns as a crash row.
					String col3="-";
					String col18="-";	
					String col5="-";
					String col6="";
					String col7="";
					String col8="-";
					String col9="";
					String col10="";
					String col11="";
					String col12="-";
					String col13="";

					String line = "";

					allguesthash = ((VmgCrashEventTest)egTest).ht_ddList;

					if(allguesthash!= null && allguesthash.containsKey(realname))
						guesthash = (Hashtable)allguesthash.get(realname);	

					if(guesthash != null && guesthash.containsKey("Application Hang"))
						hangdata = (ArrayList)guesthash.get("Application Hang");

					if(hangdata == null || hangdata.size() == 0){
						System.out.println("[VmgCrashEventTest_DD] Application Hang Data List is null, So return");
					}

					if(hangdata != null && hangdata.size() > 0){
						
						for(String hand : (ArrayList<String>)hangdata) {
							if(hand.length()>0 && hand != null){
								ArrayList appHangdatatable = splitter(hand,"~#~");

								// At least 7 values are required, though only indexes 0, 1, 2 and
								// 5 are read.
								if(appHangdatatable != null && appHangdatatable.size() >= 7){
									col1 = (String)appHangdatatable.get(0);
									col2 = (String)appHangdatatable.get(1);
									col18 = (String)appHangdatatable.get(2);
									col6 = (String)appHangdatatable.get(5);
									// Eight fields are written: values 0 and 1, three "-" fields,
									// value 2, value 5 and a final "-".
									line	= col1 + fieldSep + col2 + fieldSep + col3 + fieldSep +
										col5+ fieldSep + col8 + fieldSep + col18 + fieldSep +
										col6 + fieldSep + col12;									
								}
							}								
							
							// Add the Line to the DD Site Buffer
							this.addLine(line);
						}	
					}		
				} catch(Exception e){
					logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
				}
				try{
					uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, 
							siteName, descriptor, msmtHost, msmtTime, state);
					if (uploadStatus) {
						return;
					}
				}catch (Exception e) {
					logToErrorFile("Error","Exception while uploading VmgCrashEventTest_DD");
				}
			}

	/**
	 * We use this function to print the System Hang information details.
	 */
	public void Hang_sysevt_count_dd(String methodName, String measureName, String targetHost, String reportingName,
					String portNo, String siteName, String descriptor, String msmtHost, String msmtTime,
					String state, EgTest egTest) {

				try {
					//Event lists of all guests, keyed by guest name.
					Hashtable allguesthash = null; 

					//Event lists of this guest, keyed by event category.
					Hashtable guesthash = null;

					//This ArrayList is used to store the service hang data 
					//so that we can pass it directly to the DD File through the buffer
					ArrayList syshangdata = null;

					String realname = descriptor.substring(1);

					// variable to store the individual field data
					String col1="";
					// Only the first value, which is the service name, is reported; the other
					// seven columns are fixed "-" fields.
					String col2="-";	
					String col3="-";
					String col18="-";	
					String col5="-";
					String col6="-";
					String col7="-";
					String col8="-";
					String col9="";
					String col10="";
					String col11="";
					String col12="";
					String col13="";

					String line = "";

					allguesthash = ((VmgCrashEventTest)egTest).ht_ddList;

					if(allguesthash!= null && allguesthash.containsKey(realname))
						guesthash = (Hashtable)allguesthash.get(realname);	

					if(guesthash != null && guesthash.containsKey("Service Hang"))
						syshangdata = (ArrayList)guesthash.get("Service Hang");

					if(syshangdata == null || syshangdata.size() == 0){
						System.out.println("[VmgCrashEventTest_DD] System Hang List is null, So return");
					}

					if(syshangdata != null && syshangdata.size() > 0){
					
						for(String hy : (ArrayList<String>)syshangdata) {
							if(hy.length()>0 && hy != null){
								ArrayList syshangdatatable = splitter(hy,"~#~");

								// Entries with at least one value are written; the shorter checks
								// above already ensure that an entry is not empty.
								if(syshangdatatable != null && syshangdatatable.size() >= 1){
									col1 = (String)syshangdatatable.get(0);
									line	= col1 + fieldSep + col2 + fieldSep + col3 + fieldSep +
										col5+ fieldSep + col6 + fieldSep + col7 + fieldSep +
										col8 + fieldSep + col18;
								}
							}
													
							// Add the Line to the DD Site Buffer
							this.addLine(line);
						}	
					}
				}catch(Exception e){
					logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
				}
				try{
					uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, 
							siteName, descriptor, msmtHost, msmtTime, state);
					if (uploadStatus) {
						return;
					}
				}catch (Exception e) {
					logToErrorFile("Error","Exception while uploading VmgCrashEventTest_DD");
				}
			}

	/**
	 * We use this function to print the System ERROR information details.
	 */
	public void Error_sysevt_count_dd(String methodName, String measureName, String targetHost, String reportingName,
					String portNo, String siteName, String descriptor, String msmtHost, String msmtTime,
					String state, EgTest egTest) {

				try {
					//Event lists of all guests, keyed by guest name.
					Hashtable allguesthash = null; 

					//Event lists of this guest, keyed by event category.
					Hashtable guesthash = null;

					//This ArrayList is used to store the service error data 
					//so that we can pass it directly to the DD File through the buffer
					ArrayList syserrordata = null;

					String realname = descriptor.substring(1);

					// variable to store the individual field data
					String col1="";
					// The same layout as the service hang lines: the first value followed by seven
					// "-" fields.
					String col2="-";	
					String col3="-";
					String col18="-";	
					String col5="-";
					String col6="-";
					String col7="-";
					String col8="-";
					String col9="";
					String col10="";
					String col11="";                                        
					String col12="";
					String col13="";

					String line = "";

					allguesthash = ((VmgCrashEventTest)egTest).ht_ddList;

					if(allguesthash!= null && allguesthash.containsKey(realname))
						guesthash = (Hashtable)allguesthash.get(realname);	

					if(guesthash != null && guesthash.containsKey("Service Error"))
						syserrordata = (ArrayList)guesthash.get("Service Error");

					if(syserrordata == null || syserrordata.size() == 0){
						System.out.println("[VmgCrashEventTest_DD] System Error List is null, So return");
					}

					if(syserrordata != null && syserrordata.size() > 0){
			
						for(String srrr : (ArrayList<String>)syserrordata) {			
							if(srrr.length()>0 && srrr != null){
								ArrayList syserrordatatable = splitter(srrr,"~#~");

								if(syserrordatatable != null && syserrordatatable.size() >= 1) {
									col1 = (String)syserrordatatable.get(0);
									line	= col1 + fieldSep + col2 + fieldSep + col3 + fieldSep +
										col5+ fieldSep + col6 + fieldSep + col7 + fieldSep +
										col8 + fieldSep + col18;
								}
							}
													
							// Add the Line to the DD Site Buffer
							this.addLine(line);
						}	
					}
				}catch(Exception e){
					logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
				}
				try{
					uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, 
							siteName, descriptor, msmtHost, msmtTime, state);
					if (uploadStatus) {
						return;
					}
				}catch (Exception e) {
					logToErrorFile("Error","Exception while uploading VmgCrashEventTest_DD");
				}
			}			
	
	/**
	 * We use this function to convert a hexadecimal string into decimal.
	 */
	public String convertDecimal(String s){
		String s1 = "";
		long hex;
		// A prefix up to and including "x" is cut off only when "x" is not the first character,
		// for example "0x1F" becomes "1F" and then 31.
		if(s.indexOf("x")>0){
			int index = s.indexOf("x");
			String part = s.substring(index+1);
			s=part;
		}	
		// parseLong runs outside the try, so non-hex input throws to the caller.
		hex = Long.parseLong(s, 16); 
		try {
			s1 = Long.toString(hex);
		}catch(Exception e){
			e.printStackTrace();
		}
		return s1;
	}
	
	//Splitter Function

	/** 
	 * This is the utility function that split the delimited string into multiple parts.
	 * @param str, a String
	 * @param delim, a String
	 * @return an ArrayList of the parts
	 */
	
	private static ArrayList splitter(String str, String delim) {
		ArrayList array = null;
		int i=0;
		int len=delim.length();
		if (str != null) {
			array = new ArrayList();
			// Every delimiter adds a part, even an empty one; "a~#~~#~b" gives "a", "", "b".
			while ((i=str.indexOf(delim))>-1){
				array.add(str.substring(0, i));
				str = str.substring(i+len);
			}
			// A trailing delimiter adds no empty last part; "a~#~" gives just "a".
			if (str.length() > 0)
				array.add(str);
		}
		return array;
	}
}
