/*
 * Writes debug lines to standard output, tagged with a fixed prefix and the owning class's simple
 * name, only when the named environment variable is exactly true or 1. The variable is read once
 * in the constructor, so later changes do not affect an existing logger.
 */
package com.rennerix.temenos;

/**
 * Logging class intended to write to system out.
 *
 * Only logs messages if the environment variable EFS_T24_EDGE_DEBUGGING is set to true or 1
 *
 */
public class SysOutLogger {

    private static final String ENVIRONMENT_VARIABLE = "EFS_T24_EDGE_DEBUGGING";
    private Class clazz;
    private boolean debugEnabled = false;

    public SysOutLogger(Class clazz){
        this.clazz = clazz;

        try {
            String debugEnabled = System.getenv(ENVIRONMENT_VARIABLE);
            // The comparison is case-sensitive, so TRUE or yes leave debugging off.
            if("true".equals(debugEnabled) || "1".equals(debugEnabled)){
                this.debugEnabled = true;
            }
        } catch (SecurityException e) {
            // We won't get system variables if the security manager doesn't allow it
            System.out.println("AUTOFORM - Could not get environment variable for: " + ENVIRONMENT_VARIABLE);
        }

    }

    public void debug(String msg, String... args){
        // Only enter debugging messages if environment variable set
        if(debugEnabled){
            System.out.println("AUTOFORM - " + clazz.getSimpleName() + " - " + String.format(msg, args));
        }
    }


}
