/*
 * Base for GlassFish JMX tests that reads MBean attributes through the connection from EgJMXBase.
 * The constructor sets serverVersionFlag by inspecting the J2EEServer MBeans. getResults returns,
 * for each MBean matching a pattern, a table of the requested attributes, with CompositeData
 * members addressed as "attribute:key". Both query methods connect at the start and disconnect in
 * finally.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.management.MBeanAttributeInfo;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;

public  abstract class GlassFishBase extends EgJMXBase
{
    /**
     * True only when a serverVersion attribute contains "v2" after its first character: "GlassFish
     * v2" gives true, "v2.1" gives false.
     */
    protected boolean serverVersionFlag;
    protected String ObjectString = "amx:j2eeType=J2EEServer,*";


    public GlassFishBase(String[] params)
    {
        super(params);

        serverVersionFlag = getServerVersion(ObjectString);
    }

    protected Hashtable getResults(String objName,List attrs)
    {
        Hashtable retHash=new Hashtable();
        String name;
        try
        {
            // A failed connect or an empty name yields an empty table, and disconnect still runs.
            if(connect() && objName!=null && objName.length()>0)
            {
                ObjectName bean=new ObjectName(objName);
                Iterator it=beanServerConnection.queryNames(bean,null).iterator();
                while(it.hasNext())
                {
                    bean=(ObjectName)it.next();
                    name=bean.getKeyProperty("name");

                    Hashtable attrHash=new Hashtable();
                    MBeanAttributeInfo[] mbai=beanServerConnection.getMBeanInfo(bean).getAttributes();
                    for(int l=0;l<mbai.length;l++)
                    {
                        // Per-attribute failures are ignored, so one unreadable attribute does not
                        // drop the rest of that bean.
                        try
                        {
                            String attrName=mbai[l].getName();
                            Object value=beanServerConnection.getAttribute(bean,attrName);

                            // A requested plain name takes priority; composite members are
                            // examined only when the attribute name itself was not requested.
                            if(attrs.contains(attrName)) attrHash.put(attrName,value);
                            else
                            {
                                if(value instanceof CompositeData)
                                {
                                    Iterator citr=((CompositeData)value).getCompositeType().keySet().iterator();
                                    while(citr.hasNext())
                                    {
                                        String key=(String)citr.next();
                                        String str=attrName+":"+key;
                                        if(attrs.contains(str))
                                        {
                                            Object compObject=((CompositeData)value).get(key);
                                            attrHash.put(str,compObject);
                                        }
                                    }//while
                                }//if
                            }//else
                        }catch(Exception ee)
                        {
                        }
                    }//for
                    // Beans with the same "name" key property overwrite earlier entries.
                    retHash.put(name,attrHash);
                }//while
            }//If
    }   catch(Exception e)
        {
            System.out.println("Exception Occured in getResults  with  objectNameStr "+objName);
            e.printStackTrace();
        }finally
        {
            disconnect();
        }
        return retHash;
    }

    public double convertToDouble(String value)
    {
        // Returns -5.0 when the text cannot be parsed, including null input.
        double val=-5.0;        
        try
        {
            val=Double.parseDouble(value);
        }catch(Exception e)
        {
            System.out.println("Exception occur in parseDouble"+value);
            e.printStackTrace();
            val=-5.0;
        }
        return val;

    }
    public boolean getServerVersion(String objName)
    {
        String serverVersion="";
        try
        {
            if(connect())
            {
                ObjectName bean=new ObjectName(objName);
                Iterator it=beanServerConnection.queryNames(bean,null).iterator();
                while(it.hasNext())
                {
                    bean=(ObjectName)it.next();
                    MBeanAttributeInfo[] mbai=beanServerConnection.getMBeanInfo(bean).getAttributes();
                    for(int l=0;l<mbai.length;l++)
                    {
                        String attrName=mbai[l].getName();
                        if(attrName.equals("serverVersion")==true)
                        {
                            serverVersion=(String)beanServerConnection.getAttribute(bean,attrName);
                            // The first serverVersion found decides the result; later beans are
                            // not examined.
                            if(serverVersion.toLowerCase().indexOf("v2")>0) return true;
                            return false;
                        }
                    }
                }
            }//If
    }   catch(Exception e)
        {
           e.printStackTrace();

        }
        finally
        {
            disconnect();
        }
        return false;
    }


}
