package com.eg;

public class NsX509TrustManager {
}
