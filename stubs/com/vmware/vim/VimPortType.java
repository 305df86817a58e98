// Stand-in for the VMware VI SDK 2 (Axis client) (com.vmware.vim): not served by any registry; skeleton.
package com.vmware.vim;

public interface VimPortType {
}
