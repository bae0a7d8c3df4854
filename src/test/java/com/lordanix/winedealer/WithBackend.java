package com.lordanix.winedealer;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import backend.BackendServer;

/** The job tests' base: the backend stand-in runs on port 80 while a test class runs. */
public abstract class WithBackend {

    static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once per test class and shared by every test in it.
        server = BackendServer.start(80);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }
}
