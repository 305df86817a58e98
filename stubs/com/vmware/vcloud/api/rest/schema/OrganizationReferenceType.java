// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.api.rest.schema): not served by any registry; a reference to an organization, holding the values set on it.
package com.vmware.vcloud.api.rest.schema;

public class OrganizationReferenceType extends ReferenceType {
}
