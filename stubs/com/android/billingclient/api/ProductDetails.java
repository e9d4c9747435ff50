package com.android.billingclient.api;

// SKELETON: compile surface only; its issue replaces this body.
public final class ProductDetails {
}
