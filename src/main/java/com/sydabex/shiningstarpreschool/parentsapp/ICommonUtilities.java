/*
 * Declares one method that an implementing activity uses to look up and prepare its views.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

public interface ICommonUtilities {
    public void bindUiElements();

}
