/*
 * Base for local table records, giving each a primary-key id field.
 */
package com.peltevan.common.library.storge.local.model;

import com.peltevan.common.library.storge.local.database.annotation.PrimaryKey;

/**
 * 本地数据类，所有本地数据表都需要继承次类
 *
 */

public abstract class DataBaseModel {

    @PrimaryKey
    public long id;

}
