// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.api.rest.schema): not served by any registry; the resource entities of a VDC, a data object the code only takes and drops.
package com.vmware.vcloud.api.rest.schema;

public class ResourceEntitiesType {
}
