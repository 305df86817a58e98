package unnamed;

import com.eg.IPV6Helper;

import java.io.File;
import java.util.ArrayList;

/**
 * Copies a file to a share of a host that speaks SMB2 or later only (where jcifs, SMB1, gets a
 * transport exception; see SmbClient). The copy goes through the operating system's own SMB
 * client: on Windows the share is connected with "net use" and the file copied to its UNC path;
 * elsewhere Samba's smbclient puts the file with protocol SMB2 or later.
 */
public class SMB2Client
{
	public SMB2Client()
	{
	}

	/**
	 * Copies localDir/localFile to share/remoteDir/localFile on the host; true when done. An empty
	 * localFile counts as done.
	 */
	public boolean transfer(String domain, String user, String pass, String ip, String share, String localDir, String localFile, String remoteDir)
	{
		if (ip == null || ip.equals("0.0.0.0")) {
			return false;
		}
		if (localFile == null || localFile.trim().length() == 0) {
			return true;
		}
		String localPath = localDir;
		if (!localPath.endsWith("/") && !localPath.endsWith("\\")) {
			localPath = localPath + File.separator;
		}
		localPath = localPath + localFile;
		if (!new File(localPath).exists()) {
			System.err.println("[SMB2Client] local file " + localPath + " not found");
			return false;
		}
		String userName = user;
		if (domain != null && !domain.equalsIgnoreCase("none") && domain.trim().length() > 0) {
			userName = domain + "\\" + user;
		}
		SmbClient.winCheck();
		try {
			if (SmbClient.isWindows) {
				String host = IPV6Helper.validateIPV6(ip) ? ip.replace(':', '-') + ".ipv6-literal.net" : ip;
				String unc = "\\\\" + host + "\\" + share;
				run(new String[] { "net", "use", unc, pass, "/user:" + userName });
				File remote = new File(unc + "\\" + SmbClient.replace(remoteDir, "/", "\\"));
				remote.mkdirs();
				java.nio.file.Files.copy(new File(localPath).toPath(), new File(remote, localFile).toPath(),
					java.nio.file.StandardCopyOption.REPLACE_EXISTING);
				run(new String[] { "net", "use", unc, "/delete", "/y" });
				return true;
			}
			String host = IPV6Helper.validateIPV6(ip) ? "[" + ip + "]" : ip;
			String dir = SmbClient.replace(remoteDir, "\\", "/");
			StringBuffer cmds = new StringBuffer();
			// mkdir of each level of the folder; an existing folder only gives a message
			String sofar = "";
			String[] parts = dir.split("/");
			for (int i = 0; i < parts.length; i++) {
				if (parts[i].length() == 0) {
					continue;
				}
				sofar = sofar.length() == 0 ? parts[i] : sofar + "/" + parts[i];
				cmds.append("mkdir \"").append(sofar).append("\"; ");
			}
			cmds.append("cd \"").append(dir).append("\"; lcd \"").append(localDir).append("\"; put \"").append(localFile).append("\"");
			ArrayList out = run(new String[] { "smbclient", "//" + host + "/" + share, "-m", "SMB3", "-U",
				SmbClient.replace(userName, "\\", "/") + "%" + pass, "-c", cmds.toString() });
			for (int i = 0; i < out.size(); i++) {
				String line = (String) out.get(i);
				if (line.indexOf("NT_STATUS_") > -1 && line.indexOf("NT_STATUS_OBJECT_NAME_COLLISION") < 0) {
					System.err.println("[SMB2Client] copy of " + localPath + " to " + ip + " failed : " + line);
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			System.err.println("[SMB2Client] copy of " + localPath + " to " + ip + " share " + share + " dir " + remoteDir + " failed : " + e);
			return false;
		}
	}

	private ArrayList run(String[] cmd) throws Exception
	{
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		ArrayList lines = new ArrayList();
		java.io.BufferedReader br = new java.io.BufferedReader(new java.io.InputStreamReader(p.getInputStream()));
		String line;
		while ((line = br.readLine()) != null) {
			lines.add(line);
		}
		br.close();
		p.waitFor();
		return lines;
	}
}
