/*
 * Mutable holder for a region's four edge coordinates, name, path and index.
 */
package com.pritatra.wood.ui.searchwood;

public class RegionInfo {
    public float left;
    public float top;
    public float right;
    public float bottom;
    public String name;
    public String path;
    public int index;
}
