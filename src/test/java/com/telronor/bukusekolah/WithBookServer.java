package com.telronor.bukusekolah;

import bookserver.BookServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;

/** Runs each test against the book server's stand-in on the sample data. */
public abstract class WithBookServer {
    BookServer server;

    @Before
    public void startServer() throws Exception {
        server = BookServer.startOnSampleData();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Points the app's requests at a server that has stopped, so they fail as with no network. */
    static void pointAtUnreachableServer() throws Exception {
        BookServer unreachable = new BookServer(new File("stubs/server/data"));
        unreachable.useAsProxy();
        unreachable.stop();
    }
}
