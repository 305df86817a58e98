// SKELETON
package com.citrix.mas.nitro.resource.config.mps;

public class managed_device {
}
