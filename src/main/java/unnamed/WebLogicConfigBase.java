/*
 * Reads the parameters serverPath, serverName, appName, clusterName and dataSourceName, then
 * builds a file URL to config.xml from serverPath. collectMeasures gives EgXmlConfig a filter for
 * each tag and a list of required paths, then copies the parsed result into data.
 * collectMeasuresAll only creates the EgXmlConfig. computeValues chooses between the two and
 * defaults to the unfiltered one. freeTest resets data to an empty table, while stopTest sets it
 * to null.
 */
package unnamed;

import com.eg.EgConfigConstants;

import java.io.IOException;
import java.util.Hashtable;

public class WebLogicConfigBase extends GenericTest {
  String strFileName = null;
  String strServerName = null;
  String strAppName = null;
  String strClusterName = null;
  String strDataSourceName = null;

  protected Hashtable data = new Hashtable();

  EgXmlConfig xmlConfig = null;

  public WebLogicConfigBase(String input[]) {
    super(input);
	 strFileName = getValueForParam("serverPath");
	 strServerName = getValueForParam("serverName");
	 strAppName = getValueForParam("appName");
	 strClusterName = getValueForParam("clusterName");
	 strDataSourceName = getValueForParam("dataSourceName");

	 // The file URL stays null only when both serverPath and serverName are missing. For example,
	 // with serverPath /opt/dom and a FILE_SEPARATOR of /, strFileName becomes
	 // file:/opt/dom/config.xml.
	 if ((strFileName == null) && (strServerName == null)) return;
	 strFileName = "file:" + strFileName + EgConfigConstants.FILE_SEPARATOR + "config.xml";
  }

  public void freeTest() {
      data = new Hashtable();
      xmlConfig = null;
  }

  public void stopTest() {
      // Unlike freeTest, this leaves data null until the next successful collectMeasures assigns
      // it.
      data = null;
  }

  /**
   * Only creates the parser; data and configError are left as they were.
   */
  public boolean collectMeasuresAll() {
    xmlConfig = new EgXmlConfig(strFileName);

    return true;
  }

  public boolean collectMeasures() {
	  int counter = 0;
	  boolean bResult = false;
	  try {
		 xmlConfig = new EgXmlConfig(strFileName);
		 // Each tag gets a lookup attribute and a value to match. With serverName ms1, Server gets
		 // info-finder=Name#criteria=[Name=ms1]. Application, Cluster and JDBCDataSource match on
		 // appName, clusterName and dataSourceName. The mail, JMS, JDBC pool and WebAppComponent
		 // tags match on Targets instead of Name.
		 xmlConfig.setTagInfo("Server", "info-finder=Name#criteria=[Name=" + strServerName + "]");
		 xmlConfig.setTagInfo("Application", "info-finder=Name#criteria=[Name=" + strAppName + "]");
		 xmlConfig.setTagInfo("Cluster", "info-finder=Name#criteria=[Name=" + strClusterName + "]");
		 xmlConfig.setTagInfo("WebServer", "info-finder=Name#criteria=[Name=" + strServerName + "]");
		 xmlConfig.setTagInfo("SSL", "info-finder=Name#criteria=[Name=" + strServerName + "]");
		 xmlConfig.setTagInfo("MailSession", "info-finder=Targets#criteria=[Targets=" + strServerName + "]");
		 xmlConfig.setTagInfo("JMSConnectionFactory", "info-finder=Targets#criteria=[Targets=" + strServerName + "]");
		 xmlConfig.setTagInfo("ServerStart", "info-finder=Name#criteria=[Name=" + strServerName + "]");
		 xmlConfig.setTagInfo("Domain", "info-finder=Name#criteria=[Name=" + strServerName + "]");
		 xmlConfig.setTagInfo("JDBCConnectionPool", "info-finder=Targets#criteria=[Targets=" + strServerName + "]");
		 xmlConfig.setTagInfo("JDBCTxDataSource", "info-finder=Targets#criteria=[Targets=" + strServerName + "]");
		 xmlConfig.setTagInfo("JDBCDataSource", "info-finder=Name#criteria=[Name=" + strDataSourceName + "]");
		 xmlConfig.setTagInfo("SNMPAgent", "info-finder=Name#criteria=[Name=" + strServerName + "]");
		 xmlConfig.setTagInfo("COM", "info-finder=Name#criteria=[Name=" + strServerName + "]");
		 xmlConfig.setTagInfo("JTA", "info-finder=Name#criteria=[Name=" + strServerName + "]");
		 xmlConfig.setTagInfo("WebAppComponent", "info-finder=Targets#criteria=[Targets=" + strServerName + "]");
		 // Paths are written from the Domain root with > between nested tags.
		 String required[] = { "Domain>Server", "Domain>Server>ServerStart", "Domain>Application",
			 "Domain>Cluster", "Domain>Server>WebServer",
			 "Domain>Server>SSL", "Domain>MailSession",
			 "Domain>JMSConnectionFactory", "Domain",
			 "Domain>JMSConnectionFactory", "Domain>JDBCConnectionPool",
			 "Domain>JDBCTxDataSource", "Domain>JDBCDataSource",
			 "Domain>MailSession", "Domain>SNMPAgent", "Domain>Server>COM",
			 "Domain>JTA", "Domain>Application>WebAppComponent"
		 };
		 xmlConfig.setRequired(required);

		 data = xmlConfig.getData();
		 bResult = true; 
	  } catch (Exception e) {
		  e.printStackTrace();
		  configError = true;
		  bResult = false;
	  }

	  return bResult;
	}

  public boolean computeValues() {
	 return computeValues(true);
  }

  /**
   * Passing true calls collectMeasuresAll, passing false calls collectMeasures, and the
   * no-argument overload passes true.
   */
  public boolean computeValues(boolean all) {
	 int counter = 0;
    boolean bResult = false;
    if (all) {
		bResult = collectMeasuresAll();
    } else {
		bResult = collectMeasures();
    }    

	 return bResult;
  }

  public static void main(String args[]) 
	  throws IOException {
	WebLogicConfigBase wtest = new WebLogicConfigBase(args);
	// Runs the filtered collection once and ignores its result.
	wtest.collectMeasures();
  }
}
