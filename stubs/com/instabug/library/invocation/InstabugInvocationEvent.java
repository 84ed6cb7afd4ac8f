// Stand-in for Instabug's InstabugInvocationEvent (the Instabug SDK is served by no registry).
package com.instabug.library.invocation;

public enum InstabugInvocationEvent {
    SHAKE
}
