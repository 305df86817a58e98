// SKELETON
package com.citrix.sdx.nitro.service;

public class nitro_service {
}
