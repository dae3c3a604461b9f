package com.peltevan.view.passport;

/**
 * View of the account login screen.
 */
public interface LoginView {
}
