/*
 * Marker interface with no methods; implementers gain no behavior.
 */
package views;

public interface TextViewBoldInjector {
}
