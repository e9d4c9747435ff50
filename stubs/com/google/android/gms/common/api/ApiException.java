package com.google.android.gms.common.api;

// SKELETON: compile surface only; its issue replaces this body.
public class ApiException extends Exception {
}
