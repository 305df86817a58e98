package com.eg;

public class EgDbInfo {
}
