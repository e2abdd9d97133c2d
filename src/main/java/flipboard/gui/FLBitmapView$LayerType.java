/*
 * Declares three layer kinds, none, software and hardware, in that order.
 */
package flipboard.gui;

enum FLBitmapView$LayerType {
    none, software, hardware
}
