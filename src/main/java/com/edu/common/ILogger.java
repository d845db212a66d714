package com.edu.common;

/*  输出log信息的接口
 *  实现该接口以自定义日志的输出
 */
public interface ILogger
{
    /*  输出log信息
     *  level:      日志级别
     *  message:    日志信息
     */
    void log(int level, String message);
}
