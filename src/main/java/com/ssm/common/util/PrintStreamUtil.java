/*
 * Writes raw ASCII layout characters to a PrintStream: a CR LF line ending, or a given number of
 * spaces or tabs, where a count of zero or less writes nothing.
 */
package com.ssm.common.util;

import java.io.PrintStream;

public final class PrintStreamUtil { 
 
 public static final char SPACE  = 0x20; 
 public static final char PAGE_BREAK  = 0x0C; 
 public static final char CARRIAGE_RETURN  = 0x0D; 
 public static final char NEW_LINE   = 0x0A; 
 public static final char TAB   = 0x09; 
  
 public static void newLine(PrintStream ps){ 
  
  ps.print(CARRIAGE_RETURN); 
  ps.print(NEW_LINE); 
} 
 
 public static void spaces(PrintStream ps, int noOfSpaces){ 
   
  for(int i = 0; i < noOfSpaces; i++) 
   ps.print(SPACE); 
 } 
 
 public static void tabs(PrintStream ps, int noOfTabs){ 
  for(int i = 0; i < noOfTabs; i++) 
   ps.print(TAB); 
 } 
}
