package com.eg;

public class EgURL {
}
