// Stand-in for the app's server, written for the tests and the start command: Card routes.
package com.ralnevel.stub;

final class CardRoutes {
    private CardRoutes() {}

    static void register(StubServer s) {
        // Routes to come: local province/city data, card save/info/delete/update, card photo record, upload token.
    }
}
