// SKELETON
package com.citrix.mas.nitro.resource.config.af;

public class ssl_vpn_license {
}
