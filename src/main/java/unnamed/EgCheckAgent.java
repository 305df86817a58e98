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
