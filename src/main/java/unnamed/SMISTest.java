/*
 * Connects to a WBEM/CIM agent for a storage system and prints the instances found along chains of
 * CIM associations, one chain per selected storage component. The command-line arguments build a
 * `SMISTest`. Its constructor opens a `CIMClient`, adds the chosen component chains to the static
 * `mainArrayList`, and settles the CIM class name of the top-level storage system, either as given
 * or by searching `CIM_System`. `main` then calls `collectPerformanceData` once per selected
 * chain. That method enumerates every instance of the storage class and hands each one to the
 * recursive `getAssociatedInstances`, which follows the chain level by level and prints what it
 * reaches. All output goes to standard out through `printOut`.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.cim.UnsignedInt64;
import javax.wbem.client.CIMClient;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;

public class SMISTest {
	/**
	 * Each of these static lists is a component chain: an ordered list of levels, each level being
	 * the seven-element list described in the static block. They are filled once, when the class
	 * loads.
	 */
	private static final ArrayList arraysMainArrayList = new ArrayList();
	private static final ArrayList lunMainArrayList = new ArrayList();
	private static final ArrayList targetMainArrayList = new ArrayList();
	private static final ArrayList diskMainArrayList = new ArrayList();
	private static final ArrayList adapterMainArrayList = new ArrayList();
	private static final ArrayList portMainArrayList = new ArrayList();
	private static final ArrayList powerSupplyMainArrayList = new ArrayList();
	private static final ArrayList fanMainArrayList = new ArrayList();
	private static final ArrayList indicatorLEDMainArrayList = new ArrayList();
	private static final ArrayList batteryMainArrayList = new ArrayList();
	/**
	 * Holds the component chains picked by `addMainArrayList`, in the order `main` walks them.
	 * Because it is static, it builds up across every `SMISTest` constructed in the same JVM.
	 */
	private static final ArrayList mainArrayList = new ArrayList();
	String smisagentIP = "";
	/**
	 * Defaults to the HTTPS port 5989. The constructor switches it to 5988 when SSL is turned off.
	 */
	String port = "5989";
	String namespace = "";
	String userName = "";
	String password = "";
	String ssl = "";
	CIMClient client = null;
	Properties volumeProps = new Properties();
	private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
	private static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);
	/**
	 * CIM class whose instances are the starting points of every chain, such as a name ending in
	 * _StorageSystem. It is set in the constructor and read by `collectPerformanceData`.
	 */
	String cimClassName = "";
	public static final String USAGE = "Usage : SMISTest <SMIS_agent_IP> <SMIS_agent_CIM_Server_username> <SMIS_agent_CIM_Server_password> <ssl> <namespace> <Compenent> [instance]  >  <output_file_name.txt> \n"
			+ " Component have multiple choice ,\n choose any at a time, options  : Array,LUN,Disk,Adapter,Port,Fan,Power,Battery,LED,ALL\n If you want above all data, use \"ALL\" option \n Instance is optional ,\n Example : SMISTest 192.168.10.126 administrator Passw0rd true /root/ontap LUN ONTAP_StorageSystem  > output.txt \n Example : SMISTest 192.168.10.184 testing #1Password false /root/emc  Disk > output.txt ";

	// Each component is a chain of association levels; every level holds
	// assocClass, resultClass, role, resultRole, includeQualifiers, includeClassOrigin, propertyList.
	static {
		// Array chain: a single level that goes from the storage system straight to its block
		// storage statistics.
		ArrayList arraysStats = new ArrayList();
		arraysStats.add("CIM_ElementStatisticalData");
		arraysStats.add("CIM_BlockStorageStatisticalData");
		arraysStats.add("ManagedElement");
		arraysStats.add("Stats");
		arraysStats.add(false);
		arraysStats.add(false);
		arraysStats.add(null);
		arraysMainArrayList.add(arraysStats);
		// LUN chain: from the system to its hosted storage pools, from each pool to the volumes
		// allocated from it, then from each volume to its statistics.
		ArrayList lunHostedPool = new ArrayList();
		lunHostedPool.add("CIM_HostedStoragePool");
		lunHostedPool.add("CIM_StoragePool");
		lunHostedPool.add("GroupComponent");
		lunHostedPool.add("PartComponent");
		lunHostedPool.add(false);
		lunHostedPool.add(false);
		lunHostedPool.add(null);
		ArrayList lunAllocated = new ArrayList();
		lunAllocated.add("CIM_AllocatedFromStoragePool");
		lunAllocated.add("CIM_StorageVolume");
		lunAllocated.add("Antecedent");
		lunAllocated.add("Dependent");
		lunAllocated.add(false);
		lunAllocated.add(false);
		lunAllocated.add(null);
		ArrayList lunStats = new ArrayList();
		lunStats.add("CIM_ElementStatisticalData");
		lunStats.add("CIM_BlockStorageStatisticalData");
		lunStats.add("ManagedElement");
		lunStats.add("Stats");
		lunStats.add(false);
		lunStats.add(false);
		lunStats.add(null);
		lunMainArrayList.add(lunHostedPool);
		lunMainArrayList.add(lunAllocated);
		lunMainArrayList.add(lunStats);
		// Disk chain: from the system to its disk drives, from each drive to the storage extents
		// present on it, then to each extent's statistics.
		ArrayList diskSystemDevice = new ArrayList();
		diskSystemDevice.add("CIM_SystemDevice");
		diskSystemDevice.add("CIM_DiskDrive");
		diskSystemDevice.add("GroupComponent");
		diskSystemDevice.add("PartComponent");
		diskSystemDevice.add(false);
		diskSystemDevice.add(false);
		diskSystemDevice.add(null);
		ArrayList diskMedia = new ArrayList();
		diskMedia.add("CIM_MediaPresent");
		diskMedia.add("CIM_StorageExtent");
		diskMedia.add("Antecedent");
		diskMedia.add("Dependent");
		diskMedia.add(false);
		diskMedia.add(false);
		diskMedia.add(null);
		ArrayList diskStats = new ArrayList();
		diskStats.add("CIM_ElementStatisticalData");
		diskStats.add("CIM_BlockStorageStatisticalData");
		diskStats.add("ManagedElement");
		diskStats.add("Stats");
		diskStats.add(false);
		diskStats.add(false);
		diskStats.add(null);
		diskMainArrayList.add(diskSystemDevice);
		diskMainArrayList.add(diskMedia);
		diskMainArrayList.add(diskStats);
		// Port chain: from the system to its SCSI protocol controllers, from each controller to
		// its FC ports, then to each port's statistics.
		ArrayList portSystemDevice = new ArrayList();
		portSystemDevice.add("CIM_SystemDevice");
		portSystemDevice.add("CIM_SCSIProtocolController");
		portSystemDevice.add("GroupComponent");
		portSystemDevice.add("PartComponent");
		portSystemDevice.add(false);
		portSystemDevice.add(false);
		portSystemDevice.add(null);
		ArrayList portController = new ArrayList();
		portController.add("CIM_ProtocolControllerForPort");
		portController.add("CIM_FCPort");
		portController.add("Antecedent");
		portController.add("dependent");
		portController.add(false);
		portController.add(false);
		portController.add(null);
		ArrayList portStats = new ArrayList();
		portStats.add("CIM_ElementStatisticalData");
		portStats.add("CIM_BlockStorageStatisticalData");
		portStats.add("ManagedElement");
		portStats.add("Stats");
		portStats.add(false);
		portStats.add(false);
		portStats.add(null);
		portMainArrayList.add(portSystemDevice);
		portMainArrayList.add(portController);
		portMainArrayList.add(portStats);
		// Adapter chain: two levels, from the system to its component computer systems, then to
		// their statistics.
		ArrayList adapterComponent = new ArrayList();
		adapterComponent.add("CIM_ComponentCS");
		adapterComponent.add("CIM_ComputerSystem");
		adapterComponent.add("GroupComponent");
		adapterComponent.add("PartComponent");
		adapterComponent.add(false);
		adapterComponent.add(false);
		adapterComponent.add(null);
		ArrayList adapterStats = new ArrayList();
		adapterStats.add("CIM_ElementStatisticalData");
		adapterStats.add("CIM_BlockStorageStatisticalData");
		adapterStats.add("ManagedElement");
		adapterStats.add("Stats");
		adapterStats.add(false);
		adapterStats.add(false);
		adapterStats.add(null);
		adapterMainArrayList.add(adapterComponent);
		adapterMainArrayList.add(adapterStats);
		// The fan, power supply and LED chains are each a single `CIM_SystemDevice` level, so that
		// level is also the last one.
		ArrayList fanDevice = new ArrayList();
		fanDevice.add("CIM_SystemDevice");
		fanDevice.add("CIM_Fan");
		fanDevice.add("GroupComponent");
		fanDevice.add("PartComponent");
		fanDevice.add(false);
		fanDevice.add(false);
		fanDevice.add(null);
		fanMainArrayList.add(fanDevice);
		ArrayList powerDevice = new ArrayList();
		powerDevice.add("CIM_SystemDevice");
		powerDevice.add("CIM_PowerSupply");
		powerDevice.add("GroupComponent");
		powerDevice.add("PartComponent");
		powerDevice.add(false);
		powerDevice.add(false);
		powerDevice.add(null);
		powerSupplyMainArrayList.add(powerDevice);
		ArrayList ledDevice = new ArrayList();
		ledDevice.add("CIM_SystemDevice");
		ledDevice.add("CIM_IndicatorLED");
		ledDevice.add("GroupComponent");
		ledDevice.add("PartComponent");
		ledDevice.add(false);
		ledDevice.add(false);
		ledDevice.add(null);
		indicatorLEDMainArrayList.add(ledDevice);
		ArrayList batteryDevice = new ArrayList();
		batteryDevice.add("CIM_SystemDevice");
		batteryDevice.add("CIM_Battery");
		// Role and result role are null here, so the associators call does not restrict which end
		// of `CIM_SystemDevice` the system or the battery plays.
		batteryDevice.add(null);
		batteryDevice.add(null);
		batteryDevice.add(false);
		batteryDevice.add(false);
		batteryDevice.add(null);
		batteryMainArrayList.add(batteryDevice);
	}

	/**
	 * `agentserverPwd` arrives encoded and goes through `EgCrypt.decrypt` before it is used as the
	 * credential. Only `CIMException` is caught, so when connecting fails `client` and
	 * `cimClassName` can be left unset while the object is still returned.
	 */
	public SMISTest(String agentIPaddress, String agentserverUser, String agentserverPwd, String sslEnabled, String namesSpace, String compenent, String instance) {
		this.smisagentIP = agentIPaddress;
		this.userName = agentserverUser;
		this.password = EgCrypt.decrypt(agentserverPwd);
		this.ssl = sslEnabled;
		this.namespace = namesSpace;
		try {
			String scheme = "https";
			if (this.ssl.equalsIgnoreCase("false") || this.ssl.equalsIgnoreCase("no")) {
				scheme = "http";
				this.port = "5988";
			}
			String url = scheme + "://" + this.smisagentIP + ":" + this.port + "/" + this.namespace;
			CIMNameSpace nameSpace = new CIMNameSpace(url);
			printOut("Host - " + nameSpace.getHost() + "  || Port - " + nameSpace.getPort() + " || Scheme - " + nameSpace.getScheme() + " || NameSpace - " + nameSpace.getNameSpace());
			UserPrincipal userPrincipal = new UserPrincipal(this.userName);
			PasswordCredential password = new PasswordCredential(this.password);
			this.client = new CIMClient(nameSpace, userPrincipal, password);
			if (this.client == null) {
				printOut("CIMClient object is null ");
			} else {
				printOut("CIMClient object : " + this.client);
			}
			// The chains are picked here, before the storage class is looked up. A blank component
			// adds no chain at all, so `main` would walk nothing.
			if ((compenent != null) && (compenent.trim().length() != 0)) {
				addMainArrayList(compenent);
			} else {
				compenent = "Array";
			}
			// The client must already exist at this point, because `findStorageSystem` enumerates
			// through it. A blank instance argument triggers that search; any other value is used
			// directly as the class name.
			if ((instance == null) || (instance.trim().length() == 0)) {
				this.cimClassName = findStorageSystem();
			} else {
				this.cimClassName = instance;
			}
		} catch (CIMException e) {
			printOut("Exception in constructor  " + e);
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		try {
			long bIfMainB4Time = System.currentTimeMillis();
			printOut("Inside main method  starts  ===> " + new Date());
			printOut("Start Time   :" + new Date());
			SMISTest m = null;
			// Six arguments are required: IP, user, encoded password, ssl, namespace and
			// component.
			if (args.length < 6) {
				printOut(USAGE);
			} else {
				String instance = "";
				try {
					// With exactly six arguments, `args[6]` throws. The catch leaves `instance`
					// empty, which makes the constructor search for the storage class itself.
					instance = args[6].trim();
				} catch (Exception e) {
					printOut("Instance trim exception in main method :" + e);
				}
				m = new SMISTest(args[0].trim(), args[1].trim(), args[2].trim(), args[3].trim(), args[4].trim(), args[5].trim(), instance);
				printOut("SMISTest Constructor called and  object created sucessfully ");
			}
			if (m != null) {
				printOut("Going to collect performance data process from main method ");
				// Each selected chain goes through a full enumeration of the storage class. With
				// "ALL", for instance, the storage systems are enumerated nine times.
				for (int i = 0; i < mainArrayList.size(); i++) {
					m.collectPerformanceData((ArrayList) mainArrayList.get(i));
				}
			} else {
				printOut("Class object is null,test will not get any information  ");
			}
			printOut("End Time   :" + new Date());
			long bIfMainAfterTime = System.currentTimeMillis();
			printOut("Inside main method  ends  ===> " + new Date() + "  total time took to call  computeMeasure()(in milliseconds)" + (bIfMainAfterTime - bIfMainB4Time));
		} catch (Exception e) {
			printOut("Exception in main method  :" + e);
		}
	}

	/**
	 * For each instance of `cimClassName` that has a non-null `Name`, this prints the name without
	 * quotes and walks the chain from level 0, starting at that instance's object path. Instances
	 * without a name are skipped. Any exception ends the whole enumeration and is printed.
	 */
	private void collectPerformanceData(ArrayList paramAList) {
		try {
			CIMObjectPath storageSystemCop = new CIMObjectPath(this.cimClassName);
			Enumeration enumCimInstances = this.client.enumerateInstances(storageSystemCop, true, false);
			if ((enumCimInstances != null) && (enumCimInstances.hasMoreElements())) {
				while ((enumCimInstances != null) && (enumCimInstances.hasMoreElements())) {
					CIMInstance cimInstance = (CIMInstance) enumCimInstances.nextElement();
					CIMProperty storageSystemProp = cimInstance.getProperty("Name");
					if ((storageSystemProp == null) || (storageSystemProp.getValue().isNull())) {
						printOut("[ SMISTest - collectPerformanceData ] Name property is null");
						continue;
					}
					String storageSystemName = storageSystemProp.getValue().toString().replaceAll("\"", "");
					printOut("\n \n Storage System Unique name  : " + storageSystemName);
					getAssociatedInstances(cimInstance.getObjectPath(), paramAList, 0);
				}
			} else {
				printOut("inside collectPerformanceData() and enumeration is null or there is no more elements ");
			}
		} catch (Exception e) {
			printOut("Exception in collectPerformanceData method while enumerate the instances : " + e);
			e.printStackTrace();
		}
	}

	/**
	 * Thin wrapper over `CIMClient.associators`. It returns null, rather than throwing, when the
	 * client is null or the call fails, so callers must check for null.
	 */
	public static Enumeration getAssociatedInstances(CIMClient client, CIMObjectPath cop, String assocClassName, String resultClass, String role, String resultRole, boolean includeQualifiers,
			boolean includeClassOrigin, String[] propertyList) throws Exception {
		Enumeration enumInstance = null;
		try {
			if (client != null) {
				enumInstance = client.associators(cop, assocClassName, resultClass, role, resultRole, includeQualifiers, includeClassOrigin, propertyList);
			} else {
				printOut("[ SMISTest - getAssociatedInstances ] CIMClient is null");
			}
		} catch (Exception exception) {
			printOut("[ SMISTest - getAssociatedInstances ] Exception while trying to associated instances " + exception);
			exception.printStackTrace();
		}
		return enumInstance;
	}

	/**
	 * Returns the property as a long only when its value is an `UnsignedInt64`. For example, an
	 * `UnsignedInt64` of 1234 gives 1234. A missing property, a null value, any other type or a
	 * failed parse all give -1.
	 */
	public static long getlongValue(CIMInstance cimInstance, String propertyName) {
		try {
			CIMProperty cimProp = cimInstance.getProperty(propertyName);
			if (cimProp == null) {
				return -1L;
			}
			CIMValue cimValue = cimProp.getValue();
			if (cimValue == null) {
				return -1L;
			}
			Object value = cimValue.getValue();
			if ((value == null) || (!(value instanceof UnsignedInt64))) {
				return -1L;
			}
			return new Long(value.toString()).longValue();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return -1L;
	}

	// Walks one association level and recurses into the next until the last level is reached.
	private void getAssociatedInstances(CIMObjectPath cop, ArrayList srcArrayList, int currentLevel) {
		printOut("\n\n cimObjectPath  :" + cop);
		CIMObjectPath copNext = null;
		// Each level is read by position: 0 association class, 1 result class, 2 role, 3 result
		// role, 4 and 5 Boolean flags, 6 property-name array. A level with another layout fails
		// the casts here.
		ArrayList tmpArrayList = (ArrayList) srcArrayList.get(currentLevel);
		printOut("Index " + currentLevel);
		String assocClassName = (String) tmpArrayList.get(0);
		String resultClass = (String) tmpArrayList.get(1);
		String role = (String) tmpArrayList.get(2);
		String resultRole = (String) tmpArrayList.get(3);
		boolean includeQualifiers = ((Boolean) tmpArrayList.get(4)).booleanValue();
		boolean includeClassOrigin = ((Boolean) tmpArrayList.get(5)).booleanValue();
		String[] propertyList = (String[]) tmpArrayList.get(6);
		Enumeration enumVolumeStatInstances = null;
		try {
			enumVolumeStatInstances = getAssociatedInstances(this.client, cop, assocClassName, resultClass, role, resultRole, includeQualifiers, includeClassOrigin, propertyList);
		} catch (Exception e) {
			printOut("[ getAssociatedInstances ] Exception while trying to fetch associated volume statistics instances " + e);
			e.printStackTrace();
		}
		if ((enumVolumeStatInstances != null) && (enumVolumeStatInstances.hasMoreElements())) {
			while ((enumVolumeStatInstances != null) && (enumVolumeStatInstances.hasMoreElements())) {
				CIMInstance volumeStatInstance = (CIMInstance) enumVolumeStatInstances.nextElement();
				if (volumeStatInstance != null) {
					CIMObjectPath volumeStatCop = volumeStatInstance.getObjectPath();
					printOut("CIMObjectPath volumeStatCop  : " + volumeStatCop);
					// Levels before the last one recurse into the next level for each associated
					// instance, so the walk is depth-first. In the LUN chain, for example, every
					// volume of pool A is handled before pool B.
					if (currentLevel < srcArrayList.size() - 1) {
						if (srcArrayList.size() - 1 > 0) {
							// Intermediate instances are printed only for chains of three or more
							// levels. In the two-level adapter chain, level 0 just recurses
							// without printing.
							if (srcArrayList.size() - 2 > 0) {
								if (currentLevel == 0) {
									printOut("Level 0 statistic  : \n " + volumeStatInstance);
								} else if (currentLevel == 1) {
									printOut("Level 1 statistic \n" + volumeStatInstance);
								}
							}
							getAssociatedInstances(volumeStatCop, srcArrayList, currentLevel + 1);
						}
					} else {
						// The last level of any chain, whether level 2 for LUN or level 0 for Fan,
						// reaches this branch. It prints the instance with its `InstanceID`, or
						// "Not Available" when that property is absent.
						try {
							String[] originalValues = getPropertyValues(volumeStatInstance, new String[] { "InstanceID" });
							String InstanceID = originalValues[0];
							printOut("Level 2 statistic and its Level 3 InstanceID  :" + InstanceID + "\n" + volumeStatInstance);
						} catch (Exception e) {
							printOut("Exception  in getAssociatedInstances() while calling the getPropertyValues() " + e);
							e.printStackTrace();
						}
					}
				} else {
					printOut("statistic  is null in getAssociatedInstances() ");
				}
			}
		} else {
			printOut("Inside getAssociatedInstances() statics is null or there is no more elements ");
		}
	}

	/**
	 * Returns one string per requested name, in the same order. Each one defaults to "Not
	 * Available" and is replaced by the value's text with every double quote removed. For example,
	 * a value printed as "\"ABC\"" becomes ABC.
	 */
	public static String[] getPropertyValues(CIMInstance instance, String[] propNames) throws Exception {
		int desiredPropCount = propNames.length;
		String[] propVals = new String[desiredPropCount];
		for (int i = 0; i < desiredPropCount; i++) {
			propVals[i] = "Not Available";
			if ((instance.getProperty(propNames[i]) != null) && (instance.getProperty(propNames[i]).toString() != "")) {
				try {
					CIMValue propVal = instance.getProperty(propNames[i]).getValue();
					if ((propVal != null) && (!propVal.toString().equals(""))) {
						propVals[i] = propVal.toString().replaceAll("\"", "");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return propVals;
	}

	/**
	 * Enumerates `CIM_System` in the configured namespace and stops at the first instance that
	 * `checkStorageInstance` accepts, returning its creation class name. It returns "" when the
	 * enumeration is empty or fails. When instances exist but none match, it returns null, the
	 * last result of `checkStorageInstance`.
	 */
	private String findStorageSystem() {
		String storageName = "";
		printOut("inside findStorageSystem and starts to idendify the top level storage instance name  ");
		CIMObjectPath path = new CIMObjectPath("CIM_System", this.namespace);
		printOut("CIMObjectPath   " + path);
		CIMInstance cimInstance = null;
		try {
			Enumeration enumCimInstances = this.client.enumerateInstances(path, true, true, true, true, null);
			try {
				if ((enumCimInstances != null) && (enumCimInstances.hasMoreElements())) {
					for (;;) {
						if ((enumCimInstances == null) || (!enumCimInstances.hasMoreElements())) {
							break;
						}
						cimInstance = (CIMInstance) enumCimInstances.nextElement();
						System.out.println("cimInstance :" + cimInstance);
						storageName = checkStorageInstance(cimInstance);
						if ((storageName != null) && (storageName.trim().length() > 0)) {
							printOut("StorageName Instance in findStorageSystem    :" + storageName);
							break;
						}
					}
				} else {
					printOut("inside findStorageSystem() and enumeration is null or there is no more elements ");
				}
			} catch (Exception exd) {
				printOut("While Loop Exception in findStorageSystem :" + exd);
			}
		} catch (Exception exc) {
			printOut("In findStorageSystem() enumerateInstances  method iteration execption : " + exc.toString());
			exc.printStackTrace();
		}
		printOut("finally findStorageSystem ends to idendify the top level storage instance name :" + storageName);
		return storageName;
	}

	// Returns the creation class name when it identifies a top level storage system, otherwise null.
	private String checkStorageInstance(CIMInstance cimInstance) {
		String instanceName = null;
		String creationClassName = null;
		String suffix = "_StorageSystem";
		String COMPELLENT = "CMPL_ComputerSystem";
		String FUJITSU = "FUJITSU_StorageComputerSystem";
		try {
			// If the property or its value is missing, an exception is thrown and caught here,
			// `creationClassName` stays null and the method returns null.
			creationClassName = cimInstance.getProperty("CreationClassName").getValue().toString().replaceAll("\"", "");
			printOut("[ SMISTest - checkStorageInstance ] CreationClassName = " + creationClassName);
		} catch (Exception exception) {
			printOut("[ SMISTest - checkStorageInstance ] Exception while trying to fetch CreationClassName property " + exception);
		}
		// The suffix test is case-sensitive, while the two fixed names are matched ignoring case.
		// For example, "ONTAP_StorageSystem" and "cmpl_computersystem" both match, but
		// "ONTAP_storagesystem" does not.
		if ((creationClassName != null) && ((creationClassName.endsWith(suffix)) || (creationClassName.equalsIgnoreCase(COMPELLENT)) || (creationClassName.equalsIgnoreCase(FUJITSU)))) {
			instanceName = creationClassName;
		}
		return instanceName;
	}

	/**
	 * Names are compared ignoring case. Any unrecognised component, including "Array", falls back
	 * to the array chain. "ALL" appends nine chains in a fixed order, which is the order `main`
	 * processes them.
	 */
	private void addMainArrayList(String compenent) {
		if (compenent.equalsIgnoreCase("ALL")) {
			mainArrayList.add(lunMainArrayList);
			mainArrayList.add(diskMainArrayList);
			mainArrayList.add(adapterMainArrayList);
			mainArrayList.add(portMainArrayList);
			mainArrayList.add(fanMainArrayList);
			mainArrayList.add(powerSupplyMainArrayList);
			mainArrayList.add(arraysMainArrayList);
			mainArrayList.add(indicatorLEDMainArrayList);
			mainArrayList.add(batteryMainArrayList);
		} else if (compenent.equalsIgnoreCase("LUN")) {
			mainArrayList.add(lunMainArrayList);
		} else if (compenent.equalsIgnoreCase("Disk")) {
			mainArrayList.add(diskMainArrayList);
		} else if (compenent.equalsIgnoreCase("Adapter")) {
			mainArrayList.add(adapterMainArrayList);
		} else if (compenent.equalsIgnoreCase("Port")) {
			mainArrayList.add(portMainArrayList);
		} else if (compenent.equalsIgnoreCase("Fan")) {
			mainArrayList.add(fanMainArrayList);
		} else if (compenent.equalsIgnoreCase("Power")) {
			mainArrayList.add(powerSupplyMainArrayList);
		} else if (compenent.equalsIgnoreCase("LED")) {
			mainArrayList.add(indicatorLEDMainArrayList);
		} else if (compenent.equalsIgnoreCase("Battery")) {
			mainArrayList.add(batteryMainArrayList);
		} else {
			mainArrayList.add(arraysMainArrayList);
		}
	}

	protected static void printOut(String s) {
		// Prefixes each line with the current time on a 12-hour clock with an AM/PM marker, using
		// the shared static formatter.
		System.out.println(" [ " + mySDF.format(new Date()) + " ] : >> " + s);
	}
}
