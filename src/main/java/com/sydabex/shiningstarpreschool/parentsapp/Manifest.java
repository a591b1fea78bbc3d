/*
 * Holds two custom permission names, each prefixed with the app package, as constants for code to
 * reference.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.sydabex.shiningstarpreschool.parentsapp.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.sydabex.shiningstarpreschool.parentsapp.permission.MAPS_RECEIVE";
    }
}
