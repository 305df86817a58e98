// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.sdk.admin): not served by any registry; skeleton.
package com.vmware.vcloud.sdk.admin;

public class AdminVdc {
}
