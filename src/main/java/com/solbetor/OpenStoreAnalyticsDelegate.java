package com.solbetor;

/**
 * Receives the analytics of the wallet (handed to LovesPay.initializeWithDelegate); the finder's Analytics is one.
 */
public interface OpenStoreAnalyticsDelegate {
}
