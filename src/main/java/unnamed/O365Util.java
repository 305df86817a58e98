/*
 * Shared helpers for the Office 365 tests and validator, reached through a lazily created single
 * instance. Static state is shared by every caller in the process: a flag that lets the IE proxy
 * script run once, and a cache of initial domains keyed by full command text. It also reads and
 * writes report dates in ini files, in yyyy-MM-dd form. It also covers timestamp-named file
 * housekeeping and a byte-level encoding applied to passwords before they are passed as script
 * arguments.
 */
package unnamed;

import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class O365Util {
	static O365Util O365obj;
	/**
	 * Cleared by whichever caller first runs the IE proxy script; after that, all callers skip it.
	 */
	public static boolean isFrstRunIE=true;
	/**
	 * The key is the whole command string, which includes credentials and proxy settings, so each
	 * distinct configuration gets its own entry; only non-empty domains are stored.
	 */
	public static HashMap intaildomainCmdVal =  new HashMap();
	DateFormat ndformat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
	
	/**
	 * Returns the initial domain label for the given credentials, or an empty string when the
	 * script gives none or any exception occurs.
	 */
	public String getInitialDomain(String usr, String passwrd, String domainUser, String domainPwd, String domainName, String proxUser, String proxyPass, String proxyHost, String proxyPort) {
		String iniDomain = "";
		try {
			EgUtilities egUtil = EgUtilities.createInstance();
			String runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser + " " + EgCrypt.oldencrypt(domainPwd) + " " + domainName + " powershell";
			if(!proxyHost.equalsIgnoreCase("none") && !proxyPort.equalsIgnoreCase("none") && isFrstRunIE) {
			String IEShellPath =EgInstallInfo.getInstallDir() + "/lib/UpdateIEProxySettings.ps1" + " " +  proxyHost + ":" + proxyPort;   
			String command =  "powershell.exe \"" + IEShellPath;
			if(domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none") ){
				command = runAs + " " + "\"-file " + IEShellPath + "\""; 
			}
			egUtil.getSyncExecOutputLinesForPSCommand(command); 
			isFrstRunIE=false;
		}
			String shellpath = EgInstallInfo.getInstallDir()+"\\lib\\O365MSOLDomain.ps1 " + usr + " " + O365Encrypt(passwrd)
			+ " " + proxUser + " " + O365Encrypt(proxyPass)+" "+proxyHost+":"+proxyPort;
			if(EgMainAgent.isPSSignedScriptEnabled) {
			shellpath = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/O365MSOLDomain.ps1 " + usr + " " + O365Encrypt(passwrd)
						+ " " + proxUser + " " + O365Encrypt(proxyPass)+" "+proxyHost+":"+proxyPort;
			}			
			String initialdomaincommand = "powershell.exe " + "\"" + shellpath;
	    	if(domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !domainUser.equalsIgnoreCase("none") && !domainPwd.equalsIgnoreCase("none") && !domainName.equalsIgnoreCase("none"))
	    	{
	    		initialdomaincommand = runAs + " " + "\"-file " + shellpath + "\"";      		
	    	} 	    	
	    	// The class lock makes the cache check, the script run and the cache insert atomic, so
	    	// concurrent callers with the same command run the script once.
	    	synchronized(O365Util.class){
	    	if(!intaildomainCmdVal.containsKey(initialdomaincommand)){
	            ArrayList out = egUtil.getSyncExecOutputLinesForPSCommand(initialdomaincommand);
	            if(out!=null && out.size()==2){
	                 ArrayList errout=(ArrayList)out.get(1);
	                 if(errout!=null && errout.size()>0){
	                     System.err.println("[Initial Domain]: Error occured in powershell script"+errout);
	                 }
	                 ArrayList output=(ArrayList)out.get(0);
	                 if(output==null || output.size()==0){
	                     System.err.println("[Initial Domain]: No domain details found");
	                 }
	                 // A line with '~' whose fifth field is "true" (any case) supplies the domain,
	                 // taken from the first field up to its first dot; for example,
	                 // "tenant.example.com~a~b~c~True" gives "tenant". The loop does not break, so
	                 // the last such line wins.
	                 for (int i = 0; i < output.size(); ++i) {
	                     String getData = (String)output.get(i);
	                     if (getData.contains("~")) {
	                         String[] splitedData = getData.split("~");
	                         if (splitedData[4].trim().equalsIgnoreCase("true")) {
	                             iniDomain = splitedData[0].trim().split("\\.")[0].trim();
	                         }
	                     }
	                 }
	            }
	            // Empty results are not cached, so a failed lookup is retried on the next call.
	            if(iniDomain.length() > 0){
	                intaildomainCmdVal.put(initialdomaincommand, iniDomain);
	            }
	    	}else{
	    		iniDomain =  (String)intaildomainCmdVal.get(initialdomaincommand);
	    	}
	    	}			
		} catch (Exception e) {
			System.err.println("Fail to get Initial domain - O365Util" + e);
		}
		return iniDomain;
	}
	
	/**
	 * Answers only proxy authentication requests. System properties such as http.proxyHost
	 * override the passed values. Credentials are returned only when the requesting host equals
	 * the proxy host, ignoring case, and the requesting port equals the parsed port; otherwise it
	 * returns null.
	 */
	public Authenticator getAuthenticator(final String prxyHost, final String prxyPort, final String prxyUser, final String prxyPass)
	{
		Authenticator auth = new Authenticator() {
				@Override
				protected PasswordAuthentication getPasswordAuthentication() {
					if (getRequestorType() == Authenticator.RequestorType.PROXY) {
						String protocol = getRequestingProtocol().toLowerCase();
						String host = System.getProperty(protocol + ".proxyHost", prxyHost);
						String port = System.getProperty(protocol + ".proxyPort", prxyPort );
						String user = System.getProperty(protocol + ".proxyUser", prxyUser );
						String password = System.getProperty(protocol + ".proxyPassword", prxyPass
								);
						if (getRequestingHost().toLowerCase().equals(
								host.toLowerCase())) {
							if (Integer.parseInt(port) == getRequestingPort()) {
								return new PasswordAuthentication(user,
										password.toCharArray());
							}
						}
					}
					return null;
				}
		};
		return auth;
	}

	/**
	 * The number between the prefix and the first dot is read as a timestamp, and files with a
	 * timestamp at or below lastReadedFileTime are collected. Example: with prefix "rep" and limit
	 * 300, the files rep100.csv, rep200.csv and rep300.csv sort by name descending, the first two
	 * are kept, and rep100.csv is deleted.
	 */
	public void deleteUnwantedFiles(String output,String starting, long lastReadedFileTime ) {
		ArrayList unwantedList = new ArrayList();
		File folder = new File(output);
		try {
			String AllFiles[] = folder.list();
			for (int i = 0; i < AllFiles.length; i++) {
				String file = AllFiles[i];
				if (file.startsWith(starting)) {
					long timeOfthisFile = Long.parseLong(file.substring(starting.length(),file.indexOf(".")));
					if (timeOfthisFile<=lastReadedFileTime) {
						unwantedList.add(file);
					}
				}
			}
			Collections.sort(unwantedList, Collections.reverseOrder());
			if (unwantedList.size()>2) {
			    for (int i = 2; i < unwantedList.size(); i++) {
			    	String fileName=(String)unwantedList.get(i);
			    	File filee = new File(output + "//" + fileName);
					if (filee.delete()) {
						System.out.println(filee.getName() + " is deleted!");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the greatest name, by descending string sort, among the files starting with
	 * containsWord; it returns "" when none match and " " if an exception occurs.
	 */
	public String getLatestFile(String path,final String containsWord) {
		ArrayList list = new ArrayList();
		File f = new File(path);
		try {
			String[] allFile = f.list();
			for (int i = 0; i < allFile.length; i++) {
				String gotFileNamme = allFile[i];
				if (gotFileNamme.startsWith(containsWord)) {
					list.add(gotFileNamme);
				}
			}
			Collections.sort(list, Collections.reverseOrder());
			if (list.size()>0) {
				return (String)list.get(0);
			} else {
				System.err.println("No Files Are Availble in this folder start with "+containsWord);
				return "";
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return " ";
	}
	
	/**
	 * Returns an empty list for null or empty input; delim is a set of separator characters, and
	 * empty tokens are skipped.
	 */
	ArrayList mytokens(String data, String delim) {
		ArrayList list = new ArrayList();
		if (data != null && data.length() > 0 && delim != null
				&& delim.length() > 0) {
			StringTokenizer st = new StringTokenizer(data, delim);
			while (st.hasMoreTokens()) {
				list.add(st.nextToken());
			}
		}
		return list;
	}
	
	/**
	 * The ten characters before the first dot are read as epoch seconds. They are formatted in UTC
	 * and re-parsed in the default zone without the zone suffix, then compared with the current
	 * time and divided by offsetvalue (60 gives minutes). Any exception, including offsetvalue 0,
	 * returns 0.
	 */
	public int HowOldIsLatestFile(String fileName, int offsetvalue) {
		long oldByMinut=0;
		try {
			String cutFileName = fileName.substring(0, fileName.indexOf("."));
			long timeStamp = Long.parseLong(cutFileName.substring(cutFileName
					.length() - 10));
			Date date = new Date(timeStamp * 1000); // *1000 is to convert
			// seconds to milliseconds
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss z");
			sdf.setTimeZone(TimeZone.getTimeZone("UTC")); // format in UTC
			String formattedDate = sdf.format(date);
			SimpleDateFormat sdfrmt = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			long timFormat = sdfrmt.parse(formattedDate).getTime();
			long fileTime = (timFormat) / 1000;
			long currenGMTTimeInSeconds = (System.currentTimeMillis()) / 1000;
			long diff = currenGMTTimeInSeconds - fileTime;
			oldByMinut = diff / offsetvalue;
		} catch (Exception e) {
		}
		return (int) oldByMinut;
	}
	
	/**
	 * Creates the shared instance on first use; later calls return the same object.
	 */
	public static O365Util getInstance() {
		if (O365obj != null) {
			return O365obj;
		}
		O365obj = new O365Util();
		return O365obj;
	}
	
	/**
	 * Returns 0 for text that is not a number.
	 */
	double toDouble(String val) {
		double ret = 0d;
		try {
			ret = Double.parseDouble(val);
		} catch (NumberFormatException nex) {
			return 0d;
		}
		return ret;
	}
	/**
	 * Wraps each listed character in single quotes; for example, "a(b)" becomes "a'('b')'".
	 */
	static String getSPCharConversion(String str) { 
		String[] arr = new String[] {"(",")","{","}","|","&",","};
        for(int i=0;i<arr.length;i++){
        	str = str.replace(arr[i], "'" + arr[i] + "'");
        }
        return str;
	}
	/**
	 * Returns false on the first error line containing any of the four markers, and true
	 * otherwise, including for an empty list.
	 */
	public boolean isFileExist(ArrayList errout){
		Iterator errorstesister=errout.iterator();
		String invalidCredential="";
		while (errorstesister.hasNext()) {
			invalidCredential = (String) errorstesister.next();
			if (invalidCredential.contains("File not found") ||invalidCredential.contains("not contain")
				 ||	invalidCredential.contains("does not")||invalidCredential.contains("WriteErrorException")) {
			return false;
			}
		}
		return true;
	}
	/**
	 * The set and save on the ini file happen while holding the monitor of the location string.
	 */
	public void writeToFile(String location, String section, String entity, String key){
		IniFile iniFile = new IniFile(location, true);
		synchronized (location) {
			iniFile.setValue(
					section,
					entity, key); 
			iniFile.saveFile();
		}
	}
	/**
	 * Strings shorter than two characters, and null, are returned unchanged. Otherwise each UTF-8
	 * byte i becomes 124 minus the byte plus 3*i, and the bytes are written in reverse order as
	 * signed decimals joined by ':'. Example: "ab" (97, 98) gives 27 and 29, output as "29:27".
	 */
	public static String O365Encrypt(String p)
	{
		int k1 = 124;
	        if(p!=null && p.length()<2)
	        {
	        	return p;
	        }
	        byte bytes[] = null;
		try {
			bytes = p.getBytes("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
	        if(bytes==null || bytes.length==0){
	        	return p;
	        }
	        StringBuffer encval = new StringBuffer(bytes.length);
	        for(int i = 0; i < bytes.length; i++)
	        {
	        	bytes[i] = (byte)(k1 - bytes[i] + 3*i);
	        	
	        }
	    	for(int i = bytes.length-1; i >=0; i--)
	    	{
	    		encval.append(bytes[i]);
	    		if(i!=0)
	    			encval.append(":");
	    	}
	        return encval.toString();
	}
	/**
	 * Creates the file and its parent folders if they are missing. A stored day D yields D plus
	 * one day; with nothing stored, it returns today minus four days and also stores that value,
	 * so the next call moves forward from there.
	 */
	public String readDatefromDataIniFile(String readDataFile,String entity,String statHolder) {
		String date="";
		File f=new File(readDataFile);
		try {
			if(!f.exists())
			{
				f.getParentFile().mkdirs();
				f.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		IniFile iniFile = new IniFile(readDataFile);
		String sNextDate = iniFile.getValue(statHolder,entity);
		if(sNextDate != "")
			date=addDate(sNextDate,1);
		else
		{
			String sCurrentDay = ndformat.format(new Date());
			date=addDate(sCurrentDay,-4);
			writeToFile(readDataFile,statHolder,entity,date);
		}
		return date;
	}
	/**
	 * Calendar arithmetic rolls over month and year ends; if the input cannot be parsed, it
	 * returns "".
	 */
	private String addDate(String oldDate,int offsetValue) {
		String newDate="";
		try {
			Date d1 = ndformat.parse(oldDate);
			Calendar c1 = Calendar.getInstance();
			c1.setTime(d1);
			c1.add(Calendar.DATE,offsetValue);
			newDate=ndformat.format(c1.getTime())	;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newDate;
	}
}
