package com.peltevan.presenter.model.passport;

/**
 * Result of a registration. A successful reply carries no data to keep.
 */
public class RegistBean {
}
