/*
 * Turns the per-poll results of EsxLoginTest into field-separated lines and uploads them. One
 * method writes a line for each logged-out session with its duration and idle time, and the other
 * writes a line for each new login. Both split the "~#~"-joined keys with myTokenizer, and a
 * failed upload is logged, not thrown.
 */
package unnamed;

import java.util.ArrayList;

public class EsxLoginTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public EsxLoginTest_DD(String arg0) {
		super(arg0);
	}

	/**
	 * Splits on the whole delimiter string and trims each part, keeping empty parts: "a~#~~#~b"
	 * gives ["a","","b"]. Null or empty input gives an empty list.
	 */
	private ArrayList myTokenizer(String str, String delim) {
		if (str == null || str.length() == 0)
			return new ArrayList();
		ArrayList tok = new ArrayList();
		String strLocal = null;
		int ret = 0;
		int startIndex = 0;
		ret = str.indexOf(delim);
		while (ret >= 0) {
			strLocal = str.substring(startIndex, ret).trim();
			tok.add(strLocal);
			startIndex = ret + delim.length();
			ret = str.indexOf(delim, startIndex);
		}
		strLocal = str.substring(startIndex);
		strLocal = strLocal.trim();
		tok.add(strLocal);
		return tok;
	}

	/**
	 * Reads the three parallel lists from EsxLoginTest and returns without uploading if any is
	 * empty or their sizes differ. Each key's first token becomes the index and its second token
	 * the client field.
	 */
	public void Sessions_logging_out_dd(String customername, String runid,
			String reportid, String mttype, String icaaddress, String vmid,
			String mtname, String user, String role, String purpose,
			EgTest mydataholder) {
		EsxLoginTest derived_EgTest = (EsxLoginTest) mydataholder;
		if(derived_EgTest.user==null || derived_EgTest.user.size()==0 || derived_EgTest.timeduration ==null ||
				derived_EgTest.timeduration.size()==0 || derived_EgTest.starttime ==null || derived_EgTest.starttime.size()==0 ||
				derived_EgTest.timeduration.size()!=derived_EgTest.user.size() || derived_EgTest.user.size()!=derived_EgTest.starttime.size())
			return;
		ArrayList lst = derived_EgTest.user;
		int size = lst.size();
		for(int i=0; i<size; i++)
		{
			String userName = (String)lst.get(i);
			Double session_dur = (Double)derived_EgTest.timeduration.get(i);
			String session_start = (String)derived_EgTest.starttime.get(i);
			if(session_dur==null)
				continue;
			String host_name = "";
			ArrayList usr_ary_lst = myTokenizer(userName, "~#~");
			if(usr_ary_lst.size()<2)
				continue;
			userName = ((String)usr_ary_lst.get(0)).trim();
			host_name = ((String)usr_ary_lst.get(1)).trim();
			double act_dur = session_dur.doubleValue();	 
			double idle_mins = 0;
			String hashKey = mttype + ":" + userName;
			// Idle seconds are stored under "mttype:userName". They are turned into minutes and
			// capped at the session length, so 600 s idle over a 20-minute session gives 10
			// minutes, 50%. The entry is then removed from both idle tables so it is used only
			// once.
			Double iD_time = (Double)VmgSessionActTest.totalIdleHash.get(hashKey);
			double idlePercent = 0;
			if(iD_time!=null)
			{
				idle_mins = iD_time.doubleValue()/60.0;
				if (idle_mins > act_dur)
					idle_mins = act_dur;
				idlePercent = (idle_mins/act_dur) * 100;	
				if (idlePercent >= 100.0)
					idlePercent= 100.0;
				VmgSessionActTest.totalIdleHash.remove(hashKey);
				VmgSessionActTest.totalIdleTimeHash.remove(hashKey);
			}
				
			
			String ddata = round(act_dur, 4);
			String valIdx = EgTest.getValidValue(userName, 128);
			String clientIp = EgTest.getValidValue(host_name, 128);
			valIdx = EgTest.getValidIndex(valIdx);
			// Fields in order: index, client, start, duration, idle minutes, idle percent.
			addLine(valIdx + fieldSep + clientIp + fieldSep + session_start
					+ fieldSep + ddata + fieldSep + idle_mins + fieldSep + idlePercent);
		}
		try {
			uploadStatus = uploadResults(customername, runid,
					mttype, icaaddress, vmid, mtname, user, role, purpose);
			if (uploadStatus == true) {
			}
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}

	}
	
	/**
	 * Each entry must split into at least three parts: index, client and logon time. The duration
	 * and idle columns get the fixed values "-", "-1" and "-1".
	 */
	public void New_logins_dd(String customername, String runid,
			String reportid, String mttype, String icaaddress, String vmid,
			String mtname, String user, String role, String purpose,
			EgTest mydataholder) {
		EsxLoginTest derived_EgTest = (EsxLoginTest) mydataholder;
		ArrayList lst = derived_EgTest.dd_NewLogins;
		if(lst==null || lst.size()==0)
			return;
		int size = lst.size();
		for(int i=0; i<size; i++)
		{
			String currLine = (String)lst.get(i);
			if(currLine==null || currLine.length()==0)
				continue;
			currLine = currLine.trim();
			ArrayList tok = myTokenizer(currLine, "~#~");
			if(tok.size()<3)
				continue;
			String userName = (String)tok.get(0);
			if(userName!=null && userName.trim().length()>0)
				userName = userName.trim();
			String clientName = (String)tok.get(1);
			if(clientName!=null && clientName.trim().length()>0)
				clientName = clientName.trim();
			String logonTime = (String)tok.get(2);
			String valIdx = EgTest.getValidValue(userName, 128);
			String clientIp = EgTest.getValidValue(clientName, 128); 
			valIdx = EgTest.getValidIndex(valIdx);
			addLine(valIdx + fieldSep + clientIp + fieldSep + logonTime
					+ fieldSep + "-" + fieldSep + "-1" + fieldSep + "-1");	
		}
		try {
			uploadStatus = uploadResults(customername, runid,
					mttype, icaaddress, vmid, mtname, user, role, purpose);
			if (uploadStatus == true) {
			}
		} catch (Exception e) {
			logToErrorFile("Error", "[XenLoginTest_DD] Exception while uploading New_logins_dd");
		}
	}

	
}
