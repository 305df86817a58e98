/*
 * Runs eg_osinfo.exe from the install's lib directory and copies every "key=value" entry of the
 * first group of its output into the OS_INFO section of the agent's eg_os_info.ini, printing each
 * pair as it goes.
 */
package unnamed;

import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;

public class EgLanguage {
	
	public static void main(String args[])
	{
		String fileName = EgInstallInfo.getInstallDir()+"\\agent\\config\\eg_os_info.ini";
		System.out.println("File="+fileName);
		IniFile iniFile=new IniFile(fileName,true);
		try
		{
		EgUtilities util = EgUtilities.createInstance();
		String cmd = EgInstallInfo.getInstallDir()+"\\lib\\eg_osinfo.exe";
		ArrayList lines = util.getExecOutputLines(cmd);
	
		 // At least two groups of output are required before the first is read; with fewer, the
		 // ini file is left unchanged.
		 if ((lines!=null) && (lines.size() >= 2))
         {
         	ArrayList line = (ArrayList)lines.get(0);
         	int count=line.size();
         	String val="";
         	for(int i=0;i<count;i++)
         	{
         		String buffer = (String) line.get(i);
         		
         		int posDelim = -1;
         		String key = null, value = null;
         		
         		// The split is at the first '=', so "a=b=c" gives key "a" and value "b=c"; entries
         		// without '=' are skipped.
         		posDelim = buffer.indexOf("=");
         		
     			if (posDelim >= 0)
     			{
     				key = buffer.substring(0, posDelim).trim();
             		value = buffer.substring(posDelim+1).trim();
             		System.out.println(key+"="+value);
             		iniFile.setValue("OS_INFO",key,value);
             		// The file is saved after every pair, not once at the end.
             		iniFile.saveFile();
     			}
         	}
         }
		}
		catch(Exception e)
		{
			System.out.println(e.getMessage());
		}	 
	}

}
