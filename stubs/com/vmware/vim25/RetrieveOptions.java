// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; the options of a property retrieval (the code sets none).
package com.vmware.vim25;

public class RetrieveOptions {
}
