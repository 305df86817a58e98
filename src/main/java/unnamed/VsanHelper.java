/*
 * Reads vCenter objects of one type through VCHelper, keeps their properties, and builds vSAN SDK
 * managed object references. setObjectTypeInfo must be called before getMoRef. getMoRef asks
 * vcHelper for the object contents, turns each object's non-null properties into an
 * insertion-ordered map, and appends that map to objectPropertyMap under the object type name. For
 * ClusterComputeResource objects whose configuration has vSAN enabled, it also records the
 * cluster's reference in clusterMoRefTable by cluster name. The reference builders either use the
 * static service-instance table or copy a vim25 reference, and clear drops all held state.
 */
package unnamed;

import com.vmware.vim25.ClusterConfigInfoEx;
import com.vmware.vim25.DynamicProperty;
import com.vmware.vim25.ObjectContent;
import com.vmware.vim25.VsanClusterConfigInfo;
import com.vmware.vsan.sdk.ManagedObjectReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VsanHelper {

   private static final String VSAN_SPACE_REPORT_SERVICEINSTANCEVALUE = "vsan-cluster-space-report-system";
   private static final String VSAN_VC_HEALTH_SERVICEINSTANCEVALUE = "vsan-cluster-health-system";
   private static final String VSAN_PERF_MANAGER_SERVICEINSTANCEVALUE="vsan-performance-manager";
   private static final String VSAN_VC_STRETCHED_CLUSTER_SERVICEINSTANCEVALUE = "vsan-stretched-cluster-system";
   private static final String VSAN_VC_CLUSTER_CONFIG_SERVICEINSTANCEVALUE = "vsan-cluster-config-system";   
   
   /**
    * Maps each fixed vSAN service-instance value to the managed object type used when a reference
    * is built from that value.
    */
   private static Map<String, String> vsanMoRefTypeValueMap;

   private String objectName;
   private String[] typeInfo;

   /**
    * Property maps keyed by the object type name given to setObjectTypeInfo, with one map per
    * returned object; getMoRef appends and never clears, so calling it twice for the same name
    * stores each object twice.
    */
   public HashMap<String, ArrayList<HashMap>> objectPropertyMap = new HashMap<String, ArrayList<HashMap>>();
   /**
    * Maps cluster name to vim25 reference, for vSAN-enabled clusters only; a later cluster with
    * the same name replaces the earlier entry.
    */
   public Hashtable clusterMoRefTable = new Hashtable();
   private ManagedObjectReference moRef;
   
   public VCHelper vcHelper;

   static {
	   vsanMoRefTypeValueMap = new HashMap<String, String>();	   
	   vsanMoRefTypeValueMap.put(VSAN_SPACE_REPORT_SERVICEINSTANCEVALUE, "VsanSpaceReportSystem");
	   vsanMoRefTypeValueMap.put(VSAN_VC_HEALTH_SERVICEINSTANCEVALUE, "VsanVcClusterHealthSystem");
	   vsanMoRefTypeValueMap.put(VSAN_PERF_MANAGER_SERVICEINSTANCEVALUE, "VsanPerformanceManager");
	   vsanMoRefTypeValueMap.put(VSAN_VC_STRETCHED_CLUSTER_SERVICEINSTANCEVALUE, "VimClusterVsanVcStretchedClusterSystem");
	   vsanMoRefTypeValueMap.put(VSAN_VC_CLUSTER_CONFIG_SERVICEINSTANCEVALUE, "VsanVcClusterConfigSystem");
   }
   
   public VsanHelper(VCHelper vcHelper) {
	   this.vcHelper = vcHelper;
   }

   public void setObjectTypeInfo(String objectName, String[] typeInfo) {
      this.objectName = objectName;
      this.typeInfo = typeInfo;
   }

   /**
    * When vcHelper is null or returns no contents, nothing is added.
    */
   public void getMoRef() {
      ObjectContent[] object_content = null;

      if (vcHelper != null)
      {
         object_content = vcHelper.getObjectContent(objectName, typeInfo);
      }

      if(object_content != null)
      {

         for (int count = 0; count < object_content.length; count++)
         {

            ArrayList<HashMap> tempList = this.objectPropertyMap
                  .get(this.objectName);

            if (tempList == null)
            {
               tempList = new ArrayList<HashMap>();
            }

            // An object with no property set adds no map, but the put below still stores the list,
            // so the type name gets at least an empty list.
            List<DynamicProperty> object = object_content[count].getPropSet();
            com.vmware.vim25.ManagedObjectReference moref = object_content[count]
                  .getObj();

            if (object != null)
            {
               LinkedHashMap info = new LinkedHashMap();
               DynamicProperty propertyName = null;
               Object value = null;

               for (int i = 0; i < object.size(); i++)
               {
                  String name = object.get(i).getName();

                  if (name != null)
                  {
                     value = object.get(i).getVal();

                     // Null values are skipped, so a property absent from the map may have been
                     // either missing or null.
                     if (value != null)
                     {
                        info.put(name, value);
                     }
                  }
               }

               // Remember the clusters that have vSAN enabled
               if (objectName.equalsIgnoreCase("ClusterComputeResource"))
               {
                  // A cluster whose results lack a name or a configurationEx value is not
                  // recorded.
                  String clusterName = (String) info.get("name");

                  if (clusterName != null && moref != null)
                  {
                     ClusterConfigInfoEx configInfo = (ClusterConfigInfoEx) info
                           .get("configurationEx");

                     if (configInfo != null && isVsanEnabled(configInfo))
                     {
                        this.clusterMoRefTable.put(clusterName, moref);
                     }
                  }
               }

               tempList.add(info);
            }

            this.objectPropertyMap.put(this.objectName, tempList);

         }
      }
   }

   /**
    * Returns true only when the vSAN config info exists and reports enabled; any exception while
    * reading it is printed and treated as not enabled.
    */
   private boolean isVsanEnabled(ClusterConfigInfoEx configInfo)
   {
      boolean isVsan = false;

      try
      {
         VsanClusterConfigInfo vsanConfigInfo = configInfo.getVsanConfigInfo();

         if (vsanConfigInfo != null && vsanConfigInfo.isEnabled())
         {
            isVsan = true;
         }
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }

      return isVsan;
   }

   /**
    * Also keeps the built reference in the moRef field, replacing the previous one.
    */
   public com.vmware.vsan.sdk.ManagedObjectReference getVsanManagedObjectReference(String uuid)
   {
      moRef = createVsanManagedObjectReference(uuid);
      return moRef;
   }

   /**
    * Builds a reference whose value is uuid and whose type comes from the static table. For
    * example, "vsan-cluster-health-system" gives type VsanVcClusterHealthSystem with that same
    * string as its value. A value not in the table still yields a reference, with a null type, and
    * a null uuid returns null.
    */
   private com.vmware.vsan.sdk.ManagedObjectReference createVsanManagedObjectReference(String uuid)
   {
      // HashMap accepts a null key, so this lookup returns null for a null uuid instead of
      // throwing before the check below.
      String type = vsanMoRefTypeValueMap.get(uuid);

      if (uuid == null)
         return null;
      com.vmware.vsan.sdk.ManagedObjectReference moRef = new com.vmware.vsan.sdk.ManagedObjectReference();
      moRef.setType(type);
      moRef.setValue(uuid);

      return moRef;
   }

   /**
    * Copies type and value from a vim25 reference into the vSAN SDK reference class; a null
    * argument gives null.
    */
   public static com.vmware.vsan.sdk.ManagedObjectReference ConvertToHealthMoRef(com.vmware.vim25.ManagedObjectReference vsomref) {
      if (vsomref == null)
         return null;

      com.vmware.vsan.sdk.ManagedObjectReference vsanVcClustHealthMoRef = new com.vmware.vsan.sdk.ManagedObjectReference();
      vsanVcClustHealthMoRef.setType(vsomref.getType());
      vsanVcClustHealthMoRef.setValue(vsomref.getValue());
      return vsanVcClustHealthMoRef;
   }

   /**
    * Afterwards objectPropertyMap and clusterMoRefTable are null for any caller reading them, and
    * getMoRef adds nothing because vcHelper is null.
    */
   public void clear() {
      this.objectPropertyMap = null;
      this.clusterMoRefTable = null;
      this.moRef = null;
      this.vcHelper = null;
   }

}
