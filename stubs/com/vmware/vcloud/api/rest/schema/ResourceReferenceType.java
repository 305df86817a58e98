// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.api.rest.schema): not served by any registry; a reference to a vCloud resource, holding the values set on it.
package com.vmware.vcloud.api.rest.schema;

public class ResourceReferenceType extends ReferenceType {
}
