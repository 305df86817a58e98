package unnamed;

import com.eg.IniFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * Uploads the data for the NSC traps test using uploadResults() of the
 * EgTest_DD base class.
 */
@SuppressWarnings("unused")
public class NscTrapsTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	IniFile egTestsIni = null;
	String[] lines = null;

	/**
	 * Loads the trap references from eg_tests.ini.
	 * 
	 * @param KeyInfo
	 *            - a <code>String</code> passed on to EgTest_DD.
	 */
	public NscTrapsTest_DD(String KeyInfo) {
		super(KeyInfo);
		// The file must exist and be non-empty; otherwise egTestsIni and lines stay null and
		// getTrapDescription always returns an empty string.
		File file = new File(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
		if (file.exists() && file.length() > 0) {
			egTestsIni = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini");
		} else {
			logToErrorFile("Error:", "NscTrapsTest_DD.Constructor : "+EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini file not found or empty");
		}
		if (egTestsIni != null) {
			lines = egTestsIni.getLinesUnderSubject("Trap_reference");
		}
	}

	/**
	 * Adds one line per stored trap of the matching call and uploads the
	 * results.
	 */
	public void Num_messages_dd(String methodName, String measureName, String targetHost, String reportingName, 
		String portNo, String siteName, String info, String msmtHost, String msmtTime,
		String state,EgTest eg) {
		// Throws ClassCastException if eg is not an NscTrapsTest; the catch below logs it and
		// nothing is uploaded.
		NscTrapsTest t = (NscTrapsTest) eg;
		try {
			if(t.al_StoreOutput != null){
				for (int i = 0; i < t.al_StoreOutput.length; i++) {
					// info is compared without its first character, so it must be at least one
					// character long. callName must be at least as long as al_StoreOutput.
					if (t.callName[i].equalsIgnoreCase(info.substring(1))
							&& t.al_StoreOutput[i] != null	&& t.al_StoreOutput[i].size() > 0) {
						// Rows are walked from last to first, so the most recently stored trap is
						// added first.
						for (int si = (t.al_StoreOutput[i].size() - 1); si >= 0; si--) {
							String sDesc ="";
							ArrayList alRow = (ArrayList)t.al_StoreOutput[i].get(si);
							if(alRow != null && alRow.size() > 0) {
								// Row layout is name, Date, reference, then "key=value" fields
								// from index 3 onward.
								String str_System_Serial_number = "",str_Site_ID="",str_Reference_code="",str_Date="",str_Time="",str_Description = "";
								String sName = (String)alRow.get(0);
								Date date = (Date)alRow.get(1);
								String sNotImportedReference = (String)alRow.get(2);
								String sAnyReference = sNotImportedReference+"=any";
									
								for (int iIndex = 3; iIndex < alRow.size(); iIndex++) {
									String str = (String)alRow.get(iIndex);
									// Two characters are cut from the last field. A last field
									// shorter than two characters throws and aborts the whole
									// upload.
									if((iIndex+1) == alRow.size()){
										str = str.substring(0,str.length()-2);
									}
									
									// A field equal to "<reference>=any" is dropped from the
									// description.
									if(!str.equalsIgnoreCase(sAnyReference)){
										if (str.indexOf("=") > -1) {
											String sDescription = "";
											String sTemp1 = str.substring(0, str
													.indexOf("=") + 1);
											String sTemp2 = str.substring(str
													.indexOf("=") + 1).trim();
											// A trailing comma on the value is removed; any comma
											// at all causes the last character to be cut.
											if(sTemp2.lastIndexOf(",") > -1){
												sTemp2 = sTemp2.substring(0, sTemp2.length()-1);

											}
											sDescription = getTrapDescription(sTemp2);
											if( sDescription != null && sDescription.length() > 0){
												// Each field is written back with a trailing comma,
												// so sDesc becomes a comma-separated list that the
												// tokenizer below splits again.
												str = sTemp1 + ""+sTemp2 +"#"+sDescription+ ",";
											} else{
												str = sTemp1 + ""+sTemp2+ ",";
											}
										}
										sDesc = sDesc + str;
									}
								}
								String sResult = "";
								if( sDesc != null && sDesc.length() > 0){
									StringTokenizer st = new StringTokenizer(sDesc, ",");
									int iCount = 0;
									if(st != null){
										iCount = st.countTokens();
									}

									// Needs seven tokens. Tokens 1 and 5 are skipped; tokens 2, 3,
									// 4, 6 and 7 give serial number, site ID, reference code, date
									// and time. For example,
									// "a=1,b=2,c=3,d=AB1234#Fan,e=5,f=d,g=t" gives reference
									// "AB1234" and description "Fan".
									if(iCount >= 7){
										st.nextToken();
										str_System_Serial_number= st.nextToken();
										str_Site_ID=st.nextToken();
										str_Reference_code = st.nextToken();
										st.nextToken();
										str_Date = st.nextToken();
										str_Time = st.nextToken();
										
										str_System_Serial_number = str_System_Serial_number.substring(str_System_Serial_number.indexOf("=")+1);
										str_Site_ID = str_Site_ID.substring(str_Site_ID.indexOf("=")+1);
										str_Reference_code = str_Reference_code.substring(str_Reference_code.indexOf("=")+1);
										str_Date = str_Date.substring(str_Date.indexOf("=")+1);
										str_Time = str_Time.substring(str_Time.indexOf("=")+1);
										
										// The reference code carries its description after '#'
										int i1 = str_Reference_code.indexOf("#");
										if( i1 > -1){
											str_Description = str_Reference_code.substring(i1+1);
											str_Reference_code = str_Reference_code.substring(0,i1);
											sResult = "System serial number:"+str_System_Serial_number+", Site ID:"+str_Site_ID+ ", Reference code:"+str_Reference_code+", Description:"+str_Description+", Date and time:"+str_Date+" "+str_Time;
										} else {
											// With no description attached, the raw joined fields
											// are reported unchanged.
											sResult = sDesc;
										}
								   }
								}
								// An empty result is reported as "-" so the field is never blank.
								if(sResult == null || sResult.length() == 0){
									sResult = "-";
								}
								addLine(sName + fieldSep + date+ fieldSep + sNotImportedReference + fieldSep + sResult);
							}
						}
					}
				}	
			}
			
			
			// Uploads run even when nothing matched, and then carry no added lines.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
			}
		} catch (Exception error) {
			error.printStackTrace();
			System.out.println(error.getMessage());
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	/*
	 * This function is used to fetch trap description with reference code from
	 * file eg_tests.ini
	 */
	public String getTrapDescription(String sCode) {
		try {
			sCode = sCode.toUpperCase().trim();
			// Codes shorter than six characters cannot be matched, because two trap-code
			// characters plus four pattern characters are needed.
			if (sCode.length() < 6) {
				return "";
			}
			String sTrapCode = sCode.substring(0, 2);
			String s1 = sCode.substring(2, 3), s2 = sCode.substring(3, 4), s3 = sCode
					.substring(4, 5), s4 = sCode.substring(5, 6);
			/*
			 * Each line under Trap_reference starts with a trap code followed
			 * by four characters and '=' and the description. A line matches
			 * when its trap code is the same and each of the four characters
			 * is either equal or one of the wildcards X, Y or Z.
			 */
			if (lines != null && lines.length != 0) {
				for (int i = 0; i < lines.length; ++i) {
					// Both sides are upper-cased, so matching and wildcards ignore case. A
					// matching line shorter than six characters throws; the catch returns an empty
					// string.
					String str = lines[i].toUpperCase().trim();
					if (!str.startsWith(sTrapCode)) {
						continue;
					}
					String c1 = str.substring(0, 2);// Trap code
					String c2 = str.substring(2, 3);
					String c3 = str.substring(3, 4);
					String c4 = str.substring(4, 5);
					String c5 = str.substring(5, 6);
					if ((c2.equals(s1) || c2.equals("X") || c2.equals("Y") || c2
							.equals("Z"))
							&& (c3.equals(s2) || c3.equals("X")
									|| c3.equals("Y") || c3.equals("Z"))
							&& (c4.equals(s3) || c4.equals("X")
									|| c4.equals("Y") || c4.equals("Z"))
							&& (c5.equals(s4) || c5.equals("X")
									|| c5.equals("Y") || c5.equals("Z"))) {
						// Only the text between the first and second '=' is returned, and it comes
						// back upper-cased.
						StringTokenizer st = new StringTokenizer(str, "=");
						String sCodeTemp = st.nextToken();
						String sDescripTemp = st.nextToken();
						return sDescripTemp.trim();
					}
				}
				// The first matching line wins, so more specific lines must come before wildcard
				// lines.
				return "";
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}// end of function
}// end of class
