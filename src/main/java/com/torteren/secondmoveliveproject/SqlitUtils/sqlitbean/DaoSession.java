package com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean;

/** The database session type; BaseAppLication only declares a field of it. */
public class DaoSession {
}
