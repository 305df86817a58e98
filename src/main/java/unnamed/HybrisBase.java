package unnamed;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectInstance;
import javax.management.ObjectName;

/**
 * Shared JMX helper: fetches MBean attributes per tenant and normalises the numbers to Double,
 * using -5.0 as the not-available value.
 */
public class HybrisBase extends BobiJMXBase {

    // format for printing
    public final SimpleDateFormat printSDF = new SimpleDateFormat("dd/MM/yy hh:mm:ss");

    // the not-available value to set for missing attribute values
    protected final static Double NaDbl = new Double(-5.0);

    /*
      Hashtable storing the main cache statistics per tenant (filled in getAttrsOptConn)
     */
    public Hashtable hshtbMainCacheOpList = new Hashtable();


    // constructor
    public HybrisBase (String[] args) {
        super (args);
    } // constructor

    // this variable is used to synchronize the different measures when they try to access the host-port
    static String syncStr = new String("Hybris");

    /**
     * computes the measures for the attributes; subclasses override this.
     *
     * @param tenantAndValues     - hashtable having attribute names as keys and measured values as values.
     */
    public void computeMeasures (Hashtable tenantAndValues) {
    }


    /**
     * connects to the target host.
     *
     * @return true if connected, false otherwise
     */
    boolean connectToAMonHost () {
        // synchronize the calling threads because multiple measures will be calling it in parallel
        synchronized (syncStr) {
            // Only tempHost is tried, and there is no retry.
            String host = tempHost;
            printOut("Trying with TargetHost name : " + host);

            if (connect(host)) {
                printOut("connected");
                return true;
            }

            printOut("Error : Could not make jmx connection");
            logToErrorFile("ERROR", (entity + " : " + reportingName),
                    "Could not make jmx connection");
            return false;
        }
    }//connectToAMonHost


    /**
     * This method Executes a JMX Query and returns resulting attribute values
     * It connects to server, does query and dosconnect, so when more than one data
     * getting queries are there within a measure, the other methods in this class should be called
     *
     * @param objString string containing the name of an object
     * @param attrNames array containing the names of the attributes whose values are to be retrieved
     * @return Hashtable - contains attr-name-value as string pairs
     * and
     * all numerical data as double. Non numeric data should
     * be
     * handled by the methods which process their
     * attribute
     * returns null if could not make connection and other errors
     */
    protected Hashtable getAttrs (String objString, ArrayList attrNames) {
        // With connect set to true, the connection is opened and closed inside the call, so each
        // call pays a full connect.
        return getAttrsOptConn(objString, attrNames, true);
    } //getAttrs


    /**
     * This method executes a JMX Query and returns resulting attribute values
     * It can either connect and disconnect or it can use an existing connection
     * depending on the parameter passed.
     * for connections handling
     * <p/>
     * USE this method only if you know what you are doing
     *
     * @param objString string containing the name of an object
     * @param attrNames array containing the names of the attributes whose values are to be retrieved
     * @param connect   boolean indicating whether to just connect and disconnect for this call or assume that there is an active connection
     * @return Hashtable - contains attr-value pairs as string pairs
     * and
     * all numerical data as double. Non numeric data should
     * be
     * handled by the methods which process their
     * attribute
     * returns null if could not make connection and other errors
     */
    protected Hashtable getAttrsOptConn (String objString, ArrayList attrNames, boolean connect) {
        printOut("Getting attributes for objString " + objString + " with attributes " + attrNames);

        // connect only if asked...
        if (connect) {
            if (!connectToAMonHost()) {
                printOut("Error : Could not make jmx connection");
                // The condition is always true, so the error is always logged.
                if (1 == 1) {
                    logToErrorFile("ERROR", (entity + " : " + reportingName),
                            "Could not make jmx connection");
                }
                // Null here means a connection failure. Callers treat null and an empty table the
                // same way.
                return null;
            }
        }


        Iterator mbeanIter = null;

        // Temp Variable
        Object tempobj = null;
        Object oJMXAttrVal = null;
        ObjectInstance objInstance = null;
        ObjectName queryObjName = null;
        Set jmxQrySet = null;

        try {
            queryObjName = new ObjectName(objString);
        } catch (MalformedObjectNameException mone) {
            printOut("Error : could not form jmx query for objString " + objString + " : " + mone.toString());
            if (1 == 1) {
                logToErrorFile("ERROR", (entity + " : " + reportingName),
                        "could not form jmx query for objString " + objString + " : " + mone.toString());
            }

            return null;
        }

        try {
            // query for objects that match
            jmxQrySet = beanServerConnection.queryMBeans(queryObjName, null);
        } catch (IOException ioex) {
            printOut("Error : Exception while querying mBeans for objString " + objString + " : " + ioex.toString());
            if (1 == 1) {
                logToErrorFile("ERROR", (entity + " : " + reportingName),
                        "Exception while querying mBeans for objString " + objString + " : " + ioex.toString());
            }

            return null;
        }

        // jmxQrySet is not null here, because both failure paths return above.
        printOut("After query : Got " + jmxQrySet.size() + " objects");

        // get the iterator
        mbeanIter = jmxQrySet.iterator();

        // vars for reuse
        ObjectName objName = null;
        String objNameStr = null;
        MBeanInfo minfo = null;
        ArrayList multipleCacheValues = null;

        // Kept across loop passes, so an object whose name matches neither pattern leaves info1
        // null.
        String splitval1 = "-";

        // Hashtable to hold the attribute values of all objects, keyed by tenant
        Hashtable allValues = new Hashtable();

        // check if we have any tuples at all from query
        while (mbeanIter.hasNext()) {
            objInstance = (ObjectInstance) mbeanIter.next();

            objName = objInstance.getObjectName();
            objNameStr = objName.toString();

            String info1 = null;
            if (objNameStr.indexOf("tenantscope") > -1) {
                // Takes the text between the first '=' and the first ','. For
                // "hybris-metrics:tenant=master,extension=..." this gives "master". Without a
                // comma, substring throws and the call fails.
                splitval1 = objNameStr.substring(objNameStr.indexOf("=") + 1, objNameStr.indexOf(","));
                info1 = splitval1;
            } else if (objNameStr.indexOf("hybris-metrics:tenant") > -1) {
                splitval1 = objNameStr.substring(objNameStr.indexOf("=") + 1, objNameStr.indexOf(","));
                // The " Tenant" suffix becomes part of the table key. Callers look tenants up by
                // this exact form.
                info1 = splitval1 + " Tenant";
            }


            printOut("DEEP_DEBUG : info is " + info1 + " and actual object str : " + objNameStr);

            // an object with no tenant in its name has no key in the result, so it is skipped
            if (info1 == null) {
                continue;
            }


            // to get the multiple cache operation list value
            multipleCacheValues = null;

            // create a hashtable for the attrs obtained for this object
            Hashtable tempHt = new Hashtable();

            // get the MBeanInfo of the object
            try {
                minfo = beanServerConnection.getMBeanInfo(objName);
            } catch (Exception ex) {
                printOut("Error : Exception while getting mBean Info for object " + objNameStr + " : " + ex.toString());

                if (1 == 1) {
                    logToErrorFile("ERROR", (entity + " : " + reportingName),
                            "Exception while getting mBean Info for object " + objNameStr + " : " + ex.toString());
                }


                // The object is skipped, so it has no entry in the result.
                continue;
            }

            for (int x = 0; x < attrNames.size(); ++x) {
                tempobj = null;
                String attrstr = (String) attrNames.get(x);
                // the individual attribute name
                if (attrstr == null || (attrstr.trim().length() == 0)) {
                    // The problem is only printed. The lookup is still tried, and the resulting
                    // exception leaves NaDbl for that key.
                    printOut("Error : Exception while getting mBean attribute name from attribute arrayList ");
                }

                try {
                    // get the attribute value for that jmx object
                    tempobj = beanServerConnection.getAttribute(objName, attrstr);
                    oJMXAttrVal = tempobj;

                    // For the main cache object, the statistics from entries 0 to 100 are also
                    // stored in hshtbMainCacheOpList under the same key. Repeated calls overwrite
                    // that entry.
                    if (objName.toString().endsWith("main=Cache Main")) {
                        multipleCacheValues = (ArrayList) beanServerConnection.invoke(objName, "showCacheStatistics", new Object[]{new Integer(0), new Integer(100)},
                                new String[]{"int", "int"});
                        hshtbMainCacheOpList.put(info1, multipleCacheValues);
                    }

                    // A null attribute becomes -5.0, which getHashtableData reads as not
                    // available.
                    if (tempobj == null) {
                        tempobj = NaDbl;
                    }

                    // need to handle all cases
                    if (tempobj instanceof Integer) {
                        Integer intObj = (Integer) tempobj;
                        tempobj = new Double(intObj.intValue());
                    } else if (tempobj instanceof String) {
                        // oJMXAttrVal equals tempobj, which is not null here, so strings are
                        // passed through unchanged.
                        if (oJMXAttrVal == null) {
                            tempobj = "-";
                        } else {
                            tempobj = (String) tempobj;
                        }
                    } else if (tempobj instanceof Long) {
                        Long longObj = (Long) tempobj;
                        tempobj = new Double(longObj.longValue());
                    } else if (tempobj instanceof Boolean) {
                        // True becomes 100 and false becomes 0, so booleans can be reported like
                        // percentage values.
                        tempobj = booleanToDouble((Boolean) tempobj);
                    }

                } catch (MBeanException mbex) {
                    printOut("Error : Exception while getting mBean attribute " + attrstr + " for object " + objNameStr + " : " + mbex.toString());
                    // An MBeanException is only printed, while other failures are also logged to
                    // the error file.
                    tempobj = NaDbl;
                } catch (Exception ex) {
                    printOut("Error : Exception while getting mBean attribute " + attrstr + " for object " + objNameStr + " : " + ex.toString());

                    tempobj = NaDbl;
                    if (1 == 1) {
                        logToErrorFile("ERROR", (entity + " : " + reportingName),
                                "Exception while getting mBean attribute " + attrstr + " for object " + objNameStr + " : " + ex.toString());
                    }

                }

                // Every requested attribute gets a key, so later lookups only miss when the whole
                // object was skipped.
                tempHt.put(attrstr, tempobj);
            }
            // put the attr-value pairs of this object to the new hashtable
            allValues.put(info1, tempHt);


        }

        // When connect is false, the connection belongs to the caller and stays open.
        if (connect) {
            disconnect();
        }

        printOut("Returning HT " + allValues);

        return allValues;
    } //getAttrs



    /**
     * Prints the string passed as well as date.
     *
     * @param printStr the String to print
     */
    public void printOut (String printStr) {
        // printSDF uses "hh", the 12-hour clock with no AM/PM marker. SimpleDateFormat is not
        // thread-safe, and this instance is shared by every call on the object.
        System.out.println("[ " + printSDF.format(new Date()) + " ]." + reportingName + "." + entity + " : " + printStr);
    }


    /**
     * returns double value 100 if true, 0 if false and a negative value(mes) if null
     *
     * @param bl Boolean
     * @return the double value for the boolean
     */
    protected Double booleanToDouble (Boolean bl) {
        double retval = -5.0;


        if (bl == null) {
            retval = -5.0;
        } else if (bl.booleanValue()) {
            retval = 100.0;
        } else {
            retval = 0.0;
        }

        return new Double(retval);
    }//booleanToDouble


    /**
     * gets data from the given hashtable for the attribute passed
     * basically similar to hshTable.get(), but it handles nulls in numeric values
     *
     * @param hshTable     the hashtable - which is in reality result of getAttrs
     * @param attrRequired the attribute whose value is required
     * @return the attribute's value. returns negative value(mes) if attribute is null
     */
    protected double getHashtableData (Hashtable hshTable, String attrRequired) {
        // Only Double values are supported. A String value, which getAttrsOptConn can store, makes
        // the cast throw ClassCastException. A null table throws NullPointerException.
        double retVal = -5.0;

        // get the double associated to the object
        Double doubleObj = (Double) (hshTable.get(attrRequired));

        // null implies no such attribute for that instance
        // probably cause could be because no data present on server
        // probably due to no exec has happened. so value not present in server
        if (doubleObj == null) {
            retVal = -5.0;
        } else {
            retVal = doubleObj.doubleValue();
        }

        // Added to handle cases wherein some value is returned like -100...
        if (retVal < 0)
            retVal = -5.0;

        return retVal;
    }

    /**
     * gets data from the given hashtable for the attribute passed
     * basically similar to hshTable.get(), but it handles nulls and empty values
     *
     * @param hshTable     the hashtable - which is in reality result of getAttrs
     * @param attrRequired the attribute whose value is required
     * @return the attribute's value as string. returns "-" if attribute is null or empty
     */
    protected String getHashtableDataForDD (Hashtable hshTable, String attrRequired) {
        String retVal = "-";

        // get the String associated to the object
        Object dataObj = hshTable.get(attrRequired);
        String dataVal = (dataObj == null) ? null : dataObj.toString();

        if (dataVal == null || (dataVal.trim().length() == 0))
            retVal = "-";
        else
            retVal = dataVal;

        return retVal;
    }

    /**
     * Rounding an input value to decimal places and returns  it
     *
     * @param dblVal   value to round
     * @param decimals no. of decimal places to round to
     * @return rounded to the required precision double value
     */
    protected double roundDouble (double dblVal, int decimals) {
        int intPart = 0;
        String fract = "";
        // For zero or negative decimals, the value is rounded half away from zero to a whole
        // number. For example, 2.5 gives 3 and -2.5 gives -3.
        if (decimals <= 0) { // check for o or negative value for decimals
            fract = "" + (int) (dblVal + (dblVal > 0 ? 0.5 : -0.5));
        }
        // nonzero decimals
        else {
            String str = "";
            // if the number is negative make it positive for further processing & put negative sign
            if (dblVal < 0) {
                str += "-";
                dblVal = -dblVal;
            }
            // add half error at the precision decimal place and extract out integer part
            // once the required precision digits is added, then int part will just
            // give up till required precision
            dblVal += 0.5 * Math.pow(10, -decimals);
            if (dblVal >= 1) {
                intPart = (int) dblVal;
                str += intPart;
                dblVal -= intPart;
            }
            // no integer part, so just put a 0.
            else {
                str += "0";
            }
            // now compute the fractional part and add it to the integral part computed before
            if (dblVal > 0)
                // add 1 as a sentinel ot recover unwated 0
                // 1 is added so that unwated digits are
                // towards rightand do not mess things up
                str += "." + ("" + (int) ((1 + dblVal) * Math.pow(10, decimals))).substring(1);

            fract = EgDbInfo.formatValue(str);
            // If formatValue gives nothing usable, the raw string built here is used instead.
            if (fract == null || (fract.trim().length() == 0))
                fract = str;
        }

        // finally return by converting to a double to return
        Double retDbl = new Double(fract);
        // NaN comes back as 0.0.
        if (retDbl.isNaN()) return 0.0;
        return retDbl.doubleValue();

    }


}
