package unnamed;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.naming.Context;

/**
 * Reads the configuration of a WebLogic domain for the WebLogic configuration tests (WL*_cf),
 * through the domain runtime MBean server of the admin server (JMX over t3/t3s; the WebLogic
 * client jar must be on the class path, see WLCommandExecute). Each method returns, for every
 * configuration MBean of one type, a line "[eG_Info]<name>" followed by one line
 * "[eG_Measure]<value>" for each of the attributes the test reports, in the order of the test's
 * measures; a value that can't be had is "-". The list is empty when the server can't be reached.
 */
public class WLAPIFactory_cf {

	private static final String DOMAIN_RUNTIME = "weblogic.management.mbeanservers.domainruntime";

	private static final String[] APP_DEPLOYMENT = { "ModuleType", "SourcePath", "AbsoluteSourcePath", "StagingMode",
			"DeploymentOrder", "SecurityDDModel", "ApplicationName", "VersionIdentifier", "InstallDir", "PlanPath",
			"PlanDir", "ValidateDDSecurityData", "AutoDeployedApp", "BackgroundDeployment", "CompatibilityName",
			"DeploymentPrincipalName", "LocalSourcePath", "Notes", "ParallelDeployModules", "Targets" };
	private static final String[] DEPLOYMENT_CONFIG = { "MaxAppVersions", "RemoteDeployerEJBEnabled",
			"RestageOnlyOnRedeploy", "DeploymentValidationPlugin", "LongRunningRetireThreadDumpCount",
			"DefaultMultiVersionAppRetireTimeout" };
	private static final String[] CLUSTER = { "ClusterAddress", "ClusterMessagingMode", "ClusterType",
			"MulticastAddress", "MulticastPort", "MulticastTTL", "MulticastBufferSize", "MulticastSendDelay",
			"MulticastDataEncryption", "ClusterBroadcastChannel", "DefaultLoadAlgorithm", "WeblogicPluginEnabled",
			"ClientCertProxyEnabled", "FrontendHost", "FrontendHTTPPort", "FrontendHTTPSPort",
			"HttpTraceSupportEnabled", "IdlePeriodsUntilTimeout", "InterClusterCommLinkHealthCheckInterval",
			"MemberWarmupTimeoutSeconds", "MigrationBasis", "NumberOfServersInClusterAddress",
			"PersistSessionsOnShutdown", "RemoteClusterAddress", "ReplicationChannel", "ReplicationTimeoutEnabled",
			"SecureReplicationEnabled", "ServiceAgeThresholdSeconds", "SessionFlushInterval",
			"SessionFlushThreshold", "TxnAffinityEnabled", "UnicastDiscoveryPeriodMillis",
			"HealthCheckIntervalMillis", "HealthCheckPeriodsUntilFencing", "FencingGracePeriodMillis",
			"AdditionalAutoMigrationAttempts", "AutoMigrationTableName", "DataSourceForSessionPersistence",
			"Servers" };
	private static final String[] CUSTOM_RESOURCE = { "DescriptorFileName", "ResourceClass",
			"DescriptorBeanClass", "CompatibilityName", "DeploymentOrder", "DeploymentPrincipalName",
			"ModuleType", "SourcePath", "Notes", "Targets" };
	private static final String[] COM = { "NTAuthHost", "NativeModeEnabled", "VerboseLoggingEnabled",
			"MemoryLoggingEnabled", "PrefetchEnums", "ApartmentThreaded", "Notes", "Name", "Type", "Parent" };
	private static final String[] HTTP_PROXY = { "WeblogicPluginEnabled", "ClientCertProxyEnabled",
			"HttpTraceSupportEnabled", "SendServerHeaderEnabled", "AcceptBacklog", "CompleteHTTPMessageTimeout",
			"IdleConnectionTimeout", "MaxHTTPMessageSize", "MaxOpenSockCount", "PeriodLength",
			"ReverseDNSAllowed", "TunnelingEnabled", "TunnelingClientPingSecs", "TunnelingClientTimeoutSecs",
			"HttpdEnabled" };
	private static final String[] IIOP = { "IIOPEnabled", "DefaultIIOPUser", "IIOPTxMechanism",
			"CompleteIIOPMessageTimeout", "MaxIIOPMessageSize", "IdleIIOPConnectionTimeout",
			"UseFullRepositoryIdList", "UseJavaSerialization", "EnableIORServlet", "LocationForwardPolicy",
			"DefaultCharCodeset", "DefaultWideCharCodeset", "DefaultMinorVersion", "UseSerialFormatVersion2",
			"UseStatefulAuthentication", "SystemSecurity", "TxMechanism" };
	private static final String[] JDBC_STORE = { "DataSource", "PrefixName", "CreateTableDDLFile",
			"DeletesPerBatchMaximum", "DeletesPerStatementMaximum", "InsertsPerBatchMaximum",
			"DeletesPerBatchMaximumLimit", "WorkerCount", "WorkerPreferredBatchSize",
			"ThreeStepThreshold", "OracleRuntimeTuning", "ReconnectRetryPeriodMillis",
			"ReconnectRetryIntervalMillis", "LogicalName", "XAResourceName", "ConnectionCachingPolicy",
			"DistributionPolicy", "MigrationPolicy", "RestartInPlace", "NumberOfRestartAttempts", "Targets" };
	private static final String[] JDBC_SYSTEM_RESOURCE = { "DescriptorFileName", "CompatibilityName",
			"DeploymentOrder", "DeploymentPrincipalName", "ModuleType", "SourcePath", "Notes", "Type", "Targets" };
	private static final String[] JTA = { "TimeoutSeconds", "AbandonTimeoutSeconds", "BeforeCompletionIterationLimit",
			"MaxTransactions", "MaxUniqueNameStatistics", "CheckpointIntervalSeconds", "ForgetHeuristics",
			"UnregisterResourceGracePeriod", "SecurityInteropMode", "ParallelXAEnabled",
			"ParallelXADispatchPolicy", "TwoPhaseEnabled", "ClusterwideRecoveryEnabled",
			"MaxResourceRequestsOnServer", "MaxResourceUnavailableMillis", "MigrationCheckpointIntervalSeconds",
			"SerializeEnlistmentsGCIntervalMillis" };
	private static final String[] JTA_MIGRATABLE = { "UserPreferredServer", "ConstrainedCandidateServers",
			"MigrationPolicy", "StrictOwnershipCheck", "PreScript", "PostScript", "IsPostScriptFailureFatal",
			"IsNonLocalPostAllowed", "Cluster" };
	private static final String[] LIBRARY = { "ModuleType", "SourcePath", "AbsoluteSourcePath", "StagingMode",
			"DeploymentOrder", "SecurityDDModel", "ApplicationName", "ApplicationIdentifier", "VersionIdentifier",
			"InstallDir", "PlanPath", "PlanDir", "ValidateDDSecurityData", "AutoDeployedApp",
			"BackgroundDeployment", "CompatibilityName", "DeploymentPrincipalName", "LocalSourcePath",
			"LocalInstallDir", "LocalPlanDir", "LocalPlanPath", "Notes", "ParallelDeployModules",
			"CacheInAppDirectory", "Targets" };
	private static final String[] MACHINE = { "Addresses", "Notes", "Type", "Name", "Parent" };
	private static final String[] MAIL_SESSION = { "JNDIName", "Properties", "SessionUsername",
			"DeploymentOrder", "Notes", "Targets" };
	private static final String[] MAX_THREADS = { "Count", "ConnectionPoolName", "DeploymentOrder", "Notes",
			"Type", "Targets" };
	private static final String[] MESSAGING_BRIDGE = { "SourceDestination", "TargetDestination",
			"QualityOfService", "QOSDegradationAllowed", "Selector", "AsyncEnabled", "DurabilityEnabled",
			"Started", "BatchSize", "BatchInterval", "IdleTimeMaximum", "IdleTimeMinimum",
			"ReconnectDelayIncrease", "ReconnectDelayMaximum", "ReconnectDelayMinimum",
			"TransactionTimeout", "PreserveMsgProperty", "Targets" };
	private static final String[] SAF_AGENT = { "ServiceType", "Store", "BytesMaximum", "BytesThresholdHigh",
			"BytesThresholdLow", "MessagesMaximum", "MessagesThresholdHigh", "MessagesThresholdLow",
			"MaximumMessageSize", "MessageBufferSize", "MessageCompressionOptions", "MessageCompressionOptionsOverride",
			"ConversationIdleTimeMaximum", "DefaultRetryDelayBase", "DefaultRetryDelayMaximum",
			"DefaultRetryDelayMultiplier", "DefaultTimeToLive", "AcknowledgeInterval", "WindowInterval",
			"WindowSize", "LoggingEnabled", "IncomingPausedAtStartup", "ForwardingPausedAtStartup",
			"ReceivingPausedAtStartup", "PagingDirectory", "Targets" };
	private static final String[] SECURITY_CONFIGURATION = { "DefaultRealm", "Realms", "AnonymousAdminLookupEnabled",
			"ClearTextCredentialAccessEnabled", "CrossDomainSecurityEnabled", "ConsoleFullDelegationEnabled",
			"CompatibilityConnectionFiltersEnabled", "DowngradeUntrustedPrincipals", "EnforceStrictURLPattern",
			"EnforceValidBasicAuthCredentials", "ExcludedDomainNames", "NodeManagerUsername",
			"PrincipalEqualsCaseInsensitive", "PrincipalEqualsCompareDnAndGuid", "UseKSSForDemo",
			"WebAppFilesCaseInsensitive" };
	private static final String[] SERVER_RUNTIME = { "ListenAddress", "ListenPort", "SSLListenPort",
			"AdministrationPort", "AdminServerHost", "AdminServerListenPort", "WeblogicVersion", "State",
			"JavaVersion", "JavaVendor", "OSName", "OSVersion", "CurrentMachine", "CurrentDirectory" };
	private static final String[] SERVER_START = { "JavaHome", "JavaVendor", "BeaHome", "MWHome", "RootDirectory",
			"ClassPath", "Arguments", "SecurityPolicyFile", "Username", "OutputFile", "ErrorFile", "Notes" };
	private static final String[] SNMP_AGENT = { "Enabled", "SNMPPort", "SNMPUDPListenPort", "SNMPAgentUDPPort",
			"SNMPTrapVersion", "SNMPEngineId", "SendAutomaticTrapsEnabled", "MibDataRefreshInterval",
			"ServerStatusCheckIntervalFactor", "CommunityPrefix", "InformEnabled", "MasterAgentXPort" };
	private static final String[] SSL = { "Enabled", "ListenPort", "IdentityAndTrustLocations",
			"ServerPrivateKeyAlias", "HostnameVerificationIgnored", "HostnameVerifier",
			"TwoWaySSLEnabled", "ClientCertificateEnforced", "ExportKeyLifespan",
			"UseServerCerts", "SSLRejectionLoggingEnabled", "AllowUnencryptedNullCipher",
			"InboundCertificateValidation", "OutboundCertificateValidation", "JSSEEnabled",
			"Ciphersuites", "MinimumTLSProtocolVersion", "CertAuthenticator", "LoginTimeoutMillis",
			"AcceptKSSDemoCertsEnabled", "ClientInitSecureRenegotiationAccepted",
			"ServerCertificateFileName", "ServerKeyFileName", "TrustedCAFileName" };
	private static final String[] WEB_APP_CONTAINER = { "ReloginEnabled", "AllowAllRoles",
			"FilterDispatchedRequestsEnabled", "OverloadProtectionEnabled", "XPoweredByHeaderLevel",
			"MimeMappingFile", "ClientCertProxyEnabled", "HttpTraceSupportEnabled", "WeblogicPluginEnabled",
			"AuthCookieEnabled", "WAPEnabled", "PostTimeoutSecs", "MaxPostTimeSecs", "MaxPostSize",
			"WorkContextPropagationEnabled", "P3PHeaderValue", "JSPCompilerBackwardsCompatible",
			"ShowArchivedRealPathEnabled", "OptimisticSerialization", "RtexprvalueJspParamName",
			"NativeIOEnabled", "ChangeSessionIDOnAuthentication", "ServletReloadCheckSecs",
			"ResourceReloadCheckSecs", "MaxRequestParamterCount", "GzipCompression" };
	private static final String[] WEB_SERVER = { "DefaultWebAppContextRoot", "FrontendHost", "FrontendHTTPPort",
			"FrontendHTTPSPort", "HttpsKeepAliveSecs", "KeepAliveEnabled", "KeepAliveSecs", "PostTimeoutSecs",
			"MaxPostTimeSecs", "MaxPostSize", "MaxRequestParamterCount", "MaxRequestParameterCount",
			"ChunkedTransferDisabled", "UseHeaderEncoding", "UseHighestCompatibleHTTPVersion",
			"SendServerHeaderEnabled", "WAPEnabled", "OverloadResponseCode", "WorkContextPropagationEnabled",
			"AcceptContextPathInGetRealPath", "AuthCookieEnabled", "DefaultWebApp", "DefaultServerName",
			"URLResource", "CharsetParams", "ClientIpHeader", "DebugEnabled", "WriteChunkBytes",
			"SingleSignonDisabled", "LogFileBufferKBytes", "LogFileFlushSecs", "LogFileFormat",
			"LogTimeInGMT", "LoggingEnabled", "ELFFields", "MaxLogFileSizeKBytes", "LogRotationType",
			"LogRotationPeriodMins", "LogFileName", "Notes" };
	private static final String[] WEB_SERVICE = { "JmsConnectionFactory", "CallbackQueue",
			"CallbackQueueMDBRunAsPrincipalName", "MessagingQueue", "MessagingQueueMDBRunAsPrincipalName",
			"WebServiceBufferingEnabled", "Notes" };
	private static final String[] WLDF_SERVER_DIAGNOSTIC = { "DiagnosticContextEnabled",
			"DiagnosticDataArchiveType", "DiagnosticStoreDir", "DataRetirementEnabled",
			"DiagnosticStoreFileLockingEnabled", "ImageDir", "ImageTimeout", "MaxHeapDumpCount",
			"PreferredStoreSizeLimit", "StoreSizeCheckPeriod", "WLDFBuiltinSystemResourceDesignTime",
			"DiagnosticJdbcResource" };
	private static final String[] WORK_MANAGER = { "IgnoreStuckThreads", "FairShareRequestClass",
			"MaxThreadsConstraint", "MinThreadsConstraint", "Targets" };
	private static final String[] XML_REGISTRY = { "DocumentBuilderFactory", "SAXParserFactory",
			"TransformerFactory", "XpathFactory", "WhenToCache", "HandleEntityInvalidation", "Notes", "Targets" };
	private static final String[] FILE_STORE = { "Directory", "SynchronousWritePolicy", "BlockSize",
			"InitialSize", "MaxFileSize", "IoBufferSize" };
	private static final String[] JMS_SERVER = { "PersistentStore", "TemporaryTemplateResource",
			"TemporaryTemplateName", "BytesMaximum", "BytesThresholdHigh", "BytesThresholdLow",
			"MessagesMaximum", "MessagesThresholdHigh", "MessagesThresholdLow", "MaximumMessageSize",
			"MessageBufferSize", "BlockingSendPolicy", "ExpirationScanInterval", "HostingTemporaryDestinations",
			"StoreEnabled", "AllowsPersistentDowngrade", "ProductionPausedAtStartup",
			"InsertionPausedAtStartup", "ConsumptionPausedAtStartup", "PagingDirectory",
			"MessageCompressionOptions", "StoreMessageCompressionEnabled", "Targets" };
	private static final String[] JMS_DESTINATION = { "JNDIName", "LocalJNDIName", "SubDeploymentName",
			"Template", "DestinationKeys", "Quota", "DefaultUnitOfOrder", "SAFExportPolicy",
			"UnitOfWorkHandlingPolicy", "IncompleteWorkExpirationTime", "JMSCreateDestinationIdentifier",
			"AttachSender", "ProductionPausedAtStartup", "InsertionPausedAtStartup",
			"ConsumptionPausedAtStartup", "MessagingPerformancePreference", "Notes" };

	/**
	 * Connects to the domain runtime MBean server of the admin server.
	 */
	private JMXConnector connect(String host, String port, String user, String password, String protocol) throws Exception {
		int portNo = Integer.parseInt(port.trim());
		if (protocol == null || protocol.trim().length() == 0) {
			protocol = "t3";
		}
		JMXServiceURL serviceURL = new JMXServiceURL(protocol.trim(), host, portNo, "/jndi/" + DOMAIN_RUNTIME);
		Hashtable environment = new Hashtable();
		environment.put(Context.SECURITY_PRINCIPAL, user);
		environment.put(Context.SECURITY_CREDENTIALS, password);
		environment.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES, "weblogic.management.remote");
		return JMXConnectorFactory.connect(serviceURL, environment);
	}

	/**
	 * The value as the tests report it: "-" for none, the name of an MBean, arrays joined by
	 * commas.
	 */
	private String toText(Object value) {
		if (value == null) {
			return "-";
		}
		if (value instanceof ObjectName) {
			String name = ((ObjectName) value).getKeyProperty("Name");
			return name == null ? value.toString() : name;
		}
		if (value.getClass().isArray()) {
			int length = Array.getLength(value);
			if (length == 0) {
				return "-";
			}
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < length; i++) {
				if (i > 0) {
					buf.append(",");
				}
				buf.append(toText(Array.get(value, i)));
			}
			return buf.toString();
		}
		String text = value.toString().trim();
		return text.length() == 0 ? "-" : text;
	}

	/**
	 * The [eG_Info]/[eG_Measure] lines of the configuration MBeans of a type.
	 */
	private ArrayList getConfig(String host, String port, String user, String password, String protocol, String type, String[] attributes) {
		ArrayList lines = new ArrayList();
		JMXConnector connector = null;
		try {
			connector = connect(host, port, user, password, protocol);
			MBeanServerConnection mbsc = connector.getMBeanServerConnection();
			Set names = new TreeSet(mbsc.queryNames(new ObjectName("com.bea:Type=" + type + ",*"), null));
			for (Iterator it = names.iterator(); it.hasNext();) {
				ObjectName name = (ObjectName) it.next();
				String info = name.getKeyProperty("Name");
				String location = name.getKeyProperty("Location");
				if (location != null && !location.equals(info) && type.endsWith("Runtime")) {
					info = location + ":" + info;
				}
				lines.add("[eG_Info]" + info);
				for (int i = 0; i < attributes.length; i++) {
					String value = "-";
					try {
						value = toText(mbsc.getAttribute(name, attributes[i]));
					} catch (Exception e) {
						value = "-";
					}
					lines.add("[eG_Measure]" + value);
				}
			}
		} catch (Exception e) {
			System.out.println("WLAPIFactory_cf: could not read the " + type + " configuration of " + host + ":" + port + " : " + e);
		} finally {
			if (connector != null) {
				try {
					connector.close();
				} catch (Exception e) {
				}
			}
		}
		return lines;
	}

	public ArrayList getWLAppDeployments_cf(String host, String port, String user, String password, String protocol) {
		return getConfig(host, port, user, password, protocol, "AppDeployment", APP_DEPLOYMENT);
	}

	public ArrayList getWLDeploymentConfig_cf(String host, String port, String user, String password, String protocol) {
		return getConfig(host, port, user, password, protocol, "DeploymentConfiguration", DEPLOYMENT_CONFIG);
	}

	public ArrayList getWLCluster_cf(String host, String port, String user, String password, String protocol) {
		return getConfig(host, port, user, password, protocol, "Cluster", CLUSTER);
	}

	public ArrayList getWLCustomResource_cf(String host, String port, String user, String password, String protocol) {
		return getConfig(host, port, user, password, protocol, "CustomResource", CUSTOM_RESOURCE);
	}

	public ArrayList getWLCom_cf(String host, String port, String user, String password, String protocol) {
		return getConfig(host, port, user, password, protocol, "COM", COM);
	}

	public ArrayList getWLHTTPProxyDetails_cf(String host, String port, String user, String password, String protocol) {
		return getConfig(host, port, user, password, protocol, "Server", HTTP_PROXY);
	}

	public ArrayList getWLIIOPDetails_cf(String host, String port, String user, String password, String protocol) {
		return getConfig(host, port, user, password, protocol, "Server", IIOP);
	}

	public ArrayList getWLJDBCStoreDetails_cf(String host, String port, String user, String password, String protocol) {
		return getConfig(host, port, user, password, protocol, "JDBCStore", JDBC_STORE);
	}

	public ArrayList getWLJDBCSystemResources_cf(String host, String port, String user, String password, String protocol) {
		return getConfig(host, port, user, password, protocol, "JDBCSystemResource", JDBC_SYSTEM_RESOURCE);
	}

	public ArrayList getWLJTADetails_cf(String host, String port, String user, String password, String protocol) {
		return getConfig(host, port, user, password, protocol, "JTA", JTA);
	}

	public ArrayList getWLJTAMigratableDetails_cf(String host, String port, String user, String password, String protocol) {
		return getConfig(host, port, user, password, protocol, "JTAMigratableTarget", JTA_MIGRATABLE);
	}

	public ArrayList getWLLibraryDetails_cf(String host, String port, String user, String password, String protocol) {
		return getConfig(host, port, user, password, protocol, "Library", LIBRARY);
	}

	public ArrayList getWLMachineDetails_cf(String host, String port, String user, String password, String protocol) {
		return getConfig(host, port, user, password, protocol, "Machine", MACHINE);
	}

	public ArrayList getWLMailSession_cf(String host, String port, String user, String password, String protocol) {
		return getConfig(host, port, user, password, protocol, "MailSession", MAIL_SESSION);
	}

	public ArrayList getWLMaxThreadsConstraints_cf(String host, String port, String user, String password, String protocol) {
		return getConfig(host, port, user, password, protocol, "MaxThreadsConstraint", MAX_THREADS);
	}

	public ArrayList getWLMsgingBridgeDetails_cf(String host, String port, String user, String password, String protocol) {
		return getConfig(host, port, user, password, protocol, "MessagingBridge", MESSAGING_BRIDGE);
	}

	public ArrayList getWLSAFAgentDetails_cf(String host, String port, String user, String password, String protocol) {
		return getConfig(host, port, user, password, protocol, "SAFAgent", SAF_AGENT);
	}

	public ArrayList getWLSecurityConfiguration_cf(String host, String port, String user, String password, String protocol) {
		return getConfig(host, port, user, password, protocol, "SecurityConfiguration", SECURITY_CONFIGURATION);
	}

	public ArrayList getWLServerRuntimes_cf(String host, String port, String user, String password, String protocol) {
		return getConfig(host, port, user, password, protocol, "ServerRuntime", SERVER_RUNTIME);
	}

	public ArrayList getWLServerStartDetails_cf(String host, String port, String user, String password, String protocol) {
		return getConfig(host, port, user, password, protocol, "ServerStart", SERVER_START);
	}

	public ArrayList getWLSNMPAgentDetails_cf(String host, String port, String user, String password, String protocol) {
		return getConfig(host, port, user, password, protocol, "SNMPAgent", SNMP_AGENT);
	}

	public ArrayList getWLSSLDetails_cf(String host, String port, String user, String password, String protocol) {
		return getConfig(host, port, user, password, protocol, "SSL", SSL);
	}

	public ArrayList getWLWebAppContainer_cf(String host, String port, String user, String password, String protocol) {
		return getConfig(host, port, user, password, protocol, "WebAppContainer", WEB_APP_CONTAINER);
	}

	public ArrayList getWLWebServer_cf(String host, String port, String user, String password, String protocol) {
		return getConfig(host, port, user, password, protocol, "WebServer", WEB_SERVER);
	}

	public ArrayList getWLWebService_cf(String host, String port, String user, String password, String protocol) {
		return getConfig(host, port, user, password, protocol, "WebService", WEB_SERVICE);
	}

	public ArrayList getWLDFServerDiagnostic_cf(String host, String port, String user, String password, String protocol) {
		return getConfig(host, port, user, password, protocol, "WLDFServerDiagnostic", WLDF_SERVER_DIAGNOSTIC);
	}

	public ArrayList getWLWorkManager_cf(String host, String port, String user, String password, String protocol) {
		return getConfig(host, port, user, password, protocol, "WorkManager", WORK_MANAGER);
	}

	public ArrayList getWLXMLRegistry_cf(String host, String port, String user, String password, String protocol) {
		return getConfig(host, port, user, password, protocol, "XMLRegistry", XML_REGISTRY);
	}

	public ArrayList getWLFileStore_cf(String host, String port, String user, String password, String protocol) {
		return getConfig(host, port, user, password, protocol, "FileStore", FILE_STORE);
	}

	public ArrayList getWLJMSServer_cf(String host, String port, String user, String password, String protocol) {
		return getConfig(host, port, user, password, protocol, "JMSServer", JMS_SERVER);
	}

	public ArrayList getWLJMSQueues_cf(String host, String port, String user, String password, String protocol) {
		return getConfig(host, port, user, password, protocol, "Queue", JMS_DESTINATION);
	}

	public ArrayList getWLJMSTopics_cf(String host, String port, String user, String password, String protocol) {
		return getConfig(host, port, user, password, protocol, "Topic", JMS_DESTINATION);
	}
}
