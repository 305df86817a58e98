package unnamed;

import com.eg.EgConfigConstants;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Collects the Tomcat configuration from the server's conf/server.xml file and
 * keeps it as a hashtable in {@link #data}.
 */

public class TomcatConfigBase extends GenericTest {
	/**
	 * Built by collectMeasures as a "file:" URL to conf/server.xml under the serverPath parameter.
	 */
	private String strFileName;
	public Hashtable data;
	/**
	 * Not referenced in this class.
	 */
	private static String syncFlag = new String("sree!");

	// construtor
	public TomcatConfigBase(String[] strParams) {
		// call the super constructor
		super(strParams);

	}

	/**
	 * Releases the collected configuration data.
	 */
	@Override
	public void freeTest() {
		data = null;
	}

	/**
	 * 
	 * @return false if the configuration could not be read, true otherwise.
	 */
	public boolean collectMeasures() {
		// The serverPath parameter is the server's root directory. For example "/opt/tomcat"
		// becomes "file:/opt/tomcat/conf/server.xml" when the separator is "/".
		strFileName = getValueForParam("serverPath");
		strFileName = "file:" + strFileName + EgConfigConstants.FILE_SEPARATOR + "conf"
				+ EgConfigConstants.FILE_SEPARATOR + "server.xml";
		// Reset before parsing, so a failed read leaves an empty table rather than the previous
		// run's data.
		data = new Hashtable();
		try {

			EgXmlConfig e = new EgXmlConfig(strFileName);
			// Each tag is registered with the attribute used to tell its elements apart, for
			// example the port for a Connector.
			e.setTagInfo("Connector", "info-finder=port");
			e.setTagInfo("Service", "info-finder=name");
			e.setTagInfo("Engine", "info-finder=name");
			e.setTagInfo("Host", "info-finder=name");
			e.setTagInfo("Context", "info-finder=docBase");
			e.setTagInfo("Logger", "info-finder=className");
			e.setTagInfo("Realm", "info-finder=className");
			e.setTagInfo("Ejb", "info-finder=name");
			e.setTagInfo("Environment", "info-finder=name");
			e.setTagInfo("Parameter", "info-finder=name");
			e.setTagInfo("Resource", "info-finder=name");
			e.setTagInfo("Valve", "info-finder=className");
			e.setTagInfo("Cluster", "info-finder=className");
			// ResourceParams entries also gather the nested parameter name/value pairs.
			e.setTagInfo("ResourceParams", "info-finder=name#text-node-config-tags=parameter[name=value]");

			data = e.getData();
			return true;
		} catch (Exception x) {
			// Any parse or read failure flags a configuration error and reports false, instead of
			// throwing.
			configError = true;
			x.printStackTrace();
			return false;
		}
	}

	/**
	 * 
	 * @return boolean
	 */
	public boolean computeValues() {
		int i = 1;
		return collectMeasures();
	}

	/**
	 * @throws IOException
	 */
	public static void main(String args[]) throws IOException {
		Hashtable t = new Hashtable();

		TomcatConfigBase info = new TomcatConfigBase(args);
		if (info.collectMeasures()) {

		}
	}

}
