package com.ibm.workplace.util.io;

public interface PageAllocationStrategy 
{
  public abstract void initialize();
  public abstract int getNextAllocSize(int prev_size, int min_size, int max_size);
}
