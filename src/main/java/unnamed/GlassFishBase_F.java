/*
 * Reads attributes from JMX MBeans through the connection that EgJMXBase_F supplies, and works out
 * whether the server reports a version containing "v2". Both query methods call connect(), look up
 * the MBeans whose names match a pattern, and call disconnect() in finally, so each call connects
 * and disconnects on its own. The constructor runs getServerVersion against the J2EEServer pattern
 * right after the base constructor, so the connection settings must already be in place, and
 * serverVersionFlag stays fixed for the object's lifetime.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeType;

public abstract class GlassFishBase_F extends EgJMXBase_F{
 
	protected boolean serverVersionFlag;
	/**
	 * The trailing ,* makes this a pattern query that matches any J2EEServer MBean in the amx
	 * domain, whatever its other key properties.
	 */
	protected String ObjectString = "amx:j2eeType=J2EEServer,*" ;
    public GlassFishBase_F(String[] argsArr) {
        super(argsArr);
        serverVersionFlag = getServerVersion(ObjectString);
    }
    
   /**
    * Returns a table keyed by each matched MBean's name key property, where each value is a table
    * of the wanted attribute values. wantedNames holds either plain attribute names or
    * attrName:itemName entries, which pick one item inside a CompositeData attribute. A null or
    * empty pattern, or a failed connect, gives an empty table, and two MBeans with the same name
    * key leave only the later one.
    */
   protected Hashtable getResults(String objectNameStr, List wantedNames) {
    	Hashtable results = new Hashtable();
		try {
			 if (connect() && objectNameStr!=null && objectNameStr.length() > 0) {
                ObjectName name= new ObjectName(objectNameStr);
                Set querynames = beanServerConnection.queryNames(name,null);
                
                Iterator itr = querynames.iterator();
                while (itr.hasNext()) {
                    Hashtable htmbeanVals = new Hashtable();
                    ObjectName objname = (ObjectName) itr.next();
                    String keyPropName = objname.getKeyProperty("name");
                    
                    MBeanServerConnection conn = beanServerConnection;
                    MBeanAttributeInfo[] MBeanAttributes = conn.getMBeanInfo(objname).getAttributes();
                    for (int i = 0; i < MBeanAttributes.length; i++) {
                        try {
                            String attrName = MBeanAttributes[i].getName(); 
                            // Every attribute is read before wantedNames is checked, and the inner
                            // catch skips an unreadable attribute without losing the rest of this
                            // MBean.
                            Object obj = conn.getAttribute(objname, attrName);
                            if (wantedNames.contains(attrName)) {
                                htmbeanVals.put(attrName, obj);
                            } else if (obj instanceof CompositeData) {
                                CompositeData cmpdata = (CompositeData) obj;
                                CompositeType composite = cmpdata.getCompositeType();
                                Set<String> keys = composite.keySet();
                                for (String compName : keys) {
                                    // For example, a composite attribute Usage with item used is
                                    // kept under the key Usage:used only if wantedNames contains
                                    // Usage:used.
                                    if (wantedNames.contains(attrName + ":" + compName)) {
                                        Object value = cmpdata.get(compName);
                                        htmbeanVals.put(attrName + ":" + compName , value);
                                    }

                                }
                            } 
                        } catch(Exception ex) {
                        }
                    }
                    // An MBean without a name key property gives a null key, and Hashtable.put
                    // then throws; the outer catch ends the scan and returns what was gathered up
                    // to that point.
                    results.put(keyPropName, htmbeanVals);
                }
            } 
		} catch (Exception e) {
               System.out.println("Exception Occured in getResults  with  objectNameStr " + objectNameStr);
			e.printStackTrace();
		} finally {
			disconnect();
		}
        return results;
	 }
    
    /**
     * Parses num as a double and returns -5.0 whenever parsing fails, including for null; for
     * example "12.5" gives 12.5 and "abc" gives -5.0.
     */
    public double convertToDouble(String num) {
        double dourtnding = -5.00;
        try {
            dourtnding = Double.parseDouble(num);
        }catch(Exception _e) {
             System.out.println("Exception occur in parseDouble" +  num) ;
            _e.printStackTrace();
            return -5.00;
        }
        return dourtnding;
    }

	 /**
	  * Returns true only when a serverVersion attribute is found and its lowercased value contains
	  * "v2" after the first character, because indx must be above 0. The first MBean that has a
	  * serverVersion attribute decides the result; no match, a failed connect or any exception
	  * gives false.
	  */
	 public boolean getServerVersion(String objectNameStr) {
            String v2Indicator = "";
            try {
                if (connect()) {
                    ObjectName name= new ObjectName(objectNameStr);
                    Set querynames = beanServerConnection.queryNames(name,null);
                    Iterator itr = querynames.iterator();
                    while (itr.hasNext()) {
                        ObjectName objname = (ObjectName) itr.next();
                        MBeanServerConnection mbs = beanServerConnection; 
                        MBeanAttributeInfo[] mbsinfo = mbs.getMBeanInfo(objname).getAttributes();
                        for (int i = 0; i < mbsinfo.length; i++) {
                            String attrName = mbsinfo[i].getName();
                            if (attrName.equals("serverVersion") ) {
                                String str = (String)mbs.getAttribute(objname, attrName);
                                str = str.toLowerCase();
                                int indx = str.indexOf("v2");
                                if (indx > 0)
                                return true;
                                else  
                                return false;
                            }
                        }
                    }
                } 
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                disconnect();
            }
            return false;
    }

       
}
