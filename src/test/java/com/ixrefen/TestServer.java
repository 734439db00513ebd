package com.ixrefen;

import com.ixrefen.stubserver.StubServer;
import com.lzy.okgo.OkGo;

import org.greenrobot.eventbus.EventBus;

import org.junit.rules.ExternalResource;

/**
 * Starts the stand-in server once (port 0, on 127.0.0.1), points the app at it through the
 * system property ixrefen.server, and gives every test the seed data afresh.
 */
public class TestServer extends ExternalResource {
    private static StubServer server;

    static {
        try {
            server = new StubServer(0);
            server.start();
            System.setProperty("ixrefen.server", server.baseUrl());
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    protected void before() {
        server.reset();
    }

    /**
     * Requests still in flight and sticky events belong to this test: cancelled and removed, they
     * can't reach the next one.
     */
    @Override
    protected void after() {
        OkGo.getInstance().getOkHttpClient().dispatcher().cancelAll();
        EventBus.getDefault().removeAllStickyEvents();
    }

    public StubServer server() {
        return server;
    }
}
