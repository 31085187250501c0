/*
 * Marker interface declaring no methods, so implementers gain nothing.
 */
package views;

public interface TextViewRegularInjector {
}
