package com.eg.webservice;

public class EgWebServiceBase {
}
