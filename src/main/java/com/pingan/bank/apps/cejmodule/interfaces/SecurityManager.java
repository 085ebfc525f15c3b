/*
 * Own interface, not java.lang.SecurityManager: a single no-argument onBackend hook.
 */
package com.pingan.bank.apps.cejmodule.interfaces;

public interface SecurityManager {
    public void onBackend();
}
