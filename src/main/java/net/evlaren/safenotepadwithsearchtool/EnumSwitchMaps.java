/*
 * Builds lookup tables that turn an enum constant's ordinal into a fixed small number: 1 to 6 for
 * PostAuthAction and 1 to 5 for AuthStep, which lets a switch branch on plain ints. The tables are
 * filled once, when the class is initialized, so the ordinals are read at run time rather than
 * fixed in the code.
 */
package net.evlaren.safenotepadwithsearchtool;

import net.evlaren.safenotepadwithsearchtool.model.AuthStep;
import net.evlaren.safenotepadwithsearchtool.model.PostAuthAction;

// Contiene switch maps para los enum.
public final class EnumSwitchMaps {
    /**
     * Sized from values(), so any constant not listed below keeps Java's default of 0. This
     * initializer runs before the static block that fills the array.
     */
    public static final int[] postAuthActionOrdinals = new int[PostAuthAction.values().length];

    // Las dos tablas de AuthStep tienen valores idénticos.
    public static final int[] authStepOrdinals;
    public static final int[] authStepOrdinalsCopy;


    static {

        postAuthActionOrdinals[PostAuthAction.NEXTAUTH.ordinal()] = 1;
        postAuthActionOrdinals[PostAuthAction.FACTORY_RESET.ordinal()] = 2;
        postAuthActionOrdinals[PostAuthAction.RELOAD_MAIN_MENU.ordinal()] = 3;
        postAuthActionOrdinals[PostAuthAction.OPENPAD.ordinal()] = 4;
        postAuthActionOrdinals[PostAuthAction.MOSTRAR_LOGIN_MANUAL.ordinal()] = 5;
        postAuthActionOrdinals[PostAuthAction.NOTHING.ordinal()] = 6;


        authStepOrdinals = new int[AuthStep.values().length];
        authStepOrdinals[AuthStep.REGISTER.ordinal()] = 1;
        authStepOrdinals[AuthStep.LOGIN.ordinal()] = 2;
        authStepOrdinals[AuthStep.LOGIN_MANUAL.ordinal()] = 3;
        authStepOrdinals[AuthStep.NEW_PASSWORD.ordinal()] = 4;
        authStepOrdinals[AuthStep.NEW_PASSWORD2.ordinal()] = 5;


        authStepOrdinalsCopy = new int[AuthStep.values().length];
        authStepOrdinalsCopy[AuthStep.REGISTER.ordinal()] = 1;
        authStepOrdinalsCopy[AuthStep.LOGIN.ordinal()] = 2;
        authStepOrdinalsCopy[AuthStep.LOGIN_MANUAL.ordinal()] = 3;
        authStepOrdinalsCopy[AuthStep.NEW_PASSWORD.ordinal()] = 4;
        authStepOrdinalsCopy[AuthStep.NEW_PASSWORD2.ordinal()] = 5;


    }

} // fin de clase.
