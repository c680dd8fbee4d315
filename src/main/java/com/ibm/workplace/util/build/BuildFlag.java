package com.ibm.workplace.util.build;

/**
 * Marks the classes that describe the product build (see Build).
 */
public interface BuildFlag
{
}
