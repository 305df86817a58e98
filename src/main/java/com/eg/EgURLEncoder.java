package com.eg;

public class EgURLEncoder {
}
