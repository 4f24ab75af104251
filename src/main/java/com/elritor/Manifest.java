package com.elritor;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * Permission name for receiving cloud messages, scoped to this package.
     */
    public static final String C2D_MESSAGE="com.elritor.permission.C2D_MESSAGE";
  }
}
