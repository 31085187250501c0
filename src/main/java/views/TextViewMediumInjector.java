/*
 * Marker interface with no methods and no behavior for implementers.
 */
package views;

public interface TextViewMediumInjector {
}
