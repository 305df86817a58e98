package com.eg;

public class IPV6Helper {
}
