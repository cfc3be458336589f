/*
 * Holds one mutable boolean flag, false by default, in a public field.
 */
package com.garveren.model.configure;

public class StartupMaster {
    public boolean _isStartupMaster = false;
}
