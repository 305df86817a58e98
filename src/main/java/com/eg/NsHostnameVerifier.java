package com.eg;

public class NsHostnameVerifier {
}
