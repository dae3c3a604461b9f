package com.peltevan.view;

/**
 * Makes the user-centre views of one flavour.
 */
public interface IUserViewCreater {
}
