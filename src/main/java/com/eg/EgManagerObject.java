package com.eg;

public class EgManagerObject {
}
