/*
 * Holds one process-wide logger and level threshold: log forwards only when a logger is set and
 * nLevel is at least level, while info always forwards at level 1; with no logger, both do
 * nothing.
 */
package com.edu.common;

/*  设置日志输出的方式和级别 */
public class Trace
{
    /*  日志输出的方式，需要外部提前给出合适的ILogger */
    public static ILogger logger = null;
    /*  日志等级，低于该等级的日志不输出 */
    public static int level = 1;


    /*  设置日志等级 */
    public static void setLevel(int nLevel)
    {
        level = nLevel;
    }

    /*  输出日志 */
    public static void log(int nLevel, String szLogInfo)
    {
        if (null != logger && nLevel >= level)
        {
            logger.log(nLevel, szLogInfo);
        }
    }

    /*  以等级1输出日志，不受日志等级限制 */
    public static void info(String szLogInfo)
    {
        if (null != logger)
        {
            logger.log(1, szLogInfo);
        }
    }

}
