package com.eg.webservice.util;

public class EgSOAPUtil {
}
