/*
 * Resolves an IP address to a short host name by running the system nslookup command and parsing
 * its output. convertToHostName runs the command built in the constructor through executeProgram
 * and reads the answer line. getValue then keeps the first label of the name. On failures, cleanup
 * kills the process and drains both output streams.
 */
package unnamed;

import com.eg.IniFile;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

public class EgNsLookup
{
	Process process = null;
	String processStr = "";
	String hostIp;
	BufferedReader temprd[];
	private IniFile discptr;
	private String serviceFile;
	private String osName;

	public EgNsLookup(String ip)
	{
		hostIp = ip;
		osName = System.getProperty("os.name");
		osName = osName.toLowerCase();
		System.out.println("osName = " + osName);	
		if (osName.startsWith("win"))
			processStr = "cmd /c nslookup ";
		else
			processStr = "nslookup ";
		processStr += hostIp;
	}

	public String convertToHostName()
	{
		temprd = executeProgram(processStr);
		if(temprd == null)
		{
			if(process != null)
				destroy(process);
			return null;
		}
		if(temprd[0] == null)
		{
			cleanup();			
			return null;
		}

		try
		{		
			// The three reads skip the header lines before the answer. The fourth line, such as
			// 'Name:    host1.corp.local', is split on ':' and its second token trimmed. A line
			// without ':' throws, and the catch returns null.
			temprd[0].readLine();
			temprd[0].readLine();
			temprd[0].readLine();	
			String line = temprd[0].readLine();
			if(line != null)
			{
				StringTokenizer st = new StringTokenizer(line, ":");
				st.nextToken();
				String line1 = st.nextToken();
				return (getValue(line1.trim(), ".")); //remove the extra spaces before and after hostname
			}
			else
			{
				cleanup();			
				return null;
			}
		}
		catch (Exception ex)
		{		
			cleanup();			
			return null;
		}
	}

	public BufferedReader[] executeProgram(String cmd)
	{
		// Index 0 holds the command's standard output and index 1 its error stream, the order that
		// convertToHostName and cleanup rely on.
		BufferedReader bufferedreaders[] = new BufferedReader[2];
		Runtime runtime = Runtime.getRuntime();
		try
		{
			process = runtime.exec(cmd);
			bufferedreaders[1] = new BufferedReader(new InputStreamReader(process.getErrorStream()));
			bufferedreaders[0] = new BufferedReader(new InputStreamReader(process.getInputStream()));
		} 
		catch(Exception exception)
		{
			exception.printStackTrace();
			return null;
		}
		return bufferedreaders;
	}

	public void closeReader(BufferedReader reader)
	{
		@SuppressWarnings("unused")
		String s;
		if(reader == null)
			return;
		try
		{
			while((s = reader.readLine()) != null);
		}
		catch(Exception exception) { }
		try
		{
			reader.close();
		}
		catch(Exception exception1) { }
	}

	public void destroy(Process process2)
	{
		process2.destroy();
		process2 = null;
	}

	private void cleanup()
	{
		if(process != null)
			destroy(process);
		if(temprd[0] != null)
			closeReader(temprd[0]);
		if(temprd[1] != null)
			closeReader(temprd[1]);
	}

	private String getValue(String line1, String key)
	{
		// Needs at least three dot-separated parts, so 'host1.corp.local' gives 'host1' while
		// 'host1.local' gives null.
		if(line1.indexOf(key) != -1)
		{
			StringTokenizer stk = new StringTokenizer(line1, ".");
			if(stk.countTokens() < 3)
				return null;
			return stk.nextToken().trim();
			
		}
		else
			return null;
	}

	public static void main(String args[])
	{
		EgNsLookup nslookup = new EgNsLookup(args[0]);
	}
}
