package unnamed;

/**
 * This class has the qa commands to fetch different metrics about the QVD deployment.
 * 
 */
public class QVDCommands {

	// String below is used to get list of disk images in QVD.
	public static final String DI_LIST = "qa di list";
	// String below is used to get list of hosts in QVD.
	public static final String HOST_LIST = "qa host list";
	// String below is used to get list of counters for hosts.
	public static final String HOST_COUNTERS = "qa host counters";
	// String below is used to get details of OSFs.
	public static final String OSF_LIST = "qa osf list";
	// String below is used to get list of Sessions in QVD.
	public static final String VM_LIST = "qa vm list";
	// String below is used to get list of counters for VMs.
	public static final String VM_COUNTERS = "qa vm counters";
	// This is used to fetch a VM property.
	public static final String VM_PROPGET = "qa vm propget";
	

	/**
	 * Args is not used. The class is only a holder for the command strings above.
	 */
	public QVDCommands(String[] Args) {
	
	}

	
}
