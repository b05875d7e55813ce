// Stand-in for the app's server, written for the tests and the start command: Mine routes.
package com.ralnevel.stub;

final class MineRoutes {
    private MineRoutes() {}

    static void register(StubServer s) {
        // Routes to come: certificate files and record, reminder, hospitals.
    }
}
