package com.eg;

public class EgSSL {
}
