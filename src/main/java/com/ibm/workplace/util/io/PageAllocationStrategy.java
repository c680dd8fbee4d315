/*
 * Contract that picks each next allocation size from the last size, the number of allocations so
 * far and the running total.
 */
package com.ibm.workplace.util.io;

public interface PageAllocationStrategy 
{
  public abstract void initialize();
  public abstract int getNextAllocSize(int lastAlloc, int numAlloc, int totalAllocated);
}
