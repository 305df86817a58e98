package unnamed;

/**
 * Started by the agent beside DDImageUploader and DDProfilerDumpUploader. The detailed diagnosis
 * lines of the tests (EgTest_DD.uploadResults) are written to the data files of agent/data and go
 * to the manager with the measures, through EgMgrUpload, which the agent starts; so this thread has
 * nothing of its own to send.
 */
public class DDDataUploader extends Thread {

	private EgMainAgent parent = null;
	private MainAgentHelper mah = null;

	public DDDataUploader(EgMainAgent parent, MainAgentHelper mah) {
		this.parent = parent;
		this.mah = mah;
		setDaemon(true);
	}

	public void run() {
	}
}
