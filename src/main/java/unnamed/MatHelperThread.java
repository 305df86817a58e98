package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Collects the heap histogram of an IBM JVM (AIX) for the detailed diagnosis of
 * JvmMemoryDetailsTest with the Memory Analyzer (MAT) installed under <install dir>/mat: a heap
 * dump of the process is taken with the JVM's jcmd, MAT runs its histogram query on the dump in
 * batch mode and the CSV it writes is turned into "class^objects^shallow heap" rows. The work can
 * take long, so it runs in its own thread; the test polls isDone and then takes the rows.
 */
public class MatHelperThread implements Runnable {

	private String reportingName;
	private String entity;
	private String pid;
	private String heapOnOff;
	private String include;
	private String exclude;
	private String useSudo;
	private String targetProcessUserName;
	private String javaHome;
	private String heapDumpLocation;

	private boolean done = false;
	private ArrayList matHeapDetails = null;

	public MatHelperThread(String reportingName, String entity, String pid, String heapOnOff, String include, String exclude, String useSudo, String targetProcessUserName, String javaHome, String heapDumpLocation) {
		this.reportingName = reportingName;
		this.entity = entity;
		this.pid = pid;
		this.heapOnOff = heapOnOff;
		this.include = include;
		this.exclude = exclude;
		this.useSudo = useSudo;
		this.targetProcessUserName = targetProcessUserName;
		this.javaHome = javaHome;
		this.heapDumpLocation = heapDumpLocation;
	}

	public boolean isDone() {
		return done;
	}

	public ArrayList getMatHeapDetails() {
		return matHeapDetails;
	}

	public void run() {
		File dumpFile = null;
		try {
			// Nothing to do unless heap analysis is switched on and the process id is known
			if (heapOnOff == null || !heapOnOff.equalsIgnoreCase("true") || pid == null || pid.trim().length() == 0) {
				return;
			}
			String installDir = EgInstallInfo.getInstallDir();
			String dumpDir = heapDumpLocation;
			if (dumpDir == null || dumpDir.trim().length() == 0 || dumpDir.equalsIgnoreCase("none")) {
				dumpDir = installDir + File.separator + "agent" + File.separator + "logs";
			}
			String dumpBaseName = "MAT_" + reportingName + "_" + pid.trim() + "_" + System.currentTimeMillis();
			dumpFile = new File(dumpDir, dumpBaseName + ".phd");

			EgUtilities egUtil = EgUtilities.createInstance();

			// 1. heap dump of the target process
			StringBuffer dumpCmd = new StringBuffer();
			if (useSudo != null && useSudo.equalsIgnoreCase("true")) {
				dumpCmd.append("sudo ");
				if (targetProcessUserName != null && targetProcessUserName.trim().length() > 0 && !targetProcessUserName.equalsIgnoreCase("none")) {
					dumpCmd.append("-u ").append(targetProcessUserName.trim()).append(" ");
				}
			}
			if (javaHome != null && javaHome.trim().length() > 0 && !javaHome.equalsIgnoreCase("none")) {
				dumpCmd.append(javaHome.trim()).append(File.separator).append("bin").append(File.separator);
			}
			dumpCmd.append("jcmd ").append(pid.trim()).append(" Dump.heap ").append(dumpFile.getAbsolutePath());
			System.out.println("MatHelperThread : " + entity + " : " + reportingName + " : " + dumpCmd);
			egUtil.getCommandOutputLines(dumpCmd.toString(), true);
			if (!dumpFile.exists()) {
				System.out.println("MatHelperThread : heap dump " + dumpFile + " was not created for " + reportingName);
				return;
			}

			// 2. histogram query of MAT in batch mode
			String matCmd = installDir + File.separator + "mat" + File.separator + "ParseHeapDump.sh " + dumpFile.getAbsolutePath()
					+ " -command=histogram -format=csv -unzip org.eclipse.mat.api:query";
			System.out.println("MatHelperThread : " + entity + " : " + reportingName + " : " + matCmd);
			egUtil.getCommandOutputLines(matCmd, true);

			// 3. the CSV written next to the dump
			File csvFile = findCsv(new File(dumpDir), dumpBaseName);
			if (csvFile == null) {
				System.out.println("MatHelperThread : no histogram was written by MAT for " + reportingName);
				return;
			}
			matHeapDetails = readHistogram(csvFile);
		} catch (Exception e) {
			System.out.println("MatHelperThread : Exception for " + reportingName + " : " + e.getMessage());
			e.printStackTrace();
		} finally {
			cleanUp(dumpFile);
			done = true;
		}
	}

	/**
	 * The first .csv file in the directory tree MAT created for the dump: among the entries of
	 * dir whose name starts with baseName (all entries when baseName is null) and below them.
	 */
	private File findCsv(File dir, String baseName) {
		File[] files = dir.listFiles();
		if (files == null) {
			return null;
		}
		for (int i = 0; i < files.length; i++) {
			if (baseName != null && !files[i].getName().startsWith(baseName)) {
				continue;
			}
			if (files[i].isDirectory()) {
				File found = findCsv(files[i], null);
				if (found != null) {
					return found;
				}
			} else if (files[i].getName().toLowerCase().endsWith(".csv")) {
				return files[i];
			}
		}
		return null;
	}

	/**
	 * Rows "Class Name,Objects,Shallow Heap,Retained Heap"; the class name may itself hold commas,
	 * so the numbers are taken from the end of the line.
	 */
	private ArrayList readHistogram(File csvFile) {
		ArrayList rows = new ArrayList();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(csvFile));
			String line = null;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("Class Name")) {
					continue;
				}
				ArrayList fields = new ArrayList();
				StringTokenizer st = new StringTokenizer(line, ",");
				while (st.hasMoreTokens()) {
					fields.add(st.nextToken().trim());
				}
				int numStart = fields.size();
				while (numStart > 0 && isNumber((String) fields.get(numStart - 1))) {
					numStart--;
				}
				if (numStart == 0 || fields.size() - numStart < 2) {
					continue;
				}
				StringBuffer className = new StringBuffer();
				for (int i = 0; i < numStart; i++) {
					if (i > 0) {
						className.append(",");
					}
					className.append((String) fields.get(i));
				}
				String name = className.toString();
				if (!JVMInstrumentation.isPackageIncluded(name, include, exclude)) {
					continue;
				}
				rows.add(name + "^" + fields.get(numStart) + "^" + fields.get(numStart + 1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (Exception e) {
			}
		}
		return rows;
	}

	private boolean isNumber(String s) {
		try {
			Double.parseDouble(s);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Removes the dump and everything MAT wrote beside it.
	 */
	private void cleanUp(File dumpFile) {
		if (dumpFile == null) {
			return;
		}
		try {
			String base = dumpFile.getName();
			if (base.endsWith(".phd")) {
				base = base.substring(0, base.length() - 4);
			}
			File[] files = dumpFile.getParentFile().listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].getName().startsWith(base)) {
						delete(files[i]);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	private void delete(File f) {
		if (f.isDirectory()) {
			File[] files = f.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					delete(files[i]);
				}
			}
		}
		f.delete();
	}
}
