package com.eg.jtm;

import com.eg.EgInstallInfo;

import java.io.File;

/**
 * File locations of the APM (BTM offload) side of the agent. The paths are relative to the install
 * directory (EgInstallInfo.getInstallDir(), which has no trailing separator), so callers prefix
 * them with it; EG_APM_DISCOVERY_CLEANUP_INI alone is already a full path.
 */
public final class BTMConstants {

	private BTMConstants() {
	}

	public static final String fileSeperator = File.separator;

	/** [install]/agent/config/ */
	public static final String agentConfigPath = File.separator + "agent" + File.separator + "config" + File.separator;

	/** [install]/agent/config, without the trailing separator */
	public static final String AGENT_CONFIG_FOLDER = File.separator + "agent" + File.separator + "config";

	/** APM settings of the agent: [APM_DISCOVERY], [DATA_HASHING], [BTM_PROFILER_APPNAME_MAPPING] ... */
	public static final String AGENT_APM_FILEPATH = agentConfigPath + "eg_apm.ini";

	/** Discovered Java/Node.js servers, heart beats and component name mappings */
	public static final String APM_DISCOVERY_FILEPATH = agentConfigPath + "eg_apmdiscovery.ini";

	/** Custom ports handed out to discovered components */
	public static final String APM_DISCOVERY_CUSTOM = agentConfigPath + "eg_apmdiscovery_custom.ini";

	/** Log paths of the BTM jars and the discovery clean up flag */
	public static final String APM_DISCOVERY_CLEANUP = agentConfigPath + "eg_apmdiscovery_cleanup.ini";

	public static final String EG_APM_DISCOVERY_CLEANUP_INI = EgInstallInfo.getInstallDir() + APM_DISCOVERY_CLEANUP;

	/** Unique JVM GUIDs and application/tier names received from the BTM jars */
	public static final String UNIQUE_JVM_FILEPATH = agentConfigPath + "eg_apmTemp.ini";

	/** JVM GUID of each nick name */
	public static final String AGENT_APM_GUID_FILEPATH = agentConfigPath + "eg_apmGuid.ini";

	/** Settings of the APM demo mode */
	public static final String AGENT_APM_DEMO_FILEPATH = agentConfigPath + "eg_apmDemo.ini";

	/** Servers removed automatically */
	public static final String AUTO_DELETE_FILEPATH = agentConfigPath + "eg_agentAutoDelete.ini";

	/** [install]/lib/btm/: one folder and zip of the BTM jar per component, "default" and btm_default.zip */
	public static final String apmOffloadFolderPath = File.separator + "lib" + File.separator + "btm" + File.separator;

	/** BTM jar sources shipped with the agent */
	public static final String javaApmSrcZipFilePath = apmOffloadFolderPath + "btm.zip";

	/** Where btm.zip is unpacked before a component's zip is built */
	public static final String apmSrcFilePath = apmOffloadFolderPath + "src";

	/** Temporary folder for building and rewriting the BTM zips */
	public static final String apmOffloadFilePathTemp = File.separator + "tmp" + File.separator;

	/** Folder under a temporary build folder that becomes the component's zip */
	public static final String apmTempFilePath = File.separator + "btm";

	public static final String configFileName = File.separator + "config.props";

	public static final String thresholdFileName = File.separator + "threshold.props";

	public static final String btmOtherPropsFileName = File.separator + "btmOther.props";

	public static final String dynamicAttachScriptShFileName = File.separator + "eGDynamicAttach.sh";
}
