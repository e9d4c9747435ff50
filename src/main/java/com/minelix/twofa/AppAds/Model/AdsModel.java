package com.minelix.twofa.AppAds.Model;

// SKELETON: compile surface only; its issue replaces this body.
public class AdsModel {
}
