/*
 * Holds each platform's account binding value as an int behind getters and setters, with a
 * toString that prints all five values.
 */
package com.peltevan.presenter.model.user;

public class UserInfo {

    private int bindGoogle;
    private int bindFacebook;
    private int bindTwitter;
    private int bindLine;

    /**
     * Only a getter is defined for this field, so no method here assigns it and it stays 0 unless
     * set some other way.
     */
    private int bindGameCenter;

    public int getBindGoogle() {
        return bindGoogle;
    }

    public void setBindGoogle(int bindGoogle) {
        this.bindGoogle = bindGoogle;
    }

    public int getBindFacebook() {
        return bindFacebook;
    }

    public void setBindFacebook(int bindFacebook) {
        this.bindFacebook = bindFacebook;
    }

    public int getBindTwitter() {
        return bindTwitter;
    }

    public void setBindTwitter(int bindTwitter) {
        this.bindTwitter = bindTwitter;
    }

    public int getBindLine() {
        return bindLine;
    }

    public void setBindLine(int bindLine) {
        this.bindLine = bindLine;
    }

    public int getBindGameCenter() {
        return bindGameCenter;
    }

    /**
     * Prints every binding field, including bindGameCenter, so log output shows values that have
     * no setter.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "bindGoogle=" + bindGoogle +
                ", bindFacebook=" + bindFacebook +
                ", bindTwitter=" + bindTwitter +
                ", bindLine=" + bindLine +
                ", bindGameCenter=" + bindGameCenter +
                '}';
    }
}
