package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This test reports the configured mail sessions.
 */
public class WLMailSessionInfo_cf extends WebLogicConfigBase
{
  public WLMailSessionInfo_cf(String[] args)
  {
    super(args);
    // How many measures being reported in this test 
    setMeasureCount(6);
    setConfigInfoTestFlag(true);
  }

  /**
   * This method retrieves config information and sends them to the eG manager.
   */
  @Override
  public void computeMeasures(Hashtable deltaHash)
  {
    String[] reqAttrs = {"Name", "DeploymentOrder", "JNDIName", "Properties",
                         "Notes"};

    ArrayList measureList = new ArrayList();

    try {

      // If this test was not run as part of administering of this domain
      // do this
      if (strServerName == null ||
          ("none").equalsIgnoreCase(strServerName)) {
        boolean success = this.computeValues(true);

        if (success == false) {
          configError = true;
          return;
        }

        String req[] = {"Domain>MailSession"};
        xmlConfig.setRequired(req);

        // Domain mode: each key of the returned table is added as a measure name with its
        // attribute list.
        Hashtable mailServerHash = EgXmlConfig.getConfigListAll(xmlConfig.getDataAll
          ("MailSession"), "Domain>MailSession", reqAttrs);

        Enumeration e = mailServerHash.keys();
        String key = "";

        while (e.hasMoreElements()) {
          key = (String) e.nextElement();
          addNewMeasure(key, (ArrayList) mailServerHash.get(key));
        }
        return;
      }

      // If this test is being run as part of administering a server 
      // do this
      boolean success = this.computeValues(false);
      if (success == false) {
        configError = true;
        return;
      }

      // In server mode each key has the form "prefix>name"; only the second token is kept as the
      // measure name.
      Hashtable mailServerHash = EgXmlConfig.getConfigList(data,
        "Domain>MailSession", reqAttrs);
      Enumeration e = mailServerHash.keys();
      String key = "";
      ArrayList value = null;
      StringTokenizer st = null;

      while (e.hasMoreElements()) {
        key = (String) e.nextElement();
        value = (ArrayList) mailServerHash.get(key);

        st = new StringTokenizer(key, ">");
        // This throws when a key has no ">", and the catch then marks a configuration error.
        st.nextToken();
        key = st.nextToken();

        addNewMeasure(key, value);
      }
    }
    catch(Exception ex) {
      ex.printStackTrace();
      configError = true;
    }
  }
  
  public static void main(String[] args)
  {
    WLMailSessionInfo_cf objTest = new WLMailSessionInfo_cf(args);
    objTest.computeMeasures(new Hashtable());
  }
}
