/*
 * Constants naming the action to take once authentication completes.
 */
package net.evlaren.safenotepadwithsearchtool.model;

public enum PostAuthAction {
    NOTHING,
    NEXTAUTH,
    OPENPAD,
    FACTORY_RESET,
    RELOAD_MAIN_MENU,
    MOSTRAR_LOGIN_MANUAL
}
