/*
 * Called synchronously by NavigatorConfig's notifying setters, on the caller's thread.
 */
package org.linphone.services.config;

public interface NavigatorConfigObserver {
    void processNavigatorConfig();
}
