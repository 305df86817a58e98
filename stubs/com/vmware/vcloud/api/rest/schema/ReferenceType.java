// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.api.rest.schema): not served by any registry; skeleton.
package com.vmware.vcloud.api.rest.schema;

public class ReferenceType {
}
