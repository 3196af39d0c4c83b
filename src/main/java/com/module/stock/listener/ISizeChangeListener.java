/*
 * Single no-argument callback signalling that a size has changed; FloatingService implements it.
 */
package com.module.stock.listener;

public interface ISizeChangeListener {
    void onSizeChanged();
}
