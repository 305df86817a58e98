/*
 * Reports Logger elements found under Server>Service>Engine>Host in the configuration data
 * prepared by computeValues. getConfigList reads them with the tags verbosity, directory, prefix,
 * suffix and timestamp, and each returned key becomes one measure with its list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class TomcatLogger_cf extends TomcatConfigBase {

  public TomcatLogger_cf ( String[] args ) {
    super( args ) ;
    setMeasureCount( 6 ) ;
    setConfigInfoTestFlag( true ) ;
  }

  public void computeMeasures ( Hashtable rparams) {
    // When computeValues returns false, no measures are added.
    if ( ! computeValues() ) {
      return;
    }
    String[] classTags = new String[]{"verbosity","directory","prefix","suffix","timestamp"};
    Hashtable ht = EgXmlConfig.getConfigList(data, "Server>Service>Engine>Host>Logger", classTags);
    Enumeration e=ht.keys();
    String sh="";
    String key = "";
    while (e.hasMoreElements()) {
      key = (String) e.nextElement();
      ArrayList a=(ArrayList)ht.get(key);
      addNewMeasure(key,a);

    }

  }

  public static void main ( String args[] ) {
    TomcatLogger_cf tmpObj = new TomcatLogger_cf  ( args ) ;
    Hashtable paramlist = new Hashtable();
    tmpObj.computeMeasures ( paramlist);
  }

}
