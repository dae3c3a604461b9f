/*
 * Tracks whether a run is in progress in one flag: execute sets it, and cancel, onFinish or any
 * response passed to iterResponse clears it.
 */
package com.peltevan.domian.iterator.impl;

import com.peltevan.domian.iterator.Iterator;

public abstract  class BaseIterator implements Iterator {

    protected volatile boolean mIsRunning;//必须有 volatile 否则不能保证线程间的通信

    /**
     * 取消
     */
    public void cancel(){
        mIsRunning = false;
    }

    /**
     * 中断结束方法
     */
    public void onFinish() {
        mIsRunning = false;
    }

    @Override
    public void iterResponse(String response) {
        onFinish();
    }

    @Override
    public void execute() {
        mIsRunning = true;
    }
}
