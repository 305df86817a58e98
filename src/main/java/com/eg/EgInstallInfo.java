package com.eg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Hashtable;

/**
 * Knows where the agent is installed and the values that follow from it and from the way the
 * agent was started.
 *
 * The install folder is the one given to EgMainAgent with -dir (EgMainAgent.setInstallInfo sets
 * it here and in the system property egurkhaInstallDir). A program started on its own, or a child
 * JVM started with -DegurkhaInstallDir, takes it from that property; failing that, from the
 * folder above the lib folder the agent's classes were loaded from, and last from the current
 * folder. Under it lie bin/, lib/, tmp/, agent/config/ (settings), agent/logs/ (logs) and
 * manager/config/.
 */
public class EgInstallInfo {

	private static String installDir = null;

	/** "http:" or "https:", the scheme part of the manager's URLs. */
	public static String urlPrefix = "http:";
	private static boolean ssl = false;

	/** True when the manager supports a cluster of managers; set from the manager's reply. */
	public static boolean isClusterSupported = false;
	/** The kind of manager cluster, as the manager reports it. */
	public static String clusterType = null;

	/** Hypervisors (by reporting name) found to have GPUs. */
	public static Hashtable hypervisorsWithGPUEnabled = new Hashtable();
	/** Per hypervisor (reporting name), the VMs using a pass-through GPU. */
	public static Hashtable vmsWithPassThroughGPU = new Hashtable();
	/** Per hypervisor (reporting name), the VMs using a Tesla GPU. */
	public static Hashtable vmsGPUWithTesla = new Hashtable();

	public static boolean isWindows = System.getProperty("os.name", "").toLowerCase().startsWith("windows");

	/**
	 * Separator between the addresses and names of this host when they are joined into one
	 * string (an IPv6 address contains ':', so ':' cannot be used).
	 */
	public static String ipV6Sep = "~";
	/** Put in front of such a joined string so that the reader knows which separator it uses. */
	public static String ipV6Identifier = "IPV6~";

	/** Folder on a remote Windows host (under its ADMIN$ share) where programs are copied to run. */
	private static String xcmdRemoteDirectory = "C:\\Windows\\eg\\";

	public EgInstallInfo() {
		getInstallDir();
	}

	/*--------------------*/
	/* Install folder     */
	/*--------------------*/

	public static synchronized String getInstallDir() {
		if (installDir == null) {
			String dir = System.getProperty("egurkhaInstallDir");
			if (dir == null || dir.trim().length() == 0) {
				dir = findInstallDirFromClasses();
			}
			if (dir == null) {
				dir = System.getProperty("user.dir");
			}
			installDir = stripSeparator(dir.trim());
		}
		return installDir;
	}

	public static synchronized void setInstallDir(String dir) {
		if (dir == null || dir.trim().length() == 0) return;
		installDir = stripSeparator(dir.trim());
	}

	private static String stripSeparator(String dir) {
		while (dir.length() > 1 && (dir.endsWith("/") || dir.endsWith("\\"))) {
			dir = dir.substring(0, dir.length() - 1);
		}
		return dir;
	}

	/** INSTALL when the agent's classes were loaded from INSTALL/lib (a jar there or the folder). */
	private static String findInstallDirFromClasses() {
		try {
			URL loc = EgInstallInfo.class.getProtectionDomain().getCodeSource().getLocation();
			File f = new File(loc.toURI());
			File lib = f.isFile() ? f.getParentFile() : f;
			if (lib != null && lib.getName().equalsIgnoreCase("lib") && lib.getParentFile() != null) {
				return lib.getParentFile().getAbsolutePath();
			}
		} catch (Exception e) {
		}
		return null;
	}

	/** The agent's bin folder, ending with a separator. */
	public static String getBinDir() {
		return getInstallDir() + File.separator + "bin" + File.separator;
	}

	/** Folder on a remote Windows host where programs and scripts are copied to run; ends with '\'. */
	public static String getXCmdRemoteDirectory() {
		return xcmdRemoteDirectory;
	}

	/** The version of the agent, from its jar; "-" when it is not known. */
	public static String getAgentVersion() {
		Package p = EgInstallInfo.class.getPackage();
		String version = (p == null) ? null : p.getImplementationVersion();
		if (version == null || version.trim().length() == 0) return "-";
		return version.trim();
	}

	/** True for the tests that collect configuration (their names end in "_cf"). */
	public static boolean isConfigTest(String test) {
		if (test == null) return false;
		String name = test.trim();
		int dot = name.lastIndexOf('.');
		if (dot >= 0) name = name.substring(dot + 1);
		return name.toLowerCase().endsWith("_cf");
	}

	/*--------------------*/
	/* Manager connection */
	/*--------------------*/

	/** Records whether the manager is reached over SSL ("true", "yes", "y" mean SSL). */
	public static void setSSLFlag(String flag) {
		ssl = flag != null && (flag.equalsIgnoreCase("true") || flag.equalsIgnoreCase("yes") || flag.equalsIgnoreCase("y"));
	}

	/** Sets urlPrefix from the SSL flag. */
	public static void setUrlPrefix() {
		urlPrefix = ssl ? "https:" : "http:";
	}

	public static boolean isSSL() {
		return ssl;
	}

	/*--------------------*/
	/* Host               */
	/*--------------------*/

	/** The name of this host, "" when it cannot be had. */
	public static String getHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			return "";
		}
	}

	/** The name of the host with the given address; the address itself when it has no name. */
	public static String getHostName(String ip) {
		if (ip == null) return null;
		try {
			return InetAddress.getByName(ip.trim()).getCanonicalHostName();
		} catch (Exception e) {
			return ip;
		}
	}

	public static int numProcessors() {
		return Runtime.getRuntime().availableProcessors();
	}

	public static int getNumProcessors() {
		return numProcessors();
	}

	/*--------------------*/
	/* Files              */
	/*--------------------*/

	/** Moves from onto to, replacing to; returns true when done. */
	public static boolean fileRename(String from, String to) {
		if (from == null || to == null) return false;
		return fileRename(new File(from), new File(to));
	}

	/**
	 * Moves from onto to, replacing to; returns true when done. Where a plain move is not
	 * possible (another file system), the file is copied and the original removed.
	 */
	public static boolean fileRename(File from, File to) {
		if (from == null || to == null || !from.exists()) return false;
		try {
			Files.move(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
			return true;
		} catch (Exception e) {
		}
		try {
			Files.move(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (Exception e) {
		}
		try {
			copy(from, to);
			from.delete();
			return true;
		} catch (IOException e) {
			System.out.println("[EgInstallInfo] Cannot rename " + from + " to " + to + ": " + e);
			return false;
		}
	}

	/**
	 * Copies source onto target so that target is never seen half written: the copy goes to a
	 * temporary file beside target, which then replaces it.
	 */
	public static boolean atomicFileCopy(String source, String target) {
		if (source == null || target == null) return false;
		File src = new File(source);
		File dst = new File(target);
		File parent = dst.getAbsoluteFile().getParentFile();
		try {
			if (parent != null && !parent.exists()) parent.mkdirs();
			File tmp = File.createTempFile("eg_", ".tmp", parent);
			copy(src, tmp);
			if (!fileRename(tmp, dst)) {
				tmp.delete();
				return false;
			}
			return true;
		} catch (IOException e) {
			System.out.println("[EgInstallInfo] Cannot copy " + source + " to " + target + ": " + e);
			return false;
		}
	}

	private static void copy(File from, File to) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(from);
			out = new FileOutputStream(to);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
		} finally {
			if (in != null) in.close();
			if (out != null) out.close();
		}
	}

	/*--------------------*/
	/* Errors             */
	/*--------------------*/

	/** The stack trace of t as text, for the error log. */
	public static String getStackTraceAsString(Throwable t) {
		if (t == null) return "";
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}
}
