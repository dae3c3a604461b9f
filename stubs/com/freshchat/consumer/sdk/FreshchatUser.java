/*
 * Stand-in for Freshchat's FreshchatUser: the chat user's name, email and phone.
 */
package com.freshchat.consumer.sdk;

/**
 * Setters only store values and return this; toString prints them, nulls as null.
 */
public class FreshchatUser {
    String firstName;
    String lastName;
    String email;
    String phoneCountryCode;
    String phone;

    public FreshchatUser setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public FreshchatUser setLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    public FreshchatUser setEmail(String email) {
        this.email = email;
        return this;
    }

    public FreshchatUser setPhone(String countryCode, String phone) {
        this.phoneCountryCode = countryCode;
        this.phone = phone;
        return this;
    }

    @Override
    public String toString() {
        return "{firstName=" + firstName + ", lastName=" + lastName + ", email=" + email
                + ", phone=" + phoneCountryCode + " " + phone + "}";
    }
}
