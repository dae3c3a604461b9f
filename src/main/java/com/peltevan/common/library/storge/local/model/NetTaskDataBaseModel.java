package com.peltevan.common.library.storge.local.model;

import com.peltevan.common.library.storge.local.database.annotation.Column;

/**
 * 网络任务本地数据表，
 *
 */

public class NetTaskDataBaseModel extends DataBaseModel {


    //请求网络的地址
    @Column(defaultValue = "")
    public String url;

    //网络请求的方式
    @Column(defaultValue = "NULL")
    public String netMode;

    //参数（json字符串）
    @Column(defaultValue = "")
    public String jsonParams;

    //参数（Map字符串）
    @Column(defaultValue = "")
    public String paramsMap;

    //请求头map字符串
    @Column(defaultValue = "")
    public String headerMap;

    //请求时间
    @Column(defaultLong = 0L)
    public long taskTime;


}
