package unnamed;

import com.eg.EgLangInfo;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Turns per-VM event-log records and profile-size listings into one fixed-order measure list per
 * VM. It also fills the public per-VM detail tables (cesHash_DD, userDisc_DD and the others) keyed
 * by VM name.
 */
public class VmgLogOnDetTest extends VmgTestBase
{
	boolean debugOn = true;
	private String GP_policystr = "grpPolicy";
	private String SecurityLogstr = "secPolicy";
	private String gpIDval = null;
	private String secIDval = null;
	public Hashtable cesHash_DD = new Hashtable();
	public Hashtable totalTrimHash = new Hashtable();
	public Hashtable tot_cseDispName = new Hashtable();	
	public Hashtable outListHash  = new Hashtable();
	public Hashtable userDisc_DD  = new Hashtable();
	public Hashtable ObjFileHash_DD  = new Hashtable();
	public Hashtable slowLnkThresh_DD  = new Hashtable();
	public Hashtable tot_file_DD  = new Hashtable();
	
	private boolean procCreation = false;
	private boolean procTerm = false;	
	/**
	 * Profile size limit in megabytes, compared against the summed profile size. The per-file
	 * threshold is a separate value, maxSize, set inside addAllMeasuresValues.
	 */
	private double ProfileSizeLimit = 100;
	public String excludeProfileDir = "";
	public Hashtable gpoIdHash = new Hashtable();
	public Hashtable tot_gpoIdHash = new Hashtable();
	                                        

	/**
	 * Runs the first query for a VM and keeps its last-record IDs. The result is stored in
	 * outListHash only when both the group-policy and security-log IDs are non-empty, so a VM
	 * missing either one is logged as an error and left out.
	 */
	public void callEvtForFirstTime(VmGuest vmGuest, String keyUser, String strVmName)
	{
		VmgUserLogOnQueryParser vmqp = new VmgUserLogOnQueryParser(vmGuest, keyUser, strVmName, this);
		Hashtable outlIdHash = vmqp.executeQueryFirstTime();				
		if (outlIdHash != null && outlIdHash.size() != 0) 
		{
			// IDs are keyed as "<vmName>:<policy string>", for example "vm1:grpPolicy".
			gpIDval  = (String)outlIdHash.get(strVmName+":"+this.GP_policystr);
			secIDval = (String)outlIdHash.get(strVmName+":"+this.SecurityLogstr);	
			if (gpIDval != null && gpIDval.length() != 0 && secIDval != null && secIDval.length() != 0)
			{
				this.outListHash.put(strVmName, outlIdHash);
				if (debugOn)
				{
					System.out.println("[" + entity + "] ID values of vm outListHash ->" + outListHash + " strVmName =>" + strVmName);
				}
			}
			else
			{
				String errMsg = "policy related last record ID List is null of the VM name =>" + strVmName;
				logToErrorFile("Error", entity, errMsg) ;	
			}
		}
		else
		{
			String errMsg =	"There is no event log output when it first time executed !!! of vmname ->" + strVmName;
			logToErrorFile("Error", entity, errMsg) ;
		}
	}

	/**
	 * Measures are appended in a fixed order, so downstream consumers depend on the position of
	 * each value. Absent or zero values are reported as -5 rather than 0. Any exception aborts the
	 * whole VM and only logs a stack trace, so no measures are added for it.
	 */
	private void addAllMeasuresValues(String keyUser, ArrayList eventLog, ArrayList curStartList,
									  ArrayList npqList, ArrayList upqList, ArrayList gpsqList,
									  ArrayList userIniList, VmGuest vmGuest, String strVmName)
	{
		try
		{
			double logOnDur		= 0;
			double npq			= 0;
			double upq			= 0;
			double gpoTime		= 0;
			double gpsq			= 0;
			double preShlTotal 	= 0;
			double shlTotal		= 0;
			double logonType 	= 0;
			double perft_KeyLockedRestored		= 0;
			double perft_KeySavedUnRestored		= 0;
			double perft_KeyRestoreTotalTrim	= 0; 
			double perft_KeyRollback			= 0;
			double warning    = 0; 
			double error      = 0;
			double success    = 0;
			double detailedErrorNum = 0;
			double ErrExecutionTime_6016 = 0;
			String groupPolStrtTrim = "";
			long gpoStartTime = 0;
			long gpoEndTime   = 0;
			double lnkDesc = -5;
			double bandwidth = -5;
			double dwnmode = -5;
			double asynmode = -5;
			long lstGroupEndTime = 0;
			long grppolScriptStrt = 0;
		
			ArrayList cesList = new ArrayList();
			Hashtable cesDispName = new Hashtable();
			ArrayList warnEvtlst_CSE = new ArrayList();
			ArrayList error5310lst_DD = new ArrayList();
			ArrayList userDiscLst = new ArrayList();
			ArrayList ObjFileDiscLst = new ArrayList();
			ArrayList slowLnkThresh = new ArrayList();
			ArrayList tot_file_LST = new ArrayList();
			
			// An empty user produces no measures and leaves all shared tables untouched.
			if (keyUser == null || keyUser.length() == 0)
			{
				return;
			}
			
			System.out.println("the keyUser ==>" + keyUser);
			
			// user profile size, leaving out the directories named in excludeProfileDir
			ArrayList usrPrflSzLst = getUserProfileSize(vmGuest, keyUser, excludeProfileDir);
			
			double maxSize = 10;
			
			// These start at -5 so that "no profile listing" differs from "empty profile". They
			// become 0 only when the listing has entries.
			double totProfileSize = -5;
			int numOfFile = -5;
			int numFileQuoto = -5;
			
			if (usrPrflSzLst != null && usrPrflSzLst.size() > 0)
			{
				totProfileSize = 0;
				numOfFile = 0;
				numFileQuoto = 0;
				
				int len = usrPrflSzLst.size();
				for (int j=0; j<len; j++)
				{
					String recdStr = (String)usrPrflSzLst.get(j);
					if (recdStr == null || recdStr.length() == 0) {
						continue;
					}
					recdStr = recdStr.trim();
					// The last '#' splits name from size, so file names that contain '#' still
					// parse.
					int poundPos = recdStr.lastIndexOf("#");
					if (poundPos < 0) {
						continue;
					}
					String fileName = recdStr.substring(0, poundPos);
					String strSize = recdStr.substring(poundPos+1);
					// The file is counted before the size check, so zero-size files add to
					// numOfFile but not to the total size.
					numOfFile++;
					double iSize = Double.parseDouble(strSize);
					if (iSize <= 0) {
						continue;
					}
					// convert bytes into Megabytes
					iSize = ((double)iSize)/((double)1024 * 1024);
					
					// Only files over 10 MB are listed and counted toward the quota. For example,
					// 15728640 bytes is 15 MB, which is recorded as "name~!~15.0".
					if (iSize > maxSize)
					{
						numFileQuoto++;
						tot_file_LST.add(fileName + "~!~" + iSize);
					}
					totProfileSize += iSize;
				}
			}
			
			if (debugOn)
			{
				System.out.println("totProfSize =>" + totProfileSize + " totNumFile =>" + numOfFile + " numFileQuoto =>" + numFileQuoto);
			}
			if (eventLog != null && eventLog.size() > 0)
			{				
				int len = eventLog.size();

				
				for (int i = 0; i < len; i++)
				{
					String temp = (String)eventLog.get(i);
					if (temp == null || temp.length() == 0)
					{
						continue;						
					}

					temp = temp.trim();
					
					ArrayList tempList = myTokenizer(temp, "~!~");
					if (tempList == null || tempList.size() < -7)
					{
						continue;						
					}
					
					// Field 3 is the event ID. Records whose ID is missing or not numeric fall
					// through to 0 and are skipped.
					String errlogstr = (String)tempList.get(3);
					if (errlogstr == null || errlogstr.length() == 0)
					{
						continue;						
					}

					errlogstr = errlogstr.trim();
					
					int errlogId = 0;
					try
					{
						errlogId = Integer.parseInt(errlogstr);
					}
					catch(Exception ecp)
					{
						errlogId = 0;
					}
					
										
					if (errlogId == 0)
					{
						continue;						
					}
					
					// 6001 sets logon type 2, and 8000/8001 set type 1. A later 7001 overrides
					// with type 3, so the last matching event wins. 8001 also supplies the
					// group-policy end time.
					if (errlogId == 6001 || errlogId == 8000 || errlogId == 8001)
					{
						if (errlogId == 6001)
						{
							logonType = 2;
						}
						else if (errlogId == 8000 || errlogId == 8001)
						{
							logonType = 1;
							if (errlogId == 8001)
							{
								gpoEndTime =  convertTimeToLong((String)tempList.get(1));
								lstGroupEndTime = gpoEndTime;
							}							
						}
					}
					// check for logontype as 3.
					if (errlogId == 7001)
					{
						logonType = 3;
					}
					
					// group policy start: background and asynchronous mode
					if (errlogId == 4000 || errlogId == 4001)
					{
						if (errlogId == 4001)
						{
							gpoStartTime = convertTimeToLong((String)tempList.get(1));
							String deviceName = (String)tempList.get(19);
							System.out.println("the backround ==>" + deviceName);
							if (deviceName != null && deviceName.length() > 0)
							{
								deviceName = deviceName.trim();
								// Background flag: "true" maps to 1 and "false" to 2. Any other
								// text leaves -5.
								if (deviceName.equalsIgnoreCase("true"))
								{
									dwnmode = 1;
								}
								else if (deviceName.equalsIgnoreCase("false"))
								{
									dwnmode = 2;
								}
							}
							String binaryfileid = (String)tempList.get(20);
							System.out.println("the asynch ==>" + binaryfileid);
							if (binaryfileid != null && binaryfileid.length() > 0)
							{
								binaryfileid = binaryfileid.trim();
								// The async mapping is the reverse of the background one: "true"
								// maps to 2 and "false" to 1.
								if (binaryfileid.equalsIgnoreCase("true"))
								{
									asynmode = 2;
								}
								else if (binaryfileid.equalsIgnoreCase("false"))
								{
									asynmode = 1;
								}
							}
						}
					}
					
					if (errlogId == 5017)
					{
						String instanceID = (String)tempList.get(10);
						String detailedRes = (String)tempList.get(11);
						if(instanceID != null && instanceID.length() > 0)
						{
							instanceID = instanceID.trim();
							
							// These codes are compared as literal text. The first two overwrite
							// their measure on each match, while the third accumulates across
							// events and also records a file/detail/id triple.
							if (instanceID.equalsIgnoreCase("%%4118"))
							{
								double tempnpq = EgLangInfo.getDoubleValue(detailedRes.trim());
								perft_KeyLockedRestored = getDecimalValue(tempnpq, 2);								
							}
							else if (instanceID.equalsIgnoreCase("%%4120"))
							{
								double tempupq = EgLangInfo.getDoubleValue(detailedRes.trim());
								perft_KeySavedUnRestored = getDecimalValue(tempupq, 2);
							}
							else if (instanceID.equalsIgnoreCase("%%4132"))
							{
								double errres = EgLangInfo.getDoubleValue(detailedRes.trim());								
								detailedErrorNum = detailedErrorNum + getDecimalValue(errres, 2);
								String filname = (String)tempList.get(25);
								String ErrComp = (String)tempList.get(11);
								String localId = (String)tempList.get(14);
								String fullval = filname+ "~!~"+ErrComp +"~!~"+localId;								
								System.out.println("vmglogDetTest temp ==>" + fullval);
								ObjFileDiscLst.add(fullval);								
							}
							
						}						
					}
					else if (errlogId == 5326)
					{
						String   runtime = (String)tempList.get(12);
						
						if(runtime != null && runtime.length() > 0)
						{
							runtime = runtime.trim();
							double tempruntime = EgLangInfo.getDoubleValue(runtime.trim());
							perft_KeyRestoreTotalTrim = getDecimalValue(tempruntime, 2);							
						}
						
					}
					else if (errlogId == 4016)
					{
						// Each 4016 counts one rollback and maps CSE number to display name. A
						// repeated number keeps the last name seen.
						perft_KeyRollback = perft_KeyRollback + 1;
						
						String cseNum = (String)tempList.get(16);
						String cseName = (String)tempList.get(18);
						if(cseNum != null && cseNum.length() > 0 && cseName != null && cseName.length() > 0)
						{
							cseDispName.put(cseNum, cseName);
						}
						
					}
					
					// CSE execution results: 5016 success, 6016 warning, 7016 error.
					else if (errlogId == 5016 || errlogId == 6016 || errlogId == 7016)
					{
						String error_desc = "";
						if (errlogId == 5016)
						{
							success = success + 1;
							error_desc = "Success";
						}
						else if (errlogId == 6016)
						{
							warning = warning + 1;
							error_desc = "Warning";
							
						}
						else if (errlogId == 7016)
						{
							error = error + 1;
							error_desc = "Error";
							
						}								
						
						// Execution times from 5016, 6016 and 7016 are all summed, whatever the
						// result. The same record goes into cesList, and warnings and errors also
						// go into their own lists.
						double ErrExecutionTime = EgLangInfo.getDoubleValue(((String)tempList.get(13)).trim());
						ErrExecutionTime = getDecimalValue(ErrExecutionTime, 2);
						ErrExecutionTime_6016 = ErrExecutionTime_6016 + ErrExecutionTime;
						String locId = (String)tempList.get(15);
						String cseVal = (String)tempList.get(16);
				
						String dupl_error_desc  = (String)tempList.get(14);
						System.out.println("the error code when the success ->" + dupl_error_desc);
						String fullval = locId+ "~!~"+ErrExecutionTime +"~!~"+cseVal +"~!~"+ dupl_error_desc ;
						System.out.println("[" + entity + " the temp value ==>" + fullval);
						cesList.add(fullval);
						
						if (error_desc.equalsIgnoreCase("Warning"))
						{
							warnEvtlst_CSE.add(fullval);							
						}
						else if (error_desc.equalsIgnoreCase("Error"))
						{
							error5310lst_DD.add(fullval);							
						}
						
					}
					else if (errlogId == 5310)
					{
						String Accountnme		= (String)tempList.get(21);
						String sourceLocation	= (String)tempList.get(22);
						String destiLocation	= (String)tempList.get(23);
						String errdesc			= (String)tempList.get(24);
						
						String TABSep = destiLocation+"~!~" + errdesc + "~!~"+ Accountnme +"~!~"+ sourceLocation ;
						userDiscLst.add(TABSep);
					}
					else if (errlogId == 5314)
					{
						String lnkdec = (String)tempList.get(29);
						System.out.println("lnkdec ==============>" + lnkdec);
						// Bandwidth and the slow-link flag are taken only for these two link
						// codes. A later matching 5314 overwrites the earlier values, while
						// thresholds accumulate.
						if(lnkdec.equalsIgnoreCase("%%4113") || lnkdec.equalsIgnoreCase("%%4112"))
						{
						
							String bndwdth = (String)tempList.get(26);
							System.out.println("bandwdth ==============>" + bndwdth);
						
							bandwidth = EgLangInfo.getDoubleValue(bndwdth.trim());
						
							String slowlnkthresh = (String)tempList.get(27);
							if (slowlnkthresh != null && slowlnkthresh.trim().length() > 0)
							{
								slowlnkthresh = slowlnkthresh.trim();
								if (slowlnkthresh.equalsIgnoreCase("true"))
								{
									lnkDesc = 1;
								}
								else if (slowlnkthresh.equalsIgnoreCase("false"))
								{
									lnkDesc = 2;
								}
							}
						
							String slownlm = (String)tempList.get(28);
						
							slowLnkThresh.add(slownlm);
							System.out.println("slowLnkThresh ==============>" + slowLnkThresh);
						}
					}
				}
			}
							
			// Get the gourp Policy duration time.
			if (gpoEndTime > 0 && gpoStartTime > 0)
			{
				if (gpoEndTime > gpoStartTime)
				{
					gpoTime = gpoEndTime - gpoStartTime;
					gpoTime = getDecimalValue(gpoTime, 2);
					groupPolStrtTrim = gpoEndTime + "~" + gpoStartTime;
				}
			}
			
			// Extract values
			if (npqList != null && npqList.size() > 0)
			{
				npq = getDiffValue(npqList);
			}
			
			if (upqList != null && upqList.size() > 0)
			{
				upq = getDiffValue(upqList);
			}
			if (gpsqList != null && gpsqList.size() > 0)
			{
				String temp = (String)gpsqList.get(0);
				if (temp != null && temp.length() > 0)
				{	
					StringTokenizer stTemp = new StringTokenizer(temp, "~");
					int len = stTemp.countTokens();
					// The first gpsq record must have exactly two "~" fields. Its first field is
					// taken as the script start time and is used later against the last
					// group-policy end time.
					if (len == 2)
					{
						String tmpGpsqStartTym = (String)stTemp.nextToken();
						tmpGpsqStartTym = tmpGpsqStartTym.trim();
						grppolScriptStrt = Long.parseLong(tmpGpsqStartTym);
					}
				}
				gpsq = getDiffValue(gpsqList);
			}
	
			// Get Startup & Logon duration.
			if (userIniList != null && userIniList.size() > 0)
			{
				System.out.println("[" + entity + "] curUsrIniList loop for strVmName =>" + vmGuest.getVmName());

				int len = userIniList.size();
				for (int i = 0; i < len; i++)
				{
					String temp = (String)userIniList.get(i);
					if (temp == null || temp.length() == 0)
					{
						continue;						
					}
					
					StringTokenizer st = new StringTokenizer(temp, "~");
					int len1 = st.countTokens();
					// Records must have exactly five "~" fields: pre-shell start, pre-shell end,
					// an unused value, shell time and logon time. Anything else is skipped.
					if (len1 != 5)
					{
						continue;
					}
					
					long strshllckStart = Long.parseLong((String)st.nextToken().trim());
					long strshllckEnd = Long.parseLong((String)st.nextToken().trim());
					if (strshllckEnd > 0 && strshllckStart > 0)
					{
						if ( strshllckEnd > strshllckStart)
						{
							preShlTotal = preShlTotal + (strshllckEnd - strshllckStart);
						}
					}
					
					// the third field is parsed but not used
					Long.parseLong((String)st.nextToken().trim());
					shlTotal = shlTotal + Long.parseLong((String)st.nextToken().trim());
					logOnDur = logOnDur + Long.parseLong((String)st.nextToken().trim());
				}
				preShlTotal = getDecimalValue(preShlTotal, 2);
				shlTotal = getDecimalValue(shlTotal, 2);
				logOnDur = getDecimalValue(logOnDur, 2);
			}
			
			if (debugOn) {
				System.out.println("[" + entity + "] curStartList for loop for strVmName =>" + vmGuest.getVmName());
			}
			
			// Logon duration falls back to (group-policy end minus first start) only when the
			// records gave none. If there is no 8001 end time, the difference is non-positive and
			// getDecimalValue turns it into 0.
			if (curStartList != null && curStartList.size() > 0 && logOnDur <= 0)
			{				
				Long stTym = (Long)curStartList.get(0);
				if (stTym != null)
				{
					logOnDur = getDecimalValue(gpoEndTime - stTym, 2);
				}
			}
			
			if (debugOn) { 
				
				System.out.println("logOnDur =>" + logOnDur + " and gpolicyTime ->" + gpoTime + "  for strVmName =>" + vmGuest.getVmName());
			}
			
			// Logon duration is never reported as shorter than the group-policy time.
			if (gpoTime > logOnDur)
			{
				logOnDur = gpoTime;
			}
			
			double interimNpq     = 0;
			double interimUpq     = 0;
			double interimGpq     = 0;
			double interimGpsq    = 0;
			double preshltotlTime = 0;
			double shltotlTime    = 0;

			// Check interim delay time.
			String interimLogOnVal = getInterimDelay(keyUser, curStartList, npqList, upqList, groupPolStrtTrim, gpsqList, userIniList);

			if (debugOn)
			{
					System.out.println("[" + entity + "] interim delay ->" + interimLogOnVal + " strVmName =>" + vmGuest.getVmName());
			}

			if ((interimLogOnVal != null) && (interimLogOnVal.length() > 0))
			{
				ArrayList intliList = myTokenizer(interimLogOnVal, "~");
				if (intliList != null && intliList.size() >= 6)
				{
					String interim = "";
					interimNpq     = (double)Double.parseDouble((String)intliList.get(0));
					interimUpq     = (double)Double.parseDouble((String)intliList.get(1));
					interimGpq     = (double)Double.parseDouble((String)intliList.get(2));
					interimGpsq    = (double)Double.parseDouble((String)intliList.get(3));
					preshltotlTime = (double)Double.parseDouble((String)intliList.get(4));
					shltotlTime    = (double)Double.parseDouble((String)intliList.get(5));
				}
			}

			if (npq >= 0 && interimNpq >= 0)
			{
				npq = npq + interimNpq;
				// totalTrimHash stores only the interim portion under "<vm>~<KEY>", not the
				// combined total.
				if (npq > 0) { totalTrimHash.put(strVmName+"~"+"NPQ", Double.toString(interimNpq));}
			}
			if (upq >= 0 && interimUpq >= 0)
			{
				upq = upq + interimUpq;
				if (upq > 0) { 	totalTrimHash.put(strVmName+"~"+"UPQ", Double.toString(interimUpq)); }
			}
			if (gpoTime >= 0 && interimGpq >= 0)
			{
				gpoTime = gpoTime + interimGpq;
				if (gpoTime > 0) { totalTrimHash.put(strVmName+"~"+"GPQ", Double.toString(interimGpq)); }
			}
			if ((gpsq >= 0) && (interimGpsq >= 0))
			{
				gpsq = gpsq + interimGpsq;
				if (gpsq > 0) 	{ totalTrimHash.put(strVmName+"~"+"GPSQ", Double.toString(interimGpsq)); }
			}
			if (((preShlTotal>=0) && (preshltotlTime>=0)))
			{
				preShlTotal = preShlTotal + preshltotlTime;
				if (preShlTotal > 0) { totalTrimHash.put(strVmName+"~"+"PRESHL", Double.toString(preshltotlTime)); }
			}
			if (((shlTotal>=0) && (shltotlTime>=0)))
			{
				shlTotal = shlTotal + shltotlTime;
				if (shlTotal > 0) { 	totalTrimHash.put(strVmName+"~"+"SHL", Double.toString(shltotlTime));}
			}
			
			// Zero result counts become -5 so that "no events" is distinguishable downstream.
			if (success == 0) { success = -5;}
			if (warning == 0) { warning= -5;}
			if (error == 0) { error = -5;}
			
			if (cesList != null && cesList.size() > 0)
			{
				cesHash_DD.put(strVmName, cesList);
			}
			if (warnEvtlst_CSE != null && warnEvtlst_CSE.size() > 0)
			{
				cesHash_DD.put(strVmName+":Warning", warnEvtlst_CSE);
			}
			if (error5310lst_DD != null && error5310lst_DD.size() > 0)
			{
				cesHash_DD.put(strVmName+":Error", error5310lst_DD);
			}
			
			if (cesDispName != null && cesDispName.size() > 0)
			{
				tot_cseDispName.put(strVmName, cesDispName);
			}
			
			if (userDiscLst != null && userDiscLst.size() > 0)
			{
				this.userDisc_DD.put(strVmName, userDiscLst);
				System.out.println("userDisc_DD ==>" + this.userDisc_DD);
			}
			
			if (ObjFileDiscLst != null && ObjFileDiscLst.size() > 0)
			{
				ObjFileHash_DD.put(strVmName, ObjFileDiscLst);
				System.out.println("the ObjFileHash_DD ==>" + ObjFileHash_DD);
			}

			if (slowLnkThresh != null && slowLnkThresh.size() > 0)
			{
				slowLnkThresh_DD.put(strVmName, slowLnkThresh);
			}
			
			if (tot_file_LST != null && tot_file_LST.size() > 0)
			{
				tot_file_DD.put(strVmName, tot_file_LST);
			}
			
			// keep the GPO ids for this user
			if (gpoIdHash != null && gpoIdHash.size() > 0)
			{
				// gpoIdHash is keyed by user here, not by VM.
				tot_gpoIdHash.put(keyUser, gpoIdHash);
			}
			
			// Script time is added to logon duration only when the scripts started after the last
			// group-policy end. Otherwise it is assumed to be already covered.
			if (grppolScriptStrt > lstGroupEndTime)
			{
				if (procCreation == false && procTerm == false)
				{
				System.out.println("the group policy script starts after the group policy end");
					logOnDur = logOnDur + gpsq;
				System.out.println("[" + entity + "] logOnDur--->" + logOnDur + " for strVmName =>" + vmGuest.getVmName());
			}
			}
			
			// Add the measure values.
			ArrayList measureList = new ArrayList();

			// The -5 substitution happens after the interim sums and after the logon adjustment
			// above, so those steps still see 0.
			if (npq == 0) { npq = -5;}
			if (upq == 0) { upq = -5;}
			if (gpsq == 0) { gpsq = -5;}
			if (preShlTotal == 0) { preShlTotal = -5;}
			if (shlTotal == 0) { shlTotal = -5;}
			
			measureList.add(new Double(logOnDur));
			measureList.add(new Double(npq));
			measureList.add(new Double(upq));
			measureList.add(new Double(gpoTime));
			measureList.add(new Double(gpsq));
			measureList.add(new Double(preShlTotal));
			measureList.add(new Double(shlTotal));
			measureList.add(new Double(logonType));
			measureList.add(new Double(perft_KeyLockedRestored));
			measureList.add(new Double(perft_KeySavedUnRestored));
			measureList.add(new Double(perft_KeyRestoreTotalTrim));
			measureList.add(new Double(detailedErrorNum));
			measureList.add(new Double(perft_KeyRollback));
			measureList.add(new Double(success));
			measureList.add(new Double(warning));
			measureList.add(new Double(error));
			measureList.add(new Double(ErrExecutionTime_6016));
			
			// extended measures: link, profile size and policy modes
			if (measureCount > 17)
			{
				measureList.add(new Double(bandwidth));
				measureList.add(new Double(lnkDesc));

				// check for user profile size
				if (totProfileSize > 0 && totProfileSize >= ProfileSizeLimit) 
				{
					measureList.add(new Double(1));					
				}
				else
				{
					measureList.add(new Double(0));
				}
				measureList.add(new Double(totProfileSize));
				measureList.add(new Double(numOfFile));
				measureList.add(new Double(numFileQuoto));
				measureList.add(new Double(dwnmode));
				measureList.add(new Double(asynmode));
			}
			
			// placeholders for the additional measures
			if (measureCount > 25){
				for (int i=0; i<10; i++){
					measureList.add(new Double(-5));
				}
			}
			if (measureCount > 35) {
				for (int i=0; i<7; i++){
					measureList.add(new Double(-5));
				}		
			}
			
		 	if (debugOn) {
			System.out.println("[" + entity + "] strDescriptor ===>" + strVmName + "  measureList =>" + measureList + " totalTrimHash =>" + totalTrimHash);
}
			addNewMeasure(strVmName, measureList);
		}
		catch (Exception ex)
		{
				String stackTrace = EgInstallInfo.getStackTraceAsString(ex);
				logToErrorFile(entity, "Error", stackTrace);
		}
	}	
	
	private ArrayList getUserProfileSize(VmGuest vmGuest, String keyUser, String excludeProfileDir)
	{
		ArrayList retList = new ArrayList();
		try
		{
			if (debugOn)
			{
				System.out.println("[" + entity + "] user at starting  =>" + keyUser);

			}
			ArrayList tempList2 = myTokenizer(keyUser, "_on_");
			if (tempList2 != null && tempList2.size() > 0)
			{
				
				String userinfo1 = (String)tempList2.get(0);
				if (debugOn)
					System.out.println("[" + entity + "] user at info1  =>" + userinfo1);
				if (userinfo1 != null && userinfo1.length() > 0)
				{
					userinfo1 = userinfo1.trim();
					int backslashPos1 = userinfo1.indexOf("\\");
					// A backslash at position 0 or a missing backslash leaves keyUser unchanged.
					if (backslashPos1 > 0)
					{
						keyUser = userinfo1.substring(backslashPos1+1);						
					}
					System.out.println("[VmgLogOnDetTest] user is " + keyUser);
					VmgUserLogVmcommands vmUsrLogVmCmd = new VmgUserLogVmcommands(this);
					vmUsrLogVmCmd.userProfileSize(vmGuest, "ExcludeDirectory", excludeProfileDir);
					 retList = vmUsrLogVmCmd.userProfileSize(vmGuest, "UserProfileSize", keyUser);
					if (debugOn)
					{
						System.out.println("[" + entity + "] user  =>" + keyUser + " output =>" + retList);
					}
				}
			}
		}
		catch(Exception ep)
		{
		}
		return (retList);
	}
	/**
	 * Summarises which group-policy events are present. "100" means both a start (4000/4001) and
	 * an end (8001/7001/6001) were seen. "4001" means only a start, "8001" means only an end, and
	 * "0" means neither. An exception gives an empty string.
	 */
	private String CheckGroupPolicyCompleted(ArrayList elst)
	{
		
		String res = "";
		try
		{
			int  gpsqEvt = 0;
			int  Sevt = 0;
			// gpsqEvt is set for the start events 4000/4001,
			// Sevt for the end events 8001, 7001 or 6001.
			int errId = 0;
			for (int i = 0, len = elst.size(); i < len; i++)
			{
				String temp = (String)elst.get(i);
				if (temp == null || temp.trim().length() == 0)
				{
					continue;
				}
				ArrayList tempList = myTokenizer(temp.trim(), "~!~");	
				if (tempList == null || tempList.size() < 4)
				{
					continue;						
				}

				String vallog = (String)tempList.get(3);
				if (vallog == null || vallog.length() == 0)
				{
					continue;						
				}

				vallog = vallog.trim();
				
				try
				{
					errId = Integer.parseInt(vallog);
				}
				catch(Exception exe)
				{
					String stackTrace = EgInstallInfo.getStackTraceAsString(exe);
					errId = 0;
				}

				if (errId > 0)
				{
					if (errId == 4000 || errId == 4001){
						gpsqEvt = 1;
					}
					else if (errId == 8001 || errId == 7001 || errId == 6001){
						Sevt = 1;
					}						
				}
			}
			if (gpsqEvt != 0 && Sevt != 0)
			{
				res = "100";
			}
			else if (gpsqEvt != 0 && Sevt == 0)
			{
				res = "4001";
			}
			else if (Sevt != 0 && gpsqEvt == 0)
			{
				res = "8001";
			}
			else
			{
				res = "0";
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			res = "";
		}
		return(res);
	}

	/**
	 * Divides by 1000 and rounds to count places, for example 12340 gives 12.34. Non-positive
	 * input, or any parse failure, returns 0, so callers cannot distinguish a negative difference
	 * from zero.
	 */
	private double getDecimalValue(double tmpVar, int count)
	{
		double resVal = 0;
		try
		{
			if (tmpVar > 0)
			{
				tmpVar = ((double)tmpVar)/1000;
				String resDouble = round(tmpVar, count);
				if (resDouble != null || resDouble.length() > 0)
				{
					resVal = EgLangInfo.getDoubleValue(resDouble.trim());
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			resVal = 0;
		}
		return(resVal);
	}


}
