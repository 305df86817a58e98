package com.eg;

public class EgSpecsInfo2 {
}
