/* Stand-in for AgentWeb's PermissionInterceptor (library not served by the registries): the members this app calls, written from its callers. */
package com.just.agentweb;

public interface PermissionInterceptor {
    /** true stops the action that needs these permissions. */
    boolean intercept(String url, String[] permissions, String action);
}
