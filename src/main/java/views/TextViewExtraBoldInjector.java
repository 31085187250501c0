/*
 * Marker interface without methods, adding nothing to implementing classes.
 */
package views;

public interface TextViewExtraBoldInjector {
}
