// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.api.rest.schema): not served by any registry; the tasks in progress of an entity, a data object the code only takes and drops.
package com.vmware.vcloud.api.rest.schema;

public class TasksInProgressType {
}
