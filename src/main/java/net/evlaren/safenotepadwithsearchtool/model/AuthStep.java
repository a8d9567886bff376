/*
 * Constants naming the stages of the password and login flow.
 */
package net.evlaren.safenotepadwithsearchtool.model;

public enum AuthStep {
    REGISTER,
    LOGIN,
    LOGIN_MANUAL,
    NEW_PASSWORD,
    NEW_PASSWORD2
}
