/*
 * Empty interface with no methods, so implementing it adds no behaviour.
 */
package com.amazon.motiongestures;

public interface GestureListener {
}
