package unnamed;

import com.eg.IPV6Helper;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Hashtable;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileOutputStream;

/**
 * Creates folders and uploads files over SMB using jcifs with NTLM credentials. Hosts where an SMB
 * transport socket failure occurred are recorded in table.
 */
public class SmbClient
{
	public static boolean winCheckDone = false;
	public static boolean isWindows = false;
	public static String sync = "winchecklock";
	
	// Hashtable of key=IP/Host name, value=Boolean	
	public static Hashtable table = new Hashtable(); 
	public SmbClient() {}	


	public static void main(String args[])
	{	
		if(args.length < 5)
		{
			System.out.println("Usage - java SmbClient <domain> <user> <password> <ip/hostname> <createDirectory>");
			System.exit(0);
		}
		boolean done = mkdir(args[0], args[1], args[2], args[3], "ADMIN$", args[4]);
		System.out.println(done);
	}	

	/**
	 * Double-checked lookup of whether the local OS is Windows, run once per JVM. The flags are
	 * not volatile.
	 */
	public static void winCheck()
	{
		if (winCheckDone == false)
		{
			synchronized(sync)
			{
				if (winCheckDone == false)
				{
					String osName = System.getProperty("os.name").toLowerCase();
					if (osName != null && osName.indexOf("win") >= 0) isWindows = true;
					winCheckDone = true;
				}
			}
		}
	}
	
	/**
	 * Replaces every occurrence of subStr, e.g. replace("a/b/c","/","\\") gives a\b\c. An empty
	 * subStr would loop forever.
	 */
	protected static String replace(String text, String subStr,  String replaceStr)
	{	
		StringBuffer retBuff = new StringBuffer();
		while(text.indexOf(subStr) > -1)
		{
			retBuff.append(text.substring(0, text.indexOf(subStr)) + replaceStr);
			text = text.substring(text.indexOf(subStr) + subStr.length(), text.length());
		}
		if(text.length() > 0) retBuff.append(text);
		return retBuff.toString();
	}

    	public static boolean mkdir(String domain, String user, String pass, String ip, String share, String dir) 
	{	
		// Sets the jcifs response timeout to 300000 ms (five minutes) before any SMB call.
		System.setProperty("jcifs.smb.client.responseTimeout","300000");
		if (ip == null || ip.equals("0.0.0.0"))
		{ 
			return false;
		}
		if(IPV6Helper.validateIPV6(ip)) {
			ip= "[" + ip + "]";
		}
		String path = "";

		winCheck();

        // An empty dir counts as success, so nothing is created; the failing get(0) only serves to
        // print a stack trace and log the parameters.
        if (dir == null || dir.trim().length() == 0)
        {   
            // Cancelled creation of a Directory de to Empty Dir 
				ArrayList al = new ArrayList();
				try{	
					System.out.println(al.get(0));
				}catch(Exception e)	{
					e.printStackTrace();
					System.err.println("mkdir fails with empty dir for "+ domain+" User "+user+" ip "+ip+ " share "+share+" dir "+dir );
				}
				return true;   
        } else {
			// The path separator follows the local OS, not the remote host.
			if (isWindows)
				path = replace(dir ,"/","\\");
			else
				path = replace(dir ,"\\","/");
		}
		
		try
		{
			String absPath = "smb://" + ip + "/" + share + "/" + path;
			NtlmPasswordAuthentication auth; 
			// Use an empty domain when none is given
			if(domain != null && domain.equalsIgnoreCase("none") == false &&  domain.trim().length() > 0)
			{	
				auth = new  NtlmPasswordAuthentication(domain, user, pass);
			}
			else
			{
				auth = new NtlmPasswordAuthentication("", user, pass);
			}
			SmbFile retVal = new SmbFile( absPath, auth);		
			retVal.mkdir();
			return true;
		} 
		catch (SmbException _ex) 
		{
			String error = _ex.toString();
			// A socket failure inside a transport exception puts the host into table;
			// SmbClientThread then switches that host to SMB2Client.
			if(error.indexOf("jcifs.util.transport.TransportException") > -1
					&& error.indexOf("java.net.SocketException") > -1)
			{
				table.put(ip, new Boolean(false));
				System.out.println("[SmbClient] getting transportException. SMB1 is disabled in the vm = " +
					 ip + "\t going to try with Smb2Client");
			} else  {
				_ex.printStackTrace();
			}
			return false;
		}
		catch (Exception _ex2) 
		{
			String Error2 = _ex2.toString();
			if(Error2.indexOf("java.net.UnknownHostException:") > -1)
			{
				System.err.println("Unknown host exception while mkdir domain " + domain + " User "+ user +
						" ip "+ip +" share " + share + " dir "+ path );
				return false;
			}
			// A folder that already exists counts as success.
			if(Error2.indexOf("Cannot create a file when that file already") > -1)
			{
				return true;
			}else{
				System.err.println("Gone case for mkdir domain " + domain + " User "+ user + " ip "+ip +" share " + share + " dir "+ path );
				_ex2.printStackTrace();
				return false;
			}
		}
    		
   	}
	
	/**
	 * Copies localDir/localFile to share/remoteDir/localFile on the host. An empty localFile
	 * counts as success, and so does any error whose text contains "already".
	 */
	public static boolean  put(String domain , String user, String pass, 
				String ip, String share,String localDir, String localFile, String remoteDir) 
	{ 	// localFile is a file name without path, localDir has the directory
        FileInputStream fis = null; 

	  	System.setProperty("jcifs.smb.client.responseTimeout","300000");
	
		if (ip == null || ip.equals("0.0.0.0"))
		{ 
			return false;
		}
		
		if(IPV6Helper.validateIPV6(ip)) {
			ip= "[" + ip + "]";
		}

        	String remotePath = "";    
        	String localPath = "";  
        	try{ 
		localPath = localDir;
		if(localPath.endsWith("/") == false) localPath= localPath+"/";
		localPath = localPath + localFile;

		winCheck();

		if (localFile == null || localFile.trim().length() == 0){   
           			// Cancelled upload of a File de to Empty Localfile
            			return true;   
        		} 
			else {
			if (isWindows)
					localPath = replace(localPath ,"/","\\");
			else
					localPath = replace(localPath ,"\\","/");
		}
		fis = new FileInputStream(localPath);
            String absPath = "smb://" + ip + "/" +share + "/" + remoteDir;
            if(absPath.endsWith("/") == false) absPath = absPath + "/";

            remotePath = absPath + localFile;
				NtlmPasswordAuthentication auth; 

				// Use an empty domain when none is given
				if(domain != null && domain.equalsIgnoreCase("none") == false && domain.trim().length() > 0)
				{	
					auth = new  NtlmPasswordAuthentication(domain, user, pass);
				}
				else
				{
					auth = new NtlmPasswordAuthentication("", user, pass);
				}		
            SmbFile sfile = new SmbFile(remotePath, auth);      
            SmbFileOutputStream sfos = new SmbFileOutputStream(sfile); 
            byte[] b = new byte[8192]; 
            int n; 
            long tn = 0; 

            // Copies in 8 KB chunks; tn counts the bytes written but is not used afterwards.
            while( (n = fis.read(b)) > 0 ) {     
                sfos.write(b, 0, n); 
                tn += n; 
        	} 
 		fis.close(); 
        	sfos.close(); 
			return true;
 
			} catch(Exception e){
				 String Error = e.toString();
				if(Error.indexOf("already") > -1){
					return true;		
			} else {
					System.err.println("Gone case for local file " +localPath+" domain " + domain + " User "+ user +
					" ip "+ip +" share " + share + " localDir "+ localDir + " localFile "+localFile +" remoteDir " + remoteDir );
					e.printStackTrace();
				}
				return false;
			}
	}
 }
