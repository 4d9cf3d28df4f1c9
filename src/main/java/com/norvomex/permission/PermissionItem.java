/*
 * Row model for one permission: its key, display texts and grant state.
 */
package com.norvomex.permission;

public class PermissionItem{
    public String permissionName;
    public String title;
    public String description;
    public boolean granted;
}
