package com.peltevan.domian.iterator;

/**
 * A step of a request flow: execute() starts it and iterResponse(String) hands it the reply.
 */
public interface Iterator {

    /**
     * 处理请求返回的数据
     */
    void iterResponse(String response);

    /**
     * 开始执行
     */
    void execute();
}
