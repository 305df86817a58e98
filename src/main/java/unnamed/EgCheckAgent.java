package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * The agent's counters (upgrade package ids, corrective script times ...), kept as properties in
 * agent/config/eg_counter.ini. isDa is true on a desktop agent.
 */
public class EgCheckAgent {

	public static boolean isDa = false;

	private static File counterFile() {
		return new File(EgInstallInfo.getInstallDir() + "/agent/config/eg_counter.ini");
	}

	/** The counters; empty when the file is not there yet. */
	public static synchronized Properties loadEgCounterIniFile() {
		Properties props = new Properties();
		File file = counterFile();
		if (file.exists()) {
			try (FileInputStream in = new FileInputStream(file)) {
				props.load(in);
			} catch (Exception e) {
				System.out.println("EgCheckAgent: cannot read " + file + ": " + e);
			}
		}
		return props;
	}

	/**
	 * One check, run every five minutes (288 a day): steps UpgradeCounter and, when it comes to
	 * StartUpgradeProcessAt, downloads the upgrade package from the manager and installs it
	 * (EgAgentAutoUpgrade, AgentPackageInstaller). Nothing happens before the agent's start has
	 * written the counters.
	 */
	public static void main(String[] args) {
		Properties props = loadEgCounterIniFile();
		try {
			int counter = (Integer.parseInt(props.getProperty("UpgradeCounter")) + 1) % 288;
			props.setProperty("UpgradeCounter", String.valueOf(counter));
			storeEgCounterIniFile(props);
			if (counter != Integer.parseInt(props.getProperty("StartUpgradeProcessAt"))) {
				return;
			}
		} catch (NumberFormatException e) {
			System.out.println("EgCheckAgent: no upgrade counters in " + counterFile());
			return;
		}
		new EgAgentAutoUpgrade().downloadPackage();
	}

	public static synchronized void storeEgCounterIniFile(Properties props) {
		File file = counterFile();
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			props.store(out, null);
		} catch (Exception e) {
			System.out.println("EgCheckAgent: cannot write " + file + ": " + e);
		}
	}
}
