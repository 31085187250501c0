/*
 * Marker interface with no methods, adding no behavior to implementers.
 */
package views;

public interface ButtonRegularInjector {
}
