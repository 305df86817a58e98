/*
 * Reads vSphere managed-object properties over a connection whose service port, ServiceContent and
 * service-instance reference are copied from a Vm25Connection in the constructor. The two bulk
 * readers build a view, a traversal and a property spec, then choose a call by the version parsed
 * at construction. Up to 4.0 they make one retrieveProperties call; above 4.0 they use
 * retrievePropertiesEx with token paging through getResultFromRetrieveResult; then they destroy
 * the view. getDynamicProperty and getObjectContentProperty reshape those results into one value
 * or a moref-keyed table. Each remote call is wrapped in lock and unlock on the connection, and
 * most failures become null or -1.
 */
package unnamed;

import com.vmware.vim25.AboutInfo;
import com.vmware.vim25.DynamicProperty;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.ObjectContent;
import com.vmware.vim25.ObjectSpec;
import com.vmware.vim25.PropertyFilterSpec;
import com.vmware.vim25.PropertySpec;
import com.vmware.vim25.RetrieveOptions;
import com.vmware.vim25.RetrieveResult;
import com.vmware.vim25.ServiceContent;
import com.vmware.vim25.TraversalSpec;
import com.vmware.vim25.VimPortType;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

class VCHelper {
    private VimPortType _service;
    private ServiceContent _sic;
    private ManagedObjectReference _svcRef;
    /**
     * Full version string from the server's AboutInfo, cached by the constructor and returned by
     * getVersion().
     */
    private String myVersion = "";
    /**
     * Major.minor parsed from the first three characters of the version. It stays at -5 when
     * parsing fails, which sends both bulk readers down the 4.0-and-older retrieveProperties path.
     */
    public float vcVersion = -5f;
    Vm25Connection vc = null;
    /**
     * Prefix of the lock name; with the default empty value every lock and unlock call uses " :
     * VCHelper ".
     */
    String reportingName = "";

    /**
     * Drops the references to the connection and its service objects, and the finally block makes
     * sure the superclass finalizer still runs.
     */
    protected void finalize() throws Throwable {

        try {
            vc = null;
            _sic = null;
            _service = null;
            _svcRef = null;
        } finally {
            super.finalize();
        }

    }

    /**
     * Delegates to the connection's lock. Every remote call below pairs it with unlock using the
     * identical name string, so a changed name must change on both sides.
     */
    public void lock(String name) {

        vc.lock(name);
    }

    public void unlock(String name) {

        vc.unlock(name);

    }

    /**
     * Copies the service port, ServiceContent and instance reference out of the connection, so
     * later calls run on that connection's session. Example: version "6.7.0" gives substring "6.7"
     * and vcVersion 6.7, while "4.0.0" gives 4.0 and selects the older retrieval path.
     */
    public VCHelper(Vm25Connection obj) {

        if (obj == null) {
            _svcRef = null;
            _sic = null;
            _service = null;
        }

        vc = obj;

        _svcRef = obj._svcRef;
        _sic = obj._sic;
        _service = obj._service;

        // getVersion reads from _sic, so it has to run after the field copies above.
        String str = getVersion(true);
        myVersion = str;

        if (str != null && str.length() > 0) {

            String str1 = str.substring(0, 3);

            try {
                // A parse failure is swallowed and leaves vcVersion at -5.
                vcVersion = Float.parseFloat(str1.trim());
            } catch (Exception e) {

            }

        }

    }

    public VimPortType getService() {

        return _service;

    }

    public ServiceContent getServiceContent() {

        return _sic;

    }

    public ManagedObjectReference getServiceInstanceRef() {

        return _svcRef;

    }

    /**
     * Returns the server clock in epoch milliseconds, or -1 when the call fails or yields no time.
     * unlock runs after the inner catch, so the lock is released even when currentTime throws.
     */
    public long getCurrentVCTime() {

        try {
            XMLGregorianCalendar cal = null;
            lock(reportingName + " : VCHelper ");
            try {

                cal = _service.currentTime(_svcRef);
            } catch (Exception ex) {

            }

            unlock(reportingName + " : VCHelper ");

            if (cal == null) {

                return -1;

            }

            return cal.toGregorianCalendar().getTimeInMillis();

        } catch (Exception ex) {

            return -1;

        }

    }

    /**
     * Same server-time call, but returns the raw XMLGregorianCalendar, or null on failure.
     */
    public XMLGregorianCalendar getCurrentVCTime(boolean mySessionID) {

        lock(reportingName + " : VCHelper ");

        XMLGregorianCalendar cal = null;
        try {

            cal = _service.currentTime(_svcRef);
        } catch (Exception ex) {

        }

        unlock(reportingName + " : VCHelper ");

        return cal;

    }

    /**
     * Reads one property of one object by running a one-element list-view query through
     * getObjectContentForSpecifiedMorefs and taking the first value of the first result. Null
     * inputs or an empty result give null. An exception, including indexing into a zero-length
     * result array, is printed and also gives null.
     */
    public Object getDynamicProperty(ManagedObjectReference moRef, String propName) {

        try {

            ObjectContent[] ocs = null;

            if (moRef == null || propName == null) {

            } else {
                ocs = getObjectContentForSpecifiedMorefs(moRef.getType(), new ManagedObjectReference[] { moRef },
                        new String[] { propName });
            }

            Object dynamicValue = null;

            if (ocs != null) {

                ObjectContent oc = ocs[0];

                List<DynamicProperty> dps = oc.getPropSet();

                if (dps != null && dps.size() > 0) {

                    DynamicProperty dp = dps.get(0);

                    Object dynamicData = dp.getVal();

                    if (dynamicData != null) {

                        String arrayName = dynamicData.getClass().getName();

                        // ArrayOfXxx holder types are unwrapped through their getter
                        if (arrayName.indexOf("ArrayOf") != -1) {

                            // Example: class name com.vmware.vim25.ArrayOfManagedObjectReference
                            // leaves "ManagedObjectReference", so getManagedObjectReference is
                            // tried first. If no public method of that name exists,
                            // get_managedobjectreference is used instead.
                            arrayName = arrayName.substring(arrayName.indexOf("ArrayOf") + "ArrayOf".length(),
                                    arrayName.length());

                            String getter = "get" + arrayName;

                            if (methodExists(dynamicData, "get" + arrayName, null) == true) {
                                getter = "get" + arrayName;
                            } else {
                                getter = "get_" + arrayName.toLowerCase();
                            }

                            // getDeclaredMethod sees only methods declared on the holder class
                            // itself. When it finds none it throws, which lands in the outer catch
                            // and returns null.
                            Method GETTER = dynamicData.getClass().getDeclaredMethod(getter, (Class[]) null);

                            if (GETTER != null) {

                                dynamicValue = GETTER.invoke(dynamicData, (Object[]) null);
                            }

                        } else if (dynamicData.getClass().isArray() == true) {

                            {

                                // Plain Java arrays, like every other value, are returned exactly
                                // as delivered.
                                dynamicValue = dynamicData;
                            }

                        }

                        else {

                            dynamicValue = dynamicData;
                        }

                    }

                }

            }

            return dynamicValue;

        }

        catch (Exception ex) {

            ex.printStackTrace();

        }

        return null;

    }

    /**
     * Uses getMethod, which sees public methods including inherited ones. A null argParam means a
     * no-argument method, and any lookup exception is reported as false.
     */
    boolean methodExists(Object dynamicData, String methodName, Class[] argParam) {

        boolean flag = false;
        try {

            Method GETTER = dynamicData.getClass().getMethod(methodName, argParam);
            if (GETTER != null) {
                flag = true;
            }

        } catch (Exception ex) {

        }

        return flag;

    }

    /**
     * Fetches the listed properties for every object of the given type under the root folder.
     * createContainerView with recursive true collects matching objects at any depth below it.
     * Returns null on null inputs, on an empty result, or on any exception.
     */
    public ObjectContent[] getObjectContent(String type, String[] properties) {

        try {

            if (_sic == null || type == null || properties == null || _sic == null) {

                return null;
            }

            ManagedObjectReference cViewMgr = _sic.getViewManager();
            ManagedObjectReference rootFolder = _sic.getRootFolder();
            ManagedObjectReference propCollector = _sic.getPropertyCollector();

            List types = new ArrayList();
            types.add(type);
            ManagedObjectReference cViewRef = null;
            lock(reportingName + " : VCHelper ");

            try {
                cViewRef = _service.createContainerView(cViewMgr, rootFolder, types, true);

            } catch (Exception ex) {
            }

            unlock(reportingName + " : VCHelper ");
            ObjectSpec lObjectSpec = new ObjectSpec();

            lObjectSpec.setObj(cViewRef);
            // Skip true keeps the view object itself out of the results; only objects reached by
            // following the view's "view" property are returned.
            lObjectSpec.setSkip(Boolean.TRUE);

            TraversalSpec lTraversalSpec = new TraversalSpec();

            lTraversalSpec.setName("traverseEntities");
            lTraversalSpec.setPath("view");
            lTraversalSpec.setSkip(Boolean.FALSE);
            lTraversalSpec.setType("ContainerView");
            lObjectSpec.getSelectSet().add(lTraversalSpec);

            PropertySpec lPropertySpec = new PropertySpec();

            lPropertySpec.setType(type);

            for (int i = 0; i < properties.length; i++) {

                lPropertySpec.getPathSet().add(properties[i]);
            }

            PropertyFilterSpec lPropertyFilterSpec = new PropertyFilterSpec();

            lPropertyFilterSpec.getObjectSet().add(lObjectSpec);

            lPropertyFilterSpec.getPropSet().add(lPropertySpec);

            List lstPropertyFilterSpecs = new ArrayList();

            lstPropertyFilterSpecs.add(lPropertyFilterSpec);

            ObjectContent[] ocary = null;

            // Example: a vcVersion of 4.0 or the -5 default uses retrieveProperties, while 4.1 and
            // above use retrievePropertiesEx, whose results may arrive in pages.
            if (vcVersion <= new Float("4.0").floatValue()) {

                if (_service != null) {

                    try {
                        List oCont = null;
                        lock(reportingName + " : VCHelper ");

                        {
                            try {

                                oCont = _service.retrieveProperties(propCollector, lstPropertyFilterSpecs);
                            } catch (Exception ex) {

                            }

                        }
                        unlock(reportingName + " : VCHelper ");

                        // An empty list leaves ocary null, so callers see null rather than a
                        // zero-length array.
                        if (oCont != null && oCont.size() > 0) {
                            try {
                                ocary = (ObjectContent[]) oCont
                                        .toArray(new ObjectContent[oCont.size()]);
                            } catch (Exception ex) {

                            }
                        }
                    } catch (Exception e) {

                    }
                }
            } else {
                // Default RetrieveOptions leave the page size to the server; any remaining pages
                // are fetched by token in getResultFromRetrieveResult.
                RetrieveOptions metrieveOptions = new RetrieveOptions();
                RetrieveResult metrieveResults = null;
                lock(reportingName + " : VCHelper ");
                try {
                    if (_service != null && propCollector != null) {
                        metrieveResults = _service.retrievePropertiesEx(propCollector, lstPropertyFilterSpecs,
                                metrieveOptions);
                    }
                } catch (Exception e) {

                }

                unlock(reportingName + " : VCHelper ");

                ArrayList objs = new ArrayList();

                if (metrieveResults != null) {
                    objs = getResultFromRetrieveResult(objs, metrieveResults, propCollector);
                }

                if (objs != null && objs.size() > 0) {
                    try {
                        ocary = (ObjectContent[]) objs.toArray(new ObjectContent[objs.size()]);
                    } catch (Exception ex) {

                    }
                }
            }

            // Here the view is destroyed outside the lock. If destroyView throws, the outer catch
            // returns null and the collected results are dropped.
            if (_service != null && cViewRef != null) {
                _service.destroyView(cViewRef);
            }

            return ocary;

        } catch (Exception e) {
            System.out.println(" [VCHelper] exception occured in getObjectContent method for " + type);
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Appends one page of results to vResult and, while the server returns a continuation token,
     * fetches the next page and recurses, so recursion depth equals the page count. The same list
     * is mutated and returned. A failed continuation gives a null result, which the recursive call
     * treats as the end. An exception at this level returns null instead of the list.
     */
    public ArrayList getResultFromRetrieveResult(ArrayList vResult, RetrieveResult metrieveResults,
            ManagedObjectReference propCollector) {

        try {

            if (metrieveResults != null) {

                java.util.List<com.vmware.vim25.ObjectContent> lstObjectContent = metrieveResults.getObjects();

                if (lstObjectContent != null) {
                    vResult.addAll(lstObjectContent);
                }

                String token = metrieveResults.getToken();

                if (token != null && propCollector != null && _service != null) {

                    RetrieveResult mResult = null;
                    lock(reportingName + " : VCHelper ");
                    try {
                        mResult = _service.continueRetrievePropertiesEx(propCollector, token);
                    } catch (Exception ex) {

                    }

                    unlock(reportingName + " : VCHelper ");

                    getResultFromRetrieveResult(vResult, mResult, propCollector);

                }

            }

            return vResult;

        } catch (Exception ex) {

            System.out.println(" [VCHelper] exception occured in getResultFromRetrieveResult method ");
            ex.printStackTrace();
            return null;
        }

    }

    /**
     * Works like getObjectContent, but over exactly the given references, wrapped in a list view
     * with a traversal typed "ListView". type names the object type whose listed properties are
     * requested. A null or empty reference or property array returns null.
     */
    public ObjectContent[] getObjectContentForSpecifiedMorefs(String type, ManagedObjectReference[] morefs,
            String[] properties) {

        try {
            if (_sic == null || morefs == null || morefs.length == 0 || properties == null || properties.length == 0
                    || _sic == null) {

                return null;
            }

            List<ManagedObjectReference> morefList = Arrays.asList(morefs);

            ManagedObjectReference cViewMgr = _sic.getViewManager();
            ManagedObjectReference propCollector = _sic.getPropertyCollector();

            ManagedObjectReference cViewRef = null;
            lock(reportingName + " : VCHelper ");
            try {
                // A list view holds only the given references, so no recursive search of the
                // inventory takes place.
                cViewRef = _service.createListView(cViewMgr, morefList);

            } catch (Exception ex) {

            }

            unlock(reportingName + " : VCHelper ");

            ObjectSpec lObjectSpec = new ObjectSpec();

            lObjectSpec.setObj(cViewRef);
            lObjectSpec.setSkip(Boolean.TRUE);

            TraversalSpec lTraversalSpec = new TraversalSpec();

            lTraversalSpec.setName("traverseEntities");
            lTraversalSpec.setPath("view");
            lTraversalSpec.setSkip(Boolean.FALSE);
            lTraversalSpec.setType("ListView");
            lObjectSpec.getSelectSet().add(lTraversalSpec);

            PropertySpec lPropertySpec = new PropertySpec();

            lPropertySpec.setType(type);

            for (int i = 0; i < properties.length; i++) {

                lPropertySpec.getPathSet().add(properties[i]);
            }

            PropertyFilterSpec lPropertyFilterSpec = new PropertyFilterSpec();

            lPropertyFilterSpec.getObjectSet().add(lObjectSpec);

            lPropertyFilterSpec.getPropSet().add(lPropertySpec);

            List lstPropertyFilterSpecs = new ArrayList();

            lstPropertyFilterSpecs.add(lPropertyFilterSpec);

            ObjectContent[] ocary = null;

            if (vcVersion <= new Float("4.0").floatValue()) {

                if (_service != null) {
                    try {
                        List oCont = null;
                        lock(reportingName + " : VCHelper ");
                        {
                            try {
                                oCont = _service.retrieveProperties(propCollector, lstPropertyFilterSpecs);
                            } catch (Exception ex) {

                            }

                        }
                        unlock(reportingName + " : VCHelper ");

                        // Unlike getObjectContent, this older path returns a zero-length array
                        // when the server finds nothing. getDynamicProperty then throws on ocs[0]
                        // and returns null.
                        if (oCont != null) {
                            ocary = (ObjectContent[]) oCont.toArray(new ObjectContent[oCont.size()]);
                        }
                    } catch (Exception e) {

                    }

                }
            } else {
                RetrieveOptions metrieveOptions = new RetrieveOptions();
                RetrieveResult metrieveResults = null;
                lock(reportingName + " : VCHelper ");
                try {
                    if (_service != null && propCollector != null) {
                        metrieveResults = _service.retrievePropertiesEx(propCollector, lstPropertyFilterSpecs,
                                metrieveOptions);
                    }
                } catch (Exception e) {

                }
                unlock(reportingName + " : VCHelper ");

                ArrayList objs = new ArrayList();

                if (metrieveResults != null) {
                    objs = getResultFromRetrieveResult(objs, metrieveResults, propCollector);
                }

                if (objs != null && objs.size() > 0) {
                    try {
                        ocary = (ObjectContent[]) objs.toArray(new ObjectContent[objs.size()]);
                    } catch (Exception ex) {
                    }
                }

            }

            // Here the view is destroyed under the lock and a failure is swallowed, so the results
            // survive a failed cleanup.
            lock(reportingName + " : VCHelper ");

            {
                try {
                    if (_service != null && cViewRef != null) {
                        _service.destroyView(cViewRef);
                    }
                } catch (Exception e) {

                }

            }
            unlock(reportingName + " : VCHelper ");

            return ocary;

        } catch (Exception e) {
            System.out.println(" [VCHelper] exception occured in getObjectContentForSpecifiedMorefs method");
            e.printStackTrace();
            return null;
        }

    }

    public String getVersion() {

        return myVersion;
    }

    /**
     * Reads AboutInfo.version from the service content. It returns "" when there is no service
     * content or AboutInfo, and null on an exception; the constructor's null and length check
     * covers both.
     */
    public String getVersion(boolean msession) {

        try {

            AboutInfo ai = null;

            if (getServiceContent() != null) {
                ai = getServiceContent().getAbout();
            }

            String version = "";

            if (ai != null) {
                version = ai.getVersion();
            }

            return version;
        } catch (Exception ex) {

            System.out.println("Exception occured  in while collecting version informations");
            ex.printStackTrace();

            return null;

        }

    }

    /**
     * Turns results into a table keyed by each object's reference. Each value is a table mapping a
     * property name to an ArrayList of its non-null values. Properties whose values are all null
     * are left out, and repeated names accumulate in one list. Example: props A="x" and B=null
     * give {moref: {A: [x]}}. Null input returns null.
     */
    public Hashtable getObjectContentProperty(ObjectContent[] oc) {

        if (oc == null) {
            return null;
        }

        Hashtable oChash = new Hashtable();
        Object OBJECT = null;
        Object ddo = null;

        for (int i = 0; i < oc.length; i++) {

            List dps = oc[i].getPropSet();

            ManagedObjectReference mof = oc[i].getObj();

            int di = dps.size();

            Object obj = null;

            List vValues = new ArrayList();
            Hashtable vInit = new Hashtable();

            for (int ii = 0; ii < di; ii++) {
                String name = ((DynamicProperty) dps.get(ii)).getName();
                ArrayList vResults = (ArrayList) vInit.get(name);

                if (vResults == null) {
                    vResults = new ArrayList();
                }
                Object val = ((DynamicProperty) dps.get(ii)).getVal();

                if (val != null) {
                    vResults.add(val);
                    vInit.put(name, vResults);
                }

            }
            oChash.put(mof, vInit);

        }

        return oChash;

    }

}
