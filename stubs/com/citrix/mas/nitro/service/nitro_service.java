// SKELETON
package com.citrix.mas.nitro.service;

public class nitro_service {
}
