package kd.bos.dataentity.entity;

import java.util.ArrayList;

/**
 * Stand-in for the host's collection of data objects: entry rows or query rows.
 */
public class DynamicObjectCollection extends ArrayList<DynamicObject> {

    private static final long serialVersionUID = 1L;
}
