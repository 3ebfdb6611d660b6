package com.evbetia.base.sql.simple;

/**
 * Base of the background request threads: each subclass does its work in run(), started with
 * start().
 */
public class KeyStoreTask extends Thread {
}
