// SKELETON
package com.egenera.management.web.service;

public class PserverVHbaInfo {
}
