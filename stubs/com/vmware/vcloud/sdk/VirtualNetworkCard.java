// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.sdk): not served by any registry; skeleton.
package com.vmware.vcloud.sdk;

public class VirtualNetworkCard {
}
