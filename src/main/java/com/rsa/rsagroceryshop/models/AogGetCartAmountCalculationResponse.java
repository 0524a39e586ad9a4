package com.rsa.rsagroceryshop.models;

public class AogGetCartAmountCalculationResponse {
}
