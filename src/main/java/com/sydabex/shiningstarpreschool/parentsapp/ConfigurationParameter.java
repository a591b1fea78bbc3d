/*
 * Holds one lazily created instance per process; getInstance is synchronized so concurrent first
 * calls share it, and both ids start as empty text.
 */
package com.sydabex.shiningstarpreschool.parentsapp;

/**
 * The signed-in student's ids, shared by the whole process.
 */
public class ConfigurationParameter {

    private static ConfigurationParameter m_instance;

    String m_studentId = "";
    String m_yearId = "";

    private ConfigurationParameter() {
    }

    public static synchronized ConfigurationParameter getInstance() {
        if (m_instance == null) {
            m_instance = new ConfigurationParameter();
        }
        return m_instance;
    }
}
