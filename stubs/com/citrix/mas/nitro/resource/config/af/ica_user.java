// SKELETON
package com.citrix.mas.nitro.resource.config.af;

public class ica_user {
}
